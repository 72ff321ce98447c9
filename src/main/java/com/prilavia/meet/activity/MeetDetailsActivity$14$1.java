/*
 * Runnable posted to the UI thread that turns a share result code into a short toast on the
 * hosting screen.
 */
package com.prilavia.meet.activity;

import android.widget.Toast;

import com.prilavia.meet.R;

class MeetDetailsActivity$14$1 implements Runnable {
   final int resultCode;
   final MeetDetailsActivity$14 parent;


   MeetDetailsActivity$14$1(MeetDetailsActivity$14 parent, int resultCode) {
      this.parent = parent;
      this.resultCode = resultCode;
   }

   @Override
   public void run() {
      // Only code 1 counts as success; every other value, including 0 and negatives, shows the
      // failure message.
      if(this.resultCode == 1) {
         Toast.makeText(this.parent.host.activity, R.string.share_success_msg, Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(this.parent.host.activity, R.string.share_failed_msg, Toast.LENGTH_SHORT).show();
      }

   }
}
