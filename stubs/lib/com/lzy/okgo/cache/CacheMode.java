package com.lzy.okgo.cache;

/** Stand-in for OkGo 2.x's cache modes: the app only asks for none. */
public enum CacheMode {
	NO_CACHE
}
