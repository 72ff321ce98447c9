/*
 * Plain public fields for a Sina user's name, gender and location.
 */
package com.prilavia.meet.third.model;

public class SinaUser {

	public String location;
	public String gender;
	public String name;
	
}
