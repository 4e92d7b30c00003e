/*
 * Error for encryption, decryption, signing and key-reading failures; it only passes an error
 * code, message and optional cause to BaseException.
 */
package com.ralvenor.exception;

/**
 * 加密、解密、签名及密钥读取的异常
 */
public class SecretException extends BaseException {

	private static final long serialVersionUID = 3150824731460931717L;

	public SecretException(String errCode, String msg) {
		super(errCode, msg);
	}

	public SecretException(String errCode, String msg, Throwable cause) {
		super(errCode, msg, cause);
	}
}
