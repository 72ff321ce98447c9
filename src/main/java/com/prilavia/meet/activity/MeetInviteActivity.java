/*
 * Lets the user pick the people to invite to a meet and then send the invitation. loadData reads
 * meetId and activityFlag from the start intent and may open a friend or address-book picker at
 * once. It then draws both invitee rows and fetches the integral total. Picker results come back
 * through onActivityResult, which replaces inviteeUsers or contacts and redraws the matching
 * FlowLayout. The phone and SMS toggles are folded into inviteType by updateInviteType. sendInvite
 * checks that type, the two lists and the network, then posts both id lists joined with dashes.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Contact;
import com.prilavia.meet.model.Integral;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtil;
import unnamed.ContactItemListener;
import unnamed.HttpCallback2;
import unnamed.InviteCallback;
import unnamed.MeetApi;
import unnamed.ScreenUtil;
import unnamed.UserItemListener;

/**
 * 约会邀请页面
 */
public class MeetInviteActivity extends BActivity {

	/**
	 * Holds one tile per address-book contact plus a trailing add tile.
	 */
	private FlowLayout addressFlow;
	/**
	 * Holds one tile per invited friend plus a trailing add tile.
	 */
	private FlowLayout likesFlow;
	private List<UserInfo> inviteeUsers = new ArrayList<>();// 受邀人集合
	private List<Contact> contacts = new ArrayList<>();//通讯录好友集合
	private int screenWidth;// 屏幕宽度
	private View phoneIcon;
	private View smsIcon;
	TextView integralText;
	Integral integral;
	ImageView checkImage;
	TextView inviteSendText;
	boolean agreementChecked = true;// 用户协议是否选中

	/**
	 * 选择页面未返回成功结果时，与finishWhenFailed同为true则关闭当前页面，默认为true
	 */
	public boolean finishWhenCanceled = true;
	/**
	 * 选择页面未返回成功结果时，与finishWhenCanceled同为true则关闭当前页面，默认为true
	 */
	public boolean finishWhenFailed = true;

	/**
	 * 入口标识：1.打开好友选择页面 2.打开通讯录选择页面
	 */
	private String meetId;// 活动ID
	/**
	 * 1 opens the friend picker on load, 2 opens the address-book picker, and any other value (0
	 * when the extra is absent) opens neither.
	 */
	private int activityFlag;
	public boolean phoneSelected = false;// 是否选择电话邀请
	public boolean smsSelected = false;// 是否选择短信邀请
	/**
	 * Only updateInviteType writes this. sendInvite sends its string form, for example "2" when
	 * both ways are selected.
	 */
	private int inviteType = -1;// 邀请方式 -1:未选择;0:电话方式;1:短信方式;2:两种方式同时

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1011 carries a UserInfo list and 2002 a Contact list; 2002 is the request code loadData
		// passes to the address-book picker.
		switch (requestCode) {
		case 1011:
			// A non-OK result closes the page only while both flags are true, which is the
			// default; the data check below still runs afterwards.
			if (resultCode != Activity.RESULT_OK) {
				if (finishWhenCanceled && finishWhenFailed)
					finish();
			}

			// With data, the list is replaced outright rather than merged and the row is redrawn,
			// and break then reaches the super call. Without data, return skips super.
			if (data != null) {
				inviteeUsers = (List<UserInfo>) data.getSerializableExtra("data");
				refreshUserFlow();
				break;
			}
			return;
		case 2002:
			if (resultCode != Activity.RESULT_OK) {
				if (finishWhenCanceled && finishWhenFailed)
					finish();
			}
			if (data != null) {
				contacts = (List<Contact>) data.getSerializableExtra("data");
				refreshContactFlow();
				break;
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***************************************************************************
	 * 视图设置
	 */
	/**
	 * 取数据（Intent）； 按入口打开选择页面； 加载受邀人视图（邀请的好友和通讯录好友）及积分；
	 */
	@Override
	protected void loadData() {
		meetId = getIntent().getStringExtra("meetId");
		activityFlag = getIntent().getIntExtra("activityFlag", 0);
		// Opening a picker here means its result arrives later through onActivityResult.
		if (activityFlag == 1) {
			FriendsActivity.start(MeetInviteActivity.this, true, null);
		} else if (activityFlag == 2){
			AddressBookActivity.start(MeetInviteActivity.this, 2002, 2011, null);
		}
		// Must be set before the refresh calls, because every tile is screenWidth / 5 wide.
		screenWidth = ScreenUtil.getScreenWidth(activity);
		// On first load both lists are empty, so each row shows only the add tile.
		refreshContactFlow();
		refreshUserFlow();
		loadIntegral();
	}

	/**
	 * 添加通讯录人员弹出小视图，根据数组界面
	 */
	public void refreshContactFlow() {
		// A null list leaves the existing tiles on screen untouched.
		if (null == contacts)
			return;
		// Clearing first makes repeated calls rebuild the row instead of appending to it.
		addressFlow.removeAllViews();

		int size = contacts.size() + 1;// 在集合长度上加1，以便留出一个加好友的小视图
		// Example: with 3 contacts size is 4, so i = 0..2 build contact tiles and i = 3 builds the
		// add tile and breaks.
		for (int i = 0; i < size; i++) {
			LinearLayout convertView = (LinearLayout) View.inflate(activity, R.layout.meet_invite_item, null);

			ImageView avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
			ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			TextView named = (TextView) convertView.findViewById(R.id.tv_name);
			// 把宽度平均分成5分
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 5,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			// The listener gets the tile index; for the add tile that index equals
			// contacts.size().
			convertView.setOnClickListener(new ContactItemListener(this, i, null));
			// The last pass builds the add tile with the delete icon hidden.
			if (i == size - 1) {
				avatarImage.setImageResource(R.drawable.icon_meet_add_red);
				iv_delete.setVisibility(View.GONE);
				addressFlow.addView(convertView);
				break;
			}
			// An empty avatar gets the default drawable directly, without going through the image
			// loader.
			if (CommonUtil.isEmpty(contacts.get(i).avatar)) {
				avatarImage.setImageResource(R.drawable.default_header_1);
			} else {
				imageLoader.displayImage(contacts.get(i).avatar, avatarImage, CommonUtil.getImageOptions(R.drawable.default_header_1));
			}
			named.setText(contacts.get(i).name);

			convertView.setLayoutParams(params);
			addressFlow.addView(convertView);
		}

	}

	/**
	 * 添加互相喜欢的人弹出小视图，根据数组界面
	 */
	public void refreshUserFlow() {
		// Mirrors refreshContactFlow, using inviteeUsers, likesFlow and UserItemListener.
		if (null == inviteeUsers)
			return;
		likesFlow.removeAllViews();

		int size = inviteeUsers.size() + 1;
		for (int i = 0; i < size; i++) {
			LinearLayout convertView = (LinearLayout) View.inflate(activity, R.layout.meet_invite_item, null);

			ImageView avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
			ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			TextView named = (TextView) convertView.findViewById(R.id.tv_name);
			// 把宽度平均分成5分
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 5,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			convertView.setOnClickListener(new UserItemListener(this, i, null));
			if (i == size - 1) {
				avatarImage.setImageResource(R.drawable.icon_meet_add_red);
				iv_delete.setVisibility(View.GONE);
				likesFlow.addView(convertView);
				break;
			}
			// Unlike the contact row there is no empty-avatar check; the default drawable is given
			// only through the image options.
			imageLoader.displayImage(inviteeUsers.get(i).avatar, avatarImage, CommonUtil.getImageOptions(R.drawable.default_header_1));
			named.setText(inviteeUsers.get(i).username);

			convertView.setLayoutParams(params);
			likesFlow.addView(convertView);
		}
	}

	// 邀请电话 短信方式切换
	/**
	 * 根据电话、短信的选中状态确定邀请方式，并显示相应的选中图标
	 */
	public void updateInviteType() {
		// Later checks overwrite earlier ones. Phone only gives 0 and SMS only gives 1. Both give
		// 0, then 1, then 2, and neither gives -1.
		if (phoneSelected) {
			inviteType = 0;
		}

		if (smsSelected) {
			inviteType = 1;
		}

		if (phoneSelected && smsSelected) {
			inviteType = 2;
		}

		if (!phoneSelected && !smsSelected) {
			inviteType = -1;
		}

		// Shows the icon for each selected way and hides the others.
		switch (inviteType) {
		case -1:
			smsIcon.setVisibility(View.GONE);
			phoneIcon.setVisibility(View.GONE);
			break;
		case 0:
			phoneIcon.setVisibility(View.VISIBLE);
			smsIcon.setVisibility(View.GONE);
			break;
		case 1:
			smsIcon.setVisibility(View.VISIBLE);
			phoneIcon.setVisibility(View.GONE);
			break;
		case 2:
			smsIcon.setVisibility(View.VISIBLE);
			phoneIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回受邀好友集合
	 */
	public static List getInviteeUsers(MeetInviteActivity meetInviteActivity) {
		// Returns the field itself, so callers share the same list that is drawn and sent.
		return meetInviteActivity.inviteeUsers;
	}

	/**
	 * 返回通讯录受邀人集合
	 */
	public static List getContacts(MeetInviteActivity meetInviteActivity) {
		return meetInviteActivity.contacts;
	}

	/**
	 * onCreat(), 初始化组件相应的id，相应的onclick事件；
	 */
	@Override
	protected void initViews() {
		addressFlow = (FlowLayout) findViewById(R.id.fl_address);
		likesFlow = (FlowLayout) findViewById(R.id.fl_likes);
		checkImage = (ImageView) findViewById(R.id.iv_check);
		phoneIcon = findViewById(R.id.iv_phone);
		smsIcon = findViewById(R.id.iv_sms);
		integralText = (TextView) findViewById(R.id.tvIntegral);
		inviteSendText = (TextView) findViewById(R.id.tv_invite_send);
		//用户选择服务协议，点击后点亮.右按钮可点击
		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking also enables the send text, but unchecking does not disable it, so the
				// send handler still checks agreementChecked.
				if (!agreementChecked) {
					checkImage.setImageResource(R.drawable.btn_check_pressed);
					agreementChecked = true;
					inviteSendText.setEnabled(true);
				} else {
					checkImage.setImageResource(R.drawable.btn_check_normal);
					agreementChecked = false;
				}
			}
		});
		//诚信金币，点击进入MyIntegralActivity
		this.findViewById(R.id.tv_getspecies).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyIntegralActivity.start(MeetInviteActivity.this);
			}
		});
		//电话，点击更改为电话被选中图层
		this.findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and recomputes inviteType and the icons.
				phoneSelected = !phoneSelected;
				updateInviteType();
			}
		});
		//短信，点击更改为短信被选中图层
		this.findViewById(R.id.ll_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsSelected = !smsSelected;
				updateInviteType();
			}
		});
		//发送
		this.findViewById(R.id.tv_invite_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending is blocked while the agreement is unchecked.
				if (!agreementChecked) {
					CommonUtil.showToast(activity, "协议未勾选，不能发出邀请");
				} else {
					sendInvite();
				}
			}
		});
		//用户协议，进入WebViewActivity
		this.findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.invoke(MeetInviteActivity.this, "见见服务使用协议", "http://dating.example/text/protocol");
			}
		});
	}

	/**
	 * 设置标题栏
	 */
	@Override
	protected String getCenterTitle() {
		return "受邀人";
	}
	@Override
	protected String getLeftTitle() {
		return "返回";
	}

	/**
	 * 页面布局
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.meet_invite_activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_left:
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 请求服务器，获取积分
	 */
	private void loadIntegral() {
		// Any failure, null response or non-zero code shows "0".
		MeetApi.getInstance().getIntegral(activity, new HttpCallback2() {

			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				integralText.setText("0");
			}

			@Override
			public void onSuccess(Response<? extends Result> response) {
				// Skips the UI update when the page is already closing.
				if (!isFinishing()) {
					if (response == null || response.code != 0) {
						integralText.setText("0");
						return;
					}
					// The first result item is taken as the Integral record, and its total is
					// shown.
					integral = (Integral) response.result.get(0);
					integralText.setText(integral.total + "");
				}

			}

			@Override
			public void onStart(Object object) {
			}
		});
	}

	/**
	 * 发送邀请
	 */
	public void sendInvite() {
		// Checks run in order: invite way, then at least one invitee in either list, then network.
		if (inviteType == -1) {
			CommonUtil.showToast(activity, "请选择邀请方式");
			return;
		}
		if (inviteeUsers.size() == 0 && contacts.size() == 0) {
			CommonUtil.showToast(activity, "请选择邀请人");
			return;
		}
		if (!CommonUtil.isNetworkAvailable(activity)) {
			CommonUtil.showToast(activity, "请检查网络后重试");
			return;
		}
		CommonUtil.showProgress(activity);
		// This callback uses the Response and Result types from the model.net package, not the
		// ones HttpCallback2 uses.
		MeetApi.getInstance().sendInvite(activity, meetId, joinUserIds(), joinContactIds(), String.valueOf(inviteType), new InviteCallback() {

			@Override
			public void onSuccess(com.prilavia.meet.model.net.Response<? extends com.prilavia.meet.model.net.Result> response) {
				CommonUtil.dismissProgress();
				if (!isFinishing()) {
					if (null == response) {
						CommonUtil.showToast(activity, "邀请失败");
						return;
					}
					// Code 0 closes the page; any other code shows the server's message.
					if (response.code == 0) {
						CommonUtil.showToast(activity, "邀请成功");
						finish();

					} else {
						CommonUtil.showToast(null, response.message);
					}
				}

			}

			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg) {
				CommonUtil.dismissProgress();
				CommonUtil.showToast(activity, "邀请失败");
			}
		});

	}

	/**
	 * 拼接受邀好友id，以“-”分隔
	 */
	public String joinUserIds() {
		// Example: ids 5, 8 and 13 give "5-8-13", one id gives "5", and an empty or null list
		// gives "".
		String str = "";

		if (null == inviteeUsers) {
			return str;
		}

		for (int i = 0; i < inviteeUsers.size(); i++) {
			if (i == inviteeUsers.size() - 1) {
				str += "" + inviteeUsers.get(i).id;
			} else {
				str += inviteeUsers.get(i).id + "-";
			}
		}
		return str;
	}

	/**
	 * 拼接通讯录受邀人id，以“-”分隔
	 */
	public String joinContactIds() {
		String str = "";

		if (null == contacts) {
			return str;
		}

		// Same joining rule as joinUserIds, applied to contact ids.
		for (int i = 0; i < contacts.size(); i++) {
			if (i == contacts.size() - 1) {
				str += "" + contacts.get(i).id;
			} else {
				str += contacts.get(i).id + "-";
			}
		}
		return str;
	}


	public static void start(Activity activity, String meetId, int activityFlag) {
		Intent intent = new Intent(activity, MeetInviteActivity.class);
		intent.putExtra("meetId", meetId);
		// loadData reads this flag to decide which picker to open.
		intent.putExtra("activityFlag", activityFlag);
		activity.startActivity(intent);
	}


}
