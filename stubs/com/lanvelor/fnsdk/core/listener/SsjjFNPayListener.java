// Stand-in for the Fengniao/4399 platform SDK's SsjjFNPayListener.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String errorMsg);

    void onCancel();
}
