/*
 * Click handler for the pager view; it closes the big-picture screen by calling the activity's
 * finish.
 */
package com.prilavia.meet.activity;

import android.view.View;

class DynamicBigPicActivity$1 implements View.OnClickListener {

   final DynamicBigPicActivity activity;

   DynamicBigPicActivity$1(DynamicBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.finish();
   }
}
