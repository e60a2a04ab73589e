/*
 * Shows a user's photos as a paged list beside a detail pane, and lets the user add a photo by
 * picking from the gallery, cropping, compressing and uploading it. The constructor inflates the
 * layout, decides whether the profile belongs to the signed-in user, and requests page 1. The
 * callbacks and listeners built here each receive this view. Adding a photo runs pickImage, then
 * onActivityResult for the gallery request, cropImage, onActivityResult for the crop request,
 * handlePickedImage and compressAndUpload. The host Activity must forward its onActivityResult
 * here, because the requests are started on that Activity.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnchat.xlist.view.XListView;
import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.PhotoAdapter;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.PhotoListener;
import com.lanvelor.fnsdk.chat.util.FileUtils;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.util.ImageCompressor;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FNUserHomePagePhoto extends RelativeLayout {

    XListView photoList;
    PhotoAdapter photoAdapter;
    private FNNetManager.PhotoEntity currentPhoto;
    /**
     * Raw list of photo entries; refreshDetail casts its entries to FNNetManager.PhotoEntity.
     * setupList hands this same list object to the adapter. The field initializer runs before the
     * constructor body, so the list exists when initView starts loading.
     */
    List photos = new ArrayList();

    private boolean isSelf = false;
    /**
     * Page number of the last list request. loadFirstPage resets it to 1, and loadNextPage
     * increments it before asking, so the first loadNextPage after a reset requests page 2.
     */
    private int pageIndex = 1;

    public FNUserHomePagePhoto(Context context, String userId) {
        super(context);
        this.userId = userId;
        initView(context);
    }

    private Activity getActivity() {
        // The view must be built with an Activity context, or this cast throws ClassCastException
        // when picking, cropping or showing a toast.
        return (Activity) getContext();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fnchat_user_home_page_photo, this);
        titleView = (TextView) findViewById(R.id.fnchat_user_home_page_photo_right_tv_title);
        photoList = (XListView) findViewById(R.id.fnchat_user_home_page_photo_xlistview);
        photoFrame = (FrameLayout) findViewById(R.id.fnchat_user_home_photo_left_frame);

        // Calls equals on userId, so the constructor's userId must not be null.
        if (userId.equals(UserManager.getInstance().getUserInfo().uuid)) {
            isSelf = true;
            titleView.setText("我的照片");
        } else {
            isSelf = false;
            titleView.setText("照片");
        }

        photoListener = new PhotoClickHandler(this);

        loadFirstPage();
    }

    private void compressAndUpload(String picPath) {
        // Writes the compressed copy to a separate small-image path and leaves the picked file in
        // place; the log records the elapsed time and both file sizes.
        String imagePath = FileUtils.getSmallImagePath(picPath);

        long begtime = System.currentTimeMillis();
        ImageCompressor.compress(picPath, imagePath, ChatConfig.IMAGE_COMPRESS_SIZE);
        Logger.log("process img "
                + (System.currentTimeMillis() - begtime) + "ms, "
                + new File(imagePath).length() + "B -> "
                + new File(picPath).length() + "B");

        HttpClient.uploadImage(getContext(), imagePath, new PhotoUploadCallback(this));
    }

    protected void handlePickedImage(Uri selectImage) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Resolves a content URI to a file path through the MediaStore DATA column.
        Cursor cursor = getActivity().getContentResolver().query(selectImage, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // An empty cursor or a missing column gives null, and null and the literal text "null"
            // both lead to the toast instead of an upload.
            String picPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            if (picPath == null || picPath.equals("null")) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                compressAndUpload(picPath);
            }
        } else {
            // With no cursor, the URI's own path is treated as a file path, which only works for
            // file URIs.
            File file = new File(selectImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            compressAndUpload(file.getAbsolutePath());
        }
    }

    final void setupList() {
        // Each call builds a new adapter over the shared photos list. Pull-to-refresh is off
        // because reloading starts from loadFirstPage, while loading more at the bottom stays on.
        photoAdapter = null;
        photoAdapter = new PhotoAdapter(getContext(), photos, isSelf, photoListener);
        photoList.setPullRefreshEnable(false);
        photoList.setPullLoadEnable(true);
        photoList.setAdapter(photoAdapter);
        photoList.setXListViewListener(new PhotoListLoadListener(this));
    }

    FNPhotoDetail detailView = null;
    private String userId;

    private File cameraFile;

    private FrameLayout photoFrame;

    private TextView titleView;

    private PhotoListener photoListener;
    /**
     * The request codes must stay distinct, because onActivityResult tells the results apart by
     * them.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1002;// 相册
    private static final int PHOTO_REQUEST_CUT = 1003;// 结果

    private void cropImage(Uri uri) {
        // Asks the system crop activity for a square 960 by 960 result. It returns under
        // PHOTO_REQUEST_CUT, and its data URI goes to handlePickedImage.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 960);
        intent.putExtra("outputY", 960);
        intent.putExtra("scale", true);

        getActivity().startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    final void refreshDetail() {
        // The detail view is created once and reused on later refreshes.
        if (detailView == null) {
            detailView = new UserPhotoDetail(this, getContext(), userId);
        }

        if (photos != null && photos.size() > 0) {
            currentPhoto = (FNNetManager.PhotoEntity) photos.get(0);
            // Shows the first photo as position 1 of the list size; for example, 12 loaded photos
            // give (first, 1, 12).
            detailView.setData(currentPhoto, 1, photos.size());
        } else {
            detailView.setNullData();
        }

        // Clearing the frame first matters because adding a view that already has a parent throws
        // IllegalStateException, and detailView is already in this frame after the first refresh.
        photoFrame.removeAllViews();
        photoFrame.addView(detailView);
    }

    final void loadFirstPage() {
        pageIndex = 1;
        // Turns load-more back on when the list starts over from page 1.
        photoList.setPullLoadEnable(true);
        FNNetManager.getInstance().getImageList(getContext(), userId, 1, new PhotoFirstPageCallback(this));
    }

    final void loadNextPage() {
        pageIndex++;
        FNNetManager.getInstance().getImageList(getContext(), userId, pageIndex, new PhotoNextPageCallback(this));
    }

    final void pickImage() {
        Intent intent;
        // Below API 19 the picker uses ACTION_GET_CONTENT for any image type; from 19 on it picks
        // from the external MediaStore images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private static final int PHOTO_REQUEST_CAMERA = 1001;// 拍照

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only a null data intent stops the gallery and crop branches.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    handlePickedImage(data.getData());
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // The camera branch ignores data and crops whatever file cameraFile names.
                cropImage(Uri.fromFile(cameraFile));
                break;
            default:
                break;
        }
    }
}
