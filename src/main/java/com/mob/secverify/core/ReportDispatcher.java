package com.mob.secverify.core;

import com.mob.secverify.datatype.StageRecord;
import com.mob.secverify.log.VerifyLog;

/**
 * Hands on the stage records. Their upload goes to the verification service, which is not to be
 * had here, so each record is written, all its fields, to VerifyLog instead, where it can be read.
 */
public class ReportDispatcher {
    private static ReportDispatcher instance;

    public static synchronized ReportDispatcher getInstance() {
        if (instance == null) {
            instance = new ReportDispatcher();
        }
        return instance;
    }

    public void dispatch(StageRecord r) {
        // The %d and %b specifiers need the long, int and boolean getters in this order;
        // String.format throws on a type mismatch. Null strings print as "null".
        VerifyLog.getInstance().d("[report] stepName=%s subStepName=%s startTime=%d endTime=%d elapsedTime=%d costTime=%d"
                        + " fromCache=%b error=%b code=%d innerCode=%d message=%s innerMessage=%s operator=%s",
                r.getStepName(), r.getSubStepName(), r.getStartTime(), r.getEndTime(), r.getElapsedTime(), r.getCostTime(),
                r.isFromCache(), r.isError(), r.getCode(), r.getInnerCode(), r.getMessage(), r.getInnerMessage(), r.getOperator());
    }
}
