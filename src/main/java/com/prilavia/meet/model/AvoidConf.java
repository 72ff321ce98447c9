/*
 * Groups an AvoidAge configuration with a map from integer keys to reply option text.
 */
package com.prilavia.meet.model;

import java.util.Map;

public class AvoidConf {
	public AvoidAge age;//年龄
	public Map<Integer, String> reply;//回复选项
}
