/*
 * Loads network images into an ImageView through Picasso. An empty URL is handled before Picasso
 * is called.
 */
package com.lanvelor.fnsdk.chat.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** 网络图片加载(Picasso) */
public class ImageLoader {

    public static void load(Context context, String url, int placeholder, ImageView view) {
        // With an empty URL the placeholder is set directly; otherwise Picasso shows the
        // placeholder until the download lands.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholder).into(view);
    }

    /** cacheKey 相同的图片共用缓存, 如同一用户的头像 */
    public static void loadImage(Context context, String url, String cacheKey, ImageView view) {
        // An empty URL returns and leaves whatever the view already shows.
        if (TextUtils.isEmpty(url)) return;
        // stableKey replaces the URL as the cache key, so different URLs that share a cacheKey hit
        // the same cached entry.
        Picasso.with(context).load(url).stableKey(cacheKey).into(view);
    }
}
