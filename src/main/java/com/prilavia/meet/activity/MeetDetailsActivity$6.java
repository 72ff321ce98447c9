/*
 * Callback for the cancel request: code 0 refreshes the host's join state after a success toast,
 * and every failure path shows fixed text rather than the server message.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$6 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$6(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.showToast(null, "取消失败");
      CommonUtil.dismissLoading();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      // A reply that arrives while the screen is finishing is ignored, including the loading
      // dialog.
      if(!this.host.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0) {
            CommonUtil.showToast(null, "取消成功");
            this.host.refreshJoinState();
         } else {
            CommonUtil.showToast(null, "取消失败");
         }
      }

   }
}
