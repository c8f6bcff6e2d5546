/*
 * Response shape for a trade-detail list: status, message, user id, payment-password flag, and a
 * data object holding a list of trade messages. Each message carries an order id, time, type,
 * password type, title, subtitle and game account.
 */
package com.obbezo.model;

import java.util.ArrayList;

public class TradeDetailListViewMoudle {
	public int status;//状态
	public String msg;
	public String userid;//用户的ID
	public int is_paypwd;//是否有支付密码
	public TradeDetail data;

	@Override
	public String toString() {
		return "TradeDetailListViewMoudle{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", userid='" + userid + '\'' +
				", is_paypwd=" + is_paypwd +
				", data=" + data +
				'}';
	}

	/**
	 * TradeDetail and TradeMessage are inner classes, so each instance needs an enclosing
	 * TradeDetailListViewMoudle.
	 */
	public class TradeDetail {
		public ArrayList<TradeMessage> productarray;

		@Override
		public String toString() {
			return "TradeDetail{" +
					"productarray=" + productarray +
					'}';
		}
	}

	public class TradeMessage {
		public String id;//订单id
		public String time;//时间
		/**
		 * type and pwdtype are int codes that read 0 when they are not set.
		 */
		public int type;//充值或礼包类型
		public int pwdtype; //密码类型
		public String title;//标题
		public String desc;//副标题
		public String gameaccount;//游戏账号

		@Override
		public String toString() {
			return "TradeMessage{" +
					"id='" + id + '\'' +
					", time='" + time + '\'' +
					", type=" + type +
					", pwdtype=" + pwdtype +
					", title='" + title + '\'' +
					", desc='" + desc + '\'' +
					", gameaccount='" + gameaccount + '\'' +
					'}';
		}
	}
}
