/*
 * Copies settings from an Android Bundle or Java Properties into one string map when built. Reads
 * and writes afterwards are synchronized on the instance.
 */
package com.taldelor.api.absl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK 配置：从 Android 的 Bundle 或 Java 的 Properties 读入的字符串键值
 */
public class AbsBundle {
    private final Map<String, String> values = new HashMap<String, String>();

    public AbsBundle(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Values are turned into strings and null ones are skipped, so getString gives
                // null for them as it does for absent keys.
                if (value != null) values.put(key, String.valueOf(value));
            }
        }
    }

    public AbsBundle(Properties properties) {
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
        }
    }

    public synchronized String getString(String key) {
        return values.get(key);
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }
}
