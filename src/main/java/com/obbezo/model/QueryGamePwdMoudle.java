/*
 * Response shape for a game-password query: status, message, user id, payment-password flag, and a
 * data object holding the password string.
 */
package com.obbezo.model;

public class QueryGamePwdMoudle {
	public int status;//状态
	public String msg;
	public String userid;//用户的ID
	public int is_paypwd;//是否有支付密码
	public GamePwd data;

	@Override
	public String toString() {
		return "QueryGamePwdMoudle{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", userid='" + userid + '\'' +
				", is_paypwd=" + is_paypwd +
				", data=" + data +
				'}';
	}

	/**
	 * GamePwd is an inner class, so it needs an outer instance to be created.
	 */
	public class GamePwd{
		public String gamepwd;//游戏密码

		@Override
		public String toString() {
			return "GamePwd{" +
					"gamepwd='" + gamepwd + '\'' +
					'}';
		}
	}
}
