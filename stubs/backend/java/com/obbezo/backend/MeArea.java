package com.obbezo.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Me tab and messages: log out (0007), a user's profile with balances, unread mark and the 乐豆 price (0008), the
 * user's messages by page (0009) and one message, which is then read (0010). Seed keys: "messages" (every user
 * gets them; read state is kept per user); the price is RechargeArea's "rechargeRate" (1 when absent).
 */
public class MeArea implements Area {

	static final int PAGE_SIZE = 10;

	@Override
	public void register(Backend backend, Map<String, Handler> codes) {
		State state = new State(backend);
		codes.put("0007", state::logout);
		codes.put("0008", state::profile);
		codes.put("0009", state::messages);
		codes.put("0010", state::message);
	}

	private static class State {
		private final Backend backend;
		private final JSONArray messages;
		private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();

		State(Backend backend) {
			this.backend = backend;
			messages = backend.seedArray("messages");
		}

		private Set<String> readBy(Users.User user) {
			return read.computeIfAbsent(user.id, id -> new HashSet<String>());
		}

		JSONObject logout(Request r) {
			return r.user() == null ? Reply.fail("用户不存在") : Reply.ok("已退出登录", null);
		}

		JSONObject profile(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			int unread = 0;
			for (int i = 0; i < messages.size(); i++) {
				if (!readBy(user).contains(messages.getJSONObject(i).getString("msgid"))) {
					unread++;
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("nickname", user.nickName);
			data.put("phonenum", user.phone);
			data.put("ledou", String.format("%.2f", user.ledou));
			data.put("ledian", BigDecimal.valueOf(user.ledian).stripTrailingZeros().toPlainString());
			data.put("imgurl", user.avatarUrl);
			data.put("type", unread);
			JSONObject reply = Reply.ok(data);
			JSONObject seed = backend.seed();
			reply.put("rate", seed.containsKey("rechargeRate") ? seed.getDoubleValue("rechargeRate") : 1);
			return reply;
		}

		JSONObject messages(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			int page = Math.max(1, r.getInt("currentpage", 1));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(messages.size(), page * PAGE_SIZE); i++) {
				JSONObject m = messages.getJSONObject(i);
				JSONObject row = new JSONObject(true);
				row.put("msgid", m.getString("msgid"));
				row.put("iconimgurl", backend.imageUrl("msg-" + m.getString("icon")));
				row.put("name", m.getString("name"));
				row.put("desc", m.getString("desc"));
				row.put("time", m.getString("time"));
				row.put("msgtype", readBy(user).contains(m.getString("msgid")) ? 1 : 0);
				list.add(row);
			}
			JSONObject data = new JSONObject(true);
			data.put("totalpage", (messages.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			data.put("newslist", list);
			return Reply.ok(data);
		}

		JSONObject message(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			for (int i = 0; i < messages.size(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.getString("msgid").equals(r.get("msgid"))) {
					readBy(user).add(m.getString("msgid"));
					JSONObject data = new JSONObject(true);
					data.put("content", m.getString("content"));
					data.put("sign", m.getString("sign"));
					return Reply.ok(data);
				}
			}
			return Reply.fail("消息不存在");
		}
	}
}
