/*
 * Defines the call to the note statu path, carrying one id parameter in the inherited params map
 * and naming ResponseObject<Result> as the Gson type of the reply.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UpdateSystemRequest extends Request
{
    public UpdateSystemRequest(Activity mContext, String id)
    {
        super(mContext);
        params.put("id", id);
    }

    public String getUrl()
    {
        return getCommonUrl() + "/note/statu";
    }

    /**
     * Among these request classes only this one overrides isList, answering true, even though
     * getType names a single Result wrapper.
     */
    public boolean isList()
    {
        return true;
    }

    public Type getType()
    {
        return new TypeToken<ResponseObject<Result>>()
        {}.getType();
    }

}
