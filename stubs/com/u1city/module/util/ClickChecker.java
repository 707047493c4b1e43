package com.u1city.module.util;

import android.os.SystemClock;

/**
 * 替代 com.u1city.module 的连击检查。
 */
public class ClickChecker {

    private static final long INTERVAL = 1000;
    private long lastClickTime;

    /**
     * 与上一次调用相隔不足一秒时为 true
     */
    public boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime > 0 && time - lastClickTime < INTERVAL;
        lastClickTime = time;
        return fast;
    }
}
