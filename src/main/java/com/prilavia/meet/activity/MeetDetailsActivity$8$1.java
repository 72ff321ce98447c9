/*
 * Confirmation listener for the leave option of the action sheet; accepting it calls the host's
 * exitActivity.
 */
package com.prilavia.meet.activity;

import unnamed.ConfirmListener;

class MeetDetailsActivity$8$1 implements ConfirmListener {
   final MeetDetailsActivity$8 parent;


   MeetDetailsActivity$8$1(MeetDetailsActivity$8 parent) {
      this.parent = parent;
   }

   @Override
   public void onConfirm() {
      this.parent.host.exitActivity();
   }
}
