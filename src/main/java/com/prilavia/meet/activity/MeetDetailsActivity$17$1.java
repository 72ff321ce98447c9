/*
 * Playback listener for the meet's voice clip: start and stop events each post an icon update to
 * the main looper, while progress reports are ignored.
 */
package com.prilavia.meet.activity;

import android.os.Handler;

import com.taldelor.api.TaldelorStreamPlayListener;

class MeetDetailsActivity$17$1 implements TaldelorStreamPlayListener {
   final MeetDetailsActivity$17 parent;


   MeetDetailsActivity$17$1(MeetDetailsActivity$17 parent) {
      this.parent = parent;
   }

   @Override
   public void onPlayStart() {
      // A Handler bound to the main looper makes the icon change run on the UI thread, whichever
      // thread reports the event.
      Handler handler = new Handler(this.parent.host.getMainLooper());
      MeetDetailsActivity$17$1$2 task = new MeetDetailsActivity$17$1$2(this);
      handler.post(task);
   }

   @Override
   public void onPlayStop() {
      Handler handler = new Handler(this.parent.host.getMainLooper());
      MeetDetailsActivity$17$1$1 task = new MeetDetailsActivity$17$1$1(this);
      handler.post(task);
   }

   @Override
   public void onPlaying(float progress) {}
}
