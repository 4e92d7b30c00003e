/*
 * Fixes the digest algorithm name to "MD5" for the MessageDigest superclass.
 */
package com.ralvenor.secret.digest;

/**
 * MD5摘要，使用系统缺省的JCE实现
 */
public class MD5Digest extends MessageDigest {
    public MD5Digest() {
        super("MD5");
    }
}
