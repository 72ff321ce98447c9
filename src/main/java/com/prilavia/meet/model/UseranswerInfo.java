/*
 * User answer data that holds a list of session strings and nothing else.
 */
package com.prilavia.meet.model;

import java.util.ArrayList;

/**
 * 用户回答model
 */
public class UseranswerInfo extends Result {

	public ArrayList<String> session_list;

}
