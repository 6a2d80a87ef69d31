/*
 * Names the four stages of verification as enum constants.
 */
package com.mob.secverify.log;

/**
 * 验证的各个环节：初始化、预取号、取号、授权页
 */
public enum VerifyStage {
    INIT, PREVERIFY, VERIFY, AUTHPAGE
}
