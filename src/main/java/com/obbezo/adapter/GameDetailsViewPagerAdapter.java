/*
 * Pages through a list of image URLs, one ImageView per page, loaded by AbImageLoader. The page
 * view itself is the key returned by instantiateItem, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.obbezo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;

import java.util.List;

/**
 * 游戏详情大图：每页显示一张截图
 */
public class GameDetailsViewPagerAdapter extends PagerAdapter {
	Context context;
	/**
	 * Kept by reference, so getCount follows the caller's list; notifyDataSetChanged is needed
	 * after changing it.
	 */
	List<String> list;

	public GameDetailsViewPagerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		AbImageLoader.getInstance(context).display(imageView, list.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
