/*
 * One progress row holding the time and description set in the constructor, with no setters.
 */
package com.obbezo.bean;

/**
 * 回收进度的一条记录
 */
public class Trace {

    private String time;
    private String description;

    public Trace(String time, String description) {
        this.time = time;
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }
}
