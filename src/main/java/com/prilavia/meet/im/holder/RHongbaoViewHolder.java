/*
 * Holds the views of a row with a content text, a background container and its own avatar field,
 * added to the base views. initHolder runs the base lookups first and then finds these three. Each
 * getter repeats findViewById on baseView while its field is null.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class RHongbaoViewHolder extends BaseHolder {
    private TextView tv_chatcontent;
    private ImageView iv_userhead;
    private View rl_chatcontent;//红包背景

    public BaseHolder initHolder(final View baseView, int itemType) {
		super.initHolder(baseView, itemType);
        tv_chatcontent=(TextView)baseView.findViewById(R.id.tv_chatcontent);
        // Needed because getIv_userhead is overridden to read this field, not the private base
        // field that was filled above.
        iv_userhead=(ImageView)baseView.findViewById(R.id.iv_userhead);
        rl_chatcontent = baseView.findViewById(R.id.rl_chatcontent);
        return this;
    }

    public View getRl_chatcontent() {
        if(rl_chatcontent==null){
            rl_chatcontent=baseView.findViewById(R.id.rl_chatcontent);
        }
        return rl_chatcontent;
    }

    /**
     * Setting null makes the next getter call look the container up again.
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
