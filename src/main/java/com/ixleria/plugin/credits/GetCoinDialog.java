package com.ixleria.plugin.credits;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * "How to earn stars" dialog of the stars screen: play goes back to the game, share sends a web
 * page to the WeChat timeline (the result comes back through WXEntryActivity).
 */
public class GetCoinDialog extends Dialog {
    private static final String SHARE_URL = "http://www.eduapp.example/";

    private Activity activity;
    private Context context;
    private IWXAPI api;

    public GetCoinDialog(Activity activity, Context context, IWXAPI api) {
        super(context, R.style.UserDialog);
        this.activity = activity;
        this.context = context;
        this.api = api;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.dialog_get_star);

        KLUserData userData = KLUserData.getInstance();
        if (userData.dis_width > 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = userData.dis_width;
            layoutParams.height = userData.dis_height;
            getWindow().setAttributes(layoutParams);
        }

        findViewById(R.id.dialog_get_star_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_get_star_play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KLCreditsActivity.umengCallback_ != null) {
                    KLCreditsActivity.umengCallback_.onPlay();
                }
                dismiss();
                // As the "too few stars" dialog: close the stars screen and go back to the game.
                activity.finish();
                KLCreditsActivity.nativeToStarGame();
            }
        });

        findViewById(R.id.dialog_get_star_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KLCreditsActivity.umengCallback_ != null) {
                    KLCreditsActivity.umengCallback_.onShare();
                }
                dismiss();
                shareToTimeline();
            }
        });
    }

    private void shareToTimeline() {
        WXWebpageObject webpage = new WXWebpageObject(SHARE_URL);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = context.getString(R.string.app_name);
        msg.description = "和我一起来玩吧！";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
