/*
 * Time purchase options plus an alert message; Prodct is an inner, non-static class, so each
 * instance keeps a reference to its enclosing BuyTimeinfo.
 */
package com.prilavia.meet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购买时间model
 */
public class BuyTimeinfo extends Result {

	public List<Prodct> prodcts;
	public String alertmsg;

	public class Prodct implements Serializable {
		public String timelen;// 时长
		public String mrmb;// 人民币价格
		public String timeintro;// 时间描述
	}

}
