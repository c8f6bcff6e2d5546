package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Stand-in for ImagePicker (com.lzy.imagepicker), the settings SubmitRecycleActivity makes: the image
 * loader the screens draw with, whether the grid offers the camera, and how many images one pick may
 * return.
 */
public class ImagePicker {

	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
	public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
	public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
	public static final String EXTRAS_TAKE_PICKERS = "TAKE";
	public static final int RESULT_CODE_ITEMS = 1004;
	public static final int RESULT_CODE_BACK = 1005;

	private static ImagePicker instance;

	private ImageLoader imageLoader;
	private boolean showCamera = true;
	private int selectLimit = 9;

	public static synchronized ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	/* Crop settings: cropping belongs to single-image picks, which this app does not make. */

	public void setCrop(boolean crop) {
	}

	public void setSaveRectangle(boolean saveRectangle) {
	}

	public void setStyle(CropImageView.Style style) {
	}

	public void setFocusWidth(int focusWidth) {
	}

	public void setFocusHeight(int focusHeight) {
	}

	public void setOutPutX(int outPutX) {
	}

	public void setOutPutY(int outPutY) {
	}
}
