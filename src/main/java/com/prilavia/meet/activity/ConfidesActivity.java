/*
 * Shows a paged feed of confide entries in two interchangeable views, a ViewPager of scaled cards
 * and a pull-to-refresh list, both backed by confideListInfos. getConfideList requests the current
 * page with the filter values from the filter popup, replaces the list on page 1 and appends
 * otherwise, then refreshes both adapters. Card fragments are tracked in fmap by position string,
 * so page changes can stop their animations. While a voice is playing, a page change starts the
 * current card's animation and hands its voice to the shared MediaPlayTools. A "communityData"
 * broadcast reloads from page 1.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.ConfideListViewAdapter;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.fragments.ConfideFragment;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.ConfideListInfo;
import com.prilavia.meet.request.ConfideListRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.share.utils.ShareUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.ConfidFilterPupPopwindow;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;
import com.prilavia.meet.views.ScalePageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfidesActivity extends BaseActivity {
	private View activity_confide_title;
	/*
	 * ****************************************布局部分***********************************
	 */
	private ListView lv_list;// 列表
	private LoadingLayout loading_layout;// 加载层
	private ConfideListViewAdapter listviewAdapter;
	private ConfidesFragmentAdapter confidAdapter;
	private RefreshLayout myRefreshListView;
	private View ll_refreshLayout;
	private ViewPager vp_card;
	private TextView tv_left_title_text;
	private View ll_net_error;

	/**
	 * *****************************************数据部分********************************
	 */
	/**
	 * 倾诉实体类
	 */
	private List<ConfideListInfo> confideListInfos = new ArrayList<ConfideListInfo>();
	/**
	 * 当前Fragment角标
	 */
	private int pageIndex = 0;
	/**
	 * 是否在播放声音
	 */
	public boolean isplaying = false;

	private MediaPlayTools mediaTools = MediaPlayTools.getInstance();

	/**
	 * ***************************************其他部分***********************************
	 */
	private int page = 1;
	/**
	 * Set true when a request starts and false in either callback; onPageSelected checks it so
	 * preloading does not send a second request while one is pending. The page counter above is
	 * the next page to request: refresh, retry, filter and broadcast reset it to 1, and only a
	 * successful non-empty load increments it.
	 */
	private boolean isLoading = false;
	/**
	 * True shows the card pager and false shows the list; it decides what the left title button
	 * does and which title text is shown.
	 */
	private boolean isCardShow = true;
	/**
	 * The filter values confideType, gender and tabs are sent with every request; they stay empty
	 * until the filter popup callback replaces them.
	 */
	private String confideType = "";
	private String gender = "";
	private ArrayList<String> tabs = new ArrayList<String>();
    /**
     * Keys are adapter positions as strings, e.g. "3"; getItem adds entries and destroyItem
     * removes them, so only live card fragments are in it.
     */
    private Map<String, ConfideFragment> fmap = new HashMap<String, ConfideFragment>();

	/**
	 * Clears both views and reloads from page 1 when the "communityData" action arrives.
	 */
	private BroadcastReceiver confidesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("communityData".equals(intent.getAction())) {
				confideListInfos.clear();
				listviewAdapter.notifyDataSetChanged(confideListInfos);
				confidAdapter.notifyDataSetChanged();
				page = 1;
				getConfideList();
			}
		}
	};

	private class AsyMusicPlay extends AsyncTask<String, Void, String> {
		/**
		 * Runs on a background thread; params[0] is the voice and params[1] the page index it was
		 * started for.
		 */
		@Override
		protected String doInBackground(String... params) {
			// 开始播放
			if (isplaying&&new StringBuilder(pageIndex+"").toString().equals(params[1])) {
				// Plays only if playback is still on and the user has not moved to another card
				// since the task was queued; the previous voice is stopped first.
				mediaTools.stop();
				mediaTools.playVoice(params[0], false);
			}
			return null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_confide;
	}

	@Override
	public String setTitleContent() {
		return "倾诉";
	}

	@Override
	public int setTitleLeftImage() {
		return 0;
	}

	@Override
	public int setTitleRightImage() {
		return 0;
	}

	@Override
	public String setTitleRightText() {
		return "列表";
	}

	@Override
	public void initView() {
		super.initView();
		myRefreshListView = (RefreshLayout) findViewById(R.id.confide_swipe_layout);
		ll_refreshLayout = findViewById(R.id.ll_refreshLayout);
		lv_list = (ListView) findViewById(R.id.lv_confidelist);
		activity_confide_title = findViewById(R.id.activity_confide_title);
		loading_layout = (LoadingLayout) findViewById(R.id.confideloading_layout);
		vp_card = (ViewPager) findViewById(R.id.viewpager);
		tv_left_title_text = (TextView) findViewById(R.id.tv_left_title_text);
		ll_net_error = findViewById(R.id.ll_net_error);
	}

	@Override
	public boolean isTouch() {
		return false;
	}
	
	

	/**
	 * 入口，初始化数据源
	 * 
	 */
	public void initData() {
		super.initData();
		ShareUtils.getInstance().shareInit(this);
		tv_left_title_text.setText("设置");
		tv_left_title_text.setVisibility(View.VISIBLE);
		// 默认加载状态
		loading_layout.setLoading(1);
		// viewpager大小按屏幕比例适配
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vp_card
				.getLayoutParams();
		// The pager is sized from the screen, e.g. 1080x1920 gives 928x1344 after the int cast.
		params.width = (int) (Utils.getScreenWidth(mContext) * 0.86);
		params.height = (int) (Utils.getScreenHeight(mContext) * 0.70);
		vp_card.setLayoutParams(params);
		// Keeps three pages alive on each side of the current one, so fmap can hold up to seven
		// fragments.
		vp_card.setOffscreenPageLimit(3);
		vp_card.setPageTransformer(true, new ScalePageTransformer());
		// 列表adapter
		listviewAdapter = new ConfideListViewAdapter(mContext, confideListInfos);
		lv_list.setAdapter(listviewAdapter);
		lv_list.setDivider(null);
		// 卡片adapter
		confidAdapter = new ConfidesFragmentAdapter(getSupportFragmentManager());
		//设置listener
		ConfidFilterPupPopwindow.getInstance(mContext)
				.setConfidFilterPupPopwindoListener(
				//接口中方法的实现
						new ConfidFilterPupPopwindow.ConfidFilterPupPopwindoListener() {
							@Override
							public void confidFilterPupPopwindo(
									String confideType, String gender,
									ArrayList<String> tags) {
								// A new filter choice restarts at the first page and shows the
								// loading state before the request.
								page = 1;
								ConfidesActivity.this.confideType = confideType;
								ConfidesActivity.this.gender = gender;
								ConfidesActivity.this.tabs = tags;
								loading_layout.setLoading(1);
								getConfideList();
							}
						});
		getConfideList();

	}


	@Override
	public void onResume() {
		super.onResume();
		// Reinstalled on every resume because onPause clears it.
		mediaTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {

			@Override
			public void OnVoicePlayCompletion() {
				// 声音播放完成后回调方法
				stopVoiceHandle();

			}
		});
		// Resets the play marker so no list row appears to be playing after returning.
		listviewAdapter.setPlayPosiotion(-1);
		listviewAdapter.notifyDataSetChanged();
	}

	/**
	 * 停止播放倾诉声音的统一处理方法
	 */
	private void stopVoiceHandle() {
		// Shared by playback completion, view switching and reloads: it stops every card
		// animation, clears the playing flag and unmarks the list row.
		stopOneAnimation();
		isplaying = false;
		listviewAdapter.setPlayPosiotion(-1);
		listviewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in listener().
		unregisterReceiver(confidesReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 退出页面的时候停止播放声音
		if (mediaTools != null) {
			mediaTools.stop();
			mediaTools.setOnVoicePlayCompletionListener(null);
		}
		stopOneAnimation();
	}

	@Override
	public void onClick(View v) {
		// Without network neither the base click handling nor any branch below runs; only the
		// toast is shown.
		if (!Utils.isNet(mContext)) {
			Utils.showToast("请检查网络");
		} else {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.rl_left:
				MobclickAgent.onEvent(UUApp.instance, "A2_talk_set");
				if (isCardShow) {
					// A user id of 0 opens the login screen instead of the settings screen.
					if (PreManager.instance(mContext).getUserId() == 0) {
						Login1Activity.invoke(mContext);
					} else {
						SettingListenerActivity.invoke(mContext);
					}
				} else {
					// In list mode the left button opens the filter popup, anchored to the title
					// bar.
					ConfidFilterPupPopwindow.getInstance(mContext).showPopwindow(
							activity_confide_title);
				}

				break;
			case R.id.rl_right:
				// Switching views is ignored until at least one entry is loaded.
				if (confideListInfos.size() != 0) {
					if (isCardShow) {
						isCardShow = false;
						vp_card.setVisibility(View.GONE);
						ll_refreshLayout.setVisibility(View.VISIBLE);
						tv_left_title_text.setText("筛选");
						mediaTools.stop();
						setTitleRightText("卡片");
						stopVoiceHandle();
					} else {
						isCardShow = true;
						ll_refreshLayout.setVisibility(View.GONE);
						vp_card.setVisibility(View.VISIBLE);
						tv_left_title_text.setText("设置");
						setTitleRightText("列表");
						myRefreshListView.getVisibility();
						mediaTools.stop();
						stopVoiceHandle();
					}
				}
				break;

			}
		}

	}
	
	private void setCardIsShow()
	{
		// Reapplies the visibility of the current mode after each successful load; unlike the
		// right button it leaves the right title text unchanged.
		if(isCardShow)
		{
			ll_refreshLayout.setVisibility(View.GONE);//设置列表不显示
			vp_card.setVisibility(View.VISIBLE);//设置卡片显示
			tv_left_title_text.setText("设置");//左上角文字
			mediaTools.stop();
			stopVoiceHandle();
		}else
		{
			vp_card.setVisibility(View.GONE);//设置卡片不显示
			ll_refreshLayout.setVisibility(View.VISIBLE);//设置列表显示
			tv_left_title_text.setText("筛选");
			mediaTools.stop();
			stopVoiceHandle();
		}
		
	}

	/**
	 * 注册事件
	 */
	public void listener() {
		super.listener();
		findViewById(R.id.rl_left).setOnClickListener(this);
		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1, while load-more below uses the page already
				// advanced by the last successful load.
				page = 1;
				getConfideList();
			}
		});
		myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				getConfideList();
			}
		});

		loading_layout.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page = 1;
				getConfideList();
			}
		});

		vp_card.setFocusable(false);
		vp_card.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				stopAllAnimation();
				// pageIndex is shared with AsyMusicPlay and stopAllAnimation, so it must be
				// updated before either runs.
				pageIndex = vp_card.getCurrentItem();
				// While a voice plays, only the current card animates and its two neighbours are
				// stopped.
				if (isplaying) {
					ConfideFragment left = fmap.get((pageIndex - 1) + "");
					ConfideFragment current = fmap.get(pageIndex + "");
					ConfideFragment right = fmap.get((pageIndex + 1) + "");
					if (left != null) {
						left.stop();
					}
					if (current != null) {
						current.start();
					}
					if (right != null) {
						right.stop();
					}
					try {
						// If the fragment for pageIndex is not in fmap the lookup throws, and the
						// catch skips playback.
						new AsyMusicPlay().execute(fmap.get(pageIndex + "").confideInfo.voice, pageIndex + "");
					} catch (Exception e) {

					}
				}
				// Preloads when fewer than four cards remain ahead, e.g. with 20 entries,
				// selecting position 17 triggers a load.
				if (position > confideListInfos.size() - 4 && !isLoading) {
					getConfideList();
				}

			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixel) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {
				// SCROLL_STATE_IDLE 静止 现在是静止的 SCROLL_STATE_DRAGGING 滑动中
				// 可拖拽的时候 SCROLL_STATE_SETTLING 目标正在一系列动画中
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("communityData");
		// Registered here and unregistered in onDestroy.
		this.registerReceiver(confidesReceiver, filter);

	}


	private void getConfideList() {
		isLoading = true;
		HttpManager.getInstance().get(
				new ConfideListRequest(mContext, page + "", confideType,
						gender, tabs), new HttpManager.OnHttpListener() {
					@Override
					public void onSuccess(int code,
							ResponseList<? extends com.prilavia.meet.model.Result> results) {
						super.onSuccess(code, results);
						isLoading = false;
						myRefreshListView.setRefreshing(false);
						// Only a success code updates the views; the loading layout's state 3 is
						// set here.
						if (results.code == HttpCode.SUCCESS) {
							loading_layout.setLoading(3);
							List<ConfideListInfo> list = (List<ConfideListInfo>) results.result;
							// On page 1 the list reference is replaced by the response list and
							// the pager adapter is set again so the cards rebuild from the first
							// position.
							if (page == 1) {
								confideListInfos.clear();
								confideListInfos = list;
								vp_card.setAdapter(confidAdapter);
							} else {
								confideListInfos.addAll(list);
							}
							// The list adapter is given the current reference because page 1
							// replaces it.
							listviewAdapter
									.notifyDataSetChanged(confideListInfos);
							confidAdapter.notifyDataSetChanged();
							if (page == 1) {
								lv_list.smoothScrollToPosition(0);
							}
							setCardIsShow();
							// An empty result shows ll_net_error; page is not advanced, so the
							// next load asks for the same page again.
							if (confideListInfos.size() == 0) {
								ll_net_error.setVisibility(View.VISIBLE);
								loading_layout.setVisibility(View.GONE);
							} else {
								ll_net_error.setVisibility(View.GONE);
								loading_layout.setVisibility(View.VISIBLE);

								page++;
							}
						} else if (confideListInfos.size() == 0) {
							// On an error code, state 2 is shown only when nothing is displayed;
							// existing entries stay visible.
							loading_layout.setLoading(2);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						isLoading = false;
						myRefreshListView.setRefreshing(false);
						// A failed request also keeps existing entries and shows state 2 only when
						// the list is empty.
						if (confideListInfos.size() == 0) {
							loading_layout.setLoading(2);
						}
					}
				});

	}

	public void stopAllAnimation() {
		// While playing, every card except the one at pageIndex is stopped; otherwise all are
		// stopped.
		Iterator<Map.Entry<String, ConfideFragment>> iter = fmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ConfideFragment> entry = iter.next();
			if (isplaying) {
				if (!entry.getKey().equals(pageIndex + "")) {
					entry.getValue().stop();
				}
			} else {
				entry.getValue().stop();
			}
		}
	}

	public void stopOneAnimation() {
		// Stops every tracked card, including the current one.
		Iterator<Map.Entry<String, ConfideFragment>> iter = fmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ConfideFragment> entry = iter.next();
			entry.getValue().stop();
		}
	}

	private class ConfidesFragmentAdapter extends FragmentStatePagerAdapter {

		public ConfidesFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public ConfideFragment getItem(int position) {
			// Each call builds a new fragment with its entry serialized under "info" and records
			// it in fmap under its position.
			ConfideFragment fm = new ConfideFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("info",
					(Serializable) confideListInfos.get(position));
			fm.setArguments(bundle);
			fmap.put(position + "", fm);
			return fm;

		}

		@Override
		public int getCount() {
			// Reads the live list size, so both adapters must be notified after the list changes.
			return confideListInfos.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the entry keeps fmap in step with the fragments the pager still holds.
			fmap.remove(position + "");
			super.destroyItem(container, position, object);
		}
	}

	public static void invoke(Activity activity) {
		// Opens the screen with no extras; all data is loaded from the server.
		Intent intent = new Intent(activity, ConfidesActivity.class);
		activity.startActivity(intent);
	}

}
