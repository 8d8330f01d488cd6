package com.ixleria.plugins.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * Posts a form to a URL and hands the answer to its delegate. Blocking: callers run it on their own
 * thread, and the delegate is called on that thread.
 */
public class CustomerHttpClient {

	public interface CustomerHTTPDelegate {
		void withReceiver(String body);

		void withError(String message);
	}

	private CustomerHTTPDelegate delegate;

	public void setDelegate(CustomerHTTPDelegate delegate) {
		this.delegate = delegate;
	}

	public void post(String url, NameValuePair... params) {
		// body stays null on any failure. A 200 answer with an empty body still counts as success
		// with "".
		String body = null;
		String error = null;
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Each name and value is URL-encoded as UTF-8 and pairs are joined with '&': ("q","a
			// b"),("n","1") gives q=a+b&n=1. No params sends an empty body.
			for (NameValuePair param : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			// Only 200 reads the body. Any other status, other 2xx included, becomes an "HTTP
			// <code>" error.
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					data.write(buffer, 0, n);
				}
				in.close();
				body = data.toString("UTF-8");
			} else {
				error = "HTTP " + code;
			}
		} catch (Exception e) {
			// A null name or value fails in URLEncoder and ends up here too.
			error = "" + e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The delegate is called outside the try, so its own failures are not reported as errors.
		if (body != null) {
			// delegate must be set before post is called.
			delegate.withReceiver(body);
		} else {
			LOG.e(CustomerHttpClient.class, url + " " + error);
			delegate.withError(error);
		}
	}

}

