package com.obbezo.backend;

import com.alibaba.fastjson.JSONObject;

/** Answers one request code with the whole JSON reply. */
public interface Handler {

	JSONObject handle(Request request);
}
