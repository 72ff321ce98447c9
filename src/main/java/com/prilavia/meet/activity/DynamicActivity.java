/*
 * Shows three feed lists, selected by the news, hot and nearby tabs, each in its own
 * DynamicFragment, and keeps their data in the public lists and page fields of this activity.
 * Pages come from ApiClient.loadFeedList with a shared gender filter. The callbacks append to a
 * list or replace it, cache first pages in DBAdapter under feed types 0, 1 and 4, and notify the
 * matching fragment through the coded messages of handler. onCreate must run initView,
 * setupFragments, linstener and initData in that order, because listeners and tab switching need
 * the views and fragments. The activity also runs a comment input box and applies results that
 * other screens return.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.fragment.DynamicFragment;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.third.model.ThirdResultInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import unnamed.ActionChangedListener;
import unnamed.ActivityUtil;
import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.GenderFilterDialog;
import unnamed.HttpCallback2;
import unnamed.PublishTypeListener;
import unnamed.ResumeStyle;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

/**
 * 动态
 */
public class DynamicActivity extends BaseActivity {

	/**
	 * Index removed from the current tab's list when a screen returns result code 3001 with isDel
	 * set.
	 */
	public int deletePosition;// 删除的位置

	private RelativeLayout commentInputBox;
	private EditText commentEdit;
	private Button sendCommentButton;
	/**
	 * Feed id given when the comment box was opened; sendComment posts the comment to it.
	 */
	private long commentFeedId;

	/**
	 * Index of the item whose comment count, like count and lauded flag are updated when request
	 * 10008 returns OK.
	 */
	public int itemPosition; // 修改点赞和评论数的item

	/**
	 * Holds the view id of the selected tab (R.id.tv_action_news, tv_action_hot or
	 * tv_action_nearby), not a 1..3 index; loadCurrentList, setGender, reloadCurrentTab and
	 * onActivityResult all switch on it.
	 */
	private int currentTab;
	private TextView newsTab;
	private TextView hotTab;
	private TextView nearbyTab;
	private ImageView publishButton; // 发布按钮
	private ImageView refreshButton;
	private LinearLayout titleLeftLayout;
	private ImageView titleRightButton;
	private ImageView genderButton;

	/**
	 * Set and cleared only by setCommentBoxVisible; onKeyDown reads it so that back closes the box
	 * first.
	 */
	public boolean commentBoxShown;

	/**
	 * Fragments keyed by tab index: 1 for news, 2 for hot, 3 for nearby. Filled by getFragment or
	 * by restored fragments in addFragment.
	 */
	private HashMap<Integer, Fragment> fragments;
	// 最新数据是否加载过
	private boolean newsLoaded;
	// 最热数据是否加载过
	private boolean hotLoaded;
	// 附近的数据是否加载过
	private boolean nearbyLoaded;

	/**
	 * Read by the callbacks when a response arrives: a value above 1 appends the result to the
	 * list, otherwise the list is replaced.
	 */
	public int newsPage, hotPage, nearbyPage;
	/**
	 * Cleared by every callback; while it is true, the refresh and gender buttons do nothing.
	 */
	public boolean loading;

	/**
	 * Filter each tab's list was last requested with (-1 for all); onClick compares it with
	 * genderFilter to decide whether a tab must reload when it is opened again.
	 */
	private int newsFilter = -1, hotFilter = -1, nearbyFilter = -1;

	// 从网络加载返回的数据
	public ArrayList<NDynamicEntity> newsList = new ArrayList<NDynamicEntity>();
	public ArrayList<NDynamicEntity> hotList = new ArrayList<NDynamicEntity>();
	public ArrayList<NDynamicEntity> nearbyList = new ArrayList<NDynamicEntity>();

	/**
	 * Filter sent to the server by loadPage: 0 or 1 is passed as a string, and -1 sends null so no
	 * gender is applied.
	 */
	int genderFilter = -1;
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	public static final int GENDER_ALL = -1;
	private int genderSelection = -1; // 标题栏性别选择，（0-男，1-女，-1-全部）

	public static final int MSG_UPDATE_CURRENT_PAGE = 2001;
	/**
	 * Same value as case 201, so posting it makes fragment 1 receive message 1.
	 */
	public static final int MSG_RESET_LIST = 201;
	/**
	 * Routes coded messages to the fragments. The last two digits pick fragment 1, 2 or 3, and the
	 * leading digits pick the message it receives: 2 gives 1, 3 gives 2, 4 gives 4, 5 gives 3, 6
	 * gives 5, 7 gives 7, 8 gives 8, 9 gives 11 and 10 gives 12. For example, 502 sends message 3
	 * to the hot fragment and 1003 sends 12 to the nearby one.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 201:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(1);
				break;
			case 202:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(1);
				break;
			case 203:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(1);
				break;
			case 301:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(2);
				break;
			case 302:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(2);
				break;
			case 303:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(2);
				break;
			case 401:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(4);
				break;
			case 402:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(4);
				break;
			case 403:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(4);
				break;
			case 501:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(3);
				break;
			case 502:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(3);
				break;
			case 503:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(3);
				break;
			case 601:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(5);
				break;
			case 602:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(5);
				break;
			case 603:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(5);
				break;
			case 701:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(7);
				break;
			case 702:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(7);
				break;
			case 703:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(7);
				break;
			case 801:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(8);
				break;
			case 802:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(8);
				break;
			case 803:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(8);
				break;
			case 901:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(11);
				break;
			case 902:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(11);
				break;
			case 903:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(11);
				break;
			case 1001:
				((DynamicFragment) getFragment(1)).handler.sendEmptyMessage(12);
				break;
			case 1002:
				((DynamicFragment) getFragment(2)).handler.sendEmptyMessage(12);
				break;
			case 1003:
				((DynamicFragment) getFragment(3)).handler.sendEmptyMessage(12);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles pages of the news tab (feed type 0). Code 1001 is posted on every response and
	 * failure. The result then picks 301 to replace the list, 501 to append, 601 for an empty
	 * later page, 701 for an empty first page, or 401 for an error.
	 */
	private HttpCallback2 newsCallback = new HttpCallback2() {
		@Override
		public void onSuccess(Object arg) {
		}

		@Override
		public void onResponse(Response<? extends Result> response) {
			// Posted before the null check, so the fragment receives message 12 even when response
			// is null and nothing else follows.
			handler.sendEmptyMessage(1001);
			loading = false;
			if (response != null) {
				if (response.code == 0) {
					if (newsPage > 1) {
						if (response.result.size() > 0) {
							newsList.addAll((Collection<? extends NDynamicEntity>) response.result);
							handler.sendEmptyMessage(501);
						} else {
							handler.sendEmptyMessage(601);
						}
					} else {
						if (response.result.size() > 0) {
							// A first page replaces the list object itself, so any holder of the
							// previous newsList reference still sees the previous items.
							newsList = (ArrayList<NDynamicEntity>) response.result;
							handler.sendEmptyMessage(301);
							// Only non-empty first pages are cached, under type 0, which
							// loadCurrentList reads back when the tab is first shown.
							DBAdapter.instance(DynamicActivity.this)
									.saveNDynamics(DynamicActivity.this,
											newsList,
											0);
						} else {
							handler.sendEmptyMessage(701);
						}
					}
				} else {
					handler.sendEmptyMessage(401);
					CommonUtil.showToast(null, response.message);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, int code, String msg) {
			handler.sendEmptyMessage(1001);
			handler.sendEmptyMessage(401);
			CommonUtil.showToast(null, msg);
			loading = false;
		}
	};

	/**
	 * Same flow as newsCallback, applied to the hot tab with codes ending in 2 and cache type 1.
	 */
	private HttpCallback2 hotCallback = new HttpCallback2() {
		@Override
		public void onSuccess(Object arg) {
		}

		@Override
		public void onResponse(Response<? extends Result> response) {
			loading = false;
			handler.sendEmptyMessage(1002);
			if (response != null) {
				if (response.code == 0) {
					if (hotPage > 1) {
						if (response.result.size() > 0) {
							hotList.addAll((Collection<? extends NDynamicEntity>) response.result);
							handler.sendEmptyMessage(502);
						} else {
							handler.sendEmptyMessage(602);
						}
					} else {
						if (response.result.size() > 0) {
							hotList = (ArrayList<NDynamicEntity>) response.result;
							handler.sendEmptyMessage(302);
							DBAdapter.instance(DynamicActivity.this)
									.saveNDynamics(DynamicActivity.this,
											hotList,
											1);
						} else {
							handler.sendEmptyMessage(702);
						}
					}
				} else {
					handler.sendEmptyMessage(402);
					CommonUtil.showToast(null, response.message);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, int code, String msg) {
			handler.sendEmptyMessage(1002);
			loading = false;
			handler.sendEmptyMessage(402);
			CommonUtil.showToast(null, msg);
		}
	};

	/**
	 * Same flow as newsCallback, applied to the nearby tab with codes ending in 3 and cache type
	 * 4.
	 */
	private HttpCallback2 nearbyCallback = new HttpCallback2() {
		@Override
		public void onSuccess(Object arg) {
		}

		@Override
		public void onResponse(Response<? extends Result> response) {
			loading = false;
			handler.sendEmptyMessage(1003);
			if (response != null) {
				if (response.code == 0) {
					if (nearbyPage > 1) {
						if (response.result.size() > 0) {
							nearbyList.addAll((Collection<? extends NDynamicEntity>) response.result);
							handler.sendEmptyMessage(503);
						} else {
							handler.sendEmptyMessage(603);
						}
					} else {
						if (response.result.size() > 0) {
							nearbyList = (ArrayList<NDynamicEntity>) response.result;
							handler.sendEmptyMessage(303);
							DBAdapter.instance(DynamicActivity.this)
									.saveNDynamics(DynamicActivity.this,
											nearbyList,
											4);
						} else {
							handler.sendEmptyMessage(703);
						}
					}
				} else {
					handler.sendEmptyMessage(403);
					CommonUtil.showToast(null, response.message);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, int code, String msg) {
			loading = false;
			handler.sendEmptyMessage(403);
			handler.sendEmptyMessage(1003);
			CommonUtil.showToast(null, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ndynamic_activity);
		initView();
		setupFragments();
		linstener();
		initData();
	}

	/**
	 * Sets all three tab filters, the request filter and the dialog selection to one value, so no
	 * tab counts as stale until the user changes the gender.
	 */
	private void applyFilter(int filter) {
		newsFilter = hotFilter = nearbyFilter = genderFilter = genderSelection = filter;
		handler.sendEmptyMessage(MSG_UPDATE_CURRENT_PAGE);
	}

	@Override
	protected void initData() {
		// -2 means no gender filter has been saved. The default is then the opposite of the user's
		// own gender: a male user (1) gets 1, and anyone else gets 0.
		if (UserPrefs.getInstance(this).getGenderFilter() == -2) {
			UserInfo info = DBAdapter.instance(this).getUserInfo(
					UserPrefs.getInstance(this).getUserId());
			UserPrefs.getInstance(this).setGenderFilter(
					info.getGender() == 1 ? GENDER_FEMALE : GENDER_MALE);
		}
		applyFilter(UserPrefs.getInstance(this).getGenderFilter());
		// The news tab is filled here from the cache, so its first click in onClick skips the
		// cache load and only compares filters.
		newsLoaded = true;
		switchTab(R.id.tv_action_news);
		// Must follow switchTab, because loadCurrentList picks the list to fill from currentTab.
		loadCurrentList();
		handler.sendEmptyMessage(MSG_RESET_LIST);
		super.initData();
	}

	@SuppressWarnings({ "incomplete-switch", "unchecked" })
	private void loadCurrentList() {
		switch (currentTab) {
		case R.id.tv_action_news:
			newsList = (ArrayList<NDynamicEntity>) DBAdapter.instance(this)
					.getNDynamicList(this, 0);
			break;
		case R.id.tv_action_hot:
			hotList = (ArrayList<NDynamicEntity>) DBAdapter.instance(this)
					.getNDynamicList(this, 1);
			break;
		case R.id.tv_action_nearby:
			nearbyList = (ArrayList<NDynamicEntity>) DBAdapter.instance(this)
					.getNDynamicList(this, 4);
			break;
		}
	}

	/**
	 * Starts this screen from the given activity and plays the enter animation.
	 */
	public static void launch(Activity mContext) {
		mContext.startActivity(new Intent(mContext, DynamicActivity.class));
		ActivityUtil.animateEnter(mContext);
	}

	/**
	 * All three fragments are added to one container up front, or taken back by tag when they were
	 * restored with the activity. switchTab then only shows and hides them, so each keeps its state
	 * across switches.
	 */
	void setupFragments() {
		fragments = new HashMap<Integer, Fragment>();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		addFragment(ft, 1);
		addFragment(ft, 2);
		addFragment(ft, 3);
		ft.commit();
	}

	/**
	 * The tag is the index as a string, for example "2". A fragment restored under that tag is
	 * kept in the map; otherwise getFragment creates one and it is added to the content container.
	 */
	private void addFragment(FragmentTransaction ft, int type) {
		String tag = String.valueOf(type);
		Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
		if (restored != null) {
			fragments.put(type, restored);
		} else {
			ft.add(R.id.ll_friend_content, getFragment(type), tag);
		}
	}

	/**
	 * Highlights the chosen tab with a pressed background and white text, and resets the other
	 * two. In one transaction it shows the chosen tab's fragment and hides the others. currentTab
	 * is set even for an unknown id, in which case nothing is shown or hidden.
	 */
	private void switchTab(int i) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		currentTab = i;
		switch (i) {
		case R.id.tv_action_news:
			newsTab.setBackgroundResource(R.drawable.like_slider_left_pressed);
			newsTab.setTextColor(getResources().getColor(R.color.white));
			hotTab.setBackgroundResource(R.drawable.like_slider_modle_normal);
			hotTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			nearbyTab
					.setBackgroundResource(R.drawable.like_slider_right_normal);
			nearbyTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			ft.hide(getFragment(2));
			ft.show(getFragment(1));
			ft.hide(getFragment(3));
			break;
		case R.id.tv_action_hot:
			newsTab.setBackgroundResource(R.drawable.like_slider_left_normal);
			newsTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			hotTab.setBackgroundResource(R.drawable.like_slider_modle_pressed);
			hotTab.setTextColor(getResources().getColor(R.color.white));
			nearbyTab
					.setBackgroundResource(R.drawable.like_slider_right_normal);
			nearbyTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			ft.hide(getFragment(1));
			ft.show(getFragment(2));
			ft.hide(getFragment(3));
			break;
		case R.id.tv_action_nearby:
			newsTab.setBackgroundResource(R.drawable.like_slider_left_normal);
			newsTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			hotTab.setBackgroundResource(R.drawable.like_slider_modle_normal);
			hotTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			nearbyTab
					.setBackgroundResource(R.drawable.like_slider_right_pressed);
			nearbyTab.setTextColor(getResources().getColor(R.color.white));
			ft.hide(getFragment(1));
			ft.show(getFragment(3));
			ft.hide(getFragment(2));
			break;
		}
		ft.commit();
	}

	/**
	 * Saves the choice in UserPrefs but updates only the current tab's filter and posts its 80x
	 * reload code. The other tabs keep their old filters, so onClick reloads them when they are
	 * next opened. For example, picking 1 on news sets newsFilter to 1 while hotFilter stays -1,
	 * so opening hot then posts 802.
	 */
	final void setGender(int gender) {
		genderSelection = gender;
		UserPrefs.getInstance(this).setGenderFilter(genderSelection);
		switch (currentTab) {
		case R.id.tv_action_news:
			newsFilter = gender;
			handler.sendEmptyMessage(801);
			break;
		case R.id.tv_action_hot:
			hotFilter = gender;
			handler.sendEmptyMessage(802);
			break;
		case R.id.tv_action_nearby:
			nearbyFilter = gender;
			handler.sendEmptyMessage(803);
			break;
		}
	}

	/**
	 * Requests a page of 20 items for tab 1, 2 or 3, which map to feed types 0, 1 and 4 and to
	 * their own callback. The gender comes from genderFilter, not from the tab filters. Any other
	 * tab value sends nothing.
	 */
	public void loadPage(int page, int tab) {
		switch (tab) {
		case 1:
			ApiClient.getInstance().loadFeedList(
					this,
					genderFilter >= 0 ? (genderFilter + "") : null,
					null,
					0,
					page,
					20, newsCallback);
			break;
		case 2:
			ApiClient.getInstance().loadFeedList(
					this,
					genderFilter >= 0 ? (genderFilter + "") : null,
					null,
					1,
					page,
					20, hotCallback);
			break;
		case 3:
			ApiClient.getInstance().loadFeedList(
					this,
					genderFilter >= 0 ? (genderFilter + "") : null,
					null,
					4,
					page,
					20, nearbyCallback);
			break;
		}
	}

	/**
	 * Creates the fragment for an index on first use and caches it; if newInstance throws, null is
	 * cached and returned for that index.
	 */
	final Fragment getFragment(int index) {
		if (fragments.get(index) == null) {
			Fragment fetchFrag = null;
			try {
				fetchFrag = DynamicFragment.newInstance(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragments.put(index, fetchFrag);
			return fetchFrag;
		} else {
			return fragments.get(index);
		}
	}

	@Override
	protected void linstener() {
		newsTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		nearbyTab.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		genderButton.setOnClickListener(this);
		sendCommentButton.setOnClickListener(this);
		commentInputBox.setOnClickListener(this);
		super.linstener();
	}

	@Override
	protected void initView() {
		// These lookups must run before linstener, which sets a listener on each of these views.
		commentInputBox = (RelativeLayout) findViewById(R.id.ll_comment_input_box);
		commentEdit = (EditText) findViewById(R.id.et_comment_content);
		sendCommentButton = (Button) findViewById(R.id.btn_comment_send);
		newsTab = (TextView) findViewById(R.id.tv_action_news);
		hotTab = (TextView) findViewById(R.id.tv_action_hot);
		nearbyTab = (TextView) findViewById(R.id.tv_action_nearby);
		publishButton = (ImageView) findViewById(R.id.iv_dynamic_public);
		refreshButton = (ImageView) findViewById(R.id.iv_dynamic_refresh);
		titleLeftLayout = (LinearLayout) findViewById(R.id.ll_title_left);
		titleRightButton = (ImageView) findViewById(R.id.iv_title_right);
		genderButton = (ImageView) findViewById(R.id.iv_title_gender);
		super.initView();
	}

	private void reloadCurrentTab() {
		switch (currentTab) {
		case R.id.tv_action_news:
			handler.sendEmptyMessage(801);
			break;
		case R.id.tv_action_hot:
			handler.sendEmptyMessage(802);
			break;
		case R.id.tv_action_nearby:
			handler.sendEmptyMessage(803);
			break;
		}
	}

	/**
	 * 弹出评论界面
	 * 
	 * @param isShow
	 */
	public void setCommentBoxVisible(boolean isShow, long feedId) {
		// Showing opens the keyboard and records feedId for sendComment. Hiding also clears the
		// typed text, and feedId is ignored in that case.
		if (isShow) {
			commentInputBox.setVisibility(View.VISIBLE);
			ViewUtils.showSoftInput(commentEdit);
			commentFeedId = feedId;
			commentBoxShown = true;
		} else {
			hideKeyboard();
			commentEdit.setText("");
			commentInputBox.setVisibility(View.GONE);
			commentBoxShown = false;
		}
	}

	private void hideKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, in which case there is
		// no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
		}
	}

	private void sendComment() {
		// Posts trimmed text of 1 to 140 characters to the feed chosen in setCommentBoxVisible.
		// Empty text, or text longer than 140 characters, shows a toast and keeps the box open.
		String content = commentEdit.getText().toString().trim();
		if (content.length() > 0) {
			if (content.length() < 1 || content.length() > 140) {
				CommonUtil.showToast(this, "输入的评论字数不能大于140个字");
			} else {
				CommonUtil.showProgress(this);
				ApiClient.getInstance().commentFeed(this, commentFeedId + "",
						content, "",
						new HttpCallback2() {

							@Override
							public void onSuccess(Object e) {
								CommonUtil.dismissProgress();
							}

							@Override
							public void onFailure(
									Throwable error , int code, String msg) {
								CommonUtil.dismissProgress();
							}

							@Override
							public void onResponse(Response<? extends Result> response) {
							}
						});
				// The box is closed right after the request starts, without waiting for the
				// server; the callbacks only dismiss the progress indicator.
				setCommentBoxVisible(false, 0);
			}
		} else {
			CommonUtil.showToast(null, "请输入评价内容");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.iv_title_right:
			// Publish codes "0" and "4" match the feed types of the news and nearby lists.
			ViewUtils.showPublishDialog(mContext, new PublishTypeListener() {
				@Override
				public void onPublishFeed() {
					SendDynamicActivity.start(DynamicActivity.this, "0");
				}

				@Override
				public void onPublishNearbyFeed() {
					SendDynamicActivity.start(DynamicActivity.this, "4");
				}
			});
			break;
		case R.id.ll_comment_input_box:
			setCommentBoxVisible(false, 0);
			break;
		case R.id.btn_comment_send:
			sendComment();
			break;
		case R.id.iv_dynamic_refresh:
			// Ignored while a page is loading, so no second request is started for the tab.
			if (!loading) {
				reloadCurrentTab();
			}
			break;
		case R.id.iv_dynamic_public:
			SendDynamicActivity.start(this, "0");
			break;
		case R.id.iv_title_gender:
			if (!loading) {
				GenderFilterDialog.show(this, genderSelection,
						new ActionChangedListener() {

							@Override
							public void actionChanged(int type) {
								// Type 2 from the dialog means all genders and becomes GENDER_ALL
								// (-1); 0 and 1 pass through unchanged. genderFilter is set before
								// setGender so that later tab clicks compare against the new
								// value.
								if (type == 2) {
									genderFilter = GENDER_ALL;
									setGender(GENDER_ALL);
								} else {
									genderFilter = type;
									setGender(type);
								}
								handler.sendEmptyMessage(2001);
							}
						});
			}
			break;
		case R.id.tv_action_news:
			switchTab(R.id.tv_action_news);
			// On the first visit, the list is filled from the cache and 20x is posted; on later
			// visits, the tab reloads only when genderFilter differs from the filter it last used.
			if (!newsLoaded) {
				loadCurrentList();
				newsLoaded = true;
				handler.sendEmptyMessage(201);
			} else if (genderFilter == newsFilter) {

			} else {
				newsFilter = genderFilter;
				handler.sendEmptyMessage(801);
			}
			break;
		case R.id.tv_action_hot:
			switchTab(R.id.tv_action_hot);
			if (!hotLoaded) {
				loadCurrentList();
				hotLoaded = true;
				handler.sendEmptyMessage(202);
			} else if (genderFilter == hotFilter) {

			} else {
				hotFilter = genderFilter;
				handler.sendEmptyMessage(802);
			}
			break;
		case R.id.tv_action_nearby:
			switchTab(R.id.tv_action_nearby);
			if (!nearbyLoaded) {
				loadCurrentList();
				nearbyLoaded = true;
				handler.sendEmptyMessage(203);
			} else if (genderFilter == nearbyFilter) {

			} else {
				nearbyFilter = genderFilter;
				handler.sendEmptyMessage(803);
			}
			break;
		}
	}

	/**
	 * 文字复制
	 * 
	 * @param text
	 */
	@SuppressLint("NewApi")
	public void copyToClipboard(String text) {
		// On API levels below 11, nothing is copied and no toast is shown.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			android.content.ClipboardManager c = (android.content.ClipboardManager) DynamicActivity.this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(text);
			CommonUtil.showToast(this, "复制成功");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 收起键盘
				// Back first closes an open comment box and consumes the event; otherwise the
				// default handling runs.
				if (commentBoxShown) {
					setCommentBoxVisible(false, 0);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the comment count, like count and lauded flag onto the edited item. itemPosition
		// is clamped to the last index, so 25 on a 20-item list updates index 19.
		if (requestCode == 10008
				&& resultCode == RESULT_OK) {
			NDynamicEntity newEntity = (NDynamicEntity) data
					.getSerializableExtra("entity");
			NDynamicEntity entity = null;
			switch (currentTab) {
			case R.id.tv_action_news:
				entity = newsList
						.get(itemPosition > newsList.size() - 1 ? newsList
								.size() - 1 : itemPosition);
				entity.feed_comm_count = newEntity.feed_comm_count;
				entity.feed_like_count = newEntity.feed_like_count;
				entity.lauded = newEntity.lauded;
				handler.sendEmptyMessage(901);
				break;
			case R.id.tv_action_hot:
				entity = hotList
						.get(itemPosition > hotList.size() - 1 ? hotList.size() - 1
								: itemPosition);
				entity.feed_comm_count = newEntity.feed_comm_count;
				entity.feed_like_count = newEntity.feed_like_count;
				entity.lauded = newEntity.lauded;
				handler.sendEmptyMessage(902);
				break;
			case R.id.tv_action_nearby:
				entity = nearbyList
						.get(itemPosition > nearbyList.size() - 1 ? nearbyList
								.size() - 1 : itemPosition);
				entity.feed_comm_count = newEntity.feed_comm_count;
				entity.feed_like_count = newEntity.feed_like_count;
				entity.lauded = newEntity.lauded;
				handler.sendEmptyMessage(903);
				break;
			}
		} else if (requestCode == 19003) {
			if (data == null)
				return;
			// Stores a third-party binding for the current user. expires_in is taken as seconds:
			// "3600" gives an expiry of now plus 3,600,000 ms, stored as a string.
			ThirdResultInfo result = (ThirdResultInfo) data.getExtras()
					.getSerializable("thirdResult");
			if (result != null) {
				UserBind bind = new UserBind();
				bind.access_token = result.access_token;
				bind.expires_time = String
						.valueOf((Integer.valueOf(result.expires_in) * 1000L)
								+ System.currentTimeMillis());
				bind.token = result.uId;
				bind.userId = UserPrefs.getInstance(this).getUserId();
				bind.source = ResumeStyle.DOUBAN.getValue();
				DBAdapter.instance(this).addThirdBind(bind);
			}
		} else if (resultCode == 3001) {
			if (data == null)
				return;
			boolean isDel = data.getBooleanExtra("isDel", false);
			if (isDel) {
				switch (currentTab) {
				case R.id.tv_action_news:
					newsList.remove(deletePosition);
					handler.sendEmptyMessage(901);
					break;
				case R.id.tv_action_hot:
					hotList.remove(deletePosition);
					handler.sendEmptyMessage(902);
					break;
				case R.id.tv_action_nearby:
					nearbyList.remove(deletePosition);
					handler.sendEmptyMessage(903);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
