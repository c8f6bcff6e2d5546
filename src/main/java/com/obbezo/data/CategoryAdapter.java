/*
 * Flattens a list of Category groups into one ListView, where each group gives a header row with
 * its label followed by one row per game entry. getCount, getItem and getItemViewType walk the
 * groups in order, subtracting each group's size to turn a flat position into a group-local index.
 * getView uses that type to bind either a header or a game row layout. Tapping a row's details
 * view posts the game id to the server and, when the reply status is "1", opens
 * GameDetailsActivity with download info taken from the reply.
 */
package com.obbezo.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.activity.GameDetailsActivity;
import com.obbezo.model.ApkModel;
import com.obbezo.model.OpenServiceGameModel;
import com.obbezo.util.MyHttpUtils;
import com.obbezo.util.SaveGetUserMsg;
import com.obbezo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CategoryAdapter extends BaseAdapter {
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private ArrayList<Category> mListData;
	private LayoutInflater mInflater;
	Context context;

	public CategoryAdapter(Context context, ArrayList<Category> listData) {
		
		this.mListData = listData;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Each group adds its entries plus one header row, so groups of 3 and 2 entries give 4 + 3
		// = 7 rows.
		int count = 0;
		if (mListData != null) {
			for (Category category : mListData) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		if (mListData == null || position < 0 || position > getCount()) {
			return null;

		}
		// Flat position where the current group starts. With group sizes 4 and 3, position 5 gives
		// local index 5 in the first group, which is not below 4. It then gives 5 - 4 = 1 in the
		// second group, which is that group's first entry.
		int categroyFirstIndex = 0;

		for (Category category : mListData) {
			
			int size = category.getItemCount();
			
			int categoryIndex = position - categroyFirstIndex;
			
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}
			
			categroyFirstIndex += size;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return TYPE_ITEM;
		}
		int categroyFirstIndex = 0;

		for (Category category : mListData) {
			int size = category.getItemCount();
			// 在当前category中的索引值
			int categoryIndex = position - categroyFirstIndex;
			// A local index of 0 marks a header row. A position inside an earlier group yields a
			// negative index in every later group and never 0, so it falls through to TYPE_ITEM.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;

			}
			categroyFirstIndex += size;
		}
		return TYPE_ITEM;
	}

	// 返回所有的layout的数量
	@Override
	public int getViewTypeCount() {

		// Must equal the number of view types, so the ListView hands a recycled header view only
		// to header rows. The game-row branch depends on this, because it reads a ViewHolder tag
		// that header views never set.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		int type = getItemViewType(postion);

		ViewHolder holder;

		switch (type) {
		case TYPE_CATEGORY_ITEM:
			// Header rows keep no ViewHolder and look up their TextView on every bind.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_open_service_list_tag, null);
			}

			TextView categoryView = (TextView) convertView
					.findViewById(R.id.open_service_list_text);
			categoryView.setText((String) getItem(postion));

			break;
		case TYPE_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_open_service_list, null);
				holder = new ViewHolder();
				holder.gameIcon = (ImageView) convertView
						.findViewById(R.id.open_service_list_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.open_service_list_game_name);
				holder.area = (TextView) convertView
						.findViewById(R.id.open_service_list_game_area);
				holder.time = (TextView) convertView
						.findViewById(R.id.open_service_list_game_open_time);
				
				holder.details = (TextView) convertView
						.findViewById(R.id.open_service_game_listView_details);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For a non-header position Category.getItem returns an OpenServiceGameModel, so this
			// cast holds for TYPE_ITEM rows.
			final OpenServiceGameModel model = (OpenServiceGameModel) getItem(postion);
			AbImageLoader.getInstance(context).display(holder.gameIcon,
					model.getImgPath());
			holder.name.setText(model.getGameName());
			holder.area.setText(model.getArea());
			holder.time.setText(model.getOpenTime());
			// A fresh listener replaces the one from the row's earlier use, so a recycled row
			// always requests its current game id.
			holder.details.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					getInfo(model.getGameId());// 获取该游戏信息
					
				}

				
			});
			
			break;
		}
		return convertView;

	}

	private class ViewHolder {
		ImageView gameIcon;
		TextView name;
		TextView area;
		TextView time;
		TextView details;
	};

	@Override
	public boolean areAllItemsEnabled() {
		
		// Returning false makes the ListView consult isEnabled for each position, which keeps
		// header rows unclickable.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}
	private void getInfo(String proid) {

		

		// An empty id only shows the failure toast and sends no request.
		if (TextUtils.isEmpty(proid)) {

			ToastUtils.toast(context, "获取游戏信息失败");

		} else {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("yunyoutype", "0202");
			// If no user id is stored, the request still carries userid, as an empty string.
			if (TextUtils.isEmpty(new SaveGetUserMsg(context).getUserId())) {
				params.put("userid", "");
			} else {
				params.put("userid", new SaveGetUserMsg(context).getUserId());
			}

			params.put("proid", proid);
			params.put("type", "0");
			new MyHttpUtils(context).post(params, new MyHttpUtils.MyHttpListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject gameObject = new JSONObject(content);
						String status = gameObject.getString("status");
						// Any status other than "1" gives the failure toast. So does any missing
						// key that makes a JSON getter throw, since the catch below shows the same
						// message.
						if (!"1".equals(status)) {
							onFinish(false, "获取游戏信息失败");
						} else {

							JSONObject jData = gameObject.getJSONObject("data");
							JSONObject commoninfo = jData
									.getJSONObject("commoninfo");

							ApkModel apk = new ApkModel();

							apk.setName(commoninfo.getString("name"));
							apk.setIconUrl(commoninfo.getString("imurl"));
							apk.setUrl(commoninfo.getString("loadurl"));
							// 进入新的界面

							Intent intent = new Intent(mInflater.getContext(),
									GameDetailsActivity.class);
							intent.putExtra("gameId", proid);
							intent.putExtra("detailLabelNum", 0);
							intent.putExtra("apk", apk);
							mInflater.getContext().startActivity(intent);
						}
					} catch (Exception e) {
						onFinish(false, "获取游戏信息失败");
					}
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					onFinish(false, error.getMessage());
				}

				// Shows a toast only on failure, and the success path never calls this.
				public void onFinish(boolean success, String errMsg) {
					if (!success) {
						ToastUtils.toast(context, errMsg);
					}
				}
			});

		}

	}

}
