// Stand-in for the old WeChat SDK response base: the error code its handlers read.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
