/*
 * Turns a list of ClaimListViewModel entries into list rows, each showing an icon loaded by
 * AbImageLoader from the model's icon path plus the name, chongzhi, quNum and sale-price text.
 * getView reuses recycled row views and keeps their child views in a ClaimHolder stored as the
 * row's tag, so findViewById runs only when a row is first inflated.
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
import com.obbezo.model.ClaimListViewModel;

import java.util.List;

public class ClaimListAdapter extends BaseAdapter {

	
	Context context;
	/**
	 * Held by reference, not copied: getCount and getView read it on every call, so changes made
	 * by the caller show up once the list view redraws.
	 */
	List<ClaimListViewModel> claimList;
	
	
	public ClaimListAdapter(Context context,List<ClaimListViewModel> claimList){
		this.context = context;
		this.claimList = claimList;
	}
	
	@Override
	public int getCount() {
		return claimList.size();
	}

	@Override
	public Object getItem(int position) {
		return claimList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClaimHolder claimHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_claim_listview, null);
			
			claimHolder = new ClaimHolder();
			claimHolder.gameIcon = (ImageView) convertView.findViewById(R.id.claim_game_icon);
			claimHolder.name = (TextView) convertView.findViewById(R.id.claim_name);
			claimHolder.chongzhi = (TextView) convertView.findViewById(R.id.claim_chongzhi);
			claimHolder.quNum = (TextView) convertView.findViewById(R.id.claim_qunum);
			claimHolder.salePrice = (TextView) convertView.findViewById(R.id.claim_sale_price);
			convertView.setTag(claimHolder);
		}else {
			claimHolder = (ClaimHolder) convertView.getTag();
		}
		// Every view is rebound on each call because a recycled row still shows the data of the
		// position it last displayed.
		AbImageLoader.getInstance(context).display(claimHolder.gameIcon, claimList.get(position).getIconPath());
		claimHolder.name.setText(claimList.get(position).getName());
		claimHolder.chongzhi.setText(claimList.get(position).getChongZhi());
		claimHolder.quNum.setText(claimList.get(position).getQuNum());
		claimHolder.salePrice.setText(claimList.get(position).getSalePriceText());
		
		
		
		return convertView;
	}
	class ClaimHolder{
		ImageView gameIcon;
		TextView name;
		TextView chongzhi;
		TextView quNum;
		TextView salePrice;
	}

}
