/*
 * Stores and reads the user's profile and login values in the private "usermsg" SharedPreferences.
 * All writes go through one editor created in the constructor, and each save commits synchronously
 * before returning. Getters return "" or 0 when a key was never written. The introduction flag is
 * keyed by app version code, and the password is kept only as a SHA-256 hex digest.
 */
package com.obbezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

public class SaveGetUserMsg {
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	Context context;
	public SaveGetUserMsg(Context context) {
		super();
		this.context = context;
		sharedPreferences = context.getSharedPreferences("usermsg", Context.MODE_PRIVATE);
		// One editor is reused for every save, and each commit writes that save's pending change.
		editor = sharedPreferences.edit();
	}

	/**
	 * 是否看过介绍页（版本更新后仍需要介绍页）
	 */
	public void saveToIntroduce(boolean toIntroduce){
		int versionCode = PackageUtils.getVersionCode(context);
		// The key includes the version code, such as "toIntroduce5", so after a version change the
		// new key is unset and getToIntroduce returns false.
		editor.putBoolean("toIntroduce" + versionCode, toIntroduce);
		editor.commit();
	}
	/**
	 * 是否看过介绍页（版本更新后仍需要介绍页）
	 */
	public boolean getToIntroduce(){
		boolean toIntroduce = false;
		int versionCode = PackageUtils.getVersionCode(context);
		toIntroduce = sharedPreferences.getBoolean("toIntroduce" + versionCode, toIntroduce);
		return toIntroduce;
	}
	/**
	 * 保存用户头像URL
	 * @param userImgUrl
	 */
	public void saveUserImgUrl(String userImgUrl ){
		editor.putString("userImgUrl", userImgUrl);
		editor.commit();
	}
	/**
	 * 保存用户昵称
	 * @param nickName
	 */
	public void saveNickName(String nickName ){
		editor.putString("nickName", nickName);
		editor.commit();
	}
	/**
	 * 保存用户的手机号
	 * @param phoneNum
	 */
	public void savePhoneNum(String phoneNum){
		editor.putString("phoneNum", phoneNum);
		editor.commit();
	}
	/**
	 * 保存用户密码（只存 SHA-256 摘要，不存明文；空串即清除）
	 * @param password
	 */
	public void savePassword(String password){
		// An empty string is stored as-is to clear the value. Anything else becomes a 64-character
		// lowercase hex digest.
		editor.putString("password", "".equals(password) ? "" : sha256(password));
		editor.commit();
	}

	private static String sha256(String text){
		try {
			StringBuilder hex = new StringBuilder();
			// Hashes the UTF-8 bytes and prints each digest byte as two hex digits, keeping
			// leading zeros.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions from the algorithm or charset lookup are rethrown as unchecked.
			throw new IllegalStateException(e);
		}
	}
	/**
	 * 保存用户ID
	 * @param userId
	 */
	public void saveUserId(String userId){
		editor.putString("userId", userId);
		editor.commit();
	}
	
	/**
	 * 保存邀请码
	 */
	public void saveInviteCode(String inviteCode){
		editor.putString("inviteCode", inviteCode);
		editor.commit();
	}
	/**
	 * 保存用户密码是否以创建
	 * @param label
	 */
	public void savePayPasswordLabel(int label){
		// Stored under the generic key "label", and getPayPasswordLabel returns 0 if it was never
		// saved.
		editor.putInt("label", label);
		editor.commit();
	}
	/**
	 * 用户密码是否以创建
	 */
	public int getPayPasswordLabel(){
		int label = 0;
		label = sharedPreferences.getInt("label", label);
		return label;
	}
	/**
	 * 获取用户头像URL
	 */
	public String getUserImgUrl(){
		String userImgUrl ="";
		userImgUrl = sharedPreferences.getString("userImgUrl", userImgUrl);
		return userImgUrl;
	}
	/**
	 * 获取用户昵称
	 */
	public String getNickName(){
		String nickName = "";
		nickName = sharedPreferences.getString("nickName", nickName);
		return nickName;
	}
	/**
	 * 获得用户手机号
	 */
	public String getPhoneNum(){
		String phoneNum = "";
		phoneNum = sharedPreferences.getString("phoneNum", phoneNum);
		return phoneNum;
	}
	
	/**
	 * 获得用户userId
	 */
	public String getUserId(){
		String userId = "";
		userId = sharedPreferences.getString("userId", userId);
		return userId;
	}
	/**
	 * 获得用户密码的 SHA-256 摘要（未登录时为空串）
	 */
	public String getPassword(){
		String password = "";
		// Returns the digest, so a typed password must be hashed the same way before comparing.
		password = sharedPreferences.getString("password", password);
		return password;
	}
	/**
	 * 获得用户邀请码
	 */
	public String getInviteCode(){
		String inviteCode = "";
		inviteCode = sharedPreferences.getString("inviteCode", inviteCode);
		return inviteCode;
	}
	
	
}
