/*
 * Response shape for a game-list request: status, message, user id, payment-password flag, and a
 * data object holding a list of games, each with a name and app id. The toString methods print the
 * nested values.
 */
package com.obbezo.model;

import java.util.ArrayList;

public class GetGameListMoudle {
	public int status;//状态
	public String msg;
	public String userid;//用户的ID
	public int is_paypwd;//是否有支付密码
	public GameList data;

	@Override
	public String toString() {
		return "GetGameListMoudle{" +
				"status=" + status +
				", msg='" + msg + '\'' +
				", userid='" + userid + '\'' +
				", is_paypwd=" + is_paypwd +
				", data=" + data +
				'}';
	}

	/**
	 * GameList and GameDetail are inner, not static, classes, so creating one needs an enclosing
	 * GetGameListMoudle instance.
	 */
	public class GameList {
		public ArrayList<GameDetail> productarray;

		@Override
		public String toString() {
			return "GameList{" +
					"productarray=" + productarray +
					'}';
		}
	}



	public class GameDetail {
		public String gamename;//游戏名字
		public String gameappid;//游戏的id
		@Override
		public String toString() {
			return "GameDetail{" +
					"gamename='" + gamename + '\'' +
					", gameappid='" + gameappid + '\'' +
					'}';
		}
	}
}
