/*
 * Handles the reply to the collect request sent by toggleCollect. On success it flips the shown
 * photo's lauded flag and redraws the collect icon and text; otherwise it shows the server message
 * or a network toast.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;

class DynamicBigPicActivity$4 implements HttpCallback2 {

   final DynamicBigPicActivity activity;

   DynamicBigPicActivity$4(DynamicBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onStart(Object obj) {
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      // Skips all work, including hiding the loading indicator, once the activity is closing.
      if(!this.activity.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0) {
            // The photo is looked up by the pager's current item when the reply arrives; flipping
            // 0 to 1 matches the "1" that toggleCollect sent for an uncollected photo.
            if(this.activity.photos.get(this.activity.viewPager.getCurrentItem()).lauded == 0) {
               this.activity.photos.get(this.activity.viewPager.getCurrentItem()).lauded = 1;
            } else {
               this.activity.photos.get(this.activity.viewPager.getCurrentItem()).lauded = 0;
            }

            if(this.activity.photos.get(this.activity.viewPager.getCurrentItem()).lauded == 0) {
               this.activity.collectIcon.setImageResource(R.drawable.like_icon_n);
               this.activity.collectText.setText("收藏");
            } else {
               this.activity.collectIcon.setImageResource(R.drawable.like_icon_p);
               this.activity.collectText.setText("取消收藏");
            }
         } else if(response != null) {
            CommonUtil.showToast(null, response.message);
         }
      }

   }

   @Override
   public void onFailure(Throwable error, int errorNo, String message) {
      CommonUtil.showToast(null, "网络不通畅");
      CommonUtil.dismissLoading();
   }
}
