package com.prilavia.meet.activity;

import android.view.View;

import unnamed.akt;

class DynamicBigPicActivity$ImageBig$1 implements akt {

   final DynamicBigPicActivity$ImageBig imageBig;

   DynamicBigPicActivity$ImageBig$1(DynamicBigPicActivity$ImageBig imageBig) {
      this.imageBig = imageBig;
   }

   @Override
   public void a(View view, float x, float y) {
      this.imageBig.activity.finish();
   }
}
