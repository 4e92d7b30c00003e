/*
 * Checked exception with an optional error code. The code-taking constructors prefix the message
 * with it, e.g. ("S05", "SEND DATA FAIL") gives "S05 : SEND DATA FAIL"; the other constructors
 * leave getErrorCode null.
 */
package com.ralvenor.exception;

/**
 * 基础的异常
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = -4251082858984384147L;

	private String errCode;

	public BaseException() {
		super();
	}

	public BaseException(String errCode,String msg) {
		super(errCode + " : " + msg);
		this.errCode = errCode;
	}
	
	public BaseException(String errCode,String msg, Throwable cause) {
		super(errCode + " : " + msg,cause);
		this.errCode = errCode;
	}
	
	public BaseException(Throwable cause) {
		super(cause);
	}
	
	public String getErrorCode() {
		return errCode;
	}
}
