package com.taldelor.api.bean;

/**
 * 消息可以发给的对象：用户或群组
 */
public interface TaldelorTargetable {
}
