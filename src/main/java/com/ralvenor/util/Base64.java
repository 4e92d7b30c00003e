/*
 * Thin wrappers over the basic encoder and decoder of java.util.Base64; decode turns malformed
 * input into BaseException with code S07.
 */
package com.ralvenor.util;

import com.ralvenor.exception.BaseException;

/**
 * Base64编码和解码
 */
public class Base64 {

	private Base64() {
	}

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * @throws BaseException 内容不是Base64编码
	 */
	public static byte[] decode(char[] data) throws BaseException {
		try {
			return java.util.Base64.getDecoder().decode(new String(data));
		} catch (IllegalArgumentException e) {
			throw new BaseException("S07", "INVALID BASE64 DATA", e);
		}
	}
}
