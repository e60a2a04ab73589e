/*
 * Holds the command items carried by one MQTT message. The String constructor parses incoming JSON
 * into PayLoadItem objects. The int constructor makes n empty items for a sender to fill. getBytes
 * serializes the items back into a UTF-8 JSON array.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** mqtt 消息体: [{"code":N,"data":{...}}, ...], 也接受单个 {"code":N,"data":{...}} */
class PayLoad {
    List<PayLoadItem> items = new ArrayList<>();

    PayLoad() {
    }

    PayLoad(int n) {
        for (int i = 0; i < n; i++) {
            items.add(new PayLoadItem());
        }
    }

    PayLoad(String json) {
        try {
            String s = json.trim();
            // A single object is wrapped in a one-element array, so both input forms share the
            // loop below.
            JSONArray arr = s.startsWith("[") ? new JSONArray(s) : new JSONArray().put(new JSONObject(s));
            for (int i = 0; i < arr.length(); i++) {
                PayLoadItem item = new PayLoadItem();
                item.fromJson(arr.getJSONObject(i));
                items.add(item);
            }
        } catch (JSONException e) {
            // On a parse error, items parsed before the failure stay in the list and the rest are
            // dropped; no exception reaches the caller.
            Logger.error("bad payload: " + json);
        }
    }

    byte[] getBytes() {
        JSONArray arr = new JSONArray();
        for (PayLoadItem item : items) {
            arr.put(item.toJsonObject());
        }
        // The output is always an array, even for one item or none; an empty list gives [].
        return arr.toString().getBytes(StandardCharsets.UTF_8);
    }
}
