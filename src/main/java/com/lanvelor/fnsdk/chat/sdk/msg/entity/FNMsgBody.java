/*
 * Base message body that holds optional text and offers a protected blank-string test to
 * subclasses.
 */
package com.lanvelor.fnsdk.chat.sdk.msg.entity;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 消息体, 文本消息只有 text */
public class FNMsgBody extends FNParams {
    public String text;

    /** 文本消息返回文本, 其他返回 json */
    public String getBodyStr() {
        return text != null ? text : toString();
    }

    protected static boolean isBlank(String s) {
        // Whitespace-only strings count as blank; for example, \"  \" trims to length 0.
        return s == null || s.trim().length() == 0;
    }
}
