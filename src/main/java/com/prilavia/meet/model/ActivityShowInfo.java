/*
 * Serializable activity display data: a price, message text and an integer type.
 */
package com.prilavia.meet.model;

public class ActivityShowInfo extends Result {

    private static final long serialVersionUID = 1L;

    public String Price;

    public String msgcontent;

    public int type; //类型
}
