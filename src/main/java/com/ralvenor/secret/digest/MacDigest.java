/*
 * Derives a MAC twice as long as the MD5Digest signature of the input by mixing each signature
 * byte with its neighbour. sign returns this value; verify recomputes and compares it, returning
 * false on any exception.
 */
package com.ralvenor.secret.digest;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Digest;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.ByteUtil;

public class MacDigest implements Digest {
    public MacDigest() {
    }

    public byte[] sign(byte[] bytes) throws SecretException {
        return genMac(bytes);
    }

    public boolean verify(byte[] bytes, byte[] mac) {
        try {
            return ByteUtil.isEqual(genMac(bytes), mac);
        } catch (Exception e) {
            LogFactory.getLog().fatal(e);
        }

        return false;
    }

    private static byte[] genMac(byte[] source) throws SecretException {
        Digest md5 = new MD5Digest();
        byte[] bytes = md5.sign(source);
        byte[] result = new byte[bytes.length * 2];

        // With signed bytes b0=3 and b1=5, positions 0 and 1 become 3+1*5=8 and 2*3-5=1. The final
        // byte pairs with byte 0 because it has no next byte.
        for (int i = 0; i < bytes.length; i++) {
            if (i == (bytes.length - 1)) {
                result[2 * i] = (byte) (bytes[i] + (i * bytes[0]) & 255);
                result[2 * i + 1] = (byte) (i * i * bytes[i] - bytes[0] & 255);
            } else {
                result[2 * i] = (byte) (bytes[i] + ((i + 1) * bytes[i + 1]) & 255);
                result[2 * i + 1] = (byte) ((2 * (i + 1)) * bytes[i] - bytes[i + 1] & 255);
            }
        }

        return result;
    }
}
