package com.obbezo.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trade: recycle (sell) game accounts to the platform and claim (buy) the accounts it has on sale.
 * Recyclable games, accounts on sale, recycle platforms and the notices come from the seed; submissions,
 * sales, each user's recycle progress log and trade history are this area's own state.
 */
public class TradeArea implements Area {

	private static final int PAGE_SIZE = 10;

	private Backend backend;
	private JSONArray games;
	private JSONArray claims;
	private JSONArray platforms;
	private JSONObject notices;
	/** Recycle submissions: "gameid|account" of accounts waiting for review. */
	private List<String> submitted;
	/** Game accounts sold through the claim area: they cannot be recycled again. */
	private List<String> claimed;
	private Map<String, List<JSONObject>> progress;
	private Map<String, List<JSONObject>> trades;
	private int nextTrade;

	@Override
	public void register(Backend backend, Map<String, Handler> codes) {
		// one instance serves every backend started in this process: the state starts afresh with each
		this.backend = backend;
		submitted = new ArrayList<String>();
		claimed = new ArrayList<String>();
		progress = new HashMap<String, List<JSONObject>>();
		trades = new HashMap<String, List<JSONObject>>();
		nextTrade = 1;
		JSONObject seed = backend.seed();
		games = seed.getJSONArray("recycleGames");
		claims = seed.getJSONArray("claimAccounts");
		platforms = seed.getJSONArray("recyclePlatforms");
		notices = seed.getJSONObject("tradeNotices");
		codes.put("0301", r -> banner("recycle"));
		codes.put("0302", r -> recycleGames(r, ""));
		codes.put("0303", r -> recycleGames(r, r.get("gamename").trim()));
		codes.put("0304", this::recycle);
		codes.put("0305", this::estimate);
		codes.put("0306", this::submit);
		codes.put("0307", r -> r.user() == null ? Reply.fail("请先登录") : Reply.ok(new JSONObject().fluentPut("platform", platforms)));
		codes.put("0308", this::mayRecycle);
		codes.put("upload/images", this::uploadImages);
		codes.put("0401", r -> banner("claim"));
		codes.put("0402", this::claimList);
		codes.put("0404", this::claim);
		codes.put("0405", this::claimDetail);
		codes.put("0011", this::tradeList);
		codes.put("001101", this::gamePassword);
		codes.put("0013", this::progressLog);
	}

	private JSONObject banner(String kind) {
		JSONArray array = new JSONArray();
		for (Object notice : notices.getJSONArray(kind)) {
			array.add(new JSONObject().fluentPut("notice", notice));
		}
		return Reply.ok(new JSONObject(true).fluentPut("smallimgurl", backend.imageUrl(kind + "_banner"))
				.fluentPut("bigimgurl", backend.imageUrl(kind + "_banner_big")).fluentPut("noticearray", array));
	}

	private static JSONObject page(Request r, List<JSONObject> rows) {
		int pages = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = r.getInt("currentpage", 1);
		int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, rows.size());
		return new JSONObject(true).fluentPut("totalpage", pages)
				.fluentPut("productarray", rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
	}

	private JSONObject recycleGames(Request r, String name) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < games.size(); i++) {
			JSONObject game = games.getJSONObject(i);
			if (game.getString("name").toLowerCase().contains(name.toLowerCase())) {
				rows.add(new JSONObject(true).fluentPut("gameid", game.getString("gameid"))
						.fluentPut("imgurl", backend.imageUrl("game_" + game.getString("gameid")))
						.fluentPut("name", game.getString("name")).fluentPut("desc", game.getString("desc"))
						.fluentPut("revdesc", game.getString("revdesc")).fluentPut("revcount", game.getString("revcount")));
			}
		}
		if (rows.isEmpty()) {
			return Reply.fail("没有找到相关游戏");
		}
		return Reply.ok(page(r, rows));
	}

	private JSONObject game(String gameId) {
		for (int i = 0; i < games.size(); i++) {
			if (games.getJSONObject(i).getString("gameid").equals(gameId)) {
				return games.getJSONObject(i);
			}
		}
		return null;
	}

	/** A pay password check shared by recycle (0304) and claim (0404); null when it passes. */
	private static String payPasswordError(Users.User user, String payPassword) {
		if (user == null) {
			return "请先登录";
		}
		if (user.payPassword == null) {
			return "请先设置支付密码";
		}
		return user.payPassword.equals(payPassword) ? null : "支付密码错误";
	}

	private JSONObject recycle(Request r) {
		Users.User user = r.user();
		String error = payPasswordError(user, r.get("paypwd"));
		JSONObject game = game(r.get("gameid"));
		String account = r.get("gameaccount");
		if (error != null) {
			return Reply.fail(error);
		} else if (game == null) {
			return Reply.fail("该游戏不支持回收");
		} else if (account.isEmpty() || r.get("gamepwd").isEmpty()) {
			return Reply.fail("请输入将要回收的游戏账号及密码！");
		} else if (claimed.contains(account)) {
			return Reply.fail("认领区的游戏账号不能再进行回收");
		} else if (submitted.contains(game.getString("gameid") + "|" + account)) {
			return Reply.fail("该账号已提交回收，请勿重复提交");
		}
		submitted.add(game.getString("gameid") + "|" + account);
		log(user, "提交回收申请：" + game.getString("name") + " 账号" + account + "，等待审核");
		return Reply.ok("回收申请已提交，请到个人中心我的回收查看回收进度",
				new JSONObject(true).fluentPut("msg", "").fluentPut("money", "0").fluentPut("gameaccount", account));
	}

	/** Estimate: the recharged amount times a rate that grows with the days played and a high server rank. */
	private JSONObject estimate(Request r) {
		double money;
		try {
			money = Double.parseDouble(r.get("money"));
		} catch (NumberFormatException e) {
			money = -1;
		}
		int days = r.getInt("time", 0);
		int rank = r.getInt("rank", 0);
		if (r.get("game").trim().isEmpty()) {
			return Reply.fail("请输入游戏名称");
		} else if (days < 1) {
			return Reply.fail("请选择游戏时长");
		} else if (!(money > 0)) {
			return Reply.fail("请输入正确的充值金额");
		}
		double rate = 0.1 + 0.2 * Math.min(days, 31) / 31 + (rank < 1 ? 0 : rank <= 10 ? 0.1 : rank <= 50 ? 0.05 : 0);
		return Reply.ok(new JSONObject().fluentPut("result", (int) (money * rate)));
	}

	private JSONObject mayRecycle(Request r) {
		boolean allow = r.user() != null;
		return Reply.ok(new JSONObject(true).fluentPut("allow", allow ? 1 : 0).fluentPut("msg", allow ? "可以回收" : "请先登录"));
	}

	private JSONObject uploadImages(Request r) {
		if (r.files.isEmpty()) {
			return Reply.fail("请选择游戏截图");
		}
		JSONObject url = new JSONObject(true);
		for (Map.Entry<String, String> file : r.files.entrySet()) {
			url.put(file.getKey().replace("file", "ss"), file.getValue());
		}
		return Reply.ok(new JSONObject().fluentPut("url", url));
	}

	private JSONObject submit(Request r) {
		Users.User user = r.user();
		String platform = null;
		for (int i = 0; i < platforms.size(); i++) {
			if (platforms.getJSONObject(i).getString("id").equals(r.get("platformid"))) {
				platform = platforms.getJSONObject(i).getString("name");
			}
		}
		if (user == null) {
			return Reply.fail("请先登录");
		} else if (platform == null) {
			return Reply.fail("请选择游戏平台");
		} else if (r.get("game").isEmpty() || r.get("account").isEmpty() || r.get("password").isEmpty()) {
			return Reply.fail("请填写完整的账号信息");
		} else if (r.get("ss1").isEmpty()) {
			return Reply.fail("请选择游戏截图");
		} else if (claimed.contains(r.get("account"))) {
			return Reply.fail("认领区的游戏账号不能再进行回收");
		}
		log(user, "提交回收：" + r.get("game") + "（" + platform + "）" + r.get("server") + " " + r.get("role")
				+ "，估价¥" + r.get("calc") + "，等待审核");
		return Reply.ok("提交成功", null);
	}

	private void log(Users.User user, String description) {
		List<JSONObject> log = progress.computeIfAbsent(user.id, k -> new ArrayList<JSONObject>());
		log.add(0, new JSONObject(true).fluentPut("time", now()).fluentPut("description", description));
	}

	private JSONObject progressLog(Request r) {
		if (r.user() == null) {
			return Reply.fail("请先登录");
		}
		return Reply.ok(new JSONObject().fluentPut("log", progress.getOrDefault(r.user().id, new ArrayList<JSONObject>())));
	}

	private JSONObject claimList(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < claims.size(); i++) {
			JSONObject claim = claims.getJSONObject(i);
			if (!claim.containsKey("buyer")) {
				rows.add(new JSONObject(true).fluentPut("recid", claim.getString("recid")).fluentPut("name", claim.getString("name"))
						.fluentPut("imgurl", backend.imageUrl("claim_" + claim.getString("recid")))
						.fluentPut("rechargedesc", "已充值" + claim.getString("pay") + "元").fluentPut("regiondesc", claim.getString("server"))
						.fluentPut("saledesc", "¥" + claim.getString("sell")).fluentPut("amount", claim.getString("sell"))
						.fluentPut("flag", claim.getString("flag")));
			}
		}
		return Reply.ok(page(r, rows));
	}

	/** The account on sale with this recycle id and flag, or the reason it can't be had. */
	private Object onSale(Request r) {
		for (int i = 0; i < claims.size(); i++) {
			JSONObject claim = claims.getJSONObject(i);
			if (claim.getString("recid").equals(r.get("recid")) && claim.getString("flag").equals(r.get("type"))) {
				return claim.containsKey("buyer") ? "该账号已被认领" : claim;
			}
		}
		return "该账号不存在";
	}

	private JSONObject claimDetail(Request r) {
		Object found = onSale(r);
		if (found instanceof String) {
			return Reply.fail((String) found);
		}
		JSONObject claim = (JSONObject) found;
		JSONArray images = new JSONArray();
		for (int i = 1; i <= claim.getIntValue("images"); i++) {
			images.add(new JSONObject().fluentPut("imgurl", backend.imageUrl("claim_" + claim.getString("recid") + "_" + i)));
		}
		Users.User user = r.user();
		return Reply.ok(new JSONObject(true).fluentPut("thumb", backend.imageUrl("claim_" + claim.getString("recid")))
				.fluentPut("name", claim.getString("name")).fluentPut("sell", claim.getString("sell"))
				.fluentPut("platform", claim.getString("platform")).fluentPut("pay", claim.getString("pay"))
				.fluentPut("server", claim.getString("server")).fluentPut("time", claim.getString("time"))
				.fluentPut("amount", String.format("%.2f", user == null ? 0 : user.ledou)).fluentPut("image", images));
	}

	/** Claim: pays the sale price in 乐豆 from the buyer's balance; the account's password is then the buyer's. */
	private JSONObject claim(Request r) {
		Users.User user = r.user();
		String error = payPasswordError(user, r.get("paypwd"));
		Object found = onSale(r);
		if (error != null) {
			return Reply.fail(error);
		} else if (found instanceof String) {
			return Reply.fail((String) found);
		}
		JSONObject claim = (JSONObject) found;
		double price = claim.getDoubleValue("sell");
		if (user.ledou < price) {
			return Reply.fail("乐豆余额不足，请先充值");
		}
		user.ledou -= price;
		claim.put("buyer", user.id);
		claimed.add(claim.getString("gameaccount"));
		trades.computeIfAbsent(user.id, k -> new ArrayList<JSONObject>()).add(0, new JSONObject(true)
				.fluentPut("id", String.valueOf(nextTrade++)).fluentPut("time", now()).fluentPut("type", 1).fluentPut("pwdtype", 1)
				.fluentPut("title", "-" + claim.getString("sell") + "乐豆")
				.fluentPut("desc", "认领" + claim.getString("name") + "账号：" + claim.getString("gameaccount"))
				.fluentPut("gameaccount", claim.getString("gameaccount")).fluentPut("gamepwd", claim.getString("gamepwd")));
		return Reply.ok("认领成功，可在交易明细中查看账号密码", null);
	}

	private JSONObject tradeList(Request r) {
		if (r.user() == null) {
			return Reply.fail("请先登录");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject trade : trades.getOrDefault(r.user().id, new ArrayList<JSONObject>())) {
			JSONObject row = (JSONObject) trade.clone();
			row.remove("gamepwd");
			rows.add(row);
		}
		return Reply.ok(new JSONObject().fluentPut("productarray", rows));
	}

	private JSONObject gamePassword(Request r) {
		for (JSONObject trade : trades.getOrDefault(r.user() == null ? "" : r.user().id, new ArrayList<JSONObject>())) {
			if (trade.getString("id").equals(r.get("id")) && trade.getString("gameaccount").equals(r.get("gameaccount"))) {
				return Reply.ok(new JSONObject().fluentPut("gamepwd", trade.getString("gamepwd")));
			}
		}
		return Reply.fail("查询失败");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
