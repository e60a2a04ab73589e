/*
 * Makes blocking HTTP calls with HttpURLConnection: form GET or POST, multipart file upload, and
 * file download. Each call opens its connection through open, which sets both timeouts. The
 * response goes through body, which rejects any status outside 2xx. read then buffers the response
 * as text, or download streams it to a file. An IOException from any step is wrapped in a
 * NetException whose message is the exception's toString; a non-2xx status raises NetException
 * directly.
 */
package com.lanvelor.fnsdk.chat.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** 同步 http 请求, 须在工作线程调用 */
public class HttpRequest {
    /**
     * Milliseconds, used as both the connect timeout and the read timeout, so one stalled phase
     * can take up to 15 seconds.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Each multipart part starts with a line of two dashes and this string, and the body ends with
     * the same string followed by two dashes, as multipart/form-data requires.
     */
    private static final String BOUNDARY = "----FNChatFormBoundary";

    /** GET 时参数拼在 url 后, POST 时作为表单提交; 返回响应文本 */
    public static String request(Context context, String url, String method, RequestParams params) throws NetException {
        // A null params gives an empty query, so for GET the url is left unchanged.
        String query = params == null ? "" : params.encode();
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        try {
            HttpURLConnection conn = open(url);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Reading the response is what actually performs the request when nothing was written,
            // as with GET.
            return read(conn);
        } catch (IOException e) {
            throw new NetException(e.toString());
        }
    }

    /** multipart/form-data 上传: params 为文本段, file 放在名为 fileKey 的文件段; 返回响应文本 */
    public static String upload(Context context, String url, RequestParams params, String fileKey, File file) throws NetException {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            StringBuilder sb = new StringBuilder();
            // Writes one text part per parameter, each made of a boundary line, a
            // Content-Disposition header, a blank line and the value. A null value is sent as an
            // empty string.
            for (Map.Entry<String, String> e : params.params.entrySet()) {
                sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
                        .append("\"\r\n\r\n").append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
            }
            // The file part header is written last and left open, so the raw file bytes copied
            // after it become that part's body.
            sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName())
                    .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The text parts and the file header are written before the file is opened, so a file
            // that can't be opened fails after the output stream already exists; the connection is
            // then dropped before the exception is rethrown and wrapped.
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes("UTF-8"));
            InputStream in;
            try {
                in = new FileInputStream(file);
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // Ends the file part with CRLF, then writes the closing delimiter, which has two
            // trailing dashes.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            return read(conn);
        } catch (IOException e) {
            throw new NetException(e.toString());
        }
    }

    /** GET url, 内容存入 file; 失败时删掉不完整的文件 */
    public static void download(Context context, String url, File file) throws NetException {
        // body runs before the file is opened, so a non-2xx response throws NetException without
        // creating or touching the file. That NetException is not an IOException, so the catch
        // below does not run for it.
        try {
            InputStream in = body(open(url));
            try {
                // Creates any missing parent directories so that FileOutputStream can create the
                // file.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any read or write failure, even in the middle of the copy, deletes the partly
            // written file before the NetException is raised.
            file.delete();
            throw new NetException(e.toString());
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * Statuses 200 to 299 pass. Any other status disconnects and throws with the code and the url,
     * for example "HTTP 404 " followed by the url.
     */
    private static InputStream body(HttpURLConnection conn) throws IOException, NetException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new NetException("HTTP " + code + " " + conn.getURL());
        }
        return conn.getInputStream();
    }

    /**
     * Buffers the whole response in memory and always decodes it as UTF-8, whatever charset the
     * server declares.
     */
    private static String read(HttpURLConnection conn) throws IOException, NetException {
        InputStream in = body(conn);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * Copies in 8 KB chunks until read returns -1, writing only the n bytes each read filled.
     * Neither stream is closed here; the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
