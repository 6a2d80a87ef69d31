/*
 * Mutable holder for one verification step's timing and outcome: names, start and end times, two
 * durations, cache and error flags, an outer and inner code/message pair and the operator. Setters
 * fill it, clone takes a snapshot, and ReportDispatcher.dispatch reads every getter into one log
 * line.
 */
package com.mob.secverify.datatype;

/**
 * 一个验证步骤的计时记录，由 StageTimer 填写并上报
 */
public class StageRecord implements Cloneable {
    /**
     * String fields stay null until set; dispatch formats them with %s, so an unset one is logged
     * as the text "null".
     */
    private String stepName;
    private String subStepName;
    private long startTime;
    private long endTime;
    /**
     * elapsedTime and costTime are set on their own; nothing here derives them from startTime and
     * endTime.
     */
    private long elapsedTime;
    private long costTime;
    /**
     * Flags and codes start at false and 0, so an unset one is reported as false or 0.
     */
    private boolean fromCache;
    private boolean error;
    private int code;
    private int innerCode;
    private String message;
    private String innerMessage;
    private String operator;

    /**
     * A field-by-field copy, so the reported record no longer changes with the live one.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive or an immutable String, so Object.clone's shallow copy is
        // enough: setters called later on this record leave the copy unchanged, and implementing
        // Cloneable keeps super.clone from throwing.
        return super.clone();
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getSubStepName() {
        return subStepName;
    }

    public void setSubStepName(String subStepName) {
        this.subStepName = subStepName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getInnerCode() {
        return innerCode;
    }

    public void setInnerCode(int innerCode) {
        this.innerCode = innerCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInnerMessage() {
        return innerMessage;
    }

    public void setInnerMessage(String innerMessage) {
        this.innerMessage = innerMessage;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
