/*
 * Runs HTTP requests, downloads and multipart uploads on a shared cached thread pool and delivers
 * every result on the main thread. FNCallback users get code 1 on success and -1 on failure
 * through post. Chat attachment uploads use OnDataResponseListener instead, where success is code
 * 0. The album upload signs its parameters, and the chat uploads do not. All uploads go through
 * upload, which posts the file to FNNetManager.BASE_URL plus a service path and parses the reply
 * as JSON.
 */
package com.lanvelor.fnsdk.chat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.net.http.HttpRequest;
import com.lanvelor.fnsdk.chat.net.http.NetException;
import com.lanvelor.fnsdk.chat.net.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 异步 http: 请求在工作线程执行, 结果回到主线程 */
public class HttpClient {
    /** 成功时 FNParams 中保存响应原文的键 */
    public static final String KEY_RESULT = "result";

    /**
     * Bound to the main looper, so every callback and listener runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The cached pool starts threads as needed and reuses idle ones, so concurrent requests do not
     * queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** 聊天附件上传的回调, code 0 成功, data 为 String[]{url, cdnUrl}; 失败时 data 为错误信息 */
    public interface OnDataResponseListener {
        void onResponse(int code, Object data);
    }

    /** GET url, params 为查询参数; 成功 callback(1, "", {KEY_RESULT: 响应原文}), 失败 callback(-1, 错误, null) */
    public static void send(final Context context, final String url, FNParams params, final FNCallback callback) {
        // Converted on the calling thread before queueing, so the worker thread never reads the
        // FNParams.
        final RequestParams req = toRequestParams(params);
        executor.execute(new Runnable() {
            public void run() {
                try {
                    FNParams result = new FNParams();
                    result.put(KEY_RESULT, HttpRequest.request(context, url, "GET", req));
                    post(callback, 1, "", result);
                } catch (NetException e) {
                    post(callback, -1, e.getMessage(), null);
                }
            }
        });
    }

    /**
     * The arguments are (path, url) here but (url, path) in downloadImage; both pass them to
     * download as (url, path).
     */
    public static void downloadVoice(Context context, String path, String url, FNCallback callback) {
        download(context, url, path, callback);
    }

    public static void downloadImage(Context context, String url, String path, FNCallback callback) {
        download(context, url, path, callback);
    }

    /** 上传相册照片, 带上当前用户的基本参数和签名; 回应 code 1 时 callback(1, msg, null), 否则 (-1, msg, null) */
    public static void uploadImage(final Context context, final String path, final FNCallback callback) {
        FNParams params = FNNetManager.getInstance().buildBaseParams();
        // Timestamp in whole seconds, as a string.
        String ts = System.currentTimeMillis() / 1000 + "";
        params.put("ts", ts);
        // The signature covers client, platform and server ids, uid, ts and secret joined in this
        // order; changing the order changes the signature.
        params.put("sign", SignUtil.sign(ChatConfig.clientId + ChatConfig.platformId + ChatConfig.serverId
                + params.get("uid") + ts + ChatConfig.secret));
        final RequestParams req = toRequestParams(params);
        executor.execute(new Runnable() {
            public void run() {
                try {
                    JSONObject json = upload(context, "/service/image/upload", req, path);
                    // Any reply code other than 1, including a missing one, maps to -1; the
                    // server's msg is passed in both cases.
                    post(callback, json.optInt("code") == 1 ? 1 : -1, json.optString("msg"), null);
                } catch (Exception e) {
                    // Catches every exception, including a reply that is not JSON.
                    post(callback, -1, e.getMessage(), null);
                }
            }
        });
    }

    /** 上传聊天图片 */
    public static void uploadImage(Context context, String path, OnDataResponseListener listener) {
        // Sends no extra parameters; unlike the album upload, it uses the chat endpoint and has no
        // signature.
        uploadAttachment(context, new RequestParams(), path, listener);
    }

    /** 上传语音, uuid 为发送者 */
    public static void uploadVoice(Context context, String path, String uuid, OnDataResponseListener listener) {
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        uploadAttachment(context, params, path, listener);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    private static void uploadAttachment(final Context context, final RequestParams params, final String path,
                                         final OnDataResponseListener listener) {
        executor.execute(new Runnable() {
            public void run() {
                // Stays -1 unless the reply has code 1 and a data object; success here is 0, not
                // the 1 used with FNCallback.
                int code = -1;
                Object data;
                try {
                    JSONObject json = upload(context, "/service/chat/upload", params, path);
                    JSONObject urls = json.optJSONObject("data");
                    if (json.optInt("code") == 1 && urls != null) {
                        code = 0;
                        // optString yields "" for a missing url or cdn_url.
                        data = new String[] { urls.optString("url"), urls.optString("cdn_url") };
                    } else {
                        data = json.optString("msg");
                    }
                } catch (Exception e) {
                    data = e.getMessage();
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final int c = code;
                final Object d = data;
                handler.post(new Runnable() {
                    public void run() {
                        listener.onResponse(c, d);
                    }
                });
            }
        });
    }

    private static JSONObject upload(Context context, String service, RequestParams params, String path) throws Exception {
        // Sends the file as the multipart field "file" to BASE_URL plus the service path; a reply
        // that is not JSON throws JSONException to the caller.
        return new JSONObject(HttpRequest.upload(context, FNNetManager.BASE_URL + service, params, "file", new File(path)));
    }

    private static void download(final Context context, final String url, final String path, final FNCallback callback) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    HttpRequest.download(context, url, new File(path));
                    post(callback, 1, "", null);
                } catch (NetException e) {
                    post(callback, -1, e.getMessage(), null);
                }
            }
        });
    }

    private static RequestParams toRequestParams(FNParams params) {
        RequestParams req = new RequestParams();
        if (params != null) {
            // Copies every key from the FNParams; a null FNParams yields empty RequestParams.
            for (String key : params.keys()) {
                req.put(key, params.get(key));
            }
        }
        return req;
    }

    private static void post(final FNCallback callback, final int code, final String msg, final FNParams params) {
        // A null callback drops the result, so callers may fire and forget.
        if (callback == null) return;
        handler.post(new Runnable() {
            public void run() {
                callback.callback(code, msg, params);
            }
        });
    }
}
