/*
 * Plain age configuration holder; all six fields are ints with no validation, defaulting to zero.
 */
package com.prilavia.meet.model;

public class AvoidAge {
	public int max;//避免年龄显示最大值，前端判断小于max则显示，大于等于max则显示max+
	public int min;//当用户age_max小于此值则默认不屏蔽
	
	public int max_val;//避免年龄上限
	public int min_val;//避免年龄下限
	
	public int default_min_val;//默认值显示
	public int default_max_val;
	

}
