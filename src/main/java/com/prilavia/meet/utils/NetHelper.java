/*
 * Stores an Apache HTTP CookieStore in PreManager as one string passed through DesUtils, and
 * rebuilds a store from it. saveCookies writes each cookie as domain, name and value joined by
 * commas, with cookies separated by semicolons; getCookieStore decrypts and splits that same
 * format, so the two must change together.
 */
package com.prilavia.meet.utils;

import android.content.Context;

import com.prilavia.meet.manager.PreManager;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class NetHelper
{
    /** 取得持久化的Cookies */
    public static CookieStore getCookieStore(Context mContext)
    {
        CookieStore cookieStore = null;
        String cookies_encrypt = PreManager.instance(mContext).getCookie();
        String cookies_decrypt = DesUtils.decrypt(cookies_encrypt);
        // Null or empty decrypted text returns null rather than an empty store, so callers must
        // handle null.
        if (cookies_decrypt != null && !"".equals(cookies_decrypt))
        {
            String[] cookies = cookies_decrypt.split(";");
            cookieStore = new BasicCookieStore();
            for (int i = 0; i < cookies.length; i++)
            {
                // An entry that does not split into exactly three parts is skipped: a value
                // containing a comma gives four parts and is dropped. Only domain, name and value
                // come back; path and expiry are not restored.
                String[] split = cookies[i].split(",");
                if (split.length == 3)
                {
                    String domain = split[0];
                    String name = split[1];
                    String value = split[2];
                    BasicClientCookie basicClientCookie = new BasicClientCookie(name, value);
                    basicClientCookie.setDomain(domain);
                    cookieStore.addCookie(basicClientCookie);
                }
            }
            return cookieStore;
        }
        return cookieStore;
    }

    /** 持久化Cookies */
    public static void saveCookies(Context mContext, CookieStore cookieStore)
    {
        StringBuilder builder = new StringBuilder();
        List<Cookie> cookies = cookieStore.getCookies();
        // With no cookies the method returns before writing, so any previously stored string is
        // kept.
        if (cookies == null || cookies.size() == 0)
            return;
        for (Cookie c : cookies)
        {
            builder.append(c.getDomain() + "," + c.getName() + "," + c.getValue() + ";");
        }
        String cookies_encrypt = null;
        // Drops the trailing semicolon: one cookie d,n,v; becomes d,n,v; the length check always
        // passes when at least one cookie was appended.
        if (builder.toString().length() > 1)
            cookies_encrypt = builder.substring(0, builder.toString().length() - 1);

        cookies_encrypt = DesUtils.encrypt(cookies_encrypt);
        PreManager.instance(mContext).setCookie(cookies_encrypt);
    }
}
