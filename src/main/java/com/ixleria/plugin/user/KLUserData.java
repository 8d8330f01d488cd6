/*
 * Holds the shared state of a user-account and star-credit client that runs inside a host
 * Activity: device identifiers, the signed-in child account, the phone binding, star counts,
 * product lists and level lists. setTheBaseData must run first, because it stores the context that
 * nearly every other method uses, registers the receivers, reads the saved phone number and starts
 * looking up the wlan0 MAC address, which leads to sign-in. Each network operation passes a
 * callback to KLHttpClient, parses the JSON reply and updates fields, with a per-request
 * HTTPStatus flag that blocks a second call of the same kind while one is in flight. Account and
 * credit changes go out as ChangeTheAcountInfo broadcasts that carry a value and its MD5 check
 * string, so any receiver registered for that action can verify and apply them. The static
 * sendMSG_ methods let game code start work on the UI thread, and results go back through
 * reflection for Lua hosts or through KLCreditsActivity otherwise.
 */
package com.ixleria.plugin.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.credits.KLLevelInfo;
import com.ixleria.plugin.user.KLHttpClient.HTTPStatus;
import com.ixleria.plugin.user.KLHttpClient.NetState;
import com.ixleria.plugin.util.AESCrypt;
import com.ixleria.plugin.util.ConnectionChangeReceiver;
import com.ixleria.plugin.util.NetWorkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//功能类：管理所有用的数据
public class KLUserData {
    private String TAG = "KLUserData";

    /**
     * Created lazily by getInstance. The static sendMSG_ methods reach the instance through this
     * field and do nothing while it is null; several reply handlers also use it to refer to this
     * same instance.
     */
    public static KLUserData userData = null;
    /**
     * Set by setTheBaseData and cast to Activity in many places, so it must hold an Activity.
     * Broadcasts, dialogs, toasts, preferences and receiver registration all depend on it being
     * set before they run.
     */
    public Context context_ = null;
    /**
     * Static guard for openTheDialog: true while a KLTipsDialog opened by that method is showing,
     * so a second request returns null instead of stacking dialogs. The dialog's dismiss listener
     * resets it.
     */
    public static boolean isShowDialog = false;
    public static boolean isSendedAuthCode;
    /**
     * Name of the SharedPreferences file used by keepdb, clear, readdb and getTheUpateTime.
     */
    private static final String PREFERENCES_NAME = "com_ixleria_plugins_usercenter";  //存放tag的地方
    public Timer myTimer = null;
    public UserDialog userDialog = null;

    /**
     * MD5 of the last levels reply that getTheLevelsAboutCredits parsed in full; a later reply
     * with the same hash is not parsed again.
     */
    private String md5_levelInfos = null;//等级信息的MD5

    /**
     * Read from TelephonyManager in setTheBaseData. It is separate from deviceId below, which is
     * filled from the server's account reply.
     */
    private String device_id = null;//设备ID
    /**
     * Uppercase hex digits without separators as built by getMacAddress6, or an empty string when
     * no address was read. getTheBaseChildAcountInfo treats null as "not yet looked up" and calls
     * setMacAddress instead of signing in.
     */
    private String macAddress = null;//MAC地址
    private String app_id = null;
    private String secretKey = null;

    /**
     * Kept as a decimal string because the server sends childId as an integer. The account clash
     * reply sets it to an empty string, and getTheLevelsAboutApp reads it back with
     * Integer.valueOf.
     */
    private String child_id = null;//用户ID
    private String deviceId = null;
    private String birthday = "";//用户出生日期
    private String nickname = "";//用户昵称
    /**
     * Session value taken from the account and bind replies. changedTheAccountInfo clears it to
     * null and the account clash sets it to an empty string.
     */
    private String sid = null;
    private String sChildId = null;
    /**
     * Total stars across apps. setCredits broadcasts a change to other listeners, but
     * bindThePhoneNum and the account receiver assign this field directly without broadcasting.
     */
    private int credits = 0;//用户星星数
    /**
     * Stars recorded for this app only. synchroTheAppCredits moves the total by the difference
     * between the old and new values of this field.
     */
    private int credits_app = 0;//当前应用内用户对应的星星数
    private boolean show_cm_star_bg = true;
    /**
     * Limits the bind prompt in getTheBaseChildAcountInfo to one showing for the life of this
     * instance.
     */
    private boolean hasShownBind = false;
    /**
     * Number decrypted from the donut/phone file. Each account reply is compared against it, and
     * the file is rewritten only when the server number differs.
     */
    private String phoneNumber_read = null;//手机号码--本地读取
    /**
     * Number from the latest server reply. A null or empty value is what triggers the bind prompts
     * after sign-in or after adding stars.
     */
    private String phoneNumber = null;//手机号码--网络读取
    private long timer_auth_code = 0;//验证码发送成功时记录的时间，用于控制验证码是否到期
    public String phoneNumber_store;
    /**
     * Filled by getTheProductionInfo from the featured products array, in the order of the reply.
     */
    private KLIconInfo[] iconInfosList = null;//图标列表

    /**
     * Up to five entries that getTheProductionInfo picks at random from the other product groups,
     * after leaving out featured apps and matching installed packages.
     */
    private KLIconInfo[] list_icons = null;//小图标列表
    /**
     * One array per level group, kept index-aligned with level_titles after
     * getTheLevelsAboutCredits sorts both by each group's numeric prefix.
     */
    private ArrayList<KLLevelInfo[]> list_levelInfos = null;//游戏等级信息列表
    private String[] level_titles = null;
    /**
     * Raised in Activity_onStart and lowered in Activity_onStop. A value of 1 after a raise means
     * the first visible activity; 0 after a lower means none are visible.
     */
    private int app_count = 0;//当前界面显示的Activity个数
    /**
     * Seconds since the epoch at the last move to the background; applicationBackToForeground
     * compares the current time against it.
     */
    private long time_appBg = System.currentTimeMillis() / 1000;

    /**
     * Screen size as if in landscape: setTheBaseData swaps the metrics in portrait, so a 1080x1920
     * portrait screen gives dis_width 1920 and dis_height 1080.
     */
    public int dis_width = 0;
    public int dis_height = 0;
    /**
     * Loaded on the background thread that setTheBaseData starts, so it can still be null right
     * after that call returns.
     */
    public Typeface typeface;

    /**
     * Chooses the font asset path and decides whether results reach the host by reflection or
     * through KLCreditsActivity. Set it before setTheBaseData, because the font thread reads it.
     */
    private boolean isLuaApp = false;//标记应用是否是Lua应用

    /**
     * A single Toast is reused, so a new message replaces the visible one instead of queueing
     * behind it.
     */
    private Toast toast_message = null;

    public boolean isShow_cm_star_bg() {
        return show_cm_star_bg;
    }

    public void setShow_cm_star_bg(boolean show_cm_star_bg) {
        this.show_cm_star_bg = show_cm_star_bg;
    }

    /**
     * Computed when the instance is created, not when setTheBaseData runs.
     */
    public String path_SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Set just before this instance sends a ChangeTheAcountInfo broadcast. The account receiver
     * consumes it by ignoring the next broadcast that arrives, which is expected to be its own
     * copy.
     */
    private boolean isCurrentApp = false;

    private BroadcastReceiver accountReceiver = null;
    private ConnectionChangeReceiver ccReceiver = null;
    private ActivityStartAndStopReceiver assReceiver = null;

    /**
     * Non-null only while the failure dialog exists. Its dismiss listener clears the field so
     * showDialogTheGetAcountFailure can show the dialog again.
     */
    private AlertDialog alertDialog_account = null;//获取用户信息失败时的提示框

    /**
     * Set true when sign-in or account creation succeeds and false on the account clash. It gates
     * getTheLevelsAboutApp, the loadAccount handling, the reconnect retry and the foreground
     * refresh.
     */
    private boolean isSignIn = false;//标记：是否登录成功
    /**
     * Becomes false when setMacAddress had to switch Wi-Fi on, so the delayed retry switches it
     * back off.
     */
    private boolean isWifi_openBoolean = true;//标记：成功获取Mac地址后，wifi的开关状态，默认：开

    /**
     * Cleared at the start of getTheAcountCredits and set on success. While it is false,
     * synchroTheAppCredits fetches totals before it sends anything.
     */
    private boolean isCredits_total = false;//标记：是否获取成功应用外总星数
    private boolean isCredits_app = false;//标记：是否获取成功应用内总星数

    /**
     * Updated by setIsNetwork_status.
     */
    private boolean isNetwork_status = false;//标记：网络可用状态，可用为true；不可用为false

    /**
     * Set when the account receiver relaunches the host activity. resume() clears it and reloads
     * the account once.
     */
    private boolean isNeedReloadAccount = false;

    /**
     * Each request status below starts at HTTP_REQUEST_NO and becomes HTTP_REQUEST_ING while its
     * request is in flight. A second call of the same kind made during ING returns without calling
     * its callback, until the reply handler moves the status on.
     */
    public HTTPStatus status_signIn;//标记：登录的HTTP请求状态
    public HTTPStatus status_Acount;//标记：获取用户信息的HTTP请求状态
    public HTTPStatus status_bindPhone;//标记：绑定手机号的HTTP请求状态
    public HTTPStatus status_AuthCode;//标记：发送验证码的HTTP请求状态
    public HTTPStatus status_credits_acount;//标记：获取用户应用外星星数的HTTP请求状态

    public HTTPStatus status_credits_app;//标记：获取用户应用内星星数的HTTP请求状态
    public HTTPStatus status_credits_synchro;//标记：应用内星星数同步的HTTP请求状态
    public HTTPStatus status_levelsInfo;//标记：获取游戏等级信息的HTTP请求状态
    public HTTPStatus status_levelsApp;//标记：获取应用内游戏等级信息的HTTP请求状态

    /**
     * Private, so instances come only from getInstance. Every request status starts at
     * HTTP_REQUEST_NO, so the first call of each kind is allowed.
     */
    private KLUserData() {
        status_signIn = HTTPStatus.HTTP_REQUEST_NO;
        status_Acount = HTTPStatus.HTTP_REQUEST_NO;
        status_bindPhone = HTTPStatus.HTTP_REQUEST_NO;
        status_AuthCode = HTTPStatus.HTTP_REQUEST_NO;
        status_credits_acount = HTTPStatus.HTTP_REQUEST_NO;

        status_credits_app = HTTPStatus.HTTP_REQUEST_NO;
        status_credits_synchro = HTTPStatus.HTTP_REQUEST_NO;
        status_levelsInfo = HTTPStatus.HTTP_REQUEST_NO;
        status_levelsApp = HTTPStatus.HTTP_REQUEST_NO;
    }

    /**
     * Passed through setTheHttpSeverUrl to KLHttpClient to select the server it talks to.
     */
    public enum KL_HTTP_SERVER {
        Url_Neibu,
        Url_Test,
        Url_Formal
    }

    /**
     * By the convention of this class, the string is "success" or reply data when an operation
     * succeeds and null when it fails.
     */
    public interface CustomCallback_UserData {
        void callBack(String message);
    }

    /**
     * Double-checked creation of the single instance under the class lock. The new instance has no
     * context until setTheBaseData is called.
     */
    public static KLUserData getInstance() {
        if (userData == null) {
            synchronized (KLUserData.class) {
                if (userData == null) {
                    userData = new KLUserData();
                }
            }
        }
        return userData;
    }

    /**
     * Dismisses the user center and unregisters the three receivers made by registerReceiver: the
     * first two from the context, the third from LocalBroadcastManager. The fields keep their
     * references afterwards.
     */
    public void destroy() {
        if (userDialog != null) {
            userDialog.dismiss();
        }
        if (accountReceiver != null) {
            context_.unregisterReceiver(accountReceiver);
        }
        if (ccReceiver != null) {
            context_.unregisterReceiver(ccReceiver);
        }
        if (assReceiver != null) {
            LocalBroadcastManager.getInstance(context_).unregisterReceiver(assReceiver);
        }
    }

    public void pause() {

    }

    /**
     * Runs the reload that the account receiver deferred after relaunching the host activity. The
     * flag is cleared first, so each such broadcast causes one reload.
     */
    public void resume() {
        if (isNeedReloadAccount) {
            isNeedReloadAccount = false;
            changedTheAccountInfo();
        }

    }

    public void setTheHttpSeverUrl(KL_HTTP_SERVER type) {
        KLHttpClient.setTheHttpServerUrl(type);
    }

    /**
     * Registers three receivers on context_: connectivity changes, the local ActivityStartAndStop
     * broadcast, and the context-wide ChangeTheAcountInfo broadcast that carries credit and
     * account changes.
     */
    private void registerReceiver() {
        //网络数据在变化时才接收广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ccReceiver = new ConnectionChangeReceiver();
        context_.registerReceiver(ccReceiver, mFilter);

        //KLUserActivity显示/隐藏时发出的本地广播
        assReceiver = new ActivityStartAndStopReceiver();
        // Registered through LocalBroadcastManager, so only broadcasts from this process reach it;
        // destroy unregisters it the same way.
        LocalBroadcastManager.getInstance(context_).registerReceiver(assReceiver, new IntentFilter("ActivityStartAndStop"));

        //账号有变化时才接收广播
        IntentFilter mFilter_acount = new IntentFilter();
        mFilter_acount.addAction("ChangeTheAcountInfo");
        // One broadcast may carry three optional extras. Each value has the form value_md5 and is
        // applied only when checkTheBroadcastMessage confirms the hash.
        accountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Consumes the flag set by setCredits, changeTheAccount or loadTheAccount, so this
                // instance skips its own broadcast. The flag is cleared by whichever broadcast
                // arrives next.
                if (isCurrentApp) {  // 忽略自己发出的广播
                    isCurrentApp = false;
                } else {
                    //判断星星个数是否有改变
                    Bundle bundle = intent.getExtras();
                    String credits_total_ = bundle.getString("credits_total");
                    // When this extra is missing, this part is skipped and the loadAccount and
                    // changeAccount checks below still run.
                    if (credits_total_ != null) {
                        boolean ret = checkTheBroadcastMessage(credits_total_);
                        Log.v("KLUserData", "ChangeTheAcountInfo : credits_total : " + ret);
                        if (ret) {
                            // The part before the underscore is the new total; for example, 120_
                            // followed by the MD5 of #120# gives 120. An equal value returns from
                            // onReceive here, which also skips the loadAccount and changeAccount
                            // checks below.
                            int credits_ = Integer.valueOf(credits_total_.split("_")[0]);
                            if (credits_ == credits) {
                                return;
                            }
                            // Assigned directly instead of through setCredits, so the received
                            // total is not broadcast again.
                            credits = credits_;
                            Log.v("KLUserData", "ChangeTheAcountInfo : credits_total : " + credits);
                            //通知用户中心星星个数列表改变
                            Intent intent_ = new Intent();
                            intent_.putExtra("changed", "true");
                            intent_.setAction("changedTheLevelsInfo");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent_);
                        }
                    }


                    //经过Login重新获取玩家信息发出的广播
                    String account_load = bundle.getString("loadAccount");
                    // Only a signed-in instance compares child ids. A different id means another
                    // sender signed in as another child, so the host activity is relaunched and
                    // the reload waits for resume().
                    if (account_load != null && isSignIn) {
                        boolean ret = checkTheBroadcastMessage(account_load);
                        if (ret) {
                            String childId = account_load.split("_")[0];
                            Log.v(TAG, "load count : " + childId + " current : " + child_id);
                            if (!childId.equals(child_id)) {
                                // Starts the host's own activity class again; the reload itself
                                // happens later in resume() through isNeedReloadAccount.
                                Intent intent_close = new Intent(context_, context_.getClass());
                                context_.startActivity(intent_close);
                                isNeedReloadAccount = true;
                            }
                        }
                    }

                    //经过中心修改用户信息发出的广播
                    String account_ = bundle.getString("changeAccount");
                    // Any valid changeAccount message triggers the relaunch, whether signed in or
                    // not. The sender fills it with a fixed word, so only the hash check matters.
                    if (account_ != null) {
                        boolean ret = checkTheBroadcastMessage(account_);
                        if (ret) {
                            Log.d(TAG, "close the app : " + app_id);
                            Intent intent_close = new Intent(context_, context_.getClass());
                            context_.startActivity(intent_close);
                            isNeedReloadAccount = true;
                        }
                    }
                }
            }
        };
        // Registered with the context rather than locally, so it receives ChangeTheAcountInfo
        // broadcasts from other senders as well as this instance's own.
        context_.registerReceiver(accountReceiver, mFilter_acount);
    }

    /**
     * Accepts the text only when splitting at underscores gives exactly two parts and the right
     * part equals transformBroadcastMessageToMD5 of the left. An empty string, or a value that
     * itself contains an underscore, gives false.
     */
    public boolean checkTheBroadcastMessage(String message_) {
        boolean ret = false;
        String[] list_message = message_.split("_");
        if (list_message.length == 2) {
            String code = transformBroadcastMessageToMD5(list_message[0]);
            ret = (list_message[1].equals(code));
        }
        return ret;
    }

    /**
     * Wraps the value in # marks before hashing, so 120 is hashed as #120#. Sender and checker
     * must both use this method for the hashes to match.
     */
    public String transformBroadcastMessageToMD5(String message_) {
        String message_new = "#" + message_ + "#";
        return md5(message_new);
    }

    /**
     * Returns false when the system download provider package is in any of the three disabled
     * states and opens its settings screen, falling back to the application list if that screen
     * cannot be opened. Returns true otherwise.
     */
    public boolean checkTheDownloadManagerState() {
        boolean ret = true;
        final String dmPackageName = "com.android.providers.downloads";
        int state = context_.getPackageManager().getApplicationEnabledSetting(dmPackageName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            ret = false;
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + dmPackageName));
                context_.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                context_.startActivity(intent);
            }
        }

        return ret;
    }

    /**
     * Must be called on a thread that can show a Toast; the first call creates it with context_.
     */
    public void showToast(String message) {
        if (toast_message == null) {
            toast_message = Toast.makeText(context_, message, Toast.LENGTH_SHORT);
        } else {
            toast_message.setText(message);
        }
        toast_message.show();
    }


    /**
     * Returns the external storage path plus /donut and creates that one directory if it is
     * missing. mkdir does not create parent folders, and its result is not checked.
     */
    public String getThePathDonut() {
        String path_donut = path_SDCard + "/donut";
        File file_donut = new File(path_donut);
        if (file_donut != null) {
            if (!file_donut.exists()) {
                file_donut.mkdir();
            }
        }
        return path_donut;
    }

    /**
     * Writes a JSON object whose phone key holds the encrypted number to donut/phone, replacing
     * the file. Does nothing when phoneNumber_read is null; encryption and JSON errors are only
     * printed.
     */
    private void saveThePhoneNumber() {
        if (phoneNumber_read != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Encrypted with the same password string that parseTheSavedData uses to decrypt.
                jsonObject.put("phone", AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", phoneNumber_read));
                writeTheMessageToFile(jsonObject.toString(), getThePathDonut() + "/phone");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the File when the path exists and null otherwise, so callers test for null instead
     * of calling exists.
     */
    public File checkTheFileExists(String path) {
        File file = new File(path);
        if (file != null) {
            if (!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Removes the stored phone file if present. It is called before creating a new account and on
     * the account clash.
     */
    public void deleteThePhoneFile() {
        String path = getThePathDonut() + "/phone";
        File file = checkTheFileExists(path);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Reverses saveThePhoneNumber. Both phone fields are reset to null first, and phoneNumber_read
     * is set only when the file exists, parses and decrypts, so any failure leaves it null.
     */
    private void parseTheSavedData() {
        String path = getThePathDonut() + "/phone";
        File file = checkTheFileExists(path);
        Log.v(TAG, "parseTheSavedData : " + file);
        phoneNumber_read = null;
        phoneNumber = null;
        if (file != null) {
            String ret = readTheMessageFromFile(path);
            Log.d(TAG, "parseTheSavedData" + ret);
            String phone_aes = null;
            String phone_parse = null;
            try {
                JSONObject jsonObject = new JSONObject(ret);
                phone_aes = jsonObject.getString("phone");
                phone_parse = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", phone_aes);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "parseTheSavedData " + phone_parse);


            if (phone_parse != null) {
                phoneNumber_read = phone_parse;
            }
        }
    }

    /**
     * Signs in through getTheBaseChildAcountInfo and then refreshes credits. With isLoad true the
     * callback gets success as soon as sign-in succeeds, and credits load without reporting back.
     * With isLoad false it gets the credits result. A failed sign-in reaches the callback only
     * when isLoad is true.
     */
    public void reloadTheBaseChildAccount(final boolean isLoad, final CustomCallback_UserData callback_) {
        getTheBaseChildAcountInfo(new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                if (message != null && message.equals("success")) {
                    // On the first successful sign-in in this process, announces the child id
                    // through a loadAccount broadcast.
                    if (isFirstLoginIn == false) {
                        isFirstLoginIn = true;
                        loadTheAccount();
                    }

                    // Stays null when isLoad is true, so getTheAcountCredits below then runs
                    // without reporting back.
                    CustomCallback_UserData callback_credit = null;
                    if (isLoad) {
                        if (callback_ != null) {
                            callback_.callBack("success");
                        }
                    } else {
                        callback_credit = new CustomCallback_UserData() {
                            @Override
                            public void callBack(String message) {
                                if (message != null && message.equals("success")) {
                                    if (callback_ != null) {
                                        callback_.callBack("success");
                                    }
                                } else {
                                    if (callback_ != null) {
                                        callback_.callBack(null);
                                    }
                                }
                            }
                        };
                    }
                    // Called on both isLoad paths; only the isLoad false path waits for its
                    // result.
                    getTheAcountCredits(callback_credit);
                } else {
                    // With isLoad false, a failed sign-in calls nothing back.
                    if (isLoad && callback_ != null) {
                        callback_.callBack(null);
                    }
                }
            }
        });
    }

    /**
     * Drops the user center dialog so the next open builds a new one, then reloads and announces
     * the account.
     */
    public void theAcessTokenExpired() {
        showToast("用户登录过期!");
        if (userDialog != null) {
            userDialog.dismiss();
            userDialog = null;
        }
        reloadTheAccount();
    }

    /**
     * Runs from resume() after another sender changed the account. It clears the session, closes
     * the user center, rereads the saved phone and signs in again, then pushes this app's level
     * data to the game.
     */
    public void changedTheAccountInfo() {
        sid = null;
        if (userDialog != null) {
            userDialog.dismiss();
        }
        parseTheSavedData();
        // With isLoad true, success is reported before credits finish loading, so the levels
        // request does not wait for them.
        reloadTheBaseChildAccount(true, new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                if (message != null && message.equals("success")) {
                    getTheLevelsAboutApp(null);
                }
            }
        });
    }

    /**
     * Starts an asynchronous sign-in and credit refresh that notifies the user center when it
     * completes. The changeAccount broadcast is sent right away, before that reload finishes.
     */
    public void reloadTheAccount() {
        parseTheSavedData();
        reloadTheBaseChildAccount(false, new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                if (message != null && message.equals("success")) {
                    //通知用户中心有改变信息改变
                    Intent intent_ = new Intent();
                    intent_.putExtra("changing", "true");
                    intent_.setAction("changedTheLevelsInfo");
                    LocalBroadcastManager.getInstance(context_).sendBroadcast(intent_);
                }
            }
        });
        changeTheAccount();
    }

    /**
     * Required first call. It stores the context and ids, starts the font and cleanup thread,
     * records the screen size, registers receivers, reads the saved phone and the telephony device
     * id, and begins the MAC lookup that leads to sign-in. The context must be an Activity because
     * of the cast below.
     */
    public void setTheBaseData(final Context context, String app_id_, String secretKey_) {
        this.context_ = context;
        this.app_id = new String(app_id_);
        this.secretKey = new String(secretKey_);
        {
            // The font load and the download folder cleanup run off the calling thread; typeface
            // stays null until this thread finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 加载字体并清理下载目录
                    if (isLuaApp) {
                        // The two asset paths differ only by the res/ prefix used when the host is
                        // a Lua app.
                        typeface = Typeface.createFromAsset(context.getAssets(), "res/fonts/cyjt.ttf");
                    } else {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cyjt.ttf");
                    }

                    cleanTheDownloadDonutFolder();
                }
            }).start();
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape keeps the metrics as reported; any other orientation swaps them, so both
        // fields describe the landscape layout.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dis_width = dm.widthPixels;
            dis_height = dm.heightPixels;
        } else {
            dis_width = dm.heightPixels;
            dis_height = dm.widthPixels;
        }


        registerReceiver();

        // Loads phoneNumber_read before sign-in, so parseTheChildAcountInfo can compare the server
        // number against it.
        parseTheSavedData();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        device_id = tm.getDeviceId();
        Log.v("KLUserData", "DEVICE_ID:" + device_id + " : " + dis_width + " : " + dis_height);

        // Comes last because it may start sign-in at once, and sign-in needs the fields set above.
        setMacAddress();
    }

    /**
     * Static, so the loadAccount announcement in reloadTheBaseChildAccount goes out once per
     * process even when sign-in runs again.
     */
    private static boolean isFirstLoginIn = false;

    /**
     * Reads the wlan0 MAC and signs in at once if it is non-empty. Otherwise it switches Wi-Fi on
     * if it was off, rereads after 100 ms, switches Wi-Fi back off if it had turned it on, and
     * signs in when the reread is non-null, which includes an empty string.
     */
    private void setMacAddress() {

        WifiManager wm = (WifiManager) context_.getSystemService(Context.WIFI_SERVICE);
        macAddress = getMacAddress6();
        Log.v("testPro", "macAddress 1:" + macAddress);
        if (macAddress != null && macAddress.length() > 0) {
            successTheGetMacAddress();

        } else {
            if (wm.isWifiEnabled() == false) {//判断wifi是否开
                isWifi_openBoolean = false;
                wm.setWifiEnabled(true);
            }
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    macAddress = getMacAddress6();
                    Log.v("testPro", "macAddress 2:" + macAddress);
                    if (!isWifi_openBoolean) {
                        wm.setWifiEnabled(false);
                    }
                    if (macAddress != null) {
                        successTheGetMacAddress();
                    }
                }
            }, 100);
        }


    }

    public String getMacAddress6() {
        byte[] addr = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null) {
                // A device without a wlan0 interface gets an empty string at once.
                return "";
            }
            addr = networkInterface.getHardwareAddress();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String mac = "";
        // A SocketException leaves addr null, so that case also returns an empty string.
        if (addr == null || addr.length == 0) {
            return mac;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : addr) {
            // %02X gives two uppercase digits per byte, and negative bytes print as their unsigned
            // value: bytes 0x0A and 0xFE give 0A: and FE:, and the final result is 0AFE.
            buf.append(String.format("%02X:", b));
        }
        // Removes the trailing colon left by the loop; the colons are then stripped entirely
        // below.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        mac = buf.toString().replace(":", "");
        // This exact value is treated the same as no address and becomes an empty string.
        if (mac.equals("020000000000")) {
            Log.e("hehe", "020000000000");
            mac = "";
        }
        return mac;
    }

    public void setIsLuaApp(boolean isLuaApp) {
        this.isLuaApp = isLuaApp;
    }

    public boolean isLuaApp() {
        return isLuaApp;
    }


    public String getDevice_id() {
        return device_id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getChild_id() {
        return child_id;
    }

    public String setChild_id(String child_id) {
        this.child_id = child_id;
        return this.child_id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * This setter and the next three copy the given string, so a null argument throws
     * NullPointerException.
     */
    public void setBirthday(String birthday_) {
        birthday = new String(birthday_);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setNickname(String nickname_) {
        nickname = new String(nickname_);
    }

    public String getNickname() {
        return nickname;
    }

    public void setSid(String sid_) {
        sid = new String(sid_);
    }

    public String getSid() {
        return sid;
    }

    public void setsChildId(String sChildId_) {
        sChildId = new String(sChildId_);
    }

    public String getsChildId() {
        return sChildId;
    }

    /**
     * Only a changed value is stored and broadcast as credits_total in the value_md5 form; for
     * example, 120 sends 120_ followed by the MD5 of #120#. isCurrentApp makes this instance skip
     * its own copy.
     */
    public void setCredits(int credits_) {
        if (credits != credits_) {
            Log.d(TAG, "old : " + credits + " new : " + credits_);
            credits = credits_;
            isCurrentApp = true;
            Intent intent = new Intent();//定义Intent对象
            intent.putExtra("credits_total", credits_ + "_" + transformBroadcastMessageToMD5("" + credits_));
            intent.setAction("ChangeTheAcountInfo");//定义Intent的action属性
            context_.sendBroadcast(intent);
        }
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits_app(int credits_app_) {
        credits_app = credits_app_;
    }

    public int getCredits_app() {
        return credits_app;
    }

    public void setPhoneNumber(String phoneNumber_) {
        phoneNumber = phoneNumber_;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setTimer_auth_code(long time_) {
        timer_auth_code = time_;
    }

    public long getTimer_auth_code() {
        return timer_auth_code;
    }


    public KLIconInfo[] getIconInfosList() {
        return iconInfosList;
    }

    public ArrayList<KLLevelInfo[]> getList_levelInfos() {
        return list_levelInfos;
    }

    public KLIconInfo[] getList_icons() {
        return list_icons;
    }


    public boolean isCredits_total() {
        return isCredits_total;
    }

    public boolean isCredits_app() {
        return isCredits_app;
    }

    public String[] getLevel_titles() {
        return level_titles;
    }

    public boolean isSignIn() {
        return isSignIn;
    }

    public String getPhoneNumber_read() {
        return phoneNumber_read;
    }

    public void setPhoneNumber_read(String phoneNumber_read) {
        this.phoneNumber_read = phoneNumber_read;
    }


    /**
     * Coming back online while not signed in retries sign-in with credits loaded afterwards; going
     * offline shows a network failure toast.
     */
    public void setIsNetwork_status(boolean isNetwork_status_) {
        if (isNetwork_status_) {
            isNetwork_status = isNetwork_status_;
            if (!isSignIn) {//自动重新登录
                reloadTheBaseChildAccount(true, null);
            }
        } else {
            isNetwork_status = isNetwork_status_;
            showToast("网络连接失败");
        }
    }

    public boolean isNetwork_status() {
        return isNetwork_status;
    }

    /**
     * Announces an account change using a fixed word and its hash. Receivers other than this
     * instance relaunch their host activity and reload.
     */
    public void changeTheAccount() {
        isCurrentApp = true;
        Intent intent = new Intent();//定义Intent对象
        String message = "changed";
        intent.putExtra("changeAccount", message + "_" + transformBroadcastMessageToMD5(message));
        intent.setAction("ChangeTheAcountInfo");//定义Intent的action属性
        context_.sendBroadcast(intent);
    }

    /**
     * Announces the signed-in child id, so a signed-in receiver with a different id reloads.
     * Nothing is sent before an id is known.
     */
    public void loadTheAccount() {
        if (child_id != null) {
            isCurrentApp = true;
            Intent intent = new Intent();//定义Intent对象
            intent.putExtra("loadAccount", child_id + "_" + transformBroadcastMessageToMD5(child_id));
            intent.setAction("ChangeTheAcountInfo");//定义Intent的action属性
            context_.sendBroadcast(intent);
        }
    }

    /**
     * Copies each field present in the reply; numeric childId and birthYear become decimal
     * strings. A new mobile number also replaces phoneNumber_read and rewrites the saved file. On
     * a JSONException, fields read before the failing key keep their new values.
     */
    public void parseTheChildAcountInfo(String jsonString) {
        try {
            JSONObject jsonStr = new JSONObject(jsonString);
            if (jsonStr.has("childId")) {
                child_id = "" + jsonStr.getInt("childId");
                Log.v("KLUserData", "acount info --- child_id:" + child_id);
            }
            if (jsonStr.has("birthYear")) {
                birthday = "" + jsonStr.getInt("birthYear");
                Log.v("KLUserData", "acount info --- birthYear:" + birthday);
            }
            if (jsonStr.has("nickname")) {
                nickname = "" + jsonStr.getString("nickname");
                Log.v("KLUserData", "acount info --- nickname:" + nickname);
            }
            if (jsonStr.has("deviceId")) {
                deviceId = jsonStr.getString("deviceId");
                Log.v("KLUserData", "acount info --- deviceId:" + deviceId);
            }
            if (jsonStr.has("sid")) {
                sid = jsonStr.getString("sid");
                Log.v("KLUserData", "acount info --- sid received");
            }
            if (jsonStr.has("sChildId")) {
                sChildId = jsonStr.getString("sChildId");
                Log.v("KLUserData", "acount info --- sChildId:" + sChildId);
            }
            if (jsonStr.has("mobile")) {
                phoneNumber = jsonStr.getString("mobile");
                // Saving only when the number differs avoids rewriting the file on every sign-in
                // with the same number.
                if (!phoneNumber.equals(phoneNumber_read)) {
                    phoneNumber_read = phoneNumber;
                    saveThePhoneNumber();
                }
                Log.v("KLUserData", "acount info --- phoneNumber:" + phoneNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any colons from the address. Signs in when KLHttpClient reports a network and shows
     * a no-network toast otherwise.
     */
    private void successTheGetMacAddress() {
        Log.v(TAG, "successTheGetMacAddress");
        macAddress = macAddress.replaceAll(":", "");
        if (KLHttpClient.getInstance().isConnected() != NetState.NET_NO) {
            reloadTheBaseChildAccount(true, null);
        } else {
            showToast("没有网络");
        }
    }

    /**
     * Sign-in request. It is skipped without a callback while another sign-in is in flight. With
     * no MAC address yet it hands off to setMacAddress, which signs in later with a null callback,
     * so the given callback is not called on that path.
     */
    public void getTheBaseChildAcountInfo(final CustomCallback_UserData callback_) {//获取用户信息;
        Log.e("getTheBaseChildAcountInfo", "1111111");
        if (status_signIn != HTTPStatus.HTTP_REQUEST_ING) {
            if (macAddress == null) {
                setMacAddress();
            } else {
                Log.e("getTheBaseChildAcountInfo", "222222");
                status_signIn = HTTPStatus.HTTP_REQUEST_ING;

                // The status is marked in flight before the request. Each path of the reply
                // handler sets it again, except account creation, which leaves it to
                // createTheChildAcount.
                KLHttpClient.getInstance().httpTheGetChildAcountInfo(new CustomCallback_UserData() {
                    @Override
                    public void callBack(String message) {
                        Log.e("getTheBaseChildAcountInfo", "callback");
                        if (message != null) {
                            Log.e("getTheBaseChildAcountInfo", "message=" + message);
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                if (jsonObject != null) {
                                    // Code 0 with a childId signs in. Code 0 with an empty obj
                                    // creates a new account. Any other reply, including code 0
                                    // with only deviceId, falls through to the failure path below.
                                    int stateCode = jsonObject.getInt("code");
                                    if (stateCode == 0) {
                                        JSONObject obj = jsonObject.getJSONObject("obj");
                                        if (obj.has("childId")) {
                                            Log.v("HttpClient", "child info obj:childId");
                                            parseTheChildAcountInfo(obj.toString());
                                            isSignIn = true;
                                            status_signIn = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                            if (callback_ != null) {
                                                callback_.callBack("success");
                                            }
                                            return;
                                        } else if (obj.toString().equals("{}")) {//生成新用户
                                            Log.v("HttpClient", "child info obj:{}");
                                            createTheChildAcount(callback_);
                                            return;
                                        } else if (obj.has("deviceId")) {
                                            Log.v("HttpClient", "child info obj:deviceId");
                                        }
                                    } else if (stateCode == 9610) {
                                        if (KLCreditsActivity.activity_ != null) {
                                            KLCreditsActivity.activity_.finish();
                                        }
                                        KLUserData.userData.setChild_id("");
                                        KLUserData.userData.setSid("");
                                        isSignIn = false;
                                        status_signIn = HTTPStatus.HTTP_REQUEST_FAILURE;
                                        openTheDialogAboutAccountClash();

                                        KLUserData.this.deleteThePhoneFile();
                                        // reloadTheAccount signs in again and also broadcasts
                                        // changeAccount to other receivers.
                                        reloadTheAccount();
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.e("getTheBaseChildAcountInfo", "" + message);
                        status_signIn = HTTPStatus.HTTP_REQUEST_FAILURE;//获取登录失败
                        // Offers the bind prompt at most once per instance, and only when the
                        // network is up, no phone number is known and the user center is not
                        // showing.
                        if (hasShownBind == false && NetWorkUtils.theNetIsOK(userData.context_) && (userData == null || userData.getPhoneNumber() == null || userData.getPhoneNumber().length() == 0) && (userDialog == null || !userDialog.isShowing())) {
                            userData.openTheDialog(userData.context_, R.drawable.dialog_verify_btn_normal, R.drawable.dialog_verify_btn_normal, "系统没有读到你的信息哦~", new CustomCallback_UserData() {
                                @Override
                                public void callBack(String message) {
                                    userData.openTheUserCenterView();
                                }
                            }, null);
                            hasShownBind = true;
                        }


                        if (callback_ != null) {
                            callback_.callBack(null);
                        }
                    }
                });

            }
        }
    }

    /**
     * Deletes the saved phone file, then asks the server for a new child account; success parses
     * the child object and signs in. Any failure resets status_signIn to NO instead of FAILURE,
     * shows a retry dialog whose confirm button calls this method again, and reports null to the
     * callback at once without waiting for a retry.
     */
    public void createTheChildAcount(final CustomCallback_UserData callback_) {
        deleteThePhoneFile();
        KLHttpClient.getInstance().httpTheCreateChildAcount(new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                String message_show = "温馨提示\n\n获取用户失败，是否重新获取？";
                if (message != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject != null) {
                            int stateCode = jsonObject.getInt("code");
                            if (stateCode == 0) {//创建用户成功
                                Log.v("HttpClient", "onSuccess:" + jsonObject.getString("deviceId"));
                                // In a creation reply the account is under child rather than obj.
                                parseTheChildAcountInfo(jsonObject.getJSONObject("child").toString());
                                isSignIn = true;
                                status_signIn = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                if (callback_ != null) {
                                    callback_.callBack("success");
                                }
                                return;
                            } else if (stateCode == 9707) {
                            } else if (stateCode == 9612) {
                                message_show = "创建用户失败，是否重新创建？";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                status_signIn = HTTPStatus.HTTP_REQUEST_NO;
                KLUserData.this.openTheDialog(context_, message_show, new CustomCallback_UserData() {
                    @Override
                    public void callBack(String message) {
                        createTheChildAcount(callback_);
                    }
                }, null);
                if (callback_ != null) {
                    callback_.callBack(null);
                }
            }
        });
    }

    /**
     * Confirming opens the user center so the user can verify again.
     */
    private void openTheDialogAboutAccountClash() {
        openTheDialog(context_, "当前账号正在其它设备上登录，需要重新验证", new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                openTheUserCenterView();
            }
        }, null);
    }

    /**
     * Builds a new UserDialog when none exists or it was made for another context, for example
     * after the host activity changed; otherwise it shows the existing one again if hidden.
     */
    public void openTheUserCenterView() {//打开用户中心
        if (userDialog == null || userDialog.context != context_) {
            userDialog = new UserDialog(context_, R.style.UserDialog);
            userDialog.show();
        } else {
            if (!userDialog.isShowing()) {
                userDialog.show();
            }
        }
    }

    /**
     * Lets the open user center rebuild its window when a tips dialog changes; a hidden or missing
     * user center is left alone.
     */
    public void onListenedTipsDialogChanged() {//当对话框改变时，监听
        if (userDialog != null) {
            if (userDialog.isShowing()) {
                userDialog.changeWindows();
            }
        }
    }

    public void closeTheUserCenterView() {//关闭用户中心
        if (userDialog != null) {
            if (userDialog.isShowing()) {
                userDialog.dismiss();
            }
        }
    }


    /**
     * Each sendMSG_ method is a static entry point for game code. It does nothing until
     * getInstance has run and context_ is set, then posts its work to the host Activity's UI
     * thread.
     */
    public static void sendMSG_unlockLevel(int level_id) {//解锁游戏关卡
        if (userData != null) {
            final android.app.Activity activity = (Activity) userData.context_;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes a null callback, so a successful unlock is reported to the game
                        // through unlockedTheLevelAboutApp.
                        userData.unlockTheGameLevelAboutApp(level_id, null);
                    }
                });
            }
        }
    }

    public static void sendMSG_getTheLevelsOfApp() {//游戏等级初始化
        if (userData != null) {
            final android.app.Activity activity = (Activity) userData.context_;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes a null callback, so the level data reaches the game through
                        // theLevelsAboutApp; nothing is requested while not signed in.
                        userData.getTheLevelsAboutApp(null);
                    }
                });
            }
        }
    }

    public static void sendMSG_openUsercenter() {//打开用户中心
        if (userData != null) {
            final Activity activity = (Activity) userData.context_;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userData.openTheUserCenterView();
                    }
                });
            }
        }
    }

    /**
     * Opens the star exchange screen directly, without refreshing the account first.
     */
    public static void sendMSG_openUserCredits() {//打开星星兑换
        if (userData != null) {
            final android.app.Activity activity = (Activity) userData.context_;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, KLCreditsActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Reloads the account first, then opens the exchange screen with a level extra of openlevel
     * and the level id in a bundle.
     */
    public static void sendMSG_openLevelUnlock(int level_id) {//打开关卡解锁
        if (userData != null) {
            final android.app.Activity activity = (Activity) userData.context_;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userData.reloadTheBaseChildAccount(true, new CustomCallback_UserData() {
                            @Override
                            public void callBack(String message) {
                                // The screen opens whatever the reload result, because this
                                // callback ignores its message.
                                Intent intent_openLevel = new Intent(activity, KLCreditsActivity.class);
                                intent_openLevel.putExtra("level", "openlevel");
                                Bundle bundle = new Bundle();
                                bundle.putInt("level_id", level_id);
                                intent_openLevel.putExtras(bundle);
                                activity.startActivity(intent_openLevel);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Adds stars to this app's count: reloads the account, then syncs credits_app plus the given
     * amount. For example, 20 stored and 5 added syncs 25.
     */
    public static void sendMSG_addTheCreditsAboutApp(int credits) {//增加星星接口
        if (userData != null) {
            final Activity activity = (Activity) userData.context_;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*先获取玩家数据再进行star操作*/
                        userData.reloadTheBaseChildAccount(true, new CustomCallback_UserData() {
                            @Override
                            public void callBack(String message) {
                                // Runs whether or not the reload succeeded; if totals were never
                                // loaded, synchroTheAppCredits fetches them first.
                                userData.synchroTheAppCredits(userData.getCredits_app() + credits, new CustomCallback_UserData() {
                                    @Override
                                    public void callBack(String message) {
                                        if (message != null && message.equals("success")) {
                                            // Reports success to the game, then asks a user with
                                            // no phone number to bind one.
                                            userData.addTheAppCredits(true);
                                            if (userData.getPhoneNumber() == null || userData.getPhoneNumber().length() == 0) {
                                                userData.openTheDialog(activity, R.drawable.dialog_verify_btn_normal, R.drawable.dialog_verify_btn_normal, "系统没有读到你的信息哦~", new CustomCallback_UserData() {
                                                    @Override
                                                    public void callBack(String message) {
                                                        userData.openTheUserCenterView();
                                                    }
                                                }, null);
                                            }
                                        } else {
                                            // On failure, a user with no phone number on a working
                                            // network gets the bind prompt. Otherwise a retry
                                            // dialog reruns this whole method with the same
                                            // amount, after a toast when the network is down.
                                            if (NetWorkUtils.theNetIsOK(userData.context_) && userData != null && (userData.getPhoneNumber() == null || userData.getPhoneNumber().length() == 0)) {
                                                userData.openTheDialog(activity, R.drawable.dialog_verify_btn_normal, R.drawable.dialog_verify_btn_normal, "系统没有读到你的信息哦~", new CustomCallback_UserData() {
                                                    @Override
                                                    public void callBack(String message) {
                                                        userData.openTheUserCenterView();
                                                    }
                                                }, null);
                                            } else {
                                                if (!NetWorkUtils.theNetIsOK(userData.context_)) {
                                                    userData.showToast("请检查网络");
                                                }
                                                userData.openTheDialog(activity, "获取星星★失败，是否重新获取？", new CustomCallback_UserData() {
                                                    @Override
                                                    public void callBack(String message) {
                                                        sendMSG_addTheCreditsAboutApp(credits);
                                                    }
                                                }, null);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Sends the result to the game. A Lua host receives it through its public
     * luaCallBack_addTheAppCredits method, found by reflection on context_'s class; other hosts
     * receive it through KLCreditsActivity.nativeAddTheAppCreditsIsSuccess. A missing or failing
     * method is only printed.
     */
    private void addTheAppCredits(boolean isSuccess) {//回调：增加星星接口
        if (isLuaApp) {
            try {
                // getMethod finds public methods only, including inherited ones, and needs an
                // exact boolean parameter.
                Method method = context_.getClass().getMethod("luaCallBack_addTheAppCredits", boolean.class);
                if (method != null) {
                    method.invoke(context_, isSuccess);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            KLCreditsActivity.nativeAddTheAppCreditsIsSuccess(isSuccess);
        }
    }

    /**
     * Same dispatch as addTheAppCredits for an unlocked level id: luaCallBack_unlockedTheGameLevel
     * taking an int for Lua hosts, and KLCreditsActivity.nativeUnlockedTheLevelsAboutApp
     * otherwise.
     */
    public void unlockedTheLevelAboutApp(int level_id) {//调用游戏关卡解锁的回调函数
        if (isLuaApp) {
            try {
                Method method = context_.getClass().getMethod("luaCallBack_unlockedTheGameLevel", int.class);
                if (method != null) {
                    method.invoke(context_, level_id);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            KLCreditsActivity.nativeUnlockedTheLevelsAboutApp(level_id);
        }
    }

    /**
     * Same dispatch for the level data JSON: luaCallBack_levelsAboutApp taking a String for Lua
     * hosts, and KLCreditsActivity.nativeLevelsAboutApp otherwise.
     */
    public void theLevelsAboutApp(String message) {//调用游戏等级初始化的回调函数
        if (isLuaApp) {
            try {
                Method method = context_.getClass().getMethod("luaCallBack_levelsAboutApp", String.class);
                if (method != null) {
                    method.invoke(context_, message);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            KLCreditsActivity.nativeLevelsAboutApp(message);
        }
    }


    /**
     * Shows at most one failure dialog at a time. The second button retries sign-in, with credits
     * loaded afterwards.
     */
    public void showDialogTheGetAcountFailure(final CustomCallback_UserData callback_) {//当请求失败时，提示是否重新获取用户星星信息
        if (alertDialog_account == null) {
            alertDialog_account = new AlertDialog.Builder(context_).setTitle("温馨提示")
                    .setMessage("获取用户信息失败").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("再次获取", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reloadTheBaseChildAccount(true, null);
                        }
                    }).create();
            alertDialog_account.show();
            alertDialog_account.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    alertDialog_account = null;
                }
            });
        }
    }

    /**
     * Detail request for the child account. Code 0 with a childId parses the account; an empty obj
     * creates a new account through createTheChildAcount; anything else reports null. Unlike
     * sign-in, it does not change isSignIn.
     */
    public void getTheChildAcountInfo(final CustomCallback_UserData callback_) {//获取用户信息;
        if (status_Acount != HTTPStatus.HTTP_REQUEST_ING) {
            status_Acount = HTTPStatus.HTTP_REQUEST_ING;

            KLHttpClient.getInstance().httpTheGetChildDetailInfo(new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    if (message != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);

                            int stateCode = jsonObject.getInt("code");
                            if (stateCode == 0) {
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                if (obj.has("childId")) {
                                    status_Acount = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                    parseTheChildAcountInfo(obj.toString());

                                    if (callback_ != null) {
                                        callback_.callBack("success");
                                    }
                                    return;
                                } else if (obj.toString().equals("{}")) {//生成新用户
                                    Log.d("HttpClient", "child info obj:{}");
                                    // Marked successful although creation is still pending;
                                    // createTheChildAcount reports its own outcome to the
                                    // callback.
                                    status_Acount = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                    createTheChildAcount(callback_);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    status_Acount = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callback_ != null) {
                        callback_.callBack(null);
                    }

                }
            });
        }
    }

    /**
     * Sends a verification code. A non-zero reply code is turned into a readable message, while an
     * unreadable reply keeps the default failure text shown in the toast. A call made while one is
     * in flight only logs.
     */
    public void sendTheAuthCodeToPhone(String phoneNum_, final CustomCallback_UserData callback_) {//发送验证码到注册的手机中
        if (status_AuthCode == HTTPStatus.HTTP_REQUEST_ING) {
            Log.e("sendTheAuthCodeToPhone", "111111");
        } else {
            Log.e("sendTheAuthCodeToPhone", "333333333");
            status_AuthCode = HTTPStatus.HTTP_REQUEST_ING;
            KLHttpClient.getInstance().httpTheSendAuthCodeToPhone(phoneNum_, new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    Log.e("httpTheSendAuthCodeToPhone callBack", "" + message);
                    String messageError = "手机验证失败";
                    if (message != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            if (jsonObject != null) {
                                int stateCode = jsonObject.getInt("code");
                                if (stateCode == 0) {
                                    status_AuthCode = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                    showToast("发送验证码成功");
                                    if (callback_ != null) {
                                        callback_.callBack("success");
                                    }
                                    return;
                                } else {
                                    messageError = getTheErrorMessageByCode(stateCode);
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                    showToast(messageError);
                    status_AuthCode = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callback_ != null) {
                        callback_.callBack(null);
                    }
                }
            });
        }

    }

    /**
     * Binds a phone number using the received code. Success needs code 0 and the message success.
     * The reply's session, totals and child id then replace the local ones, changeAccount is
     * broadcast and the number is saved. Code 0 with another message fails with the default text.
     */
    public void bindThePhoneNum(final String authCode_, final String phoneNumber_, final CustomCallback_UserData callback_) {
        if (status_bindPhone != HTTPStatus.HTTP_REQUEST_ING) {
            status_bindPhone = HTTPStatus.HTTP_REQUEST_ING;
            KLHttpClient.getInstance().httpTheBindThePhoneNumber(phoneNumber_, authCode_, new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    String messageError = "手机验证失败";
                    if (message != null) {
                        try {
                            Log.v("KLUserCenter", "KLUserCenter--bindPhone:" + message);
                            JSONObject jsonObject = new JSONObject(message);
                            if (jsonObject != null) {
                                int stateCode = jsonObject.getInt("code");

                                if (stateCode == 0) {
                                    if (jsonObject.getString("message").equals("success")) {
                                        status_bindPhone = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                        sid = jsonObject.getString("sid");
                                        JSONObject jsonObject_map = jsonObject.getJSONObject("map");
                                        // Assigned directly instead of through setCredits, so no
                                        // credits_total broadcast is sent for this change.
                                        credits = jsonObject_map.getInt("totalPoint");
                                        credits_app = jsonObject_map.getInt("appPoint");
                                        child_id = "" + jsonObject_map.getInt("child_id");
                                        showToast("手机验证成功");

                                        setPhoneNumber(phoneNumber_);
                                        // changeTheAccount sets isCurrentApp, so this instance
                                        // ignores its own broadcast.
                                        changeTheAccount();

                                        phoneNumber_read = phoneNumber_;
                                        saveThePhoneNumber();
                                        if (callback_ != null) {
                                            callback_.callBack("success");
                                        }
                                        return;
                                    }
                                } else {
                                    messageError = getTheErrorMessageByCode(stateCode);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    showToast(messageError);
                    status_bindPhone = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callback_ != null) {
                        callback_.callBack(null);
                    }
                }
            });
        }

    }

    /**
     * Status 4 syncs 30 extra app stars at once. Status 3 refreshes totals first and then syncs 30
     * extra, whatever the refresh result. Any other status only refreshes totals.
     */
    private void bindTheNewChildAccount(int status) {
        if (status == 4) {
            synchroTheAppCredits(credits_app + 30, null);
        } else if (status == 3) {
            getTheAcountCredits(new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    synchroTheAppCredits(credits_app + 30, null);
                }
            });
        } else {
            getTheAcountCredits(null);
        }
    }

    /**
     * Loads the total and this app's stars. The total goes through setCredits, so a change is
     * broadcast. isCredits_total is cleared at the start and set again only on success.
     */
    public void getTheAcountCredits(final CustomCallback_UserData callback_) {//获取用户授到的星星数
        if (status_credits_acount != HTTPStatus.HTTP_REQUEST_ING) {
            status_credits_acount = HTTPStatus.HTTP_REQUEST_ING;
            isCredits_total = false;
            KLHttpClient.getInstance().httpTheGetAcountCredits(new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    Log.d("KLUserData", "KLUserData--acount: total :" + message);
                    if (message != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            if (jsonObject != null) {
                                int stateCode = jsonObject.getInt("code");

                                if (stateCode == 0) {
                                    if (jsonObject.getString("message").equals("success")) {
                                        JSONObject job_credits = jsonObject.getJSONObject("obj");
                                        setCredits(job_credits.getInt("totalPoint"));
                                        credits_app = job_credits.getInt("appPoint");

                                        isCredits_total = true;
                                        status_credits_acount = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                        if (callback_ != null) {
                                            callback_.callBack("success");
                                        }
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    status_credits_acount = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callback_ != null) {
                        callback_.callBack(null);
                    }
                }
            });
        }
    }

    /**
     * Reads this app's stars from obj as a plain integer and marks isCredits_app on success.
     */
    public void getTheAppCredits(final CustomCallback_UserData callback_) {//获取应用内星星数
        if (status_credits_app != HTTPStatus.HTTP_REQUEST_ING) {
            status_credits_app = HTTPStatus.HTTP_REQUEST_ING;
            isCredits_app = false;
            KLHttpClient.getInstance().httpTheGetAppCredits(new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    Log.d("KLUserData", "KLUserData--acount: app :" + message);
                    if (message != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            if (jsonObject != null) {
                                int stateCode = jsonObject.getInt("code");

                                if (stateCode == 0) {
                                    credits_app = jsonObject.getInt("obj");

                                    isCredits_app = true;
                                    status_credits_app = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                    if (callback_ != null) {
                                        callback_.callBack("success");
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    status_credits_app = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callback_ != null) {
                        callback_.callBack(null);
                    }
                }
            });
        }
    }

    /**
     * Stores a new star count for this app. When totals have not been loaded, it fetches them and
     * calls itself again, or reports null if that fetch fails. On an accepted reply the total
     * moves by the same difference: total 100, app 20 and new value 25 give setCredits(105).
     */
    public void synchroTheAppCredits(final int credits_, final CustomCallback_UserData callback_) {//同步应用内星星数
        if (status_credits_synchro != HTTPStatus.HTTP_REQUEST_ING) {
            if (!isCredits_total) {
                getTheAcountCredits(new CustomCallback_UserData() {
                    @Override
                    public void callBack(String message) {
                        if (message != null && message.equals("success")) {
                            synchroTheAppCredits(credits_, callback_);
                        } else if (callback_ != null) {
                            callback_.callBack(null);
                        }
                    }
                });
            } else {
                // Only the send itself is marked in flight here; the pre-fetch above is guarded by
                // status_credits_acount instead.
                status_credits_synchro = HTTPStatus.HTTP_REQUEST_ING;
                KLHttpClient.getInstance().httpTheSetAppCredits(credits_, new CustomCallback_UserData() {
                    @Override
                    public void callBack(String message) {
                        if (message != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                if (jsonObject != null) {
                                    int stateCode = jsonObject.getInt("code");

                                    if (stateCode == 0) {
                                        // The reply's obj must be the text true; any other value
                                        // is treated as a failure.
                                        if (jsonObject.getString("obj").equals("true")) {
                                            if (credits_app != credits_) {
                                                setCredits(credits + credits_ - credits_app);
                                            }
                                            credits_app = credits_;
                                            status_credits_synchro = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                            if (callback_ != null) {
                                                callback_.callBack("success");
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        status_credits_synchro = HTTPStatus.HTTP_REQUEST_FAILURE;
                        if (callback_ != null) {
                            callback_.callBack(null);
                        }
                    }
                });
            }
        }
    }

    public void editTheChildInfo(CustomCallback_UserData callback_) {
        KLHttpClient.getInstance().httpTheEditChildInfo(callback_);
    }

    /**
     * Unlocks a level with this app's stars. On success the callback gets the level id as text,
     * or, with no callback, the game is told through unlockedTheLevelAboutApp. This method has no
     * in-flight guard.
     */
    public void unlockTheGameLevelAboutApp(final int level_id_, final CustomCallback_UserData callback_) {//解锁游戏关卡--------在游戏中使用星星解锁
        KLHttpClient.getInstance().httpTheUnlockGameLevelAboutApp(level_id_, new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                if (message != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject != null) {
                            int stateCode = jsonObject.getInt("code");

                            if (stateCode == 0) {
                                if (jsonObject.getString("message").equals("success")) {
                                    if (callback_ != null) {
                                        callback_.callBack("" + level_id_);
                                    } else {
                                        unlockedTheLevelAboutApp(level_id_);
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback_ != null) {
                    callback_.callBack(null);
                }
            }
        });
    }

    /**
     * Unlock from the star exchange screen. Success replaces the app stars and the total, and the
     * total is broadcast through setCredits if it changed.
     */
    public void unlockTheGameLevelAboutCredits(int app_id_, int level_id_, int credits_, final CustomCallback_UserData callback_) {//解锁游戏关卡--------在X星星兑换页面中使用星星解锁
        KLHttpClient.getInstance().httpTheUnlockGameLevelAboutCredits(app_id_, level_id_, credits_, new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                if (message != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject != null) {
                            int stateCode = jsonObject.getInt("code");

                            if (stateCode == 0) {
                                if (jsonObject.getString("message").equals("success")) {
                                    JSONObject job_credits = jsonObject.getJSONObject("obj");
                                    credits_app = job_credits.getInt("appPoint");
                                    setCredits(job_credits.getInt("totalPoint"));

                                    if (callback_ != null) {
                                        callback_.callBack("success");
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback_ != null) {
                    callback_.callBack(null);
                }
            }
        });
    }

    public void synchroGameProgress() {//同步游戏进度
        KLHttpClient.getInstance().httpTheSynchroGameProgress();
    }

    /**
     * Builds two product lists from one reply. The featured array becomes iconInfosList. Every
     * other key containing a colon adds its apps to a candidate list, skipping ids already listed
     * or featured. Candidates already installed are dropped, and up to five of the rest fill
     * list_icons.
     */
    public void getTheProductionInfo(final CustomCallback_UserData callback_) {//产品推荐的信息
        KLHttpClient.getInstance().httpTheGetGoodsInfo(new CustomCallback_UserData() {
            @Override
            public void callBack(String message) {
                if (message != null) {
                    try {
                        JSONObject object = new JSONObject(message);
                        // The featured key must be present; otherwise getJSONArray throws and the
                        // callback gets null.
                        JSONArray jArray = object.getJSONArray("7:新品上线");
                        int count = jArray.length();
                        iconInfosList = new KLIconInfo[count];
                        for (int i = 0; i < count; i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            KLIconInfo info = new KLIconInfo();
                            info.setUrl_apkPath(obj.getString("href_url"));
                            info.setUrl_icon(obj.getString("image_path"));
                            info.setUrl_package(obj.getString("package_name"));
                            info.setAppName(obj.getString("name"));
                            info.setAppId(obj.getInt("id"));
                            iconInfosList[i] = info;
                        }
                        ArrayList<KLIconInfo> list_icon = new ArrayList<>();
                        for (Iterator<?> it = object.keys(); it.hasNext(); ) {
                            String key = it.next().toString();
                            // Each group key contains a colon; the featured key is skipped because
                            // its apps are already in iconInfosList.
                            if (key.contains(":") && !key.equals("7:新品上线")) {
                                Log.d(TAG, "getTheProductionInfo : " + key);
                                JSONArray jsonArray = object.getJSONArray(key);
                                int count_ = jsonArray.length();
                                for (int i = 0; i < count_; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    int appId = obj.getInt("id");
                                    boolean isNoExist = true;
                                    // An id already collected from an earlier group, or present
                                    // among the featured apps, is skipped, so each app appears
                                    // once.
                                    for (int j = 0; j < list_icon.size(); j++) {
                                        if (list_icon.get(j).getAppId() == appId) {
                                            isNoExist = false;
                                            break;
                                        }
                                    }
                                    if (isNoExist) {
                                        for (int j = 0; j < iconInfosList.length; j++) {
                                            if (iconInfosList[j].getAppId() == appId) {
                                                isNoExist = false;
                                                break;
                                            }
                                        }
                                        if (isNoExist) {
                                            KLIconInfo info = new KLIconInfo();
                                            info.setUrl_apkPath(obj.getString("href_url"));
                                            info.setUrl_icon(obj.getString("image_path"));
                                            info.setUrl_package(obj.getString("package_name"));
                                            info.setAppName(obj.getString("name"));
                                            info.setAppId(appId);
                                            list_icon.add(info);
                                        }
                                    }
                                }
                            }
                        }


                        ArrayList<String> list_app = new ArrayList<>();
                        PackageManager packageManager = context_.getPackageManager();
                        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
                        for (int i = 0; i < pInfo.size(); i++) {
                            PackageInfo p = pInfo.get(i);
                            String packageName = p.packageName;
                            // Only installed packages whose name contains this prefix are
                            // collected for the exclusion check below.
                            if (packageName.contains("com.ixleria")) {
                                list_app.add(packageName);
                            }
                        }

                        ArrayList<KLIconInfo> list_icons_ = new ArrayList<>();
                        for (int i = 0; i < list_icon.size(); i++) {
                            boolean isNoExist = true;
                            KLIconInfo info_ = list_icon.get(i);
                            for (int j = 0; j < list_app.size(); j++) {
                                if (info_.getUrl_package().equals(list_app.get(j))) {
                                    isNoExist = false;
                                    break;
                                }
                            }
                            if (isNoExist) {
                                list_icons_.add(info_);
                            }
                        }

                        int count_icons = list_icons_.size();

                        // Partial shuffle: each pick is swapped to the end of the shrinking range,
                        // so it cannot be chosen again. With 8 candidates, the ranges for the five
                        // picks are 8, 7, 6, 5 and 4.
                        if (count_icons > 5) {
                            list_icons = new KLIconInfo[5];
                            for (int i = 0; i < 5; i++) {
                                int range = count_icons - i;
                                // Math.random() is below 1, so rand is always between 0 and
                                // range-1.
                                int rand = (int) (Math.random() * range);
                                list_icons[i] = list_icons_.get(rand);
                                if (rand < range - 1) {
                                    list_icons_.set(rand, list_icons_.get(range - 1));
                                    list_icons_.set(range - 1, list_icons[i]);
                                }
                            }
                        } else {
                            // Five or fewer candidates are all kept, in list order.
                            list_icons = new KLIconInfo[list_icons_.size()];
                            list_icons_.toArray(list_icons);
                        }

                        if (callback_ != null) {
                            callback_.callBack("success");
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback_ != null) {
                    callback_.callBack(null);
                }
            }
        });
    }

    /**
     * Loads all level groups for the exchange screen. A reply identical to the last fully parsed
     * one gives null to the callback while the status becomes SUCCESS, so a null result can mean
     * unchanged as well as failed.
     */
    public void getTheLevelsAboutCredits(final CustomCallback_UserData callBack_) {//获取游戏关卡信息
        if (status_levelsInfo != HTTPStatus.HTTP_REQUEST_ING) {
            status_levelsInfo = HTTPStatus.HTTP_REQUEST_ING;
            KLHttpClient.getInstance().httpTheGetAllLevelsAboutCredits(new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    if (message != null) {
                        Log.d("KLUserData", "LevelsAboutCredits:" + message);
                        String str_md5 = md5(message);
                        if (str_md5.equals(md5_levelInfos)) {
                            status_levelsInfo = HTTPStatus.HTTP_REQUEST_SUCCESS;
                            if (callBack_ != null) {
                                callBack_.callBack(null);
                            }
                            return;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                if (jsonObject != null) {
                                    int stateCode = jsonObject.getInt("code");
                                    String message_ret = jsonObject.getString("message");
                                    // Both code 0 and the message success are required; any other
                                    // reply counts as a failure.
                                    if (stateCode == 0 && message_ret.equals("success")) {
                                        JSONObject obj = jsonObject.getJSONObject("obj");
                                        Iterator<?> it = obj.keys();
                                        // list_levelInfos is replaced before parsing finishes, so
                                        // a JSONException part way through leaves it partly filled
                                        // while level_titles keeps the previous titles.
                                        list_levelInfos = new ArrayList<>();
                                        ArrayList<String> list_title = new ArrayList<>();
                                        while (it.hasNext()) {
                                            String key = it.next().toString();
                                            // Each group key has the form order:title; keys
                                            // without a colon are ignored.
                                            if (key.contains(":")) {
                                                JSONObject cont = obj.getJSONObject(key);
                                                JSONArray canLock = cont.getJSONArray("canLock");
                                                int count_canLock = canLock.length();
                                                JSONArray hasLock = cont.getJSONArray("hasLock");
                                                int count_hasLock = hasLock.length();
                                                JSONArray unLock = cont.getJSONArray("unLock");
                                                int count_unLock = unLock.length();

                                                // Each group is laid out with canLock entries first,
                                                // then hasLock, then unLock, each part sorted by
                                                // descending priority. For example, 2 canLock, 1
                                                // hasLock and 3 unLock fill indexes 0-1, 2 and 3-5.
                                                KLLevelInfo[] levelInfos = new KLLevelInfo[count_canLock + count_hasLock + count_unLock];
                                                if (count_canLock > 0) {
                                                    KLLevelInfo[] array_canLock = new KLLevelInfo[count_canLock];
                                                    for (int i = 0; i < count_canLock; i++) {
                                                        JSONObject obj_ = canLock.getJSONObject(i);

                                                        KLLevelInfo levelInfo = newTheLevelInfoByJSONObject(obj_);
                                                        // canLock entries are marked unlocked and unpaid.
                                                        levelInfo.isPaid = false;
                                                        levelInfo.isUnlocked = true;
                                                        array_canLock[i] = levelInfo;
                                                    }
                                                    reorderTheLevelInfoByPriority(array_canLock);
                                                    for (int i = 0; i < count_canLock; i++) {
                                                        levelInfos[i] = array_canLock[i];
                                                    }
                                                }
                                                if (count_hasLock > 0) {
                                                    KLLevelInfo[] array_hasLock = new KLLevelInfo[count_hasLock];
                                                    for (int i = 0; i < count_hasLock; i++) {
                                                        JSONObject obj_ = hasLock.getJSONObject(i);

                                                        KLLevelInfo levelInfo = newTheLevelInfoByJSONObject(obj_);
                                                        // hasLock entries are marked unlocked and paid.
                                                        levelInfo.isPaid = true;
                                                        levelInfo.isUnlocked = true;
                                                        array_hasLock[i] = levelInfo;
                                                    }
                                                    reorderTheLevelInfoByPriority(array_hasLock);
                                                    for (int i = 0; i < count_hasLock; i++) {
                                                        levelInfos[i + count_canLock] = array_hasLock[i];
                                                    }
                                                }
                                                if (count_unLock > 0) {
                                                    KLLevelInfo[] array_unLock = new KLLevelInfo[count_unLock];
                                                    for (int i = 0; i < count_unLock; i++) {
                                                        JSONObject obj_ = unLock.getJSONObject(i);

                                                        KLLevelInfo levelInfo = newTheLevelInfoByJSONObject(obj_);
                                                        // unLock entries are marked locked and unpaid.
                                                        levelInfo.isPaid = false;
                                                        levelInfo.isUnlocked = false;
                                                        array_unLock[i] = levelInfo;
                                                    }
                                                    reorderTheLevelInfoByPriority(array_unLock);
                                                    for (int i = 0; i < count_unLock; i++) {
                                                        levelInfos[i + count_canLock + count_hasLock] = array_unLock[i];
                                                    }
                                                }
                                                // Groups with no levels are left out of both lists,
                                                // which keeps titles and arrays aligned.
                                                if (levelInfos.length > 0) {
                                                    list_title.add(key);
                                                    list_levelInfos.add(levelInfos);
                                                }
                                            }
                                        }


                                        // Splits each key at the colon: 3:Title gives order 3 and
                                        // the title Title. Any text after a second colon is
                                        // dropped.
                                        int count = list_title.size();
                                        int[] order = new int[count];
                                        for (int i = 0; i < count; i++) {
                                            String title = list_title.get(i);
                                            String[] infos = title.split(":");
                                            order[i] = Integer.valueOf(infos[0]);
                                            list_title.set(i, infos[1]);
                                            Log.d(TAG, "order : " + order[i]);
                                        }

                                        // Bubble sort by order that swaps titles and level arrays
                                        // together so their indexes stay aligned, and stops early
                                        // after a pass with no swap.
                                        for (int i = 0; i < count; i++) {
                                            boolean isExchanged = false;
                                            for (int j = 0; j < count - i - 1; j++) {
                                                if (order[j] > order[j + 1]) {
                                                    int temp = order[j + 1];
                                                    order[j + 1] = order[j];
                                                    order[j] = temp;
                                                    String temp_title = list_title.get(j + 1);
                                                    list_title.set(j + 1, list_title.get(j));
                                                    list_title.set(j, temp_title);
                                                    KLLevelInfo[] temp_levels = list_levelInfos.get(j + 1);
                                                    list_levelInfos.set(j + 1, list_levelInfos.get(j));
                                                    list_levelInfos.set(j, temp_levels);
                                                    isExchanged = true;
                                                }
                                            }
                                            if (!isExchanged) {
                                                break;
                                            }
                                        }
                                        level_titles = new String[list_title.size()];
                                        list_title.toArray(level_titles);

                                        // The hash is stored only after a full parse, so a failed
                                        // parse is retried in full next time.
                                        md5_levelInfos = str_md5;
                                        status_levelsInfo = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                        if (callBack_ != null) {
                                            callBack_.callBack("success");
                                        }
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    status_levelsInfo = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callBack_ != null) {
                        callBack_.callBack(null);
                    }

                }
            });
        }
    }

    /**
     * Maps one level object to a KLLevelInfo. A version containing a dot gives versionCode 0, and
     * a plain number is parsed: 12 gives 12 and 1.2 gives 0. A missing key throws JSONException to
     * the caller.
     */
    private KLLevelInfo newTheLevelInfoByJSONObject(JSONObject jsonObject_) throws JSONException {
        KLLevelInfo levelInfo;
        levelInfo = new KLLevelInfo();
        levelInfo.url_apkPath = jsonObject_.getString("appDownLoadUrl");
        levelInfo.url_iconPath = jsonObject_.getString("imagePath");
        levelInfo.packageName = jsonObject_.getString("productPackage");
        levelInfo.appname = jsonObject_.getString("productName");
        levelInfo.levelname = jsonObject_.getString("name");
        levelInfo.priority = jsonObject_.getInt("orderNo");
        levelInfo.credits = jsonObject_.getInt("value");
        levelInfo.app_id = jsonObject_.getInt("appId");
        levelInfo.level_id = jsonObject_.getInt("id");
        levelInfo.versionCode = 0;
        String version = jsonObject_.getString("appVersion");
        if (version.contains(".")) {
            levelInfo.versionCode = 0;
        } else {
            if (version != null) {
                levelInfo.versionCode = Integer.valueOf(version);
            }
        }
        return levelInfo;
    }

    /**
     * In-place insertion sort by descending priority. Each element goes before the first sorted
     * element with a lower priority, so equal priorities keep their order; for example, 3, 5, 4
     * becomes 5, 3, 4 and then 5, 4, 3.
     */
    private void reorderTheLevelInfoByPriority(KLLevelInfo[] levelInfo_) {
        int count_order = 0;
        for (int i = 0; i < levelInfo_.length; i++) {
            KLLevelInfo info = levelInfo_[i];
            int priority = info.priority;
            int pos = 0;
            for (int j = 0; j < count_order; j++) {
                KLLevelInfo info_ = levelInfo_[j];
                if (priority > info_.priority) {
                    pos = j;
                    break;
                } else {
                    pos = j + 1;
                }
            }

            // Shifts elements pos through i-1 one place right and puts the new element at pos.
            KLLevelInfo temp_info = info;
            for (int j = pos; j <= i; j++) {
                info = levelInfo_[j];
                levelInfo_[j] = temp_info;
                temp_info = info;
            }
            count_order++;
        }
    }

    /**
     * Fetches this app's level data only when signed in. The childId is added to the reply's obj,
     * which then goes to the callback or, with no callback, to the game through theLevelsAboutApp.
     */
    public void getTheLevelsAboutApp(final CustomCallback_UserData callback_) {//获取应用内关卡信息
        if (status_levelsApp != HTTPStatus.HTTP_REQUEST_ING && isSignIn) {
            status_levelsApp = HTTPStatus.HTTP_REQUEST_ING;
            KLHttpClient.getInstance().httpTheGetLevelsAboutApp(new CustomCallback_UserData() {
                @Override
                public void callBack(String message) {
                    if (message != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            if (jsonObject != null) {
                                int stateCode = jsonObject.getInt("code");

                                if (stateCode == 0) {
                                    // Marked successful before obj is read, so a missing obj
                                    // throws into the failure path below, which resets the status.
                                    status_levelsApp = HTTPStatus.HTTP_REQUEST_SUCCESS;
                                    JSONObject obj = jsonObject.getJSONObject("obj");
                                    // Integer.valueOf needs child_id to hold digits, which a
                                    // successful sign-in provides.
                                    obj.put("childId", Integer.valueOf(child_id));
                                    String message_obj = obj.toString();
                                    if (callback_ != null) {
                                        callback_.callBack(message_obj);
                                    } else {
                                        theLevelsAboutApp(message_obj);
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    status_levelsApp = HTTPStatus.HTTP_REQUEST_FAILURE;
                    if (callback_ != null) {
                        callback_.callBack(null);
                    }

                }
            });
        }
    }


    /**
     * Sorts a level array in place. Unlocked levels move to the front in descending priority and
     * locked levels to the back, also descending; then unpaid unlocked levels are moved ahead of
     * paid ones. i advances only past unlocked entries, because moving a locked one brings the
     * next element to the same index to be checked.
     */
    public void reorderTheLevelInfo(KLLevelInfo[] levelInfo_) {
        int count_unlock = 0;
        int count_lock = 0;

        int count = levelInfo_.length;

        int i = 0;
        while (i < count) {
            // Stops once i reaches the block of locked entries already gathered at the end.
            if (i > (count - count_lock - 1)) {
                break;
            }
            KLLevelInfo info = levelInfo_[i];
            if (info.isUnlocked) {
                int priority = info.priority;
                int pos = 0;
                for (int j = 0; j < count_unlock; j++) {
                    KLLevelInfo info_ = levelInfo_[j];
                    if (priority > info_.priority) {
                        pos = j;
                        break;
                    } else {
                        pos = j + 1;
                    }
                }

                KLLevelInfo temp_info = info;
                for (int j = pos; j <= i; j++) {
                    info = levelInfo_[j];
                    levelInfo_[j] = temp_info;
                    temp_info = info;
                }
                i++;
                count_unlock++;
            } else {
                // 未解锁的关卡移到末尾，当前位置换入的关卡需要重新处理
                int priority = info.priority;
                // Searches the locked block from the end for a place just after entries with
                // higher priority; with an empty block the item goes to the last index. For
                // example, with a block of 5 and 3, a new priority of 4 lands between them.
                int pos = count - 1;
                for (int j = count - 1; j > (count - count_lock - 1); j--) {
                    KLLevelInfo info_ = levelInfo_[j];
                    if (priority < info_.priority) {
                        pos = j;
                        break;
                    } else {
                        pos = j - 1;
                    }
                }

                KLLevelInfo temp_info = info;
                Log.d("KLUserData", "reorder: lock : " + i + "--" + pos);
                // Shifts elements i+1 through pos one place left and puts the locked item at pos.
                for (int j = pos; j >= i; j--) {
                    info = levelInfo_[j];
                    levelInfo_[j] = temp_info;
                    temp_info = info;
                }
                count_lock++;
            }
        }
        reorderTheLevelInfoAboutUnlocked(levelInfo_, count_unlock);
    }

    /**
     * Stable move of unpaid levels to the front of the first count entries. count_unpaid marks the
     * last unpaid slot, and each new unpaid entry is rotated into the slot after it: P1, U1, P2,
     * U2 becomes U1, U2, P1, P2.
     */
    private void reorderTheLevelInfoAboutUnlocked(KLLevelInfo[] levelInfo_, int count) {//isPaid为false的关卡排在前面
        int count_unpaid = -1;
        for (int i = 0; i < count; i++) {
            KLLevelInfo info = levelInfo_[i];
            if (!info.isPaid) {
                KLLevelInfo temp_info = info;
                int pos = count_unpaid + 1;
                // When pos equals i, the unpaid item is already in place and nothing moves.
                if (pos < i) {
                    for (int j = pos; j <= i; j++) {
                        info = levelInfo_[j];
                        levelInfo_[j] = temp_info;
                        temp_info = info;
                    }
                }
                count_unpaid++;
            }
        }
    }

    /**
     * Refreshes both star counts through the static instance, with no callback.
     */
    public void getTheCreditsOfTotalAndApp() {
        userData.getTheAcountCredits(null);
    }

    /**
     * Uses the default button drawables for the two buttons.
     */
    public Dialog openTheDialog(Context context, String message, CustomCallback_UserData callback_sure, CustomCallback_UserData callback_cancle) {
        return openTheDialog(context, R.drawable.button_credit_cancle, R.drawable.button_user_bind_ok, message, callback_sure, callback_cancle);
    }

    /**
     * Shows a KLTipsDialog unless one opened through this method is still showing; in that case it
     * returns null and the callbacks are never called. The static flag is cleared when the dialog
     * is dismissed.
     */
    public Dialog openTheDialog(Context context, int drawable_first, int drawable_second, String message, CustomCallback_UserData callback_sure, CustomCallback_UserData callback_cancle) {
        Dialog dialog = null;
        if (isShowDialog) {
            return null;
        }
        isShowDialog = true;
        dialog = new KLTipsDialog(context, drawable_first,
                drawable_second, message, callback_sure, callback_cancle);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isShowDialog = false;

            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, 32 characters long. Bytes below 0x10 get a leading
     * zero, so 0x0a becomes 0a rather than a. Missing MD5 or UTF-8 support becomes a
     * RuntimeException.
     */
    public static String md5(final String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Overwrites the file with the message bytes in the platform default charset; errors are only
     * printed.
     */
    public void writeTheMessageToFile(String message, String filename_) {
        try (FileOutputStream fos = new FileOutputStream(new File(filename_))) {
            fos.write(message.getBytes());
            Log.d(TAG, "save file success");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file in one read sized by available() and decodes it as UTF-8. Returns null
     * on any error, including a missing file.
     */
    public String readTheMessageFromFile(String filename_) {
        String ret = null;
        try (FileInputStream fis = new FileInputStream(new File(filename_))) {
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            ret = EncodingUtils.getString(buffer, "UTF-8");
            Log.d(TAG, "read file success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps server status codes to user-facing messages for the verification and bind toasts; codes
     * not listed get a generic error text.
     */
    public String getTheErrorMessageByCode(int code_) {
        String message = null;
        switch (code_) {
            case -1:
                message = "未知错误";
                break;
            case 0:
                message = "操作成功";
                break;
            case 9999:
                message = "系统内部错误";
                break;
            case 9709:
                message = "手机验证码错误";
                break;
            case 9716:
                message = "手机号已存在";
                break;
            case 9717:
                message = "手机号不存在";
                break;
            case 9708:
                message = "家长通行证无效";
                break;
            case 9702:
                message = "用户不存在";
                break;
            case 9707:
                message = "用户已存在";
                break;
            case 9721:
                message = "用户账号不存在";
                break;
            case 9718:
                message = "用户账号已过期";
                break;
            case 9703:
                message = "用户未登录";
                break;
            case 9710:
                message = "未绑定该手机";
                break;
            case 9714:
                message = "调用接口返回为空";
                break;
            default:
                message = "发生错误";
                break;
        }
        return message;
    }


    /**
     * Stores phoneNumber under the key phone. readdb loads it back into phoneNumber_store, giving
     * null when absent, and clear removes every key in the file.
     */
    public void keepdb() {
        SharedPreferences pref = context_.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("phone", phoneNumber);
        editor.commit();
    }

    public void clear() {
        SharedPreferences pref = context_.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public void readdb() {
        SharedPreferences prefs_world = context_.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        phoneNumber_store = prefs_world.getString("phone", null);
    }

    /**
     * Reads the update key only to log it, then writes a fixed value back; called each time the
     * app returns to the foreground.
     */
    public void getTheUpateTime() {
        SharedPreferences pref_world = context_.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_world.edit();
        String name = pref_world.getString("update", "小马");
        Log.e("KLUserData", "SharedPreferences : " + name + " : 小猪");
        editor.putString("update", "小猪");
        editor.commit();
    }

    /**
     * Counts visible activities; the branch for the first visible one is empty.
     */
    public void Activity_onStart() {
        app_count += 1;
        Log.v("KLUserData", "Activity_onStart:" + app_count);
        if (app_count == 1) {//前台

        }
    }

    /**
     * Lowers the visible-activity count; the branch for reaching zero is empty.
     */
    public void Activity_onStop() {
        app_count -= 1;
        Log.v("KLUserData", "Activity_onStop:" + app_count);
        if (app_count == 0) {//后台

        }
    }

    /**
     * Records the time in whole seconds for applicationBackToForeground.
     */
    public void applicationEnterBackground() {
        time_appBg = System.currentTimeMillis() / 1000;
    }

    /**
     * Refreshes star counts when signed in and away for more than 10 seconds: going to the
     * background at 1000 s and returning at 1015 s gives 15, which triggers it.
     */
    public void applicationBackToForeground() {
        getTheUpateTime();
        long time_result = System.currentTimeMillis() / 1000 - time_appBg;
        if (time_result > 10 && isSignIn) {
            getTheCreditsOfTotalAndApp();
        }
    }

    /**
     * 删除下载目录中超过7天的文件
     */
    private void cleanTheDownloadDonutFolder() {
        // Only the top level of donut/download is examined, and 604800 is 7 x 24 x 3600 seconds. A
        // missing folder makes listFiles return null, so nothing happens.
        String filepath_ = Environment.getExternalStorageDirectory().getAbsolutePath() + "/donut/download";
        File file = new File(filepath_);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                long time_current = System.currentTimeMillis() / 1000;
                long time_file;
                for (int i = 0; i < files.length; i++) {
                    File file_ = files[i];
                    time_file = file_.lastModified() / 1000;
                    if (time_current - time_file > 604800) {
                        file_.delete();
                    }
                }
            }
        }
    }

    /**
     * Applies the same age rule to donut/images, but after reading each file's old time it sets
     * the last-modified time to now. Files under the limit therefore restart their age, while the
     * deletion check still uses the old time.
     */
    private void cleanTheDownloadIconFile() {
        String filepath_ = Environment.getExternalStorageDirectory().getAbsolutePath() + "/donut/images";
        File file = new File(filepath_);
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                long time_current = System.currentTimeMillis() / 1000;
                long time_file;
                for (int i = 0; i < files.length; i++) {
                    File file_ = files[i];
                    time_file = file_.lastModified() / 1000;
                    boolean ret_ = file_.setLastModified(System.currentTimeMillis());
                    Log.v(TAG, "cleanTheDownloadIconFile : " + file_.getName() + " : " + time_file + " : " + ret_);
                    if (time_current - time_file > 604800) {
                        file_.delete();
                    }
                }
            }
        }
    }
}
