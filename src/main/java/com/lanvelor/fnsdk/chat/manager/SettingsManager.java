/*
 * Keeps chat settings in a private SharedPreferences file through one process-wide instance. init
 * must be called with a Context before any get or set, because prefs is null until then. Values
 * are Boolean or String, and the type of the default or new value decides which preference call is
 * used.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;

/** 聊天设置, 存在 SharedPreferences */
public class SettingsManager {
    private static final String KEY_NOTIFY = "notify_enabled";
    private static SettingsManager instance = new SettingsManager();
    private SharedPreferences prefs;

    public static SettingsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("fnchat_settings", Context.MODE_PRIVATE);
    }

    /** 按默认值的类型读取 (Boolean 或 String) */
    public Object getValue(String key, Object def) {
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        }
        // Any non-Boolean default is cast to String, so a default of another type throws
        // ClassCastException, while a null default reads as a String.
        return prefs.getString(key, (String) def);
    }

    /** 全局消息提醒, 默认开 */
    public boolean getNotifyEnabled() {
        return (Boolean) getValue(KEY_NOTIFY, true);
    }

    public void setValue(String key, Object value) {
        if (value instanceof Boolean) {
            // apply writes to disk in the background, but the new value can be read from prefs at
            // once.
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            prefs.edit().putString(key, (String) value).apply();
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        setValue(KEY_NOTIFY, enabled);
    }
}
