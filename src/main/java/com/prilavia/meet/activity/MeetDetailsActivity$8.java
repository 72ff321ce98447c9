/*
 * Action sheet handler where index 0 opens the share dialog and index 1 asks for confirmation
 * before leaving the meet; other indexes do nothing.
 */
package com.prilavia.meet.activity;

import unnamed.ViewUtils;
import unnamed.ActionSheetListener;

class MeetDetailsActivity$8 implements ActionSheetListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$8(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onItemSelected(int index, String label) {
      switch(index) {
      case 0:
         this.host.showShareDialog();
         return;
      case 1:
         ViewUtils.showConfirmDialog(this.host.activity, "你确定要退出活动吗?", new MeetDetailsActivity$8$1(this));
         return;
      default:
      }
   }
}
