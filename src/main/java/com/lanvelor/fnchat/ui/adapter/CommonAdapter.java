/*
 * Base list adapter that inflates the row layout only when no recycled view is available and
 * leaves filling the row to subclasses through convert. The list is held by reference, not copied.
 */
package com.lanvelor.fnchat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器: 每行由 layoutId 生成, 子类在 convert 中填充 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> dataList;
	private int layoutId;

	public CommonAdapter(Context context, int layoutId, List<T> dataList) {
		this.context = context;
		this.layoutId = layoutId;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent to get its layout params, but not attached; the list
			// attaches it.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Runs for new and recycled rows alike, so convert must set every view it uses, or a row
		// keeps values from its previous item.
		convert(convertView, getItem(position), position);
		return convertView;
	}

	public abstract void convert(View row, T item, int position);
}
