/*
 * Server configuration; its one field starts with a built-in default address.
 */
package com.prilavia.meet.model;

/**
 * 配置信息的model
 */
public class ConfigInfo extends Result {

    public String qingtingfm_url = "http://m.ximalaya.com/zhubo/42199479"; //主播页面地址 默认为老数据
}
