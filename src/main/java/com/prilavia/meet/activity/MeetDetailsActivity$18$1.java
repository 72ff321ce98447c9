/*
 * Callback for the follow toggle request: both paths clear the loading dialog first, and a zero
 * response code flips the host's isAttention flag and redraws the details.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$18$1 implements HttpCallback {
   final MeetDetailsActivity$18 parent;


   MeetDetailsActivity$18$1(MeetDetailsActivity$18 parent) {
      this.parent = parent;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.dismissLoading();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      CommonUtil.dismissLoading();
      if(response.code == 0) {
         // The flag is read after the reply, so it still holds the state from before the request:
         // 1 becomes 0 with the unfollow message, and any other value becomes 1.
         if(this.parent.host.meetDetail.isAttention == 1) {
            CommonUtil.showToast(null, "取消关注成功");
            this.parent.host.meetDetail.isAttention = 0;
            this.parent.host.refreshDetailView();
         } else {
            CommonUtil.showToast(null, "关注成功");
            this.parent.host.meetDetail.isAttention = 1;
            this.parent.host.refreshDetailView();
         }
      } else {
         // A nonzero code leaves the flag unchanged and shows the server's message.
         CommonUtil.showToast(null, response.message);
      }

   }
}
