package com.prilavia.meet.model;

/**
 * 购买时间标准model
 */
public class BuyTimeStandard extends Result {

    public String id; //购买时间id

    /**
     * rule_key holds the time and rule_value its price, both as text.
     */
    public String rule_key; //购买时间

    public String rule_value;//购买价格


}
