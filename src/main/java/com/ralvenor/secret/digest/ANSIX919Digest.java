/*
 * Computes and checks a retail-style MAC with Bouncy Castle's ISO9797Alg3Mac over a single-DES
 * engine, keyed by a two- or three-part DES key held as raw bytes. The key comes from the
 * constructor or setKey and must be set before sign, which builds a fresh MAC object on every
 * call. verify recomputes the MAC and compares it byte for byte.
 */
package com.ralvenor.secret.digest;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Digest;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.ByteUtil;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.DESParameters;

public class ANSIX919Digest implements Digest {
    private byte[] key = null;

    public ANSIX919Digest(byte[] key) {
        this.key = key;
    }

    public ANSIX919Digest() {
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /* (non-Javadoc)
     * @see com.ralvenor.secret.Digest#sign(byte[])
     */
    public byte[] sign(byte[] bytes) throws SecretException {
        // Only 16- or 24-byte keys pass; a null key fails here with a NullPointerException rather
        // than a SecretException.
        if (key.length != 16 && key.length != 24)
            throw new SecretException("S03", "INVALID KEY LENGTH!");
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());

        mac.init(new DESParameters(key));
        mac.update(bytes, 0, bytes.length);

        byte[] result = new byte[mac.getMacSize()];

        mac.doFinal(result, 0);

        return result;
    }

    /* (non-Javadoc)
     * @see com.ralvenor.secret.Digest#verify(byte[], byte[])
     */
    public boolean verify(byte[] bytes, byte[] signedArray) {
        try {
            return ByteUtil.isEqual(sign(bytes), signedArray);
        } catch (SecretException e) {
            LogFactory.getLog().fatal(e);
            return false;
        }
    }
}
