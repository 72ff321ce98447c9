/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECError is the result code carried by SDK callbacks; 200 means success. The negative codes
 * are this stand-in's own.
 */
package com.yuntongxun.ecsdk;

public class ECError {

	public static final int SUCCESS = 200;
	/** Stand-in: login before ECDevice.initial finished. */
	public static final int NOT_INITIALIZED = -1;
	/** Stand-in: ECInitParams.validate() failed. */
	public static final int INVALID_PARAMS = -2;
	/** Stand-in: the call needs a logged-in user. */
	public static final int NOT_LOGGED_IN = -3;
	/** Stand-in: a file could not be read or written. */
	public static final int FILE_ERROR = -4;
	/** Stand-in: the IM relay could not be reached. */
	public static final int NETWORK_ERROR = -5;

	public int errorCode;
	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public ECError(int errorCode) {
		this(errorCode, null);
	}

	@Override
	public String toString() {
		return "ECError[" + errorCode + (errorMsg == null ? "" : ", " + errorMsg) + "]";
	}
}
