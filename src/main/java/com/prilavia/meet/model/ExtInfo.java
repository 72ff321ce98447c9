/*
 * Serializable holder for a single url, used as DynamicEntity.ext_info.
 */
package com.prilavia.meet.model;

import java.io.Serializable;

public class ExtInfo implements Serializable{

	private static final long serialVersionUID = 1L;
  public String url;
}
