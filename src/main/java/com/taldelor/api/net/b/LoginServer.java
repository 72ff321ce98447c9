/*
 * Mutable static settings: port defaults to 80 and ip to null.
 */
package com.taldelor.api.net.b;

/**
 * 登录服务器的地址和端口（Taldelor.setLoginIP/setLoginPort），系统属性 meet.api 未设置时使用
 */
public class LoginServer {
    public static String ip;
    public static int port = 80;
}
