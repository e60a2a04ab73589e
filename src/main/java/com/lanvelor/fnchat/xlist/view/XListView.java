/*
 * ListView with a load-more footer, which is added once in the constructor and hidden until
 * setPullLoadEnable(true). onTouchEvent measures the upward drag from the touch-down point while
 * the last row is visible. Past 50 px it shows the ready hint, and on release it calls
 * startLoadMore, which the footer click also uses. pullLoading blocks further loads until
 * stopLoadMore or setPullLoadEnable resets it.
 */
package com.lanvelor.fnchat.xlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;

/** 可加载更多的 ListView: 底部 xlistview_footer, 在列表底部上拉松开或点击底部时加载下一页 (没有下拉刷新的头部) */
public class XListView extends ListView {
    private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过 50px 松开时加载

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listViewListener;
    private View footerContent;
    private View footerProgress;
    private TextView footerHint;
    private boolean enablePullLoad;
    private boolean pullLoading;
    /**
     * -1 means no touch start has been recorded yet.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as non-selectable, so the footer row cannot be selected as a list item.
        addFooterView(footer, null, false);
        // Starts with loading disabled and the footer content hidden.
        setPullLoadEnable(false);
    }

    /** 没有下拉刷新的头部, 只能关闭 */
    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Also clears any load in progress, without calling the listener.
        pullLoading = false;
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterReady(false);
    }

    public void setXListViewListener(IXListViewListener l) {
        listViewListener = l;
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            setFooterReady(false);
        }
    }

    private void setFooterReady(boolean ready) {
        // The progress bar shows only while loading, and the hint shows otherwise; ready chooses
        // the hint text.
        footerProgress.setVisibility(pullLoading ? View.VISIBLE : View.INVISIBLE);
        footerHint.setVisibility(pullLoading ? View.INVISIBLE : View.VISIBLE);
        footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        // Ignores calls while disabled or already loading, so a footer click during a
        // drag-triggered load does nothing.
        if (!enablePullLoad || pullLoading) return;
        pullLoading = true;
        setFooterReady(false);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The start point is set on touch-down, or on the first event if no down was seen. Move
        // events never update it, so the distance is always measured from where the finger went
        // down.
        if (lastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        // getCount includes the footer row, so this checks that the footer is on screen. Example:
        // down at 800 px and now at 740 px gives 60 > 50, so the hint turns to ready.
        boolean pulled = enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
                && lastY - ev.getRawY() > PULL_LOAD_MORE_DELTA;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (enablePullLoad && !pullLoading) setFooterReady(pulled);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            // A cancel resets the hint but never starts a load.
            if (pulled && ev.getAction() == MotionEvent.ACTION_UP) {
                startLoadMore();
            } else if (enablePullLoad && !pullLoading) {
                setFooterReady(false);
            }
        }
        return super.onTouchEvent(ev);
    }
}
