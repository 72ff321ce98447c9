/*
 * Defines the user getUserInfo call, whose reply Gson reads as ResponseObject<UserInfo>; both
 * constructors put userId into the inherited params map.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserGetUserInfoRequest extends Request
{
    public UserGetUserInfoRequest(Activity mContext, String userId)
    {
        super(mContext);
        params.put("userId", userId);
    }

    /**
     * Adds a talk parameter beside userId; the one-argument constructor leaves talk out of params
     * entirely, not set to null.
     */
    public UserGetUserInfoRequest(Activity mContext, String userId, String talk)
    {
        super(mContext);
        params.put("userId", userId);
        params.put("talk", talk);
    }

    public String getUrl()
    {
        return getCommonUrl() + "/user/getUserInfo";
    }

    public Type getType()
    {
        return new TypeToken<ResponseObject<UserInfo>>()
        {}.getType();
    }

}
