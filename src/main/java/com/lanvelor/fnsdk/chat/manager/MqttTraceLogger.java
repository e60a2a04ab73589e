/*
 * Writes the trace output of the Paho Android MQTT service to Logger, joining tag and message with
 * a space. Debug lines go to the normal log, and errors and exceptions go to the error log.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.util.Logger;

import org.eclipse.paho.android.service.MqttTraceHandler;

/** mqtt 服务的调试信息写入日志 */
class MqttTraceLogger implements MqttTraceHandler {
    final FNMQTTManager manager;

    MqttTraceLogger(FNMQTTManager manager) {
        this.manager = manager;
    }

    @Override
    public void traceDebug(String tag, String message) {
        Logger.log(tag + " " + message);
    }

    @Override
    public void traceError(String tag, String message) {
        Logger.error(tag + " " + message);
    }

    @Override
    public void traceException(String tag, String message, Exception e) {
        // The exception is appended through its toString, so the log gets its class and message
        // but no stack trace.
        Logger.error(tag + " " + message + " " + e);
    }
}
