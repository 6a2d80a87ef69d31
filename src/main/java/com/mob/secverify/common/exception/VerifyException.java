package com.mob.secverify.common.exception;

/**
 * A verification failure with its code, message and optional cause.
 */
public class VerifyException extends Exception {
    /**
     * Fixed at construction; the message and cause are kept by Exception itself.
     */
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public VerifyException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
