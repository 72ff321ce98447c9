package com.prilavia.meet.activity;

import android.view.View;

class MeetDetailsActivity$16 implements View.OnClickListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$16(MeetDetailsActivity host) {
      this.host = host;
   }

   /**
    * Puts the comments into the loading state and clears the views already shown before the meet
    * is loaded again.
    */
   @Override
   public void onClick(View view) {
      MeetDetailsActivity.setCommentsLoading(this.host, true);
      MeetDetailsActivity.getCommentContainer(this.host).removeAllViews();
      this.host.loadMeetDetail();
   }
}
