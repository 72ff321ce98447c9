// Stand-in for the Tencent Weibo SDK request callback (its one method keeps its shipped name, a):
// it receives the request's result, a ModelResult.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void a(Object result);
}
