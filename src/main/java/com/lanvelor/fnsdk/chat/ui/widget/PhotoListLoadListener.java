/*
 * Maps the photo list's pull-to-refresh to loading the first page again, and its load-more to
 * fetching the next page.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnchat.xlist.view.XListView;

class PhotoListLoadListener implements XListView.IXListViewListener {
    final FNUserHomePagePhoto page;

    PhotoListLoadListener(FNUserHomePagePhoto page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        page.loadNextPage();
    }
}
