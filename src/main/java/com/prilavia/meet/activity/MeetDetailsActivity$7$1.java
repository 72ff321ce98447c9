/*
 * Confirmation listener for the dissolve option of the action sheet; accepting it calls the host's
 * disbandActivity.
 */
package com.prilavia.meet.activity;

import unnamed.ConfirmListener;

class MeetDetailsActivity$7$1 implements ConfirmListener {
   final MeetDetailsActivity$7 parent;


   MeetDetailsActivity$7$1(MeetDetailsActivity$7 parent) {
      this.parent = parent;
   }

   @Override
   public void onConfirm() {
      this.parent.host.disbandActivity();
   }
}
