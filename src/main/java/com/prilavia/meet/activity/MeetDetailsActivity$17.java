/*
 * Click handler that plays the meet's voice recording through the shared AudioPlayer instance,
 * passing a listener that animates the play icon during playback.
 */
package com.prilavia.meet.activity;

import android.view.View;

import unnamed.AudioPlayer;

class MeetDetailsActivity$17 implements View.OnClickListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$17(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onClick(View view) {
      AudioPlayer.getInstance().play(this.host.activity, this.host.meetDetail.voicePath, new MeetDetailsActivity$17$1(this));
   }
}
