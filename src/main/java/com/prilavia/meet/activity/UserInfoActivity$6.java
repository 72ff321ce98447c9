/*
 * Avatar source choice: item 0 creates a new photo path, kept on the activity for
 * onActivityResult, and opens the camera with request 2001. Item 1 opens the gallery with request
 * 2000.
 */
package com.prilavia.meet.activity;

import unnamed.ActionListener;
import unnamed.CommonUtil;

class UserInfoActivity$6 implements ActionListener {
	final UserInfoActivity activity;

	UserInfoActivity$6(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void actionChanged(int result) {
		switch (result) {
		case 0:
			activity.photoPath = CommonUtil.createPhotoPath();
			CommonUtil.startCamera(activity,
					activity.photoPath,
					2001);
			break;
		case 1:
			CommonUtil.startGallery(activity,
					2000);
			break;
		}
	}
}
