/*
 * Shows a group chat's settings page: a grid of member avatars with add and delete slots, the
 * group name, the user's own nickname in the group, and a delete-and-exit action. loadData reads
 * the group id from the launching intent and loads GroupInfo from the local database, finishing
 * early when either is missing. It then records whether the current user owns the group and draws
 * the grid through refreshMembers, which first refreshes the name rows. Rename results come back
 * through onActivityResult, and leaving the group goes through GroupApi and then updates local
 * data through GroupManager.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.chat.GroupInfo;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;
import com.prilavia.meet.views.FlowLayout;

import unnamed.ChatUtil;
import unnamed.CommonUtil;
import unnamed.ConfirmCallback;
import unnamed.GroupApi;
import unnamed.GroupManager;
import unnamed.MemberClickListener;
import unnamed.ResponseCallback;
import unnamed.ScreenUtils;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

public class ChatGroupActivity extends BActivity {

	private FlowLayout flowLayout;
	private ImageView nameArrow;
	private TextView myNameView;
	private TextView groupNameView;
	private View groupNameRow;
	private View myNameRow;
	private long groupId;
	/**
	 * Replaced by the database lookup in loadData and onActivityResult; when that lookup gives
	 * null the activity finishes.
	 */
	private GroupInfo groupInfo = new GroupInfo();
	private boolean isOwner = true;
	/**
	 * In edit mode the grid leaves out the add and delete slots, and for the owner it shows a
	 * delete badge on each member.
	 */
	private boolean editMode = false;
	public boolean enabled = true;
	ChatUser selfMember;
	private int screenWidth;
	/**
	 * Used together with screenWidth to give every grid cell a quarter of the screen width and
	 * this margin on every side.
	 */
	private int avatarMargin;
	/**
	 * Feeds the center title, so 5 members give a title ending in (5).
	 */
	private int memberCount;
	

	@Override
	protected int getLayoutId() {
		return R.layout.chat_group_activity;
	}

	@Override
	protected String getLeftTitle() {
		return "消息";
	}

	@Override
	protected String getCenterTitle() {
		return "聊天信息" + "(" + memberCount + ")";
	}

	public static GroupInfo getGroupInfo2(ChatGroupActivity activity){
		return activity.groupInfo;
	}
	
	/**
	 * Returns the mode it set, so a caller can use the result inline.
	 */
	public static boolean setEditMode(ChatGroupActivity activity, boolean mode){
		activity.editMode = mode;
		return mode;
	}
	
	public static boolean isEditMode(ChatGroupActivity activity){
		return activity.editMode;
	}
	
	public static boolean isOwner(ChatGroupActivity activity){
		return activity.isOwner;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1000 carries a new group name under "groupName". An empty name returns before
		// the superclass call, and a null intent just falls through.
		case 1000:
			if (data != null) {
				String newNickName = data.getStringExtra("groupName");
				if (!CommonUtil.isEmpty(newNickName)) {
					groupNameView.setText(newNickName);
				}else {
					return;
				}
			}
			break;
		// Request 2000 carries the user's new nickname. The group is reloaded so the grid and
		// header show the stored remarks, and the page closes if the group is no longer stored.
		case 2000:
			if (data != null) {
				String myNickName = data.getStringExtra("myName");
				if (!CommonUtil.isEmpty(myNickName)) {
					myNameView.setText(myNickName);
					groupInfo = DBAdapter.instance(activity).getGroupInfo(activity, groupId);
					if (groupInfo == null) {
						CommonUtil.showToast(null, "正在获取讨论组信息");
						finish();
						return;
					}
					refreshMembers();
				}else {
					return;
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViews() {
		flowLayout = (FlowLayout) findViewById(R.id.fl_layout);
		groupNameRow = findViewById(R.id.rl_group_name);
		myNameRow = findViewById(R.id.rl_my_name);
		nameArrow = (ImageView)findViewById(R.id.iv_name_right);
		myNameView = (TextView) findViewById(R.id.tv_my_name);
		groupNameView = (TextView) findViewById(R.id.tv_group_name);
		
		groupNameRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getGroupInfo2(ChatGroupActivity.this) == null) {
					CommonUtil.showToast(null, "获取信息失败,请稍后再试");
				}else {
					// The name editor gets the current group name and the group id as a string.
					GroupChatNameActivity.start(ChatGroupActivity.this, getGroupInfo2(ChatGroupActivity.this).name,String.valueOf(getGroupInfo2(ChatGroupActivity.this).groupId));
				}

			}
		});
		
		myNameRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (getGroupInfo2(ChatGroupActivity.this) == null && selfMember==null) {
					CommonUtil.showToast(null, "获取信息失败,请稍后再试");
				}else {
					// Passes the remark that refreshHeader read from the database, along with the
					// group id as a string.
					GroupMyNicknameActivity.start(ChatGroupActivity.this,selfMember.groupRemark, String.valueOf(getGroupInfo2(ChatGroupActivity.this).groupId));
				}
				

			}
		});
		findViewById(R.id.ll_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the container leaves edit mode and redraws the grid.
				editMode = false;
				refreshMembers();
			}
		});

		findViewById(R.id.tv_issue).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getGroupInfo2(ChatGroupActivity.this) == null && selfMember==null) {
					CommonUtil.showToast(null, "获取信息失败,请稍后再试");
				}else {
					ViewUtils.showConfirmDialog(activity, "你确定要删除并退出吗?", new ConfirmCallback() {

						@Override
						public void onConfirm() {
							// The owner dismisses the whole group, while any other member only quits it.
							if (getGroupInfo2(ChatGroupActivity.this).ownerId == UserPrefs.getInstance(activity).getUserId()) {
								dismissGroup();
							} else {
								quitGroup();
							}
						}

					});
				}
				

			}
		});
	}

	public void dismissGroup() {
		
		// A progress indicator stays up until a response arrives; the request names the group by
		// its meetId and groupId as strings.
		CommonUtil.showProgress(activity);
		GroupApi.getInstance().dismissGroup(activity,
				String.valueOf(groupInfo.meetId), String.valueOf(groupInfo.groupId),
				new ResponseCallback() {

					@Override
					public void onSuccess(Response<? extends Result> result) {
						// If the activity is already finishing, the response is ignored. Otherwise
						// only code 0 counts as success: the group is removed locally and the page
						// closes, while a null result or any other code shows the failure toast.
						if (!isFinishing()) {
							CommonUtil.dismissProgress();
							if (result != null && result.code == 0) {
								CommonUtil.showToast(null, "删除成功");
								GroupManager.removeGroup(activity,
										getGroupInfo2(ChatGroupActivity.this).groupId);
								finish();
							} else {
								CommonUtil.showToast(null, "删除失败");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String msg) {
						// Runs whatever the activity's state, showing the error and hiding the
						// progress indicator.
						CommonUtil.showToast(null, "删除失败");
						CommonUtil.dismissProgress();
					}

				});

	}

	public void quitGroup() {
		CommonUtil.showProgress(activity);
		GroupApi.getInstance().quitGroup(activity,
				String.valueOf(groupInfo.meetId), String.valueOf(groupInfo.groupId), null,
				new ResponseCallback() {

					@Override
					public void onSuccess(Response<? extends Result> result) {
						if (!isFinishing()) {
							CommonUtil.dismissProgress();
							if (result != null && result.code == 0) {
								CommonUtil.showToast(null, "取消成功");
								// On success only the current user is removed from the group's
								// stored member list before the page closes.
								GroupManager.removeGroupMember(activity,
										getGroupInfo2(ChatGroupActivity.this).groupId,
										UserPrefs.getInstance(activity)
												.getUserId());
								finish();
							} else {
								CommonUtil.showToast(null, "取消失败");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String msg) {
						CommonUtil.showToast(null, "取消失败");
						CommonUtil.dismissProgress();
					}

				});

	}
	
	@Override
	protected void loadData() {
		// -1 is the default for a missing extra, which closes the page at once.
		groupId = getIntent().getLongExtra("group_id", -1);
		if(groupId == -1){
			CommonUtil.showToast(null, "正在获取讨论组信息");
			finish();
			return;
		}
		groupInfo = DBAdapter.instance(activity).getGroupInfo(activity, groupId);
		if (groupInfo == null) {
			CommonUtil.showToast(null, "正在获取讨论组信息");
			finish();
			return;
		}

		// The owner flag decides whether the grid has the delete slot and whether edit mode shows
		// badges.
		if (groupInfo.ownerId == UserPrefs.getInstance(activity).getUserId()) {
			isOwner = true;
		} else {
			isOwner = false;
		}
		
		// The dimension resource comes back in pixels and is truncated to an int.
		avatarMargin = (int)getResources().getDimension(R.dimen.chat_group_avater);
		screenWidth = ScreenUtils.getScreenWidth(activity);
		refreshMembers();
	}

	public void refreshMembers() {
		refreshHeader();
		// Returning here leaves any views drawn earlier in flowLayout, because the clearing
		// happens only below.
		if (groupInfo.users == null || groupInfo.users.size() == 0) {
			return;
		}
		memberCount = groupInfo.users.size();
		getCenterTitle();
		flowLayout.removeAllViews();

		// members, plus the add button, plus the delete button for the owner
		int showCnt = 0;
		if (isOwner) {
			// Owner with 3 members: 5 slots, where indexes 0 to 2 are members, 3 is add and 4 is
			// delete. Non-owner with 3 members: 4 slots, where 3 is add.
			showCnt = groupInfo.users.size() + 2;
		} else {
			showCnt = groupInfo.users.size() + 1;
		}

		for(int i=0; i<showCnt; ++i){
			LinearLayout view = (LinearLayout)View.inflate(activity, R.layout.chat_group_item, null);
			ImageView avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
			ImageView deleteView = (ImageView)view.findViewById(R.id.iv_delete);
			TextView nameView = (TextView)view.findViewById(R.id.tv_item_name);
			
			
			// Each cell is a quarter of the screen wide; a 1080-pixel screen gives 270-pixel
			// cells, plus avatarMargin on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(avatarMargin, avatarMargin, avatarMargin, avatarMargin);
			view.setLayoutParams(params);
		
			view.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
			if(isOwner && i== showCnt - 2){
				avatarView.setImageResource(R.drawable.icon_chat_group_add);
				deleteView.setVisibility(View.GONE);
			} else if(isOwner && i==showCnt - 1){
				avatarView.setImageResource(R.drawable.icon_chat_group_delete);
				deleteView.setVisibility(View.GONE);
			} else if(!isOwner && i==showCnt - 1){
				avatarView.setImageResource(R.drawable.icon_chat_group_add);
				deleteView.setVisibility(View.GONE);
			}else if(i<groupInfo.users.size()){
				
				imageLoader.display(groupInfo.users.get(i).avatar, avatarView, CommonUtil.getDrawable(R.drawable.default_header_1));
				if (CommonUtil.isEmpty(groupInfo.users.get(i).groupRemark)) {
					nameView.setText(groupInfo.users.get(i).userName);
				}else {
					nameView.setText(groupInfo.users.get(i).groupRemark);
				}
			}
			
			if(isOwner && editMode)
				deleteView.setVisibility(View.VISIBLE);
			
			// The loop stops at the first of the last two slots before adding it. For an owner
			// with 3 members it stops at i equal to 3, leaving just the three badged members.
			if(editMode && (i==showCnt - 2 || i==showCnt-1))
				break;
			
			// The listener gets the slot index, so it has to map indexes to members and buttons
			// the same way this loop does.
			view.setOnClickListener(new MemberClickListener(this, i));
			flowLayout.addView(view);
		}
	}

	public void refreshHeader() {

		if (groupInfo != null) {
			// groupInfo.users may be null here; refreshMembers checks it again afterwards.
			memberCount = groupInfo.users == null ? 0 : groupInfo.users.size();
			getCenterTitle();
			// selfMember is rebuilt from the stored user info on every call, and its remark is
			// read fresh for this group.
			selfMember = ChatUtil.toChatUser(activity, DBAdapter.instance(activity).getUserInfo(UserPrefs.getInstance(activity).getUserId()));
			if (selfMember!=null) {
				selfMember.groupRemark = DBAdapter.instance(activity).getGroupUserRemark(groupId, UserPrefs.getInstance(activity).getUserId());
				if (!StringUtils.isEmpty(selfMember.groupRemark)) {
					myNameView.setText(selfMember.groupRemark);
				}else {
					myNameView.setText(selfMember.userName);
				}
				// 群主才可以修改名字
				if (selfMember.userId != groupInfo.ownerId) {
					// Hides the edit arrow and disables the group-name row for everyone but the
					// owner.
					nameArrow.setVisibility(View.INVISIBLE);
					groupNameRow.setEnabled(false);
				}
			}
			groupNameView.setText(groupInfo.name);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Either left title view closes the page, and super.onClick still runs afterwards.
		case R.id.iv_title_left:
		case R.id.tv_title_left:
			finish();
			break;
		}
		super.onClick(v);
	}

	public static void start(Activity from, long groupId) {
		Intent intent = new Intent(from, ChatGroupActivity.class);
		// loadData reads the id back under this same "group_id" key.
		intent.putExtra("group_id", groupId);
		from.startActivity(intent);
	}

	
}
