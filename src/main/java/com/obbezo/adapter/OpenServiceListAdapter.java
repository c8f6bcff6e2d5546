/*
 * Builds a list that mixes section headers with game-name rows. An entry whose label is empty
 * becomes a header that shows the listTag string at the same position. Any other entry shows its
 * game name. Rows whose label appears in listTag are disabled.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbezo.R;
import com.obbezo.model.OpenServiceGameModel;

import java.util.List;

public class OpenServiceListAdapter extends BaseAdapter {
	List<String> listTag = null;
	Context context;
	List<OpenServiceGameModel> list;
	LayoutInflater inflate;

	public OpenServiceListAdapter(Context context, List<String> listTag,
			List<OpenServiceGameModel> list) {
		super();
		this.context = context;
		this.listTag = listTag;
		this.list = list;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public boolean isEnabled(int position) {
		// The row's label is looked up in listTag, and a match disables the row; any other row
		// keeps the default enabled state.
		if (listTag.contains(list.get(position).getLabel())) {
			return false;
		} else {
			return super.isEnabled(position);
		}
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Every label must be non-null, since equals is called on it. A header reads listTag at
		// this same index, so listTag must reach every header's position.
		if (list.get(position).getLabel().equals("")) {
			// A fresh view is inflated on every call, with the recycled view ignored, because rows
			// use one of two layouts.
			view = inflate.inflate(R.layout.item_open_service_list_tag, parent,
					false);
			TextView tvTag = (TextView) view
					.findViewById(R.id.open_service_list_text);
			tvTag.setText(listTag.get(position));
		} else {
			view = inflate.inflate(R.layout.item_open_service_list, parent,
					false);
			TextView tvGameName = (TextView) view
					.findViewById(R.id.open_service_list_game_name);
			tvGameName.setText(list.get(position).getGameName());
		}

		return view;
	}

}
