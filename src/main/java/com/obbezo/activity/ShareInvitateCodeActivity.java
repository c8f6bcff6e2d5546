/*
 * Shows the user's invite code and shares it through QQ, WeChat friends, WeChat Moments or Sina
 * Weibo using ShareSDK. onCreate initialises ShareSDK and wires the four share icons to onClick,
 * which sends a user with no invite code to LoginActivity instead of sharing. onStart sets the
 * displayed code each time the screen becomes visible, so it is read again after returning from
 * login. For Weibo, a completion callback posts a message to WeiboBackHandler, which shows a
 * success toast.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbezo.R;
import com.obbezo.util.SaveGetUserMsg;

import java.util.HashMap;

/**
 * 邀请码分享界面
 */
public class ShareInvitateCodeActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout back;
	TextView codeText;
	SaveGetUserMsg userMsg;
	ImageView shareByQQ;
	ImageView shareByWechat;
	ImageView shareByWechatMoment;
	ImageView shareBySinaWeibo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_invitate_code_new);
		// ShareSDK is initialised here, before onClick fetches any platform.
		ShareSDK.initSDK(this);

		userMsg = new SaveGetUserMsg(this);
		back = (LinearLayout) findViewById(R.id.share_invitate_code_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShareInvitateCodeActivity.this.finish();
			}
		});

		codeText = (TextView) findViewById(R.id.share_invitate_code_code);

		shareByQQ = (ImageView) findViewById(R.id.share_invitate_code_by_qq);
		shareByQQ.setOnClickListener(this);

		shareByWechat = (ImageView) findViewById(R.id.share_invitate_code_by_wechat);
		shareByWechat.setOnClickListener(this);

		shareByWechatMoment = (ImageView) findViewById(R.id.share_invitate_code_by_wechat_moment);
		shareByWechatMoment.setOnClickListener(this);

		shareBySinaWeibo = (ImageView) findViewById(R.id.share_invitate_code_by_xinaweibo);
		shareBySinaWeibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An empty invite code opens the login screen instead, and no share is attempted for any
		// icon.
		if (userMsg.getInviteCode().equals("")) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		} else {
			switch (v.getId()) {
			case R.id.share_invitate_code_by_qq: {
				Toast.makeText(this, "分享到QQ...", Toast.LENGTH_LONG).show();
				QQ.ShareParams spToQQ = new QQ.ShareParams();
				spToQQ.setTitle("游戏盒APP\n");
				spToQQ.setText("5亿乐豆免费送" + "\n注册邀请码:" + userMsg.getInviteCode());
				spToQQ.setImageUrl("http://baike.haosou.com/doc/1897077-2007190.html");
				spToQQ.setTitleUrl("http://api.gamehub.example/html/share");
				spToQQ.setSite("gamehub");
				spToQQ.setSiteUrl("gamehub.example");

				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.share(spToQQ);
				break;
			}
			case R.id.share_invitate_code_by_wechat: {
				Toast.makeText(this, "分享到微信...", Toast.LENGTH_LONG).show();
				Platform.ShareParams spToWechat = new Platform.ShareParams();
				spToWechat.setTitle("游戏盒APP");
				spToWechat.setText("5亿乐豆免费送" + "\n注册邀请码:" + userMsg.getInviteCode());
				spToWechat
						.setImageUrl("http://baike.haosou.com/doc/1897077-2007190.html");
				spToWechat.setUrl("http://api.gamehub.example/html/share");
				spToWechat.setShareType(Platform.SHARE_WEBPAGE);

				// The validity check only logs whether the WeChat client is installed; share is
				// called either way.
				Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME); // 获取微信好友
	        	if(weixin.isClientValid()){
	        		System.out.println("安装了微信");
	        	}else{
	        		System.out.println("没有安装了微信");
	        	}

				weixin.share(spToWechat);

				break;
			}
			case R.id.share_invitate_code_by_wechat_moment: {
				Toast.makeText(this, "分享到微信朋友圈...", Toast.LENGTH_LONG).show();
				// Moments gets the invite code in the title rather than in the text.
				WechatMoments.ShareParams spToWechatMoments = new WechatMoments.ShareParams();
				spToWechatMoments.setTitle("5亿乐豆免费送" + "\n注册邀请码:"
						+ userMsg.getInviteCode());
				spToWechatMoments
						.setImageUrl("http://console.gamehub.example/uploadfile/2017/0602/20170602042912211.png");
				spToWechatMoments.setUrl("http://api.gamehub.example/html/share");
				spToWechatMoments.setShareType(Platform.SHARE_WEBPAGE);
				Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);

				weChatMoments.share(spToWechatMoments);
				break;
			}
			case R.id.share_invitate_code_by_xinaweibo: {
				Toast.makeText(this, "分享到新浪微博...", Toast.LENGTH_SHORT).show();
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText("5亿乐豆免费送" + "\n注册邀请码:" + userMsg.getInviteCode());
				sp.setUrl("http://api.gamehub.example/html/share");
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				// Only the Weibo share registers a listener, so only this platform gives success
				// feedback; errors are only printed.
				weibo.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action, Throwable t) {
						System.out.println("----------error-----------"
								+ t.getMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> result) {
						// Handler() binds to the looper of the thread running this callback; the
						// new thread then sends message 0 to it.
						WeiboBackHandler mHandler = new WeiboBackHandler();
						new Thread(new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						}).start();
					}

					@Override
					public void onCancel(Platform platform, int action) {
					}
				});

				weibo.share(sp);
				break;
			}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows a not-logged-in label when no user id is stored, and the invite code otherwise.
		if (userMsg.getUserId().equals("")) {
			codeText.setText("未登录");
		} else {
			codeText.setText(userMsg.getInviteCode());
		}
	}

	/**
	 * Only message 0 is handled, and it shows a success toast; other codes are ignored.
	 */
	class WeiboBackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				System.out.println("----------分享成功！-----------");
				Toast.makeText(ShareInvitateCodeActivity.this, "分享成功！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

}
