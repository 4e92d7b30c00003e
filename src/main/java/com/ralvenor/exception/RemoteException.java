/*
 * Error for connect, send and receive failures; it only passes an error code, message and optional
 * cause to BaseException.
 */
package com.ralvenor.exception;

/**
 * 远程连接、发送及接收的异常
 */
public class RemoteException extends BaseException {

	private static final long serialVersionUID = -7010531520487264512L;

	public RemoteException(String errCode, String msg) {
		super(errCode, msg);
	}

	public RemoteException(String errCode, String msg, Throwable cause) {
		super(errCode, msg, cause);
	}
}
