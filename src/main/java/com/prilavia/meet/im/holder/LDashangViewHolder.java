/*
 * Holds the views of a row layout that adds a content text, a background container and a hint text
 * to the base views. initHolder runs the base lookups first and then finds these views. Each
 * getter repeats its lookup while its field is null. The avatar field here hides the private one
 * in BaseHolder, and the overridden getter and setter touch only this class's copy.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class LDashangViewHolder extends BaseHolder {

    private TextView tv_chatcontent;
    private ImageView iv_userhead;
    private View rl_chatcontent;//赏金背景
    private TextView tv_chat_hint;//赏金提示语

    public BaseHolder initHolder(final View baseView, int itemType) {
        super.initHolder(baseView, itemType);
        tv_chatcontent = (TextView) baseView.findViewById(R.id.tv_chatcontent);
        // Looked up again into this class's own field, because the overridden getIv_userhead reads
        // this field and never the base one filled just above.
        iv_userhead = (ImageView) baseView.findViewById(R.id.iv_userhead);
        rl_chatcontent = baseView.findViewById(R.id.rl_chatcontent);
        tv_chat_hint = (TextView) baseView.findViewById(R.id.tv_chat_hint);
        return this;
    }

    public TextView getTv_chat_hint() {
        if (tv_chat_hint == null) {
            tv_chat_hint = (TextView) baseView.findViewById(R.id.tv_chat_hint);
        }
        return tv_chat_hint;
    }

    public void setTv_chat_hint(TextView tv_chat_hint) {
        this.tv_chat_hint = tv_chat_hint;
    }

    public View getRl_chatcontent() {
        if (rl_chatcontent == null) {
            rl_chatcontent = baseView.findViewById(R.id.rl_chatcontent);
        }
        return rl_chatcontent;
    }

    /**
     * Setting null makes the next getRl_chatcontent call search baseView again instead of
     * returning null.
     */
    public void setRl_chatcontent(View rl_chatcontent) {
        this.rl_chatcontent = rl_chatcontent;
    }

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
            tv_chatcontent = (TextView) baseView.findViewById(R.id.tv_chatcontent);
        }
        return tv_chatcontent;
    }

    public void setTv_chatcontent(TextView tv_chatcontent) {
        this.tv_chatcontent = tv_chatcontent;
    }
}
