package com.lanvelor.fnsdk.chat.net.http;

/** 网络请求失败: 连接/读写出错或非 2xx 响应 */
public class NetException extends Exception {

    public NetException(String msg) {
        super(msg);
    }
}
