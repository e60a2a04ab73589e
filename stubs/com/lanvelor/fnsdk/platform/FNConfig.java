// Stand-in for the Fengniao/4399 platform SDK's FNConfig: the game's id in the platform's config.
package com.lanvelor.fnsdk.platform;

public class FNConfig {
    public static String fn_gameId = "1";
}
