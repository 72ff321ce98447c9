/*
 * Callback for the add request: after clearing the loading dialog, code 0 shows a success toast
 * and refreshes the host's join state, and other replies show a failure toast.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$5 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$5(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.showToast(null, "添加失败");
      CommonUtil.dismissLoading();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      if(!this.host.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0) {
            CommonUtil.showToast(null, "添加成功");
            this.host.refreshJoinState();
         } else {
            // The server's message is preferred, and a null response falls back to the fixed
            // failure text.
            CommonUtil.showToast(null, response != null ? response.message : "添加失败");
         }
      }

   }
}
