/*
 * Runnable that ends a home page's like animation: it clears the animation on zanAnimLayout and
 * then hides that layout with GONE.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class ZanAnimationEndTask implements Runnable {
    final FNUserHomePageUserInfo info;

    ZanAnimationEndTask(FNUserHomePageUserInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        info.zanAnimLayout.clearAnimation();
        info.zanAnimLayout.setVisibility(View.GONE);
    }
}
