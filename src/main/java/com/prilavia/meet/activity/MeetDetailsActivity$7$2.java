/*
 * Confirmation listener for the dissolve-with-group option of the action sheet; accepting it calls
 * the host's disbandActivityAndGroup.
 */
package com.prilavia.meet.activity;

import unnamed.ConfirmListener;

class MeetDetailsActivity$7$2 implements ConfirmListener {
   final MeetDetailsActivity$7 parent;


   MeetDetailsActivity$7$2(MeetDetailsActivity$7 parent) {
      this.parent = parent;
   }

   @Override
   public void onConfirm() {
      this.parent.host.disbandActivityAndGroup();
   }
}
