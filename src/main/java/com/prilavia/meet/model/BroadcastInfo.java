/*
 * Result payload with a gold_coin string and a list of ChatUser entries.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.chat.ChatUser;

import java.util.List;

public class BroadcastInfo extends Result{
	public String gold_coin;
	public List<ChatUser> user_list;
	
	
}
