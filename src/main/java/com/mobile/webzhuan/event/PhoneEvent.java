package com.mobile.webzhuan.event;

/**
 * Phone number results: type -1 when the number is already taken by another user.
 */
public class PhoneEvent {

    private int type;
    private String phone;

    /**
     * Both values are stored as passed; phone is not checked here.
     */
    public PhoneEvent(int type, String phone) {
        this.type = type;
        this.phone = phone;
    }
}
