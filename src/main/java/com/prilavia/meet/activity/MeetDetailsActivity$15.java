/*
 * Click handler for the comment list that records the clicked comment's author as the reply target
 * on the host, then opens the reply input.
 */
package com.prilavia.meet.activity;

import android.view.View;
import android.widget.AdapterView;

import com.prilavia.meet.model.MeetCommentList;

class MeetDetailsActivity$15 implements AdapterView.OnItemClickListener {
   final MeetDetailsActivity host;

   MeetDetailsActivity$15(MeetDetailsActivity host) {
      this.host = host;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // the list has a header row, so comments start at position 1
      int index = position - 1;
      // Position 0 is the header and gives index -1, which is ignored; position 3 selects the
      // comment at index 2.
      if(index >= 0) {
         MeetCommentList comment = MeetDetailsActivity.getComments(this.host).get(index);
         this.host.replyUserId = comment.user_id;
         this.host.replyUsername = comment.username;
         this.host.showReplyInput();
      }

   }
}
