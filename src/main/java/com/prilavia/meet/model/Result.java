package com.prilavia.meet.model;

import java.io.Serializable;

/**
 *数据返回的基类
 */
public class Result implements Serializable {
}
