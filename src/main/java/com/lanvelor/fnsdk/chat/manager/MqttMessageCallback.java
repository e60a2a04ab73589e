/*
 * Receives MQTT client events for FNMQTTManager. Incoming messages go straight to dispatchPayload.
 * A lost connection marks the manager idle and, unless the user was kicked, schedules a reconnect
 * on the main thread five seconds later. The object serves as its own Runnable for that delayed
 * reconnect.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.chat.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/** mqtt 消息交给 FNMQTTManager 分发; 连接断开后(未被踢)稍后重连 */
class MqttMessageCallback implements MqttCallback, Runnable {
    final FNMQTTManager manager;

    MqttMessageCallback(FNMQTTManager manager) {
        this.manager = manager;
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logger.log("mqtt connection lost: " + cause);
        // The state is reset before any retry, so the manager reads as idle during the wait.
        manager.loginState = manager.STATE_IDLE;
        // 主动断开时 cause 为 null
        if (cause != null && !manager.kicked) {
            new Handler(Looper.getMainLooper()).postDelayed(this, 5000);
        }
    }

    @Override
    public void run() {
        // kicked is checked again because it may have been set during the five-second wait.
        if (!manager.kicked) {
            manager.reconnect();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Only the topic and the raw payload bytes are passed on; no other field of the message is
        // used.
        manager.dispatchPayload(topic, message.getPayload());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
