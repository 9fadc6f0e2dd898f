// Stand-in for the Tencent GDT ad SDK (not served): an ad error with its code and message.
package com.qq.e.comm.util;

public class AdError {
	private int errorCode;
	private String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
