/*
 * Lets the user pick up to maxCount image files found under the public camera and pictures folders
 * and returns their paths. onCreate fills images by walking both folders recursively through
 * collect, sorts the list, and shows it in a grid. Each tap toggles a path in chosen, and getView
 * draws chosen cells at half opacity. A click on ll_title_right returns chosen as the result;
 * ll_title_left closes without setting one.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prilavia.meet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.CommonUtil;

/**
 * Picks up to maxCount pictures of the device's camera and picture folders for a new post; the
 * paths go back to SendDynamicActivity (request 9999) as the "allURL" list.
 */
public class SendDynamicMoreActivity extends BaseActivity {

	/**
	 * Every image path found, sorted; a grid position is an index into this list.
	 */
	private final ArrayList<String> images = new ArrayList<String>();
	/**
	 * Selected paths in tap order; a path is never added twice, since tapping a chosen path
	 * removes it.
	 */
	private final ArrayList<String> chosen = new ArrayList<String>();
	private int maxCount;
	private BaseAdapter adapter;

	public static void start(Activity activity, int maxCount) {
		Intent intent = new Intent(activity, SendDynamicMoreActivity.class);
		intent.putExtra("maxCount", maxCount);
		activity.startActivityForResult(intent, 9999);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_dynamic_more_activity);
		setTitle(null, true, true, true, true, getString(R.string.send_dynamic_more_title), null, getString(R.string.btn_ok));
		// Falls back to 9 when the caller passed no maxCount.
		maxCount = getIntent().getIntExtra("maxCount", 9);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Sorts by the full path string, not by file date.
		Collections.sort(images);
		GridView grid = (GridView) findViewById(R.id.gv_view);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(SendDynamicMoreActivity.this);
				// Square cells a third of the screen wide, e.g. 1080 px gives 360 × 360.
				int side = getResources().getDisplayMetrics().widthPixels / 3;
				view.setLayoutParams(new AbsListView.LayoutParams(side, side));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height (1/16 of the pixels), e.g. a 4000 ×
				// 3000 photo becomes 1000 × 750.
				options.inSampleSize = 4;
				view.setImageBitmap(BitmapFactory.decodeFile(images.get(position), options));
				view.setAlpha(chosen.contains(images.get(position)) ? 0.5f : 1f);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Removing a chosen path is always allowed; adding is refused with a toast naming
				// maxCount once chosen is full.
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() < maxCount) {
					chosen.add(path);
				} else {
					CommonUtil.showToast(SendDynamicMoreActivity.this, getString(R.string.send_dynamic_more_limit, maxCount));
				}
				// Redraws the grid so the new selection shows in each cell's alpha.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void collect(File dir) {
		// listFiles gives null when the folder is missing or unreadable, so such a folder adds
		// nothing.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased so that names such as "IMG.JPG" also match.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				// Hidden folders, such as ones whose names start with a dot, are not searched.
				if (!file.isHidden()) {
					collect(file);
				}
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file.getPath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.ll_title_right:
			// The result can be an empty list if nothing was picked.
			setResult(RESULT_OK, new Intent().putExtra("allURL", chosen));
			finish();
			break;
		}
	}
}
