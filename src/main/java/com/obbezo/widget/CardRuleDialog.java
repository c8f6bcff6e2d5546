/*
 * Shows the card-usage rules layout in a dialog that its close button dismisses.
 */
package com.obbezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obbezo.R;

/**
 * 乐点卡使用规则
 */
public class CardRuleDialog extends Dialog {

	public CardRuleDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_card_rule);
		// The close view must exist in dialog_card_rule, because findViewById is used without a
		// null check.
		findViewById(R.id.tv_card_rule_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
