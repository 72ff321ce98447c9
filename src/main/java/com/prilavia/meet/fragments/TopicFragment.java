/*
 * Topic composer: the user writes a description, may attach one picture from the camera or the
 * gallery, may pick a topic category, and may post anonymously. Picture selection generates
 * cameraPath in onClick before the chooser opens, and onActivityResult later uses it to find a
 * camera shot. The chosen file path is kept in imagePath, and sendTopic posts it together with the
 * text, source and category. A successful post broadcasts "sendSucess" and finishes the hosting
 * activity.
 */
package com.prilavia.meet.fragments;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.TopicListActivity;
import com.prilavia.meet.activity.TopicVoteActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.utils.pic.PictureUtil;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SendTopicRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class TopicFragment extends BaseFragment {

	private TextView tv_topic_select;
	private ImageView iv_pic;
	private EditText  et_describe;
	private TextView  tv_size;
	private ImageView iv_anonymous;
	private LinearLayout ll_anonymous;
	
	/**
	 * Path of the processed picture to upload; it stays null until a pick succeeds and goes back
	 * to null when processing fails.
	 */
	private String imagePath;
	/**
	 * Target file for a camera shot; it is regenerated on every picture tap, before the chooser
	 * dialog opens.
	 */
	private String cameraPath;
	
	private int  source=0;   //0表示不匿名 1匿名
	/**
	 * Mirrors source as a boolean; the anonymous toggle always changes both together.
	 */
	private boolean  flag=false;

	private int  category=1;   //1鼓励我吧, 2情感求助, 3暖暖能量, 4奇葩前任, 5同居事儿, 6孤独星球
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_topic_select:

			TopicListActivity.invoke(getActivity(),"2");
			
			break;

		case R.id.iv_pic:

			// Shows the upload placeholder while no picture has been chosen yet.
			if (imagePath == null) {
				iv_pic.setImageResource(R.drawable.icon_upload_pic);
			}
			cameraPath= Utils.getImagePath();
			DialogUtils.showPhotoSelect(getActivity(), cameraPath);

			break;

		default:
			break;
		}

	}

	@Override
	public int layoutId() {

		return R.layout.fragment_topic;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 10000: photo taken with the camera, 10001: picture picked from the gallery
		if (requestCode == 10000) {
			// The camera branch does not check data, because the photo is located through
			// cameraPath rather than through the returned intent.
			imagePath = Utils.getRequestCamera(getActivity(), cameraPath);
			// saveBit returns the path passed to the uploader; a null result means no usable
			// picture, so the placeholder comes back and imagePath stays null.
			imagePath=PictureUtil.saveBit(imagePath);
			if (imagePath == null) {
				iv_pic.setImageResource(R.drawable.icon_upload_pic);
				return;
			}

			imageLoader.displayImage("file://"+imagePath,iv_pic);

		} else if (requestCode == 10001 && data != null) {

			imagePath = Utils.getPathFromUri(getActivity(), data.getData());
			// A gallery path goes through the same getRequestCamera and saveBit steps as a camera
			// shot, so both sources end up processed the same way.
			imagePath = Utils.getRequestCamera(getActivity(), imagePath);
			
			imagePath=PictureUtil.saveBit(imagePath);
			if (imagePath == null) {
				iv_pic.setImageResource(R.drawable.icon_upload_pic);
				return;
			}
			imageLoader.displayImage("file://"+imagePath,iv_pic);
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void initView() {
		// Inflates layoutId() into mView itself, and the lookups below run against that view.
		mView = View.inflate(getActivity(), layoutId(), null);
		tv_topic_select=(TextView) mView.findViewById(R.id.tv_topic_select);
	    iv_pic=(ImageView) mView.findViewById(R.id.iv_pic);
	    et_describe=(EditText) mView.findViewById(R.id.et_describe);
	    tv_size=(TextView) mView.findViewById(R.id.tv_size);
	    ll_anonymous=(LinearLayout) mView.findViewById(R.id.ll_anonymous);
	    iv_anonymous=(ImageView) mView.findViewById(R.id.iv_anonymous);
	    
	    // The counter shows the trimmed length against 300, for example "12/300". It is only a
	    // display, and the text is not limited here.
	    tv_size.setText(et_describe.getText().toString().trim().length()+"/300");
        
	    Utils.showKeyBoard(et_describe);
	    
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
				// Copies the trimmed length into a static field of TopicVoteActivity after each
				// edit, which keeps that shared value current while typing.
				TopicVoteActivity.textlength=et_describe.getText().toString().trim().length();
			}
		});
	    
	}

	/**
	 * Posts only when the trimmed description is non-empty. The loading dialog closes in both
	 * callbacks, and on failure the form stays as it was so the user can retry.
	 */
	public void	sendTopic()
	{
		if(et_describe.getText().toString().trim().length()>0)
		{
			DialogUtils.showDialog(getActivity());
			// imagePath may be null here when no picture was chosen; it is passed through as is.
			HttpManager.getInstance().post(new SendTopicRequest(getActivity(), et_describe.getText().toString().trim(), String.valueOf(source), imagePath, "1",String.valueOf(category),""), new HttpManager.OnHttpListener() {

				@Override
				public void onSuccess(int what, ResponseObject<Result> results) {
					super.onSuccess(what, results);
					
					DialogUtils.closeDialog();
					if (results.code == HttpCode.SUCCESS) {
						Utils.showToast("发布成功");
						// Tells any registered receiver that a post succeeded, then closes the
						// composer.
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
	public void initListener() {
		
		tv_topic_select.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		ll_anonymous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs an analytics event on every toggle, then flips the icon, source and flag
				// together.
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
