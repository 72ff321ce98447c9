/*
 * Vote composer: a description plus two to four answer options, a topic category and an optional
 * anonymous flag. Options start with two rows visible. Each tap on the add button shows one more
 * row, up to four, tracked by index. sendTopic collects the non-empty options in field order,
 * requires at least two, serializes them to a JSON array with Gson and posts them. A successful
 * post broadcasts "sendSucess" and finishes the hosting activity.
 */
package com.prilavia.meet.fragments;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.TopicListActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SendTopicRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VoteFragment extends BaseFragment {

	private ScrollView  scrollView;
	private LinearLayout  ll_option_three;
	private LinearLayout  ll_option_four;
	
	private View ve_three;
	private View ve_four;
	private View ve_five;
	private EditText  et_describe;
	private EditText  ed_one;
	private EditText  ed_two;
	private EditText  ed_three;
	private EditText  ed_four;
	
	private TextView tv_topic_select;
	
	/**
	 * Reused buffer for the options being sent; sendTopic clears it first so a retry does not
	 * duplicate entries.
	 */
	private ArrayList<String> option=new ArrayList<String>();
	
	
	private LinearLayout  ll_option_add;
	private LinearLayout  ll_option_one;
	private LinearLayout  ll_option_two;
	
	private TextView  tv_size;
	private ImageView iv_anonymous;
	private LinearLayout ll_anonymous;

	private int  category=1;   //1鼓励我吧, 2情感求助, 3暖暖能量, 4奇葩前任, 5同居事儿, 6孤独星球
	/**
	 * Number of visible option rows, from 2 to 4; it only ever grows.
	 */
	private int index=2;
	
	private int  source=0;   //0表示不匿名 1匿名
	private boolean  flag=false;
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.tv_topic_select:

			TopicListActivity.invoke(getActivity(),"2");
			
			break;
			
		case R.id.ll_option_add:
			
				       // Each tap reveals the next row and its dividers. Example: index 2 shows
				       // row three and moves to 3, and index 3 shows row four and moves to 4.
				       if(index==2)
					   {
				    	 ll_option_three.setVisibility(View.VISIBLE);
						 ve_three.setVisibility(View.VISIBLE);
						 ve_four.setVisibility(View.VISIBLE);
						 index=3;
						 
						 // Scrolling is posted so it runs after the newly visible row has been
						 // laid out; otherwise the scroll would stop short of the new row.
						 scrollView.post(new Runnable() {

								@Override
								public void run() {
									scrollView.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
						 
						 // Moves input to the new field so the user can type the option at once.
						 Utils.showKeyBoard(ed_three);
						 
					   }
				       else if(index==3)
				       {
				    	 ll_option_four.setVisibility(View.VISIBLE);
						 ve_four.setVisibility(View.VISIBLE);
						 ve_five.setVisibility(View.VISIBLE);
						 index=4;
						 
						 scrollView.post(new Runnable() {

								@Override
								public void run() {
									scrollView.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
						 
						 Utils.showKeyBoard(ed_four);
				       }
					   else if(index==4)
					   {
						   // At four rows nothing more is added; the tap only shows ve_five and a
						   // toast, and index stays 4.
						   ve_five.setVisibility(View.VISIBLE);
						   Utils.showToast("选项多于四个会让人抓狂的");
					   }
			
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Posts only when the trimmed description is non-empty and at least two options are filled.
	 * The loading dialog closes in both callbacks, and on failure the form stays as it was.
	 */
	public void	sendTopic()
	{
		if(et_describe.getText().toString().trim().length()>0)
		{
			option.clear();
			
			// All four fields are read, hidden or not, and blank ones are skipped without leaving
			// gaps. Example: "A", "", "B", "" gives ["A","B"].
			if (!Utils.isEmpty(ed_one.getText().toString().trim())) {
				option.add(ed_one.getText().toString().trim());
			}
			if (!Utils.isEmpty(ed_two.getText().toString().trim())) {
				option.add(ed_two.getText().toString().trim());
			}
			if (!Utils.isEmpty(ed_three.getText().toString().trim())) {
				option.add(ed_three.getText().toString().trim());
			}
			if (!Utils.isEmpty(ed_four.getText().toString().trim())) {
				option.add(ed_four.getText().toString().trim());
			}
			
			
			// One filled option is rejected before any request is made, so no dialog is shown.
			if(option.size()<2)
			{
				Utils.showToast("答案不得少于2个哦");
				return;
			}
			
			Gson gson=new Gson();
			// Turns the option list into a JSON array string such as ["A","B"], which is sent as
			// the last request argument.
			String   params=gson.toJson(option);
			
			DialogUtils.showDialog(getActivity());
			// Unlike the topic composer, no image path is sent here; the image argument is an
			// empty string.
			HttpManager.getInstance().post(new SendTopicRequest(getActivity(), et_describe.getText().toString().trim(), String.valueOf(source), "", "0",String.valueOf(category),params), new HttpManager.OnHttpListener() {

				@Override
				public void onSuccess(int what, ResponseObject<Result> results) {
					super.onSuccess(what, results);
					
					DialogUtils.closeDialog();
					if (results.code == HttpCode.SUCCESS) {
						Utils.showToast("发布成功");
						getActivity().sendBroadcast(new Intent("sendSucess"));
						getActivity().finish();
						
					} else {
						Utils.showToast(results.message);
					}
				}

				@Override
				public void onFailure(Throwable e, int errorNo, String strMsg) {
					super.onFailure(e, errorNo, strMsg);
					DialogUtils.closeDialog();
					Utils.showToast("网络不通，请稍后再试");
				}
			});
			
		}
		else {
			Utils.showToast("内容不能为空");
		}

	}
	
	/**
	 * Stores the category that will be sent and updates the label for values 1 to 6. Any other
	 * value is still stored, but the label keeps its previous text.
	 */
	public void setTopicTag(int category)
	{
		this.category=category;
		
		if (category==1) {
			tv_topic_select.setText("#鼓励我吧#");
		} else if (category==2) {
			tv_topic_select.setText("#情感求助#");
		} else if (category==3) {
			tv_topic_select.setText("#暖暖能量#");
		} else if (category==4) {
			tv_topic_select.setText("#奇葩前任#");
		} else if (category==5) {
			tv_topic_select.setText("#同居事儿#");
		} else if (category==6) {
			tv_topic_select.setText("#孤独星球#");
		}
	}

	@Override
	public int layoutId() {
		return R.layout.fragment_vote;
	}
	
	@Override
	public void initView() {

		// Inflates layoutId() into mView itself, and every lookup below runs against that view.
		mView = View.inflate(getActivity(), layoutId(), null);
		ll_option_add=(LinearLayout) mView.findViewById(R.id.ll_option_add);
		ll_option_one=(LinearLayout) mView.findViewById(R.id.ll_option_one);
		ll_option_two=(LinearLayout) mView.findViewById(R.id.ll_option_two);
		ll_option_three=(LinearLayout) mView.findViewById(R.id.ll_option_three);
		ve_three=mView.findViewById(R.id.ve_three);
		ve_four=mView.findViewById(R.id.ve_four);
		ve_five=mView.findViewById(R.id.ve_five);
		et_describe=(EditText) mView.findViewById(R.id.et_describe);
		ll_option_four=(LinearLayout) mView.findViewById(R.id.ll_option_four);
		scrollView=(ScrollView) mView.findViewById(R.id.scrollView);
		ed_one=(EditText) mView.findViewById(R.id.ed_one);
		ed_two=(EditText) mView.findViewById(R.id.ed_two);
		ed_three=(EditText) mView.findViewById(R.id.ed_three);
		ed_four=(EditText) mView.findViewById(R.id.ed_four);
		tv_topic_select=(TextView) mView.findViewById(R.id.tv_topic_select);
		ll_anonymous=(LinearLayout) mView.findViewById(R.id.ll_anonymous);
	    iv_anonymous=(ImageView) mView.findViewById(R.id.iv_anonymous);
	    tv_size=(TextView) mView.findViewById(R.id.tv_size);
	    
	    // Shows the trimmed description length against 300 and refreshes it on each edit; the text
	    // is not limited here.
	    tv_size.setText(et_describe.getText().toString().trim().length()+"/300");
	    
	    et_describe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_size.setText(et_describe.getText().toString().trim().length()+"/300");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	      
	}

	@Override
	public void initListener() {
		ll_option_add.setOnClickListener(this);
		tv_topic_select.setOnClickListener(this);
		ll_anonymous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs an analytics event on every toggle, then flips the icon, source and flag
				// together, so source is 1 exactly while flag is true.
				MobclickAgent.onEvent(UUApp.instance, "A3_anonymous");	
				if(flag)
				{
					iv_anonymous.setImageResource(R.drawable.icon_anonymous_n);
					source=0;
					flag=false;
				}
				else {
					iv_anonymous.setImageResource(R.drawable.icon_anonymous_p);
					source=1;
					flag=true;
				}
			}
		});
	}


}
