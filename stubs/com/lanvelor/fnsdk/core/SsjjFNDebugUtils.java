// Stand-in for the Fengniao/4399 platform SDK's SsjjFNDebugUtils.
package com.lanvelor.fnsdk.core;

public class SsjjFNDebugUtils {
    public static void closeDebug() {
    }
}
