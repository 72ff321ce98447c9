package com.taldelor.api.d;

import android.content.Context;

import com.taldelor.api.absl.AbsContext;

/**
 * 非 Android 平台（配置了 system）的 AbsContext：没有 Android 的 Context
 */
public class JavaContext extends AbsContext {
    @Override
    public Context getContext() {
        return null;
    }
}
