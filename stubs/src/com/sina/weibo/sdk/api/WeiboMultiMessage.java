// Stand-in for the Sina Weibo share message: a text part and an image part, held as given.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
