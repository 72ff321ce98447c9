/*
 * Shows and edits the signed-in user's online listening setup: an on/off listener switch and, when
 * it is on, a profile photo, a recorded voice clip, up to four tags from a server catalog and a
 * duration standard. Loading runs as a chain of requests. initData calls netUser for the listener
 * flag, its success calls getConfideTag for the tag catalog, and that success calls getSettingData
 * to fill the views with saved settings. getBuyTimeList runs alongside to fill the duration
 * picker. The fields listener, imagePath, voicePath, selectedLables and standardId hold the edited
 * state that saveListenerInfo posts, and initLinearLayoutShow shows or hides the editing area from
 * the listener flag.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.VoiceUtils;
import com.prilavia.meet.im.utils.MediaPlayTools;
import com.prilavia.meet.im.utils.pic.PictureUtil;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.BuyTimeStandard;
import com.prilavia.meet.model.ConfideTag;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.SettinglistenerInfo;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.BuyTimeStandardRequest;
import com.prilavia.meet.request.ChangeListenerInfoRequest;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.ConfideLabelsRequest;
import com.prilavia.meet.request.GetListenerInfoRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.views.CopyWaterView;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.MyScrollView;
import com.prilavia.meet.views.ScrollGridView;
import com.prilavia.meet.views.VoiceView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The BaseActivity hooks below supply layout, title texts and views; listener is "0" for off and
 * any other value for on.
 */
public class SettingListenerActivity extends BaseActivity {

	private MyScrollView scrview;
	/* 上传头像上方的布局 */
	private LinearLayout ll_setimage;
	/* 听众头像 */
	private CircleImageView settingListener_image;

	/* 显示头像 */
	private ImageView iv_faceimage;

	/* 播放停止动画 */
	private CopyWaterView bvv_animation;

	/* 录音布局 */
	private RelativeLayout ll_takevoice, ll_competvoice, ll_resectvoice;

	/* 重新录音 */
	private ImageView iv_resectvoice;

	/* 试听布局 */
	private FrameLayout ll_trylisten;

	/* 再听一次播放或者停止 */
	private ImageView iv_trylisten;

	/* 描述查看的咨询时长和分钟数 */
	private TextView tv_pricedescribe;
	/**
	 * Note shown in place of the settings while listening is off; see initLinearLayoutShow.
	 */
	private TextView setlistener_tv_note;

	/* 设置内容布局 */
	private LinearLayout setlistener_ll_set;

	/* 选择相应的时长分钟数 */
	private LinearLayout selectprice;

	/* 保存 */
	private RelativeLayout setlistener_ll_save, ll_listenerbaocun;

	/* 准备录音话筒 */
	private ImageView touchspeaking;

	/* 录音动态效果 */
	private VoiceView animation_voice;

	/* 开关 */
	private ImageView iv_listener;

	/* 加载布局 */
	private LoadingLayout loading_layout;

	/* 标签GRIDVIEW */
	private ScrollGridView settingListener_gw_lable;

	/* 标签的适配器 */
	private LablesAdapter lablesAdp;
	/* 标签名称 */
	private List<ConfideTag> lables = new ArrayList<ConfideTag>();

	/* 选择的标签显示的标签名称 */
	private List<String> selectedLables = new ArrayList<String>();

	/* 语音文件的路径 */
	private String voicePath;

	/* 显示语音文件的提示 */
	private TextView tv_prompt;

	/* 图片文件的路径 */
	private String imagePath;

	/* 初始化听众状态 */
	private String listener = "0";

	/* 音频试听辅助类 */
	private MediaPlayTools mediaTools;

	/* 动画状态布尔值 */
	private boolean isPlaiing = false;

	/* 音频的时长 */
	private int duration = 0;

	/* 获取听众设置信息 */
	private SettinglistenerInfo settingInfo;
	private Gson gson = new Gson();

	/* 购买时间实体 */
	private List<BuyTimeStandard> buytimes = new ArrayList<BuyTimeStandard>();
	/* 购买时间实体 */
	private BuyTimeStandard buytimeinfo = null;
	/* 购买时间实体是字符串 */
	private List<String> prices = new ArrayList<String>();

	/**
	 * Text shown for the duration standard; it keeps this placeholder until a saved price or a
	 * picker choice replaces it.
	 */
	private String describe = "未选择";
	/**
	 * Id of the chosen duration standard, sent with the save request; it stays empty when none has
	 * been picked or loaded.
	 */
	private String standardId = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settinglistener;
	}

	@Override
	public String setTitleContent() {
		return "在线聆听";
	}

	@Override
	public String setTitleRightText() {
		return "保存";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public void initView() {
		super.initView();
		loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
		// The loading layout is set to 3 when getSettingData succeeds and to 2 when a request in
		// the loading chain fails.
		loading_layout.setLoading(1);

		scrview = (MyScrollView) findViewById(R.id.scrview);
		// Starts the scroll view at the top.
		scrview.smoothScrollTo(0, 0);

		ll_setimage = (LinearLayout) findViewById(R.id.ll_setimage);
		iv_faceimage = (ImageView) findViewById(R.id.iv_faceimage);

		bvv_animation = (CopyWaterView) findViewById(R.id.bvv_animation);
		ll_takevoice = (RelativeLayout) findViewById(R.id.ll_takevoice);
		ll_competvoice = (RelativeLayout) findViewById(R.id.ll_competvoice);
		ll_resectvoice = (RelativeLayout) findViewById(R.id.ll_resectvoice);
		iv_resectvoice = (ImageView) findViewById(R.id.iv_resectvoice);
		ll_trylisten = (FrameLayout) findViewById(R.id.ll_trylisten);
		iv_trylisten = (ImageView) findViewById(R.id.iv_trylisten);
		tv_pricedescribe = (TextView) findViewById(R.id.tv_pricedescribe);
		selectprice = (LinearLayout) findViewById(R.id.ll_selectprice);

		tv_prompt = (TextView) findViewById(R.id.tv_prompt);

		ll_listenerbaocun = (RelativeLayout) findViewById(R.id.ll_listenerbaocun);
		setlistener_ll_save = (RelativeLayout) findViewById(R.id.setlistener_ll_save);
		touchspeaking = (ImageView) findViewById(R.id.touchspeaking);

		animation_voice = (VoiceView) findViewById(R.id.animation_voice);
		animation_voice.SetisSetting(true);
		iv_listener = (ImageView) findViewById(R.id.iv_listener);
		setlistener_tv_note = (TextView) findViewById(R.id.setlistener_tv_note);
		setlistener_ll_set = (LinearLayout) findViewById(R.id.setlistener_ll_set);

		// 上传听众头像
		settingListener_image = (CircleImageView) findViewById(R.id.settingListener_image);

		// 标签GridView
		settingListener_gw_lable = (ScrollGridView) findViewById(R.id.settingListener_gw_lable);
		// A transparent selector means the grid adds no press highlight; LablesAdapter draws the
		// selected look instead.
		settingListener_gw_lable.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		// 根据状态的不同去显示相对应的不同的布局样式
		initLinearLayoutShow(listener);

		// Removes any click listener from the mic image, then hands it to VoiceUtils, whose
		// callbacks below drive the recording views; this runs on every resume, so the callbacks
		// are registered again each time.
		touchspeaking.setOnClickListener(null);
		VoiceUtils.getInstance().initView(mContext, touchspeaking, findViewById(R.id.setlistener_in_title), new VoiceUtils.OnVoiceListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press is handled here, to show the recording animation; returning false
				// does not mark the touch as consumed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tv_prompt.setText("正在录音");
					animation_voice.setVisibility(View.VISIBLE);
					animation_voice.start();
					break;
				}
				return false;
			}

			@Override
			public void onSucess(String file, int time) {
				// A finished recording replaces the record controls with the re-record and play
				// controls and stores the file path, which unlocks the save button through
				// enabledSubmit.
				animation_voice.stop();
				tv_prompt.setVisibility(View.INVISIBLE);

				voicePath = file;
				ll_takevoice.setVisibility(View.GONE);
				ll_competvoice.setVisibility(View.VISIBLE);
				ll_resectvoice.setVisibility(View.VISIBLE);
				ll_trylisten.setVisibility(View.VISIBLE);

				enabledSubmit();
			}

			@Override
			public void onRecordingAmplitude(double vol) {

			}

			@Override
			public void onError(int arg) {
				// On error only the animation is reset; voicePath keeps any earlier clip.
				animation_voice.stop();
				animation_voice.setVisibility(View.INVISIBLE);
			}
		});

		// 音频播放时的监听事件
		mediaTools = MediaPlayTools.getInstance();
		// Resets the play button and ripple animation when playback ends on its own; the
		// try-listen handler does the same when it is stopped by a tap.
		mediaTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {

			@Override
			public void OnVoicePlayCompletion() {
				iv_trylisten.setBackgroundResource(R.drawable.icon_palyoff);
				bvv_animation.stop();
				bvv_animation.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void listener() {
		super.listener();
		selectprice.setOnClickListener(this);
		setlistener_ll_save.setOnClickListener(this);
		iv_listener.setOnClickListener(this);
		settingListener_image.setOnClickListener(this);
		iv_faceimage.setOnClickListener(this);
		// 标签的点击事件
		settingListener_gw_lable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap toggles the tag name in selectedLables, and a fifth pick is refused with a
				// toast. For example, with four tags selected, tapping an unselected tag leaves
				// the list at four, while tapping a selected one removes it. The grid is refreshed
				// either way so the highlights match the list.
				if (null != selectedLables) {
					if (selectedLables.contains(lables.get(position).tag)) {
						selectedLables.remove(lables.get(position).tag);
					} else {
						// 最多能选择四个标签
						if (selectedLables.size() == 4) {
							Utils.showToast("亲，最多选择四个标签哦！");
							lablesAdp.notifyDataSetChanged();
							enabledSubmit();
							return;
						}
						selectedLables.add(lables.get(position).tag);
					}
					lablesAdp.notifyDataSetChanged();
					enabledSubmit();
				}
			}
		});
		iv_resectvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirm the views go back to the empty recording state and voicePath is
				// cleared, so saving sends no clip unless a new one is recorded.
				DialogUtils.showHint(mContext, "你确定要重新录音吗？", new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						ll_competvoice.setVisibility(View.GONE);
						ll_takevoice.setVisibility(View.VISIBLE);
						ll_resectvoice.setVisibility(View.INVISIBLE);
						ll_trylisten.setVisibility(View.INVISIBLE);
						touchspeaking.setVisibility(View.VISIBLE);
						animation_voice.setVisibility(View.INVISIBLE);
						tv_prompt.setVisibility(View.VISIBLE);
						voicePath = "";
						animation_voice.setSecond("0s");

						enabledSubmit();
					}
				});
			}
		});
		iv_trylisten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(UUApp.instance, "A2_talk_voiceplay");// 开始播放
				// If playback is running, a tap stops it; otherwise it plays voicePath. With no
				// clip recorded or loaded, the tap only logs the event.
				if (mediaTools.isPlaying()) {
					iv_trylisten.setBackgroundResource(R.drawable.icon_palyoff);
					bvv_animation.stop();
					mediaTools.stop();
					bvv_animation.setVisibility(View.INVISIBLE);
				} else {
					if (!Utils.isEmpty(voicePath)) {
						iv_trylisten.setBackgroundResource(R.drawable.icon_palyno);
						bvv_animation.setVisibility(View.VISIBLE);
						bvv_animation.start();
						mediaTools.playVoice(voicePath, false);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared player so a clip does not keep playing after the screen closes.
		if (null != mediaTools)
			mediaTools.stop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The back button broadcasts the "confidsInvoke" action before closing.
		case R.id.rl_left:
			sendBroadcast(new Intent("confidsInvoke"));
			finish();
			break;
		// The title's right text and the bottom save button both save.
		case R.id.rl_right:
		case R.id.setlistener_ll_save:
			saveListenerInfo();
			break;
		case R.id.iv_listener:
			// The switch asks for the opposite of the current flag; for example, listener "0"
			// sends 1. The local flag and layout change only after the server answers SUCCESS, so
			// on an error code or a failure the switch stays as it was.
			int listenerflag;
			if (this.listener.equals("0")) {
				listenerflag = 1;
			} else {
				listenerflag = 0;
			}
			DialogUtils.showDialog(mContext);
			HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, "", "", "", "", "", listenerflag + "", "1"), new HttpManager.OnHttpListener() {

				@Override
				public void onSuccess(int code, ResponseObject<Result> result) {
					super.onSuccess(code, result);
					DialogUtils.closeDialog();
					if (result.code == HttpCode.SUCCESS) {
						if ("0".equals(listener)) {
							MobclickAgent.onEvent(UUApp.instance, "listen_on");// 开启聆听
							SettingListenerActivity.this.listener = "1";
							initLinearLayoutShow(listener);
						} else {
							MobclickAgent.onEvent(UUApp.instance, "listen_off");// 关闭聆听
							SettingListenerActivity.this.listener = "0";
							initLinearLayoutShow(listener);
						}
					} else {
						Utils.showToast(result.message);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtils.closeDialog();
				}

			});
			break;
		case R.id.ll_selectprice:
			MobclickAgent.onEvent(UUApp.instance, "A2_talk_set_charge");// 开始设置时长按钮
			// initByTimeData builds prices from buytimes in the same order, so the picked index
			// addresses the same entry in both. For example, index 1 takes rule_value and id from
			// buytimes.get(1). If the list has not loaded yet, the dialog gets whatever prices
			// holds at that moment.
			DialogUtils.showButTimeStandard(mContext, prices, new DialogUtils.OnBuyTimeStandardListener() {

				@Override
				public void onSelected(int index) {
					MobclickAgent.onEvent(UUApp.instance, "A2_talk_set_charge_OK");// 时长选择确认窗按钮
					describe = buytimes.get(index).rule_value;
					standardId = buytimes.get(index).id;
					tv_pricedescribe.setText(describe);
				}
			});

			break;

		case R.id.settingListener_image:
		case R.id.iv_faceimage:
			MobclickAgent.onEvent(UUApp.instance, "A2_talk_set_bestphoto");// 设置听众头像
			// A fresh target path is stored before the picker opens; onActivityResult later
			// replaces it with the processed file's path.
			imagePath = Utils.getImagePath();
			DialogUtils.showPhotoSelect(mContext, imagePath);
			enabledSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Photo and at least one tag are required. When either is missing, a toast appears one
	 * second later, and nothing is sent.
	 */
	private void saveListenerInfo() {
		// 检查是否完善了图片和标签
		if (Utils.isEmpty(imagePath)) {
			new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Utils.showToast("您还没有选择照片！");
				};
			}.sendEmptyMessageDelayed(0, 1000);
			return;
		} else if (null != selectedLables && selectedLables.size() <= 0) {
			new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Utils.showToast("您还没有选择标签！");
				};
			}.sendEmptyMessageDelayed(0, 1000);
			return;
		}
		String voice = voicePath;
		if (Utils.isEmpty(voicePath)) {
			voice = "0";
		}
		// 保存听众设置
		DialogUtils.showDialog(mContext);
		// Posts the flag, tags, photo path, voice path and standard id. The progress dialog closes
		// on either outcome, and only this request reports its result to the user.
		HttpManager.getInstance().post(new ChangeListenerInfoRequest(mContext, listener, selectedLables, imagePath, voicePath, standardId), new HttpManager.OnHttpListener() {

			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				DialogUtils.closeDialog();
				if (result.code == HttpCode.SUCCESS) {
					Utils.showToast("保存成功");
				} else {
					Utils.showToast(result.message);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtils.closeDialog();
			}
		});
		// A second request sends the current listener flag through ChangeUserInfoRequest; its
		// callbacks only call the base handlers, so its result is not shown.
		HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, "", "", "", "", "", listener), new HttpManager.OnHttpListener() {

			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/***
	 * 获取时长标准
	 */
	private void getBuyTimeList() {
		// Fetches the duration standards. On SUCCESS it keeps the list, stores it with
		// Utils.saveData under "buytimes" plus the user id, and rebuilds prices for the picker.
		DialogUtils.showDialog(mContext);
		HttpManager.getInstance().post(new BuyTimeStandardRequest(mContext), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				super.onSuccess(code, results);
				DialogUtils.closeDialog();
				if (results.code == HttpCode.SUCCESS) {
					buytimes = (List<BuyTimeStandard>) results.result;
					Utils.saveData(buytimes, "buytimes" + PreManager.instance(mContext).getUserId());
					initButTimeData();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Rebuilds prices as each standard's rule_value in list order; a null list leaves prices
	 * unchanged.
	 */
	private void initButTimeData() {
		if (buytimes != null) {
			prices.clear();
			for (BuyTimeStandard pro : buytimes) {
				prices.add(pro.rule_value);
			}
		}
	}

	/**
	 * 根据填写情况切换保存按钮的背景和可用状态
	 */
	private void enabledSubmit() {
		// The button is locked only when photo, voice and tags are all empty, and any one of them
		// unlocks it. For example, a photo alone enables it, even though saveListenerInfo still
		// asks for a tag.
		if (Utils.isEmpty(imagePath) && Utils.isEmpty(voicePath) && null != selectedLables && selectedLables.size() == 0) {
			setlistener_ll_save.setBackgroundResource(R.drawable.settingsavelock);
			setlistener_ll_save.setEnabled(false);
		} else {
			setlistener_ll_save.setBackgroundResource(R.drawable.select_settinglistnersave);
			setlistener_ll_save.setEnabled(true);
		}
	}

	/**
	 * 获取听众设计资料
	 */
	private void getSettingData() {
		// On SUCCESS, saved settings whose tag list is null are treated the same as no settings.
		// Then the views, tag selection and listener layout are refreshed and the loading layout
		// is set to 3; a network failure sets it to 2.
		HttpManager.getInstance().post(new GetListenerInfoRequest(mContext), new HttpManager.OnHttpListener() {

			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				DialogUtils.closeDialog();
				if (result.code == HttpCode.SUCCESS) {
					settingInfo = (SettinglistenerInfo) result.result;
					if (null == settingInfo) {

					} else {
						if (null == settingInfo.tag) {
							settingInfo = null;
						}
					}
					// 填充界面
					initViewData();
					initlables();
					// 初始状态
					initLinearLayoutShow(listener);
					loading_layout.setLoading(3);
				} else {
					Utils.showToast(result.message);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loading_layout.setLoading(2);
			}
		});
	}

	/**
	 * Returns true when the tag matches no entry in the current catalog lables, meaning the saved
	 * tag cannot be shown in the grid.
	 */
	private boolean isDisUse(String tag) {
		for (ConfideTag tagobj : lables) {
			if (tagobj.tag.equals(tag)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adopts the saved tag list (the same list object as settingInfo.tag) and drops names that are
	 * absent from the catalog. For example, saved ["A","B"] with catalog [A] leaves ["A"].
	 * lablesAdp must be set before this runs.
	 */
	private void initlables() {
		// settingInfo在已有的标签中间拿到用户的标签，然后去匹配赋值//如果settingInfo中不存在其中标签，则删除
		List<String> disuse = new ArrayList<String>();
		if (null != settingInfo) {
			if (null != settingInfo.tag) {
				selectedLables = settingInfo.tag;
				for (String label : selectedLables) {
					if (isDisUse(label))
						disuse.add(label);
				}
			}
		}
		selectedLables.removeAll(disuse);
		lablesAdp.notifyDataSetChanged();
	}

	/**
	 * With no saved settings, only the recording controls are reset to the empty state. Otherwise
	 * photo, voice, price text and id are copied from the server data, and the voice and photo
	 * sections each switch between their empty and filled layouts.
	 */
	private void initViewData() {
		if (null == settingInfo) {
			tv_prompt.setVisibility(View.VISIBLE);
			ll_resectvoice.setVisibility(View.INVISIBLE);
			ll_trylisten.setVisibility(View.INVISIBLE);
			touchspeaking.setVisibility(View.VISIBLE);
			animation_voice.setVisibility(View.INVISIBLE);
		} else {
			imagePath = settingInfo.img;
			voicePath = settingInfo.voice;
			// A missing price falls back to the placeholder text and an empty id.
			describe = settingInfo.price != null ? settingInfo.price.rule_value : "未选择";
			standardId = settingInfo.price != null ? settingInfo.price.id : "";
			tv_pricedescribe.setText(describe);

			imageLoader.displayImage(settingInfo.img, iv_faceimage);
			if (Utils.isEmpty(voicePath)) {
				tv_prompt.setVisibility(View.VISIBLE);
				ll_resectvoice.setVisibility(View.INVISIBLE);
				ll_trylisten.setVisibility(View.INVISIBLE);
				touchspeaking.setVisibility(View.VISIBLE);
				animation_voice.setVisibility(View.INVISIBLE);
			} else {
				tv_prompt.setVisibility(View.GONE);
				ll_takevoice.setVisibility(View.GONE);
				ll_resectvoice.setVisibility(View.VISIBLE);
				ll_trylisten.setVisibility(View.VISIBLE);
				ll_competvoice.setVisibility(View.VISIBLE);
			}
			if (Utils.isEmpty(imagePath)) {
				ll_setimage.setVisibility(View.VISIBLE);
				iv_faceimage.setVisibility(View.GONE);
			} else {
				ll_setimage.setVisibility(View.GONE);
				iv_faceimage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000 && resultCode == RESULT_OK) {
			iv_faceimage.setVisibility(View.VISIBLE);
			ll_setimage.setVisibility(View.GONE);
			if (imagePath != null) {
				imagePath = Utils.getRequestCamera(mContext, imagePath);
				imagePath = PictureUtil.saveBit(imagePath);

				CropActivity.invoke(mContext, imagePath);
			}
		} else if (requestCode == 10001 && data != null) {
			iv_faceimage.setVisibility(View.VISIBLE);
			ll_setimage.setVisibility(View.GONE);
			imagePath = Utils.getPathFromUri(mContext, data.getData());
			imagePath = PictureUtil.saveBit(imagePath);
			// CropActivity opens only if saveBit returned a path.
			if (imagePath != null)
				CropActivity.invoke(mContext, imagePath);

		} else if (requestCode == 10002 && data != null) {
			iv_faceimage.setVisibility(View.VISIBLE);
			ll_setimage.setVisibility(View.GONE);
			String saveBitmap = data.getStringExtra("saveBitmap");
			String path = Utils.getRequestCamera(mContext, saveBitmap);
			imagePath = path;
			imageLoader.displayImage("file://" + path, iv_faceimage);
		}
	}

	// 初始化数据
	@Override
	public void initData() {
		super.initData();
		netUser();
		getBuyTimeList();

		// The loading layout's retry restarts the chain from netUser; getBuyTimeList is not
		// repeated.
		loading_layout.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netUser();
			}
		});
	}

	/**
	 * Fetches the user's profile for the listener flag, then moves on to the tag catalog.
	 */
	public void netUser() {
		HttpManager.getInstance().get(new UserGetUserInfoRequest(mContext, PreManager.instance(mContext).getUserId() + "", "0"), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
				DialogUtils.closeDialog();
				if (result.code == HttpCode.SUCCESS) {
					UserInfo userInfo = (UserInfo) result.result;
					// Until this arrives, listener keeps its default "0", so the first onResume
					// shows the switched-off layout.
					listener = userInfo.listener;
					getConfideTag();
				} else {
					Utils.showToast(result.message);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loading_layout.setLoading(2);
			}
		});
	}

	/**
	 * 获取标签以后才展示设置界面
	 */
	private void getConfideTag() {
		// On SUCCESS it replaces the catalog with the returned tags, attaches a new adapter and
		// loads the saved settings; the ResponseObject overload only calls the base handler.
		HttpManager.getInstance().get(new ConfideLabelsRequest(mContext), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				super.onSuccess(code, results);
				if (results.code == HttpCode.SUCCESS) {
					getSettingData();
					ArrayList<ConfideTag> confidetags = (ArrayList<ConfideTag>) results.result;
					lables = new ArrayList<ConfideTag>();
					lables.addAll(confidetags);
					lablesAdp = new LablesAdapter();
					settingListener_gw_lable.setAdapter(lablesAdp);
					getSettingData();
				}
			}

			@Override
			public void onSuccess(int code, ResponseObject<Result> result) {
				super.onSuccess(code, result);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loading_layout.setLoading(2);
			}
		});
	}

	/**
	 * Saves the state through PreManager on every call. "0" disables the title save button and
	 * scrolling and hides the settings and save area behind the note; any other value shows them
	 * and scrolls back to the top.
	 */
	private void initLinearLayoutShow(String listen) {
		PreManager.instance(mContext).setListenerState(mContext, listen);
		if ("0".equals(listen)) {
			findViewById(R.id.rl_right).setEnabled(false);
			findViewById(R.id.tv_right_title_text).setVisibility(View.INVISIBLE);
			scrview.setScrollingEnabled(false);
			iv_listener.setBackgroundResource(R.drawable.icon_setting_close);
			setlistener_ll_set.setVisibility(View.INVISIBLE);
			ll_listenerbaocun.setVisibility(View.INVISIBLE);
			setlistener_tv_note.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_right).setEnabled(true);
			findViewById(R.id.tv_right_title_text).setVisibility(View.VISIBLE);
			scrview.setScrollingEnabled(true);
			scrview.smoothScrollTo(0, 0);
			iv_listener.setBackgroundResource(R.drawable.icon_setting_open);
			setlistener_ll_set.setVisibility(View.VISIBLE);
			ll_listenerbaocun.setVisibility(View.VISIBLE);
			setlistener_tv_note.setVisibility(View.GONE);
		}
	}

	/**
	 * 适配标签
	 */
	private class LablesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lables.size();
		}

		@Override
		public String getItem(int position) {
			return lables.get(position).tag;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused by keeping the TextView in the view's tag. Names in selectedLables
			// get the highlighted background and color, and the others get the default look.
			TextView tv_lable;
			if (null == convertView) {
				convertView = View.inflate(mContext, R.layout.item_listenerlable, null);
				tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
				convertView.setTag(tv_lable);
			} else {
				tv_lable = (TextView) convertView.getTag();
			}
			if (null != selectedLables && selectedLables.contains(lables.get(position).tag)) {
				tv_lable.setBackgroundResource(R.drawable.shape_settinglistenerlable);// 设置的背景
				tv_lable.setTextColor(Color.parseColor("#fdb001"));
			} else {
				tv_lable.setBackgroundResource(R.drawable.shape_qingsutagbg);// 未设置的默认背景
				tv_lable.setTextColor(Color.parseColor("#999999"));
			}
			tv_lable.setText(lables.get(position).tag);
			return convertView;
		}

	}

	/**
	 * Starts this screen with the given value under the "listener" extra.
	 */
	public static void invoke(Activity activity, String listener) {
		Intent intent = new Intent(activity, SettingListenerActivity.class);
		intent.putExtra("listener", listener);
		activity.startActivity(intent);
	}

	/**
	 * Starts this screen without extras.
	 */
	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, SettingListenerActivity.class);
		activity.startActivity(intent);
	}
}
