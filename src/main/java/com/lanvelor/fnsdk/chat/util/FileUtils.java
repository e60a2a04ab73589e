/*
 * Decides where chat images and voice recordings are stored. init sets the root once, and getDir
 * creates any missing subdirectory under it. The create methods return fresh absolute paths whose
 * names are built from a prefix, the current time in milliseconds and a process-wide counter.
 */
package com.lanvelor.fnsdk.chat.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** 聊天文件(图片, 语音)的存放位置, 根目录在 sdk 初始化时设一次 */
public class FileUtils {
    public static final String IMAGE_DIR = "image";
    private static final String VOICE_DIR = "voice";
    private static final AtomicInteger seq = new AtomicInteger();
    private static File root;

    public static void init(Context context) {
        // getExternalFilesDir may return null when external storage is unavailable; getDir then
        // uses its fallback.
        root = context.getExternalFilesDir(null);
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 根目录下的子目录, 不存在时创建 */
    public static File getDir(String name) {
        // Without a root, either because init was not called or it returned null, files go under
        // fnchat in the public external storage directory.
        File dir = new File(root != null ? root : new File(Environment.getExternalStorageDirectory(), "fnchat"), name);
        dir.mkdirs();
        return dir;
    }

    /** 录音文件, AudioRecorder 录的是 AMR_NB */
    public static String createVoicePath() {
        return newFile(VOICE_DIR, "v", ".amr");
    }

    public static String createImagePath() {
        return newFile(IMAGE_DIR, "i", ".jpg");
    }

    /** 选中图片压缩后的副本 */
    public static String getSmallImagePath(String src) {
        return newFile(IMAGE_DIR, "s", ".jpg");
    }

    /** a/b.jpg 的缩略图为 a/b_thumb.jpg */
    public static String getThumbImagePath(String img) {
        int dot = img.lastIndexOf('.');
        // For example, /a/b.jpg gives /a/b_thumb.jpg, while /a.b/c has its dot before the last
        // slash and gives /a.b/c_thumb.
        return dot > img.lastIndexOf('/') ? img.substring(0, dot) + "_thumb" + img.substring(dot) : img + "_thumb";
    }

    private static String newFile(String dir, String prefix, String ext) {
        // The counter keeps two names made in the same millisecond distinct, giving names such as
        // v<millis>_3.amr.
        return new File(getDir(dir), prefix + System.currentTimeMillis() + "_" + seq.incrementAndGet() + ext).getAbsolutePath();
    }
}
