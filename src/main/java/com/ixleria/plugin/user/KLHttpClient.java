package com.ixleria.plugin.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixleria.plugin.user.KLUserData.CustomCallback_UserData;
import com.ixleria.plugin.user.KLUserData.KL_HTTP_SERVER;
import com.ixleria.plugin.util.NetWorkUtils;
import com.ixleria.plugins.util.CustomerHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

//功能类：用户服务器的请求。请求按发出的顺序在一个后台线程上逐个以表单POST发出，回答的文字（失败时为null）在主线程上交给回调
public class KLHttpClient {
    private static final String TAG = "KLHttpClient";

    public static final String URL_NEIBU = "http://neibu.user.eduapp.example/";
    public static final String URL_TEST = "http://test.user.eduapp.example/";
    public static final String URL_FORMAL = "http://user.eduapp.example/";

    //服务器回答：会话（sid）不存在或已过期
    public static final int CODE_SESSION_EXPIRED = 9703;

    private static KLHttpClient httpClient = null;
    private static String url_server = URL_FORMAL;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public enum HTTPStatus {
        HTTP_REQUEST_NO,
        HTTP_REQUEST_ING,
        HTTP_REQUEST_SUCCESS,
        HTTP_REQUEST_FAILURE
    }

    public enum NetState {
        NET_NO,
        NET_OK
    }

    private KLHttpClient() {
    }

    public static KLHttpClient getInstance() {
        if (httpClient == null) {
            synchronized (KLHttpClient.class) {
                if (httpClient == null) {
                    httpClient = new KLHttpClient();
                }
            }
        }
        return httpClient;
    }

    public static void setTheHttpServerUrl(KL_HTTP_SERVER type) {
        switch (type) {
            case Url_Neibu:
                url_server = URL_NEIBU;
                break;
            case Url_Test:
                url_server = URL_TEST;
                break;
            default:
                url_server = URL_FORMAL;
                break;
        }
    }

    public NetState isConnected() {
        Context context = KLUserData.getInstance().context_;
        return context != null && NetWorkUtils.theNetIsOK(context) ? NetState.NET_OK : NetState.NET_NO;
    }

    public void httpTheGetChildAcountInfo(CustomCallback_UserData callback_) {//获取用户信息（按设备登录）
        Map<String, String> params = baseParams();
        params.put("mobile", value(KLUserData.getInstance().getPhoneNumber_read()));
        post("user/child/info", params, callback_);
    }

    public void httpTheCreateChildAcount(CustomCallback_UserData callback_) {//创建用户
        post("user/child/create", baseParams(), callback_);
    }

    public void httpTheGetChildDetailInfo(CustomCallback_UserData callback_) {//获取用户详细信息
        post("user/child/detail", baseParams(), callback_);
    }

    public void httpTheSendAuthCodeToPhone(String phone, CustomCallback_UserData callback_) {//发送验证码
        Map<String, String> params = baseParams();
        params.put("mobile", value(phone));
        post("user/phone/sendCode", params, callback_);
    }

    public void httpTheBindThePhoneNumber(String phone, String code, CustomCallback_UserData callback_) {//绑定手机号
        Map<String, String> params = baseParams();
        params.put("mobile", value(phone));
        params.put("code", value(code));
        post("user/phone/bind", params, callback_);
    }

    public void httpTheGetAcountCredits(CustomCallback_UserData callback_) {//总星星数和应用内星星数
        post("user/point/total", baseParams(), callback_);
    }

    public void httpTheGetAppCredits(CustomCallback_UserData callback_) {//应用内星星数
        post("user/point/app", baseParams(), callback_);
    }

    public void httpTheSetAppCredits(int credits, CustomCallback_UserData callback_) {//设置应用内星星数
        Map<String, String> params = baseParams();
        params.put("point", "" + credits);
        post("user/point/setApp", params, callback_);
    }

    public void httpTheEditChildInfo(CustomCallback_UserData callback_) {//修改用户信息
        KLUserData userData = KLUserData.getInstance();
        Map<String, String> params = baseParams();
        params.put("nickname", value(userData.getNickname()));
        params.put("birthYear", value(userData.getBirthday()));
        post("user/child/edit", params, callback_);
    }

    public void httpTheUnlockGameLevelAboutApp(int level_id, CustomCallback_UserData callback_) {//游戏中解锁关卡
        Map<String, String> params = baseParams();
        params.put("levelId", "" + level_id);
        post("user/level/unlockApp", params, callback_);
    }

    public void httpTheUnlockGameLevelAboutCredits(int app_id, int level_id, int credits, CustomCallback_UserData callback_) {//用星星兑换关卡
        Map<String, String> params = baseParams();
        params.put("levelAppId", "" + app_id);
        params.put("levelId", "" + level_id);
        params.put("value", "" + credits);
        post("user/level/unlockCredits", params, callback_);
    }

    public void httpTheSynchroGameProgress() {//同步游戏进度
        post("user/progress/sync", baseParams(), null);
    }

    public void httpTheGetGoodsInfo(CustomCallback_UserData callback_) {//产品推荐
        post("user/product/list", baseParams(), callback_);
    }

    public void httpTheGetAllLevelsAboutCredits(CustomCallback_UserData callback_) {//所有可兑换的关卡
        post("user/level/all", baseParams(), callback_);
    }

    public void httpTheGetLevelsAboutApp(CustomCallback_UserData callback_) {//应用内已有的关卡
        post("user/level/app", baseParams(), callback_);
    }

    private Map<String, String> baseParams() {
        KLUserData userData = KLUserData.getInstance();
        Map<String, String> params = new TreeMap<>();
        params.put("appId", value(userData.getApp_id()));
        params.put("deviceId", value(userData.getDevice_id()));
        params.put("mac", value(userData.getMacAddress()));
        params.put("childId", value(userData.getChild_id()));
        params.put("sid", value(userData.getSid()));
        return params;
    }

    private static String value(String value_) {
        return value_ == null ? "" : value_;
    }

    //签名：按参数名排序的 key=value&... 后接密钥，取MD5
    private String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        builder.append(value(KLUserData.getInstance().getSecretKey()));
        return KLUserData.md5(builder.toString());
    }

    private void post(final String path, final Map<String, String> params, final CustomCallback_UserData callback_) {
        params.put("sign", sign(params));
        final String url = url_server + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String message = request(url, params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback_ != null) {
                            callback_.callBack(message);
                        }
                        if (isSessionExpired(message)) {
                            KLUserData.getInstance().theAcessTokenExpired();
                        }
                    }
                });
            }
        });
    }

    private static boolean isSessionExpired(String message) {
        if (message != null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                return jsonObject.optInt("code", 0) == CODE_SESSION_EXPIRED;
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    //表单POST交给CustomerHttpClient；失败时回答null
    private static String request(String url, Map<String, String> params) {
        final String[] answer = new String[1];
        CustomerHttpClient client = new CustomerHttpClient();
        client.setDelegate(new CustomerHttpClient.CustomerHTTPDelegate() {
            @Override
            public void withReceiver(String body) {
                answer[0] = body;
            }

            @Override
            public void withError(String message) {
                Log.d(TAG, message);
            }
        });
        NameValuePair[] pairs = new NameValuePair[params.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs[i++] = new BasicNameValuePair(entry.getKey(), entry.getValue());
        }
        client.post(url, pairs);
        return answer[0];
    }
}
