/*
 * Implements sharing for the game. When the 4399 share API is supported, it shares to a WeChat
 * friend or the timeline and reports the result back to Unity. Otherwise, and for photo and text
 * shares, it opens the system share chooser. It also draws a result card image for sharing.
 * initShareData must run before the card is drawn, or the role and server lines show empty
 * strings.
 */
package com.prinelin.union;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享：4399分享（微信好友/朋友圈）、系统分享、战绩分享图
 */
public class SdkShare extends Sdk {
    /** 战绩分享图的大小 */
    static final int CARD_W = 1280;
    /**
     * The card is a fixed 1280x720 canvas, and every drawing coordinate below is in its pixels.
     */
    static final int CARD_H = 720;

    /**
     * Only these three values from initShareData are kept, and only the card drawing reads them.
     */
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";

    public SdkShare(Context context) {
        super(context);
        TAG = "SDK_Share";
    }

    public void initShareData(String share_userId, String share_roleId, String share_roleName, String share_roleLevel,
        String share_channelId, String share_serverId) {
        // The user, role and channel ids are accepted but not stored.
        roleName = share_roleName;
        roleLevel = share_roleLevel;
        serverId = share_serverId;
    }

    /** shareScene 1 分享到朋友圈，其他分享给微信好友；结果发给游戏 shareBack("code,msg") */
    public void share(String title, String desc, String link, String thumbPath, String uid, String roleId,
        String roleName, String serverId, String shareScene, String shareAction, String shareText) {
        log("share uid:" + uid + ",roleId:" + roleId + ",serverId:" + serverId + ",action:" + shareAction);
        // Without 4399 share support, the system chooser is used instead. It gets shareText if
        // set, otherwise "title desc link" joined by spaces, and thumbPath as the image.
        if (!SsjjFNSpecial.getInstance().isSurportApi(SpecialApi4399.API_4399Share)) {
            sendBySystem(TextUtils.isEmpty(shareText) ? title + " " + desc + " " + link : shareText, thumbPath);
            return;
        }
        // Only the string "1" selects the timeline; any other value, null included, shares to a
        // friend.
        String type = "1".equals(shareScene) ? SpecialApi4399.ShareItem.TYPE_WX_TIME_LINE
                : SpecialApi4399.ShareItem.TYPE_WX_FRIEND;
        SpecialApi4399.ShareItem item = new SpecialApi4399.ShareItem(title, desc, link, thumbPath);
        SpecialApi4399.share(UnityPlayer.currentActivity, item, type, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                log("share code=" + code + ",msg=" + msg);
                // Sends the result to the Unity object "driver" as code and msg joined by one
                // comma; msg is appended as is.
                UnityPlayer.UnitySendMessage("driver", "shareBack", code + "," + msg);
            }
        });
    }

    public void sharePhoto(String share_filename, String share_userId, String share_roleId, String share_roleName,
        String share_roleLevel, String share_serverId, String share_extraInfo) {
        // Only the file name is used; the other parameters are ignored.
        sendBySystem(null, share_filename);
    }

    public void shareText(String share_text, String share_userId, String share_roleId, String share_roleName,
        String share_server, String share_serverId, String share_extraInfo) {
        sendBySystem(share_text, null);
    }

    /** 系统分享 */
    private void sendBySystem(String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A non-empty image path makes this an image share with a file URI stream; text is still
        // attached as EXTRA_TEXT when non-null.
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public void makeSharePhoto(String share_filePath, String share_kill, String share_rank, String share_type,
        String share_hero, String share_rank_str, String share_rank_b, String share_win_kill, String share_avatar_url) {
        // Each older variant forwards to the next with null for the newer arguments, so the
        // device-code and new-rank lines are left off the card.
        makeSharePhotoV2(share_filePath, share_kill, share_rank, share_type, share_hero, share_rank_str, share_rank_b,
                share_win_kill, share_avatar_url, null);
    }

    public void makeSharePhotoV2(String share_filePath, String share_kill, String share_rank, String share_type,
        String share_hero, String share_rank_str, String share_rank_b, String share_win_kill, String share_avatar_url,
        String shareImei) {
        makeSharePhotoV3(share_filePath, share_kill, share_rank, share_type, share_hero, share_rank_str, share_rank_b,
                share_win_kill, share_avatar_url, shareImei, null, null);
    }

    /** 画战绩分享图(PNG)到 share_filePath；图片素材为空白占位 */
    public void makeSharePhotoV3(String share_filePath, String share_kill, String share_rank, String share_type,
        String share_hero, String share_rank_str, String share_rank_b, String share_win_kill, String share_avatar_url,
        String shareImei, String share_new_rank, String share_new_kill) {
        // Draws the card top to bottom: background, a 160-pixel avatar square, hero and rank-badge
        // placeholder blocks, and then text lines at x=260. share_rank_b isn't drawn.
        Bitmap card = Bitmap.createBitmap(CARD_W, CARD_H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.rgb(28, 32, 48));
        Paint art = new Paint();
        art.setColor(Color.rgb(60, 66, 90));
        Rect avatarRect = new Rect(60, 60, 220, 220);
        Bitmap avatar = loadAvatar(share_avatar_url);
        if (avatar != null) {
            // The avatar is stretched to fill the 160x160 square whatever its own size.
            canvas.drawBitmap(avatar, null, avatarRect, null);
        } else {
            canvas.drawRect(avatarRect, art);
        }
        canvas.drawRect(760, 60, 1220, 520, art); //英雄
        canvas.drawRect(60, 440, 220, 600, art); //段位徽章 share_rank_b

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(40);
        canvas.drawText(roleName + "  Lv." + roleLevel, 260, 120, text);
        canvas.drawText("服务器 " + serverId, 260, 190, text);
        canvas.drawText("第 " + share_rank + " 名    击杀 " + share_kill, 260, 290, text);
        canvas.drawText("模式 " + share_type + "    英雄 " + share_hero, 260, 360, text);
        canvas.drawText("胜利击杀 " + share_win_kill, 260, 430, text);
        canvas.drawText("段位 " + share_rank_str, 260, 530, text);
        // Only share_new_rank decides whether this line appears; share_new_kill is printed beside
        // it.
        if (share_new_rank != null) {
            canvas.drawText("新排名 " + share_new_rank + "    新击杀 " + share_new_kill, 260, 600, text);
        }
        if (shareImei != null) {
            text.setTextSize(28);
            canvas.drawText("设备码 " + shareImei, 60, 680, text);
        }

        try (FileOutputStream out = new FileOutputStream(share_filePath)) {
            // The quality argument is ignored for PNG. A failure to open or write the file is only
            // logged, and no result is returned to the caller.
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            log("makeSharePhoto 失败:" + e);
        }
        // The card is recycled whether or not saving worked, since it is used only within this
        // method.
        card.recycle();
    }

    /** 头像；取不到时为空白占位 */
    private Bitmap loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Picasso's get() loads synchronously, so the calling thread waits for the download.
            // Any failure is logged and gives null, which draws the placeholder square.
            return Picasso.with(mContext).load(url).get();
        } catch (Exception e) {
            log("头像加载失败:" + e);
            return null;
        }
    }

    public void exit() {
        // Releases FNShare against whichever Unity activity is current at exit.
        FNShare.getInstance().release(UnityPlayer.currentActivity);
    }
}
