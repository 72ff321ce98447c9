/*
 * Reply whose result is a list of Result subtypes, for list requests.
 */
package com.prilavia.meet.request;

import com.prilavia.meet.model.Result;

import java.util.List;

public class ResponseList<T extends Result> extends ResponseBase{
	public List<T> result;
}
