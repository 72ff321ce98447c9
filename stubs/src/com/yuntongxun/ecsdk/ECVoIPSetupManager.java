/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECVoIPSetupManager holds the call audio settings (singleton from
 * ECDevice.getECVoIPSetupManager). No audio is carried, so the loudspeaker and mute switches
 * are only kept and read back.
 */
package com.yuntongxun.ecsdk;

public class ECVoIPSetupManager {

	private static ECVoIPSetupManager instance;

	private volatile boolean loudSpeaker;
	private volatile boolean mute;

	static synchronized ECVoIPSetupManager getInstance() {
		if (instance == null) {
			instance = new ECVoIPSetupManager();
		}
		return instance;
	}

	private ECVoIPSetupManager() {
	}

	public void enableLoudSpeaker(boolean enable) {
		loudSpeaker = enable;
	}

	public boolean getLoudSpeakerStatus() {
		return loudSpeaker;
	}

	public void setMute(boolean on) {
		mute = on;
	}

	public boolean getMuteStatus() {
		return mute;
	}
}
