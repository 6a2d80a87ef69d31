package com.mobile.webzhuan.event;

/**
 * Posted when a WeChat login has come back.
 */
public class WXLoginEvent {
}
