package com.obbezo.backend;

import java.util.Map;

/** One part of the backend replacement: registers the request codes (yunyoutype, or an upload path) it answers. */
public interface Area {

	void register(Backend backend, Map<String, Handler> codes);
}
