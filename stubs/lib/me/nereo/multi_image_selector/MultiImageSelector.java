package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for multi-image-selector (nereo): opens {@link MultiImageSelectorActivity}, which picks one image
 * file from device storage (or takes a photo) and returns its path under "select_result".
 */
public class MultiImageSelector {

	private boolean showCamera;

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector showCamera(boolean show) {
		showCamera = show;
		return this;
	}

	/** One image per pick: the only mode the picker has. */
	public MultiImageSelector single() {
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
		activity.startActivityForResult(intent, requestCode);
	}
}
