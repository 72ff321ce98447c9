/*
 * Shows a feed's photos full screen in a ViewPager, starting at a given index, with a collect
 * control for the photo on screen. start packs the extras that initViews reads back. The page
 * listener and the collect reply both rewrite the same icon and text from the photo's lauded flag.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.NDynamicEntity$DynamicPhoto;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.BigPicPagerAdapter;
import unnamed.CommonUtil;

public class DynamicBigPicActivity extends BActivity {

	private int currentIndex;

	public ArrayList<NDynamicEntity$DynamicPhoto> photos;
	ViewPager viewPager;
	ImageView collectIcon;
	TextView collectText;
	private View collectView;

	private String userId;

	private String feedId;

	@Override
	@SuppressWarnings("unchecked")
	protected void initViews() {
		super.initViews();
		photos = (ArrayList<NDynamicEntity$DynamicPhoto>) getIntent().getSerializableExtra("pictures");
		userId = getIntent().getStringExtra("user_id");
		feedId = getIntent().getStringExtra("feed_id");
		// Any missing extra ends the screen before views are wired, so later code can read photos,
		// userId and feedId without null checks.
		if (photos == null || userId == null || feedId == null) {
			finish();
			return;
		}
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		viewPager = (ViewPager) findViewById(R.id.vp_page);
		findViewById(R.id.vp_page).setOnClickListener(new DynamicBigPicActivity$1(this));
		viewPager.setAdapter(new BigPicPagerAdapter(
				this, getSupportFragmentManager()));
		viewPager.setCurrentItem(currentIndex);
		collectView = findViewById(R.id.ll_collect);
		collectView.setOnClickListener(new DynamicBigPicActivity$2(this));
		collectIcon = (ImageView) findViewById(R.id.iv_collect);
		collectText = (TextView) findViewById(R.id.tv_collect);

		// This listener is attached after setCurrentItem, so the label for the first photo is set
		// by hand below; currentIndex must be a valid index into photos.
		viewPager.setOnPageChangeListener(new DynamicBigPicActivity$3(this));
		if (photos.get(currentIndex).lauded == 1) {
			collectText.setText("取消收藏");
			collectIcon.setImageResource(R.drawable.like_icon_p);
		} else {
			collectText.setText("收藏");
			collectIcon.setImageResource(R.drawable.like_icon_n);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dynamic_bigpic_activity;
	}

	public static void start(Activity activity,
			ArrayList<NDynamicEntity$DynamicPhoto> photos, int index, String userId,
			String feedId) {
		Intent intent = new Intent(activity, DynamicBigPicActivity.class);
		intent.putExtra("pictures", photos);
		intent.putExtra("user_id", userId);
		intent.putExtra("feed_id", feedId);
		intent.putExtra("currentIndex", index);
		activity.startActivity(intent);
	}

	// toggles the collected state of the photo currently shown
	public void toggleCollect() {
		// Sends "1" when the shown photo's lauded is 0 and "0" otherwise; the reply in
		// DynamicBigPicActivity$4 flips the flag and redraws the label.
		CommonUtil.showLoading(activity);
		ApiClient.getInstance().collectPhoto(activity, userId, feedId, photos.get(viewPager.getCurrentItem()).lauded == 0 ? "1" : "0", photos.get(viewPager.getCurrentItem()).id, new DynamicBigPicActivity$4(this));
	}
}
