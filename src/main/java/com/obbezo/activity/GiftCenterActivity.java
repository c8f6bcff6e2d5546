/*
 * Hosts two tabs in one frame: a gift centre fragment and a code box fragment that needs a
 * logged-in user. The launching intent's "code" extra picks the first tab. After that, the
 * RadioGroup listener swaps fragments in the frame, and users with no stored user id go to the
 * login screen instead of the code box.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbezo.R;
import com.obbezo.fragment.GiftCenterFragment;
import com.obbezo.fragment.SaveCodeBoxFragment;
import com.obbezo.util.SaveGetUserMsg;

public class GiftCenterActivity extends BaseActivity {
	RadioGroup radioGroup;
	RadioButton rb1;
	RadioButton rb2;
	LinearLayout frame;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	GiftCenterFragment giftCenterFragment;
	SaveCodeBoxFragment saveCodeBoxFragment;
	private int currentChecked;

	LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_center);
		setOnClickEvent();
		back = (LinearLayout) findViewById(R.id.gift_center_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		frame = (LinearLayout) findViewById(R.id.gift_center_frame);
		radioGroup = (RadioGroup) findViewById(R.id.gift_center_radiogroup);
		rb1 = (RadioButton) findViewById(R.id.gift_center_rb1);
		rb2 = (RadioButton) findViewById(R.id.gift_center_rb2);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// getInt returns 0 when "code" is absent, so any value but 1 opens the gift centre.
		int intentNum = getIntent().getExtras().getInt("code");
		if (intentNum == 1) {  // code 为 1 时显示存码箱
			currentChecked = 0;
			// Checked before the listener is attached below, so it does not trigger a second
			// replace.
			rb2.setChecked(true);
			if (saveCodeBoxFragment == null) {
				saveCodeBoxFragment = new SaveCodeBoxFragment();
			}
			fragmentTransaction.replace(R.id.gift_center_frame, saveCodeBoxFragment);
		} else {  // 其他情况
			currentChecked = 1;
			rb1.setChecked(true);
			if (giftCenterFragment == null) {
				giftCenterFragment = new GiftCenterFragment();
			}
			fragmentTransaction.replace(R.id.gift_center_frame, giftCenterFragment);
		}

		fragmentTransaction.commit();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A new transaction is started for each change, since a committed one cannot be
				// reused.
				fragmentTransaction = fragmentManager.beginTransaction();
				switch (checkedId) {
				case R.id.gift_center_rb1:
					currentChecked = 0;
					if (giftCenterFragment == null) {
						giftCenterFragment = new GiftCenterFragment();
					}
					fragmentTransaction.replace(R.id.gift_center_frame, giftCenterFragment);
					fragmentTransaction.commit();
					break;
				case R.id.gift_center_rb2:
					// 判断用户是否登录，未登录则跳转到登录界面，已登录则显示存码箱。
					if (!TextUtils.isEmpty(new SaveGetUserMsg(GiftCenterActivity.this).getUserId())) {
						currentChecked = 1;
						// The code box fragment is recreated on each selection, unlike the gift
						// centre fragment, which is reused once made.
						saveCodeBoxFragment = new SaveCodeBoxFragment();
						fragmentTransaction.replace(R.id.gift_center_frame, saveCodeBoxFragment);
						fragmentTransaction.commit();
					} else {
						Intent intent = new Intent(GiftCenterActivity.this, LoginActivity.class);
						startActivity(intent);
						// Switching back to rb1 fires this listener again with rb1, which puts the
						// gift centre fragment in the frame while the login screen opens.
						rb1.setChecked(true);
						rb2.setChecked(false);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void setOnClickEvent() {
	}
}
