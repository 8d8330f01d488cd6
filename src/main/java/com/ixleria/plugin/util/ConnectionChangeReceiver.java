package com.ixleria.plugin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixleria.plugin.user.KLUserData;

//接收网络变化的广播，把网络是否可用告诉KLUserData
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KLUserData.getInstance().setIsNetwork_status(NetWorkUtils.theNetIsOK(context));
    }
}
