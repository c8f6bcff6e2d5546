package com.obbezo.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Accounts: SMS codes (0801 send, 0802 check), register (0001), invite code (0002), login (0003), pay password
 * (0004 set, 0006 change or reset), login password (0005 change or reset), nickname (0012) and the avatar upload
 * (upload/avtar), all on the shared user store. A phone checked by 0802 may then register, or reset a password,
 * once.
 */
public class AccountArea implements Area {

	@Override
	public void register(Backend backend, Map<String, Handler> codes) {
		State state = new State(backend);
		codes.put("0801", state::sendCode);
		codes.put("0802", state::checkCode);
		codes.put("0001", state::createAccount);
		codes.put("0002", state::enterInviteCode);
		codes.put("0003", state::login);
		codes.put("0004", state::setPayPassword);
		codes.put("0005", state::changePassword);
		codes.put("0006", state::changePayPassword);
		codes.put("0012", state::changeNickName);
		codes.put("upload/avtar", state::uploadAvatar);
	}

	/** One backend's codes and checked phones. */
	private static class State {
		private final Backend backend;
		private final Users users;
		private final Map<String, String> smsCodes = new HashMap<String, String>();
		private final Set<String> checkedPhones = new HashSet<String>();
		private final SecureRandom random = new SecureRandom();

		State(Backend backend) {
			this.backend = backend;
			this.users = backend.users();
		}

		/** type 1: a code to register a new phone; type 0: a code for a registered one (recovery). */
		JSONObject sendCode(Request r) {
			String phone = r.get("phone");
			if (!phone.matches("1[0-9]{10}")) {
				return Reply.fail("手机号格式不正确");
			}
			boolean registered = users.byPhone(phone) != null;
			if ("1".equals(r.get("type")) && registered) {
				return Reply.fail("该手机号已注册");
			}
			if (!"1".equals(r.get("type")) && !registered) {
				return Reply.fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			backend.log("SMS to " + phone + ": 验证码 " + code);
			JSONObject data = new JSONObject();
			data.put("time", 60);
			return Reply.ok("验证码已发送", data);
		}

		JSONObject checkCode(Request r) {
			String phone = r.get("phone");
			String code = smsCodes.get(phone);
			if (code == null || !code.equals(r.get("code"))) {
				return Reply.fail("验证码错误");
			}
			smsCodes.remove(phone);
			checkedPhones.add(phone);
			return Reply.ok("验证成功", null);
		}

		JSONObject createAccount(Request r) {
			String phone = r.get("phone");
			if (users.byPhone(phone) != null) {
				return Reply.fail("该手机号已注册");
			}
			if (!checkedPhones.remove(phone)) {
				return Reply.fail("请先验证手机号");
			}
			Users.User user = users.create(phone, r.get("password"));
			JSONObject data = new JSONObject();
			data.put("userid", user.id);
			data.put("invitecode", user.inviteCode);
			return Reply.ok("注册成功", data);
		}

		JSONObject enterInviteCode(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			Users.User inviter = users.byInviteCode(r.get("invitecode"));
			if (inviter == null) {
				return Reply.fail("邀请码不存在");
			}
			if (inviter == user) {
				return Reply.fail("不能填写自己的邀请码");
			}
			if (!user.invitedBy.isEmpty()) {
				return Reply.fail("您已填写过邀请码");
			}
			user.invitedBy = inviter.inviteCode;
			return Reply.ok("邀请码填写成功", null);
		}

		/** The id under data.usrid, the pay-password flag at the top level (as LoginActivity reads them). */
		JSONObject login(Request r) {
			Users.User user = users.byPhone(r.get("phone"));
			if (user == null) {
				return Reply.fail("该手机号未注册");
			}
			if (!user.password.equals(r.get("loginpassword"))) {
				return Reply.fail("密码错误");
			}
			JSONObject data = new JSONObject();
			data.put("usrid", user.id);
			data.put("invitecode", user.inviteCode);
			data.put("nickname", user.nickName);
			JSONObject reply = Reply.ok("登录成功", data);
			reply.put("is_paypwd", user.payPassword == null ? 0 : 1);
			return reply;
		}

		JSONObject setPayPassword(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			if (user.payPassword != null) {
				return Reply.fail("支付密码已设置");
			}
			String pay = r.get("traderpassword");
			if (!pay.matches("[0-9]{6}")) {
				return Reply.fail("支付密码为6位数字");
			}
			user.payPassword = pay;
			return Reply.ok("支付密码设置成功", null);
		}

		/**
		 * type 1 changes the password of the user with this phone, given the old one; type 0 resets it after the
		 * phone was checked. The reply's data is an array (ChangePasswordActivity reads it as a list).
		 */
		JSONObject changePassword(Request r) {
			JSONObject reply = passwordChanged(r);
			reply.put("data", new JSONArray());
			return reply;
		}

		private JSONObject passwordChanged(Request r) {
			Users.User user = users.byPhone(r.get("phone"));
			boolean change = "1".equals(r.get("type"));
			if (user == null || change && !user.id.equals(r.get("userid"))) {
				return Reply.fail("用户不存在");
			}
			if (change && !user.password.equals(r.get("password"))) {
				return Reply.fail("原密码错误");
			}
			if (!change && !checkedPhones.remove(user.phone)) {
				return Reply.fail("请先验证手机号");
			}
			if (r.get("newpassword").isEmpty()) {
				return Reply.fail("新密码不能为空");
			}
			user.password = r.get("newpassword");
			return Reply.ok("密码修改成功", null);
		}

		/** type 1 changes the pay password given the old one; type 0 resets it after the user's phone was checked. */
		JSONObject changePayPassword(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			if ("1".equals(r.get("type"))) {
				if (user.payPassword == null || !user.payPassword.equals(r.get("traderpassword"))) {
					return Reply.fail("原支付密码错误");
				}
			} else if (!checkedPhones.remove(user.phone)) {
				return Reply.fail("请先验证手机号");
			}
			String pay = r.get("newtraderpassword");
			if (!pay.matches("[0-9]{6}")) {
				return Reply.fail("支付密码为6位数字");
			}
			user.payPassword = pay;
			return Reply.ok("修改成功", null);
		}

		JSONObject changeNickName(Request r) {
			Users.User user = r.user();
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			String nickName = r.get("nickname").trim();
			if (nickName.isEmpty()) {
				return Reply.fail("昵称不能为空");
			}
			user.nickName = nickName;
			return Reply.ok("保存成功", null);
		}

		JSONObject uploadAvatar(Request r) {
			Users.User user = r.user();
			String url = r.files.get("file");
			if (user == null) {
				return Reply.fail("用户不存在");
			}
			if (url == null) {
				return Reply.fail("请选择图片");
			}
			user.avatarUrl = url;
			JSONObject data = new JSONObject();
			data.put("url", url);
			return Reply.ok("上传成功", data);
		}
	}
}
