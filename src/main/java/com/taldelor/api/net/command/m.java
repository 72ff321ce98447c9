package com.taldelor.api.net.command;

import android.content.Context;

import com.taldelor.api.absl.AbsHandler;

/**
 * 网络模块：网络线程的 handler（点对点信令在此线程交给通话模块）和应用的 Context
 */
public class m {
    public static AbsHandler a;
    public static Context b;

    public static void a(Context context) {
        b = context.getApplicationContext();
    }
}
