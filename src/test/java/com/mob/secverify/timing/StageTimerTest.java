/*
 * Robolectric tests of StageTimer's report log lines. Each test drives a verification stage
 * through StageTimer or PhoneUtil, then checks that the latest "[report]" line logged under the
 * SecVerify tag contains the expected key=value fields: step names, the error flag, the outer and
 * inner codes, the operator, and the cache flag. The SIM operator and the network state are set
 * through Robolectric shadows before each stage.
 */
package com.mob.secverify.timing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.log.VerifyStage;
import com.mobile.webzhuan.AppTestBase;
import com.mobile.webzhuan.util.PhoneUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StageTimerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private void sim(String operator) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    private void noNetwork() {
        // Clears the active network, so the code under test sees no connection.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Fails unless the last report holds every given part. */
    private static void reported(String... parts) {
        // Only the last report counts. A trailing space is added so that every field, including
        // the final one, can be matched with a space on each side; this keeps code=611912 from
        // matching inside code=6119127.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SecVerify")) {
            if (item.msg.startsWith("[report]")) {
                last = item.msg + " ";
            }
        }
        for (String part : parts) {
            // The report itself is the failure message, so a failing test shows what was actually
            // logged.
            assertTrue(last, last.contains(" " + part + " "));
        }
    }

    @Test
    public void preVerifyReportsStageCodes() {
        sim("46000");
        StageTimer.getInstance().startPreVerify();
        // Ending the pre-verify stage with an error reports the raw exception code as innerCode,
        // together with an outer code of its own.
        StageTimer.getInstance().endPreVerifyStage(VerifyStage.PREVERIFY, new VerifyException(1003, "low"));
        reported("error=true", "code=6119127", "innerCode=1003", "innerMessage=low");

        // A successful pre-verify with SIM operator 46000 reports operator=CMCC and error=false.
        PhoneUtil.preVerify();
        reported("stepName=preVerify", "subStepName=preVerify", "error=false", "operator=CMCC");

        sim("");
        PhoneUtil.preVerify();
        reported("error=true", "code=6119001", "innerCode=6119001");

        // With no active network, pre-verify reports 6119102 as both the outer and the inner code.
        noNetwork();
        PhoneUtil.preVerify();
        reported("error=true", "code=6119102", "innerCode=6119102");
    }

    @Test
    public void eachStageHasItsOwnCodes() {
        StageTimer timer = StageTimer.getInstance();
        sim("46001");
        // The verify stage reports outer code 6119168 for inner code 1 while a network is present.
        timer.endVerify(new VerifyException(1, "low"));
        reported("subStepName=verify", "code=6119168", "innerCode=1");
        // The auth page result is reported under the subStepName authPageOpend, exactly as it is
        // spelled there.
        timer.recordAuthPageResult(new VerifyException(2, "low"));
        reported("subStepName=authPageOpend", "code=6119101", "innerCode=2");

        noNetwork();
        // With no network, inner code 6119500 in verify reports outer code 6119142.
        timer.endVerify(new VerifyException(6119500, "x"));
        reported("code=6119142");
        // Cache stages need a start call before the end call; their report carries
        // subStepName=cache and fromCache=true, and the same inner code gives 6119122 here.
        timer.startCacheStage(VerifyStage.PREVERIFY);
        timer.endCacheStage(VerifyStage.PREVERIFY, new VerifyException(6119500, "x"));
        reported("subStepName=cache", "fromCache=true", "code=6119122");
    }
}
