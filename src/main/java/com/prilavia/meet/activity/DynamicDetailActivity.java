/*
 * Shows one feed post with its likes and a paged comment list, and lets the user like, comment on,
 * share or report it. onCreate runs initView, then initData, then linstener. initView reads the
 * post or its id from the intent and builds the header, and initData binds the post and starts the
 * comment, like and (when no post was passed) detail requests. Each network callback writes into
 * the shared fields entity, likes, comments and page and redraws the affected views. Leaving
 * through the title button or a failed load returns the possibly updated entity to the caller as
 * the activity result.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.DynamicComment;
import com.prilavia.meet.model.DynamicLike;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.StatusInfo;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.third.model.ThirdResultInfo;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.view.DynamicScrollView;
import com.prilavia.meet.views.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentAdapter;
import unnamed.CommonUtil;
import unnamed.FeedManager;
import unnamed.HttpCallback2;
import unnamed.ImageClickListener;
import unnamed.LikeAvatarClickListener;
import unnamed.LoginManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import unnamed.ResumeStyle;
import unnamed.ShareActionListener;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.ShareHelper;
import unnamed.UserPrefs;

public class DynamicDetailActivity extends BaseActivity {
	/**
	 * Built with a null list in initData; loadComments notifies it whenever a page arrives.
	 */
	public  CommentAdapter commentAdapter ;
	private TextView likeButton;
	private Button sendButton;
	private TextView commentButton;
	private LinearLayout commentInputBox;
	EditText commentEdit;
	private TextView shareButton;
	private LinearLayout titleLeftLayout;
	PullToRefreshListView commentListView;
	private ListView listView;
	/**
	 * Next comment page to request; it starts at 1, loadComments advances it after each non-null
	 * page and sendComment resets it to 1. loadLikes also passes it.
	 */
	int page = 1;
	/**
	 * Caller's source code; it defaults to 10002 and only picks the report type in onClick.
	 */
	private int fromCode;
	public List<DynamicComment> comments = new ArrayList<DynamicComment>(); 
	/**
	 * Taken from entity.id, or from the "feed_id" extra (0 if absent) when no entity was passed.
	 */
	private long feedId;
	
	private View headerView;
	private FlowLayout likeAvatarLayout;
	private View likesLayout;
	private LinearLayout dynamicLayout;// 头布局
	private CircleImageView avatarView;
	private TextView userNameView;
	private TextView contentView;
	private TextView declarationView;
	private TextView distanceView;	
	private TextView timeView;
	private ImageView warnIcon;
	private LinearLayout genderLayout;

	private ImageView genderIcon;

	private TextView ageView;
	private DynamicScrollView imagesView;
	/**
	 * Number of cells refreshLikes draws in the like grid, padded to whole rows.
	 */
	private int avatarSlots;
	private int avatarSize;  
	private int iconSize;
	private LinearLayout commentView;
	/**
	 * Set to true only by the down icon in refreshLikes and never cleared here, so once expanded
	 * the grid stays expanded.
	 */
	private boolean expanded = false;
	/**
	 * Null until the intent or loadEntity supplies it; onClick ignores every click while it is
	 * null.
	 */
	NDynamicEntity entity = null;
	/**
	 * Id of the post being shared, set in share() and read by shareListener when it logs a
	 * successful share.
	 */
	String shareId;
	private UserInfo userInfo;
	
	/**
	 * Share result callback handed to ShareHelper.share; result code 1 shows the success toast and
	 * records a "share" event, and any other code shows the failure toast.
	 */
	ShareCallback shareListener = new ShareCallback() { 
		@Override
		public void onResult(final int resultCode) {
			if (mContext != null) { 
				// The toast and event are posted to the UI thread, whatever thread reports the
				// result.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {  
						if (resultCode == 1) { 
							Toast.makeText(mContext, R.string.share_success_msg , Toast.LENGTH_SHORT).show();
							CommonUtil.recordEvent(DynamicDetailActivity.this, "share",shareId);
						} else { 
							Toast.makeText(mContext, R.string.share_failed_msg , Toast.LENGTH_SHORT).show();
						} 
					}  
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dynamic_detail_activity1);
		setTitle(null, true, false, true, true,
				getString(R.string.dynamic_detail), null, null);

		initView();
		initData();
		linstener();
	}

	/**
	 * Starts the screen with request code 10008, so the caller gets the entity back through
	 * returnResult.
	 */
	public static void start(Activity mContext, NDynamicEntity entity, int fromCode) {
		Intent intent = new Intent(mContext, DynamicDetailActivity.class);
		intent.putExtra("entity", entity);
		intent.putExtra("fromCode", fromCode);
		mContext.startActivityForResult(intent, 10008);
	} 

	/**
	 * Handles two results: 19003 saves a third-party login as a local bind row, and 3001 with
	 * isDel true passes the deletion up to this screen's caller and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 19003) {
			if(data == null){
				return;
			}
			Bundle bundle = data.getExtras();
			ThirdResultInfo thirdResult = (ThirdResultInfo) bundle.getSerializable("thirdResult"); 
			if (thirdResult != null && thirdResult != null) {
				UserBind bind = new UserBind();
				bind.access_token = thirdResult.access_token; 
				// Expiry is stored as absolute milliseconds: expires_in 3600 gives now +
				// 3,600,000.
				bind.expires_time = String.valueOf((Long.valueOf(thirdResult.expires_in) * 1000 + System.currentTimeMillis()));
				bind.token = thirdResult.uId;
				bind.userId = UserPrefs.getInstance(this).getUserId();
				
				bind.source = ResumeStyle.DOUBAN.getValue();
				DBAdapter.instance(this).addThirdBind(bind);
			}
		}else if(requestCode==3001){
			if(data == null){
				return;
			}
			boolean isDel= data.getBooleanExtra("isDel", false);
			if(isDel){
				// The intent that started this activity is reused as the result data, with isDel
				// added.
				Intent intent=getIntent();
				intent.putExtra("isDel", isDel);
				setResult(3001, intent);
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData() {
		userInfo = DBAdapter.instance(this).getUserInfo(UserPrefs.getInstance(this).getUserId());
		avatarSize = (int) getResources().getDimension(R.dimen.dynamic_avater_good);
		iconSize = (int) getResources().getDimension(R.dimen.dynamic_icon);
		commentAdapter = new CommentAdapter(this, null);
		commentListView.setAdapter(commentAdapter);
		// Does nothing when no entity came in the intent; loadEntity binds it later instead.
		bindEntity();

		// Both requests read page while it is still 1; the comment response increments it only
		// afterwards.
		loadComments();
		loadLikes();

		if (entity == null) {
			loadEntity();
		}

		updateLikeState();
	}

	/**
	 * Copies the entity's fields into the header views; it is a no-op while entity is null and
	 * safe to call again after loadEntity.
	 */
	final void bindEntity() {
		if (entity != null) {
			// 调数据
			userNameView.setText(entity.feed_user_name);
			contentView.setText(entity.feed_text);

			timeView.setText(CommonUtil.formatTime("" + entity.ctime));
			distanceView.setText(CommonUtil.formatDistance((double)entity.distance));

			declarationView.setText(entity.feed_user_purpose);
			ageView.setText(String.valueOf(entity.feed_user_age));

			imagesView.setImages(entity.feed_pids_thumbnail, new ImageClickListener() {
				@Override
				public void onImageClick(int position) {
					DynamicBigPicActivity.start(DynamicDetailActivity.this,entity.pictures,
							position,""+entity.user_id,""+entity.id);
				}
			});
			imageLoader.displayImage(entity.feed_user_avatar, avatarView, CommonUtil.getDisplayOption(R.drawable.default_header));

			// 调男女图标及背景
			if ("1".equals(entity.feed_user_gender)) {
				genderIcon.setImageResource(R.drawable.icon_box);
				genderLayout.setBackgroundResource(R.drawable.icon_boy);
			} else {
				genderIcon.setImageResource(R.drawable.icon_girl);
				genderLayout.setBackgroundResource(R.drawable.icon_girl_one);
			}
		}
	}
	
	/**
	 * Closes with RESULT_OK and the current entity, which may carry like and comment counts
	 * changed on this screen, or null if the post never loaded.
	 */
	public void returnResult(){
		Intent intent = new Intent();
		intent.putExtra("entity", entity);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * Requests 50 comments for the current page. Page 1 replaces the list and later pages append,
	 * then page moves on so the next pull-up fetches the following page.
	 */
	final void loadComments() {
		LoginManager.getInstance().fetchComments(this, String.valueOf(feedId), 1, page, 50, new HttpCallback2() {

			@Override
			public void onError(Throwable t, int errorNo, String strMsg) {
				// Ends the pull-up spinner even on failure, so the list can be pulled again.
				commentListView.onRefreshComplete();
				CommonUtil.showToast(null, getString(R.string.hint_net_msg));
			}

			@Override
			public void onResponse(Response<? extends Result> response) {
				// Drops the response once the activity is finishing, before any view is touched.
				if (isFinishing()) {
					return;
				}
				commentListView.onRefreshComplete();
				if (response.code == 0) {
					List<DynamicComment> list = (List<DynamicComment>) response.result;
					if (list != null) {						
						if (page == 1) {
							comments = list;
						} else {
							comments.addAll(list);
						}
						commentAdapter.notifyDataSetChanged();
						page++;
					}
				} else {
					CommonUtil.showToast(null, response.message);
				}
			}

			@Override
			public void onSuccess(Object obj) {
				CommonUtil.dismissProgress();
			}
		});
	}

	/**
	 * Rebuilds the like grid from likes. Row width is the measured layout width divided by
	 * avatarSize; if that is 0, for example before layout, it returns having drawn nothing.
	 */
	public void refreshLikes() {
		likeAvatarLayout.removeAllViews();
		
		if (likes != null && likes.size() > 0) {
			likesLayout.setVisibility(View.VISIBLE);
			int line = likeAvatarLayout.getMeasuredWidth() / avatarSize;
			if (line !=0) {
				// pad the slot count up to whole rows
				avatarSlots = likes.size() + line - (likes.size() % line);
				// Matches when the like count equals the row width: 5 likes in a 5-wide row give
				// 10 cells, trimmed back to 5.
				if (avatarSlots == likes.size() * 2) {
					avatarSlots -= line;
				}
				
			}else {
				return ;
			}
			for (int i = 0; i < avatarSlots; i++) {
				RelativeLayout likeLayout = (RelativeLayout) View.inflate(mContext, R.layout.dynamic_like_avator, null);
				CircleImageView likeAvatar = (CircleImageView) likeLayout.findViewById(R.id.civ_view);
				LayoutParams likeParams = new LayoutParams(avatarSize, avatarSize);
				likeLayout.setLayoutParams(likeParams);
				likeLayout.setGravity(Gravity.CENTER);
				// Expanded shows every avatar, with the final cell holding the up icon; extra
				// padding cells stay blank.
				if (this.expanded) {
					if (i < likes.size()) {
						imageLoader.displayImage(likes.get(i).avatar, likeAvatar, CommonUtil.getDisplayOption(R.drawable.default_header));
						likeAvatar.setLayoutParams(new LayoutParams(avatarSize - 10, avatarSize - 10));
					}
					// The up icon is only drawn; its click listener is the same
					// LikeAvatarClickListener as the avatars.
					if (i == avatarSlots - 1) {
						likeAvatar.setBorderWidth(0);
						likeAvatar.setImageResource(R.drawable.up_icon);
						likeAvatar.setLayoutParams(new LayoutParams(iconSize, iconSize));
					}
					likeLayout.setOnClickListener(new LikeAvatarClickListener(this, i, null));
					likeAvatarLayout.addView(likeLayout);
				} else {
					// Collapsed shows only the first row; when likes overflow it, the row's last
					// cell becomes the down icon and the loop stops there. Example: 7 likes, 5 per
					// row draw avatars 0–3 and the icon.
					if (i == (line-1)&& (likes.size() > line)) {
						likeAvatar.setBorderWidth(0);
						likeAvatar.setImageResource(R.drawable.down_icon);
						likeAvatarLayout.addView(likeLayout);

						likeLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Clearing the views and redrawing with expanded true turns the
								// single row into the full grid.
								expanded = true;
								likeAvatarLayout.removeAllViews();
								refreshLikes();
							}
						});
						likeAvatar.setLayoutParams(new LayoutParams(iconSize, iconSize));
						return;
					}
					if (i < likes.size()) {
						imageLoader.displayImage(likes.get(i).avatar, likeAvatar, CommonUtil.getDisplayOption(R.drawable.default_header));
						likeAvatar.setLayoutParams(new LayoutParams(avatarSize - 10, avatarSize - 10));
					}
					likeAvatarLayout.addView(likeLayout);
					likeLayout.setOnClickListener(new LikeAvatarClickListener(
							this, i, null));
				}
			}
			
			CommonUtil.dismissProgress();

		} else {
			likesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaced whole by loadLikes and changed in place by toggleLike.
	 */
	public List<DynamicLike> likes = new ArrayList<DynamicLike>();

	@Override
	protected void linstener() {
		commentButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		warnIcon.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);
		// Touching the comment list closes the input box; returning false lets the list still
		// scroll.
		commentListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCommentInput();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every button, even the back title, does nothing until the post is known.
		if (entity == null) {
			return;
		}
		switch (v.getId()) {
		case  R.id.ll_title_left:
			returnResult();
			break;
		case R.id.btn_comment_send:
			// Empty text only shows a toast; whitespace-only text is still sent.
			if(commentEdit.getText().toString().equals("")){
				CommonUtil.showToast(null, "请输入评价内容");
			}else{
				sendComment();
			}
			break;
		case R.id.riv_dynamic_touxiang:
			UserProfileActivity.start(mContext, entity.user_id);
			break;
		case R.id.tv_dynamic_like:
			toggleLike();
			break;
		case R.id.tv_dynamic_comment:
			// Swaps the comment bar for the input box and clears any earlier draft.
			commentView.setVisibility(View.GONE);
			commentInputBox.setVisibility(View.VISIBLE);
			commentEdit.setText("");
			// Focus and keyboard are requested 50 ms later so they run after the box has been made
			// visible.
			commentEdit.postDelayed(new Runnable() {

				@Override
				public void run() {
					commentEdit.requestFocus();
					CommonUtil.showKeyboard(commentEdit);
				}
			}, 50);
			break;
		case R.id.tv_dynamic_share:
			share();
			break;
		case R.id.iv_dynamic_warn:
			// fromCode 10001 reports with type 1002; any other source uses 1010.
			if(fromCode==10001){
				ReportActivity.start(this, entity.user_id, ""+entity.id, 1002);
			}else{
				ReportActivity.start(this, entity.user_id, ""+entity.id, 1010);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the share dialog; the chosen action code picks the target. Codes 101, 104, 105 and 106
	 * go through ShareHelper.share with platform 3, 4, 1 or 9 and report back to shareListener.
	 */
	private void share(){
		MobclickAgent.onEvent(mContext, "Newsfeed_Share");
		shareId=""+entity.id;
		ShareDialog.show(mContext, new ShareActionListener() {
			
			@Override
			public void actionChanged(int action) {
				// The first thumbnail, if any, is sent as the share image; otherwise null.
				String twoCodesUrl=null;
				if(entity.feed_pids_thumbnail!=null&&entity.feed_pids_thumbnail.size()>0){
					twoCodesUrl=entity.feed_pids_thumbnail.get(0);
				}
					switch (action) {
					case 101:
						ShareHelper.getInstance().share(3,
								DynamicDetailActivity.this, entity.feed_text+ entity.share_url,
								twoCodesUrl, entity.share_url,
								shareListener);
						break;
					case 102:
						// The WeChat branches remember the post id in UserPrefs and pass no
						// callback, so shareListener never fires for them.
						UserPrefs.getInstance(mContext).setLastSharedFeed(entity.id+"");
						ShareHelper.getInstance().shareWeChat(
								DynamicDetailActivity.this, true,
								entity.feed_text, entity.share_url, twoCodesUrl);
						break;
					case 103:
						UserPrefs.getInstance(mContext).setLastSharedFeed(entity.id+"");
						ShareHelper.getInstance().shareWeChat(
								DynamicDetailActivity.this, false,
								entity.feed_text, entity.share_url, twoCodesUrl);
						break;
					case 104:
						ShareHelper.getInstance().share(4,
								DynamicDetailActivity.this, entity.feed_text+ entity.share_url,
								twoCodesUrl, entity.share_url,
								shareListener);
						break;
					case 105:
						ShareHelper.getInstance().share(1,
								DynamicDetailActivity.this,entity.feed_text+ entity.share_url,
								twoCodesUrl, entity.share_url,
								shareListener);
						break;
					case 106:
						ShareHelper.getInstance().share(9,
								DynamicDetailActivity.this,entity.feed_text+ entity.share_url,
								twoCodesUrl, entity.share_url,
								shareListener);
						break;
					case 107:
						// 浏览器打开
						CommonUtil.openUrl(mContext, entity.share_url);
						break;
					case 108:
						// 复制链接
						if (DynamicDetailActivity.this != null) {
							copyToClipboard(entity.share_url);
						}
						break;
					default:
						break;
					}
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void copyToClipboard(String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
			CommonUtil.showToast(this, "复制成功");
		}
	}

	/**
	 * Sends 1 to like when lauded is 0 and 0 to unlike otherwise. On status "1" it flips lauded,
	 * adjusts feed_like_count and the likes list, then redraws the grid and the button.
	 */
	public void toggleLike() { 
		CommonUtil.showProgress(mContext);
		
		LoginManager.getInstance().likeFeed(mContext, String.valueOf(entity.id), entity.lauded == 0 ? 1 : 0,
				new HttpCallback2() {

					@Override
					public void onError(Throwable t, int errorNo, String strMsg) {
						CommonUtil.dismissProgress();
					}

					@Override
					public void onResponse(Response<? extends Result> response) {
						CommonUtil.dismissProgress();
						if (response.code == 0) {
							// Only the first StatusInfo in the result is read.
							StatusInfo info = (StatusInfo) response.result.get(0);
							if (info.status.equals("1") && entity.lauded == 0) {
								CommonUtil.showToast(null, "点赞成功");
								entity.lauded = 1;
								entity.feed_like_count++;
								DynamicLike like = new DynamicLike();
								// The user row is read from the local database twice here, once
								// for the avatar and once for the id.
								like.avatar = DBAdapter.instance(mContext).getUserInfo(UserPrefs.getInstance(mContext).getUserId()).avatar;
								like.user_id = String.valueOf(DBAdapter.instance(mContext).getUserInfo(UserPrefs.getInstance(mContext).getUserId()).id);
								// Inserted at index 0 so the user's own avatar shows first.
								likes.add(0, like);
								refreshLikes();
								updateLikeState();
							} else if (info.status.equals("1") && entity.lauded == 1) {
								CommonUtil.showToast(null, "取消点赞成功");
								entity.lauded = 0;
								entity.feed_like_count--;
								// Removes the current user's like, wherever it sits in the list.
								String myId = String.valueOf(DBAdapter.instance(mContext).getUserInfo(UserPrefs.getInstance(mContext).getUserId()).id);
								// Only the first entry with the current user's id is removed; if
								// none matches, the list stays unchanged while the count still
								// drops.
								for (int i = 0; i < likes.size(); i++) {
									if (myId.equals(likes.get(i).user_id)) {
										likes.remove(i);
										break;
									}
								}
								refreshLikes();
								updateLikeState();
							}
						} else {
							CommonUtil.showToast(null, response.message);
						}
					}

					@Override
					public void onSuccess(Object obj) {
					}
				});
	}

	/**
	 * Keeps the like button's selected state equal to entity.lauded (0 unselected, anything else
	 * selected).
	 */
	public void updateLikeState() {
		if (entity == null) {
			return;
		}
		if (entity.lauded == 0) {
			likeButton.setSelected(false);
		} else {
			likeButton.setSelected(true);
		}
	}

	/**
	 * Fetches 50 likes at the current page and replaces the whole list, then redraws the grid.
	 */
	private void loadLikes() {
		CommonUtil.showProgress(mContext);
		LoginManager.getInstance().fetchLikes(this, String.valueOf(feedId), page, 50, new HttpCallback2() {

			@Override
			public void onError(Throwable t, int errorNo, String strMsg) {
				CommonUtil.dismissProgress();
			}

			@Override
			public void onResponse(Response<? extends Result> response) {
				CommonUtil.dismissProgress();
				if (isFinishing()) {
					return;
				}
				if (response.code == 0) {
					List<DynamicLike> list = (List<DynamicLike>) response.result;
					if (list != null) {
						likes = list;
						refreshLikes();
					}
				}
			}

			@Override
			public void onSuccess(Object obj) {
				CommonUtil.dismissProgress();
			}
		});
	}
	
	/**
	 * Used when only a feed id was passed: it fetches the post, binds it and syncs the like
	 * button. A network error, non-zero code or null result closes the screen through
	 * returnResult.
	 */
	public void loadEntity() {
		FeedManager.getInstance().getFeedDetail(this, String.valueOf(feedId), new HttpCallback2() {

			@Override
			public void onError(Throwable t, int errorNo, String strMsg) {
				returnResult();
			}

			@Override
			public void onResponse(Response<? extends Result> response) {
				if (isFinishing()) {
					return;
				}

				boolean success = response.code == 0 && response.result != null;
				
				if (success) {
					// Only the first item of the result is used as the post.
					entity = (NDynamicEntity) response.result.get(0);
					bindEntity();
					updateLikeState();
				}else {
					CommonUtil.showToast(mContext, response.message);
					returnResult();
				}
			}

			@Override
			public void onSuccess(Object obj) {
				// the raw body comes with every answer: onResponse binds the feed or closes
			}
		});
	}

	/**
	 * Posts the edit text as a comment from the stored user id.
	 */
	private void sendComment() {
		CommonUtil.showProgress(mContext);
		LoginManager.getInstance().sendComment(this, String.valueOf(feedId), commentEdit.getText().toString(),
				String.valueOf(UserPrefs.getInstance(this).getUserId()), new HttpCallback2() {
					@Override
					public void onError(Throwable t, int errorNo, String strMsg) {
						CommonUtil.dismissProgress();
					}

					@Override
					public void onResponse(Response<? extends Result> response) {
						CommonUtil.dismissProgress();
						if (response.code == 0) {
							// On success the count goes up, the box closes and page 1 is reloaded,
							// so the new comment shows in a replaced list.
							entity.feed_comm_count++;						
							hideCommentInput();			
							page = 1;
							loadComments();
						} else {
							CommonUtil.showToast(null, response.message);
						}
					}

					@Override
					public void onSuccess(Object obj) {
						CommonUtil.dismissProgress();
					}
				});
	}

	/**
	 * Reverses the comment button's swap and closes the soft keyboard.
	 */
	final void hideCommentInput() {
		commentInputBox.setVisibility(View.GONE);
		commentView.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
	}
	
	@Override
	public void initView() {
		Intent intent = getIntent();
		this.fromCode = intent.getIntExtra("fromCode", 10002);
		// A passed entity takes priority over a "feed_id" extra.
		entity = (NDynamicEntity) intent.getSerializableExtra("entity");
		if (entity == null) {
			feedId = intent.getLongExtra("feed_id", 0);
		}else {
			feedId = entity.id;
		}
		likeButton = (TextView) findViewById(R.id.tv_dynamic_like);
		sendButton = (Button) findViewById(R.id.btn_comment_send);
		commentButton = (TextView) findViewById(R.id.tv_dynamic_comment);
		commentInputBox = (LinearLayout) findViewById(R.id.ll_comment_input_box);
		shareButton =(TextView) findViewById(R.id.tv_dynamic_share);
		titleLeftLayout = (LinearLayout) findViewById(R.id.ll_title_left);
		
		commentEdit = (EditText) findViewById(R.id.et_comment_content);
		commentListView = (PullToRefreshListView) findViewById(R.id.lv_comment);
		// Only pull-up does anything: it loads the next comment page. Pull-down is left empty.
		commentListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadComments();
			}
		});
		commentListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row starts the refresh spinner, which calls onPullUpToRefresh
				// and loads the next page.
				commentListView.setRefreshing();
			}
		});
		commentListView.setMode(Mode.PULL_FROM_END);
		listView = commentListView.getRefreshableView();

		// The post header is inflated on its own and added as the list's header view, so it
		// scrolls with the comments.
		headerView = getLayoutInflater().inflate(R.layout.dynamic_detail_header_view1, null);
		likeAvatarLayout = (FlowLayout) headerView.findViewById(R.id.fl_layout);
		likesLayout = headerView.findViewById(R.id.ll_likes_layout);
		dynamicLayout = (LinearLayout) headerView.findViewById(R.id.ll_dynamic_layout);
		avatarView = (CircleImageView) headerView.findViewById(R.id.riv_dynamic_touxiang);
		userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
		contentView = (TextView) headerView.findViewById(R.id.tv_dynamic_content);
		declarationView = (TextView) headerView.findViewById(R.id.tv_declaration);
		distanceView = (TextView) headerView.findViewById(R.id.tv_distance);
		timeView = (TextView) headerView.findViewById(R.id.tv_dynamic_time);
		warnIcon = (ImageView) headerView.findViewById(R.id.iv_dynamic_warn);
		genderLayout = (LinearLayout) headerView.findViewById(R.id.ll_gender);
		genderIcon = (ImageView) headerView.findViewById(R.id.iv_gender_icon);
		ageView = (TextView) headerView.findViewById(R.id.tv_age);
		imagesView = (DynamicScrollView) headerView.findViewById(R.id.ds_dynamic_imgs);
		imagesView.addImageViews(9);
		commentView = (LinearLayout) findViewById(R.id.ll_comment_view);

		// This part of the header stays hidden; nothing here makes it visible again.
		dynamicLayout.setVisibility(View.GONE);

		listView.addHeaderView(headerView);
	}
}
