package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for multi-image-selector's picker screen: lists the image files found in external storage
 * (newest first), with a "拍照" row first when the camera is asked for. A tap returns the chosen path as
 * a one-element string list under {@value #EXTRA_RESULT}.
 */
public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_RESULT = "select_result";
	private static final int REQUEST_CAMERA = 100;
	private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

	private final List<File> images = new ArrayList<>();
	private boolean camera;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		// Images come from walking external storage five folder levels deep, skipping hidden
		// folders and empty files, where the library queries MediaStore.
		collect(Environment.getExternalStorageDirectory(), 5);
		Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		List<String> rows = new ArrayList<>();
		if (camera) {
			rows.add("拍照");
		}
		for (File f : images) {
			rows.add(f.getName());
		}
		ListView list = new ListView(this);
		// Rows are plain file names in a list, without the library's thumbnail grid and folder
		// switcher.
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (camera && position == 0) {
					takePhoto();
				} else {
					finishWith(images.get(camera ? position - 1 : position));
				}
			}
		});
		setContentView(list);
	}

	private void collect(File dir, int depth) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				if (depth > 0 && !name.startsWith(".")) {
					collect(f, depth - 1);
				}
				continue;
			}
			for (String end : IMAGE_ENDINGS) {
				if (name.endsWith(end) && f.length() > 0) {
					images.add(f);
					break;
				}
			}
		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null && photo.length() > 0) {
			finishWith(photo);
		}
	}

	private void finishWith(File file) {
		ArrayList<String> result = new ArrayList<>();
		result.add(file.getAbsolutePath());
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
		finish();
	}
}
