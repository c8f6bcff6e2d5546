/*
 * Mirrors the 0014 card list response: data holds cardlist, and each card has an id, a money
 * amount as text, an expiry flag and a DateBean with the remaining time split into day, hour and
 * minute plus a display style flag. Public fields with getters only.
 */
package com.obbezo.bean;

import java.util.List;

/**
 * 乐点卡列表（0014）
 */
public class RechargeCard {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<CardlistBean> cardlist;

        public List<CardlistBean> getCardlist() {
            return cardlist;
        }

        public static class CardlistBean {
            public String id;
            /**
             * Kept as text, so any arithmetic must parse it first.
             */
            public String money;
            public int overtime;// 0：未过期
            public DateBean date;// 剩余时间

            public String getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public int getOvertime() {
                return overtime;
            }

            public DateBean getDate() {
                return date;
            }

            public static class DateBean {
                public int style;// 0：只显示天数
                public int day;
                public int hour;
                public int minute;

                public int getStyle() {
                    return style;
                }

                public int getDay() {
                    return day;
                }

                public int getHour() {
                    return hour;
                }

                public int getMinute() {
                    return minute;
                }
            }
        }
    }
}
