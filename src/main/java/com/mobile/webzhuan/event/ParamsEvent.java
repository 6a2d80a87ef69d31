package com.mobile.webzhuan.event;

/**
 * Posted once the parameters have been read.
 */
public class ParamsEvent {
}
