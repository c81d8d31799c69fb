/*
 * Both checks use upTime minus downTime, so keyUp must run first. For example, down at 1000 ms and
 * up at 4500 ms gives 3500, which passes the three-second check but not the ten-second one.
 */
package com.fensazo.mgfy.utils;

import android.os.SystemClock;

/**
 * 记录按下与松开的时间，判断按了多久。
 */
public class KeyPressTimer {
    private long downTime;
    private long upTime;

    public void keyDown() {
        downTime = SystemClock.uptimeMillis();
    }

    public void keyUp() {
        upTime = SystemClock.uptimeMillis();
    }

    /**
     * 按住 10 秒或以上
     */
    public boolean isTenPress() {
        return upTime - downTime >= 10000;
    }

    /**
     * 按住 3 秒或以上
     */
    public boolean isThreePress() {
        return upTime - downTime >= 3000;
    }
}
