package com.obbezo.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The accounts every area shares: login, profile, pay password and the two balances. */
public class Users {

	public static class User {
		public final String id;
		public String phone;
		public String password;
		public String nickName;
		public final String inviteCode;
		/** The invite code this user entered, "" while none. */
		public String invitedBy = "";
		/** The 6-digit pay password, null while none is set. */
		public String payPassword;
		public String avatarUrl = "";
		/** 乐豆 */
		public double ledou;
		/** 乐点 */
		public double ledian;

		User(String id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
			this.nickName = "玩家" + id;
			this.inviteCode = "YQ" + id;
		}
	}

	private final Map<String, User> byId = new LinkedHashMap<String, User>();
	private int nextId = 10001;

	public synchronized User create(String phone, String password) {
		User user = new User(String.valueOf(nextId++), phone, password);
		byId.put(user.id, user);
		return user;
	}

	public synchronized User byId(String id) {
		return id == null ? null : byId.get(id);
	}

	public synchronized User byPhone(String phone) {
		for (User user : byId.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User byInviteCode(String code) {
		for (User user : byId.values()) {
			if (user.inviteCode.equals(code)) {
				return user;
			}
		}
		return null;
	}

	public synchronized List<User> all() {
		return new ArrayList<User>(byId.values());
	}
}
