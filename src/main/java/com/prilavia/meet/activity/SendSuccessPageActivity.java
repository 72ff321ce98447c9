/*
 * Shows image files one per page in a swipeable pager, starting at a given index, and closes when
 * any page is tapped. start passes the paths and the index as extras, and onCreate reads them
 * back. Each page is an ImageView that decodes its file at full size and sends its clicks to
 * onClick.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavia.meet.R;

import java.util.ArrayList;

/**
 * The pictures chosen for a new post, one a page, opened at the one tapped; a tap closes it.
 */
public class SendSuccessPageActivity extends BaseActivity {

	public static void start(Activity activity, ArrayList<String> imagePaths, int position) {
		Intent intent = new Intent(activity, SendSuccessPageActivity.class);
		intent.putExtra("imagePaths", imagePaths);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_success_page_activity);
		final ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("imagePaths");
		// With no paths there is nothing to page through, so the screen closes before any view is
		// built.
		if (paths == null || paths.isEmpty()) {
			finish();
			return;
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_page);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own view, so identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(SendSuccessPageActivity.this);
				view.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
				view.setOnClickListener(SendSuccessPageActivity.this);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added for this page.
				container.removeView((View) object);
			}
		});
		// ViewPager clamps an index outside the list to the first or last page.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
