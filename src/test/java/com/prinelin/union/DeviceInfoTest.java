/*
 * Checks the network names PhoneTools.getNetWorkType gives and the megabyte figures GameUtils
 * reports. Before each call, the test sets the state in Robolectric's ConnectivityManager and
 * ActivityManager shadows.
 */
package com.prinelin.union;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Installs a fake active network with the given type, subtype and state, then reads back the
     * name. The detailed state follows the coarse one. Each call replaces the network set by the
     * one before.
     */
    private String typeOf(int type, int subtype, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, type, subtype, true, state));
        return PhoneTools.getNetWorkType(app);
    }

    @Test
    public void networkTypeNames() {
        NetworkInfo.State on = NetworkInfo.State.CONNECTED;
        assertEquals("WIFI", typeOf(ConnectivityManager.TYPE_WIFI, 0, on));
        // Only for mobile networks does the subtype pick the name: EDGE gives 2G, HSPA gives 3G
        // and LTE gives 4G.
        assertEquals("2G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, on));
        assertEquals("3G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, on));
        assertEquals("4G", typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, on));
        // A Wi-Fi network that is not connected counts as NONE, just as having no active network
        // at all does below.
        assertEquals("NONE", typeOf(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("NONE", PhoneTools.getNetWorkType(app));
    }

    @Test
    public void memoryFiguresAreInMegabytes() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is already in megabytes, so 256 goes in and 256 comes out. availMem is
        // in bytes: 1536 * 1024 * 1024 = 1,610,612,736, which must come back as 1536.
        shadowOf(am).setMemoryClass(256);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 1536L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(mi);
        assertEquals(256, GameUtils.getApiMemory(app));
        assertEquals(1536, GameUtils.getAvailMemory(app));
    }
}
