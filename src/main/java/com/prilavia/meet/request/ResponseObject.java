/*
 * Reply whose result is one Result subtype, for single-object requests.
 */
package com.prilavia.meet.request;

import com.prilavia.meet.model.Result;

public class ResponseObject<T extends Result> extends ResponseBase {

	public T result;

}
