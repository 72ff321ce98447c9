/*
 * Holds the views of one text-style chat row: a content text, a hint text, the avatar and the
 * container around the content. initHolder runs the BaseHolder setup and then finds all four in
 * the given row. Each getter looks the view up again in baseView while its field is null.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class RShoukuanViewHolder extends BaseHolder {
	
	private TextView tv_chatcontent;
	private ImageView iv_userhead;
	
	private View rl_chatcontent;
	
	private TextView tv_chat_hint;

	@Override
	public BaseHolder initHolder(View view, int itemType) {
		super.initHolder(view, itemType);
		tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		rl_chatcontent = view.findViewById(R.id.rl_chatcontent);
		tv_chat_hint = (TextView)view.findViewById(R.id.tv_chat_hint);
		return this;
	}

	/**
	 * No setter exists for the hint, so the stored value changes only through initHolder or this
	 * lazy lookup.
	 */
	public TextView getTv_chat_hint() {
		if (tv_chat_hint == null) {
			tv_chat_hint = (TextView) baseView.findViewById(R.id.tv_chat_hint);
		}
		return tv_chat_hint;
	}

	public View getRl_chatcontent() {
		if (rl_chatcontent == null) {
			rl_chatcontent = baseView.findViewById(R.id.rl_chatcontent);
		}
		return rl_chatcontent;
	}

	public void setRl_chatcontent(View rl_chatcontent) {
		this.rl_chatcontent = rl_chatcontent;
	}

	/**
	 * Overrides the base accessor, so base binding code such as the avatar click handler gets this
	 * holder's avatar.
	 */
	@Override
	public ImageView getIv_userhead() {
		if (iv_userhead == null) {
			iv_userhead = (ImageView) baseView.findViewById(R.id.iv_userhead);
		}
		return iv_userhead;
	}

	@Override
	public void setIv_userhead(ImageView iv_userhead) {
		this.iv_userhead = iv_userhead;
	}

	public TextView getTv_chatcontent() {
		if (tv_chatcontent == null) {
			tv_chatcontent = (TextView) baseView
					.findViewById(R.id.tv_chatcontent);
		}
		return tv_chatcontent;
	}

	public void setTv_chatcontent(TextView tv_chatcontent) {
		this.tv_chatcontent = tv_chatcontent;
	}

}
