// Stand-in for the Baidu map SDK initializer. The real one loads the native map engine; here there
// is nothing to load, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
