/*
 * Result payload carrying a list of Contact entries and a list of ContactGroup entries.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

import java.util.List;

public class ContactEntity extends Result{

	private static final long serialVersionUID = -4869094321128244570L;
	
	public List<Contact> contacts;
	
	public List<ContactGroup> group;
}
