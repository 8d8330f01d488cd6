/*
 * Shows a message dialog with two image buttons, sized to the screen dimensions held by the shared
 * KLUserData instance. Each button closes the dialog first and then runs its callback with a null
 * argument. The click listeners read the callback fields only when a button is tapped, so the
 * setters take effect up to that moment. The single-button layout, however, is decided once in
 * onCreate. Each time the window gains focus, the size is applied again and KLUserData is
 * notified.
 */
package com.ixleria.plugin.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class KLTipsDialog extends Dialog {
    private String TAG = "KLTipsDialog";

    private int drawable_first, drawable_second;
    private String message;
    private KLUserData.CustomCallback_UserData callback_sure, callback_cancle;
    private Context context;
    private KLUserData userData;


    /**
     * Uses the default dialog theme instead of R.style.UserDialog, and sets no message, drawables
     * or callbacks.
     */
    public KLTipsDialog(Context context) {
        super(context);
        this.context = context;
    }


    public KLTipsDialog(Context context, int drawable_first, int drawable_second, String message,KLUserData.CustomCallback_UserData callback_sure,KLUserData.CustomCallback_UserData callback_cancle) {
        super(context,R.style.UserDialog);
        this.context = context;
        this.drawable_first = drawable_first;
        this.drawable_second = drawable_second;
        this.message = message;
        this.callback_cancle = callback_cancle;
        this.callback_sure = callback_sure;
    }

    /**
     * Supplies default drawables for the two buttons. Because drawable_second is never
     * dialog_verify_btn_normal here, the single-button layout never applies to dialogs built this
     * way.
     */
    public KLTipsDialog(Context context, String message,KLUserData.CustomCallback_UserData callback_sure,KLUserData.CustomCallback_UserData callback_cancle) {
        super(context,R.style.UserDialog);
        this.context = context;
        this.drawable_first = R.drawable.button_credit_cancle;
        this.drawable_second = R.drawable.button_user_bind_ok;
        this.message = message;
        this.callback_cancle = callback_cancle;
        this.callback_sure = callback_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen flag before the content view is added.
        applyCompat();
        // KLUserData is fetched here and not in a constructor, so it is only available once the
        // dialog has been created. onWindowFocusChanged relies on it being set.
        userData = KLUserData.getInstance();
        Log.v(TAG, "onCreate : " + context);
        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pay_level, null);
        setContentView(layout_dialog, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window takes the dis_width and dis_height from KLUserData, not the size of the
        // inflated layout.
        layoutParams.width = userData.dis_width;
        layoutParams.height = userData.dis_height;
        getWindow().setAttributes(layoutParams);

        TextView textView_content = (TextView) layout_dialog.findViewById(R.id.dpl_textview_desp);
        if (userData.typeface != null) {
            textView_content.setTypeface(userData.typeface);
        }
        textView_content.setText(message);

        Button button_cancle = (Button) layout_dialog.findViewById(R.id.dpl_button_cancle);
        button_cancle.setBackgroundDrawable(context.getResources().getDrawable(drawable_first));
        button_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog without this one still showing.
                dismiss();
                if (callback_cancle != null) {
                    // Callbacks always receive null, so they cannot find out anything about the
                    // dialog from their argument.
                    callback_cancle.callBack(null);
                }
            }
        });

        Button button_ok = (Button) layout_dialog.findViewById(R.id.dpl_button_ok);
        button_ok.setBackgroundDrawable(context.getResources().getDrawable(drawable_second));
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback_sure != null) {
                    callback_sure.callBack(null);
                }
            }
        });

        //校验成功后，需要显示一个按钮。
        if((callback_cancle == null) && (drawable_second == R.drawable.dialog_verify_btn_normal)) {
            // Centres the OK button and hides the cancel button. This applies only when there is
            // no cancel callback and the OK drawable is dialog_verify_btn_normal. Calling
            // setCallback_cancle after creation does not change this layout.
            ViewGroup.LayoutParams params = button_ok.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
            // GONE takes the cancel button out of the layout completely, so it leaves no gap
            // beside the centred OK button.
            button_cancle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged : " + hasFocus);
        if (hasFocus) {
            // Applies the same screen-sized layout again every time focus returns, and then tells
            // KLUserData that the dialog has changed.
            getWindow().setLayout(userData.dis_width, userData.dis_height);
            userData.onListenedTipsDialogChanged();
        }
    }

    private void applyCompat() {
        // The fullscreen flag is set only from API 19 upward. Older devices keep a normal window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setCallback_sure(KLUserData.CustomCallback_UserData callback_sure) {
        this.callback_sure = callback_sure;
    }

    public void setCallback_cancle(KLUserData.CustomCallback_UserData callback_cancle) {
        this.callback_cancle = callback_cancle;
    }

}
