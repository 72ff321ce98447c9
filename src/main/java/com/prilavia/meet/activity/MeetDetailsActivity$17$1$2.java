/*
 * Runnable run on the main thread when playback starts, which swaps the play icon to an animation
 * resource and starts that animation.
 */
package com.prilavia.meet.activity;

import android.graphics.drawable.AnimationDrawable;

import com.prilavia.meet.R;

class MeetDetailsActivity$17$1$2 implements Runnable {
   final MeetDetailsActivity$17$1 parent;


   MeetDetailsActivity$17$1$2(MeetDetailsActivity$17$1 parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.parent.host.playIcon.setImageResource(R.anim.mee_iss_play1);
      // The icon's drawable is cast to AnimationDrawable and stored in the host's playAnimation
      // field before it is started.
      this.parent.parent.host.playAnimation = (AnimationDrawable)this.parent.parent.host.playIcon.getDrawable();
      this.parent.parent.host.playAnimation.start();
   }
}
