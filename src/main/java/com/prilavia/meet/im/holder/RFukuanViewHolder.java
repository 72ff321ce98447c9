/*
 * Holds the views of a row with a content text, an information container, a hint text and its own
 * avatar field, on top of the base views. initHolder does the base lookups before its own four.
 * Each getter finds its view again from baseView while the field is null. The hint text has no
 * setter here, so only initHolder or getTv_chat_hint fill that field.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class RFukuanViewHolder extends BaseHolder {

    private TextView tv_chatcontent;
    private ImageView iv_userhead;
    private View rl_chatcontent;//决定支付信息
    private TextView tv_chat_hint;//决定支付提示语

    public BaseHolder initHolder(final View baseView, int itemType) {
        super.initHolder(baseView, itemType);
        tv_chatcontent=(TextView)baseView.findViewById(R.id.tv_chatcontent);
        // Duplicates the base lookup into this class's field, which is the only one the overridden
        // getIv_userhead and setIv_userhead use.
        iv_userhead=(ImageView)baseView.findViewById(R.id.iv_userhead);
        rl_chatcontent = baseView.findViewById(R.id.rl_chatcontent);
        tv_chat_hint = (TextView) baseView.findViewById(R.id.tv_chat_hint);
        return this;
    }

    public TextView getTv_chat_hint() {
        if(tv_chat_hint==null){
            tv_chat_hint=(TextView) baseView.findViewById(R.id.tv_chat_hint);
        }
        return tv_chat_hint;
    }

    public View getRl_chatcontent() {
        if(rl_chatcontent==null){
            rl_chatcontent=baseView.findViewById(R.id.rl_chatcontent);
        }
        return rl_chatcontent;
    }

    /**
     * A null argument makes getRl_chatcontent search baseView again on its next call.
     */
    public void setRl_chatcontent(View rl_chatcontent) {
        this.rl_chatcontent = rl_chatcontent;
    }

    @Override
    public ImageView getIv_userhead() {
        if(iv_userhead==null){
            iv_userhead=(ImageView) baseView.findViewById(R.id.iv_userhead);
        }
        return iv_userhead;
    }

    @Override
    public void setIv_userhead(ImageView iv_userhead) {
        this.iv_userhead = iv_userhead;
    }

    public TextView getTv_chatcontent() {
        if(tv_chatcontent==null){
            tv_chatcontent=(TextView) baseView.findViewById(R.id.tv_chatcontent);
        }
        return tv_chatcontent;
    }

    public void setTv_chatcontent(TextView tv_chatcontent) {
        this.tv_chatcontent = tv_chatcontent;
    }
}
