package com.obbezo.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recharge: orders for 乐豆/乐点 by Alipay (0701, its result 0702) or WeChat (0705), which credit the shared
 * balances once paid; games to recharge (0703, 0706); a game account recharged from the balance (0704) or with a
 * 乐点 card (0707); the user's cards (0014) and a card redeemed by number and password (0902), which makes it the
 * user's. Seed keys: "rechargeGames", "rechargeCards" (validminutes from the backend's start; "phone": the card
 * already belongs to that account) and "rechargeRate" (price of one 乐豆 in yuan; 1 乐点 costs half a yuan).
 */
public class RechargeArea implements Area {

	/** The Alipay order fields the app reads back from the payment result. */
	static final String APP_ID = "2016000000000000";
	static final String SELLER_ID = "2088000000000000";

	@Override
	public void register(Backend backend, Map<String, Handler> codes) {
		State state = new State(backend);
		codes.put("0701", state::alipayOrder);
		codes.put("0702", state::alipayResult);
		codes.put("0705", state::wechatOrder);
		codes.put("0703", state::games);
		codes.put("0706", state::cardGames);
		codes.put("0704", state::rechargeFromBalance);
		codes.put("0707", state::rechargeWithCard);
		codes.put("0014", state::cards);
		codes.put("0902", state::redeemCard);
	}

	private static class Order {
		String userId;
		String type;// 0 乐豆, 1 乐点, 2 claim, 3 recycle
		double amount;
		String way;
		boolean paid;
	}

	private static class Card {
		String id;
		String number;
		String password;
		String money;
		long expiry;
		String phone;// the owner's phone, null until redeemed
		boolean used;
	}

	private static class State {
		private final Backend backend;
		private final Users users;
		private final double rate;
		private final JSONArray games;
		private final List<Card> cards = new ArrayList<Card>();
		private final Map<String, Order> orders = new HashMap<String, Order>();
		private int nextOrder = 1;

		State(Backend backend) {
			this.backend = backend;
			this.users = backend.users();
			JSONObject seed = backend.seed();
			rate = seed.containsKey("rechargeRate") ? seed.getDoubleValue("rechargeRate") : 1;
			games = backend.seedArray("rechargeGames");
			JSONArray seedCards = backend.seedArray("rechargeCards");
			long now = System.currentTimeMillis();
			for (int i = 0; i < seedCards.size(); i++) {
				JSONObject o = seedCards.getJSONObject(i);
				Card card = new Card();
				card.id = o.getString("id");
				card.number = o.getString("number");
				card.password = o.getString("password");
				card.money = o.getString("money");
				card.expiry = now + o.getLongValue("validminutes") * 60000L;
				card.phone = o.getString("phone");
				cards.add(card);
			}
		}

		private String newOrder(Users.User user, String type, String amount, String way) {
			Order order = new Order();
			order.userId = user.id;
			order.type = type;
			order.amount = Double.parseDouble(amount);
			order.way = way;
			String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
			orders.put(no, order);
			return no;
		}

		JSONObject alipayOrder(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			String amount = r.get("total_amount");
			if (!amount.matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(amount) <= 0) {
				return Reply.fail("金额错误");
			}
			String no = newOrder(user, r.get("type"), amount, "支付宝");
			String content = "app_id=" + APP_ID + "&seller_id=" + SELLER_ID + "&out_trade_no=" + no + "&total_amount="
					+ amount + "&subject=" + r.get("subject") + "&timestamp=" + now();
			JSONObject data = new JSONObject();
			// The sign is a plain SHA-256 hex digest of the order string in this stub, unlike
			// Alipay app payment, where the order string is signed with the merchant's RSA private
			// key.
			data.put("sign", content + "&sign=" + sha256(content));
			return Reply.ok(data);
		}

		JSONObject alipayResult(Request r) {
			Order order = orders.get(r.get("out_trade_no"));
			if (order == null || !order.userId.equals(r.get("userid"))) {
				return Reply.fail("订单不存在");
			}
			if (order.paid) {
				return Reply.fail("订单已支付");
			}
			if (!"9000".equals(r.get("resultcode")) || !"10000".equals(r.get("code"))) {
				return Reply.fail("支付未成功");
			}
			if (!r.get("total").matches("[0-9.]+") || Double.parseDouble(r.get("total")) != order.amount) {
				return Reply.fail("金额不符");
			}
			order.paid = true;
			Users.User user = users.byId(order.userId);
			if ("0".equals(order.type)) {
				user.ledou += order.amount / rate;
			} else if ("1".equals(order.type)) {
				user.ledian += order.amount * 2;
			}
			JSONObject data = new JSONObject();
			data.put("out_trade_on", r.get("out_trade_no"));
			data.put("trade_way", order.way);
			data.put("trade_time", now());
			return Reply.ok("支付成功", data);
		}

		JSONObject wechatOrder(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			String amount = r.get("amount");
			if (!amount.matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(amount) <= 0) {
				return Reply.fail("金额错误");
			}
			String no = newOrder(user, r.get("type"), amount, "微信");
			JSONObject data = new JSONObject(true);
			data.put("appid", r.get("appid"));
			data.put("partnerid", r.get("mchid"));
			// The prepayid is made from the local order number in this stub, unlike WeChat Pay,
			// where the prepay id is issued by its own order call.
			data.put("prepayid", "wx" + no);
			data.put("package", "Sign=WXPay");
			data.put("noncestr", sha256(no).substring(0, 16));
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is an unkeyed SHA-256 of this JSON text in this stub, unlike WeChat Pay,
			// whose app sign is computed from the sorted fields together with the merchant's key.
			data.put("sign", sha256(data.toJSONString()));
			return Reply.ok(data);
		}

		private JSONObject game(String gameappid) {
			for (int i = 0; i < games.size(); i++) {
				if (games.getJSONObject(i).getString("gameappid").equals(gameappid)) {
					return games.getJSONObject(i);
				}
			}
			return null;
		}

		JSONObject games(Request r) {
			JSONObject data = new JSONObject();
			data.put("productarray", games);
			return Reply.ok(data);
		}

		JSONObject cardGames(Request r) {
			Users.User user = r.user();
			if (user == null) {
				JSONObject reply = Reply.fail("请先登录");
				reply.put("data", "请先登录");
				return reply;
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < games.size(); i++) {
				JSONObject game = (JSONObject) games.getJSONObject(i).clone();
				game.put("thumb", backend.imageUrl("game-" + game.getString("gameappid")));
				list.add(game);
			}
			JSONObject data = new JSONObject();
			data.put("leftmoney", String.valueOf(user.ledian));
			data.put("productarray", list);
			JSONObject reply = Reply.ok(data);
			reply.put("rate", String.valueOf(rate));
			return reply;
		}

		JSONObject rechargeFromBalance(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			if (r.get("gameaccount").trim().isEmpty()) {
				return Reply.fail("请输入游戏账号");
			}
			String amount = r.get("amount");
			if (!amount.matches("[0-9]*\\.?[0-9]+") || Double.parseDouble(amount) <= 0) {
				return Reply.fail("金额必须大于零");
			}
			double value = Double.parseDouble(amount);
			if ("1".equals(r.get("type"))) {
				if (game(r.get("gameappid")) == null) {
					return Reply.fail("请选择游戏");
				}
				if (user.ledian < value) {
					return Reply.fail("乐点余额不足");
				}
				user.ledian -= value;
			} else {
				if (user.ledou < value) {
					return Reply.fail("乐豆余额不足");
				}
				user.ledou -= value;
			}
			backend.log("game account " + r.get("gameaccount") + " (" + r.get("gameappid") + ") recharged " + amount
					+ ("1".equals(r.get("type")) ? " 乐点" : " 乐豆") + " by user " + user.id);
			return Reply.ok("充值成功", null);
		}

		private Card ownCard(Users.User user, String id) {
			for (Card card : cards) {
				if (card.id.equals(id) && user.phone.equals(card.phone) && !card.used) {
					return card;
				}
			}
			return null;
		}

		JSONObject rechargeWithCard(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			Card card = ownCard(user, r.get("id"));
			if (card == null) {
				return Reply.fail("该卡不存在或已使用");
			}
			if (card.expiry <= System.currentTimeMillis()) {
				return Reply.fail("该卡已过期");
			}
			if (!card.money.equals(r.get("amount"))) {
				return Reply.fail("金额不符");
			}
			if (r.get("gameaccount").trim().isEmpty()) {
				return Reply.fail("请输入游戏账号");
			}
			if (game(r.get("gameappid")) == null) {
				return Reply.fail("请选择游戏");
			}
			card.used = true;
			backend.log("game account " + r.get("gameaccount") + " (" + r.get("gameappid") + ") recharged " + card.money
					+ " 元 with card " + card.id);
			return Reply.ok("充值成功", null);
		}

		JSONObject cards(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			JSONArray list = new JSONArray();
			long now = System.currentTimeMillis();
			for (Card card : cards) {
				if (!user.phone.equals(card.phone) || card.used) {
					continue;
				}
				long minutes = Math.max(0, (card.expiry - now) / 60000);
				JSONObject date = new JSONObject();
				date.put("style", minutes >= 7 * 24 * 60 ? 0 : 1);
				date.put("day", minutes / (24 * 60));
				date.put("hour", minutes / 60 % 24);
				date.put("minute", minutes % 60);
				JSONObject o = new JSONObject(true);
				o.put("id", card.id);
				o.put("money", card.money);
				o.put("overtime", card.expiry <= now ? 1 : 0);
				o.put("date", date);
				list.add(o);
			}
			JSONObject data = new JSONObject();
			data.put("cardlist", list);
			return Reply.ok(data);
		}

		JSONObject redeemCard(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("请先登录");
			}
			if (r.get("number").isEmpty()) {
				return Reply.fail("请输入充值卡卡号");
			}
			for (Card card : cards) {
				if (card.number.equals(r.get("number")) && card.password.equals(r.get("password"))) {
					if (card.phone != null) {
						return Reply.fail("该卡已被兑换");
					}
					if (card.expiry <= System.currentTimeMillis()) {
						return Reply.fail("该卡已过期");
					}
					card.phone = user.phone;
					return Reply.ok("充值成功", null);
				}
			}
			return Reply.fail("卡号或密码错误");
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
