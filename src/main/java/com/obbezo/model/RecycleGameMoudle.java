/*
 * Response shape for a recycle request: status, message, user id, payment-password flag, and a
 * data object with its own message, the coin amount and the game account.
 */
package com.obbezo.model;

public class RecycleGameMoudle {
	public int status;//状态
	public String msg;
	public String userid;//用户的ID
	public int is_paypwd;//是否有支付密码
	public Data data;

	@Override
	public String toString() {
		return "RecycleGameMoudle{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", userid='" + userid + '\'' +
				", is_paypwd=" + is_paypwd +
				", data=" + data +
				'}';
	}
	/**
	 * Data is an inner class. It keeps money as a String, which toString prints without quotes.
	 */
	public class Data{
		public String msg;
		public String money;//充值/回收游戏币
		public String gameaccount;//游戏账号

		@Override
		public String toString() {
			return "Data{" +
					"msg='" + msg + '\'' +
					", money=" + money +
					", gameaccount='" + gameaccount + '\'' +
					'}';
		}
	}
}
