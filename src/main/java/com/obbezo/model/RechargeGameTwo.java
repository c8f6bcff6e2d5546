/*
 * Response shape for a recharge game list, with private fields and accessors: status, a type
 * string, message, user id, payment-password flag, a rate, and a DataBean with the remaining
 * balance and the product list. Unlike the other response models in this package, the nested
 * classes are static, so DataBean and ProductarrayBean can be created without an outer object.
 */
package com.obbezo.model;

import java.util.List;

public class RechargeGameTwo {

    private int status;

    private String yunyoutype;
    private String msg;
    private String userid;
    private int is_paypwd;
    /**
     * rate is a String, so it must be parsed before it is used in any calculation.
     */
    private String rate;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getYunyoutype() {
        return yunyoutype;
    }

    public void setYunyoutype(String yunyoutype) {
        this.yunyoutype = yunyoutype;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getIs_paypwd() {
        return is_paypwd;
    }

    public void setIs_paypwd(int is_paypwd) {
        this.is_paypwd = is_paypwd;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean holds leftmoney as text along with the product list. productarray stays null until
     * it is set, so check it before iterating.
     */
    public static class DataBean {
        private String leftmoney;
        private List<ProductarrayBean> productarray;

        public String getLeftmoney() {
            return leftmoney;
        }

        public void setLeftmoney(String leftmoney) {
            this.leftmoney = leftmoney;
        }

        public List<ProductarrayBean> getProductarray() {
            return productarray;
        }

        public void setProductarray(List<ProductarrayBean> productarray) {
            this.productarray = productarray;
        }

        /**
         * ProductarrayBean is one product with its game name, game app id and thumb value. None of
         * these fields has a default, so each starts null.
         */
        public static class ProductarrayBean {
            private String gamename;
            private String gameappid;
            private String thumb;

            public String getGamename() {
                return gamename;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getGameappid() {
                return gameappid;
            }

            public void setGameappid(String gameappid) {
                this.gameappid = gameappid;
            }
        }
    }
}
