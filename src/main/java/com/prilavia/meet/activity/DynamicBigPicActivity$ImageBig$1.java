/*
 * Closes the big-picture screen when the photo is tapped; the fragment's activity field is set in
 * onCreateView, before the view can be tapped.
 */
package com.prilavia.meet.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class DynamicBigPicActivity$ImageBig$1 implements PhotoViewAttacher.OnViewTapListener {

   final DynamicBigPicActivity$ImageBig imageBig;

   DynamicBigPicActivity$ImageBig$1(DynamicBigPicActivity$ImageBig imageBig) {
      this.imageBig = imageBig;
   }

   @Override
   public void onViewTap(View view, float x, float y) {
      this.imageBig.activity.finish();
   }
}
