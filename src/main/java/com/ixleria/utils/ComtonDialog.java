/*
 * A dialog with a title, a message and three buttons. Every button first dismisses the dialog.
 * Cancel calls the native cancel-close hook. OK calls the native close hook and then asks
 * DonutGameActivity to exit. The middle button opens the app's own store page through a market
 * URI.
 */
package com.ixleria.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.cyvirex.english.Summer.DonutGameActivity;
import com.cyvirex.english.Summer.R;

public class ComtonDialog extends Dialog {
    /**
     * The title goes to the window title; msg is shown in the view whose id is dialog_title.
     */
    String title, msg;
    Context context;
    public ComtonDialog(Context _context, String _title, String _msg) {
        super(_context);
        this.title = _title;
        this.context = _context;
        this.msg = _msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cottom_dialog);

        setTitle(title);

        TextView msgs = (TextView) findViewById(R.id.dialog_title);
        msgs.setText(msg);

        Button ok_btn = (Button) findViewById(R.id.dialog_ok_btn);
        Button min_btn = (Button) findViewById(R.id.dialog_min_btn);
        Button cancle_btn = (Button) findViewById(R.id.dialog_cancle_btn);
        // All three buttons share one listener, which switches on the clicked view's id.
        ok_btn.setOnClickListener(customDialogListener);
        min_btn.setOnClickListener(customDialogListener);
        cancle_btn.setOnClickListener(customDialogListener);
    }



    /**
     * 为button绑定事件监听器
     */
    private android.view.View.OnClickListener customDialogListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {

            switch (v.getId()) {
                case R.id.dialog_cancle_btn:
                    ComtonDialog.this.dismiss();
                    AndroidToolsForNative.nativeCancleCloseApp();
                    break;
                case R.id.dialog_ok_btn:
                    ComtonDialog.this.dismiss();
                    AndroidToolsForNative.nativeCloseApp();
                    DonutGameActivity.sendMSG_Exitapp();
                    break;

                case R.id.dialog_min_btn:
                    ComtonDialog.this.dismiss();
                    String mAddress = "market://details?id=" + context.getPackageName();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(mAddress));
                    try {
                        context.startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app store on the device: the dialog is simply closed.
                    }

                    break;
                default:
                    break;
            }
        }
    };

}
