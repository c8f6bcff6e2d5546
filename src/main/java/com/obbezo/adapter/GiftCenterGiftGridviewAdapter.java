/*
 * Fills grid cells with each gift entry's image, game name and gift type. A cell is inflated only
 * when there is no recycled view, and its view lookups are kept in a holder stored as the view's
 * tag. Every cell reports id 0.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.model.GiftCenterGiftGridviewModel;

import java.util.List;

public class GiftCenterGiftGridviewAdapter extends BaseAdapter {
	Context context;
	List<GiftCenterGiftGridviewModel> list;
	
	public GiftCenterGiftGridviewAdapter(Context context,
			List<GiftCenterGiftGridviewModel> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftCenterGridHolder giftCenterGridHolder;
		// When a view is recycled, the holder comes back from its tag, so findViewById runs only
		// for newly inflated cells.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gift_center_gift_gridview, null);
			giftCenterGridHolder = new GiftCenterGridHolder();
			giftCenterGridHolder.gameImg = (ImageView) convertView.findViewById(R.id.gift_center_fragment_img);
			giftCenterGridHolder.name = (TextView) convertView.findViewById(R.id.gift_center_fragment_name);
			giftCenterGridHolder.giftType = (TextView) convertView.findViewById(R.id.gift_center_fragment_gift_type);
			convertView.setTag(giftCenterGridHolder);
		} else {
			giftCenterGridHolder = (GiftCenterGridHolder) convertView.getTag();
		}
		
		// The image is requested again on every bind, so a recycled cell is given the url for its
		// current position.
		AbImageLoader.getInstance(context).display(giftCenterGridHolder.gameImg,list.get(position).getImgUrl());
		giftCenterGridHolder.name.setText(list.get(position).getGameName());
		giftCenterGridHolder.giftType.setText(list.get(position).getGiftType());
		
		return convertView;
	}

	class GiftCenterGridHolder {
		ImageView gameImg;
		TextView name,giftType;
		ImageView rightLine;
	}
}
