/*
 * Maps Robolectric network states to NetWorkUtils codes: 0 for none or disconnected, 1 for wap, 2
 * for slow mobile, 3 for fast mobile and 4 for wifi. theNetIsOK is false only in the no-network
 * case checked here.
 */
package com.ixleria.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.engine.Device;

/** The network types the download and sign-in paths tell apart. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getNetWorkTypeTellsNoneWapSlowFastAndWifiApart() {
        Device.network(-1, 0);
        assertEquals(0, NetWorkUtils.getNetWorkType(context));
        assertFalse(NetWorkUtils.theNetIsOK(context));

        // EDGE gives the slow code 2. HSPA and LTE both give 3.
        Device.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(2, NetWorkUtils.getNetWorkType(context));
        assertTrue(NetWorkUtils.theNetIsOK(context));
        Device.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals(3, NetWorkUtils.getNetWorkType(context));
        Device.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(3, NetWorkUtils.getNetWorkType(context));
        NetworkInfo mobile = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The "cmwap" extra info turns the active LTE connection into code 1.
        shadowOf(mobile).setExtraInfo("cmwap");
        assertEquals(1, NetWorkUtils.getNetWorkType(context));

        Device.wifi();
        assertEquals(4, NetWorkUtils.getNetWorkType(context));

        NetworkInfo down = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A disconnected state gives 0 even though wifi is the active type.
        shadowOf(down).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertEquals(0, NetWorkUtils.getNetWorkType(context));
    }
}
