/*
 * Builds the image-cache key for a user's avatar by prefixing the uid with head_.
 */
package com.lanvelor.fnsdk.chat.util;

/** 图片缓存的键 */
public class CacheKeys {

    public static String getHeadImageKey(String uid) {
        return "head_" + uid;
    }
}
