/*
 * One page of MeetInfo items with its currentPage and pageSize values.
 */
package com.prilavia.meet.model;

import java.util.List;

public class MeetList  extends Result{
	public int currentPage;
	public int pageSize;
	public List<MeetInfo> items;
	
}
