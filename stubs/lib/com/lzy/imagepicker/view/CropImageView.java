package com.lzy.imagepicker.view;

/**
 * Stand-in for ImagePicker's CropImageView: only its crop styles are used (ImagePicker.setStyle).
 */
public class CropImageView {

	public enum Style {
		RECTANGLE
	}
}
