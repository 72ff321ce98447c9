/*
 * Defines the orders usergetcash call, whose reply Gson reads as ResponseObject<Result>.
 */
package com.prilavia.meet.request;

import android.app.Activity;

import com.prilavia.meet.model.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WithdrawDepositRequest extends Request
{
    /**
     * All four values are passed through as strings, unvalidated, under the keys profitPrice,
     * costsPrice, alpayID and alpayName, so any amount formatting must happen before this
     * constructor is called.
     */
    public WithdrawDepositRequest(Activity mContext, String profitPrice, String costsPrice, String alpayID, String alpayName)
    {
        super(mContext);
        params.put("profitPrice", profitPrice);
        params.put("costsPrice", costsPrice);
        params.put("alpayID", alpayID);
        params.put("alpayName", alpayName);
    }

    public String getUrl()
    {
        return getCommonUrl() + "/orders/usergetcash";
    }

    public Type getType()
    {
        return new TypeToken<ResponseObject<Result>>()
        {}.getType();
    }

}
