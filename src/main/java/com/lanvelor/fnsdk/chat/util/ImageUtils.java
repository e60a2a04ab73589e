/*
 * Turns an image file into a scaled, optionally EXIF-rotated JPEG. decode does the bounded
 * decoding and is also used by ImageCompressor; saveUpImage rotates, and save writes the result at
 * quality 90.
 */
package com.lanvelor.fnsdk.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 发送图片前生成大图和缩略图 */
public class ImageUtils {

    /** 等比缩放到 maxWidth x maxHeight 以内存为 jpeg, rotate 时按 exif 转正 */
    public static boolean saveUpImage(String src, String dst, int maxWidth, int maxHeight, boolean rotate) {
        Bitmap bm = decode(src, maxWidth, maxHeight);
        if (bm == null) return false;
        // Only saveUpImage callers passing rotate get EXIF correction; saveDownImage always passes
        // false. A missing or unreadable tag gives 0, which skips the rotation copy.
        int degree = rotate ? exifDegree(src) : 0;
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Rotating by 90 or 270 swaps width and height, so the saved image may exceed the
            // limits it was decoded to.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        return save(bm, dst, 90);
    }

    /** 缩略图 */
    public static boolean saveDownImage(String src, String dst, int width, int height) {
        return saveUpImage(src, dst, width, height, false);
    }

    /** 解码并等比缩小到 maxWidth x maxHeight 以内, 失败返回 null */
    static Bitmap decode(String src, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the header dimensions; a file BitmapFactory can't read leaves
        // them at zero or below and yields null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int sample = 1;
        // Picks the largest power-of-two sample that keeps both sides at or above the limit. For
        // 8000x6000 against 1920x1920, sample 2 leaves 4000x3000 and sample 4 would give 1500 on
        // one side, so sample stays 2.
        while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(src, opts);
        if (bm == null) return null;
        // Exact scaling finishes the job: 4000x3000 against 1920x1920 gives min(0.48, 0.64) = 0.48
        // and so 1920x1440. Images already within the limits are left unscaled, and the Math.max
        // keeps each side at least 1 pixel.
        float scale = Math.min((float) maxWidth / bm.getWidth(), (float) maxHeight / bm.getHeight());
        if (scale < 1) {
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                    Math.max(1, Math.round(bm.getHeight() * scale)), true);
        }
        return bm;
    }

    private static boolean save(Bitmap bm, String dst, int quality) {
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Returns the result of Bitmap.compress. Any IOException from opening, writing or
                // closing is logged and reported as false.
                return bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error("save image " + dst + ": " + e);
            return false;
        }
    }

    private static int exifDegree(String src) {
        try {
            // Only the three plain rotation values map to degrees; the other orientation values
            // give 0.
            switch (new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (IOException e) {
        }
        return 0;
    }
}
