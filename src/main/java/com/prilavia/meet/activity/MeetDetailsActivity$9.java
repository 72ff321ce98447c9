/*
 * Action sheet handler with a single share option: index 0 opens the share dialog, and every other
 * index is ignored.
 */
package com.prilavia.meet.activity;

import unnamed.ActionSheetListener;

class MeetDetailsActivity$9 implements ActionSheetListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$9(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onItemSelected(int index, String label) {
      switch(index) {
      case 0:
         this.host.showShareDialog();
         return;
      default:
      }
   }
}
