/*
 * Serializable Result subclass with a RenRen user's numeric id, name, sex, birthday and home town.
 */
package com.prilavia.meet.third.model;

import com.prilavia.meet.model.Result;

import java.io.Serializable;

public class RenRenUser extends Result implements Serializable{
	private static final long serialVersionUID = 1L;
	public long id;
	public String name;
	public String sex;
	public String birthday;
	public String homeTown;
	
}
