/*
 * Static entry point that passes each step record straight to the shared ReportDispatcher.
 */
package com.mob.secverify.log;

import com.mob.secverify.core.ReportDispatcher;
import com.mob.secverify.datatype.StageRecord;

/**
 * 上报步骤计时记录
 */
public class VerifyReporter {
    public static void report(StageRecord record) {
        ReportDispatcher.getInstance().dispatch(record);
    }
}
