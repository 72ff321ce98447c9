/*
 * Defines the note useranswer call: the constructor stores imuserId in the inherited params map,
 * getUrl appends the path to getCommonUrl(), and getType names ResponseObject<Result> for Gson.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UseranswerRequest extends Request
{
    public UseranswerRequest(Activity mContext, String imuserId)
    {
        super(mContext);
        params.put("imuserId", imuserId);
    }

    public String getUrl()
    {
        return getCommonUrl() + "/note/useranswer";
    }

    public Type getType()
    {
        return new TypeToken<ResponseObject<Result>>()
        {}.getType();
    }

}
