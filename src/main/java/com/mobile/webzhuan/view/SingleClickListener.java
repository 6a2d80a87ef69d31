package com.mobile.webzhuan.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个监听器在间隔内的再次点击被忽略
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    // Per listener, so quick clicks on different views all pass; the first click always passes.
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or let through
        // clicks.
        long now = SystemClock.elapsedRealtime();
        // A click exactly 500 ms later passes; only accepted clicks move the window.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
