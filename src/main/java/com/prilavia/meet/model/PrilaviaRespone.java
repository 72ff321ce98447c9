/*
 * Response envelope with an int code and a raw Gson JsonElement for later parsing.
 */
package com.prilavia.meet.model;

import com.google.gson.JsonElement;

public class PrilaviaRespone<T extends Result> {
	public int code;
	public JsonElement ret;  //返回的值
}
