/*
 * Shows a user-center view inside a dialog whose window size comes from the KLUserData instance's
 * dis_width and dis_height. onCreate sets the fullscreen flag, builds the view, picks its intro
 * image path, makes the back button dismiss the dialog and sizes the window. Each time the dialog
 * window gains focus, changeWindows reapplies that size. A flag tells the first show apart from
 * later ones, which reload the view.
 */
package com.ixleria.plugin.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class UserDialog extends Dialog {
    public Context context;
    /**
     * Stays false until the first onShow runs, then remains true for every later show of this
     * instance.
     */
    private boolean isShowedDialog;
    private String TAG = "UserDialog";
    private KLUserData userData = null;
    private KLUserCenterView userCenterView = null;

    public UserDialog(Context context) {
        super(context);
        this.isShowedDialog = false;
        this.context = context;
    }

    public UserDialog(Context context, int theme) {
        super(context, theme);
        this.isShowedDialog = false;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyCompat();
        super.onCreate(savedInstanceState);
        // The KLUserData from getInstance supplies the width and height used for sizing below and
        // in changeWindows.
        this.userData = KLUserData.getInstance();
        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.v(this.TAG, "onCreate");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.userCenterView = new KLUserCenterView(this.context);
        // Lua apps get the intro image path with a "res/" prefix; other apps get the same path
        // without it.
        if (this.userData.isLuaApp()) {
            this.userCenterView.setPath_intro("res/usercenter/image/user_intro.png");
        } else {
            this.userCenterView.setPath_intro("usercenter/image/user_intro.png");
        }
        setContentView(this.userCenterView, lp);
        Button button_back = (Button) this.userCenterView.findViewById(R.id.button_back);
        // Dismissing keeps this dialog object and its view, so a later show reuses them and
        // triggers a reload.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDialog.this.dismiss();
            }
        });
        // Unlike changeWindows, this step does not check the width, so a dis_width of 0 is written
        // to the window as it stands.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = this.userData.dis_width;
        params.height = this.userData.dis_height;
        getWindow().setAttributes(params);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.v(UserDialog.this.TAG, "setOnShowListener");
                // the first show uses the freshly built view; later shows reload it
                if (!UserDialog.this.isShowedDialog) {
                    UserDialog.this.isShowedDialog = true;
                } else {
                    UserDialog.this.userCenterView.reloadTheView();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(this.TAG, "onWindowFocusChanged : " + hasFocus);
        // Regaining focus, for example after another window closes, sizes the window again from
        // the current KLUserData values.
        if (hasFocus) {
            changeWindows();
        }
    }

    public void changeWindows() {
        // When dis_width is 0 or negative, the setLayout call is skipped and the window keeps its
        // current size.
        if (this.userData.dis_width > 0) {
            getWindow().setLayout(this.userData.dis_width, this.userData.dis_height);
        }
    }

    private void applyCompat() {
        // Only applied on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // fullscreen window
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
