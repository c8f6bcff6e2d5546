package com.obbezo.backend;

import com.alibaba.fastjson.JSONObject;

/** The reply shape every screen reads: {"status":1|0,"msg":...,"data":...}. */
public final class Reply {

	private Reply() {
	}

	public static JSONObject ok(String msg, Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", 1);
		reply.put("msg", msg);
		reply.put("data", data == null ? new JSONObject() : data);
		return reply;
	}

	public static JSONObject ok(Object data) {
		return ok("成功", data);
	}

	public static JSONObject fail(String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", 0);
		reply.put("msg", msg);
		reply.put("data", new JSONObject());
		return reply;
	}
}
