/*
 * Lists a game's gifts and lets the user claim one. Each row shows the gift's name, type, start
 * and end dates and content, and its take button either opens login when the stored user id is
 * empty or posts a claim request for that gift. A successful reply stores the returned code in the
 * shared field code and posts message 1 to CHandler, which shows a dialog with the code and
 * buttons to copy it, close, or open the gift center. The HTTP client field is set in getView, so
 * getLabelData needs at least one row to have been bound first.
 */
package com.obbezo.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.obbezo.R;
import com.obbezo.activity.GiftCenterActivity;
import com.obbezo.activity.LoginActivity;
import com.obbezo.model.GameDetailsGiftModel;
import com.obbezo.util.Base64Utils;
import com.obbezo.util.DeviceUtils;
import com.obbezo.util.SaveGetUserMsg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailsGiftListAdapter extends BaseAdapter {

	Context context;
	List<GameDetailsGiftModel> list;
	static final String TAG = "GameDetailsActivity";
	AbHttpUtil mAbHttpUtil;
	SaveGetUserMsg userMsg;
	/**
	 * Last claimed gift code, written by the request callback and read by CHandler when it builds
	 * the dialog.
	 */
	String code = "";
	/**
	 * Created with the adapter, so its messages run on the looper of the thread that built the
	 * adapter.
	 */
	CHandler cHandler = new CHandler();
	/**
	 * The dialog's code view, kept so the copy button reads the text being shown.
	 */
	TextView codeTextview;

	public GameDetailsGiftListAdapter(Context context,
			List<GameDetailsGiftModel> list) {

		this.context = context;
		this.list = list;
		userMsg = new SaveGetUserMsg(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Fetches the shared client and sets a 10000 ms timeout on every bind; getLabelData posts
		// through this field.
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(10000);
		GiftHolder giftHolder;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_game_details_gift_listview, null);
			giftHolder = new GiftHolder();
			giftHolder.name = (TextView) convertView
					.findViewById(R.id.game_details_gift_name);
			giftHolder.type = (TextView) convertView
					.findViewById(R.id.game_details_gift_type);
			giftHolder.dateStart = (TextView) convertView
					.findViewById(R.id.game_details_gift_date_start);
			giftHolder.dateEnd = (TextView) convertView
					.findViewById(R.id.game_details_gift_date_end);
			giftHolder.giftContent = (TextView) convertView
					.findViewById(R.id.game_details_gift_content);
			giftHolder.takeBtn = (TextView) convertView
					.findViewById(R.id.game_details_gift_take);
			convertView.setTag(giftHolder);
		} else {

			giftHolder = (GiftHolder) convertView.getTag();
		}
		giftHolder.name.setText(list.get(position)
				.getName());
		giftHolder.type.setText(list.get(position)
				.getType());
		giftHolder.dateStart.setText(list.get(position)
				.getDateStart());
		giftHolder.dateEnd.setText(list.get(position)
				.getDateEnd());
		giftHolder.giftContent.setText(list.get(position)
				.getGiftContent());
		// position is final so the click can read this row's gift; rebinding a recycled row
		// replaces its listener.
		giftHolder.takeBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						// An empty stored user id means no login, so the click opens login instead
						// of claiming.
						if (userMsg.getUserId().equals("")) {
							Intent i= new Intent(context,LoginActivity.class);
							context.startActivity(i);
							
						} else {
							getLabelData(list.get(position).getGiftId());
						}
					}
				});
		return convertView;
	}

	/**
	 * Builds a query string of request type, user id, gift id, device id and phone model,
	 * Base64-encodes it with Base64Utils and posts it as the single form field key.
	 */
	public void getLabelData(String giftId) {
		String url = "http://api.example/";
		AbRequestParams params = new AbRequestParams();
		String str = "yunyoutype=0503&userid=" + userMsg.getUserId()
				+ "&giftproid=" + giftId + "&udid="
				+ DeviceUtils.getDeviceId(context) + "&device="
				+ DeviceUtils.getPhoneModel();
		String key = Base64Utils.base64Encode(str);
		params.put("key", key);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			public void onSuccess(int statusCode, String content) {
				System.out.println("-------ttttt-----------" + content);
				try {
					JSONObject object = new JSONObject(content);
					// Status "1" means success with the code under data; any other status shows
					// the server's msg; a missing field throws JSONException and shows the failure
					// toast.
					if (object.getString("status").equals("1")) {
						JSONObject dataObject = object.getJSONObject("data");
						code = dataObject.getString("code");
						// The code is stored before the message is sent, so the handler reads the
						// new value when it builds the dialog.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 1;
								cHandler.sendMessage(msg);
							}
						}).start();

					}else{
						Toast toast =Toast.makeText(context, object.getString("msg"),Toast.LENGTH_LONG);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(context, "领取失败！",
							Toast.LENGTH_LONG);
					toast.show();
				}

			}

			public void onStart() {
				Log.d(TAG, "onStart");
			}

			public void onFinish() {
				Log.d(TAG, "onFinish");
			}

			public void onFailure(int statusCode, String content,
					Throwable error) {

				// Shows the error's message, then a generic failure toast.
				AbToastUtil.showToast(context, error.getMessage());
				Toast toast = Toast.makeText(context, "领取失败！",
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	class GiftHolder {
		TextView name;
		TextView type;
		TextView dateStart;
		TextView dateEnd;
		TextView giftContent;
		TextView takeBtn;
	}

	/**
	 * Only what == 1 is handled: it builds a new dialog each time, shows the stored code and wires
	 * three buttons.
	 */
	class CHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 显示出现代码的弹出层
			case 1:
				final Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.dialog_game_gift_code);
				codeTextview = (TextView) dialog
						.findViewById(R.id.game_details_gift_dialog_codenum);
				codeTextview.setText(code);

				// 复制礼包码
				dialog.findViewById(R.id.game_details_gift_dialog_copy)
						.setOnClickListener(
								new android.view.View.OnClickListener() {
									public void onClick(View view) {
										// Copies the trimmed text shown in the dialog.
										ClipboardManager cmb = (ClipboardManager) context
												.getSystemService(Context.CLIPBOARD_SERVICE);
										cmb.setText(codeTextview.getText()
												.toString().trim());
										Toast toast = Toast.makeText(context,
												"复制成功！", Toast.LENGTH_LONG);
										toast.show();
									}
								});
				// 不复制并关闭弹框
				dialog.findViewById(R.id.game_details_gift_dialog_cancel)
						.setOnClickListener(
								new android.view.View.OnClickListener() {
									public void onClick(View view) {
										dialog.dismiss();
									}
								});
				// 进入领取页面并关闭弹框
				dialog.findViewById(R.id.game_details_gift_dialog_yes)
						.setOnClickListener(
								new android.view.View.OnClickListener() {
									public void onClick(View view) {
										// Opens the gift center with extra code set to the int 1,
										// then closes the dialog.
										Intent i = new Intent(context,
												GiftCenterActivity.class);
										i.putExtra("code", 1);
										context.startActivity(i);
										dialog.dismiss();
									}
								});
				dialog.show();
				break;

			default:
				break;
			}

		}
	}
}
