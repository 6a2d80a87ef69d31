// Stand-in for com.tencent.tauth.UiError of the QQ share SDK (not to be had here).
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
