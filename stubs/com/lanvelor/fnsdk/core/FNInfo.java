// Stand-in for the Fengniao/4399 platform SDK's FNInfo: the channel of this build.
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.platform.FNConfig;

public class FNInfo {
    private static final String PID = "1";
    private static final String PTAG = "fn";

    public static String getFNGid() {
        return FNConfig.fn_gameId;
    }

    public static String getFNPid() {
        return PID;
    }

    public static String getFNPTag() {
        return PTAG;
    }

    public static String getRawFNPid() {
        return PID;
    }

    public static String getRawFNPTag() {
        return PTAG;
    }

    public static String getSYChannel() {
        return "0";
    }
}
