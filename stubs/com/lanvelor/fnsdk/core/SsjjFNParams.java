// Stand-in for the Fengniao/4399 platform SDK's SsjjFNParams: named parameters of an invoke.
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void add(String key, String value) {
        values.put(key, value);
    }

    public void addObj(String key, Object value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }
}
