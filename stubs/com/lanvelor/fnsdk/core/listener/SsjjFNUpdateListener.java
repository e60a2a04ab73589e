// Stand-in for the Fengniao/4399 platform SDK's SsjjFNUpdateListener.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUpdateListener {
    void onNotSDCard();

    void onNotNewVersion();

    void onNormalUpdateLoading();

    void onNetWorkError();

    void onForceUpdateLoading();

    void onException(String exception);

    void onCheckVersionFailure();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();
}
