/*
 * A selectable confide tag: its id, the tag text and a selection flag that starts false.
 */
package com.prilavia.meet.model;

public class ConfideTag extends Result {
	public String id;
	public String tag;
	public boolean isSelect;
}
