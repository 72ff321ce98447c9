/*
 * Avatar source menu listener. Index 0 opens the camera to write into avatarPath with request
 * 2001, index 1 opens the gallery with request 2000, and other indexes do nothing.
 */
package com.prilavia.meet.activity;

import unnamed.CommonUtil;
import unnamed.ItemSelectListener;

class ResiterDetailActivity$4 implements ItemSelectListener {
	final ResiterDetailActivity activity;

	ResiterDetailActivity$4(ResiterDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void actionChanged(int index) {
		switch (index) {
		case 0:
			CommonUtil.openCamera(activity, activity.avatarPath, 2001);
			break;
		case 1:
			CommonUtil.openGallery(activity, 2000);
		}
	}
}
