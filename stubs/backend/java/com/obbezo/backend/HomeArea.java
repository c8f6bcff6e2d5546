package com.obbezo.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The home tab: the home page (0101: banners, function entries, week top three, daily recommendations and the
 * first page of the hot list), the next pages of the hot list (0102) and the current app version (1102, its APK
 * served with its length). Seed keys "homeBanners", "homeEntries", "homeWeekTop", "homeRecommended", "homeHot"
 * and "homeVersion"; the games they name are rows of the catalogue (seed key "games").
 */
public class HomeArea implements Area {

	static final int HOT_PAGE = 4;

	private Backend backend;

	@Override
	public void register(Backend backend, Map<String, Handler> codes) {
		HomeArea area = new HomeArea();
		area.backend = backend;
		codes.put("0101", area::home);
		codes.put("0102", area::hotPage);
		codes.put("1102", area::version);
	}

	private JSONObject game(String id) {
		for (Object game : backend.seedArray("games")) {
			if (((JSONObject) game).getString("id").equals(id)) {
				return (JSONObject) game;
			}
		}
		return new JSONObject();
	}

	/** A game row: its id, name, icon, download count and address, from the catalogue. */
	private JSONObject row(String id) {
		JSONObject game = game(id);
		JSONObject row = new JSONObject(true);
		row.put("proid", id);
		row.put("name", game.getString("name"));
		row.put("imgurl", backend.imageUrl("game" + id));
		row.put("downloads", game.getString("downloads"));
		int apk = game.getIntValue("apk");
		row.put("loadurl", apk > 0 ? backend.apkUrl("game" + id, apk) : "");
		return row;
	}

	/** A logged-in caller must be a known user; "" is a visitor. */
	private static boolean unknownUser(Request request) {
		return !request.get("userid").isEmpty() && request.user() == null;
	}

	/** 0101: the whole home page, with page 1 of the hot list. */
	private JSONObject home(Request request) {
		if (unknownUser(request)) {
			return Reply.fail("用户不存在");
		}
		JSONObject data = new JSONObject(true);
		JSONArray banners = new JSONArray();
		for (Object item : backend.seedArray("homeBanners")) {
			JSONObject seed = (JSONObject) item;
			String gameId = seed.getString("game");
			JSONObject banner = new JSONObject(true);
			banner.put("type", "0".equals(gameId) ? "2" : "1");
			banner.put("title", seed.getString("title"));
			banner.put("proid", gameId);
			banner.put("imgurl", backend.imageUrl(seed.getString("image")));
			banner.put("url", "0".equals(gameId) ? backend.imageUrl(seed.getString("page")) : "");
			banner.put("gameid", gameId);
			banners.add(banner);
		}
		data.put("bannerarray", banners);
		JSONArray entries = new JSONArray();
		for (Object item : backend.seedArray("homeEntries")) {
			JSONObject entry = new JSONObject(true);
			entry.put("imgurl", backend.imageUrl(((JSONObject) item).getString("image")));
			entry.put("name", ((JSONObject) item).getString("name"));
			entries.add(entry);
		}
		data.put("productarray", entries);
		JSONArray tops = new JSONArray();
		for (Object item : backend.seedArray("homeWeekTop")) {
			JSONObject seed = (JSONObject) item;
			JSONObject top = row(seed.getString("game"));
			top.remove("loadurl");
			top.put("recyclerate", seed.getString("recyclerate"));
			top.put("recycledesc", seed.getString("recycledesc"));
			top.put("type", game(seed.getString("game")).getString("desc1"));
			top.put("top_sort", String.valueOf(tops.size() + 1));
			tops.add(top);
		}
		data.put("toparray", tops);
		JSONArray recommended = new JSONArray();
		for (Object id : backend.seedArray("homeRecommended")) {
			JSONObject game = row((String) id);
			game.remove("downloads");
			recommended.add(game);
		}
		data.put("recommendgamearray", recommended);
		data.put("hotgamearray", hotRows(1, data));
		data.remove("totalpage");
		JSONObject reply = Reply.ok(data);
		reply.put("userid", request.get("userid"));
		return reply;
	}

	/** The hot list's page (1-based); the page count goes under "totalpage" of data. */
	private JSONArray hotRows(int page, JSONObject data) {
		List<Object> hot = backend.seedArray("homeHot");
		data.put("totalpage", (hot.size() + HOT_PAGE - 1) / HOT_PAGE);
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * HOT_PAGE; i < Math.min(hot.size(), page * HOT_PAGE); i++) {
			JSONObject seed = (JSONObject) hot.get(i);
			JSONObject game = game(seed.getString("game"));
			JSONObject row = row(seed.getString("game"));
			row.put("desc", game.getString("desc"));
			row.put("count", String.format(Locale.US, "%.1fM", game.getIntValue("apk") / 1048576.0));
			row.put("rankingtype", seed.getString("rankingtype"));
			row.put("typedesc", game.getString("desc1"));
			rows.add(row);
		}
		return rows;
	}

	/** 0102: a further page of the hot list; past the last page, no rows. */
	private JSONObject hotPage(Request request) {
		int page = request.getInt("currentpage", 0);
		if (page < 1) {
			return Reply.fail("参数错误");
		}
		JSONObject data = new JSONObject(true);
		data.put("currentpage", page);
		data.put("productarray", hotRows(page, data));
		JSONObject reply = Reply.ok(data);
		reply.put("userid", request.get("userid"));
		return reply;
	}

	/** 1102: the current version for the channel ("promotion"), its APK of that channel served with its length. */
	private JSONObject version(Request request) {
		JSONObject seed = backend.seed().getJSONObject("homeVersion");
		if (seed == null) {
			return Reply.fail("暂无版本信息");
		}
		JSONObject data = new JSONObject(true);
		for (String key : new String[] {"type", "description", "addtime", "updtime", "id", "is_version"}) {
			data.put(key, seed.getString(key));
		}
		data.put("version", seed.getIntValue("version"));
		String channel = request.get("promotion").isEmpty() ? "default" : request.get("promotion");
		data.put("download", backend.apkUrl("obbezo-" + channel + "-" + seed.getString("is_version"), seed.getIntValue("apk")));
		JSONObject reply = Reply.ok(data);
		Users.User user = request.user();
		reply.put("userid", request.get("userid"));
		reply.put("is_paypwd", user != null && user.payPassword != null ? 1 : 0);
		return reply;
	}
}
