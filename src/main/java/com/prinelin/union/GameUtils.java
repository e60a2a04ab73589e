/*
 * Static helpers called from the game. They read memory figures, copy text to the clipboard on the
 * main thread, and show titled OK-only dialogs on the current Unity activity's UI thread.
 */
package com.prinelin.union;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

/**
 * 游戏工具：内存、剪贴板、提示框
 */
public class GameUtils {
    /**
     * Long constant so byte counts from MemoryInfo divide in long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    /** 应用可用的内存上限(MB) */
    public static int getApiMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass();
    }

    /** 系统剩余内存(MB) */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, and integer division truncates; 1,610,612,736 bytes gives 1536.
        return mi.availMem / MB;
    }

    /** 本进程占用的内存 PSS(MB) */
    public static String getProcessesMemoryInfo(Context context) {
        // Debug.getPss reports kilobytes, so dividing by 1024 gives whole megabytes, for example
        // 153600 gives "150".
        return String.valueOf(Debug.getPss() / 1024);
    }

    public static void CopyTextToPhone(final String text, final Context context) {
        // Posting to the main looper makes the call safe from the game thread, but the clip is set
        // after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }

    public static void unityBugAlert(String errInfo) {
        alert("游戏异常", errInfo);
    }

    public static void newServerNotice(String dateTime) {
        alert("新服预告", "新服开启时间：" + dateTime);
    }

    public static void maintainServerNotice(String maintainInfo) {
        alert("维护公告", maintainInfo);
    }

    public static void networkNotice(String netMsg) {
        alert("网络提示", netMsg);
    }

    private static void alert(final String title, final String msg) {
        // UnityPlayer.currentActivity is read both here and inside the runnable; the dialog
        // attaches to whichever activity is current when the runnable runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
