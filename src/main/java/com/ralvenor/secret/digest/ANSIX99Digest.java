/*
 * Computes a CBC-style MAC with single DES and an 8-byte key. The input is zero-padded to a
 * multiple of 8 bytes, and each block is XORed into a running value that starts at all zeros and
 * is then encrypted through DesCrypt. sign returns the first 8 bytes of the final value; verify
 * recomputes it and compares.
 */
package com.ralvenor.secret.digest;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Crypt;
import com.ralvenor.secret.Digest;
import com.ralvenor.secret.crypt.DesCrypt;
import com.ralvenor.secret.util.KeyUtil;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.ByteUtil;

public class ANSIX99Digest implements Digest {
    private byte[] key = null;

    public ANSIX99Digest(byte[] key) {
        this.key = key;
    }

    public ANSIX99Digest() {
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralvenor.secret.Digest#sign(byte[])
     */
    public byte[] sign(byte[] bytes) throws SecretException {
        if (key.length != 8)
            throw new SecretException("S03", "INVALID KEY LENGTH!");

        int i = 0;
        int k = 0;

        Crypt c = new DesCrypt(KeyUtil.readDesKey(key, null));

        byte[] bt = bytes;
        int len = bt.length;
        int other = len % 8;

        // A 10-byte input gets 6 zero bytes appended, giving 16 bytes and two blocks; the new
        // array's default zeros are the padding.
        if (other != 0) {
            byte[] tt = bt;

            bt = new byte[tt.length + (8 - other)];
            System.arraycopy(tt, 0, bt, 0, len);
        }

        byte[] mac = new byte[8];
        byte[] temp = new byte[8];

        // The bound runs one past the end so that the last block is folded in at i == bt.length.
        // An empty input never reaches a multiple of 8 above zero, so sign then returns eight zero
        // bytes.
        for (i = 0; i <= bt.length; i++) {
            if (i != 0 && (i % 8) == 0) {
                for (int j = 0; j < 8; j++)
                    mac[j] ^= temp[j];

                mac = c.encrypt(mac);
                temp = new byte[8];
                k = 0;
            }
            if (i != bt.length)
                temp[k] = bt[i];
            k++;
        }

        byte[] result = new byte[8];

        System.arraycopy(mac, 0, result, 0, 8);

        return result;
    }

    /*
     * (non-Javadoc)
     * 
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
