package com.obbezo.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Games and gifts: the catalogue with category, keyword and paging (0201), a game's page (0202, 0203 types 0, 1
 * and 2), the gift centre (0501, 0502), taking a gift code from its stock (0503), a user's taken codes, unused or
 * used (0504), and the server openings of today, the days ahead and the days past (0601). The catalogue, gifts,
 * events and openings come from the seed keys "games", "gifts", "events", "openings" and "banners"; stock and
 * taken codes are the state.
 */
public class GamesArea implements Area {

	static final int PAGE = 10;
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/** One taken gift code. */
	static class Code {
		final JSONObject gift;
		final String userId;
		final String code;
		boolean used;

		Code(JSONObject gift, String userId, String code) {
			this.gift = gift;
			this.userId = userId;
			this.code = code;
		}
	}

	private final Backend backend;
	private final List<JSONObject> games = new ArrayList<JSONObject>();
	private final List<JSONObject> gifts = new ArrayList<JSONObject>();
	private final List<Code> codes = new ArrayList<Code>();
	private final SecureRandom random = new SecureRandom();

	public GamesArea() {
		backend = null;
	}

	/** The state of one backend: its catalogue sorted by downloads, its gifts with their stock, the taken codes. */
	private GamesArea(Backend backend) {
		this.backend = backend;
		for (Object game : backend.seedArray("games")) {
			games.add((JSONObject) game);
		}
		games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("downloads")).reversed());
		for (Object gift : backend.seedArray("gifts")) {
			gifts.add(new JSONObject((JSONObject) gift));
		}
	}

	@Override
	public void register(Backend backend, Map<String, Handler> handlers) {
		GamesArea area = new GamesArea(backend);
		handlers.put("0201", area::gameList);
		handlers.put("0202", area::gameInfo);
		handlers.put("0203", area::gameTab);
		handlers.put("0501", area::giftCenter);
		handlers.put("0502", area::giftList);
		handlers.put("0503", area::takeGift);
		handlers.put("0504", area::codeBox);
		handlers.put("0601", area::openings);
		// not the app's: a game server redeeming a code (yunyoutype=gameserver-redeem&code=...)
		handlers.put("gameserver-redeem", area::redeem);
	}

	private JSONObject game(String id) {
		for (JSONObject game : games) {
			if (game.getString("id").equals(id)) {
				return game;
			}
		}
		return null;
	}

	private JSONObject gift(String id) {
		for (JSONObject gift : gifts) {
			if (gift.getString("id").equals(id)) {
				return gift;
			}
		}
		return null;
	}

	/** The address the game's APK is served at, "" for a game that can't be downloaded yet. */
	private String loadUrl(JSONObject game) {
		int length = game.getIntValue("apk");
		return length > 0 ? backend.apkUrl("game" + game.getString("id"), length) : "";
	}

	/** The APK's size as the screens show it, e.g. "1.5M". */
	static String size(JSONObject game) {
		return String.format(Locale.US, "%.1fM", game.getIntValue("apk") / 1048576.0);
	}

	/** The page (1-based) of a list, with the total page count put under "totalpage" of data. */
	private static <T> List<T> page(List<T> all, int page, JSONObject data) {
		int total = Math.max(1, (all.size() + PAGE - 1) / PAGE);
		data.put("totalpage", total);
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** 0201: type 0 browses a category (autotype 0 = all), type 1 searches names for manualsearch. */
	private JSONObject gameList(Request request) {
		boolean search = "1".equals(request.get("type"));
		String word = request.get("manualsearch").trim().toLowerCase(Locale.ROOT);
		int category = request.getInt("autotype", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject game : games) {
			if (search ? game.getString("name").toLowerCase(Locale.ROOT).contains(word)
					: category == 0 || game.getIntValue("category") == category) {
				found.add(game);
			}
		}
		JSONObject data = new JSONObject(true);
		JSONArray rows = new JSONArray();
		for (JSONObject game : page(found, request.getInt("currentpage", 1), data)) {
			JSONObject row = new JSONObject(true);
			row.put("proid", game.getString("id"));
			row.put("imageurl", backend.imageUrl("game" + game.getString("id")));
			row.put("name", game.getString("name"));
			row.put("desc", game.getString("desc"));
			row.put("downloadurl", loadUrl(game));
			row.put("downloads", game.getString("downloads"));
			row.put("count", size(game));
			rows.add(row);
		}
		data.put("productarray", rows);
		return found.isEmpty() ? Reply.ok(search ? "没有找到相关游戏" : "暂无游戏", data) : Reply.ok(data);
	}

	/** 0202: the game's header and download address. */
	private JSONObject gameInfo(Request request) {
		JSONObject game = game(request.get("proid"));
		if (game == null) {
			return Reply.fail("游戏不存在");
		}
		JSONObject info = new JSONObject(true);
		info.put("name", game.getString("name"));
		info.put("imurl", backend.imageUrl("game" + game.getString("id")));
		info.put("desc1", game.getString("desc1"));
		info.put("desc2", game.getString("desc2"));
		info.put("count", size(game));
		info.put("score", game.getString("score"));
		info.put("loadurl", loadUrl(game));
		JSONObject data = new JSONObject(true);
		data.put("commoninfo", info);
		return Reply.ok(data);
	}

	/** 0203: type 0 the details, 1 the game's gifts, 2 its events. */
	private JSONObject gameTab(Request request) {
		JSONObject game = game(request.get("proid"));
		if (game == null) {
			return Reply.fail("游戏不存在");
		}
		String id = game.getString("id");
		JSONObject data = new JSONObject(true);
		switch (request.get("type")) {
			case "0":
				JSONObject detail = new JSONObject(true);
				detail.put("title", game.getString("title"));
				detail.put("details", game.getString("details"));
				JSONArray shots = new JSONArray();
				for (int i = 1; i <= game.getIntValue("shots"); i++) {
					JSONObject shot = new JSONObject();
					shot.put("imgurl", backend.imageUrl("game" + id + "-shot" + i));
					shots.add(shot);
				}
				detail.put("smallimgarray", shots);
				data.put("detailinfo", detail);
				return Reply.ok(data);
			case "1":
				JSONArray packages = new JSONArray();
				for (JSONObject gift : gifts) {
					if (gift.getString("game").equals(id)) {
						JSONObject row = new JSONObject(true);
						row.put("giftid", gift.getString("id"));
						row.put("name", gift.getString("name"));
						row.put("packagedesc", gift.getString("desc"));
						row.put("starttime", gift.getString("start"));
						row.put("endtime", gift.getString("end"));
						row.put("detailarray", gift.getString("content"));
						packages.add(row);
					}
				}
				data.put("packagearray", packages);
				return Reply.ok(data);
			case "2":
				JSONArray events = new JSONArray();
				for (Object item : backend.seedArray("events")) {
					JSONObject event = (JSONObject) item;
					if (event.getString("game").equals(id)) {
						JSONObject row = new JSONObject(true);
						row.put("title", event.getString("title"));
						row.put("link", backend.imageUrl(event.getString("page")));
						row.put("time", event.getString("time"));
						events.add(row);
					}
				}
				data.put("activeinfo", events);
				return Reply.ok(data);
			default:
				return Reply.fail("参数错误");
		}
	}

	private JSONObject giftRow(JSONObject gift, boolean withContent) {
		JSONObject game = game(gift.getString("game"));
		JSONObject row = new JSONObject(true);
		row.put("proid", gift.getString("id"));
		row.put("gameid", gift.getString("game"));
		row.put("imgurl", backend.imageUrl("game" + gift.getString("game")));
		row.put("name", game == null ? "" : game.getString("name"));
		row.put("desc", gift.getString("name"));
		if (withContent) {
			row.put("content", gift.getString("content"));
		}
		return row;
	}

	private List<JSONObject> giftsOfLabel(int label) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject gift : gifts) {
			if (gift.getIntValue("label") == label) {
				found.add(gift);
			}
		}
		return found;
	}

	/** 0501: the banner and the first six exclusive (label 1) and activation-code (label 2) gifts. */
	private JSONObject giftCenter(Request request) {
		JSONObject data = new JSONObject(true);
		String banner = "banner-gifts";
		for (Object item : backend.seedArray("banners")) {
			if ("gifts".equals(((JSONObject) item).getString("place"))) {
				banner = ((JSONObject) item).getString("image");
			}
		}
		data.put("imgurl", backend.imageUrl(banner));
		String[] keys = {"packagetarray", "activationcodearray"};
		for (int label = 1; label <= 2; label++) {
			JSONArray rows = new JSONArray();
			List<JSONObject> found = giftsOfLabel(label);
			for (JSONObject gift : found.subList(0, Math.min(6, found.size()))) {
				rows.add(giftRow(gift, false));
			}
			data.put(keys[label - 1], rows);
		}
		return Reply.ok(data);
	}

	/** 0502: the gifts of one label (type 1 exclusive, 2 activation codes), a page at a time. */
	private JSONObject giftList(Request request) {
		JSONObject data = new JSONObject(true);
		JSONArray rows = new JSONArray();
		for (JSONObject gift : page(giftsOfLabel(request.getInt("type", 1)), request.getInt("currentpage", 1), data)) {
			rows.add(giftRow(gift, true));
		}
		data.put("productarray", rows);
		return Reply.ok(data);
	}

	/** 0503: a logged-in user takes one code of a gift while its stock lasts. */
	private synchronized JSONObject takeGift(Request request) {
		Users.User user = request.user();
		if (user == null) {
			return Reply.fail("请先登录");
		}
		JSONObject gift = gift(request.get("giftproid"));
		if (gift == null) {
			return Reply.fail("礼包不存在");
		}
		int stock = gift.getIntValue("stock");
		if (stock <= 0) {
			return Reply.fail("礼包已领完");
		}
		gift.put("stock", stock - 1);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		codes.add(new Code(gift, user.id, code.toString()));
		backend.log("gift " + gift.getString("id") + " code " + code + " taken by user " + user.id);
		JSONObject data = new JSONObject(true);
		data.put("code", code.toString());
		return Reply.ok("领取成功", data);
	}

	/** A game server redeems a code: it then counts as used. */
	private synchronized JSONObject redeem(Request request) {
		for (Code taken : codes) {
			if (taken.code.equals(request.get("code")) && !taken.used) {
				taken.used = true;
				return Reply.ok("兑换成功", null);
			}
		}
		return Reply.fail("礼包码无效");
	}

	/** 0504: the user's codes, type 0 unused, 1 used, newest first, a page at a time. */
	private synchronized JSONObject codeBox(Request request) {
		Users.User user = request.user();
		if (user == null) {
			return Reply.fail("请先登录");
		}
		boolean used = "1".equals(request.get("type"));
		List<Code> found = new ArrayList<Code>();
		for (int i = codes.size() - 1; i >= 0; i--) {
			Code taken = codes.get(i);
			if (taken.userId.equals(user.id) && taken.used == used) {
				found.add(taken);
			}
		}
		JSONObject data = new JSONObject(true);
		JSONArray rows = new JSONArray();
		for (Code taken : page(found, request.getInt("currentpage", 1), data)) {
			JSONObject row = giftRow(taken.gift, false);
			row.remove("proid");
			row.remove("gameid");
			row.put("starttime", taken.gift.getString("start"));
			row.put("endtime", taken.gift.getString("end"));
			row.put("code", taken.code);
			rows.add(row);
		}
		data.put("productarray", rows);
		return Reply.ok(data);
	}

	/** 0601: server openings by day: today, the days ahead (soonest first) and the days past (latest first). */
	private JSONObject openings(Request request) {
		LocalDate today = LocalDate.now();
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Object item : backend.seedArray("openings")) {
			all.add((JSONObject) item);
		}
		all.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("day")).thenComparing(o -> o.getString("time")));
		JSONArray todayRows = new JSONArray(), future = new JSONArray(), history = new JSONArray();
		for (JSONObject opening : all) {
			JSONObject game = game(opening.getString("game"));
			if (game == null) {
				continue;
			}
			int day = opening.getIntValue("day");
			JSONObject row = new JSONObject(true);
			row.put("proid", game.getString("id"));
			row.put("imgurl", backend.imageUrl("game" + game.getString("id")));
			row.put("name", game.getString("name"));
			row.put("desc", opening.getString("area"));
			row.put("time", (day == 0 ? "" : today.plusDays(day).toString().substring(5) + " ") + opening.getString("time"));
			if (day == 0) {
				todayRows.add(row);
			} else if (day > 0) {
				future.add(row);
			} else {
				history.add(0, row);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("todayproductarray", todayRows);
		data.put("futureproductarray", future);
		data.put("historyproductarray", history);
		return Reply.ok(data);
	}
}
