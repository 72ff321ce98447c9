/*
 * Click handler that opens UserProfileActivity for the user in meetDetail.userId, passed as a
 * string.
 */
package com.prilavia.meet.activity;

import android.view.View;

class MeetDetailsActivity$19 implements View.OnClickListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$19(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onClick(View view) {
      String userId = String.valueOf(this.host.meetDetail.userId);
      UserProfileActivity.start(this.host.activity, userId);
   }
}
