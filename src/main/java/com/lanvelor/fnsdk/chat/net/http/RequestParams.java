/*
 * Collects string request parameters in insertion order and encodes them as a form query string.
 */
package com.lanvelor.fnsdk.chat.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 按加入顺序保存的请求参数 */
public class RequestParams {
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // Putting a key that already exists replaces its value but keeps its first position, as
        // LinkedHashMap does.
        params.put(key, value);
    }

    /** k1=v1&k2=v2, UTF-8 url 编码, null 值作空串 */
    String encode() {
        // For example, a=\"x y\" then b=null encodes to a=x+y&b= because URLEncoder turns a space
        // into +.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch exists only to
            // satisfy the checked exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
