/*
 * Shows exclusive gift entries as rows with an icon, name, gift type and gift content, reusing
 * inflated rows through a holder kept in each row's tag.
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
import com.obbezo.model.ExclusiveGiftListModel;

import java.util.List;

public class ExclusiveGiftListAdapter extends BaseAdapter{

	Context context;
	List<ExclusiveGiftListModel> list;
	public ExclusiveGiftListAdapter(Context context,List<ExclusiveGiftListModel> list){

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
		ExclusiveHolder exclusiveHolder;
		if (convertView==null) {

			// Inflated without a parent; the holder caches the four child lookups so recycled rows
			// skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exclusive_gift_listview, null);
			exclusiveHolder = new ExclusiveHolder();
			exclusiveHolder.icon = (ImageView) convertView.findViewById(R.id.exclusive_listview_img);
			exclusiveHolder.name = (TextView) convertView.findViewById(R.id.exclusive_listview_name);
			exclusiveHolder.giftType = (TextView) convertView.findViewById(R.id.exclusive_listview_gift_type);
			exclusiveHolder.giftContent = (TextView) convertView.findViewById(R.id.exclusive_listview_gift_content);
			convertView.setTag(exclusiveHolder);
			
		}else {
			
			exclusiveHolder = (ExclusiveHolder) convertView.getTag();
		}
		// Every bind sets all four views from the item at this position, so a recycled row keeps
		// nothing from its previous entry; the icon is loaded by url through AbImageLoader.
		AbImageLoader.getInstance(context).display(exclusiveHolder.icon, list.get(position).getIconUrl());
		exclusiveHolder.name.setText(list.get(position).getName());
		exclusiveHolder.giftType.setText(list.get(position).getGiftType());
		exclusiveHolder.giftContent.setText(list.get(position).getGiftContent());
		return convertView;
	}
	
	/**
	 * Plain holder of a row's views, stored as the row's tag.
	 */
	class ExclusiveHolder{
		ImageView icon;
		TextView name,giftType,giftContent;
	}

}
