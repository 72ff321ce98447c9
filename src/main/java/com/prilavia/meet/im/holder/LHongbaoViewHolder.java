/*
 * Holds the views of a row with a content text and a background container, plus its own avatar
 * field, on top of the base views. initHolder finds them after the base lookups. Each getter finds
 * its view again while its field is null, which relies on baseView already being set.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class LHongbaoViewHolder extends BaseHolder {
    private TextView tv_chatcontent;
    private ImageView iv_userhead;
    private View rl_chatcontent;//红包背景

    public BaseHolder initHolder(final View baseView, int itemType) {
		super.initHolder(baseView, itemType);
        tv_chatcontent=(TextView)baseView.findViewById(R.id.tv_chatcontent);
        // Written to this class's field because the overridden getIv_userhead and setIv_userhead
        // never touch the private base copy.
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
