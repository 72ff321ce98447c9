/*
 * Result with a city_code, a features_url string and a list of CommonInfo entries.
 */
package com.prilavia.meet.model;

import java.util.List;

public class CommonFeature extends Result{
	
	private static final long serialVersionUID = 1L;
	public int city_code;
	public String features_url;
	public List<CommonInfo> common_features;
}
