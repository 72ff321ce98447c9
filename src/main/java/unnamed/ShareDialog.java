package unnamed;

import android.content.Context;

/**
 * The share sheet of a post: each row answers its action code, 101 + its index (101 Tencent Weibo,
 * 102 WeChat moments, 103 WeChat friends, 104 Renren, 105 QQ zone, 106 Douban, 107 SMS, 108 copy
 * the link).
 */
public class ShareDialog {
    private static final String[] ITEMS = {"腾讯微博", "微信朋友圈", "微信好友", "人人网", "QQ空间", "豆瓣", "短信", "复制链接"};

    public static void show(Context context, final ShareActionListener listener) {
        ActionDialog.show(context, ITEMS, new ActionListener() {
            @Override
            public void actionChanged(int index) {
                listener.actionChanged(101 + index);
            }
        });
    }
}
