/*
 * Shows a recycle listing passed in through intent extras and collects the game account and
 * password to recycle. The button checks that both fields are filled. It then opens
 * PaymentPasswordResetActivity when getPayPasswordLabel returns 0; otherwise it opens
 * ValidatePaypasswordToRecycleActivity with the game id, account and password. A static field
 * exposes the live instance and is cleared in onDestroy.
 */
package com.obbezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.util.LoadingDialog;
import com.obbezo.util.SaveGetUserMsg;

public class RecycleActivity extends BaseActivity {

	private static final String TAG = "RecycleActivity";
	ImageView back;
	TextView title;
	String gameId;
	TextView appId;
	SaveGetUserMsg userMsg;
	AbHttpUtil mAbHttpUtil;
	LoadingDialog dialog;

	String imgUrl;
	String name;
	String type;
	String bili;

	ImageView gameIcon;
	TextView nameText;
	TextView typeText;
	TextView biliText;
	EditText gameIdEdit;
	EditText gamePassword;
	TextView recycleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycle);
		title = (TextView) findViewById(R.id.recycle_details_top_title);
		recycleActivity = this;
		userMsg = new SaveGetUserMsg(this);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(10000);
		dialog = new LoadingDialog(this);
		back = (ImageView) findViewById(R.id.recycle_details_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		appId = (TextView) findViewById(R.id.recycle_app_id);
		appId.setText(userMsg.getPhoneNum());

		// Requires the launching intent to carry extras; any key that is absent leaves its field
		// null.
		gameId = getIntent().getExtras().getString("gameId");
		imgUrl = getIntent().getExtras().getString("imgUrl");
		name = getIntent().getExtras().getString("name");
		type = getIntent().getExtras().getString("recycleType");
		bili = getIntent().getExtras().getString("recycleBili");

		gameIcon = (ImageView) findViewById(R.id.recycle_details_icon);
		nameText = (TextView) findViewById(R.id.recycle_details_name);
		typeText = (TextView) findViewById(R.id.recycle_details_type);
		biliText = (TextView) findViewById(R.id.recycle_details_bili);
		gameIdEdit = (EditText) findViewById(R.id.recycle_game_id_edit);
		gamePassword = (EditText) findViewById(R.id.recycle_game_password_edit);
		recycleBtn = (TextView) findViewById(R.id.recycle_game_details_recycle_btn);
		title.setText("回收详情");
		recycleBtn.setText("回收");
		// Loads the icon from imgUrl at 114 by 114.
		AbImageLoader.getInstance(this).display(gameIcon, imgUrl, 114, 114);
		nameText.setText(name);
		typeText.setText(type);
		biliText.setText(bili);

		recycleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both fields must be non-empty; input made only of spaces still passes this
				// check.
				if ((gameIdEdit.getText().toString().equals("")) || (gamePassword.getText().toString().equals(""))) {
					Toast.makeText(RecycleActivity.this, "请输入将要回收的游戏账号及密码！", Toast.LENGTH_LONG).show();
					return;
				}
				// In the label-0 case the entered account and password are not passed on; only
				// label 0 goes with the intent.
				if (userMsg.getPayPasswordLabel() == 0) {
					Intent intent = new Intent(RecycleActivity.this, PaymentPasswordResetActivity.class);
					intent.putExtra("label", 0);
					startActivity(intent);
				} else {
					Intent intent = new Intent(RecycleActivity.this, ValidatePaypasswordToRecycleActivity.class);
					intent.putExtra("label", 0);
					intent.putExtra("gameId", gameId);
					intent.putExtra("gameCount",gameIdEdit.getText().toString());
					intent.putExtra("gamePassword",gamePassword.getText().toString());
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still points here, so a newer instance's reference
		// survives this one being destroyed.
		if (recycleActivity == this) {
			recycleActivity = null;
		}
	}

	/**
	 * Assigned in onCreate to the newest instance and reset to null in onDestroy.
	 */
	public static RecycleActivity recycleActivity;

}
