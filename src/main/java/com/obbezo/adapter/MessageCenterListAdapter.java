/*
 * Fills message-list rows with an image, title, content and date from each entry. A dot image is
 * shown only for entries whose message type is 0. Rows are recycled through a holder kept in the
 * view's tag, and every row reports id 0.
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
import com.obbezo.model.MessageCenterListModel;

import java.util.List;

public class MessageCenterListAdapter extends BaseAdapter {
	Context context;
	List<MessageCenterListModel> list;
	
	public MessageCenterListAdapter(Context context, List<MessageCenterListModel> list) {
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
		MsgHolder msgHolder;
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// is reused, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message_center_listview, null);
			msgHolder = new MsgHolder();
			msgHolder.msgImg = (ImageView) convertView.findViewById(R.id.message_center_list_img);
			msgHolder.msgTitle = (TextView) convertView.findViewById(R.id.message_center_list_title);
			msgHolder.msgContent = (TextView) convertView.findViewById(R.id.message_center_list_content);
			msgHolder.msgDate = (TextView) convertView.findViewById(R.id.message_center_list_date);
			msgHolder.msgSpot = (ImageView) convertView.findViewById(R.id.message_center_list_circle_img);
			convertView.setTag(msgHolder);
		} else {
			msgHolder = (MsgHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call, so a recycled row shows nothing left over from the
		// entry it held before.
		AbImageLoader.getInstance(context).display(msgHolder.msgImg,list.get(position).getImgPath());
		msgHolder.msgTitle.setText(list.get(position).getMsgTitle());
		msgHolder.msgContent.setText(list.get(position).getMsgContent());
		msgHolder.msgDate.setText(list.get(position).getMsgDate());
		// Both branches set visibility because a recycled row keeps the dot state of its last
		// entry: type 0 shows the dot and any other value hides it, keeping its space.
		if(list.get(position).getMsgType()==0)
			msgHolder.msgSpot.setVisibility(View.VISIBLE);
		else
			msgHolder.msgSpot.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	class MsgHolder {
		ImageView msgImg;
		TextView msgTitle;
		TextView msgContent;
		TextView msgDate;
		ImageView msgSpot;
	}
}
