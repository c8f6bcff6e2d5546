package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for AndBase's AbRequestParams: the form fields and files of one request, in the order put. */
public class AbRequestParams {

	final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}
}
