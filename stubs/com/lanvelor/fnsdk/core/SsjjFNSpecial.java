// Stand-in for the Fengniao/4399 platform SDK's SsjjFNSpecial (the 4399 channel's special APIs): none is supported here, so every API
// answers failure (0), and the pay-support query answers "not supported" (2).
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial {
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public boolean isSurportApi(String api) {
        return false;
    }

    public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener) {
        if (listener == null) {
            return;
        }
        if ("4399SenselessIsSupportPay".equals(api)) {
            listener.onCallback(2, "not supported", null);
        } else {
            listener.onCallback(0, "not supported: " + api, null);
        }
    }
}
