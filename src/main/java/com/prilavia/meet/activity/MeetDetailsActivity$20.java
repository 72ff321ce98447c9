/*
 * Callback for the meet details request: a usable result fills the host and reveals its content,
 * while every other outcome shows a message and closes the screen.
 */
package com.prilavia.meet.activity;

import android.view.View;

import com.prilavia.meet.model.MeetDetail;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$20 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$20(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.dismissLoading();
      CommonUtil.showToast(null, "获取详情失败");
      this.host.finish();
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      // A reply that arrives after the screen has started finishing is ignored entirely.
      if(!this.host.isFinishing()) {
         CommonUtil.dismissLoading();
         if(response != null && response.code == 0 && response.result != null) {
            MeetDetail detail = (MeetDetail)response.result;
            if(detail != null) {
               // The same object is stored as both meetDetail and originalDetail.
               this.host.meetDetail = detail;
               this.host.originalDetail = detail;
               // The detail is stored before these calls run, and then the content layout replaces
               // the loading view.
               this.host.refreshDetailView();
               this.host.loadComments();
               this.host.setupActionButtons();
               this.host.contentLayout.setVisibility(View.VISIBLE);
               this.host.loadingView.setVisibility(View.GONE);
               this.host.loadMeetExtras();
               return;
            }

            CommonUtil.showToast(null, "获取详情失败");
            this.host.finish();
            return;
         }

         // A response with a nonzero code or no result shows the server message, and a null
         // response shows the generic failure text.
         if(response != null) {
            CommonUtil.showToast(null, response.message);
         } else {
            CommonUtil.showToast(null, "获取详情失败");
         }

         this.host.finish();
      }

   }
}
