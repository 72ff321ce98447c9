// Stand-in for Utility of the Sina Weibo SDK (com.sina.weibo.sdk.utils), which has no served
// artifact. DoubanAuthActivity uses parseUrl(String) only: it reads the OAuth redirect's
// parameters (code, error, error_code) from the Bundle.
package com.sina.weibo.sdk.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Utility {

    private Utility() {
    }

    /**
     * The URL's query and fragment parameters (name=value pairs joined by '&'), URL-decoded as
     * UTF-8; a fragment value replaces a query value of the same name. Null gives an empty Bundle.
     */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        if (url == null) {
            return values;
        }
        String rest = url;
        String fragment = null;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash + 1);
            rest = rest.substring(0, hash);
        }
        int question = rest.indexOf('?');
        if (question >= 0) {
            decodeInto(rest.substring(question + 1), values);
        }
        if (fragment != null) {
            decodeInto(fragment, values);
        }
        return values;
    }

    private static void decodeInto(String query, Bundle values) {
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            values.putString(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
