package com.prilavia.meet.common;

/**
 * 返回结果码
 * 
 */
public class RequestCode
{
	// 拍摄照片
	public static final int REQUEST_CAMERA = 10000;

	// 选择图片
	public static final int REQUEST_PHOTO = 10001;

	// 裁剪图片
	public static final int REQUEST_CROP = 10002;

}
