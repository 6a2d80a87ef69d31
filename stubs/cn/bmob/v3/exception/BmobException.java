// Stand-in for the cloud back end's cn.bmob.v3.exception.BmobException (not to be had here).
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
