/*
 * Handles the upload action sheet. Item 0 starts the camera with request code 3001, and item 1
 * opens the image picker with 3000. Both codes are matched in PhotoActivity's onActivityResult.
 */
package com.prilavia.meet.activity;

import unnamed.CommonUtil;
import unnamed.OnActionListener;

class PhotoActivity$2 implements OnActionListener {
	final PhotoActivity activity;

	PhotoActivity$2(PhotoActivity photoActivity) {
		activity = photoActivity;
	}

	@Override
	public void actionChanged(int id) {
		
		if (id == 0) {
			// The new path is kept on the activity so that onActivityResult can hand it on with
			// the camera result.
			activity.photoPath = CommonUtil.createPhotoPath();
			CommonUtil.takePhoto(activity, activity.photoPath,
					3001);
		} else if (id == 1) {
			CommonUtil.pickImage(activity,
					3000);
		}
	}
}
