/*
 * Shows a profile page for the user id stored in PreManager: a header with avatar, profile text,
 * income and voice intro sits above a paged ListView of community posts. initView builds the
 * header and adapter and starts the first list request, and listener wires the clicks,
 * pull-to-refresh and load-more. onResume fetches the profile through netUser, which fills the
 * header via updateUser, and reloads the list when it is empty. getMyList and the refresh, load,
 * retry and broadcast paths all share the page counter and communityListInfos. Avatar changes go
 * through onActivityResult: camera or album, then CropActivity, then upload and a fresh profile
 * fetch.
 */
package com.prilavia.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.CommunityAdapter;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.im.utils.pic.PictureUtil;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.MyRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.views.CopyWaterView;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyActivity1 extends BaseActivity {
	private CircleImageView civ_avatar;
	private TextView tv_more, tv_slogan,  tv_gender, ll_myheader_CNY;
	private ImageView other_sound;
	private CopyWaterView other_copywater;
	private ListView lv_other;
	private LinearLayout ll_title,iv_title_setting,ll_no_data;
	private View iv_bottom_back;

	/**
	 * Starts non-null so code that runs before the first profile response can read it, and is
	 * replaced by the server's UserInfo on each successful netUser.
	 */
	private UserInfo userInfo = new UserInfo();
	private View header;
	private LoadingLayout loading_layout;
	/**
	 * Holds the target file path chosen when the photo dialog opens, so onActivityResult can find
	 * the captured image.
	 */
	private String imagePath;
	private boolean is_back;
	private CommunityAdapter communityAdapter;
	/**
	 * Next page to request from the server; it starts at 1, is reset to 1 by refresh and reload
	 * paths, and only a successful, non-stale response advances it.
	 */
	private int page = 1;
	private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();
	
	private RelativeLayout rl_playvoice;
	
	private MediaPlayTools mediaTools;
	private RefreshLayout myRefreshListView;
	
	private ImageView iv_send, iv_right_title_image,iv_consultant;
	private TextView tv_name;
	private LinearLayout ll_myheader_profit;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_other;
    }

    @Override
    public boolean isTouch() {
        return false;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_right:
			SettingActivity.invoke(mContext);
			break;
		default:
			break;
		}
	}

    @Override
    public void initData() {
        super.initData();
        // Records an analytics event each time this screen initializes.
        MobclickAgent.onEvent(UUApp.instance, "A5_personal");
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("communityData");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mFinishReceiver, mIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    public void initView() {
        // Read from the launching intent; updateUser uses it to decide whether the bottom back
        // button is shown.
        is_back = getIntent().getBooleanExtra("is_back", false);
        header = View.inflate(mContext, R.layout.layout_my_header, null);
        civ_avatar = (CircleImageView) header.findViewById(R.id.civ_avatar);
		ll_myheader_profit = (LinearLayout) header.findViewById(R.id.ll_myheader_profit);
		ll_myheader_profit.setVisibility(View.VISIBLE);
		ll_myheader_CNY = (TextView) header.findViewById(R.id.ll_myheader_CNY);
	
		tv_more = (TextView) header.findViewById(R.id.tv_more);
        tv_slogan = (TextView) header.findViewById(R.id.tv_slogan);
        tv_gender = (TextView) header.findViewById(R.id.tv_gender);
        other_sound = (ImageView) header.findViewById(R.id.other_sound);
		other_copywater = (CopyWaterView) header.findViewById(R.id.other_copywater);
        iv_right_title_image = (ImageView) header.findViewById(R.id.iv_right_title_image);
		rl_playvoice = (RelativeLayout) header.findViewById(R.id.rl_playvoice);
		civ_avatar.setBorderColor(0xff666666);
		lv_other = (ListView) findViewById(R.id.lv_other);
		lv_other.setDivider(null);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView on a ListView that already has an adapter.
		lv_other.addHeaderView(header);

		communityAdapter = new CommunityAdapter(mContext, 1, communityListInfos);
		lv_other.setAdapter(communityAdapter);
		myRefreshListView = (RefreshLayout) findViewById(R.id.swipe_layout);
		myRefreshListView.setProgressViewOffset(false, 0, 100);
		// Shows the spinner right away; getMyList clears it on both success and failure.
		myRefreshListView.setRefreshing(true);
		ll_no_data = (LinearLayout) header.findViewById(R.id.ll_no_data);
        iv_send = (ImageView) header.findViewById(R.id.iv_send);
        iv_title_setting = (LinearLayout) findViewById(R.id.iv_title_setting);
		loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        iv_bottom_back = findViewById(R.id.iv_bottom_back);
		iv_consultant = (ImageView) header.findViewById(R.id.iv_consultant);
		header.findViewById(R.id.rl_right).setOnClickListener(this);
		// Retry from the loading layout starts the list again from page 1 and re-fetches the
		// profile.
		loading_layout.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page = 1;
				getMyList();
				netUser();
			}
			});
		// Only the list is requested here; the profile request is left to onResume, which runs
		// after this.
		getMyList();
		myRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isShowTitle();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		lv_other.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the ListView for normal scrolling.
				isShowTitle();
				return false;
			}
		});
		mediaTools = MediaPlayTools.getInstance();
	}

	/**
	 * The isShowTitle flag makes each fade run once per change of state, so repeated scroll or
	 * touch events do not restart the animation.
	 */
	private void isShowTitle() {
		if (lv_other.getScaleY() > 500) {
			if (!isShowTitle) {
				ObjectAnimator mValueAnimator = ObjectAnimator.ofFloat(ll_title, "alpha", 0.3f, 1.0f);
				mValueAnimator.setDuration(500); // 设置动画时间
				mValueAnimator.start();
				ll_title.setVisibility(View.VISIBLE);
				tv_name.setText(userInfo.nickname);
				iv_title_setting.setVisibility(View.VISIBLE);
				iv_title_setting.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingActivity.invoke(mContext);
					}
				});
				// The setting click listener is attached here on each fade-in; hiding only changes
				// its visibility.
				isShowTitle = true;
			}
		} else {
			if (isShowTitle) {
				ObjectAnimator mValueAnimator = ObjectAnimator.ofFloat(ll_title, "alpha", 1.0f, 0f);
				mValueAnimator.setDuration(500); // 设置动画时间
				mValueAnimator.start();
				tv_name.setText(userInfo.nickname);
				iv_title_setting.setVisibility(View.GONE);
				isShowTitle = false;
			}
		}
	}

	/**
	 * Tracks whether the title bar is currently faded in.
	 */
	private boolean isShowTitle = false;
	public void netUser() {
		if (userInfo == null || Utils.isEmpty(userInfo.avatarUrl)) {
		}

		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext, PreManager.instance(mContext).getUserId() + "", "0"), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				DialogUtils.closeDialog();
				// Only a success callback moves the loading layout to state 3, whatever the result
				// code.
				loading_layout.setLoading(3);
				if (result.code == HttpCode.SUCCESS) {
					userInfo = (UserInfo) result.result;
					// The returned profile is written to preferences and the local database before
					// the header is refreshed.
					PreManager.instance(mContext).setIsManager(userInfo.ismanager);
					PreManager.instance(mContext).setUserId(userInfo.userId);
					DBAdapter.instance(mContext).insertUserInfo(userInfo);
					updateUser();
					// The adapter is refreshed so posts already shown are redrawn once the profile
					// data has been stored.
					communityAdapter.notifyDataSetChanged(communityListInfos);
				} else {
					Utils.showToast(result.message);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtils.closeDialog();
				// State 2 is set only when no avatar URL is known, so a failed refresh leaves a
				// page that has already loaded alone.
				if (userInfo == null || Utils.isEmpty(userInfo.avatarUrl)) {
					loading_layout.setLoading(2);
				}
			}
		});
	}
	public void getMyList() {
		// The page is captured at request time so the response can be checked against the current
		// page counter.
		final int requestedPage = page;
		HttpManager.getInstance().get(new MyRequest(mContext, PreManager.instance(mContext).getUserId()+"", requestedPage+""), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> result) {
				super.onSuccess(code, result);
				// The spinner stops even for a response that is then dropped as stale.
				myRefreshListView.setRefreshing(false);
				if (result.code == HttpCode.SUCCESS) {
					// Drops a response if page changed while it was in flight; for example, page 2
					// is requested, a refresh resets page to 1, and the page-2 reply arrives with
					// requestedPage 2 against page 1, so it is ignored.
					if (requestedPage != page) {
						return;
					}
					loading_layout.setLoading(3);
					if (requestedPage == 1) {
						// Page 1 replaces the list reference with the server list, and later pages
						// are appended to it; the adapter always receives the current reference in
						// notifyDataSetChanged.
						communityListInfos=(ArrayList<CommunityListInfo>) result.result;
					}else {
						communityListInfos.addAll((ArrayList<CommunityListInfo>) result.result);
					}
					if (communityListInfos.size() == 0) {
						// An empty result disables footer loading and shows the no-data view
						// inside the header.
						myRefreshListView.setFooterLoading(false);
						ll_no_data.setVisibility(View.VISIBLE);
					}else {
						ll_no_data.setVisibility(View.GONE);
					}
					
					communityAdapter.notifyDataSetChanged(communityListInfos);
					
					// Advanced only after a successful, non-stale reply, so a failure leaves page
					// unchanged and the next load asks for the same page again; an empty page
					// still advances it.
					page++;
					
				} else {
					Utils.showToast(result.message);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				myRefreshListView.setRefreshing(false);
			}
		});
	}
	
    public void updateUser() {
        // With no profile the screen shows a toast saying the user could not be fetched and
        // closes.
        if (userInfo == null) {
            Utils.showToast("获取用户失败");
            finish();
            return;
        }
        // INVISIBLE keeps the sound button's space in the layout when listener is "0".
        if ("0".equals(userInfo.listener)) {
			other_sound.setVisibility(View.INVISIBLE);
		}else {
			other_sound.setVisibility(View.VISIBLE);
		}
    	ll_myheader_CNY.setText("我的收益  "+userInfo.income+" 元");
        if (is_back) {
            iv_bottom_back.setVisibility(View.VISIBLE);
        } else {
            iv_bottom_back.setVisibility(View.GONE);
        }

        // Only when the fetched profile matches the stored user id does the avatar become
        // clickable to pick a new photo.
        if (PreManager.instance(mContext).getUserId() == userInfo.userId) {
            iv_right_title_image.setVisibility(View.VISIBLE);
            civ_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imagePath = Utils.getImagePath();
                    DialogUtils.showPhotoSelect(mContext, imagePath);
                }
            });
        } else {
            iv_right_title_image.setVisibility(View.GONE);
        }

        if (Utils.isEmpty( userInfo.voice)) {
			rl_playvoice.setVisibility(View.GONE);
		}else {
			rl_playvoice.setVisibility(View.VISIBLE);
		}
        
        // The consultant badge shows only when isCounselor equals 2.
        if (userInfo.isCounselor==2) {
        	iv_consultant.setVisibility(View.VISIBLE);
		}else {
			iv_consultant.setVisibility(View.GONE);
		}
        
        imageLoader.displayImage(userInfo.avatarUrl, civ_avatar, Utils.getImageOps(R.drawable.icon_image_def));
		if (userInfo.isSystem==1) {
			tv_more.setText(userInfo.nickname + " ");
			Drawable nav_up = getResources().getDrawable(R.drawable.icon_xiaomi);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its minimum size.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			tv_more.setCompoundDrawables(null, null, nav_up, null);
		} else {
			String strgender;
			if ("0".equals(userInfo.gender)) {
				strgender = "女";
			} else {
				strgender = "男";
			}
			// With gender "1" and age 25 this gives "<nickname> , 男 , 25岁"; any gender other than
			// "0" shows 男.
			tv_more.setText(userInfo.nickname + " , " + strgender + " , " + userInfo.age + "岁");
			// The end drawable is cleared so a system icon from an earlier profile does not stay
			// on this text.
			tv_more.setCompoundDrawables(null, null, null, null);
		}
		
		if (!Utils.isEmpty(userInfo.slogan)) {
			tv_slogan.setText("简介："+userInfo.slogan);
		}else {
			tv_slogan.setText("简介:这家伙很懒，什么都没留下...");
		}
        
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // The camera result relies on imagePath set when the photo dialog opened; a null result
        // from saveBit returns early and skips the super call.
        if (requestCode == 10000) {// 拍照
            imagePath = Utils.getRequestCamera(mContext, imagePath);
            imagePath = PictureUtil.saveBit(imagePath);
            if (imagePath == null)
                return;
            CropActivity.invoke(mContext, imagePath);
        } else if (requestCode == 10001 && data != null) {// 相册
            imagePath = Utils.getPathFromUri(mContext, data.getData());
            imagePath = PictureUtil.saveBit(imagePath);
            if (imagePath == null)
                return;
            CropActivity.invoke(mContext, imagePath);
        } else if (requestCode == 10002 && data != null) {
            String saveBitmap = data.getStringExtra("saveBitmap");
            imagePath = Utils.getRequestCamera(mContext, saveBitmap);
            // The cropped file is shown at once, before the upload finishes.
            imageLoader.displayImage("file://" + imagePath, civ_avatar);
            DialogUtils.showDialog(mContext);
            HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, null, null, null, null, imagePath, null), new HttpManager.OnHttpListener() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtils.closeDialog();
				}

				@Override
                public void onSuccess(int code, ResponseObject<Result> result) {
                    super.onSuccess(code, result);
                    DialogUtils.closeDialog();
                    if (result.code == HttpCode.SUCCESS) {
                        Utils.showToast("上传成功");
                        // After a successful upload the profile is fetched again so the header
                        // shows the server's avatar.
                        netUser();
                    } else {
                        Utils.showToast(result.message);
                    }
                }
            });
		} else if (requestCode == 9001 && data != null) {
			// Relies on the adapter's clickDetialPosition recording which post opened the detail
			// screen.
			if (resultCode == CommunityDetail1Activity.UPDATE) {
				CommunityListInfo community = (CommunityListInfo) data.getSerializableExtra("communityListInfo");
				// The bounds check rejects stale positions; with three posts, position 3 is
				// refused instead of going out of range. An early return here also skips the super
				// call.
				if (communityAdapter.clickDetialPosition < 0 || community == null || communityAdapter.clickDetialPosition > communityListInfos.size() - 1)
					return;
				communityListInfos.remove(communityAdapter.clickDetialPosition);
				communityListInfos.add(communityAdapter.clickDetialPosition, community);
				communityAdapter.notifyDataSetChanged(communityListInfos);
			}
			if (resultCode == CommunityDetail1Activity.DELETE) {
				if (communityAdapter.clickDetialPosition < 0 || communityAdapter.clickDetialPosition > communityListInfos.size() - 1)
					return;
				communityListInfos.remove(communityAdapter.clickDetialPosition);
				communityAdapter.notifyDataSetChanged(communityListInfos);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

    }

	@Override
	public void listener() {
		ll_myheader_profit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WalletActivity1.invoke(mContext);
				 MobclickAgent.onEvent(UUApp.instance, "A5_personal_income");

			}
		});
		other_sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UUApp.instance, "A5_personal_voiceplay");
				// The button toggles: while audio is playing it stops playback and the wave view;
				// otherwise it plays only when the profile has a voice URL.
				if (mediaTools.isPlaying()) {
					v.setBackgroundResource(R.drawable.icon_soundoff);
					mediaTools.stop();
					other_copywater.stop();
					other_copywater.setVisibility(View.INVISIBLE);
				} else {
					if (!Utils.isEmpty(userInfo.voice)) {
						v.setBackgroundResource(R.drawable.icon_soundon);
						mediaTools.playVoice(userInfo.voice, false);
						other_copywater.setVisibility(View.VISIBLE);
						other_copywater.start();
					}
				}
			}
		});
		communityAdapter.setOnDataListener(new CommunityAdapter.OnDataListener() {

			@Override
			public void onDataType(int dataType) {
				// When the adapter reports type 0 and no posts are held, the list is reloaded from
				// page 1.
				if (dataType == 0) {
					if (communityListInfos == null || communityListInfos.size() == 0) {
						page = 1;
						getMyList();
					}
				}
			}
		});
		iv_bottom_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyActivity1.this.finish();
			}
		});
		
		iv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicVoteActivity.invoke(mContext);
			}
		});
		iv_right_title_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.invoke(mContext);
			}
		});
		
		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh waits one second, then resets to page 1 and reloads both the list and
				// the profile.
				myRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getMyList();
						netUser();
					}
				}, 1000);

			}
		});
		
		myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				myRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Load-more asks for the current page value, which the last successful
						// load already advanced.
						getMyList();
					}
				}, 1000);

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume because onPause removes it; completion resets the sound icon and the
		// wave view.
		mediaTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
			
			@Override
			public void OnVoicePlayCompletion() {
				other_sound.setBackgroundResource(R.drawable.icon_soundoff);
				other_copywater.stop();
				other_copywater.setVisibility(View.INVISIBLE);
			}
		});
		
		// 获取逻辑
        netUser();
        
        // Reloads when the list is empty, which includes after the communityData broadcast has
        // cleared it.
        if (communityListInfos == null || communityListInfos.size() == 0) {
			page = 1;
			getMyList();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops and the completion listener is removed so no callback updates this screen
		// while it is paused.
		if (mediaTools != null) {
			mediaTools.stop();
			mediaTools.setOnVoicePlayCompletionListener(null);
			other_sound.setBackgroundResource(R.drawable.icon_soundoff);
			other_copywater.stop();
			other_copywater.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Registered in initData. It empties the list and notifies the adapter; the reload happens in
	 * onResume.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the list is cleared here; the adapter shows it empty until onResume loads page
			// 1 again.
			if ("communityData".equals(intent.getAction())) {
				communityListInfos.clear();
				communityAdapter.notifyDataSetChanged(communityListInfos);
			}
		};
	};
}
