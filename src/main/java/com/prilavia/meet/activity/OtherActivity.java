/*
 * Shows another user's profile: a list header with avatar, name line, slogan and voice button,
 * above a paged list of that user's community posts. initView builds the views and reads the
 * target id from the intent, listener wires touch, scroll, refresh and click handlers, and
 * onResume starts the loading by calling netUser for the profile and getMyList for posts. Both
 * network callbacks write into the shared userInfo, communityListInfos and page fields, and
 * updateUser copies userInfo into the header. Users whose login flag is on also get a menu that
 * changes the account's status on the server.
 */
package com.prilavia.meet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.CommunityAdapter;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.request.AccountStatusRequest;
import com.prilavia.meet.request.MyRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.views.CopyWaterView;
import com.prilavia.meet.views.HeightListView;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * The page counter, the cached profile and the post list are shared by the refresh, load-more,
 * retry and resume paths, so each of them resets or advances page through the same getMyList.
 */
public class OtherActivity extends BaseActivity {
	private RelativeLayout rl_playvoice;
	private HeightListView lv_other;
	private CircleImageView civ_avatar;
	private TextView tv_slogan;
	private TextView tv_more;
	private View header;
	private RefreshLayout myRefreshListView;
	private View ll_title;
	private CommunityAdapter communityAdapter;
	private int page;
	private UserInfo userInfo = new UserInfo();

	private ArrayList<CommunityListInfo> communityListInfos = new ArrayList<CommunityListInfo>();

	private LinearLayout ll_no_data;
	
	private LinearLayout ll_other_data;
	
	private ImageView iv_send;

	private String userid;
	private View iv_hi;
	private View iv_hi_chat;
	
	private TextView tv_name;
	
	private LoadingLayout loading_layout;
	
	private ImageView iv_bottom_back;
	
	private ImageView iv_bottom_consulting;
	
	private ImageView iv_consultant;
	private ImageView other_sound;
	private CopyWaterView other_copywater;
	private MediaPlayTools mediaTools;
	private LinearLayout ll_myheader_chat;
	private ImageView iv_right_title_image;
	private String imagePath;
	/**
	 * Called on touch and when scrolling stops, so it can run many times in a row. The isShowTitle
	 * flag makes it act only when the scaleY test changes result: crossing above 500 fades and
	 * bounces the title bar and hi icons in once, and dropping back fades them out once. Without
	 * the flag every touch event would restart all the animators.
	 */
	private void isShowTitle()
	{
		if(lv_other.getScaleY() > 500)
		{
			if(!isShowTitle)
			{
				ObjectAnimator animator = ObjectAnimator.ofFloat(ll_title, "alpha",
						0.3f, 1.0f   );
				animator.setDuration(500);
				animator.start();
				
				ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(iv_hi, "alpha", 0.0f, 1.0f);
				objectAnimator1.setDuration(800);
				objectAnimator1.start();
				
				
				
				ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iv_hi_chat, "alpha", 0.0f, 1.0f);
				objectAnimator2.setDuration(800);
				objectAnimator2.start();
				
				// iv_hi drops from -300, overshoots to 100, settles back through -20 to 0 while
				// turning from -500 degrees to upright, and iv_hi_chat pops from 0 to 1.5 times
				// its size before settling at 1.0; all of these run over 800 ms.
				ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(iv_hi, "translationY", -300,100, -20, 0).setDuration(800);
				objectAnimator3.start();
				ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(iv_hi, "rotation", -500, 0).setDuration(800);
				objectAnimator4.start();
				ObjectAnimator objectAnimator7 = ObjectAnimator.ofFloat(iv_hi_chat,"scaleX", 0,1.5f,0.8f,1.0f).setDuration(800);
				objectAnimator7.start();
				ObjectAnimator objectAnimator8 = ObjectAnimator.ofFloat(iv_hi_chat,"scaleY", 0,1.5f,0.8f,1.0f).setDuration(800);
				objectAnimator8.start();
				ll_title.setVisibility(View.VISIBLE);
				iv_hi.setVisibility(View.VISIBLE);
				iv_hi_chat.setVisibility(View.VISIBLE);
				isShowTitle = true;
			}
		}else {
			if(isShowTitle)
			{
				ObjectAnimator animator = ObjectAnimator.ofFloat(ll_title, "alpha",
						1.0f,0.0f   );
				animator.setDuration(500);
				animator.start();
				
				ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(iv_hi, "alpha", 1.0f,0.0f);
				objectAnimator1.setDuration(800);
				objectAnimator1.start();
				
				ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iv_hi_chat, "alpha", 1.0f,0.0f);
				objectAnimator2.setDuration(800);
				objectAnimator2.start();
				
				// On fade-out the title text is reset to the current nickname, so it matches any
				// profile loaded while the bar was visible.
				tv_name.setText(userInfo.nickname);
				isShowTitle = false;
			}
		}
	}
	
	
	
	
	/** 是否已经显示标题 */
	public boolean isShowTitle = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_other;
	}
	
	@Override
	public void listener()
	{
		// Returning false lets the list still receive the touch for its own scrolling; the
		// listener only watches it.
		lv_other.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				isShowTitle();
				return false;
			}
		});
		myRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isShowTitle();
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		// The post button is in the header layout shown when the list is empty.
		iv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TopicVoteActivity.invoke(mContext);
			}
		});
		
		iv_bottom_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		iv_hi_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ChatActivity.invoke(mContext,userInfo);
			}
		});
		
		ll_myheader_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatActivity.invoke(mContext,userInfo);
			}
		});
		
		other_sound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts as a toggle based on the player's real state, not on the button icon.
				// Stopping hides the wave view, and playing starts only when the profile has a
				// voice value, so a user without one gets no response.
				if(mediaTools.isPlaying()){
					v.setBackgroundResource(R.drawable.icon_soundoff);
					other_copywater.stop();
					other_copywater.setVisibility(View.GONE);
					mediaTools.stop();
				}else{
					if(!Utils.isEmpty(userInfo.voice)){
						v.setBackgroundResource(R.drawable.icon_soundon);
						mediaTools.playVoice(userInfo.voice, false);
						other_copywater.setVisibility(View.VISIBLE);
						other_copywater.start();
					}
				}
			}
		});
		// Pull-to-refresh waits 1000 ms, then reloads from page 1, and getMyList replaces the list
		// instead of appending.
		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				myRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						getMyList();
					}

				}, 1000);
			}

		});
		// Load-more does not touch page: getMyList fetches whatever page the last successful
		// response advanced it to.
		myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				myRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 加载数据
						getMyList();
					}
				}, 1000);

			}
		});
	}
	/**
	 * A stored user id of 0 sends the caller to login instead. Opening your own id goes to
	 * MyActivity1 with is_back set, so this screen only ever shows other users. userid must not be
	 * null, because equals is called on it.
	 */
	public static void invoke(Context activity, String userid)
	{
		if(PreManager.instance(activity).getUserId() == 0){
			Utils.showToast("请先登录");
			Login1Activity.invoke(activity);
			return;
		}
		if(userid.equals(PreManager.instance(activity).getUserId() + ""))
		{
			Intent intent = new Intent(activity, MyActivity1.class);
			intent.putExtra("userid", userid);
			intent.putExtra("is_back", true);
			activity.startActivity(intent);
		}else {
			Intent intent = new Intent(activity, OtherActivity.class);
			intent.putExtra("userid", userid);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Fetches one page of the user's posts. The page number is captured before the request, so a
	 * late response can be matched against the current counter.
	 */
	public void getMyList() {
		if (this.userInfo == null) {
			finish();
			Utils.showToast("获取用户失败");
			return;
		}
		final int requestedPage = page;
		HttpManager.getInstance().get(new MyRequest(mContext, userid + "", requestedPage + ""),
				new HttpManager.OnHttpListener() {
					public void onSuccess(int code, ResponseList<? extends Result> results) {
						super.onSuccess(code, results);
						myRefreshListView.setRefreshing(false);
						if (results.code == HttpCode.SUCCESS) {
							// Drops stale responses: if page 3 is in flight when a refresh sets
							// page to 1, the page 3 reply fails this check and is ignored. The
							// refresh spinner is still stopped before the check.
							if (requestedPage != page) {
								return;
							}
							loading_layout.setLoading(3);
							// Page 1 replaces the list reference with the server's list, and later
							// pages append to it. After success page is incremented, so a first
							// load of page 1 leaves page at 2 for the next load-more.
							if (requestedPage == 1) {
								communityListInfos = (ArrayList<CommunityListInfo>) results.result;
							} else {
								communityListInfos.addAll((ArrayList<CommunityListInfo>) results.result);

							}
							// An empty result turns off the footer loader. It then shows the
							// own-profile empty view when the viewer's id equals userid, or the
							// other-user empty view otherwise; userid must parse as a long here.
							if (communityListInfos.size() == 0) {
								myRefreshListView.setFooterLoading(false);
								if(PreManager.instance(mContext).getUserId() == Long.parseLong(userid))
								{
									ll_no_data.setVisibility(View.VISIBLE);
								}else {
									ll_other_data.setVisibility(View.VISIBLE);
								}
							} else {
								ll_other_data.setVisibility(View.GONE);
								ll_no_data.setVisibility(View.GONE);
							}
							communityAdapter.notifyDataSetChanged(communityListInfos);
							page ++ ;
						} else {
							Utils.showToast(results.message);
						}
					};

					public void onFailure(Throwable error, int errorNo, String strMsg) {
						super.onFailure(error, errorNo, strMsg);
						myRefreshListView.setRefreshing(false);
					};
				});
	}

	/**
	 * The header is inflated and added to the list before setAdapter; ListView on older Android
	 * releases does not accept headers after an adapter has been set.
	 */
	public void initView() {
		header = View.inflate(mContext, R.layout.layout_my_header, null);
		ll_title = findViewById(R.id.ll_title);
		civ_avatar = (CircleImageView) header.findViewById(R.id.civ_avatar);
		tv_more = (TextView) header.findViewById(R.id.tv_more);
		tv_slogan = (TextView) header.findViewById(R.id.tv_slogan);
		rl_playvoice = (RelativeLayout) header.findViewById(R.id.rl_playvoice);
		iv_right_title_image = (ImageView) header.findViewById(R.id.iv_right_title_image);
		other_sound = (ImageView) header.findViewById(R.id.other_sound);
		other_copywater = (CopyWaterView) header.findViewById(R.id.other_copywater);
		ll_myheader_chat = (LinearLayout) header.findViewById(R.id.ll_myheader_chat);
		ll_myheader_chat.setVisibility(View.VISIBLE);
		iv_hi_chat = findViewById(R.id.iv_hi_chat);
		civ_avatar.setBorderColor(0xFF666666);
		lv_other = (HeightListView) findViewById(R.id.lv_other);
		lv_other.setDivider(null);
		lv_other.addHeaderView(header);
		iv_hi = findViewById(R.id.iv_hi);
		communityAdapter = new CommunityAdapter(mContext, 2, communityListInfos);
		lv_other.setAdapter(communityAdapter);
		myRefreshListView = (RefreshLayout)findViewById(R.id.swipe_layout);
		myRefreshListView.setProgressViewOffset(false, 0, 100);
		myRefreshListView.setRefreshing(true);
		// userid comes only from the intent extra that invoke puts in, and every request and
		// comparison below uses this string.
		userid = getIntent().getStringExtra("userid");
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_other_data = (LinearLayout) header.findViewById(R.id.ll_other_data);
		ll_no_data = (LinearLayout)header.findViewById(R.id.ll_no_data);
		iv_send = (ImageView)header.findViewById(R.id.iv_send);
		iv_bottom_back = (ImageView) findViewById(R.id.iv_bottom_back);
		iv_bottom_consulting = (ImageView) findViewById(R.id.iv_bottom_consulting);
		iv_bottom_back.setVisibility(View.VISIBLE);
		loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
		iv_consultant = (ImageView)header.findViewById(R.id.iv_consultant);
		iv_bottom_consulting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WebViewActivity.invoke(mContext, userInfo.myhomeUrl);
			}
		});
		// The admin menu is built only when the stored manager flag is set; otherwise the
		// three-dot image is hidden but keeps its space.
		if(PreManager.instance(mContext).getIsManager()){
			iv_right_title_image.setVisibility(View.VISIBLE);
			iv_right_title_image.setImageResource(R.drawable.icon_three_dot);
			header.findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//封禁button--> status=3,非封禁button--> status=2
					if("2".equals(userInfo.status)){
						DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {

							@Override
							public void onIndex(int index, final String text) {
								if (index != 3) {// 封禁
									HttpManager.getInstance().get(
											new AccountStatusRequest(mContext, userInfo.userId + "", "3", text),
											new HttpManager.OnHttpListener() {
												
												@Override
												public void onSuccess(int code, ResponseObject<Result> result) {
													if (result.code == HttpCode.SUCCESS) {
														Utils.showToast("封禁成功");
														userInfo.status = "3";
													} else {
														Utils.showToast(result.message);
													}
												}
											});
								}
							}
						},"垃圾广告","淫秽色情","敏感信息","取消");
					} 
					//封禁button--> status=3,非封禁button--> status=2
					if("3".equals(userInfo.status)){
						DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {

							@Override
							public void onIndex(int index, final String text) {
								if (index != 1) {// 取消封禁
									HttpManager.getInstance().get(
											new AccountStatusRequest(mContext, userInfo.userId + "", "2", text),
											new HttpManager.OnHttpListener() {
												
												@Override
												public void onSuccess(int code, ResponseObject<Result> result) {
													if (result.code == HttpCode.SUCCESS) {
														Utils.showToast("封禁取消");
														userInfo.status = "2";
													} else {
														Utils.showToast(result.message);
													}
												}
											});
								}
							}
						},"取消封号","取消");
					}
				}
			});
		}else {
			iv_right_title_image.setVisibility(View.INVISIBLE);
		}
		// The loading layout starts in state 1. Its retry click resets to page 1 and refetches
		// both the posts and the profile.
		loading_layout.setLoading(1);
		loading_layout.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				page = 1;
				getMyList();
				netUser();
			}
		});
		mediaTools = MediaPlayTools.getInstance();
	}

	/**
	 * The blocking dialog appears only while no avatar has been loaded, so later calls from
	 * onResume refresh quietly.
	 */
	public void netUser() {
		if (userInfo == null || Utils.isEmpty(userInfo.avatarUrl)) {
			DialogUtils.showDialog(mContext);
		}
		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext,userid,"0"), new HttpManager.OnHttpListener(){
			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code,result);
				DialogUtils.closeDialog();
				loading_layout.setLoading(3);
				if (result.code == HttpCode.SUCCESS) {
					// A successful response with a null result is treated as a banned account, and
					// the screen closes. Otherwise the profile is stored in the local database
					// before the header is redrawn.
					userInfo = (UserInfo) result.result;
					if(userInfo == null){
						finish();
						Utils.showToast("用户已被封禁");
					}else{
						DBAdapter.instance(mContext).insertUserInfo(userInfo);
						updateUser();
					}
				} else {
					Utils.showToast(result.message);
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg){
				super.onFailure(error, errorNo, strMsg);
				DialogUtils.closeDialog();
				// The error state (2) is shown only when no profile was shown before, so a failed
				// refresh keeps the data already on screen.
				if (userInfo == null || Utils.isEmpty(userInfo.avatarUrl)) {
					loading_layout .setLoading(2);
				}
			}
		});
		
	}

	@Override
	public boolean isTouch() {
		return true;
	}
	
	/**
	 * Playback stops and the completion listener is removed whenever the screen leaves the
	 * foreground; onResume installs it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mediaTools != null){
			mediaTools.stop();
			mediaTools.setOnVoicePlayCompletionListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When a voice clip ends, the same icon and wave reset as a manual stop is applied.
		mediaTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
			
			@Override
			public void OnVoicePlayCompletion() {
				other_sound.setBackgroundResource(R.drawable.icon_soundoff);
				other_copywater.stop();
				other_copywater.setVisibility(View.GONE);
			}
		});
		// The profile is refetched on every resume, but posts load only while the list is empty,
		// so coming back from a detail screen keeps the loaded pages.
		netUser();
		if(communityListInfos == null || communityListInfos.size() == 0)
		{
			page = 1;
			getMyList();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 9001 carrying the UPDATE result code are handled. The
		// edited post replaces the one at the adapter's last clicked position, and only when that
		// index is within 0 to size-1 and the extra is not null.
		if (requestCode == 9001) {
			if (data != null) {
				if (resultCode == CommunityDetail1Activity.UPDATE) {
					CommunityListInfo communityListInfo = (CommunityListInfo) data
							.getSerializableExtra("communityListInfo");
					if (communityAdapter.clickDetialPosition >= 0 && communityListInfo != null && communityAdapter.clickDetialPosition <= communityListInfos.size()-1) {
						communityListInfos.remove(communityAdapter.clickDetialPosition);
						communityListInfos.add(communityAdapter.clickDetialPosition, communityListInfo);
						communityAdapter.notifyDataSetChanged(communityListInfos);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Copies userInfo into the header and title views, so it must run after initView has found
	 * them.
	 */
	public void updateUser ()
	{
		if(userInfo == null){
			Utils.showToast("获取用户失败");
			finish();
			return;
		}
		// The voice row is hidden when there is no voice but is never shown again here. The sound
		// button visibility depends on listener, not on voice.
		if(Utils.isEmpty(userInfo.voice)){
			rl_playvoice.setVisibility(View.GONE);
		}
		
		if("0".equals(userInfo.listener)){
			other_sound.setVisibility(View.INVISIBLE);
		}else{
			other_sound.setVisibility(View.VISIBLE);
		}		
		tv_name.setText(userInfo.nickname);
		imageLoader.displayImage(userInfo.avatarUrl, civ_avatar,Utils.getImageOps(R.drawable.icon_image_def));
		// Only isCounselor equal to 2 shows both the header badge and the bottom consulting
		// button, and the bottom button opens userInfo.myhomeUrl.
		if(userInfo.isCounselor == 2){
			iv_consultant.setVisibility(View.VISIBLE);
			iv_bottom_consulting.setVisibility(View.VISIBLE);
		}else{
			iv_consultant.setVisibility(View.GONE);
			iv_bottom_consulting.setVisibility(View.GONE);
		}
		// System accounts (isSystem 1) show the nickname with an icon after it, sized to its own
		// bounds. Other users show "nickname , gender , age" followed by a suffix, where gender
		// "0" maps to the female label and any other value, including null, maps to the male
		// label.
		if(userInfo.isSystem == 1){
			tv_more.setText(userInfo.nickname + " ");
			Drawable rightImg = getResources().getDrawable(R.drawable.icon_xiaomi);
			rightImg.setBounds(0, 0, rightImg.getMinimumWidth(), rightImg.getMinimumHeight());
			tv_more.setCompoundDrawables(null, null, rightImg, null);
		}else{
			String strgender="";
			if("0".equals(userInfo.gender)){
		       strgender="女";
			}else{
				strgender="男";	
			}
			tv_more.setText(userInfo.nickname + " , " + strgender + " , " + userInfo.age + "岁");
			tv_more.setCompoundDrawables(null, null, null, null);
		}
		// An empty slogan falls back to a fixed placeholder line.
		if(!Utils.isEmpty(userInfo.slogan))
			tv_slogan.setText("简介：" + userInfo.slogan);
		else
			tv_slogan.setText("简介:这家伙很懒，什么都没留下...");
		
	}
}
