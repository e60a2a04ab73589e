/*
 * Bridges the server-address lookup to the MQTT login. A successful lookup that carries an IpInfo
 * configures and starts the connection; everything else goes to the game's listener.
 */
package com.lanvelor.fnchat.sdk.ui;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNMQTTManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;

/** 登录: getips 给出地址时连接 mqtt; mqtt 的登录结果和失败交给 FNChatListener.onLoginResult */
class LoginCallback implements FNCallback {

    @Override
    public void callback(int code, String msg, FNParams params) {
        // params may be null on failure, so the IpInfo is read only when params is present.
        FNNetManager.IpInfo ip = params == null ? null : (FNNetManager.IpInfo) params.getObj(FNNetManager.IpInfo.KEY);
        if (code == 1 && ip != null) {
            FNMQTTManager.getInstance().setServer(ip.host, ip.port, ip.token, ip.uuid);
            // connect is given this same callback, so a later call without an IpInfo ends in
            // onLoginResult instead of another connect.
            FNMQTTManager.getInstance().connect(this);
        } else if (FNChatUI.chatListener != null) {
            FNChatUI.chatListener.onLoginResult(code, msg);
        }
    }
}
