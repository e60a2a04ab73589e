// Stand-in for the Fengniao/4399 platform SDK's SsjjFNExitDialogListener.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();

    void onCancel();
}
