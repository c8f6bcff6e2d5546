package stubs.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in support, part of no library: the one setting that sends every request of the HTTP stand-ins
 * (com.ab, OkGo, OkHttpUtils) to the backend replacement on this machine. When the system property
 * {@value #PROPERTY} holds a base address (e.g. http://127.0.0.1:8080), each request keeps its path and
 * query and goes there instead of the host the app names. Unset, requests go where the app sends them.
 */
public final class BackendRoute implements Interceptor {

	public static final String PROPERTY = "obbezo.backend";

	public static HttpUrl route(HttpUrl url) {
		String base = System.getProperty(PROPERTY);
		if (base == null || base.isEmpty()) {
			return url;
		}
		HttpUrl target = HttpUrl.get(base);
		return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		return chain.proceed(request.newBuilder().url(route(request.url())).build());
	}
}
