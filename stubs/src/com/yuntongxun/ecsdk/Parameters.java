/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * Parameters describes one voice-change job for ECChatManager.changeVoice: input and output
 * files, pitch (semitones) and tempo (factor).
 */
package com.yuntongxun.ecsdk;

public class Parameters {

	public String inFileName;
	public String outFileName;
	public float pitch;
	public float tempo = 1f;
}
