/*
 * Action sheet handler with three options: index 0 opens the edit screen for the meet, and indexes
 * 1 and 2 ask for confirmation before dissolving the meet, or the meet and its group.
 */
package com.prilavia.meet.activity;

import unnamed.ViewUtils;
import unnamed.ActionSheetListener;

class MeetDetailsActivity$7 implements ActionSheetListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$7(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onItemSelected(int index, String label) {
      switch(index) {
      case 0:
         // editing is set before the edit screen opens; meetType 0 picks IssueEatActivity, and any
         // other type picks IssuePlayActivity.
         this.host.editing = true;
         if(this.host.meetDetail.meetType == 0) {
            IssueEatActivity.startIssueEat(this.host, this.host.meetDetail);
            return;
         }

         IssuePlayActivity.start(this.host, this.host.meetDetail);
         return;
      case 1:
         ViewUtils.showConfirmDialog(this.host.activity, "你确定要解散活动吗?", new MeetDetailsActivity$7$1(this));
         return;
      case 2:
         ViewUtils.showConfirmDialog(this.host.activity, "你确定要解散活动和讨论组吗?", new MeetDetailsActivity$7$2(this));
         return;
      default:
         return;
      }
   }
}
