/*
 * Handles the result of the voice-code dialog opened by message 1005. A failure clears the sending
 * flag. A success resets the countdown to 60, clears the flag and opens FindPasswordAcitivity with
 * the typed phone number.
 */
package com.prilavia.meet.activity;

import unnamed.SendCodeCallback;

class ResiterDetailActivity$1$1 implements SendCodeCallback {
	final ResiterDetailActivity$1 handler;

	ResiterDetailActivity$1$1(ResiterDetailActivity$1 handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onCountdown(int toatalSeconds) {
	}

	@Override
	public void onFailure() {
		this.handler.activity.codeSending = false;
	}

	@Override
	public void onSuccess(String phone) {
		handler.activity.countdown = 60;
		this.handler.activity.codeSending = false;
		FindPasswordAcitivity.launch(this.handler.activity,
				this.handler.activity.phoneInput.getText().toString());
	}
}
