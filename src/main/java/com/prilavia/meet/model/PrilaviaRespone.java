package com.prilavia.meet.model;

import unnamed.mb;

public class PrilaviaRespone<T extends Result> {
	/**
	 * Status code of the response; the returned value sits in ret.
	 */
	public int code;
	public mb ret;  //返回的值
}
