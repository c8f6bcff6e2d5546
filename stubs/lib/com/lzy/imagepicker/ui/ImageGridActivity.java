package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for ImagePicker's ImageGridActivity: a grid of the image files on the device's storage. Taps
 * select up to ImagePicker's select limit; 完成 returns them (result code 1004, extra "extra_result_items").
 * With the camera shown, 拍照 (or the extra "TAKE" at start) asks the camera app for a new picture and
 * returns it the same way.
 */
public class ImageGridActivity extends Activity {

	private static final int REQUEST_CAMERA = 1001;
	private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp"};

	private final List<File> files = new ArrayList<File>();
	private final ArrayList<File> selected = new ArrayList<File>();
	private TextView title;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImagePicker picker = ImagePicker.getInstance();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		title = new TextView(this);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (picker.isShowCamera()) {
			Button camera = new Button(this);
			camera.setText("拍照");
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takePicture();
				}
			});
			bar.addView(camera);
		}
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		bar.addView(done);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		root.addView(bar);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Images come from walking external storage, down to five folder levels below the root,
		// skipping hidden folders and the top-level Android folder. The library's grid instead
		// queries MediaStore and lets the user switch between image folders, which this stub does
		// not offer.
		collect(Environment.getExternalStorageDirectory(), 0);
		// The newest file change comes first, by lastModified, where the library sorts by the date
		// MediaStore records.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		final Cells cells = new Cells();
		grid.setAdapter(cells);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (selected.contains(file)) {
					selected.remove(file);
				} else if (selected.size() >= picker.getSelectLimit()) {
					Toast.makeText(ImageGridActivity.this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(file);
				}
				showCount();
				cells.notifyDataSetChanged();
			}
		});
		showCount();
		if (getIntent().getBooleanExtra(ImagePicker.EXTRAS_TAKE_PICKERS, false)) {
			takePicture();
		}
	}

	private void showCount() {
		title.setText("选择图片 " + selected.size() + "/" + ImagePicker.getInstance().getSelectLimit());
	}

	private void collect(File dir, int depth) {
		File[] children = dir == null || depth > 5 ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toLowerCase();
			if (child.isDirectory()) {
				if (!name.startsWith(".") && !(depth == 0 && name.equals("android"))) {
					collect(child, depth + 1);
				}
				continue;
			}
			for (String ending : IMAGE_ENDINGS) {
				if (name.endsWith(ending)) {
					files.add(child);
					break;
				}
			}
		}
	}

	private void takePicture() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null && photo.isFile()) {
			ArrayList<File> taken = new ArrayList<File>();
			taken.add(photo);
			finishWith(taken);
		}
	}

	private void finishWith(List<File> picked) {
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (File file : picked) {
			ImageItem item = new ImageItem();
			item.path = file.getAbsolutePath();
			items.add(item);
		}
		setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
		finish();
	}

	private class Cells extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A chosen cell shows as a teal border with lower opacity, not as the check box the
			// library draws on each cell.
			ImageView cell = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			boolean on = selected.contains(files.get(position));
			cell.setPadding(8, 8, 8, 8);
			cell.setBackgroundColor(on ? Color.rgb(0, 150, 136) : Color.TRANSPARENT);
			cell.setAlpha(on ? 0.7f : 1f);
			if (ImagePicker.getInstance().getImageLoader() != null) {
				ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, files.get(position).getAbsolutePath(), cell, 240, 240);
			}
			return cell;
		}
	}
}
