/*
 * Holds the views of one picture chat row. initHolder first runs the BaseHolder setup, then finds
 * the avatar, the picture container and the rounded image in the inflated row. Each getter looks
 * its view up again in baseView while the field is null, so a view cleared through a setter is
 * found again on the next get.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.views.roundedimageview.RoundedImageView;

public class RPicViewHolder extends BaseHolder {
	
	private View rl_picture;
	private RoundedImageView confide_image;
	private ImageView iv_userhead;

	@Override
	public BaseHolder initHolder(View view, int itemType) {
		super.initHolder(view, itemType);
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		rl_picture = view.findViewById(R.id.rl_picture);
		confide_image = (RoundedImageView) view.findViewById(R.id.confide_image);
		return this;
	}
	
	public View getRl_picture() {
		if (rl_picture == null) {
			rl_picture = baseView.findViewById(R.id.rl_picture);
		}
		return rl_picture;
	}

	public void setRl_picture(View rl_picture) {
		this.rl_picture = rl_picture;
	}

	public RoundedImageView getConfide_image() {
		if (confide_image == null) {
			confide_image = (RoundedImageView) baseView.findViewById(R.id.confide_image);
		}
		return confide_image;
	}

	public void setConfide_image(RoundedImageView confide_image) {
		this.confide_image = confide_image;
	}

	/**
	 * Overrides the base accessor, so shared binding code that calls getIv_userhead on a
	 * BaseHolder reaches this field.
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
