/*
 * Sends usage counts to a remote endpoint. Each postCount variant builds a channel string from the
 * given channel, the device's Wi-Fi MAC address and an event word, then passes it to postCount.
 * postCount sends the request on a fresh background thread. Logging of server replies depends on
 * the shared static debug flag, which starts out on.
 */
package com.ixleria.plugins.analyze;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ixleria.plugins.util.Common;
import com.ixleria.plugins.util.CustomerHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DonutAnalyze {

    private static boolean isdebug = true;

    private static Context context;
    private static DonutAnalyze donutAnalyze;

    /**
     * Each call builds a new instance, which replaces the previous one and the static context it
     * stored.
     */
    public static void init(Context context) {
        donutAnalyze = new DonutAnalyze(context);
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info; the context is used only to look up
     * the Wi-Fi service.
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    private DonutAnalyze(Context context) {
        DonutAnalyze.context = context;
    }

    public void postStart(String params) {

    }

    public void postStop(String param) {
    }

    /**
     * Affects only the reply and error logs inside the postCount callbacks; the unlock log in
     * postCountUnlock ignores it.
     */
    public static void setDebug(boolean boo) {
        isdebug = boo;
    }

    /**
     * With channel "c1" the posted channel is "c1:设备ID<mac>: unlock", and name is sent as the
     * item; only this variant also logs that string.
     */
    public static void postCountUnlock(final Context context, String name, String channenl) {
        StringBuffer sb = new StringBuffer();
        sb.append(channenl);
        sb.append(":设备ID" + getLocalMacAddress(context));
        sb.append(": unlock");
        postCount(name, sb.toString());
        Log.e("unlock",sb.toString());

    }

    /**
     * Same layout as the unlock variant but ends in ": download", and nothing is logged here.
     */
    public static void postCountDown(final Context context, String name, String channenl) {
        StringBuffer sb = new StringBuffer();
        sb.append(channenl);
        sb.append(":设备ID" + getLocalMacAddress(context));
        sb.append(": download");
        postCount(name, sb.toString());
    }

    public static void postCountOpen(final Context context, String name, String channenl) {
        StringBuffer sb = new StringBuffer();
        sb.append(channenl);
        sb.append(":设备ID" + getLocalMacAddress(context));
        sb.append(": open");
        postCount(name, sb.toString());
    }

    /**
     * Returns at once, because the request runs on its own thread and stays off the caller's
     * thread. The result reaches only the logs. A null name or channel is sent as the text "null"
     * because of the "" + concatenation.
     */
    public static void postCount(final String name, final String channel) {

        new Thread() {
            public void run() {
                NameValuePair pair1 = new BasicNameValuePair("platform", "2");
                NameValuePair pair2 = new BasicNameValuePair("item", "" + name);
                NameValuePair pair3 = new BasicNameValuePair("channel", "" + channel);
                CustomerHttpClient client = new CustomerHttpClient();
                client.setDelegate(new CustomerHttpClient.CustomerHTTPDelegate() {

                    @Override
                    public void withReceiver(String data) {
                        if (isdebug) {
                            Log.e("DonutAnalyze", "withReceiver get data:" + data);
                        }
                    }

                    @Override
                    public void withError(String data) {
                        if (isdebug) {
                            Log.e("DonutAnalyze", "withError get data:" + data);
                        }
                    }
                });
                client.post(Common.CONUT_ITEM_URL, pair1, pair2, pair3);
            }
        }.start();

    }

}
