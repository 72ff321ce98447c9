/*
 * Callback for the report request: it clears the loading dialog and shows a success toast only for
 * a non-null response with code 0, and a failure toast otherwise.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$4 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$4(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.showToast(null, "举报失败");
      CommonUtil.dismissLoading();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      // If the screen is already finishing, there is no toast and no dismissal.
      if(!this.host.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0) {
            CommonUtil.showToast(null, "举报成功");
         } else {
            CommonUtil.showToast(null, "举报失败");
         }
      }

   }
}
