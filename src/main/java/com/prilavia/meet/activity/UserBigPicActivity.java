/*
 * Shows a user's photos full screen as zoomable pages, starting at a given index. initView reads
 * the UserInfo extra and builds the pager. showCollected runs at start and on every page change,
 * and sets the collect button's text and icon from the shown photo's ischeck flag. A click on the
 * button sends the opposite of that flag to collectPhoto. The flag changes only when the reply
 * code is 0.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import uk.co.senab.photoview.PhotoView;
import unnamed.ApiManager;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;

/**
 * A user's photos full screen, from the one tapped on; another user's photo can be collected or
 * uncollected (ischeck), one's own (own 1) not.
 */
public class UserBigPicActivity extends BaseActivity {

    /**
     * Holds the photo list and collect flags; flag changes stay in this activity, and nothing is
     * passed back as a result.
     */
    private UserInfo userInfo;
    private ViewPager viewPager;
    private ImageView collectIcon;
    private TextView collectText;

    public static void launch(Activity from, UserInfo userInfo, int position, int own) {
        Intent intent = new Intent(from, UserBigPicActivity.class);
        intent.putExtra("userinfo", userInfo);
        intent.putExtra("position", position);
        intent.putExtra("own", own);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dynamic_bigpic_activity;
    }

    @Override
    protected void initView() {
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        viewPager = (ViewPager) findViewById(R.id.vp_page);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectText = (TextView) findViewById(R.id.tv_collect);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // userInfo and its photos list must be present, or the pager cannot count its
                // pages.
                return userInfo.photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photo = new PhotoView(UserBigPicActivity.this);
                // Loads the photo from its url in the background, with options built from the
                // card_loading_bitmap drawable.
                imageLoader.displayImage(userInfo.photos.get(position).url, photo,
                        CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set before the listener exists, so the starting page fires no onPageSelected; the
        // showCollected call at the end of initView covers it.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCollected();
            }
        });
        View collect = findViewById(R.id.ll_collect);
        // Only own == 1 hides the button; any other value, including a missing extra (0), shows
        // it.
        collect.setVisibility(getIntent().getIntExtra("own", 0) == 1 ? View.GONE : View.VISIBLE);
        collect.setOnClickListener(this);
        findViewById(R.id.ll_title_left).setOnClickListener(this);
        showCollected();
    }

    final void showCollected() {
        // The current pager index picks the photo whose state is shown.
        boolean collected = userInfo.photos.get(viewPager.getCurrentItem()).ischeck;
        collectText.setText(collected ? "取消收藏" : "收藏");
        collectIcon.setImageResource(collected ? R.drawable.like_icon_p : R.drawable.like_icon_n);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_left) {
            finish();
        } else if (v.getId() == R.id.ll_collect) {
            // Kept final so the reply flips the photo that was clicked, even if the user has
            // swiped since; showCollected then shows whichever page is current.
            final PhotoInfo photo = userInfo.photos.get(viewPager.getCurrentItem());
            CommonUtil.showProgress(this);
            ApiManager.getInstance().collectPhoto(this, String.valueOf(photo.id), String.valueOf(userInfo.id),
                    photo.ischeck ? "0" : "1", new HttpCallback2() {
                        @Override
                        public void onResponse(Response<? extends Result> response) {
                            CommonUtil.dismissProgress();
                            // Only code 0 flips the local flag; any other code shows the server's
                            // message and leaves the flag unchanged.
                            if (response.code == 0) {
                                photo.ischeck = !photo.ischeck;
                                showCollected();
                            } else {
                                CommonUtil.showToast(UserBigPicActivity.this, response.message);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int code, String msg) {
                            // A failed request only hides the progress; the flag and the button
                            // stay as they were.
                            CommonUtil.dismissProgress();
                        }
                    });
        }
    }
}
