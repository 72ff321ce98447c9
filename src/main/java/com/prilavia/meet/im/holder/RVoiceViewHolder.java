/*
 * Holds the views of one voice chat row: the avatar, the voice icon, the container, a length label
 * and a second icon. initHolder runs the BaseHolder setup and then finds all five in the given
 * row. Four of the getters look the view up again in baseView while the field is null.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class RVoiceViewHolder extends BaseHolder {
	
	private View ll_voice;
	private ImageView iv_voice;
	private ImageView iv_userhead;
	private TextView tv_length;
	private ImageView iv_chat_change;

	@Override
	public BaseHolder initHolder(View view, int itemTpye) {
		super.initHolder(view, itemTpye);
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
		iv_chat_change = (ImageView)view.findViewById(R.id.iv_chat_change);
		ll_voice = view.findViewById(R.id.ll_voice);
		tv_length = (TextView)view.findViewById(R.id.tv_length);
		return this;
	}

	public ImageView getIv_chat_change() {
		if (iv_chat_change == null) {
			iv_chat_change = (ImageView) baseView.findViewById(R.id.iv_chat_change);
		}
		return iv_chat_change;
	}

	public void setIv_chat_change(ImageView iv_chat_change) {
		this.iv_chat_change = iv_chat_change;
	}

	/**
	 * Returns the stored field with no fallback lookup, so it stays null until initHolder or the
	 * setter fills it.
	 */
	public TextView getTv_length() {
		return tv_length;
	}

	public void setTv_length(TextView tv_length) {
		this.tv_length = tv_length;
	}

	public View getLl_voice() {
		if (ll_voice == null) {
			ll_voice = baseView.findViewById(R.id.ll_voice);
		}
		return ll_voice;
	}

	public void setLl_voice(View ll_voice) {
		this.ll_voice = ll_voice;
	}

	public ImageView getIv_voice() {
		if (iv_voice == null) {
			iv_voice = (ImageView) baseView.findViewById(R.id.iv_voice);
		}
		return iv_voice;
	}

	public void setIv_voice(ImageView iv_voice) {
		this.iv_voice = iv_voice;
	}

	/**
	 * Overrides the base accessor, so base binding code such as the avatar click handler in
	 * BaseChatItem reaches this field.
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

}
