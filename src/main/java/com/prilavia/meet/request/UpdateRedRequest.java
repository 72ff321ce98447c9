/*
 * Defines the call to the note updatered path: the constructor puts type into the inherited params
 * map, getUrl appends the path to getCommonUrl(), and getType gives Gson the
 * ResponseObject<Result> type for reading the reply.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UpdateRedRequest extends Request
{
    public UpdateRedRequest(Activity mContext, String type)
    {
        super(mContext);
        params.put("type", type);
    }

    public String getUrl()
    {
        return getCommonUrl() + "/note/updatered";
    }

    public Type getType()
    {
        return new TypeToken<ResponseObject<Result>>()
        {}.getType();
    }

}
