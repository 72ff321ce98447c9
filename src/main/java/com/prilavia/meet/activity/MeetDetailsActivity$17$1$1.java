/*
 * Runnable run on the main thread when playback stops, which resets the play icon to its static
 * image.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.R;

class MeetDetailsActivity$17$1$1 implements Runnable {
   final MeetDetailsActivity$17$1 parent;


   MeetDetailsActivity$17$1$1(MeetDetailsActivity$17$1 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.parent.host.playIcon.setImageResource(R.drawable.btn_small_playback3);
   }
}
