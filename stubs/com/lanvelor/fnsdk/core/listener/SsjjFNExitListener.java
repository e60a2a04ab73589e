// Stand-in for the Fengniao/4399 platform SDK's SsjjFNExitListener.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
