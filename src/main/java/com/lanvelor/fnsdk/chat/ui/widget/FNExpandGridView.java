/*
 * A GridView that lays out all of its rows at full height instead of scrolling.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FNExpandGridView extends GridView
{
	public FNExpandGridView(Context context)
	{
		super(context);
	}

	public FNExpandGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a very large height lets every row be measured. The shift keeps the size
		// within the 30 bits a MeasureSpec allows beside its mode bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
