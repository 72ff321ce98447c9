package com.taldelor.api.absl;

import android.content.Context;

/**
 * 平台无关的应用上下文；Android 上包装应用的 Context，其他平台为 null
 */
public abstract class AbsContext {
    public abstract Context getContext();
}
