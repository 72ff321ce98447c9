/*
 * ORMLite row for one image, tied to a post through the plain long feedId, so ORMLite neither
 * cascades nor refreshes that link; type separates local and server images.
 */
package com.prilavia.meet.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DynamicPicEntity")
public class DynamicPicEntity { 
	@DatabaseField(generatedId = true)
	public long id;// 主键id
	@DatabaseField
	public String picUrl;// 图片
	@DatabaseField
	public long feedId;// dynamicId
	@DatabaseField
	public int type;// 0 本地动态图片 1 服务器动态图片

}
