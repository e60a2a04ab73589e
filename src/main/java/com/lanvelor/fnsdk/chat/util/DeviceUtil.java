/*
 * Gives a device identifier: the system ANDROID_ID when it is present, otherwise a random UUID
 * created once and stored in app-private SharedPreferences, so later calls return the same value.
 */
package com.lanvelor.fnsdk.chat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /** ANDROID_ID, 取不到时用保存下来的随机 uuid */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences sp = context.getSharedPreferences("fnchat_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
