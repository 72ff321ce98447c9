package com.prilavia.meet.model;

/**
 * Title: CheckUpdateInfo
 * <p/>
 * Description: 检测更新数据实体
 */
public class CheckUpdateInfo extends Result {

	public String version_name, url, text; //版本名称，版本下载地址，版本介绍
	/**
	 * Held as text rather than boolean, so check it by string comparison.
	 */
	public String force_upgrade;//是否强制更新

}
