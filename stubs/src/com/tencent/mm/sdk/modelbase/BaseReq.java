// Stand-in for the old WeChat SDK request base: a transaction id.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
