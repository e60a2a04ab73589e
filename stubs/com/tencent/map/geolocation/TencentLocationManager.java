// Stand-in for the Tencent location SDK's TencentLocationManager (a device and a service): it reports the fix
// given in the system property "tencent.location" (lat,lng,nation,province,city,address) at the requested
// interval on the given Looper; without that setting there is no fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Map<TencentLocationListener, Handler> updates = new HashMap<TencentLocationListener, Handler>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void setCoordinateType(int type) {
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        String setting = System.getProperty("tencent.location");
        if (setting == null) {
            return 0;
        }
        final TencentLocation location = new TencentLocation(setting);
        final Handler handler = new Handler(looper);
        updates.put(listener, handler);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
                handler.postDelayed(this, request.interval);
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Handler handler = updates.remove(listener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
