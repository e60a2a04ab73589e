/*
 * Routes chat screen events by number: menu item ids go to the chat view given at construction,
 * and long presses and bubble taps are handled by message type. Ids and types not matched here are
 * ignored.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.ui.widget.chatrow.ChatRowVoicePlayer;

import java.io.File;

/** 聊天界面的操作: 扩展菜单(1 拍照, 2 图片), 长按复制文字, 点击看大图或播放语音 */
public class FNChatPresenter implements FNChatInputMenu.ExtendMenuItemClickListener {
    final FNChatView chatView;

    public FNChatPresenter(FNChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public void onClick(int itemId, View view) {
        if (itemId == 1) {
            chatView.takePhoto();
        } else if (itemId == 2) {
            chatView.pickImage();
        }
    }

    public void onLongPressMessage(Activity activity, FNMsg message) {
        // Only type 1 messages are copied; a long press on any other type does nothing.
        if (message.msgtype == 1) {
            chatView.clipboardManager.setText(message.body.text);
        }
    }

    public boolean onMessageBubbleClick(Activity activity, FNMsg message) {
        if (message.msgtype == 2) {
            FNMsgBodyImage body = (FNMsgBodyImage) message.body;
            // Uses the full image only when its path is set and that file exists on disk;
            // otherwise it decodes the thumbnail path.
            String path = body.path != null && new File(body.path).exists() ? body.path : body.thumbPath;
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.fnchat_show_big_image_layout);
            ImageView image = (ImageView) dialog.findViewById(R.id.fnchat_photoview_img);
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            // Tapping the full-screen image closes its dialog.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // True means the tap was handled here; only types 2 and 3 return true.
            return true;
        } else if (message.msgtype == 3) {
            // A new player is made for each tap.
            new ChatRowVoicePlayer().play(message);
            return true;
        }
        // Any other message type returns false, so the caller can tell that nothing was done.
        return false;
    }
}
