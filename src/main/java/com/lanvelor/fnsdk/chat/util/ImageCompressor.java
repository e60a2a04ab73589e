/*
 * Decodes a local image no larger than 1920 pixels per side through ImageUtils.decode. It then
 * re-encodes the image as JPEG in memory, first at lower quality and then at smaller size, until
 * it fits maxKB, and writes the last encoding to dst.
 */
package com.lanvelor.fnsdk.chat.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** 相册上传前把图片压到 maxKB 以内 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1920;

    /** 先降质量, 到 30 仍超出则逐步缩小尺寸 */
    public static boolean compress(String src, String dst, int maxKB) {
        Bitmap bm = ImageUtils.decode(src, MAX_SIDE, MAX_SIDE);
        if (bm == null) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            out.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The loop stops once the target is met or either side is under 16 pixels, so a target
            // it can't reach still ends with the smallest attempt.
            if (out.size() <= maxKB * 1024 || bm.getWidth() < 16 || bm.getHeight() < 16) break;
            // Quality goes 90, 80 down to 30, which is seven tries. After that each pass keeps
            // quality 30 and scales both sides to three quarters, for example 1920x1440 to
            // 1440x1080.
            if (quality > 30) {
                quality -= 10;
            } else {
                bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * 3 / 4, bm.getHeight() * 3 / 4, true);
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(dst);
            try {
                // The bytes from the final loop pass are written as they are, so the file is
                // exactly what passed the size check, with no second encode.
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            Logger.error("compress image " + dst + ": " + e);
            return false;
        }
    }
}
