/*
 * Extends BmobUser with device details, an invite code and a retention count. Most device fields
 * have only setters here, so the app writes them, while imei, img and code can also be read back.
 */
package com.mobile.webzhuan.bean;

import cn.bmob.v3.BmobUser;

/**
 * The app's user row: device details recorded at sign-up and refreshed at each login.
 */
public class CashPointUser extends BmobUser {

    /**
     * Stored exactly as the setters receive them; no format is checked here.
     */
    private String imei;
    private String imsi;
    private String aVer;
    private String oVer;
    private String device;
    private String net;
    private String mac;
    private String ip;
    private String img;
    // 六位邀请码
    private String code;
    // 注册到本次登录的天数
    private Integer retain;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setaVer(String aVer) {
        this.aVer = aVer;
    }

    public void setoVer(String oVer) {
        this.oVer = oVer;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Integer rather than int, so retain stays null until it is set.
     */
    public void setRetain(Integer retain) {
        this.retain = retain;
    }
}
