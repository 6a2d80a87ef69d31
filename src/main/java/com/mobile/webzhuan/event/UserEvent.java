package com.mobile.webzhuan.event;

/**
 * Login and user update results: type 1 logged in, 2 user updated, -1 failed (msg says why).
 */
public class UserEvent {

    private int type;
    private String msg;

    /**
     * Only type is exposed; msg is kept but has no getter.
     */
    public UserEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }
}
