package com.mobile.webzhuan.bean;

import cn.bmob.v3.BmobObject;

/**
 * Maps a device's imei to its share code.
 */
public class ShareUser extends BmobObject {

    private String imei;
    /**
     * A primitive long, so an unset value reads as 0.
     */
    private long shareCode;

    public long getShareCode() {
        return shareCode;
    }
}
