/*
 * Adds one authority string field to the network Result base class.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

public class AuthorityEntity extends Result{
	private static final long serialVersionUID = 1L;
	
	public String authority;
}
