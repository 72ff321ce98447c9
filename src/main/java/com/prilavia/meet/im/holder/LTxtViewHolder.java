/*
 * Holds the views of a text row: the main content text, a separate detail text, a content
 * container and its own avatar field, added to the base views. initHolder runs the base lookups
 * first and then finds these views. Every getter here looks the view up again from baseView while
 * its field is null. The avatar getter and setter are overridden, so they use only this class's
 * field, even when called through a BaseHolder reference.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

public class LTxtViewHolder extends BaseHolder {

    private TextView tv_chatcontent;
    private TextView tv_chatcontent_detail;//详情字段
    private ImageView iv_userhead;
    private View ll_chatcontent;

    public BaseHolder initHolder(final View baseView, int itemTpye) {
        // itemTpye goes straight to the base, which stores it through setItemType.
        super.initHolder(baseView, itemTpye);
        tv_chatcontent = (TextView) baseView.findViewById(R.id.tv_chatcontent);
        iv_userhead=(ImageView) baseView.findViewById(R.id.iv_userhead);
        // Kept as a plain View, so the getter works with whatever container type the layout uses
        // under this id.
        ll_chatcontent=baseView.findViewById(R.id.ll_chatcontent);
        tv_chatcontent_detail=(TextView) baseView.findViewById(R.id.tv_chatcontent_detail);
        return this;
    }


    public TextView getTv_chatcontent_detail() {
        if(tv_chatcontent_detail==null){
            tv_chatcontent_detail=(TextView) baseView.findViewById(R.id.tv_chatcontent_detail);
        }
        return tv_chatcontent_detail;
    }

    public void setTv_chatcontent_detail(TextView tv_chatcontent_detail) {
        this.tv_chatcontent_detail = tv_chatcontent_detail;
    }

    public View getLl_chatcontent() {
        if(ll_chatcontent==null){
            ll_chatcontent=baseView.findViewById(R.id.ll_chatcontent);
        }
        return ll_chatcontent;
    }

    /**
     * Passing null makes the next getLl_chatcontent call find the container again from baseView.
     */
    public void setLl_chatcontent(View ll_chatcontent) {
        this.ll_chatcontent = ll_chatcontent;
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
