package com.taldelor.api.bean;

import java.io.Serializable;

/**
 * 消息可以发给的对象：用户或群组
 */
public interface TaldelorTargetable extends Serializable {
}
