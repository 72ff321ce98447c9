/*
 * Share callback that forwards each result code to the host screen's UI thread, where
 * MeetDetailsActivity$14$1 shows it as a toast.
 */
package com.prilavia.meet.activity;

import unnamed.ShareCallback;

class MeetDetailsActivity$14 implements ShareCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$14(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onResult(int resultCode) {
      // With no host, the result is dropped without any message.
      if(this.host != null) {
         this.host.runOnUiThread(new MeetDetailsActivity$14$1(this, resultCode));
      }

   }
}
