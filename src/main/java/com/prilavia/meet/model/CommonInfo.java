/*
 * Name and url pair for one entry of CommonFeature.common_features.
 */
package com.prilavia.meet.model;

public class CommonInfo {
	public String features_name;
	public String features_url;
}
