/*
 * Shows favorited photos full screen, one per swipeable page, and lets the user remove the photo
 * on the current page from favorites. launch passes the list and start page as intent extras.
 * initViews checks them and wires the page counter and the remove button, and loadData then
 * attaches the adapter. Each page fragment reads its photo by index from the activity's shared
 * favoriteInfos list, so removing an entry and notifying the adapter rebuilds the pages. finish
 * puts the current list, which may be shorter after removals, into the result for the caller.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.FavoriteInfo;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.view.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.ApiManager;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;

public class CollectionPageActivity extends BActivity {

    private View backView;// 返回键
    private View collectView;// 收藏键
    HackyViewPager viewPager;// viewpager
    /**
     * Shared by every page fragment and by collectCallback, which removes entries from it; the
     * page count is read from its live size.
     */
    public ArrayList<FavoriteInfo> favoriteInfos;// 数据集合
    /**
     * Zero-based index of the shown page, taken first from the intent and then from
     * onPageSelected.
     */
    int currentPage;// 当前页码
    TextView currentNumView;// 当前图片角标
    UserBigAdapter pagerAdapter;

    /**
     * Holds one page per favorite, and getCount asks the activity each time so removals change the
     * page count.
     */
    public static class UserBigAdapter extends FragmentPagerAdapter {
        final CollectionPageActivity activity;

        public UserBigAdapter(CollectionPageActivity activity1,
                FragmentManager fragmentmanager) {
            super(fragmentmanager);
            this.activity = activity1;
        }

        @Override
        public Fragment getItem(int position) {
            // The index goes into the fragment's arguments rather than a field, so a fragment the
            // manager recreates after a restart still knows its page.
            return new ImageBig(position);
        }

        @Override
        public int getCount() {
            return activity.favoriteInfos.size();
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * each page's view is rebuilt and reads the shortened list again at its index instead of
         * keeping the removed photo.
         */
        public int getItemPosition(Object another) {
            return POSITION_NONE;
        }
    }

    @SuppressLint("ValidFragment")
    public static class ImageBig extends Fragment {

        private int position;
        CollectionPageActivity activity;

        /** The fragment manager makes the page again with this after the activity is recreated. */
        public ImageBig() {
        }

        public ImageBig(int i) {
            Bundle arguments = new Bundle();
            arguments.putInt("position", i);
            setArguments(arguments);
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
            // The activity and index are fetched each time the view is made, so a rebuilt page
            // shows whatever entry now sits at its position.
            activity = (CollectionPageActivity) getActivity();
            position = getArguments().getInt("position");
            View inView = View.inflate(activity,
                    R.layout.big_image_view, null);
            PhotoView imageBig = (PhotoView) inView
                    .findViewById(R.id.iv_big);
            // A tap anywhere on the photo closes the screen, which goes through the overridden
            // finish and returns the list.
            imageBig.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.finish();
                }
            });
            // Loads the photo URL of this page's entry into the zoomable view, showing the
            // card_loading_bitmap drawable while it loads.
            activity.imageLoader.displayImage(
                    activity.favoriteInfos.get(position).photoUrl,
                    imageBig,
                    CommonUtil
                            .getDisplayOptions(R.drawable.card_loading_bitmap));
            return inView;
        }
    }

    @Override
    protected void initViews() {
        favoriteInfos = (ArrayList<FavoriteInfo>) getIntent()
                .getSerializableExtra("favoriteinfos");
        // Defaults to 0, the first page, when no start page was given.
        currentPage = getIntent().getIntExtra("currentPage", 0);
        // A missing or empty list, or a start page past the end, ends the screen before any view
        // or page is set up.
        if (null == favoriteInfos || favoriteInfos.size() == 0
                || currentPage > favoriteInfos.size()) {// 有异常时直接释放掉
            finish();
            return;
        }
        viewPager = (HackyViewPager) findViewById(R.id.vp_user_big);
        currentNumView = (TextView) findViewById(R.id.tv_current_num);
        // The counter is one-based: start page 2 of a 5-item list shows "3/5".
        currentNumView.setText((currentPage + 1) + "/" + favoriteInfos.size());
        backView = findViewById(R.id.ll_back);
        collectView = findViewById(R.id.ll_collect);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uncollectPhoto();
            }
        });
        // Keeps currentPage and the counter in step with swipes; the scroll callbacks are not
        // used.
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        currentNumView.setText((position + 1) + "/"
                                + favoriteInfos.size());
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
    }

    @Override
    protected void loadData() {
        // initViews may already have called finish, leaving viewPager unset, so the adapter is
        // attached only if the screen is still alive.
        super.loadData();
        if (isFinishing()) {
            return;
        }
        pagerAdapter = new UserBigAdapter(this,
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Jumps to the requested page only after the adapter is set, because the pager needs a
        // page count to move to it.
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The caller gets back the list with any removed photos left out, so it can update its own
        // copy.
        intent.putExtra("favoriteinfos", favoriteInfos);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    public static void launch(Activity activity,
            ArrayList<FavoriteInfo> favoriteInfos, int currentPage) {
        Intent intent = new Intent(activity,
                CollectionPageActivity.class);
        intent.putExtra("favoriteinfos", favoriteInfos);
        intent.putExtra("currentPage", currentPage);
        // The result comes back to the caller's onActivityResult with request code 1000.
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * The response is handled in onResponse; onSuccess does nothing.
     */
    HttpCallback2 collectCallback = new HttpCallback2() {

        @Override
        public void onSuccess(Object t) {

        }

        @Override
        public void onResponse(Response<? extends Result> t) {
            CommonUtil.dismissProgress();
            if (isFinishing())
                return;
            // Code 0 means the photo was removed on the server. The entry at the pager's current
            // item is then dropped and the pages rebuilt. For example, on page 2 of 3 the list
            // falls to 2 entries and the counter shows currentPage+1 over 2.
            if (t != null && t.code == 0) {
                favoriteInfos.remove(viewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
                currentNumView.setText((currentPage + 1) + "/"
                        + favoriteInfos.size());
            } else {
                CommonUtil.showToast(null, t.message);
            }
            // Once the last favorite is gone the screen closes and returns an empty list.
            if (favoriteInfos.size() == 0) {
                finish();
            }

        }

        @Override
        public void onFailure(Throwable error, int code,
                String msg) {
            // On a network failure the list is left as it was, and only the progress dialog is
            // closed before the toast.
            CommonUtil.dismissProgress();
            CommonUtil.showToast(null, "网络不通畅");
        }
    };

    /** 收藏 */
    public void uncollectPhoto() {
        if (favoriteInfos.size() == 0) {
            finish();
        }
        CommonUtil.showProgress(activity);
        // A soruce value of 2 uses the photo endpoint with the photo and user ids. Any other value
        // uses the feed-photo endpoint, which also needs the feed id. Both calls pass the same "0"
        // argument and report to collectCallback.
        if (favoriteInfos.get(viewPager.getCurrentItem()).soruce == 2) {
            ApiManager.getInstance().collectPhoto(activity,
                    favoriteInfos.get(viewPager.getCurrentItem()).photoId,
                    favoriteInfos.get(viewPager.getCurrentItem()).userId, "0",
                    collectCallback);
        } else {
            ApiManager.getInstance().collectFeedPhoto(activity,
                    favoriteInfos.get(viewPager.getCurrentItem()).userId,
                    favoriteInfos.get(viewPager.getCurrentItem()).feedId, "0",
                    favoriteInfos.get(viewPager.getCurrentItem()).photoId,
                    collectCallback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.collection_page_activity;
    }
}
