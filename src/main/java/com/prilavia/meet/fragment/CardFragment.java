/*
 * Shows a stack of up to four swipeable profile cards over a map centred on the user's stored
 * location, and records each like or dislike. Filter settings from preferences, or from a result
 * with request code 4000, build the query config. Cards are loaded after a fade-in and radar
 * animation, through requestCards and onCardsResponse, and layoutCardStack turns cardIndex into
 * views. Swipe gestures, button taps and "cardUpdate" broadcasts all go through onSwipeLeft or
 * onSwipeRight, which check limits, slide the top card off, save the choice and advance cardIndex;
 * the end of the slide-off animation lays the stack out again. resetCards clears all card state
 * and runs before every new list is taken.
 */
package com.prilavia.meet.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.prilavia.meet.R;
import com.prilavia.meet.activity.EncounterBroadcast;
import com.prilavia.meet.activity.FriendsActivity;
import com.prilavia.meet.activity.LandingActivity;
import com.prilavia.meet.activity.MissPersonActivity;
import com.prilavia.meet.activity.MyIntegralActivity;
import com.prilavia.meet.activity.MyServiceActivity;
import com.prilavia.meet.activity.UserCardActivity;
import com.prilavia.meet.activity.UserCompleteActivity;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.model.CardUserConfig;
import com.prilavia.meet.model.Integral;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.ResponseObject;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.CardStackListener;
import unnamed.CardView;
import unnamed.ChoiceCallback;
import unnamed.CommonUtil;
import unnamed.ConfirmCallback;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.MissService;
import unnamed.ScreenUtils;
import unnamed.SwipeDecisionListener;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The card views call back through the two listener interfaces implemented here; only the current
 * top card is registered, in layoutCardStack.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class CardFragment extends BaseFragment implements CardStackListener,
		SwipeDecisionListener {

	private View rootView;
	// 手势滑动图片控制类
	private FrameLayout cardPanel;
	// 容器中原有子视图的数量
	private int childCount;
	// 第一张卡片
	private CardView cardTop;
	// 第二张卡片
	private CardView cardSecond;
	// 第三张卡片
	private CardView cardThird;
	// 第四张卡片
	private CardView cardFourth;
	// 第一个雷达扩散效果的方形
	View radarScaler1;
	// 第二个雷达扩散效果的方形
	View radarScaler2;

	// 雷达扩散效果的容器布局，控制其透明度
	private View cardContainer;
	private View emptyHintView;
	// Query filters sent with each card request; built in onCreate from saved preferences and
	// rebuilt by applyFilterResult.
	private CardUserConfig userConfig;
	private UserInfo currentUser = new UserInfo();
	private ImageView avatarView;
	// 邀请好友按钮
	private Button inviteButton;
	private ImageView noAvatarView;
	private View buttonBar;
	// 喜欢按钮
	ImageView likeButton;
	// 不喜欢按钮
	ImageView dislikeButton;
	// 错过的人按钮
	ImageView missButton;
	// 发起遇见按钮
	ImageView broadcastButton;
	private BaiduMap baiduMap;
	private MapView mapView;

	// 缩放比例
	private final float scaleStep = 0.05f;
	// 每一张缩放的距离
	private float cardOffsetY = 0f;
	// 卡片是否开启了动画
	boolean swipeEnabled = true;
	// 开始时间
	long startTime;
	// 服务器时间
	String serverTime;
	// 设置重置的按钮
	private Button resetButton;
	// 滑动判断距离
	private final int swipeThreshold = 100;
	// 定义滑动旋转的角度
	public float rotationAngle = 10f;
	// 动画插值器
	private LinearInterpolator interpolator;
	// 定义扩散效果的第一个正方形动画
	AnimationSet radarAnimation1;
	// 定义扩散效果的第二个正方形动画
	AnimationSet radarAnimation2;

	// Duration in ms of the top card's slide-off; its rotation runs 50 ms shorter.
	private final long animDuration = 300;
	// Index in cardList of the card on top; advanced by likeCurrent and dislikeCurrent and set
	// back to 0 by resetCards.
	int cardIndex = 0;
	// Swipes made, reloaded from preferences for the current uid when cards arrive and saved after
	// each swipe; compared with maxSwipes for the limit.
	int swipeCount;
	// 最大的划动次数
	int maxSwipes = 0;
	private String constellation;
	// Age and distance are kept as indexes into the CommonUtil option arrays, so a returned filter
	// result can be compared with them directly.
	private int ageMinIndex;
	private int ageMaxIndex;
	private int distanceIndex;
	private int cityCode;
	// Set by resetCards and cleared by requestCardsIfNeeded, so the two refreshUser callbacks
	// together start only one card request per reset.
	private boolean needsCardRequest = true;

	// Applies a like or dislike sent from another screen as a "cardUpdate" broadcast, then reports
	// back: when the list is used up it sends the animation flag and restarts the entrance
	// sequence, otherwise it sends the new top card.
	private BroadcastReceiver cardUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("cardUpdate".equals(intent.getAction()) && cardList != null) {
				// Passing false to onSwipeRight makes checkSwipeAllowed skip the match dialog for
				// cards that already like this user.
				boolean yes = intent.getExtras().getBoolean("ISYESNO");
				if (yes)
					onSwipeRight(false);
				else
					onSwipeLeft();
				// Both swipe handlers advance cardIndex before returning, so this sees the
				// post-swipe index; e.g. with 20 cards, accepting a swipe on the last one leaves
				// cardIndex at 20 and triggers the reload.
				if (cardIndex >= cardList.size()) {
					sendCardBroadcast(true);
					playEntranceAnimation();
				} else {
					sendCardBroadcast(false);
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each filter is read from preferences under the current uid.
		constellation = UserPrefs.getInstance(getActivity()).getConstellation(
				UserPrefs.getInstance(getActivity()).getUid());
		ageMinIndex = UserPrefs.getInstance(getActivity()).getAgeMinIndex(
				UserPrefs.getInstance(getActivity()).getUid());
		ageMaxIndex = UserPrefs.getInstance(getActivity()).getAgeMaxIndex(
				UserPrefs.getInstance(getActivity()).getUid());
		cityCode = UserPrefs.getInstance(getActivity()).getCityCode(
				UserPrefs.getInstance(getActivity()).getUid());
		distanceIndex = UserPrefs.getInstance(getActivity()).getDistanceIndex(
				UserPrefs.getInstance(getActivity()).getUid());
		// A stored distance index beyond the options array falls back to the first option, so the
		// lookup below stays in range.
		if (distanceIndex >= CommonUtil.DISTANCE_OPTIONS.length) {
			distanceIndex = 0;
		}
		userConfig = new CardUserConfig();
		userConfig.city_code = String.valueOf(cityCode);
		// Index 0 of either age list is sent as an empty string instead of an array value.
		if (ageMinIndex == 0) {
			userConfig.age_min = "";
		} else {
			userConfig.age_min = String.valueOf(CommonUtil.AGE_MIN_OPTIONS[ageMinIndex]);
		}

		if (ageMaxIndex == 0) {
			userConfig.age_max = "";
		} else {
			userConfig.age_max = String.valueOf(CommonUtil.AGE_MAX_OPTIONS[ageMaxIndex]);
		}
		userConfig.distance = String.valueOf(CommonUtil.DISTANCE_OPTIONS[distanceIndex]);
		userConfig.constellation = constellation;
	}

	/**
	 * 发送广播
	 */
	final void sendCardBroadcast(boolean isAnimation) {
		// Receivers must hold UserCardActivity.CARD_PERMISSION, and setPackage keeps the broadcast
		// inside this app.
		Intent intent = new Intent("userCard");
		intent.setPackage(getActivity().getPackageName());
		// The card extra is only added when not animating, and then needs cardIndex inside
		// cardList or get throws.
		if (!isAnimation)
			intent.putExtra("CARDINFORMATION", cardList.get(cardIndex));
		intent.putExtra("ISANIMATION", isAnimation);
		this.getActivity().sendBroadcast(intent, UserCardActivity.CARD_PERMISSION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map SDK is initialized before the layout holding the map view is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		rootView = inflater.inflate(R.layout.card_fragment, container, false);
		mapView = (MapView) rootView.findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		registerCardReceiver();
		// Order matters: initView finds the views that initData wires listeners on, and loadData
		// measures the swipe distance and loads the radar animations that later calls depend on.
		initView();
		initData();
		loadData();
		moveMapToUser();
		return rootView;
	}

	private void moveMapToUser() {

		baiduMap = mapView.getMap();
		// Latitude and longitude are stored as strings and parsed here; a null or non-numeric
		// value makes parseDouble throw.
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(new LatLng(Double.parseDouble(UserPrefs.getInstance(activity)
						.getLatitude()), Double.parseDouble(UserPrefs.getInstance(activity).getLongitude())));
		baiduMap.setMapStatus(u);
		u = MapStatusUpdateFactory.zoomTo(Float.parseFloat("16"));
		baiduMap.setMapStatus(u);
	}

	private void registerCardReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cardUpdate");
		// Only senders holding CARD_PERMISSION can deliver cardUpdate; the receiver is
		// unregistered in onDestroyView, so each onCreateView pairs with one unregister.
		getActivity().registerReceiver(cardUpdateReceiver, filter, UserCardActivity.CARD_PERMISSION, null);
	}

	@Override
	public void onPause() {
		// The map view's lifecycle is forwarded by hand in onPause, onResume and onDestroyView.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(cardUpdateReceiver);
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	protected void initView() {
		cardContainer = rootView.findViewById(R.id.fl_card_container);
		radarScaler1 = rootView
				.findViewById(R.id.iv_card_red_scaler1);
		radarScaler2 = rootView
				.findViewById(R.id.iv_card_red_scaler2);
		avatarView = (ImageView) rootView
				.findViewById(R.id.riv_card_avatar);
		emptyHintView = rootView.findViewById(R.id.rl_card_hint);
		cardPanel = (FrameLayout) rootView.findViewById(R.id.fl_card_pater);
		// Setting a click listener, even null, makes this view clickable, so taps on it are
		// consumed there and do not reach views behind it.
		rootView.findViewById(R.id.viewnull).setOnClickListener(null);
		resetButton = (Button) rootView.findViewById(R.id.btn_reset);
		inviteButton = (Button) rootView.findViewById(R.id.btn_invite);
		noAvatarView = (ImageView) rootView
				.findViewById(R.id.iv_no_avatar);
		buttonBar = rootView.findViewById(R.id.ll_btn);
		likeButton = (ImageView) rootView.findViewById(R.id.btn_yes);
		dislikeButton = (ImageView) rootView.findViewById(R.id.btn_out);
		missButton = (ImageView) rootView.findViewById(R.id.iv_miss);
		broadcastButton = (ImageView) rootView
				.findViewById(R.id.iv_broadcast);
		// The card tip shows until its shown flag is set in preferences.
		if (!UserPrefs.getInstance(getActivity()).isCardTipShown()) {
			ViewUtils.showCardTip(this.getActivity());
		}
	}

	@Override
	protected void initData() {
		// Each of the four touch listeners shrinks its button to 80% on press and grows it back on
		// release over 300 ms while swipes are enabled; returning false lets the click listeners
		// below still fire.
		dislikeButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(dislikeButton, "scaleX", 1.0f, 0.8f).setDuration(300)
								.start();
						ObjectAnimator.ofFloat(dislikeButton, "scaleY", 1.0f, 0.8f).setDuration(300)
								.start();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(dislikeButton, "scaleX", 0.8f, 1.0f).setDuration(300)
								.start();
						ObjectAnimator.ofFloat(dislikeButton, "scaleY", 0.8f, 1.0f).setDuration(300)
								.start();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		likeButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(likeButton, "scaleX", 1.0f, 0.8f).setDuration(300)
								.start();
						ObjectAnimator.ofFloat(likeButton, "scaleY", 1.0f, 0.8f).setDuration(300)
								.start();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(likeButton, "scaleX", 0.8f, 1.0f).setDuration(300)
								.start();
						ObjectAnimator.ofFloat(likeButton, "scaleY", 0.8f, 1.0f).setDuration(300)
								.start();
					}

					break;
				default:
					break;
				}
				return false;
			}
		});

		broadcastButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(broadcastButton, "scaleX", 1.0f, 0.8f)
								.setDuration(300).start();
						ObjectAnimator.ofFloat(broadcastButton, "scaleY", 1.0f, 0.8f)
								.setDuration(300).start();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(broadcastButton, "scaleX", 0.8f, 1.0f)
								.setDuration(300).start();
						ObjectAnimator.ofFloat(broadcastButton, "scaleY", 0.8f, 1.0f)
								.setDuration(300).start();
					}

					break;
				default:
					break;
				}
				return false;
			}
		});

		missButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(missButton, "scaleX", 1.0f, 0.8f).setDuration(300)
								.start();
						ObjectAnimator.ofFloat(missButton, "scaleY", 1.0f, 0.8f).setDuration(300)
								.start();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (swipeEnabled) {
						ObjectAnimator.ofFloat(missButton, "scaleX", 0.8f, 1.0f).setDuration(300)
								.start();
						ObjectAnimator.ofFloat(missButton, "scaleY", 0.8f, 1.0f).setDuration(300)
								.start();
					}

					break;
				default:
					break;
				}
				return false;
			}
		});

		// 重置按钮，当距离过远，点不到头像时，可点击重置
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// resetCards sets entranceNeeded, so refreshCardView then replays the entrance
				// sequence and requests a fresh list.
				resetCards();
				refreshCardView();
			}
		});
		// 喜欢按钮，点击喜欢和滑动喜欢执行操作一样
		likeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// swipeEnabled is cleared at once so a second tap queues no second swipe; it is
				// set again when the slide-off animation ends, or one second after a refused
				// swipe. The swipe starts 500 ms later, after the 300 ms release animation.
				if (swipeEnabled) {
					swipeEnabled = false;
					new Handler() {
						public void handleMessage(android.os.Message msg) {
							onSwipeRight(true);
						}
					}.sendEmptyMessageDelayed(0, 500);
				}
			}
		});

		dislikeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (swipeEnabled) {
					swipeEnabled = false;
					new Handler() {
						public void handleMessage(android.os.Message msg) {
							onSwipeLeft();
						}
					}.sendEmptyMessageDelayed(0, 500);
				}
			}
		});

		inviteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserCompleteActivity.launch(getActivity(), 3);
			}
		});

		missButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The explanation dialog appears until the user confirms it once; after that the
				// flag is off and the missed list opens directly.
				if (UserPrefs.getInstance(activity).isMissTipEnabled()) {
					ViewUtils.showMissTipDialog(activity, new ConfirmCallback() {

						@Override
						public void onConfirm() {
							UserPrefs.getInstance(activity).setMissTipEnabled(false);
							showMissedCards();
						}
					});
				} else {
					showMissedCards();
				}
			}

		});

		broadcastButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EncounterBroadcast.start(activity);
			}
		});
	};

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// 每天划卡次数到上限后重置卡片
		if (swipeCount >= maxSwipes)
			resetCards();
		// A reset above leaves entranceNeeded true, so refreshCardView replays the entrance and
		// reloads; below the limit the stack is kept. Both counters start at 0, so the first
		// resume always resets.
		refreshCardView();
	}

	/**
	 * 显示错过的人
	 */
	final void showMissedCards() {
		// Without a network nothing is read or requested.
		if (!CommonUtil.isNetworkAvailable(activity)) {
			CommonUtil.showToast(null, "请检查网络后重试");
		} else {
			// 如果没有错过的人直接提示
			List<CardInformation> list = DBAdapter.instance(getActivity())
					.getCardInformationList(
							UserPrefs.getInstance(getActivity()).getUid(), 1);
			// Missed people are read from the local database for this uid; with none stored only a
			// toast is shown and no request is made.
			if (list == null || list.size() == 0) {
				CommonUtil.showToast(null, "当天没有错过的人!");
			} else {
				CommonUtil.showLoading(activity);
				// Opening missed people needs a coin balance of at least 2: the balance is
				// fetched, 2 or more opens MissPersonActivity, and less offers the coin screen.
				MissService.getInstance().getIntegral(activity, new HttpCallback2() {

					@Override
					public void onStart(Object params) {
					}

					@Override
					public void onSuccess(
							Response<? extends Result> result) {
						CommonUtil.dismissLoading();
						if (result != null && result.code == 0) {
							// result.code 0 is the only success case, and the first result entry
							// is taken as the Integral record.
							Integral i = (Integral) result.result.get(0);
							if (i.total >= 2) {
								MissPersonActivity.start(activity);
							} else {
								ViewUtils.showCoinShortageDialog(activity, new ConfirmCallback() {

									@Override
									public void onConfirm() {
										MyIntegralActivity.start(getActivity());
									}
								});
							}
						} else {
							CommonUtil.showToast(null, "获取金币数失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errNO,
							String strMsg) {
						CommonUtil.dismissLoading();
						CommonUtil.showToast(null, "获取金币数失败");
					}
				});
			}
		}
	}

	final void refreshCardView() {
		// The card panel is shown and the empty hint hidden first, so an earlier empty state is
		// cleared.
		cardPanel.setVisibility(View.VISIBLE);
		emptyHintView.setVisibility(View.GONE);
		long uid = UserPrefs.getInstance(getActivity()).getUid();
		// Without a local user record for the stored uid the landing screen opens instead of the
		// cards.
		if (DBAdapter.instance(getActivity())
				.getUserInfo(uid) != null) {
			// The avatar is loaded into both image views only when it is non-empty; otherwise they
			// keep what they showed.
			if (!CommonUtil
					.isEmpty(DBAdapter.instance(getActivity())
							.getUserInfo(
									UserPrefs.getInstance(getActivity())
											.getUid()).avatar)) {
				imageLoader
						.displayImage(DBAdapter.instance(getActivity())
								.getUserInfo(
										UserPrefs.getInstance(getActivity())
												.getUid()).avatar,
								avatarView, CommonUtil.getImageOptions(R.drawable.default_header));
				imageLoader.displayImage(DBAdapter.instance(getActivity())
						.getUserInfo(
								UserPrefs.getInstance(getActivity()).getUid()).avatar,
						noAvatarView, CommonUtil.getImageOptions(R.drawable.default_header));
			}
			// entranceNeeded is false after a successful load, so returning to the fragment with
			// cards left keeps the current stack.
			if (entranceNeeded) {
				playEntranceAnimation();
			}
		} else {
			LandingActivity.start(getActivity());
		}
	}

	@Override
	protected void loadData() {
		// Cards slide out by the screen width plus 100 px, so even a card starting at the left
		// edge ends fully off screen; e.g. a 720 px screen gives 820.
		swipeDistance = ScreenUtils.getScreenWidth(getActivity()) + swipeThreshold;
		// Captured before any card is added, so it counts only the panel's own layout children and
		// is used as the insert position for new bottom cards.
		childCount = cardPanel.getChildCount();
		// Vertical step between stacked card layers.
		cardOffsetY = this.getResources().getDimension(
				R.dimen.viewcard_trans_y);
		radarAnimation1 = (AnimationSet) AnimationUtils.loadAnimation(getActivity(),
				R.anim.radar_animation);
		radarAnimation2 = (AnimationSet) AnimationUtils.loadAnimation(getActivity(),
				R.anim.radar_animation);
	}

	private boolean entranceNeeded = true;

	// Clears the stack, fades the radar container in over 800 ms, then starts the first radar
	// pulse; 1600 ms later it starts the second pulse and refreshes the user, after which cards
	// are requested once. A refresh failure ends in the empty state.
	public void playEntranceAnimation() {

		resetCards();

		buttonBar.setVisibility(View.GONE);

		ViewHelper.setAlpha(cardContainer, 0f);

		cardContainer.setVisibility(View.VISIBLE);

		ObjectAnimator a2 = ObjectAnimator.ofFloat(cardContainer, "alpha", 1);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(800);
		set.setInterpolator(interpolator);
		set.playTogether(a2);
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Recorded so onCardsResponse can log how long the cards took to appear.
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Each pulse lasts 2400 ms and the second starts 1600 ms after the first, so they
				// overlap.
				radarAnimation1.setDuration(2400);
				radarAnimation2.setDuration(2400);
				radarScaler1.setVisibility(View.VISIBLE);
				radarScaler2.setVisibility(View.VISIBLE);
				radarScaler1.startAnimation(radarAnimation1);
				radarScaler2.postDelayed(new Runnable() {

					@Override
					public void run() {
						radarScaler2.startAnimation(radarAnimation2);
						MissService.getInstance().refreshUser(
								activity,
								String.valueOf(UserPrefs.getInstance(activity)
										.getUid()), new HttpCallback2() {

									@Override
									public void onStart(Object params) {
										// Both onStart and onSuccess request cards;
										// needsCardRequest turns the second call into a no-op, so
										// cards load as soon as the refresh begins.
										requestCardsIfNeeded();
									}

									@Override
									public void onSuccess(
											Response<? extends Result> result) {
										requestCardsIfNeeded();
									}

									@Override
									public void onFailure(Throwable t,
											int errNO, String strMsg) {
										showEmptyState();
									}
								});
					}
				}, 1600);
			}
		});
		set.start();
	}

	final void requestCardsIfNeeded() {
		if (needsCardRequest) {
			needsCardRequest = false;
			requestCards();
		}
	}

	public void requestCards() {

		// Asks for 20 cards with the current filters; the radar stops as soon as the request
		// starts.
		LoginManager.getInstance().getCardList(getActivity(),
				String.valueOf(UserPrefs.getInstance(getActivity()).getUid()), userConfig,
				"20", new HttpCallback2() {

					@Override
					public void onStart(Object params) {
						cancelAnimations();
					}

					@Override
					public void onSuccess(
							Response<? extends Result> result) {
						// The count is reloaded and the limit taken from chance_times, so both are
						// current before the stack is built.
						swipeCount = UserPrefs.getInstance(activity).getSwipeCount(
								UserPrefs.getInstance(activity).getUid());
						if (result != null) {
							serverTime = result.stime;
							// The cast requires every non-null response here to be a
							// ResponseObject.
							ResponseObject r2 = (ResponseObject) result;
							maxSwipes = r2.other.chance_times;
						}

						onCardsResponse(result);
					}

					@Override
					public void onFailure(Throwable t, int errNO,
							String strMsg) {
						showEmptyState();
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void onCardsResponse(
			final Response<? extends Result> result) {
		// A null response branches on the filters: the listed values show the empty state; any
		// other filter shows the tip and clears the card fields without removing views, leaving
		// needsCardRequest and entranceNeeded set for the next attempt.
		if (result == null) {
			if ("".equals(userConfig.age_max)
					&& "不限".equals(userConfig.age_min)
					&& userConfig.distance.equals("0")) {
				showEmptyState();
				resetCards();
			} else {
				ViewUtils.showCardTip(activity);
				cardTop = null;
				cardSecond = null;
				cardThird = null;
				cardFourth = null;
				cardIndex = 0;
				cardList = null;
				stackNeedsInit = true;
				needsCardRequest = true;
				entranceNeeded = true;
			}

		} else {
			// The old stack is cleared before the new list is taken, because resetCards also nulls
			// cardList.
			resetCards();
			this.cardList = (ArrayList<CardInformation>) result.result;
			if (cardList != null && cardList.size() > 0) {
				Analytics.log(2, "show time",
						String.valueOf(System.currentTimeMillis() - startTime));
				// With entranceNeeded false, refreshCardView no longer replays the entrance on
				// resume.
				entranceNeeded = false;
				showCardStack();
				// The first card is sent to any listening card screen.
				sendCardBroadcast(false);
			} else {
				if (CommonUtil.shouldShowInvite(getActivity()))
					UserCompleteActivity.launch(getActivity(), 3);
				// An empty list is announced with userCardFinish and the empty hint is shown.
				getActivity().sendBroadcast(new Intent("userCardFinish"), UserCardActivity.CARD_PERMISSION);
				showEmptyState();
			}
		}
	}

	// Removes all four card views and stops the radar, then resets the index, the list and the
	// three flags, so the next layout builds a fresh stack and the next entrance requests cards
	// again.
	public void resetCards() {
		buttonBar.setVisibility(View.GONE);
		cardPanel.removeView(cardFourth);
		cardPanel.removeView(cardThird);
		cardPanel.removeView(cardSecond);
		cardPanel.removeView(cardTop);
		cancelAnimations();
		cardTop = null;
		cardSecond = null;
		cardThird = null;
		cardFourth = null;
		cardIndex = 0;
		cardList = null;
		stackNeedsInit = true;
		needsCardRequest = true;
		entranceNeeded = true;
	}

	/**
	 * 显示卡片堆栈动画效果
	 */
	protected void showCardStack() {
		CommonUtil.dismissLoading();
		// Alpha 0.01 nearly hides the radar container while it stays visible.
		ViewHelper.setAlpha(cardContainer, 0.01f);
		cardPanel.setVisibility(View.VISIBLE);
		radarScaler1.setVisibility(View.INVISIBLE);
		radarScaler2.setVisibility(View.INVISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		if (getActivity() != null) {
			// On screens 800 px wide or narrower the like and dislike buttons are hidden.
			if (ScreenUtils.getScreenWidth(getActivity()) <= 800) {
				dislikeButton.setVisibility(View.GONE);
				likeButton.setVisibility(View.GONE);
			}
			layoutCardStack();
		}
	}

	// 扩散效果结束
	final void cancelAnimations() {
		// Both radar animation sets are cancelled, reset and cleared from their views, so a later
		// startAnimation begins from the first frame.
		radarAnimation1.cancel();
		radarAnimation1.reset();
		radarAnimation2.cancel();
		radarAnimation2.reset();
		radarScaler1.clearAnimation();
		radarScaler2.clearAnimation();
	}

	// Builds or rotates the card views from remainingCount after each load or swipe. With no stack
	// yet it creates one view per remaining item, up to four, adding them bottom first because
	// later FrameLayout children draw on top. Otherwise it drops the old top view and moves each
	// view up one slot; e.g. 20 items and cardIndex 1 leave 19, so a new fourth view bound to item
	// 4 goes in at the bottom.
	@SuppressLint("NewApi")
	final void layoutCardStack() {
		if (getActivity() != null) {
			cancelAnimations();
			int cardCount = remainingCount();

			/*
			 * 4+ at start - create 4 cards - remove 1st - swap 1-2, 2-3 - create
			 * 4th
			 */
			if (cardCount == 0) {
				// An exhausted list removes the last view and restarts the entrance sequence,
				// which requests a new list.
				cardPanel.removeView(cardTop);
				cardTop = null;
				stackNeedsInit = true;
				playEntranceAnimation();
			} else if (cardCount >= 4) {
				/* Remove top card, create additional */
				if (cardTop == null) {
					cardPanel.removeView(cardFourth);
					cardPanel.removeView(cardThird);
					cardPanel.removeView(cardSecond);
					cardPanel.removeView(cardTop);
					/* Create cards. */
					cardTop = new CardView(getActivity());
					cardSecond = new CardView(getActivity());
					cardThird = new CardView(getActivity());
					cardFourth = new CardView(getActivity());
					// cardAt is relative to cardIndex, so the four views show the next four items
					// in order.
					bindCard(cardTop, currentCard());
					bindCard(cardSecond, cardAt(1));
					bindCard(cardThird, cardAt(2));
					bindCard(cardFourth, cardAt(3));
					cardPanel.addView(cardFourth);
					cardPanel.addView(cardThird);
					cardPanel.addView(cardSecond);
					cardPanel.addView(cardTop);
					stackNeedsInit = false;
				} else {
					// A missing fourth view is created and bound before the shift so the third
					// slot is filled.
					if (cardFourth == null) {
						cardFourth = new CardView(getActivity());
						bindCard(cardFourth, cardAt(3));
					}
					cardPanel.removeView(cardTop);
					cardTop = cardSecond;
					cardSecond = cardThird;
					cardThird = cardFourth;

					cardFourth = new CardView(getActivity());
					// Inserting at childCount puts the new view under every card but above the
					// panel's original children.
					cardPanel.addView(cardFourth, childCount);
					bindCard(cardFourth, cardAt(3));

				}
				applyStackTransforms(cardCount, cardTop, cardSecond, cardThird,
						cardFourth);
			} else if (cardCount == 3) {
				/* Same spiel, but fourth is removed. */
				/* Swap cards, create new, and bind. */
				if (stackNeedsInit) {
					cardTop = new CardView(getActivity());
					cardSecond = new CardView(getActivity());
					cardThird = new CardView(getActivity());
					bindCard(cardTop, currentCard());
					bindCard(cardSecond, cardAt(1));
					bindCard(cardThird, cardAt(2));
					stackNeedsInit = false;
					cardPanel.addView(cardThird);
					cardPanel.addView(cardSecond);
					cardPanel.addView(cardTop);
				} else {
					// With three left no new view is made: the old fourth view becomes third and
					// the fourth slot empties.
					cardPanel.removeView(cardTop);
					cardTop = cardSecond;
					cardSecond = cardThird;
					cardThird = cardFourth;
					cardFourth = null;
				}
				applyStackTransforms(cardCount, cardTop, cardSecond, cardThird);
			} else if (cardCount == 2) {
				if (stackNeedsInit) {
					cardTop = new CardView(getActivity());
					cardSecond = new CardView(getActivity());
					bindCard(cardTop, currentCard());
					bindCard(cardSecond, cardAt(1));
					stackNeedsInit = false;
					cardPanel.addView(cardSecond);
					cardPanel.addView(cardTop);
				} else {
					// Smaller counts shift the same way, emptying one more slot each time.
					cardPanel.removeView(cardTop);
					cardTop = cardSecond;
					cardSecond = cardThird;
					cardThird = null;
				}
				applyStackTransforms(cardCount, cardTop, cardSecond);
			} else if (cardCount == 1) {
				// Initialize the stack if needed.
				if (stackNeedsInit) {
					cardTop = new CardView(getActivity());
					bindCard(cardTop, currentCard());
					stackNeedsInit = false;
					cardPanel.addView(cardTop);
				} else {
					cardPanel.removeView(cardTop);
					cardTop = cardSecond;
					cardSecond = null;
				}
				applyStackTransforms(cardCount, cardTop);
			}

			// Only the top card gets the swipe and click listeners; the views below change only
			// through the transforms set here and in onSwipeProgress.
			if (cardTop != null) {
				cardTop.setSwipeDecisionListener(this);
				cardTop.setCardStackListener(this);
				cardTop.setOnClickListener(this);
			}
		}
	}

	/**
	 * 设置各层卡片的缩放和位移
	 * 
	 * @param cardCount
	 *            剩余卡片数量
	 * @param cards
	 */
	private void applyStackTransforms(int cardCount, CardView... cards) {
		// Rest positions: top at full size, second at 0.95 scale one offset down, third and fourth
		// both at 0.9 and two offsets down, so the fourth sits behind the third until it moves up.
		// A layer is set only when cardCount reaches it and its view exists.
		if (cardCount >= 1) {
			if (cards[0] != null) {
				Analytics.debug("CardFragment", cardTop + "");
				ViewHelper.setScaleX(cards[0], 1f);
				ViewHelper.setScaleY(cards[0], 1f);
				ViewHelper.setTranslationY(cards[0], 1f);
			}
		}
		if (cardCount >= 2) {
			if (cards[1] != null) {// 第二张卡片显示的位置，宽，高，
				Analytics.debug("CardFragment", cardSecond + "");
				ViewHelper.setScaleX(cards[1], 0.95f);
				ViewHelper.setScaleY(cards[1], 0.95f);
				ViewHelper.setTranslationY(cards[1], cardOffsetY);
			}
		}
		if (cardCount >= 3 && cards[2] != null) { // 第三张卡片显示位置
			Analytics.debug("CardFragment", cardThird + "");
			ViewHelper.setScaleX(cards[2], 0.9f);
			ViewHelper.setScaleY(cards[2], 0.9f);
			ViewHelper.setTranslationY(cards[2], cardOffsetY * 2);
		}
		if (cardCount >= 4 && cards[3] != null) { // 第四张卡片显示
			Analytics.debug("CardFragment", cardFourth + "");
			ViewHelper.setScaleX(cards[3], 0.90f);
			ViewHelper.setScaleY(cards[3], 0.90f);
			ViewHelper.setTranslationY(cards[3], cardOffsetY * 2);
		}

	}

	// 绑定卡片图片的显示
	private void bindCard(CardView card, CardInformation cardInfo) {
		// Without an item the view is left unbound.
		if (cardInfo == null) {
			return;
		}
		if (getActivity() != null) {
			String url = null;
			// Mobile is the default, so no active network, or any type other than Wi-Fi, shows the
			// avatar; on Wi-Fi the first photo's large url is used, then its small url, and the
			// avatar when both are empty.
			boolean isMobile = true;

			ConnectivityManager cm = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					isMobile = true;
				} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					isMobile = false;
				}
			}
			if (isMobile) {
				url = cardInfo.avatar;
			} else {
				if (cardInfo.photos != null && cardInfo.photos.size() > 0) {
					url = cardInfo.photos.get(0).url_big;
					if (url == null || "".equals(url)) {
						url = cardInfo.photos.get(0).url_small;
					}
				}
			}
			if (url == null || "".equals(url)) {
				url = cardInfo.avatar;
			}
			card.setCardInfo(url, cardInfo);
		}
	}

	public CardInformation currentCard() {
		// Throws if cardList is null or cardIndex is past its end.
		return cardList.get(cardIndex);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Once the fragment is detached nothing runs, not even the superclass call.
		if (getActivity() != null) {
			switch (requestCode) {
			// Request code 4000 carries new filter selections; every result then also goes to the
			// superclass.
			case 4000:// 查找筛选条件
				applyFilterResult(data);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void applyFilterResult(Intent data) {
		if (data != null) {
			// Missing extras read as index 0.
			int priorAgeOne = data.getIntExtra("PRIORAGEONE", 0);
			int priorAgeTwo = data.getIntExtra("PRIORAGETWO", 0);
			int priorDistance = data.getIntExtra("PRIORDISTANCE", 0);
			// Only a change in age or distance resets the stack; city and constellation are then
			// both set to "0", replacing what onCreate loaded.
			if (priorAgeOne != ageMinIndex || priorAgeTwo != ageMaxIndex
					|| priorDistance != distanceIndex) {
				ageMinIndex = priorAgeOne;
				ageMaxIndex = priorAgeTwo;
				distanceIndex = priorDistance;
				userConfig.city_code = "0";
				userConfig.constellation = "0";
				if (ageMaxIndex == 0) {
					userConfig.age_max = "";
				} else {
					userConfig.age_max = CommonUtil.AGE_MAX_OPTIONS[ageMaxIndex];
				}

				if (ageMinIndex == 0) {
					userConfig.age_min = "";
				} else {
					userConfig.age_min = CommonUtil.AGE_MIN_OPTIONS[ageMinIndex];
				}

				userConfig.distance = CommonUtil.DISTANCE_OPTIONS[distanceIndex];
				// reset & re-request
				resetCards();
				// Starting the entrance again clears needsCardRequest only when the new request is
				// made, so the updated filters are sent.
				playEntranceAnimation();
			}
		}
	}

	public CardInformation cardAt(int i) {
		// Offset from the top card; e.g. cardIndex 5 and offset 3 give item 8.
		return cardList.get(cardIndex + i);
	}

	public int remainingCount() {
		// Zero when there is no list, which sends layoutCardStack into its reload branch.
		return cardList != null ? cardList.size() - cardIndex : 0;
	}

	// 卡片数据
	ArrayList<CardInformation> cardList;

	// True until layoutCardStack builds views for a fresh list; tells it to create cards instead
	// of shifting existing ones.
	private boolean stackNeedsInit = true;

	private int swipeDistance;
	// Attached to the slide-off translation only. Start locks swipes and moves the lower cards 97%
	// of the way to their next slot; end unlocks them and calls layoutCardStack, which by then
	// sees the cardIndex advanced by the swipe handler.
	private Animator.AnimatorListener swipeListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationStart(Animator arg0) {
			swipeEnabled = false;
			// 97 is below the threshold of 100, so the second card reaches scale 0.95 + 0.97 ×
			// 0.05 = 0.9985 and rises 97% of one offset.
			onSwipeProgress(97);
		}

		@Override
		public void onAnimationCancel(Animator arg0) {

		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			swipeEnabled = true;
			layoutCardStack();
		}
	};

	// 将顶部卡片滑出屏幕
	private void animateSwipe(boolean isRight) {
		if (cardTop != null) {
			// Right swipes move to +swipeDistance and tilt by -10 degrees; left swipes are the
			// mirror image.
			float tX = isRight ? swipeDistance : -swipeDistance;
			float rot = isRight ? -rotationAngle : rotationAngle;
			/*
			 * Translate off screen, and remove. while animating, perform
			 * transforms on other views.
			 */
			ObjectAnimator a1 = ObjectAnimator.ofFloat(cardTop, "translationX", tX)
					.setDuration(animDuration);

			// The listener is on the translation alone, so relayout waits for the full 300 ms
			// slide.
			a1.addListener(swipeListener);
			ObjectAnimator a2 = ObjectAnimator.ofFloat(cardTop, "rotation", rot).setDuration(
					animDuration - 50);
			;
			a1.start();
			a2.start();

		}
	}

	// 改变卡片的一个具体变化形状
	@Override
	public void onSwipeProgress(float x) {
		// x is read as percent of the move: above 100 the lower cards snap to the next slot; at or
		// below it they interpolate, e.g. x 50 gives the second card scale 0.975 and half an
		// offset down.
		if (x > swipeThreshold) {
			if (cardSecond != null) {
				ViewHelper.setScaleX(cardSecond, 1f);
				ViewHelper.setScaleY(cardSecond, 1f);
				ViewHelper.setTranslationY(cardSecond, 0f);
			}
			if (cardThird != null) {
				ViewHelper.setScaleX(cardThird, 0.95f);
				ViewHelper.setScaleY(cardThird, 0.95f);
				ViewHelper.setTranslationY(cardThird, cardOffsetY);
			}

		} else {
			float s = (x / 100f) * scaleStep;
			float y = (x / 100f) * cardOffsetY;
			if (cardSecond != null) {
				ViewHelper.setScaleX(cardSecond, 0.95f + s);
				ViewHelper.setScaleY(cardSecond, 0.95f + s);
				ViewHelper.setTranslationY(cardSecond, cardOffsetY - y);
			}
			if (cardThird != null) {
				ViewHelper.setScaleX(cardThird, 0.90f + s);
				ViewHelper.setScaleY(cardThird, 0.90f + s);
				ViewHelper.setTranslationY(cardThird, (cardOffsetY * 2) - y);
			}
		}
	}

	// 将第二、三张卡片动画还原到原来的位置
	@Override
	public void animateStackForward() {

		// Returns the second and third cards to rest over the default animator duration; which
		// animators run depends on which lower cards exist, and nothing runs without a second
		// card.
		ObjectAnimator a1 = ObjectAnimator.ofFloat(cardSecond, "scaleX", 0.95f);
		ObjectAnimator a2 = ObjectAnimator.ofFloat(cardSecond, "scaleY", 0.95f);
		ObjectAnimator a4 = ObjectAnimator.ofFloat(cardSecond, "translationY",
				cardOffsetY);
		ObjectAnimator a5 = ObjectAnimator.ofFloat(cardThird, "scaleX", 0.9f);
		ObjectAnimator a6 = ObjectAnimator.ofFloat(cardThird, "scaleY", 0.9f);
		ObjectAnimator a7 = ObjectAnimator.ofFloat(cardThird, "translationY",
				cardOffsetY * 2);
		AnimatorSet set = new AnimatorSet();
		if (cardFourth != null) {
			set.playTogether(a1, a2, a5, a6, a4, a7);
		} else if (cardThird != null) {
			set.playTogether(a1, a2, a4, a5, a6, a7);
		} else if (cardSecond != null) {
			set.playTogether(a1, a2, a4);
		} else {
			return;
		}
		set.setInterpolator(interpolator);
		if (set != null)
			set.start();
	}

	// 当点击不喜欢按钮或左滑的处理事件
	@Override
	public void onSwipeLeft() {

		// Ignores the call without a list or top card; an index equal to the size passes here and
		// is refused by checkSwipeLeft.
		if (cardList == null || cardList.size() == 0 || cardTop == null
				|| cardList.size() < cardIndex) {
			return;
		}
		try {
			// The card is animated first, but dislikeCurrent advances cardIndex at once, so the
			// layout at the end of the animation shows the next item.
			if (checkSwipeLeft()) {
				animateSwipe(false);
				dislikeCurrent();
				swipeCount++;
				// The count is saved under the current uid so it persists across restarts.
				UserPrefs.getInstance(activity).saveSwipeCount(UserPrefs.getInstance(activity).getUid(),
						swipeCount);
			} else {
				// A refused swipe re-enables swipes after one second.
				new Handler() {
					public void handleMessage(android.os.Message msg) {
						swipeEnabled = true;
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		} catch (RuntimeException e) {
			// Any runtime failure while swiping discards the stack and reloads it through the
			// entrance sequence.
			resetCards();
			playEntranceAnimation();
		}

	}

	// 当点击喜欢按钮或右滑的处理事件
	@Override
	public void onSwipeRight(boolean t) {
		if (cardList == null || cardList.size() == 0 || cardTop == null
				|| cardList.size() < cardIndex) {
			return;
		}
		try {
			// The like button passes true; the cardUpdate receiver passes false.
			if (checkSwipeAllowed(t)) {
				animateSwipe(true);
				likeCurrent();
				swipeCount++;
				UserPrefs.getInstance(activity).saveSwipeCount(UserPrefs.getInstance(activity).getUid(),
						swipeCount);
			} else {
				new Handler() {
					public void handleMessage(android.os.Message msg) {
						swipeEnabled = true;
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		} catch (RuntimeException e) {
			resetCards();
			playEntranceAnimation();
		}

	}

	private void likeCurrent() {
		MobclickAgent.onEvent(getActivity(), "Encounter_Like");
		// The stored flag is 0 for a like while the value sent to the server is 1; dislikeCurrent
		// uses the reverse pair.
		saveCardChoice(0);
		// No callback is passed, so the outcome of sending the choice is not observed.
		LoginManager.getInstance().sendChoice(getActivity(),
				String.valueOf(UserPrefs.getInstance(getActivity()).getUid()),
				String.valueOf(cardList.get(cardIndex).uid), 1,
				cardList.get(cardIndex).strategy, null);
		// The increment comes last because saving and sending both read the item at the current
		// cardIndex.
		cardIndex++;
	}

	/**
	 * 不喜欢按钮的人
	 */
	private void dislikeCurrent() {
		MobclickAgent.onEvent(getActivity(), "Encounter_Dislike");
		saveCardChoice(1);
		LoginManager.getInstance().sendChoice(getActivity(),
				String.valueOf(UserPrefs.getInstance(getActivity()).getUid()),
				String.valueOf(cardList.get(cardIndex).uid), 0,
				cardList.get(cardIndex).strategy, null);
		cardIndex++;
	}

	/**
	 * 保存选择的卡片到数据库
	 */
	private void saveCardChoice(int islike) {
		// Stamps the item with the current uid and the choice, then stores it and its photos,
		// keyed by the item's uid.
		CardInformation i = cardList.get(cardIndex);
		i.currentUid = UserPrefs.getInstance(getActivity()).getUid();
		i.islike = String.valueOf(islike);
		DBAdapter.instance(getActivity())
				.insertCardInformation(i);
		if (i.photos != null && i.photos.size() > 0) {
			DBAdapter.instance(getActivity())
					.insertPhotoinfoList(i.photos, i.uid);
		}
	}

	@Override
	public void onClick(View v) {
		// Only card clicks open a profile, and only while cardIndex is inside the list.
		if (v instanceof CardView) {
			// 查看用户详细信息界面
			if (cardList != null && cardList.size() > cardIndex) {
				UserProfileActivity.start(getActivity(),
						String.valueOf(cardList.get(cardIndex).uid));
			}
		}
	}

	final void showEmptyState() {
		cardPanel.setVisibility(View.GONE);
		emptyHintView.setVisibility(View.VISIBLE);
		// resetCards leaves entranceNeeded true, so the next refreshCardView tries to load again.
		resetCards();
	}

	@Override
	public boolean canSwipeLeft() {
		// The left-swipe check goes through checkSwipeAllowed with isRight false, so the match
		// dialog is skipped.
		return checkSwipeAllowed(false);
	}

	@Override
	public boolean canSwipeLeftNow() {
		return checkSwipeLeft();
	}

	// Decides whether the top card may leave. No list, an index past the end or no top card
	// refuses; exactly 10 swipes with an avatar upload pending allows; a card that likes this user
	// allows, after the match dialog on a right swipe. Otherwise, with maxSwipes 50, a count of 40
	// shows the last-ten toast and allows, 50 or more snaps the card back, shows the limit dialog
	// and refuses, and any other count allows.
	public boolean checkSwipeAllowed(boolean isRight) {
		if (cardList == null || cardList.size() <= cardIndex || cardTop == null) {
			return false;
		}
		UserInfo me = DBAdapter.instance(getActivity())
				.getUserInfo(UserPrefs.getInstance(getActivity()).getUid());
		if ("1".equals(me.need_upload_avatar) && swipeCount == 10) {
			UserCompleteActivity.launch(getActivity(), 0);
			return true;
		}
		if ("1".equals(cardList.get(cardIndex).is_like_me)) {
			if (isRight) {
				ViewUtils.showMatchDialog(getActivity(), me.avatar, cardList.get(cardIndex));
				cardTop.resetPosition(false);
				return true;
			}
		} else {
			if (swipeCount == (maxSwipes - 10)) {
				CommonUtil.showToast(activity, "您还可以邂逅最后10个人");
			} else {
				if (swipeCount >= maxSwipes) {
					cardTop.resetPosition(true);
					ViewUtils.showLimitDialog(activity, new ChoiceCallback() {

						@Override
						public void onInviteFriends() {
							FriendsActivity.start(activity, false, null);
						}

						@Override
						public void onOpenService() {
							MyServiceActivity.start(activity);
						}
					});
					return false;
				} else {
					return true;
				}
			}
			return true;
		}
		return true;
	}

	// Applies the same limit rules as checkSwipeAllowed without the match branch, and also refuses
	// when the local user record is missing; rVal stays false unless a branch allows.
	public boolean checkSwipeLeft() {
		boolean rVal = false;
		if (cardTop == null || cardList == null || cardList.size() <= cardIndex) {
			return false;
		}
		UserInfo me = DBAdapter.instance(getActivity())
				.getUserInfo(UserPrefs.getInstance(getActivity()).getUid());
		if (me != null) {
			if ("1".equals(me.need_upload_avatar) && swipeCount == 10) {
				UserCompleteActivity.launch(getActivity(), 0);
				rVal = true;
			} else {
				if (swipeCount == (maxSwipes - 10)) {
					CommonUtil.showToast(activity, "您还可以邂逅最后10个人");
					rVal = true;
				} else if (swipeCount >= maxSwipes) {
					cardTop.resetPosition(true);
					ViewUtils.showLimitDialog(activity, new ChoiceCallback() {

						@Override
						public void onInviteFriends() {
							FriendsActivity.start(activity, false, null);
						}

						@Override
						public void onOpenService() {
							MyServiceActivity.start(activity);
						}
					});
				} else {
					rVal = true;
				}
			}
		}

		return rVal;
	}
}
