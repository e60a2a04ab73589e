/*
 * Adapter for an album's thumbnail grid. When the album belongs to the viewer, one extra leading
 * cell holds the add-photo button, and every position is shifted by addCount to reach the photo
 * list. Photo cells are FNThumbPhotoListItem views that show the image and its review status. The
 * adapter handles its own cell clicks and passes them to a PhotoListener.
 */
package com.lanvelor.fnsdk.chat.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.ui.widget.FNThumbPhotoListItem;
import com.lanvelor.fnsdk.chat.ui.widget.FNThumbPhotoListItem.FNImageCheckStatus;

import java.util.List;

/** 相册缩略图列表, 自己的相册第一格是添加照片的按钮 */
public class PhotoAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private final List list;
    /**
     * 1 when the album is the viewer's own (reserving cell 0 for the add button), 0 otherwise;
     * every position-to-index mapping subtracts it.
     */
    private final int addCount;
    private final PhotoListener listener;

    public PhotoAdapter(Context context, List list, boolean isSelf, PhotoListener listener) {
        this.context = context;
        this.list = list;
        this.addCount = isSelf ? 1 : 0;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // For example, 5 photos in the viewer's own album give 6 cells.
        return list.size() + addCount;
    }

    @Override
    public Object getItem(int position) {
        // With addCount 1, position 0 is the button (null) and position 3 is list index 2.
        return position < addCount ? null : list.get(position - addCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate types keep a recycled add button from being cast to a photo item, and the
        // reverse.
        return position < addCount ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < addCount) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fnchat_photo_add_btn, parent, false);
                // The click listener is set once, on inflation, because the button view is only
                // ever reused as the button.
                convertView.setOnClickListener(this);
            }
            return convertView;
        }
        FNThumbPhotoListItem item = convertView != null ? (FNThumbPhotoListItem) convertView : new FNThumbPhotoListItem(context);
        FNNetManager.PhotoEntity photo = (FNNetManager.PhotoEntity) getItem(position);
        item.setImageUrl(photo.img_url);
        // Status 1 is succeed, 0 is processing, and any other value shows as failed.
        item.setCheckStatus(photo.status == 1 ? FNImageCheckStatus.succeed
                : photo.status == 0 ? FNImageCheckStatus.processing : FNImageCheckStatus.failed);
        // Stores the list index, not the adapter position, so onClick can read the photo directly.
        item.setTag(position - addCount);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        // Any view that is not a photo item is taken to be the add button.
        if (v instanceof FNThumbPhotoListItem) {
            int index = (Integer) v.getTag();
            listener.onPhotoClick((FNNetManager.PhotoEntity) list.get(index), index);
        } else {
            listener.onAddPhotoClick();
        }
    }
}
