/*
 * Shows a game's title, a horizontal row of screenshot thumbnails and a description that can
 * switch between a clipped view and a full view. The constructor stores the title, the description
 * and the image URL array in the argument bundle, and onCreateView reads them back. It then builds
 * one ImageView per URL and wires each thumbnail to open the gallery activity at that image's own
 * index. A click listener on the expand row keeps its own flag and, on each tap, switches the
 * description and the arrow icon between the two states.
 */
package com.obbezo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.obbezo.R;
import com.obbezo.activity.GameDetailsGalleryActivity;
import com.obbezo.model.GameDetailsModel;

@SuppressLint("ValidFragment")
public class GameDetailsDetailsFragment extends Fragment {
	
	/******** 标题 ********/
	TextView title;
	
	/******** 内容详情载体Linear ********/
	LinearLayout detailsImgLinear;
	
	/******** 展开更多Linear ********/
	LinearLayout toshowMoreLinear;
	
	/******** 更多详情文字 ********/
	TextView moreDetails;
	
	/******** 构造参数 String ********/
	String titleStr, details;
	

	/******** 构造参数 String[] ********/
	String detailsImg[];
	
	/******** 下拉图标 ********/
	ImageView pullDownToShowImg;
	
	/******** 收起，展开文字 ********/
	TextView moreDetailsText;
	
	GameDetailsModel model;
	
	public GameDetailsDetailsFragment(){}
	
	/**
	 * The values go into the argument bundle rather than straight into fields, so a fragment
	 * rebuilt through the empty constructor can still read them back in onCreateView.
	 */
	public GameDetailsDetailsFragment(String titleStr, String details , String[] detailsImg){
		Bundle args = new Bundle();
		args.putString("title", titleStr);
		args.putString("details", details);
		args.putStringArray("detailsImg", detailsImg);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments are read each time the view is built, and the image array must not be null
		// because its length drives the loop below.
		titleStr = getArguments().getString("title");
		details = getArguments().getString("details");
		detailsImg = getArguments().getStringArray("detailsImg");
		View detailsFragment= inflater.inflate(R.layout.fragmentdetails_game_details, container, false);
		
		title = (TextView) detailsFragment.findViewById(R.id.game_details_details_title);
		title.setText(titleStr);
		
		detailsImgLinear = (LinearLayout) detailsFragment.findViewById(R.id.game_details_img_linear);
		moreDetailsText = (TextView) detailsFragment.findViewById(R.id.game_details_pulldown_toshow_more_text);
		for (int i = 0; i < detailsImg.length; i++) {

			int width;
			
			// The screen metrics are read on every pass, but each pass yields the same width.
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels; // 宽度
			int height = metric.heightPixels; // 高度

			ImageView imageView = new ImageView(getActivity());
			
			// Each thumbnail is 15/34 of the screen width, using integer math: a screen 1080 px
			// wide gives 1080*15/34 = 476 px, so two thumbnails and their 20 px right margins fit
			// side by side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width * 15 / 34, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 20, 0);
			imageView.setLayoutParams(params);
			// The loader gets the same computed width, with 0 as the height argument.
			AbImageLoader.getInstance(getActivity()).display(imageView, detailsImg[i], width * 15 / 34, 0);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// The anonymous listener can only capture an effectively final local, so this copy
			// gives each listener the index of its own image.
			final int finalI = i;
			/** 点击图片，打开相册看大图**/
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(), GameDetailsGalleryActivity.class);
					// The whole array is sent along with the position, so the gallery can page
					// through every image starting from the one that was tapped.
					intent.putExtra("detailImgs", detailsImg);
					intent.putExtra("position", finalI);
					startActivity(intent);
					
				}
			});
			
			detailsImgLinear.addView(imageView);
			
		}
		
		toshowMoreLinear = (LinearLayout) detailsFragment.findViewById(R.id.game_details_pulldown_toshow_more_linear);
		moreDetails = (TextView) detailsFragment.findViewById(R.id.game_details_moredetails);
		moreDetails.setText(details);
		pullDownToShowImg = (ImageView) detailsFragment.findViewById(R.id.game_details_pulldown_toshow_more_img);
		// The description starts clipped, with an ellipsis at its end.
		moreDetails.setEllipsize(TextUtils.TruncateAt.END);
		toshowMoreLinear.setOnClickListener(new View.OnClickListener() {
			
			// The flag belongs to this listener instance, and true means collapsed; it starts over
			// whenever the view is rebuilt.
			Boolean flag = true;
			@Override
			public void onClick(View v) {

				if(flag){
					flag = false;

					// To expand, the ellipsis is removed and single-line mode is turned off, so
					// the full text shows.
					moreDetails.setEllipsize(null);
					moreDetails.setSingleLine(flag);
					// The arrow turns from 0 to 180 degrees around its centre over 300 ms, and
					// fillAfter keeps it flipped once the animation ends.
					RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					pullDownToShowImg.setAnimation(rotateAnimation);
					rotateAnimation.setDuration(300);
					rotateAnimation.setFillAfter(true);
					pullDownToShowImg.startAnimation(rotateAnimation);
					moreDetailsText.setText("收起");
				}else{
					flag = true;
					moreDetails.setEllipsize(TextUtils.TruncateAt.END);
					// To collapse, the text goes back to four lines with an end ellipsis, and the
					// arrow turns from 180 to 360 degrees so it looks as it did at the start.
					moreDetails.setLines(4);
					RotateAnimation rotateAnimation = new RotateAnimation(180f, 360f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					pullDownToShowImg.setAnimation(rotateAnimation);
					rotateAnimation.setDuration(300);
					rotateAnimation.setFillAfter(true);
					pullDownToShowImg.startAnimation(rotateAnimation);
					moreDetailsText.setText("展开");
				}
			}
		});
		return detailsFragment;
	}
	
}
