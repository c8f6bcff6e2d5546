/*
 * Mirrors the 0405 claim account response: data holds the account's text fields and a list of
 * ImageBean wrappers, each carrying one image URL. Getters and setters only, with no defaults, so
 * any field missing from the response stays null.
 */
package com.obbezo.model;

import java.util.List;

/**
 * 认领账号详情（0405 返回）
 */
public class ClaimGameDetail {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String thumb;
        private String name;
        private String sell;
        private String platform;
        private String pay;
        private String server;
        private String time;
        /**
         * Amount and every other value here are strings, so numeric use needs parsing first.
         */
        private String amount;
        /**
         * Each picture is wrapped in an ImageBean, so a pager that takes plain URL strings needs
         * them mapped to imgurl first.
         */
        private List<ImageBean> image;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSell() {
            return sell;
        }

        public void setSell(String sell) {
            this.sell = sell;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<ImageBean> getImage() {
            return image;
        }

        public void setImage(List<ImageBean> image) {
            this.image = image;
        }

        /**
         * Wraps the single imgurl field of one image entry.
         */
        public static class ImageBean {
            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }
    }
}
