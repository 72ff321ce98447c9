/*
 * Updates the collect label and icon whenever the pager settles on a new page, reading that
 * photo's lauded flag; scroll events are ignored.
 */
package com.prilavia.meet.activity;

import android.support.v4.view.ViewPager;

import com.prilavia.meet.R;

class DynamicBigPicActivity$3 implements ViewPager.OnPageChangeListener {

   final DynamicBigPicActivity activity;

   DynamicBigPicActivity$3(DynamicBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // Only 1 counts as collected; 0 or any other value shows the 收藏 text and like_icon_n.
      if(this.activity.photos.get(position).lauded == 1) {
         this.activity.collectText.setText("取消收藏");
         this.activity.collectIcon.setImageResource(R.drawable.like_icon_p);
      } else {
         this.activity.collectText.setText("收藏");
         this.activity.collectIcon.setImageResource(R.drawable.like_icon_n);
      }

   }
}
