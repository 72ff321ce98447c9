package unnamed;

/**
 * Where an account comes from or a share goes: the source sent to the server and kept in
 * UserBind.source. JIANJIAN is the app's own phone account.
 */
public enum ResumeStyle {
    QQ("qq"), RENREN("renren"), PRILAVIA("prilavia"), SINA_WEIBO("sina_weibo"), DOUBAN("douban"), WX("wx"),
    JIANJIAN("jianjian");

    private final String value;

    ResumeStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return value;
    }
}
