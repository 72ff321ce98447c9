// Stand-in for the Tencent Weibo SDK result: a() tells whether the request failed.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
    private final boolean failed;

    public ModelResult(boolean failed) {
        this.failed = failed;
    }

    public boolean a() {
        return failed;
    }
}
