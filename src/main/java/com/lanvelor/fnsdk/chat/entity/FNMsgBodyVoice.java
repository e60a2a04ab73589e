/*
 * Voice message body that, after parsing, derives url from the upload fields when it is blank.
 */
package com.lanvelor.fnsdk.chat.entity;

import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsgBody;

import org.json.JSONObject;

/** 语音消息体 */
public class FNMsgBodyVoice extends FNMsgBody {
    public String path;     // 本地文件
    public String url;      // 下载地址
    public String voice;    // 上传返回
    public String voiceCdn;
    public int length;      // 秒

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        // Order of preference: url as given, then voiceCdn, then voice.
        if (isBlank(url)) {
            url = isBlank(voiceCdn) ? voice : voiceCdn;
        }
    }
}
