/*
 * Performs RSA with an optional private and public key: encrypt and verify use the public key,
 * while decrypt and sign use the private one. Each call builds a fresh Cipher or Signature from
 * the named provider, or from the platform default when provider is null. Keys and provider can
 * therefore be swapped through the setters between calls. Failures in encrypt, decrypt and sign
 * become SecretException with codes S01, S02 and S03, while verify logs the error and returns
 * false.
 */
package com.ralvenor.secret.crypt;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Crypt;
import com.ralvenor.secret.Digest;
import com.ralvenor.tools.log.LogFactory;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * RSA加密解密及签名验签：公钥加密、验签，私钥解密、签名
 */
public class RSACrypt implements Crypt, Digest {
    /**
     * Signatures hash with SHA-1 and are then RSA-signed; sign and verify must use the same
     * algorithm to agree.
     */
    private static final String SIGN_ALGORITHM = "SHA1withRSA";

    private String provider;
    private PrivateKey privateKey;
    private PublicKey publicKey;

    /**
     * @param provider java.lang.String JCE实现提供者，null为系统缺省
     * @param privateKey 私钥，可为null
     * @param publicKey 公钥，可为null
     */
    public RSACrypt(String provider, PrivateKey privateKey, PublicKey publicKey) {
        this.provider = provider;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public byte[] encrypt(byte[] source) throws SecretException {
        try {
            return doFinal(Cipher.ENCRYPT_MODE, publicKey, source);
        } catch (Exception e) {
            throw new SecretException("S01", "ENCRYPT FAIL", e);
        }
    }

    public byte[] decrypt(byte[] source) throws SecretException {
        try {
            return doFinal(Cipher.DECRYPT_MODE, privateKey, source);
        } catch (Exception e) {
            throw new SecretException("S02", "DECRYPT FAIL", e);
        }
    }

    private byte[] doFinal(int mode, Key key, byte[] source) throws Exception {
        // Plain "RSA" leaves mode and padding to the provider defaults, and the source must fit
        // into a single RSA block for the key size.
        Cipher cipher = provider == null ? Cipher.getInstance("RSA")
                : Cipher.getInstance("RSA", provider);
        cipher.init(mode, key);
        return cipher.doFinal(source);
    }

    public byte[] sign(byte[] source) throws SecretException {
        try {
            Signature signature = getSignature();
            signature.initSign(privateKey);
            signature.update(source);
            return signature.sign();
        } catch (Exception e) {
            throw new SecretException("S03", "BUILD SIGNATURE FAIL", e);
        }
    }

    public boolean verify(byte[] source, byte[] sign) {
        try {
            Signature signature = getSignature();
            signature.initVerify(publicKey);
            signature.update(source);
            // A signature that does not match returns false, and so does any exception, which is
            // logged as fatal; callers cannot tell the two cases apart.
            return signature.verify(sign);
        } catch (Exception e) {
            LogFactory.getLog().fatal(e);
            return false;
        }
    }

    private Signature getSignature() throws Exception {
        return provider == null ? Signature.getInstance(SIGN_ALGORITHM)
                : Signature.getInstance(SIGN_ALGORITHM, provider);
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
