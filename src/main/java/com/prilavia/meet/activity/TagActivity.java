/*
 * Shows a user's tags grouped by category. initViews reads user_id, binds the progress, empty and
 * container views, and starts loadTags at once. The callback either calls showTags or hides the
 * spinner and shows the empty message. showTags inflates one tag_item row per category into the
 * container, each with a title and up to four image-and-label slots. The list comes only from the
 * callback and is replaced whole on each successful response.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.TagInfo;
import com.prilavia.meet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtil;
import unnamed.ResponseCallback;
import unnamed.TagManager;

public class TagActivity extends BActivity {
	private LinearLayout containerLayout;
	View progressView;
	View emptyView;
	private String userId;
	
	/**
	 * Starts empty and is replaced by the response list; showTags reads it on each call.
	 */
	List<TagInfo> tags = new ArrayList<TagInfo>();
	@Override
	protected int getLayoutId() {
		return R.layout.tag_activity;
	}

	@Override
	protected void initViews() {
		super.initViews();
		userId = getIntent().getStringExtra("user_id");
		progressView = findViewById(R.id.pro_view);
		emptyView = findViewById(R.id.tv_message);
		containerLayout = (LinearLayout) findViewById(R.id.base);
		loadTags();
	}

	public void showTags() {
		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		
		// Clearing first means a second call to showTags rebuilds the rows instead of adding a
		// second set.
		containerLayout.removeAllViews();
		
		for(int i =0; i < tags.size(); i++){
			// Each category gets its own inflated row, and its four slots are looked up from that
			// row.
			View base = View.inflate(activity, R.layout.tag_item, null);
			TextView titleTv = (TextView) base.findViewById(R.id.tv_title);
			View tagLl1 = base.findViewById(R.id.ll_tag1);
			View tagLl2 = base.findViewById(R.id.ll_tag2);
			View tagLl3 = base.findViewById(R.id.ll_tag3);
			View tagLl4 = base.findViewById(R.id.ll_tag4);
			CircleImageView tagCiv1 = (CircleImageView)base.findViewById(R.id.civ_tag1);
			CircleImageView tagCiv2 = (CircleImageView)base.findViewById(R.id.civ_tag2);
			CircleImageView tagCiv3 = (CircleImageView)base.findViewById(R.id.civ_tag3);
			CircleImageView tagCiv4 = (CircleImageView)base.findViewById(R.id.civ_tag4);
			TextView tag1 = (TextView) base.findViewById(R.id.tv_tag1);
			TextView tag2 = (TextView) base.findViewById(R.id.tv_tag2);
			TextView tag3 = (TextView) base.findViewById(R.id.tv_tag3);
			TextView tag4 = (TextView) base.findViewById(R.id.tv_tag4);
			
			TagInfo tag = tags.get(i);
			titleTv.setText(tag.catetory);
			
			// Shows as many slots as the category has labs, left to right. INVISIBLE keeps the
			// unused slots' space, so the shown ones stay in place. Two labs show slots 1 and 2
			// and hide 3 and 4; five or more show all four.
			switch (tag.labs.size()) {
			case 0:
				tagLl1.setVisibility(View.INVISIBLE);
				tagLl2.setVisibility(View.INVISIBLE);
				tagLl3.setVisibility(View.INVISIBLE);
				tagLl4.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tagLl1.setVisibility(View.VISIBLE);
				tagLl2.setVisibility(View.INVISIBLE);
				tagLl3.setVisibility(View.INVISIBLE);
				tagLl4.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tagLl1.setVisibility(View.VISIBLE);
				tagLl2.setVisibility(View.VISIBLE);
				tagLl3.setVisibility(View.INVISIBLE);
				tagLl4.setVisibility(View.INVISIBLE);
				break;
			case 3:
				tagLl1.setVisibility(View.VISIBLE);
				tagLl2.setVisibility(View.VISIBLE);
				tagLl3.setVisibility(View.VISIBLE);
				tagLl4.setVisibility(View.INVISIBLE);
				break;
			case 4:
				tagLl1.setVisibility(View.VISIBLE);
				tagLl2.setVisibility(View.VISIBLE);
				tagLl3.setVisibility(View.VISIBLE);
				tagLl4.setVisibility(View.VISIBLE);
				break;
			default:
				tagLl1.setVisibility(View.VISIBLE);
				tagLl2.setVisibility(View.VISIBLE);
				tagLl3.setVisibility(View.VISIBLE);
				tagLl4.setVisibility(View.VISIBLE);
				break;
			}
			
			// Fills slot j for j from 0 to 3, each image with the card loading placeholder. With
			// six labs, the fifth and sixth have no case and are not shown.
			for(int j = 0; j < tag.labs.size(); j++){
				switch (j) {
				case 0:
					imageLoader.loadImage(tag.labs.get(j).url, tagCiv1,CommonUtil.loadPlaceholder(R.drawable.card_loading_bitmap));
					tag1.setText(tag.labs.get(j).title);
					break;
				case 1:
					imageLoader.loadImage(tag.labs.get(j).url, tagCiv2,CommonUtil.loadPlaceholder(R.drawable.card_loading_bitmap));
					tag2.setText(tag.labs.get(j).title);
					break;
				case 2:
					imageLoader.loadImage(tag.labs.get(j).url, tagCiv3,CommonUtil.loadPlaceholder(R.drawable.card_loading_bitmap));
					tag3.setText(tag.labs.get(j).title);
					break;
				case 3:
					imageLoader.loadImage(tag.labs.get(j).url, tagCiv4,CommonUtil.loadPlaceholder(R.drawable.card_loading_bitmap));
					tag4.setText(tag.labs.get(j).title);
					break;
				}
			}
			containerLayout.addView(base);
		}
		
	}
	
	public void loadTags() {
		
		// Only a response with code 0 and a non-empty list reaches showTags. A non-zero code, an
		// empty list or an error shows the empty message instead. The spinner is hidden in every
		// case.
		TagManager.getInstance().loadTags(activity, 1, Long.parseLong(userId), new ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				
			}
			
			@Override
			public void onResponse(Response<? extends Result> response) {
				if(response != null && response.code == 0){
					tags = (List<TagInfo>) response.result;
					if(tags.size() > 0){
						progressView.setVisibility(View.GONE);
						showTags();
					}else{
						progressView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					progressView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onError(Throwable error, int errorNumber, String errorMessage) {
				progressView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	protected String getCenterTitle() {
		return "标签";
	}
	
	@Override
	protected String getLeftTitle() {
		return "资料";
	}
	
	@Override
	public void onClick(View v) {
		// The left title icon closes the screen. Every click, including that one, is then passed
		// on to BActivity.onClick.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * userId must parse as a long, or loadTags throws.
	 */
	public static void start(Activity fromAct, String userId){
		Intent intent = new Intent(fromAct, TagActivity.class);
		intent.putExtra("user_id", userId);
		fromAct.startActivity(intent);
	}

	

}
