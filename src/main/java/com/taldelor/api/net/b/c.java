package com.taldelor.api.net.b;

/**
 * 登录服务器的地址和端口（Taldelor.setLoginIP/setLoginPort），系统属性 meet.api 未设置时使用
 */
public class c {
    public static String a;
    public static int b_3 = 80;
}
