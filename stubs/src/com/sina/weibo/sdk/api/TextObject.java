// Stand-in for the Sina Weibo text share part.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
