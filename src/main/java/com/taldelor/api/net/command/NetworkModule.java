/*
 * Static holders assigned from outside; setContext stores the application context, so a null
 * argument throws NullPointerException.
 */
package com.taldelor.api.net.command;

import android.content.Context;

import com.taldelor.api.absl.AbsHandler;

/**
 * 网络模块：网络线程的 handler（点对点信令在此线程交给通话模块）和应用的 Context
 */
public class NetworkModule {
    public static AbsHandler netHandler;
    public static Context appContext;

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }
}
