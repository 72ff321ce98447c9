/*
 * Serializable Result with total and today int values, an id and a nested broadcast object.
 */
package com.prilavia.meet.model;

import java.io.Serializable;

/**
 * 积分实体
 *
 */
public class Integral extends Result implements Serializable{


	private static final long serialVersionUID = -2563508189215666826L;

	public int total;//当前总积分
    public int today;//当日累积积分
    public long id;

    /**
     * Distinct from the top-level BroadcastInfo class despite the shared name.
     */
    public class BroadcastInfo extends Result{
        public int total;
        public int remainder;
    }

    public BroadcastInfo broadcast;


}
