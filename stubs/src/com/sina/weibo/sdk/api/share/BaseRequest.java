// Stand-in for the Sina Weibo request base: a transaction id.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
