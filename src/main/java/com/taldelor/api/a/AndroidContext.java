/*
 * Wraps the Context given at construction and returns it unchanged, so code typed against
 * AbsContext can reach Android.
 */
package com.taldelor.api.a;

import android.content.Context;

import com.taldelor.api.absl.AbsContext;

/**
 * Android 的 AbsContext：应用的 Context
 */
public class AndroidContext extends AbsContext {
    private final Context context;

    public AndroidContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
