/*
 * A transparent helper activity for the game. It either opens the camera writing directly to
 * imgDir/imgName, or opens the gallery and copies the chosen image there, and then finishes in
 * every case.
 */
package com.prinelin.union;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照(type=takePhoto)或从相册选图(type=takeSave)，保存为 imgDir/imgName 后关闭；
 * 游戏在 ReceiveOnResume 时读取图片
 */
public class WebViewActivity extends Activity {
    private static final int PHOTO_REQUEST_CAMERA = 1001;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 1002;// 相册

    /**
     * Built from the extras on every creation so that a recreated activity still knows where the
     * image goes.
     */
    private File imgFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent from = getIntent();
        File dir = new File(from.getStringExtra("imgDir"));
        dir.mkdirs();
        imgFile = new File(dir, from.getStringExtra("imgName"));
        // On recreation the picker was already launched, so it isn't launched again; its result
        // arrives to the recreated instance.
        if (savedInstanceState != null) {
            return;
        }
        // Only "takePhoto" opens the camera; any other type, missing included, opens the gallery.
        if ("takePhoto".equals(from.getStringExtra("type"))) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need no copying because EXTRA_OUTPUT made the camera write imgFile
        // itself; a cancelled or failed pick copies nothing.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(imgFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // A failed copy deletes the partial file, so the game doesn't read a truncated
                // image.
                imgFile.delete();
            }
        }
        // The activity finishes on every result, including cancel, which returns control to the
        // game.
        finish();
    }
}
