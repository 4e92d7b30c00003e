/*
 * Encrypts and decrypts with a symmetric key through a JCE Cipher, where the algorithm string is
 * the full Cipher transformation and a null provider picks the platform default. A new Cipher is
 * created and initialised on every call, so no cipher state is kept between calls; any failure is
 * wrapped in SecretException with code S01 for encryption and S02 for decryption.
 */
package com.ralvenor.secret.crypt;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Crypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * 对称密钥加密解密，算法即Cipher的transformation
 */
public abstract class AbstractCrypt implements Crypt {
    private String algorithm;
    private SecretKey key;
    private String provider;

    /**
     * @param algorithm java.lang.String 算法
     * @param key javax.crypto.SecretKey 密钥
     * @param provider java.lang.String JCE实现提供者，null为系统缺省
     */
    protected AbstractCrypt(String algorithm, SecretKey key, String provider) {
        this.algorithm = algorithm;
        this.key = key;
        this.provider = provider;
    }

    public void setSecretKey(SecretKey key) {
        this.key = key;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public byte[] encrypt(byte[] source) throws SecretException {
        try {
            return doFinal(Cipher.ENCRYPT_MODE, source);
        } catch (Exception e) {
            throw new SecretException("S01", "ENCRYPT FAIL", e);
        }
    }

    public byte[] decrypt(byte[] source) throws SecretException {
        try {
            return doFinal(Cipher.DECRYPT_MODE, source);
        } catch (Exception e) {
            throw new SecretException("S02", "DECRYPT FAIL", e);
        }
    }

    private byte[] doFinal(int mode, byte[] source) throws Exception {
        // With a null provider, the first installed provider that supports the transformation is
        // used.
        Cipher cipher = provider == null ? Cipher.getInstance(algorithm)
                : Cipher.getInstance(algorithm, provider);
        cipher.init(mode, key);
        return cipher.doFinal(source);
    }
}
