/*
 * Holds the views of a voice row: a voice container, a voice icon, a chat-change icon, a length
 * text and its own avatar field, on top of the base views. initHolder runs the base lookups first
 * and then finds all five. Most getters look their view up again while the field is null.
 * getTv_length does not, so the length text comes only from initHolder or setTv_length.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class LVoiceViewHolder extends BaseHolder {

    private View ll_voice;
    private ImageView iv_voice;
    private ImageView iv_userhead;
    private ImageView iv_chat_change;
    private TextView tv_length;

    public BaseHolder initHolder(final View baseView, int itemTpye) {
        super.initHolder(baseView, itemTpye);
        iv_userhead = (ImageView) baseView.findViewById(R.id.iv_userhead);
        iv_voice = (ImageView) baseView.findViewById(R.id.iv_voice);
        ll_voice = baseView.findViewById(R.id.ll_voice);
        iv_chat_change = (ImageView) baseView.findViewById(R.id.iv_chat_change);
        // This assignment is the only lookup of tv_length; before initHolder, or after a null from
        // setTv_length, getTv_length returns null.
        tv_length = (TextView) baseView.findViewById(R.id.tv_length);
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
     * Overrides the base getter so it reads this class's avatar field. The lazy lookup runs only
     * if the field is null.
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
