// Stand-in for the Fengniao/4399 platform SDK's FNShare (share to social apps); nothing to release here.
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

public class FNShare {
    private static final FNShare instance = new FNShare();

    public static FNShare getInstance() {
        return instance;
    }

    public void release(Activity activity) {
    }
}
