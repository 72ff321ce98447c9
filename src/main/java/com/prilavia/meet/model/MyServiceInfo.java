/*
 * Result grouping three purchase-state records, chance, broadcast and chanceBroadcast, whose
 * nested classes share identical status, endDate and payUrl fields but stay separate types.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

public class MyServiceInfo extends Result {
	public Chance chance;
	public Broadcast broadcast;
	public ChanceBroadcast chanceBroadcast;
	
	/**
	 * Inner classes are non-static, so each needs an enclosing MyServiceInfo instance.
	 */
	public class Chance extends Result {
		public int status;//购买状态 1为购买，0为开通
		public String endDate;//过期时间
		public String payUrl;
	}
	
	public class Broadcast extends Result {
		public int status;//购买状态 1为购买，0为开通
		public String endDate;//过期时间
		public String payUrl;
	}
	
	public class ChanceBroadcast extends Result {
		public int status;//购买状态 1为购买，0为开通
		public String endDate;//过期时间
		public String payUrl;
	}
}
