package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Stand-in for ImagePicker's ImagePreviewDelActivity: shows the chosen images one at a time, from the
 * extra "selected_image_position" (a tap on the image shows the next one), and 删除 drops the one shown.
 * Leaving returns what is left (result code 1005, extra "extra_image_items").
 */
public class ImagePreviewDelActivity extends Activity {

	private ArrayList<ImageItem> items;
	private int current;
	private TextView title;
	private ImageView image;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
		if (items == null) {
			items = new ArrayList<ImageItem>();
		}
		current = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		title = new TextView(this);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes at once, where the library's screen first asks in a dialog.
				items.remove(current);
				show();
			}
		});
		bar.addView(delete);
		image = new ImageView(this);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paging is by tap and wraps past the end, where the library swipes through a
				// ViewPager. With 3 items, a tap on the third sets current to 3, and show turns it
				// into (3+3)%3 = 0, the first.
				current++;
				show();
			}
		});
		root.addView(bar);
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		show();
	}

	private void show() {
		setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
		if (items.isEmpty()) {
			finish();
			return;
		}
		current = (current + items.size()) % items.size();
		title.setText((current + 1) + "/" + items.size());
		if (ImagePicker.getInstance().getImageLoader() != null) {
			ImagePicker.getInstance().getImageLoader().displayImage(this, items.get(current).path, image, 0, 0);
		}
	}
}
