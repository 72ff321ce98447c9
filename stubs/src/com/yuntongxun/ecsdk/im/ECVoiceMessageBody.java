/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECVoiceMessageBody is the body of a VOICE message: the recording's file (local path, remote
 * URL) and its duration in seconds.
 */
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {

	private int duration;

	public ECVoiceMessageBody(File file, int duration) {
		if (file != null) {
			setLocalUrl(file.getAbsolutePath());
			setFileName(file.getName());
		}
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
