/*
 * Shows the details of a completed trade. onCreate reads the trade number, type and time from the
 * launching Intent's extras and writes them into three text views, then initView wires both back
 * controls to onClick, which closes the screen.
 */
package com.obbezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbezo.R;

/**
 * 交易成功
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout flBack;
	private TextView tvBack;
	String trade;
	String tradeTime;
	String tradeType;
	private TextView tvOrderNum, tvTradeType, tvOrderTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// getExtras() is dereferenced directly, so the launching Intent must carry a Bundle; a
		// missing key only leaves its text view empty.
		trade = getIntent().getExtras().getString("trade");
		tradeType = getIntent().getExtras().getString("tradeType");
		tradeTime = getIntent().getExtras().getString("tradeTime");

		flBack = (FrameLayout) findViewById(R.id.fl_back);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvTradeType = (TextView) findViewById(R.id.tv_trade_type);
		tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		tvOrderNum.setText(trade);
		tvTradeType.setText(tradeType);
		tvOrderTime.setText(tradeTime);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Both back controls close the screen; clicks on any other view id are ignored.
		switch (v.getId()) {
		case R.id.fl_back:
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		flBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

}
