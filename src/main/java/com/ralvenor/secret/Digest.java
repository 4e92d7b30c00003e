package com.ralvenor.secret;

import com.ralvenor.exception.SecretException;

/**
 * 
 *         加签验签
 */
public interface Digest {
	/**
	 * 数字签名
	 * 
	 * @param source 签名数据
	 * @return
	 * @throws SecretException
	 */
	public byte[] sign(byte[] source) throws SecretException;

	/**
	 * 验签
	 * 
	 * @param source 源数据
	 * @param signature 签名
	 * @return
	 */
	public boolean verify(byte[] source, byte[] signature);

}
