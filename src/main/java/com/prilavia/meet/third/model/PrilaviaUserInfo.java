/*
 * Serializable Result subclass whose public fields carry a user profile: demographics, location,
 * verification flags, level and registration data.
 */
package com.prilavia.meet.third.model;

import com.prilavia.meet.model.Result;

import java.io.Serializable;

public class PrilaviaUserInfo extends Result implements Serializable{

	private static final long serialVersionUID = 1L;
	public int age;
	public int approved;
	public int city;
	public String education;
	public int gender;
	public int group_id;
	public int height;
	public int hongdou;
	public String income;
	public int income_key;
	public int isRealname;
	public float latitude;
	public float longitude;
	public int marriage;
	public String nickname;
	public int mobile_auth;
	/**
	 * Completeness percent, income and registration time are strings; income_key is an int kept
	 * beside income.
	 */
	public String profile_percent;
	public String reg_time;
	public String url;
	public String userLevel;
	
}
