/*
 * Defines the wallet index call for one userId; the path is appended to getCommonUrl(), and
 * getType gives Gson ResponseObject<WalletInfo> so the reply arrives as wallet data.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.WalletInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WalletRequest extends Request
{
    public WalletRequest(Activity mContext, String userId)
    {
        super(mContext);
        params.put("userId", userId);
    }

    public String getUrl()
    {
        return getCommonUrl() + "/wallet/index";
    }

    public Type getType()
    {
        return new TypeToken<ResponseObject<WalletInfo>>()
        {}.getType();
    }

}
