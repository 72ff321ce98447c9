/*
 * Callback for the dissolve request: code 0 marks the host as dissolved and closes it, and other
 * replies clear the loading dialog and show the failure message.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$21 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$21(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.showToast(null, "解散失败");
      CommonUtil.dismissLoading();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      // A reply that arrives while the screen is finishing is ignored, including the loading
      // dialog.
      if(!this.host.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0) {
            CommonUtil.showToast(null, "解散成功");
            // dissolved is set before finish() so that it is already true while the screen closes.
            this.host.dissolved = true;
            this.host.finish();
            return;
         }

         CommonUtil.showToast(null, "解散失败");
      }

   }
}
