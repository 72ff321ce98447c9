/*
 * Adds text, url and an isHidden int to the network Result base.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;

public class AdThread extends com.prilavia.meet.model.net.Result{
	
	

	public String text;

	
	public String url;
	
	
	
	public int isHidden;//是否隐藏
}
