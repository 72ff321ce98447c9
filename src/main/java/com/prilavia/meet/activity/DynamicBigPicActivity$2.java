/*
 * Click handler for the collect area; it calls toggleCollect, which sends the request for the
 * photo on screen.
 */
package com.prilavia.meet.activity;

import android.view.View;

class DynamicBigPicActivity$2 implements View.OnClickListener {

   final DynamicBigPicActivity activity;

   DynamicBigPicActivity$2(DynamicBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.toggleCollect();
   }
}
