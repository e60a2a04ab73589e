/*
 * Unwraps the HTTP response for a photo list. A transport code of 1 and a server code of CODE_SUCC
 * lead to parsing the data as a JSON array of PhotoEntity, which reaches the caller's callback
 * with code 1. Every other path, including a JSON parse error, reports -1 with null params. A null
 * caller callback means the result is dropped.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** 相册列表: FNParams（KEY=photoList，value=List<PhotoEntity>） */
class ImageListCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;

    ImageListCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        // Code 1 only means the HTTP request itself succeeded; the body under
        // HttpClient.KEY_RESULT still carries the server's own status.
        if (code == 1) {
            FNNetManager.NetData data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            // From here on the server's message replaces the transport message, so the caller sees
            // it on both success and server failure.
            msg = data.msg;
            if (data.code == FNNetManager.NetData.CODE_SUCC) {
                try {
                    JSONArray arr = new JSONArray(data.data);
                    List<FNNetManager.PhotoEntity> list = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        FNNetManager.PhotoEntity photo = new FNNetManager.PhotoEntity();
                        photo.fromJson(arr.getJSONObject(i));
                        list.add(photo);
                    }
                    FNParams p = new FNParams();
                    p.putObj(FNNetManager.PhotoEntity.KEY, list);
                    if (callback != null) {
                        callback.callback(1, msg, p);
                    }
                    // Returning here keeps the -1 report below for error paths only.
                    return;
                } catch (JSONException e) {
                    // The parse-error note is put before the server message, and control falls
                    // through to the -1 report.
                    msg = "解析json错误\n" + msg;
                }
            }
        }
        if (callback != null) {
            callback.callback(-1, msg, null);
        }
    }
}
