/*
 * Image message body that, after JSON parsing, fills in the download URL from the upload fields
 * when none is given.
 */
package com.lanvelor.fnsdk.chat.entity;

import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsgBody;

import org.json.JSONObject;

/** 图片消息体 */
public class FNMsgBodyImage extends FNMsgBody {
    public String path;         // 本地大图
    public String thumbPath;    // 本地缩略图
    public String thumb;        // 上传返回
    public String thumbCdn;
    public String thumbUrl;     // 下载地址
    public int downloadStatus;
    public int thumbDownloadStatus;

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        // A non-blank thumbUrl is kept. Otherwise thumbCdn is preferred, and thumb is the last
        // fallback, which may itself be blank.
        if (isBlank(thumbUrl)) {
            thumbUrl = isBlank(thumbCdn) ? thumb : thumbCdn;
        }
    }
}
