/*
 * Maps the SIM's operator code string from TelephonyManager to one of three fixed labels through
 * an exact-match switch; callers take the shared instance from getInstance and call getOperator,
 * which reads the SIM again on every call.
 */
package com.mob.secverify.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;

/**
 * 根据 SIM 卡的 MCC+MNC 判断运营商
 */
public class OperatorResolver {
    private static OperatorResolver instance;

    /**
     * Lazily creates the single instance; it is synchronized on the class so two threads cannot
     * each make one.
     */
    public static synchronized OperatorResolver getInstance() {
        if (instance == null) {
            instance = new OperatorResolver();
        }
        return instance;
    }

    /**
     * @return "CMCC", "CUCC" or "CTCC", or "" for any other or no SIM operator
     */
    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        // A null code is switched as "", which falls to default; e.g. "46002" returns "CMCC",
        // while "46010", being unlisted, returns "".
        switch (simOperator == null ? "" : simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CMCC";
            case "46001":
            case "46006":
            case "46009":
                return "CUCC";
            case "46003":
            case "46005":
            case "46011":
                return "CTCC";
            default:
                return "";
        }
    }
}
