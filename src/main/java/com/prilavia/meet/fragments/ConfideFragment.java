/*
 * Shows one card for a ConfideListInfo: an image sized to the screen, a name line with gender and
 * age, tags, a badge chosen by isSystem, and buttons for profile, chat, share and voice playback.
 * initView looks up the views and initData fills them and attaches the listeners, reading the
 * entry from the fragment arguments under "info". Playback uses the shared MediaPlayTools instance
 * and sets isplaying on the host ConfidesActivity. start and stop let the host switch the sound
 * icon and wave animation from outside. Profile and chat send a user whose id is 0 to the login
 * screen instead.
 */
package com.prilavia.meet.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.ConfidesActivity;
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
import com.prilavia.meet.views.CopyWaterView;
import com.prilavia.meet.views.FlowLayout;
import com.prilavia.meet.views.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class ConfideFragment extends BaseFragment {
	private RoundedImageView confide_image;
	private TextView confide_descript;


	/** name */
	private TextView confide_name;
	/** 聊天 */
	private LinearLayout confide_liaotian;
	private TextView confide_tv_liaotian;
	/** 声音按钮 */
	private ImageView confide_sound;
	private CopyWaterView seismicWaveView;
	private ImageView confide_buylable;
	/**
	 * Set by the one-argument constructor but replaced in initData by the "info" argument, so the
	 * arguments are what the card shows.
	 */
	public ConfideListInfo confideInfo;
	private Context mContext;
	private FlowLayout ll_tags;
	private MediaPlayTools mediaTools;

	/**
	 * Android recreates fragments through a no-argument constructor. That is why the data comes
	 * from the arguments, and why the class suppresses the ValidFragment lint check.
	 */
	public ConfideFragment() {

	}

	public ImageView confide_sharebutton;

	public ConfideFragment(ConfideListInfo confideInfo) {
		super();
		this.confideInfo = confideInfo;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Changes only the icon and wave view and does not stop the player. Callers stop the audio
	 * themselves.
	 */
	public void stop() {
		confide_sound.setBackgroundResource(R.drawable.icon_cardsoundoff);
		seismicWaveView.stop();
		seismicWaveView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Visual counterpart of stop. It does not start playback.
	 */
	public void start() {
		confide_sound.setBackgroundResource(R.drawable.icon_cardsoundon);
		seismicWaveView.start();
		seismicWaveView.setVisibility(View.VISIBLE);
	}

	@Override
	public int layoutId() {
		return R.layout.item_confide;
	}

	@Override
	public void initView() {
		super.initView();
		mContext = getActivity();
		confide_image = (RoundedImageView) mView.findViewById(R.id.confide_image);
		int width = Utils.getScreenWidth(mContext);
		int height = Utils.getScreenHeight(mContext);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confide_image.getLayoutParams();
		// Image size follows the screen: on a 1080 × 1920 screen it becomes 928 × 1190 (1080 ×
		// 0.86 = 928.8 and 1920 × 0.62 = 1190.4, both truncated).
		params.width = (int) (width * 0.86);
		params.height = (int) (height * 0.62);
		confide_image.setLayoutParams(params);
		confide_name = (TextView) mView.findViewById(R.id.confide_name);
		confide_descript = (TextView) mView.findViewById(R.id.confide_descript);
		confide_liaotian = (LinearLayout) mView.findViewById(R.id.confide_ll_liaotian);
		seismicWaveView = (CopyWaterView) mView.findViewById(R.id.seismicwaveview);
		confide_sound = (ImageView) mView.findViewById(R.id.confide_sound);
		ll_tags = (FlowLayout) mView.findViewById(R.id.ll_tags);
		confide_tv_liaotian = (TextView) mView.findViewById(R.id.confide_tv_liaotian);
		confide_buylable = (ImageView) mView.findViewById(R.id.confide_buylable);
		confide_sharebutton = (ImageView) mView.findViewById(R.id.confide_sharebutton);
		mediaTools = MediaPlayTools.getInstance();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData() {
		super.initData();
		confideInfo = (ConfideListInfo) getArguments().get("info");
		if (confideInfo != null) {
			// The sound button appears only when the entry has a voice clip.
			if (Utils.isEmpty(confideInfo.voice)) {
				confide_sound.setVisibility(View.GONE);
			} else {
				confide_sound.setVisibility(View.VISIBLE);
			}
			ll_tags.setVisibility(View.VISIBLE);
			if (confideInfo.tag != null) {
				// Each tag becomes a white, centred text chip padded with two spaces on each side.
				// When tag is null the tag row is hidden.
				for (String tag : confideInfo.tag) {
					TextView tag_tv = new TextView(getActivity());
					tag_tv.setBackgroundResource(R.drawable.qingsulable);
					tag_tv.setTextColor(Color.parseColor("#ffffff"));
					tag_tv.setGravity(Gravity.CENTER);
					tag_tv.setPadding(4, 8, 4, 8);
					tag_tv.setTextSize(14);
					tag_tv.setText("  " + tag + "  ");
					ll_tags.addView(tag_tv);
				}
			} else {
				ll_tags.setVisibility(View.GONE);
			}

			confide_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores rapid repeat taps so one tap opens only one profile screen.
					if (Utils.isFastClick()) {
						return;
					}
					
					MobclickAgent.onEvent(UUApp.instance, "A2_talk_picture");
					// A user id of 0 is treated as not logged in and leads to the login screen.
					if (PreManager.instance(mContext).getUserId() == 0) {
						Login1Activity.invoke(mContext);
						return;
					} else {
						OtherActivity.invoke(getActivity(), confideInfo.userId);
					}
				}
			});
			confide_liaotian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (PreManager.instance(mContext).getUserId() == 0) {
						Login1Activity.invoke(mContext);
						return;
					}
					// The ids are compared as strings. On the user's own card the chat button
					// opens their profile instead of a chat.
					if (confideInfo.userId.equals(PreManager.instance(mContext).getUserId() + "")) {
						MobclickAgent.onEvent(UUApp.instance, "A2_talk_detail_freechat");
						OtherActivity.invoke(mContext, confideInfo.userId);
						return;
					}
					UserInfo userInfo = new UserInfo();
					// Chat needs a numeric user id, and parseInt throws on any other value.
					userInfo.userId = Integer.parseInt(confideInfo.userId);
					userInfo.nickname = confideInfo.nickname;
					ChatActivity.invoke(getActivity(), userInfo);

				}
			});
			/** 分享Button */
			confide_sharebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DialogUtils.showShare(getActivity(), new DialogUtils.OnShareListener() {

						@Override
						public void onShare(int whichOne) {
							// The share dialog index selects the target: 0 Weibo, 1 WeChat with
							// flag 1, 2 WeChat without the flag, 3 QQ and 4 Qzone. Any other index
							// shares nothing. Every target uses the entry's shareUrl.
							switch (whichOne) {
							case 0:
								WBBean bean = new WBBean();
								bean.tagUrl = confideInfo.shareUrl;
								bean.appTitle = "[百合见见]";
								bean.imageLocal = R.drawable.ic_launcher;
								bean.appContent = "美女帅哥 不闲聊  直接约";
								ShareUtils.shareWeiBo(bean);
								break;
							case 1:
								WXBen wxBean2 = new WXBen();
								wxBean2.flag = 1;
								wxBean2.tagUrl = confideInfo.shareUrl;
								wxBean2.appTitle = "[百合见见]";
								wxBean2.appContent = "美女帅哥 不闲聊  直接约";
								ShareUtils.shareToWechat(wxBean2);
								break;
							case 2:
								WXBen wxBean = new WXBen();
								wxBean.tagUrl = confideInfo.shareUrl;
								wxBean.appTitle = "美女帅哥 不闲聊  直接约";
								ShareUtils.shareToWechat(wxBean);

								break;
							case 3:
								QQBean qqBean = new QQBean();
								qqBean.tagUrl = confideInfo.shareUrl;
								qqBean.appName = "[百合见见]";
								qqBean.appContent = "美女帅哥 不闲聊  直接约";
								ShareUtils.shareQQ(getActivity(), qqBean);
								break;
							case 4:
								QQBean qzoneBean = new QQBean();
								qzoneBean.appName = "[百合见见]";
								qzoneBean.tagUrl = confideInfo.shareUrl;
								qzoneBean.appContent = "美女帅哥 不闲聊  直接约";
								ShareUtils.shareToQzone(qzoneBean);

								break;
							}
						}

					});
				}
			});
			// The wave animation stays hidden until playback starts.
			seismicWaveView.setVisibility(View.GONE);

			confide_sound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(UUApp.instance, "A2_talk_detail_voiceplay");
					// The toggle reads the shared player's state, so a clip playing from another
					// card also counts as playing. The cast requires the host to be a
					// ConfidesActivity.
					if (mediaTools.isPlaying()) {
						mediaTools.stop();
						v.setBackgroundResource(R.drawable.icon_cardsoundoff);
						seismicWaveView.stop();
						((ConfidesActivity) getActivity()).isplaying = false;
						seismicWaveView.setVisibility(View.GONE);
					} else {
						((ConfidesActivity) getActivity()).isplaying = true;
						v.setBackgroundResource(R.drawable.icon_cardsoundon);
						mediaTools.playVoice(confideInfo.voice, false);
						seismicWaveView.setVisibility(View.VISIBLE);
						seismicWaveView.start();
					}
				}
			});
			imageLoader.displayImage(confideInfo.img, confide_image, Utils.getImageOps(R.drawable.icon_image_def));
			// An empty slogan falls back to a fixed description.
			if (Utils.isEmpty(confideInfo.slogan)) {
				confide_descript.setText("一对一情感倾诉");
			} else {
				confide_descript.setText(confideInfo.slogan);
			}
			// Builds the line as nickname, then a gender label (one for "0" and the other for any
			// other value), then age followed by a space.
			StringBuffer sb = new StringBuffer();
			sb.append(confideInfo.nickname + "，");
			if ("0".equals(confideInfo.gender)) {
				sb.append("女 ，");
			} else {
				sb.append("男 ，");
			}
			sb.append(confideInfo.age + " ");
			confide_name.setText(sb);
			// For "2" both the badge image and a trailing icon are shown. For "1" a different icon
			// is shown without the badge, and any other value shows neither. setBounds is needed
			// because setCompoundDrawables draws with the drawable's own bounds.
			if ("2".equals(confideInfo.isSystem)) {
				
				confide_buylable.setVisibility(View.VISIBLE);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				confide_name.setCompoundDrawables(null, null, drawable, null); // 设置右图标
			} else if ("1".equals(confideInfo.isSystem)) {
				confide_buylable.setVisibility(View.GONE);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				confide_name.setCompoundDrawables(null, null, drawable, null); // 设置右图标
			} else {
				confide_name.setCompoundDrawables(null, null, null, null); // 设置右图标
				confide_buylable.setVisibility(View.GONE);
			}
			// Matches the chat click handler: the user's own card labels the button as their
			// profile.
			if (confideInfo.userId.equals(PreManager.instance(mContext).getUserId() + "")) {
				confide_tv_liaotian.setText("个人主页");
			} else {
				confide_tv_liaotian.setText("马上倾诉");
			}
		}
	}
}
