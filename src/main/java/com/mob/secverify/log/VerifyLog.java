/*
 * Writes debug lines under one Android log tag, formatting each message with String.format first.
 */
package com.mob.secverify.log;

import android.util.Log;

/**
 * 验证模块的调试日志，统一使用一个 tag
 */
public class VerifyLog {
    private static final String TAG = "SecVerify";
    private static VerifyLog instance;

    public static synchronized VerifyLog getInstance() {
        if (instance == null) {
            instance = new VerifyLog();
        }
        return instance;
    }

    /**
     * The arguments must fit the format's specifiers; a mismatch throws from String.format before
     * anything is logged.
     */
    public void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
