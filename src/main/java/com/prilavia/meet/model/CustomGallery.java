/*
 * Serializable item with an isSeleted flag starting false and two sdcard path strings.
 */
package com.prilavia.meet.model;

import java.io.Serializable;

public class CustomGallery implements Serializable{
	public boolean isSeleted = false;
	public String sdcardPath;

	public String sdcardPath2;
}
