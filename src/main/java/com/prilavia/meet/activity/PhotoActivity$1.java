/*
 * Orders String keys in reverse natural order, so a TreeMap built with this comparator iterates
 * from the largest key down. compare casts both arguments to String.
 */
package com.prilavia.meet.activity;

import java.util.Comparator;

class PhotoActivity$1 implements Comparator {
	final PhotoActivity activity;

	PhotoActivity$1(PhotoActivity photoActivity) {
		activity = photoActivity;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		
		return compareDescending((String) arg0, (String) arg1);
	}
	
	public int compareDescending(String first, String second) {
		
		return second.compareTo(first);
	}
}
