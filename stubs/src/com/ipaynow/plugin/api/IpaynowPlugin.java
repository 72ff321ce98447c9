// Stand-in for IpaynowPlugin of the ipaynow payment plugin (com.ipaynow.plugin), which has no
// served artifact. Here billing always answers unpaid: pay() charges nothing and hands the calling
// activity the plugin's result, respCode "02" (cancelled by the user), through its
// onActivityResult on the main looper, as the real plugin's screen would when closed.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IpaynowPlugin {

    private static final String TAG = "IpaynowPlugin";
    /** Request code of the result, as if the plugin's screen had been started for a result. */
    public static final int REQUEST_CODE = 0x1a2b;
    /** respCode for a payment the user cancelled. */
    public static final String RESP_CODE_CANCELLED = "02";

    private IpaynowPlugin() {
    }

    /** Pays nothing; an Activity context gets the cancelled result, any other context nothing. */
    public static void pay(Context context, String preSignStr) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("respCode", RESP_CODE_CANCELLED);
                data.putExtra("errorCode", "");
                data.putExtra("respMsg", "用户取消支付");
                deliver(activity, data);
            }
        });
    }

    /** Calls the activity's onActivityResult (protected in Activity, hence reflection). */
    private static void deliver(Activity activity, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot deliver the payment result", e);
        }
    }
}
