/*
 * Community screen with four swipeable feed tabs, a banner ad that can be dismissed, and a link to
 * a web page. initView binds the views and the pager, and initData needs them: it builds the four
 * fragments in tab order, loads the banner, wires the pager and tab listeners, and registers a
 * broadcast receiver that onDestroy unregisters. fragmentList index equals pager position, and the
 * tab listeners, the receiver and onActivityResult each cast an entry by that index to a fixed
 * fragment type. The initFragment call order therefore decides which cast is correct. advertInfos
 * is filled by the banner request and read by the banner's click handlers.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.fragments.CommunityFragmentHot;
import com.prilavia.meet.fragments.CommunityFragmentNew;
import com.prilavia.meet.fragments.CommunityFragmentRecommend;
import com.prilavia.meet.fragments.CommunityFragmentVideo;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.HttpManager.OnHttpListener;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.AdvertInfo;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.request.AdvertRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.UpdateAdvertRequest;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Community1Activity extends BaseActivity {
	DisplayMetrics dm;
	ViewPager pager;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_tab4;
	private View rl_music;
	private RelativeLayout rl_advert;
	private ImageView iv_advert;
	private ImageView iv_delete;

	/**
	 * Pager-ordered fragments: 0 CommunityFragmentNew, 1 CommunityFragmentHot, 2
	 * CommunityFragmentVideo, 3 CommunityFragmentRecommend. MyAdapter serves pages straight from
	 * this list.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public boolean isTouch() {
		return false;
	}

	@Override
	public void initData() {
		MobclickAgent.onEvent(UUApp.instance, "A1_community_page");

		super.initData();
		// The call order fixes the list order, and so which fragment type sits under each tab.
		initFragment1();
		initFragment2();
		initFragment3();
		initFragment4();

		rl_advert = (RelativeLayout) findViewById(R.id.rl_advert);
		iv_advert = (ImageView) findViewById(R.id.iv_advert);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);

		rl_advert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the first ad's jump_url, titled with its title, from the list that the
				// AdvertRequest callback stores.
				WebViewActivity.invoke(mContext, advertInfos.get(0).title, advertInfos.get(0).jump_url);
			}
		});

		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_advert.setVisibility(View.GONE);
				// Hides the banner right away, then reports the first ad's bannerId. The null
				// listener means the response is ignored.
				HttpManager.getInstance().get(new UpdateAdvertRequest(mContext, advertInfos.get(0).bannerId), null);
			}
		});

		// rl_music was bound in initView, so this line depends on initView having run first.
		rl_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.invoke(mContext, PreManager.instance(mContext).getQingtingFM());
			}
		});

		// Asks for ads with the argument "1". The banner is shown only when the code is SUCCESS
		// and at least one ad comes back. An empty list or a network failure hides it, and any
		// other code shows the server message.
		HttpManager.getInstance().get(new AdvertRequest(mContext, "1"), new OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				super.onSuccess(code, results);
				if (results.code == HttpCode.SUCCESS) {
					advertInfos = (List<AdvertInfo>) results.result;
					if (advertInfos.size() > 0) {
						rl_advert.setVisibility(View.VISIBLE);
						// The banner spans the screen width and is one sixth as tall: a screen
						// 1080 px wide gives a height of (int) (1080 / 6.f) = 180 px.
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(Utils.getScreenWidth(mContext), (int) (Utils.getScreenWidth(mContext) / 6.f));
						rl_advert.setLayoutParams(lParams);
						ImageLoader.getInstance().displayImage(advertInfos.get(0).url, iv_advert, Utils.getImageOps(R.drawable.icon_image_def));
					} else {
						rl_advert.setVisibility(View.GONE);
					}
				} else {
					Utils.showToast(results.message);
				}
			};

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				rl_advert.setVisibility(View.GONE);
			};
		});

		pager.setAdapter(new MyAdapter(getSupportFragmentManager()));

		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Highlights the selected tab in #fefefe and greys the other three in #999999. For the
			// first three positions it also logs an analytics event.
			@Override
			public void onPageSelected(int i) {
				switch (i) {
				case 0:
					tv_tab1.setTextColor(Color.parseColor("#fefefe"));
					tv_tab2.setTextColor(Color.parseColor("#999999"));
					tv_tab3.setTextColor(Color.parseColor("#999999"));
					tv_tab4.setTextColor(Color.parseColor("#999999"));
					MobclickAgent.onEvent(UUApp.instance, "A1_newest");
					break;
				case 1:
					tv_tab1.setTextColor(Color.parseColor("#999999"));
					tv_tab2.setTextColor(Color.parseColor("#fefefe"));
					tv_tab3.setTextColor(Color.parseColor("#999999"));
					tv_tab4.setTextColor(Color.parseColor("#999999"));
					MobclickAgent.onEvent(UUApp.instance, "A1_favorite");
					break;
				case 2:
					tv_tab1.setTextColor(Color.parseColor("#999999"));
					tv_tab2.setTextColor(Color.parseColor("#999999"));
					tv_tab3.setTextColor(Color.parseColor("#fefefe"));
					tv_tab4.setTextColor(Color.parseColor("#999999"));
					MobclickAgent.onEvent(UUApp.instance, "A1_label");
					break;
				case 3:
					tv_tab1.setTextColor(Color.parseColor("#999999"));
					tv_tab2.setTextColor(Color.parseColor("#999999"));
					tv_tab3.setTextColor(Color.parseColor("#999999"));
					tv_tab4.setTextColor(Color.parseColor("#fefefe"));
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		tv_tab1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the tab that is already showing scrolls that feed to the top.
				// setCurrentItem with the same index then leaves the pager where it is.
				if (pager.getCurrentItem() == 0) {
					((CommunityFragmentNew) fragmentList.get(0)).scrollTop();
				}
				pager.setCurrentItem(0);
			}
		});
		tv_tab2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pager.getCurrentItem() == 1) {
					((CommunityFragmentHot) fragmentList.get(1)).scrollTop();
				}
				pager.setCurrentItem(1);
			}
		});
		tv_tab3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pager.getCurrentItem() == 2) {
					((CommunityFragmentVideo) fragmentList.get(2)).scrollTop();
				}
				pager.setCurrentItem(2);
			}
		});
		tv_tab4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pager.getCurrentItem() == 3) {
					((CommunityFragmentRecommend) fragmentList.get(3)).scrollTop();
				}
				pager.setCurrentItem(3);
			}
		});

		// Another screen can send the "sendSucess" action to bring this screen back to the newest
		// feed. The registration here is paired with the unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("sendSucess");
		registerReceiver(communityReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(communityReceiver);
		super.onDestroy();
	}

	private List<AdvertInfo> advertInfos;
	private BroadcastReceiver communityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("sendSucess".equals(intent.getAction())) {
				pager.setCurrentItem(0);
				// setCurrentItem(0) changes the current item at once, so this lookup gets index 0,
				// which is the CommunityFragmentNew that the cast expects.
				CommunityFragmentNew fragment = (CommunityFragmentNew) fragmentList.get(pager.getCurrentItem());
				fragment.updateData();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Acts only on request code 9001 when the result code equals
			// CommunityDetail1Activity.UPDATE and data is present. The returned CommunityListInfo
			// is then passed to updateItem on the visible tab's fragment.
			if (requestCode == 9001 && data != null) {
				if (resultCode == CommunityDetail1Activity.UPDATE) {
					CommunityListInfo communityListInfo = (CommunityListInfo) data.getSerializableExtra("communityListInfo");
					// Each case casts to the type that initData placed at that index. A
					// RuntimeException from a cast or from updateItem is caught below and dropped.
					switch (pager.getCurrentItem()) {
					case 0:
						CommunityFragmentNew fragmentNew = (CommunityFragmentNew) fragmentList.get(pager.getCurrentItem());
						if (fragmentNew != null && communityListInfo != null) {
							fragmentNew.updateItem(communityListInfo);
						}
						break;
					case 1:
						CommunityFragmentHot fragmentHot = (CommunityFragmentHot) fragmentList.get(pager.getCurrentItem());
						if (fragmentHot != null && communityListInfo != null) {
							fragmentHot.updateItem(communityListInfo);
						}
						break;
					case 2:
						CommunityFragmentVideo fragmentVideo = (CommunityFragmentVideo) fragmentList.get(pager.getCurrentItem());
						if (fragmentVideo != null && communityListInfo != null) {
							fragmentVideo.updateItem(communityListInfo);
						}
						break;
					case 3:
						CommunityFragmentRecommend fragmentRecommend = (CommunityFragmentRecommend) fragmentList.get(pager.getCurrentItem());
						if (fragmentRecommend != null && communityListInfo != null) {
							fragmentRecommend.updateItem(communityListInfo);
						}
						break;
					}
				}
			}
		} catch (RuntimeException e) {
		}
	}

	/**
	 * Each initFragment method gives its fragment an "activityType" argument equal to its tab
	 * number, 1 to 4, and appends it to fragmentList.
	 */
	private void initFragment4() {
		CommunityFragmentRecommend communityFragment = new CommunityFragmentRecommend();
		Bundle args = new Bundle();
		args.putInt("activityType", 4);
		communityFragment.setArguments(args);
		fragmentList.add(communityFragment);
	}

	private void initFragment3() {
		CommunityFragmentVideo communityFragment = new CommunityFragmentVideo();
		Bundle args = new Bundle();
		args.putInt("activityType", 3);
		communityFragment.setArguments(args);
		fragmentList.add(communityFragment);
	}

	private void initFragment2() {
		CommunityFragmentHot communityFragment = new CommunityFragmentHot();
		Bundle args = new Bundle();
		args.putInt("activityType", 2);
		communityFragment.setArguments(args);
		fragmentList.add(communityFragment);
	}

	private void initFragment1() {
		CommunityFragmentNew communityFragment = new CommunityFragmentNew();
		Bundle args = new Bundle();
		args.putInt("activityType", 1);
		communityFragment.setArguments(args);
		fragmentList.add(communityFragment);
	}

	@Override
	public void initView() {
		// Binds the views that initData later uses, so initData would fail on these null fields if
		// it ran first.
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(R.id.pager);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
		rl_music = findViewById(R.id.rl_music);

		// A limit of 6 is larger than the four pages, so every page stays in memory while the user
		// swipes.
		pager.setOffscreenPageLimit(6);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_community1;
	}

	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances held in fragmentList, so the fragments that the casts
			// elsewhere use are the ones this adapter hands to the pager.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
