/*
 * Holds the views of a plain text chat row. initHolder runs the BaseHolder setup and then finds
 * the content text and the avatar; each getter repeats the lookup in baseView while its field is
 * null.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class RTxtViewHolder extends BaseHolder {
	
	private TextView tv_chatcontent;
	private ImageView iv_userhead;

	@Override
	public BaseHolder initHolder(View view, int itemType) {
		super.initHolder(view, itemType);
		tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		return this;
	}

	/**
	 * Overrides the base accessor, so base binding code reaches this holder's avatar.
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
