// Stand-in for the Fengniao/4399 platform SDK's SsjjFNInitListener.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
