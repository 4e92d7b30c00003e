package com.ralvenor.secret;

import com.ralvenor.exception.SecretException;

/**
 * 
 *         加密解密
 */
public interface Crypt {
	/**
	 * 设置安全服务提供者
	 * 
	 * @param provider
	 */
	public void setProvider(String provider);

	/**
	 * 明文 加密
	 * 
	 * @param source
	 * @return
	 * @throws SecretException
	 */
	public byte[] encrypt(byte[] source) throws SecretException;

	/**
	 * 密文 解密
	 * 
	 * @param source
	 * @return
	 * @throws SecretException
	 */
	public byte[] decrypt(byte[] source) throws SecretException;
}
