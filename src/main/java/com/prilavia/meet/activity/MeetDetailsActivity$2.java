/*
 * Callback for the comment list request: code 0 with a result replaces the host's comments with
 * the returned items and redraws the adapter, and a failure shows the network hint.
 */
package com.prilavia.meet.activity;

import com.prilavia.meet.R;
import com.prilavia.meet.model.net.ResList;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.HttpCallback;
import unnamed.CommonUtil;

class MeetDetailsActivity$2 implements HttpCallback {
   final MeetDetailsActivity host;

   MeetDetailsActivity$2(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onFailure(Throwable error, int code, String message) {
      CommonUtil.showToast(null, this.host.getString(R.string.hint_net_msg));
   }

   @Override
   public void onSuccess(Response<? extends Result> response) {
      // While the screen is finishing, only the server message is shown and the list is left
      // untouched.
      if(this.host.isFinishing()) {
         CommonUtil.showToast(null, response.message);
      } else if(response.code == 0 && response.result != null) {
         ResList list = (ResList)response.result;
         this.host.comments = list.items;
         this.host.commentAdapter.notifyDataSetChanged();
      }

   }
}
