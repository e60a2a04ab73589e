// Stand-in for the Fengniao/4399 platform SDK's SsjjFNListener: the answer to an invoke.
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
