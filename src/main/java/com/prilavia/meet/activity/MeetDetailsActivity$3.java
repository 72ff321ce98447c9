/*
 * Callback for dissolving both the meet and its discussion group: after a zero response code it
 * marks the host dissolved, dissolves the IM group through ImGroupManager, and closes the screen.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.ImGroupManager;
import unnamed.CommonUtil;

class MeetDetailsActivity$3 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$3(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.showToast(null, "解散活动和讨论组失败");
      CommonUtil.dismissLoading();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      if(!this.host.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0) {
            CommonUtil.showToast(null, "解散活动和讨论组成功");
            this.host.dissolved = true;

            try {
               // The group id is read from originalDetail as a string; if it does not parse as a
               // long, the group step is skipped but the screen still closes.
               ImGroupManager.dissolveGroup(this.host.activity, Long.parseLong(MeetDetailsActivity.getOriginalDetail(this.host).groupId));
            } catch (NumberFormatException e) {
               ;
            }

            this.host.finish();
            return;
         }

         CommonUtil.showToast(null, "解散活动和讨论组失败");
      }

   }
}
