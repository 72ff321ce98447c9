/*
 * Shows a dialog offering three timed purchases read from the "info" argument, lets the user pick
 * one and closes on submit. onCreateView finds and styles the views, fills them from the
 * arguments, then wires the clicks, in that order because each step uses views the one before set
 * up. The second offer starts selected, matching selectindex 1, and a label click moves the
 * highlight and sets selectindex to 0, 1 or 2. When all three offers cost "0", the dialog shows a
 * toast and closes at once.
 */
package com.prilavia.meet.fragments;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.model.BuyTimeinfo;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class BuyTimeFragment extends DialogFragment implements View.OnClickListener {
	private View mView;
	private ImageView iv_buytimeclose;
	private FrameLayout fl_buytimecontent;
	private RelativeLayout ll_buytimemain;
	private TextView tv_buytimelable1;
	private TextView tv_buytimelable2;
	private TextView tv_buytimelable3;
	private TextView tv_buytimemsg;
	private LinearLayout ll_bytimesubmit;
	private BuyTimeinfo info;
	private UserInfo userInfo;
	private String userId="";
	private ImageView iv_buttimenet;
	/**
	 * Index of the chosen offer in info.prodcts. It starts at 1 to match the second label, which
	 * initView styles as selected.
	 */
	private int selectindex=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialog_buymenu, container);
		initView();
		initData();
		initListener();
		return mView;
	}

	private void initView() {
		iv_buytimeclose = (ImageView) mView.findViewById(R.id.iv_buytimeclose);
		fl_buytimecontent = (FrameLayout) mView.findViewById(R.id.fl_buytimecontent);
		ll_buytimemain = (RelativeLayout) mView.findViewById(R.id.ll_buytimemain);
		tv_buytimelable1 = (TextView) mView.findViewById(R.id.tv_buytimelable1);
		tv_buytimelable2 = (TextView) mView.findViewById(R.id.tv_buytimelable2);
		tv_buytimelable3 = (TextView) mView.findViewById(R.id.tv_buytimelable3);
		tv_buytimemsg = (TextView) mView.findViewById(R.id.tv_buytimemsg);
		ll_bytimesubmit = (LinearLayout) mView.findViewById(R.id.ll_bytimesubmit);
		iv_buttimenet = (ImageView) mView.findViewById(R.id.iv_buttimenet);
        // The second label starts in the selected style and the other two in the plain one.
        tv_buytimelable2.setBackgroundResource(R.drawable.shape_confidepupselect);
        tv_buytimelable2.setTextColor(Color.parseColor("#fdb001"));
		tv_buytimelable1.setBackgroundResource(R.drawable.shape_confidepup);
		tv_buytimelable1.setTextColor(Color.parseColor("#e6e6e6"));
		tv_buytimelable3.setBackgroundResource(R.drawable.shape_confidepup);
		tv_buytimelable3.setTextColor(Color.parseColor("#e6e6e6"));
	}

	private void initData() {
		// getArguments must be set. userId, info and userinfo are read from it, and only info
		// decides what the dialog shows.
		userId = getArguments().getString("userId");
		info = (BuyTimeinfo) getArguments().getSerializable("info");
		userInfo = (UserInfo) getArguments().getSerializable("userinfo");
		if(info!=null){
			// Needs at least three offers. Prices are compared as text, so only an exact "0"
			// counts as free, and the dialog is free only when all three are.
			if("0".equals(info.prodcts.get(0).mrmb)&&"0".equals(info.prodcts.get(1).mrmb)&&"0".equals(info.prodcts.get(2).mrmb)){
				Utils.showToast("该用户免费！");
				// Closing here, still inside onCreateView, leaves no offer to pick.
				dismiss();
			}else{
				// Shows the offer panel and hides iv_buttimenet.
				fl_buytimecontent.setVisibility(View.VISIBLE);
		        iv_buttimenet.setVisibility(View.GONE);
				// Each label reads duration, a slash, the price, then the currency text.
				tv_buytimelable1.setText(info.prodcts.get(0).timeintro+"/"+info.prodcts.get(0).mrmb+"密聊币");
				tv_buytimelable2.setText(info.prodcts.get(1).timeintro+"/"+info.prodcts.get(1).mrmb+"密聊币");
				tv_buytimelable3.setText(info.prodcts.get(2).timeintro+"/"+info.prodcts.get(2).mrmb+"密聊币");
				tv_buytimemsg.setText(info.alertmsg);
			}
		}
	}

	private void initListener() {
		iv_buytimeclose.setOnClickListener(this);
		tv_buytimelable1.setOnClickListener(this);
		tv_buytimelable2.setOnClickListener(this);
		tv_buytimelable3.setOnClickListener(this);
		ll_bytimesubmit.setOnClickListener(this);
		ll_buytimemain.setOnClickListener(this);
		fl_buytimecontent.setOnClickListener(this);
		iv_buttimenet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the content panel and on iv_buttimenet fall to an empty case, so they never
		// reach default, which closes the dialog. The close button and the main background both
		// land in default.
		switch (v.getId()) {
			case R.id.fl_buytimecontent:
            case R.id.iv_buttimenet:
				break;
			case R.id.tv_buytimelable1:
				// Each label case restyles all three labels, so exactly one stays in the selected
				// style.
				tv_buytimelable1.setBackgroundResource(R.drawable.shape_confidepupselect);
				tv_buytimelable1.setTextColor(Color.parseColor("#fdb001"));
				tv_buytimelable2.setBackgroundResource(R.drawable.shape_confidepup);
				tv_buytimelable2.setTextColor(Color.parseColor("#e6e6e6"));
				tv_buytimelable3.setBackgroundResource(R.drawable.shape_confidepup);
				tv_buytimelable3.setTextColor(Color.parseColor("#e6e6e6"));
		        selectindex=0;
				break;

			case R.id.tv_buytimelable2:
				tv_buytimelable2.setBackgroundResource(R.drawable.shape_confidepupselect);
				tv_buytimelable2.setTextColor(Color.parseColor("#fdb001"));
				tv_buytimelable1.setBackgroundResource(R.drawable.shape_confidepup);
				tv_buytimelable1.setTextColor(Color.parseColor("#e6e6e6"));
				tv_buytimelable3.setBackgroundResource(R.drawable.shape_confidepup);
				tv_buytimelable3.setTextColor(Color.parseColor("#e6e6e6"));
				selectindex=1;
				break;
			case R.id.tv_buytimelable3:
				tv_buytimelable3.setBackgroundResource(R.drawable.shape_confidepupselect);
				tv_buytimelable3.setTextColor(Color.parseColor("#fdb001"));
				tv_buytimelable2.setBackgroundResource(R.drawable.shape_confidepup);
				tv_buytimelable2.setTextColor(Color.parseColor("#e6e6e6"));
				tv_buytimelable1.setBackgroundResource(R.drawable.shape_confidepup);
				tv_buytimelable1.setTextColor(Color.parseColor("#e6e6e6"));
				selectindex=2;
				break;

			case R.id.ll_bytimesubmit:
				// Without info, submit does nothing; with it, an analytics event is sent and the
				// dialog closes.
				if(info!= null){
					MobclickAgent.onEvent(UUApp.instance, "A2_talk_paychat_buytime");
					dismiss();
				}
				break;
			default:
				dismiss();
				break;
		}
	}
}
