package com.mobile.webzhuan.bean;

import cn.bmob.v3.BmobObject;

/**
 * One stat record: what happened, on which app version and device.
 */
public class UserStat extends BmobObject {

    /**
     * Set-only here; the values go out with the object.
     */
    private String explain;
    private String ver;
    private String imei;

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
