// Stand-in for com.mob.secverify.datatype.VerifyResult of the phone sign-in service (not served here).
package com.mob.secverify.datatype;

public class VerifyResult {
    private final String opToken;
    private final String operator;
    private final String token;

    public VerifyResult(String opToken, String operator, String token) {
        this.opToken = opToken;
        this.operator = operator;
        this.token = token;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getOperator() {
        return operator;
    }

    public String getToken() {
        return token;
    }
}
