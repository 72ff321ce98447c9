// Stand-in for the old WeChat SDK callback interface (implemented by third.wxapi.AppRegister).
// The stand-in SDK calls onResp with the sign-in answer an intent carries (IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
