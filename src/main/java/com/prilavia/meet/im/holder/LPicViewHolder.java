/*
 * Holds the views of a picture row: a container view, a RoundedImageView for the picture and its
 * own avatar field, plus the base views. initHolder runs the base lookups first and then finds
 * these views. Each getter looks its view up again from baseView while its field is null.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.views.roundedimageview.RoundedImageView;

public class LPicViewHolder extends BaseHolder {

    private RoundedImageView confide_image;
    private View rl_picture;
    private ImageView iv_userhead;

    public BaseHolder initHolder(final View baseView, int itemType) {
		super.initHolder(baseView, itemType);
        iv_userhead=(ImageView) baseView.findViewById(R.id.iv_userhead);
        rl_picture = baseView.findViewById(R.id.rl_picture);
        // The cast requires the confide_image id in this layout to be a RoundedImageView. Any
        // other view type under that id throws ClassCastException here and in getConfide_image.
        confide_image = ((RoundedImageView) baseView.findViewById(R.id.confide_image));
        return this;
    }

    public View getRl_picture() {
        if(rl_picture==null){
            rl_picture=baseView.findViewById(R.id.rl_picture);
        }
        return rl_picture;
    }

    public void setRl_picture(View rl_picture) {
        this.rl_picture = rl_picture;
    }

    public RoundedImageView getConfide_image() {
        if(confide_image==null){
            confide_image=(RoundedImageView) baseView.findViewById(R.id.confide_image);
        }
        return confide_image;
    }

    public void setConfide_image(RoundedImageView confide_image) {
        this.confide_image = confide_image;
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
}
