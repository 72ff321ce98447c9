/*
 * Adapter that renders each confide entry as a list row: avatar, name with a badge chosen by
 * isSystem, gender and age, tags, slogan, and buttons for voice playback, chat and sharing. Rows
 * are reused through a ViewHolder kept in the row view's tag, so every field is rewritten on each
 * getView call. The voice button shares playPosiotion with the singleton MediaPlayTools player, so
 * only one row shows the playing icon. The list can be swapped through notifyDataSetChanged(List).
 */
package com.prilavia.meet.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.Login1Activity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.ConfideListInfo;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.share.bean.QQBean;
import com.prilavia.meet.share.bean.WBBean;
import com.prilavia.meet.share.bean.WXBen;
import com.prilavia.meet.share.utils.ShareUtils;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.views.FlowLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @desc:倾诉列表adpter
 * 
 */
public class ConfideListViewAdapter extends BaseAdapter {
	private Activity mContext;
	private List<ConfideListInfo> list;
	/**
	 * Index of the row whose voice is playing, or -1 for none; getView compares it with each
	 * position to pick the on or off icon.
	 */
	private int playPosiotion = -1;
	/**
	 * Highest position animated so far; starting at 1 means rows 0 and 1 never animate, and
	 * because it only grows, scrolling back up does not animate rows again.
	 */
	private int currentPosition = 1;
	private ImageLoader imageLoader;
	private MediaPlayTools mediaTools;

	/**
	 * The list is kept by reference, not copied; a null list is allowed and makes getCount return
	 * 0.
	 */
	public ConfideListViewAdapter(Activity context, List<ConfideListInfo> list) {
		this.mContext = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		mediaTools = MediaPlayTools.getInstance();

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ConfideListInfo getItem(int position) {

		// Returns null when the list is null or empty; otherwise indexes the list directly.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Only stores the index; row icons change on the next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setPlayPosiotion(int i) {
		playPosiotion = i;
	}

	public void notifyDataSetChanged(List<ConfideListInfo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in the holder; a recycled row takes
		// its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(mContext,
					R.layout.item_confidelistview, null);
			viewHolder.item_confide_image = (CircleImageView) convertView
					.findViewById(R.id.item_confide_image);

			viewHolder.item_confide_sound = (ImageView) convertView
					.findViewById(R.id.item_confide_sound);

			viewHolder.item_confide_name = (TextView) convertView
					.findViewById(R.id.item_confide_name);

			viewHolder.item_genderAndage = (TextView) convertView
					.findViewById(R.id.item_genderAndage);

			viewHolder.item_ll_tags = (FlowLayout) convertView
					.findViewById(R.id.item_ll_tags);

			viewHolder.item_sharebutton = (ImageView) convertView
					.findViewById(R.id.item_sharebutton);

			viewHolder.item_confide_descript = (TextView) convertView
					.findViewById(R.id.item_confide_descript);
			viewHolder.item_confide_liaotian = (ImageView) convertView
					.findViewById(R.id.item_confide_liaotian);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final ConfideListInfo info =list.get(position);
			
			
		if (info != null) {
			
			// 头像：
			imageLoader.displayImage(info.img, viewHolder.item_confide_image,
					Utils.getImageOps(R.drawable.icon_image_def));
			// 名称
			viewHolder.item_confide_name.setText(info.nickname);
			// "2" gets one badge and an orange name, "1" gets another badge, and any other value
			// clears the drawables, since a recycled row may still carry a badge.
			if("2".equals(info.isSystem)){
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
		        
		        // setCompoundDrawables draws with the drawable's own bounds, so they must be set
		        // first or the icon has zero size.
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        viewHolder.item_confide_name.setCompoundDrawables(null, null, drawable, null);
				viewHolder.item_confide_name.setTextColor(Color.parseColor("#fdb001"));
				
			}else if("1".equals(info.isSystem)){
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
		        
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        viewHolder.item_confide_name.setCompoundDrawables(null, null, drawable, null);
				viewHolder.item_confide_name.setTextColor(Color.parseColor("#333333"));
				
			}else{
				viewHolder.item_confide_name.setCompoundDrawables(null, null, null, null);
				viewHolder.item_confide_name.setTextColor(Color.parseColor("#333333"));
			}
			// 年龄，性别
			StringBuffer sb = new StringBuffer();
			// Only "0" gives the female label; any other value, null included, falls to the male
			// label.
			if ("0".equals(info.gender)) {
				sb.append("女 ，");
			} else {
				sb.append("男 ，");
			}
			sb.append(info.age + " ");
			viewHolder.item_genderAndage.setText(sb);

			// 标签：
			viewHolder.item_ll_tags.setVisibility(View.VISIBLE);
			// The recycled FlowLayout still holds the previous row's tags, so it is emptied before
			// refilling; a null tag list hides it.
			viewHolder.item_ll_tags.removeAllViews();
			if (info.tag != null) {
				for (int i = 0; i < info.tag.size(); i++) {
					TextView textView = new TextView(mContext);

					textView.setBackgroundResource(R.drawable.icon_confidelabelbg);
					textView.setTextColor(Color.parseColor("#666666"));
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(4, 8, 4, 8);
					textView.setTextSize(12f);
					textView.setText("  " + info.tag.get(i) + "  ");

					viewHolder.item_ll_tags.addView(textView);
				}
			} else {
				viewHolder.item_ll_tags.setVisibility(View.GONE);
			}
			// An empty slogan is replaced by a fixed default description.
			if (Utils.isEmpty(info.slogan)) {
				viewHolder.item_confide_descript.setText("一对一情感倾诉");
			} else {
				viewHolder.item_confide_descript.setText(info.slogan);
			}
			viewHolder.item_confide_image
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Repeated quick taps are dropped so the profile screen opens once.
							if (Utils.isFastClick()) {
								return;
							}
							MobclickAgent.onEvent(UUApp.instance,
									"A2_talk_picture");
							// A user id of 0 means not logged in, which routes to the login screen
							// instead of the profile.
							if (PreManager.instance(mContext).getUserId() == 0L)
								Login1Activity.invoke(mContext);
							else
								OtherActivity
										.invoke(mContext, info.userId);
						}
					});
			// 当前播放这条语音则更改背景
			if (position == playPosiotion) {
				viewHolder.item_confide_sound
						.setBackgroundResource(R.drawable.icon_listplayon);
			} else {
				viewHolder.item_confide_sound
						.setBackgroundResource(R.drawable.icon_listplayoff);
			}

			// The position is stored as a string so the click handler can compare it with
			// playPosiotion + "".
			viewHolder.item_confide_sound.setTag(position + "");
			// 播放
			viewHolder.item_confide_sound.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(UUApp.instance,
							"A2_talk_detail_voiceplay");
					// Toggle: when something is playing it is stopped; tapping the same row clears
					// playPosiotion, tapping another row switches to it and plays its voice.
					// Example: row 3 playing, tap row 5, playback stops, playPosiotion becomes 5,
					// row 5's voice starts. notifyDataSetChanged then redraws so row 3's icon
					// turns off.
					if (mediaTools.isPlaying()) {
						mediaTools.stop();
						if (v.getTag().equals(playPosiotion + "")) {
							playPosiotion = -1;
							v.setBackgroundResource(R.drawable.icon_listplayoff);
						} else {
							playPosiotion = Integer.parseInt(v.getTag()+"");
							v.setBackgroundResource(R.drawable.icon_listplayon);
							mediaTools.playVoice(info.voice, false);
						}

						
					}
					else
					{
						playPosiotion = position;
						v.setBackgroundResource(R.drawable.icon_listplayon);
						mediaTools.playVoice(info.voice, false);
					}
					notifyDataSetChanged();

				}
			});

			// The chat button is hidden on the user's own entry by comparing the string userId
			// with the local id turned into a string.
			if (info.userId.equals(PreManager.instance(mContext).getUserId()
					+ ""))
				viewHolder.item_confide_liaotian.setVisibility(View.GONE);
			else
				viewHolder.item_confide_liaotian.setVisibility(View.VISIBLE);

			// 除了自己外都可以聊天
			viewHolder.item_confide_liaotian
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (PreManager.instance(mContext).getUserId() == 0L)
								Login1Activity.invoke(mContext);
							else {
								// For the user's own entry this opens the profile; for others it
								// builds a UserInfo and opens chat, where Integer.parseInt throws
								// NumberFormatException on a non-numeric userId.
								if (info.userId.equals(PreManager
										.instance(mContext).getUserId() + "")) {
									MobclickAgent.onEvent(UUApp.instance,
											"A2_talk_detail_freechat");
									OtherActivity.invoke(mContext,
											info.userId);

								} else {

									UserInfo userInfo = new UserInfo();
									userInfo.userId = Integer
											.parseInt(info.userId);
									userInfo.nickname = info.nickname;
									ChatActivity.invoke(mContext,
											userInfo);

								}
							}
						}
					});

			// 分享
			viewHolder.item_sharebutton
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtils.showShare(mContext, new DialogUtils.OnShareListener() {
								@Override
								public void onShare(int position) {
									// The dialog index picks the target, as the case comments
									// name: 0 Weibo, 1 WeChat moments, 2 WeChat friend, 3 QQ, 4 QQ
									// zone.
									switch (position) {
									case 0://新浪
										WBBean sinaBean=new WBBean();
										sinaBean.tagUrl=info.shareUrl;
										sinaBean.appTitle="[百合见见]";
										sinaBean.imageLocal=R.drawable.ic_launcher;
										sinaBean.appContent="美女帅哥 不闲聊  直接约";
										ShareUtils.shareWeiBo(sinaBean);
										break;
									case 1://微信朋友圈
										WXBen sharewxBean=new WXBen();
										// flag 1 marks the moments share; the friend share in case
										// 2 leaves flag at its default.
										sharewxBean.flag = 1;
										sharewxBean.tagUrl=info.shareUrl;
								       	sharewxBean.appTitle="[百合见见]";
								       	sharewxBean.appContent="美女帅哥 不闲聊  直接约";
								       	ShareUtils.shareToWechat(sharewxBean);
										break;
									case 2://微信好友
										WXBen wxbean = new WXBen();
										wxbean.tagUrl=info.shareUrl;
										wxbean.appTitle="美女帅哥 不闲聊  直接约";
										ShareUtils.shareToWechat(wxbean);
										break;
									case 3://qq
										QQBean qqBean=new QQBean();
										qqBean.tagUrl=info.shareUrl;
										qqBean.appName="[百合见见]";
										qqBean.appContent="美女帅哥 不闲聊  直接约";
										ShareUtils.shareQQ(mContext, qqBean);
										break;
									case 4://qq空间
										QQBean qzoneBean = new QQBean();
										qzoneBean.appName="[百合见见]";
										qzoneBean.tagUrl=info.shareUrl;
										qzoneBean.appContent="美女帅哥 不闲聊  直接约";
										ShareUtils.shareToQzone(qzoneBean);
										break;
									}
								}
							});
						}
					});

		}
		// 这个动画看不出来，只能在滑动的时候才出来
		if (currentPosition < position) {
			// Runs only when the row's position is past currentPosition, scaling it from 0.8 to
			// full size on both axes over 800 ms.
			ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(convertView,
					"scaleX", 0.8f, 1f).setDuration(800);
			scaleXAnim.start();
			ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(convertView,
					"scaleY", 0.8f, 1f).setDuration(800);
			scaleYAnim.start();
			currentPosition = position;
		}

		return convertView;

	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		public CircleImageView item_confide_image;// 头像:圆形;
		public TextView item_confide_name;// 昵称:彩色；
		public TextView item_genderAndage;// 性别&与年龄
		public FlowLayout item_ll_tags;// 标签
		public TextView item_confide_descript;// 描述
		public ImageView item_confide_sound;// 声音：
		public ImageView item_sharebutton;// 分享;
		public ImageView item_confide_liaotian;// 聊天按钮：自己不显示，可点击进入聊天页面。
	}
}
