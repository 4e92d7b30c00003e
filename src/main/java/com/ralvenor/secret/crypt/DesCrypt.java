/*
 * Fixes the transformation to plain "DES", leaving mode and padding to the provider's defaults.
 */
package com.ralvenor.secret.crypt;

import javax.crypto.SecretKey;

/**
 * DES加密解密，使用系统缺省的JCE实现
 */
public class DesCrypt extends AbstractCrypt {
    /**
     * @param deskey javax.crypto.SecretKey DES密钥
     */
    public DesCrypt(SecretKey deskey) {
        super("DES", deskey, null);
    }
}
