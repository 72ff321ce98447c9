/*
 * Posts a comment or a reply on a talk and reads back the created comment as one CommentsInfo.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.CommentsInfo;
import com.prilavia.meet.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TalkCommentRequest extends Request {

    /**
     * Sends talkId, content and replyId unchanged; replyId is put whatever its value, and nothing
     * depends on the isEmpty call below.
     */
    public TalkCommentRequest(Activity act,String talkId, String content, String replyId, boolean anonymous){
        super(act);
        params.put("talkId", talkId);
        params.put("content", content);
        params.put("replyId", replyId);
        Utils.isEmpty(replyId);
        // The boolean flag travels as the string "1" or "0", because every form value here is a
        // string.
        if (anonymous) {
			params.put("anonymous", "1");
		}else
			params.put("anonymous", "0");
    }
    
    /**
     * Same fields as the first constructor, plus commentId; the first constructor never sends that
     * key at all.
     */
    public TalkCommentRequest(Activity act,String talkId, String content, String replyId, boolean anonymous, String commentId){
        super(act);
        params.put("talkId", talkId);
        params.put("content", content);
        params.put("replyId", replyId);
        params.put("commentId", commentId);
        if (anonymous) {
			params.put("anonymous", "1");
		}else
			params.put("anonymous", "0");
    }

	@Override
	public String getUrl() {
		return getCommonUrl() + "/talk/comment";
	}

	@Override
	public Type getType() {
		return new TypeToken<ResponseObject<CommentsInfo>>(){}.getType();
	}

}
