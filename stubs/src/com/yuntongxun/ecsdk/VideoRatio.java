/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * VideoRatio is the remote video size passed to ECVoIPCallManager.OnVoIPListener
 * .onVideoRatioChanged; the app only places voice calls, so it is never reported.
 */
package com.yuntongxun.ecsdk;

public class VideoRatio {

	private final int width;
	private final int height;

	public VideoRatio(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
