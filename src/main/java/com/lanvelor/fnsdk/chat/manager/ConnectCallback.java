/*
 * Handles the MQTT connect outcome for FNMQTTManager. On success it subscribes to the user's
 * system topic and then sends the login, choosing the message by whether the manager is
 * reconnecting. On failure it reports CODE_ERROR_CONNECT to the given callback.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/** 连上后先订阅系统主题 /sys/{uid}/r, 再登录 (重连时用上次的 token) */
class ConnectCallback implements IMqttActionListener {
    final FNMQTTManager manager;
    private final FNCallback callback;

    ConnectCallback(FNMQTTManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(IMqttToken token) {
        Logger.log("mqtt conn succ");
        manager.subscribe(manager.formatTopicWithUid(FNMQTTManager.SYS_TOPIC_SUBSCRIBE));
        if (manager.reconnecting) {
            manager.sendLogin();
        } else {
            manager.sendLoginInfo();
        }
    }

    @Override
    public void onFailure(IMqttToken token, Throwable e) {
        // A missing throwable gives just the prefix "conn fail: ".
        String msg = "conn fail: " + (e == null ? "" : e.getMessage());
        Logger.log(msg);
        if (callback != null) {
            // Only failure reports through the callback; success does not call it here.
            callback.callback(FNMQTTManager.CODE_ERROR_CONNECT, msg, null);
        }
    }
}
