/*
 * Holds the 0013 progress log as LogBean entries; each has the same time and description pair as
 * Trace, so entries can be turned into timeline rows one to one.
 */
package com.obbezo.model;

import java.util.List;

/**
 * 回收进度（0013 返回的 data）
 */
public class RecycleProgress {

    private List<LogBean> log;

    public List<LogBean> getLog() {
        return log;
    }

    public void setLog(List<LogBean> log) {
        this.log = log;
    }

    public static class LogBean {
        private String time;
        private String description;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
