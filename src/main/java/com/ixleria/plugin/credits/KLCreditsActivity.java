/*
 * Hosts the credits screen: a star-count label above a vertical stack of titled horizontal level
 * rows, all read from the KLUserData singleton. onCreate wires the views, a local broadcast
 * receiver and the static handler, then asks KLUserData to reload the child account. Only a
 * "success" reply that arrives before destruction builds the rows, installs pull-to-refresh,
 * fetches the app's levels and starts a timer that refreshes the credit label every 2 s on the
 * main thread. Pull-to-refresh and broadcasts rebuild the rows through the same
 * setTheRecyleViewContent path. onDestroy sets isDestroy_credits, clears and nulls the views and
 * cancels the timer, so most UI methods check their fields for null first; static sendMSG_ methods
 * forward to KLUserData.
 */
package com.ixleria.plugin.credits;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.R;
import com.ixleria.plugin.util.DownloadManagerPro;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class KLCreditsActivity extends Activity
{
    /**
     * Three hooks kept in the static umengCallback_ through setUmengCallback; this class only
     * stores the callback and calls none of them.
     */
    public static interface UmengCallback
    {
        public void onPlay();

        public void onShare();

        public void onShareSuccess();
    }

    public static final String PREFERENCES_NAME_CREDITS = "com_ixleria_plugin_credits";

    /**
     * Static handle to the most recently created instance, set in onCreate and handed to
     * GetCoinDialog as its activity.
     */
    public static Activity activity_ = null;
    /**
     * True from the start of a credits fetch until MYHandler handles REFRESH_STOP, which is posted
     * 2 s after the fetch callback returns.
     */
    public static boolean isRefresh = false;
    static public UmengCallback umengCallback_;
    /**
     * Replaced by a new StarChangeHandler on every onCreate; any message sent to it, whatever its
     * what value, refreshes the credit label.
     */
    public static StarChangeHandler handler;
    /**
     * Must be set with setAppId before onCreate, since regToWx passes it to createWXAPI and
     * registerApp there.
     */
    public static String APP_ID = "";
    private IWXAPI api;

    private String TAG = "KLCreditsActivity";
    public Context context_ = null;
    /**
     * The KLUserData singleton, assigned in onCreate after the receiver is registered; every data
     * read on this screen goes through it.
     */
    private KLUserData userData = null;
    /**
     * Guards clickActivityBack so finish runs only once, even if the back button and the back key
     * both fire.
     */
    public boolean isClickBack = false;

    private LinearLayout bgRL;

    private BroadcastReceiver broadcastReceiver = null;

    private PullRefreshLayout refreshLayout;
    private MYHandler myHandler;

    public TextView textView_credits = null;
    /**
     * Set by a broadcast carrying a "changed" extra; onStart consumes it and reloads the UI once.
     */
    private boolean isChangedInfos = false;

    /**
     * -1 means no level to show; otherwise a level_id taken from the "level_id" intent extra and
     * used to scroll the rows.
     */
    public int openLevel = -1;
    /**
     * Set to 0 in onCreate; it only scrolls the row whose title equals title_buy, so while
     * title_buy is null no row matches.
     */
    public int buyLevel = -1;
    public String title_buy = null;

    public static void setAppId(String string)
    {
        APP_ID = string;
    }

    private void regToWx()
    {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID);
        //注册到微信
        api.registerApp(APP_ID);
    }

    public static void setUmengCallback(UmengCallback umengCallback)
    {
        umengCallback_ = umengCallback;
    }

    /**
     * Wraps the system DownloadManager; built in onCreate.
     */
    public DownloadManagerPro dmPro = null;

    /**
     * Set in onDestroy and checked by the account reload callback, so a late reply builds no UI.
     */
    public boolean isDestroy_credits = false;

    /**
     * The "level" extra only acts as a presence flag; the level id itself is read as the int extra
     * "level_id". Views, handlers, the timer task and the receiver are all set up before the
     * account reload, because its callback uses them.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context_ = this;
        activity_ = this;
        regToWx();

        setContentView(R.layout.activity_credit_main);
        Intent intent = getIntent();
        String open = intent.getStringExtra("level");
        Log.d(TAG, "intent : " + open);
        if (open != null)
        {
            openLevel = intent.getExtras().getInt("level_id");
            Log.d(TAG, "intent open level : " + openLevel);
        }
        buyLevel = 0;

        KLUserData.isShowDialog = false;

        isDestroy_credits = false;

        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);

        dmPro = new DownloadManagerPro(downloadManager);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.cm_refresh);
        myHandler = new MYHandler();

        handler = new StarChangeHandler();
        // 注册关卡信息改变广播
        registerTheLevelsInfoChanged();
        userData = KLUserData.getInstance();
        KLUserData.isShowDialog = false;

        // 返回按钮
        textView_credits = (TextView) findViewById(R.id.cm_textview_star);
        bgRL = (LinearLayout) findViewById(R.id.cm_cs_linear);

        Button button_back = (Button) findViewById(R.id.cm_head_button_back);
        button_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickActivityBack();
            }
        });

            // Its background drawable is what gets darkened while cm_star_bg is pressed; it is
            // hidden, not removed, when isShow_cm_star_bg is false.
            final ImageView cm_star_add = (ImageView) findViewById(R.id.cm_star_add);

            final ImageView cm_star_bg = (ImageView) findViewById(R.id.cm_star_bg);
            cm_star_bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The dialog opens only while the background is visible.
                    if (cm_star_bg.getVisibility() == View.VISIBLE)
                    {
                        GetCoinDialog dialog = new GetCoinDialog(activity_, context_, api);
                        dialog.show();
                    }
                }
            });


            if (!KLUserData.getInstance().isShow_cm_star_bg())
            {
                cm_star_add.setVisibility(View.INVISIBLE);
            }


            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // and the click listener above still opens the dialog; only the press tint is applied
            // here.
            cm_star_bg.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    Drawable drawwable = cm_star_add.getBackground();

                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            ColorMatrix cm = new ColorMatrix();
                            // getArray returns the matrix's own backing array, so filling it
                            // changes cm before the filter is built from it.
                            setColorFilterMatrix(cm.getArray());
                            drawwable.setColorFilter(new ColorMatrixColorFilter(cm));
                            break;
                        case MotionEvent.ACTION_UP:
                            drawwable.clearColorFilter();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            drawwable.clearColorFilter();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

        // A TimerTask runs on the timer's background thread, so it only posts a message;
        // updateHandler then updates the TextView on the main thread.
        task = new TimerTask()
        {

            @Override
            public void run()
            {
                Message message = new Message();
                updateHandler.sendMessage(message);
            }
        };
        // These steps run only on a "success" reply before onDestroy: rows are built when level
        // data and a child id exist, the label is set, pull-to-refresh starts its first fetch, the
        // app's levels are requested and the polling timer starts.
        userData.reloadTheBaseChildAccount(true, new KLUserData.CustomCallback_UserData()
        {
            @Override
            public void callBack(String string)
            {
                if (string != null && string.equals("success") && !isDestroy_credits)
                {
                    // 网络请求成功
                    if (userData.getList_levelInfos() != null && userData.getChild_id() != null && userData.getChild_id().length() > 0)
                    // 如果已经有过数据，使用旧数据显示
                    {
                        setTheRecyleViewContent();
                    }

                    refreshTheTextViewCredits();

                    addTheRefreshPull();

                    userData.getTheLevelsAboutApp(null);

                    // The first run has delay 0; onDestroy's timer.cancel ends the polling.
                    timer.schedule(task, 0, 2000);
                }
            }
        });
    }

    // 按下时的颜色矩阵：各颜色通道减去50
    private void setColorFilterMatrix(float[] m)
    {
        // ColorMatrix is a 4x5 row-major array, so indices 4, 9 and 14 are the red, green and blue
        // offsets and 0, 6 and 12 keep the identity scales; a red value of 200 becomes 150, and 30
        // clamps to 0. Index 19 is the alpha offset.
        m[0] = 1.0F;
        m[4] = -50.0F;
        m[6] = 1.0F;
        m[9] = -50.0F;
        m[12] = 1.0F;
        m[14] = -50.0F;
        m[19] = 1.0F;
    }

    /**
     * Installs the pull listener, then starts one refresh right away so the spinner shows during
     * the first fetch.
     */
    private void addTheRefreshPull()
    {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {

                getTheLevelsAboutCredits();
            }
        });
        refreshTheData();
    }

    /**
     * Does nothing once onDestroy has nulled refreshLayout; otherwise it shows the spinner and
     * starts a fetch.
     */
    public void refreshTheData()
    {
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(true);
            getTheLevelsAboutCredits();
        }
    }

    /**
     * REFRESH_STOP is posted 2 s after every callback, success or not, so the spinner always
     * stops; rows are rebuilt only on "success" with a non-empty child id.
     */
    private void getTheLevelsAboutCredits()
    {
        isRefresh = true;


        userData.getTheLevelsAboutCredits(new KLUserData.CustomCallback_UserData()
        {
            @Override
            public void callBack(String string)
            {
                myHandler.sendEmptyMessageDelayed(MYHandler.REFRESH_STOP, 2000);

                if (string != null && string.equals("success"))
                {
                    if (userData.getChild_id() != null && userData.getChild_id().length() > 0)
                    // 如果已经有过数据，使用旧数据显示
                    {
                        setTheRecyleViewContent();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds all rows from scratch, and removeAllViews keeps repeated refreshes from stacking
     * rows. Row i gets an adapter whose tag is i, so title i and level array i must line up in
     * KLUserData.
     */
    private void setTheRecyleViewContent()
    {
        if (bgRL != null)
        {
            bgRL.removeAllViews();
            String[] titles = userData.getLevel_titles();
            for (int i = 0; i < titles.length; i++)
            {
                RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_rl_recycler, null);

                TextView textView_title = (TextView) rl.findViewById(R.id.rl_textview_title);
                textView_title.setTypeface(userData.typeface);
                textView_title.setText(titles[i]);

                RecyclerView recyclerView = (RecyclerView) rl.findViewById(R.id.recyclerview);
                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(llm);
                MyAdapter adapter = new MyAdapter();
                adapter.tag = i;
                adapter.context = context_;

                recyclerView.setAdapter(adapter);
                bgRL.addView(rl);

                // 制定显示的位置
                if (titles[i].equals(title_buy) && buyLevel > -1)
                {
                    // pos is the found index minus one, clamped at 0: a level at index 3 scrolls
                    // to position 2, and index 0 or a missing level both give 0.
                    int ret = checkTheLevelPosition(i, buyLevel);
                    int pos = ret - 1;
                    if (pos < 0)
                    {
                        pos = 0;
                    }
                    recyclerView.scrollToPosition(pos);
                }
                // 制定展开课程位置
                if (openLevel > -1 )
                {
                    // This runs for every row, not only the one holding openLevel, so rows without
                    // that id scroll to position 0. When both checks apply to a row, this later
                    // scroll wins.
                    int ret = checkTheLevelPosition(i, openLevel);
                    int pos = ret - 1;
                    if (pos < 0)
                    {
                        pos = 0;
                    }
                    recyclerView.scrollToPosition(pos);
                }
            }
            addTheScrollFoot();
        }
    }

    /**
     * Shows "0" when no child id is known; after onDestroy the null label makes calls from the
     * timer and handlers do nothing.
     */
    public void refreshTheTextViewCredits()
    {
        if (textView_credits != null && userData != null)
        {
            if (userData.getChild_id() == null || userData.getChild_id().length() == 0)
            {
                textView_credits.setText("0");
            }
            else
            {
                textView_credits.setText(userData.getCredits() + "");
            }

        }
    }

    public class StarChangeHandler extends Handler
    {
        public StarChangeHandler()
        {
            super();
        }

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            refreshTheTextViewCredits();
        }
    }

    /**
     * Only REFRESH_STOP is handled: it clears isRefresh and hides the spinner if the layout still
     * exists.
     */
    class MYHandler extends Handler
    {
        public static final byte REFRESH_STOP = 1;

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_STOP:
                {
                    KLCreditsActivity.isRefresh = false;
                    if (refreshLayout != null)
                    {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Scans level array tag in order for level_id and returns its index. It returns 0 when the
     * array is null or nothing matches, which looks the same as a match at index 0. tag must be a
     * valid list index, or ArrayList.get throws.
     */
    private int checkTheLevelPosition(int tag, int level_id)
    {
        // 是否需要转位置
        ArrayList<KLLevelInfo[]> list_levelInfos = userData.getList_levelInfos();
        KLLevelInfo[] levelInfos = list_levelInfos.get(tag);
        if (levelInfos != null)
        {
            int count = levelInfos.length;
            for (int i = 0; i < count; i++)
            {
                KLLevelInfo levelInfo = levelInfos[i];
                if (level_id == levelInfo.level_id)
                {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Releasing the back key goes through the same guarded clickActivityBack as the button; super
     * still runs afterwards.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            clickActivityBack();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Adds a blank spacer one twentieth of the screen height below the rows; with dis_height 1920
     * it is 96 px tall.
     */
    private void addTheScrollFoot()
    {
        float height = KLUserData.getInstance().dis_height;
        View view = new View(getApplicationContext());
        bgRL.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height / 20)));
    }

    /**
     * Only logs the current status of one download id; an id with no row leaves the cursor empty
     * and nothing is logged.
     */
    public void queryDownloadStatus(long downloadId_)
    {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId_);

        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst())
        {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status)
            {
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("down", "下载完成");
                    break;
                case DownloadManager.STATUS_FAILED:
                {
                    Log.v("down", "STATUS_FAILED");
                    break;
                }
            }
        }
        c.close();
    }

    /**
     * Updates the label, then starts a fresh fetch that rebuilds the rows.
     */
    public void reloadTheUI()
    {
        refreshTheTextViewCredits();
        refreshTheData();
    }


    /**
     * Releases any previous player first, so this field holds at most one sound; on completion the
     * player releases itself and clears the field. An IOException is only printed.
     */
    public void playSound(int soundId)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        // 播放声音文件
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor assetFileDescritor = getResources().openRawResourceFd(soundId);
        try
        {
            mediaPlayer.setDataSource(assetFileDescritor.getFileDescriptor(), assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer player)
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    public void stopSound()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shared by playSound, stopSound and the lifecycle methods; null means no sound is held.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Restarts a sound paused in onPause and re-reads the credit count from KLUserData.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (mediaPlayer != null)
        {
            mediaPlayer.start();
        }

        refreshTheTextViewCredits();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mediaPlayer != null)
        {
            mediaPlayer.pause();
        }
    }

    /**
     * Consumes a pending "changed" broadcast with one reloadTheUI, then re-reads the intent
     * extras; getIntent keeps returning the launching intent unless setIntent is called.
     */
    @Override
    protected void onStart()
    {
        Log.d("System", "KLCreditsActivity onStart");
        if (isChangedInfos == true)
        {
            isChangedInfos = false;
            reloadTheUI();
        }

        Intent intent = getIntent();
        String open = intent.getStringExtra("level");
        Log.d(TAG, "onStart intent : " + open);
        if (open != null)
        {
            openLevel = intent.getExtras().getInt("level_id");
            Log.d(TAG, "onStart intent open level : " + openLevel);
        }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        Log.d("System", "KLCreditsActivity onStop");
        super.onStop();
    }

    /**
     * isDestroy_credits is set before the views are cleared, so an account reload reply that
     * arrives later builds nothing; timer.cancel stops the credit polling.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.v(TAG, "onDestroy");
        isDestroy_credits = true;

        // Views are cleared before the fields are nulled, so async callbacks that check bgRL,
        // refreshLayout or textView_credits for null skip their work afterwards.
        bgRL.removeAllViews();
        unregisterTheLevelsInfoChanged();
        bgRL = null;

        refreshLayout = null;



        textView_credits = null;

        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        timer.cancel();


    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and can touch views on behalf of the timer.
     */
    Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            refreshTheTextViewCredits();
        }
    };

    /**
     * One timer per instance; a cancelled Timer cannot schedule tasks again.
     */
    private final Timer timer = new Timer();
    private TimerTask task;

    // 注册数值改变广播
    private void registerTheLevelsInfoChanged()
    {
        // Listens for "changedTheLevelsInfo": a "changed" extra defers the reload to the next
        // onStart, while a "changing" extra reloads at once.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mFilter_Activity = new IntentFilter();
        mFilter_Activity.addAction("changedTheLevelsInfo");

        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.d("KLCreditsActivity", "KLCreditsActivity onReceive");
                Bundle bundle = intent.getExtras();

                String status = bundle.getString("changed");
                if (status != null)
                {
                    Log.d("KLCreditsActivity", "KLCreditsActivity refresh");
                    isChangedInfos = true;
                }

                String status_changing = bundle.getString("changing");
                if (status_changing != null)
                {
                    reloadTheUI();
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, mFilter_Activity);
    }

    private void unregisterTheLevelsInfoChanged()
    {
        // The null check and reset make a second call a no-op.
        if (broadcastReceiver != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void clickActivityBack()
    {
        if (isClickBack == false)
        {
            isClickBack = true;
            finish();
        }
    }

    public static boolean isDownloading(int downloadManagerStatus)
    {
        // Paused and pending downloads count as downloading, along with running ones.
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    public static boolean checkTheUrlIsDownloading(Context context, String url)
    {
        // Matches on COLUMN_DESCRIPTION, so it only finds downloads enqueued with the url as their
        // description; the status filter ORs the three in-progress flags into one query.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor c = downloadManager.query(query);
        while (c.moveToNext())
        {
            String description = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
            if (description.equals(url))
            {
                c.close();
                return true;
            }
        }
        c.close();
        return false;
    }

    // 监听事件_start********************************
    // 获得一次已解锁课程信息
    public static void sendMSG_getTheLevelsOfApp()
    {
        // Each sendMSG_ method forwards its arguments unchanged to the KLUserData static method of
        // the same name.
        KLUserData.sendMSG_getTheLevelsOfApp();
    }

    // 解锁课程
    public static void sendMSG_unlockLevel(int level_id)
    {
        KLUserData.sendMSG_unlockLevel(level_id);
    }

    public static void sendMSG_addTheCreditsAboutApp(int credits)
    {
        KLUserData.sendMSG_addTheCreditsAboutApp(credits);
    }

    // 获得用户中心
    public static void sendMSG_openUsercenter()
    {
        KLUserData.sendMSG_openUsercenter();
    }

    // 获得学币分享
    public static void sendMSG_openUserCredits()
    {
        KLUserData.sendMSG_openUserCredits();
    }

    // 直接打开关卡
    public static void sendMSG_openLevelUnlock(int level_id)
    {
        KLUserData.sendMSG_openLevelUnlock(level_id);
    }

    // 监听事件_end--------------------------------------

    // 返回监听_start********************************//
    public static native void nativeToStarGame();

    /**
     * These are declared native, so calling one before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void nativeUnlockedTheLevelsAboutApp(int levelId);

    public static native void nativeGetCreditsTotal(int creditsTotal);

    // 获得app官方关卡信息
    public static native void nativeLevelsAboutApp(String jsonString);

    public static native void nativeAddTheAppCreditsIsSuccess(boolean state);

    // 为了默认直接打开这一个关卡
    public static native void nativeOpenLevel(int levelId);

    // 返回监听_end--------------------------------------//


    // 主界面跳转
    public interface ToStarGameCallback
    {
        public void toStarGame();
    }
}
