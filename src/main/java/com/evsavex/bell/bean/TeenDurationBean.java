/*
 * Pairs an int duration with its display string; both are set only in the constructor, as the
 * class has no setters.
 */
package com.evsavex.bell.bean;

/**
 * <p>
 * 描述：青少年模式使用时间选择
 */
public class TeenDurationBean {
    private int duration;
    private String durationValue;

    public TeenDurationBean(int duration, String durationValue) {
        this.duration = duration;
        this.durationValue = durationValue;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationValue() {
        return durationValue;
    }
}
