package com.taldelor.api;

/**
 * 登录状态回调。namespace 为 appkey，username 为会话的用户名，code 为 0 表示成功。
 */
public interface TaldelorLoginListener {
    public void onLogin(String namespace, String username, int code);

    public void onLogout(String namespace, String username, int code);
}
