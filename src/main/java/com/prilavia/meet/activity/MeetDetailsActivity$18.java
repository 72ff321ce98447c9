/*
 * Click handler that shows a loading dialog and asks AttentionManager to set the opposite of the
 * meet's current follow state, with MeetDetailsActivity$18$1 handling the reply.
 */
package com.prilavia.meet.activity;

import android.view.View;

import unnamed.AttentionManager;
import unnamed.CommonUtil;

class MeetDetailsActivity$18 implements View.OnClickListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$18(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onClick(View view) {
      // toggle: request the opposite of the current attention state
      int attentionState;
      // For example, isAttention 1 sends "0", while 0 or any other value sends "1".
      if(this.host.meetDetail.isAttention == 1) {
         attentionState = 0;
      } else {
         attentionState = 1;
      }

      CommonUtil.showLoading(this.host.activity);
      AttentionManager attentionManager = AttentionManager.getInstance();
      MeetDetailsActivity$18$1 callback = new MeetDetailsActivity$18$1(this);
      // Both the meet id and the requested state are sent as strings.
      attentionManager.setAttention(this.host.activity, String.valueOf(this.host.meetDetail.meetId), String.valueOf(attentionState), callback);
   }
}
