// Stand-in for PushManager of the Getui push SDK (com.igexin.sdk), which has no served artifact.
// Here push does nothing: initialize() only keeps the application context.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager sInstance;

    private Context mContext;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /** Registers nothing and receives nothing. */
    public void initialize(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }
}
