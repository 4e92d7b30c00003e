/*
 * Checks the ANSI X9.9 and X9.19 MAC digests against MACs rebuilt here with the platform DES
 * cipher, and checks the message and MAC digests against fixed values and round trips. hex turns
 * the constants into keys, des runs one DES operation, and x99 and x919 rebuild each MAC from
 * DATA. assertS03 shows how a digest holding an unusable key behaves.
 */
package com.ralvenor.secret;

import static org.junit.Assert.*;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.digest.ANSIX919Digest;
import com.ralvenor.secret.digest.ANSIX99Digest;
import com.ralvenor.secret.digest.MacDigest;
import com.ralvenor.secret.digest.MessageDigest;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DigestTest {
	private static final byte[] K1 = hex("0123456789ABCDEF");
	private static final byte[] K2 = hex("FEDCBA9876543210");
	private static final byte[] K3 = hex("89ABCDEF01234567");
	/** 28 bytes: the last block is zero padded */
	private static final byte[] DATA = "7654321 Now is the time for ".getBytes();

	private static byte[] hex(String hex) {
		// The "10" prefix gives a nonzero leading byte, so leading zero bytes survive and no sign
		// byte is added; that byte is then dropped. For "0123", 0x100123 gives the bytes 10 01 23,
		// which are returned as 01 23.
		byte[] bytes = new BigInteger("10" + hex, 16).toByteArray();
		return Arrays.copyOfRange(bytes, 1, bytes.length);
	}

	private static byte[] des(int mode, String transformation, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		SecretKeySpec spec = new SecretKeySpec(key, "DES");
		// CBC needs an IV, and an 8-byte zero IV matches the zero IV of X9.9.
		if (transformation.contains("CBC")) {
			cipher.init(mode, spec, new IvParameterSpec(new byte[8]));
		} else {
			cipher.init(mode, spec);
		}
		return cipher.doFinal(data);
	}

	/** ANSI X9.9: the last block of the DES CBC encryption, zero IV, zero padded */
	private static byte[] x99(byte[] key) throws Exception {
		// Copying DATA to 32 bytes zero pads its 28 bytes to four 8-byte blocks, and bytes 24 to
		// 32 are the fourth block's ciphertext.
		byte[] cbc = des(Cipher.ENCRYPT_MODE, "DES/CBC/NoPadding", key, Arrays.copyOf(DATA, 32));
		return Arrays.copyOfRange(cbc, 24, 32);
	}

	/** ANSI X9.19: the X9.9 MAC under K1, decrypted with K2 and encrypted with K3 (or K1) */
	private static byte[] x919(byte[] k3) throws Exception {
		byte[] mac = des(Cipher.DECRYPT_MODE, "DES/ECB/NoPadding", K2, x99(K1));
		return des(Cipher.ENCRYPT_MODE, "DES/ECB/NoPadding", k3, mac);
	}

	private static void assertS03(Digest digest) {
		try {
			digest.sign(DATA);
			fail();
		} catch (SecretException e) {
			assertEquals("S03", e.getErrorCode());
		}
		// With such a key, verify returns false rather than throwing.
		assertFalse(digest.verify(DATA, new byte[8]));
	}

	@Test
	public void ansiX99Mac() throws Exception {
		ANSIX99Digest digest = new ANSIX99Digest(K1);
		byte[] mac = digest.sign(DATA);
		assertArrayEquals(x99(K1), mac);
		assertTrue(digest.verify(DATA, mac));
		assertFalse(digest.verify("7654321 Now is the time for!".getBytes(), mac));
		assertS03(new ANSIX99Digest(new byte[16]));
	}

	@Test
	public void ansiX919Mac() throws Exception {
		// key16 is K1 then K2, so X9.19 reuses K1 as the third key; key24 appends K3.
		byte[] key16 = Arrays.copyOf(K1, 16);
		System.arraycopy(K2, 0, key16, 8, 8);
		byte[] key24 = Arrays.copyOf(key16, 24);
		System.arraycopy(K3, 0, key24, 16, 8);

		assertArrayEquals(x919(K1), new ANSIX919Digest(key16).sign(DATA));
		ANSIX919Digest digest = new ANSIX919Digest(key24);
		assertArrayEquals(x919(K3), digest.sign(DATA));
		assertTrue(digest.verify(DATA, x919(K3)));
		assertS03(new ANSIX919Digest(K1));
	}

	@Test
	public void messageDigestsSignAndVerify() throws Exception {
		byte[] abc = "abc".getBytes();
		assertArrayEquals(hex("900150983CD24FB0D6963F7D28E17F72"), new MessageDigest("MD5").sign(abc));
		MessageDigest sha1 = new MessageDigest("SHA-1", null);
		assertArrayEquals(hex("A9993E364706816ABA3E25717850C26C9CD0D89D"), sha1.sign(abc));
		assertTrue(sha1.verify(abc, sha1.sign(abc)));
		assertFalse(sha1.verify("abd".getBytes(), sha1.sign(abc)));
		// An unknown algorithm makes verify return false instead of throwing.
		assertFalse(new MessageDigest("NOPE").verify(abc, new byte[0]));

		MacDigest mac = new MacDigest();
		byte[] sign = mac.sign(abc);
		// The default MacDigest gives a 32-byte MAC.
		assertEquals(32, sign.length);
		assertTrue(mac.verify(abc, sign));
		assertFalse(mac.verify("abd".getBytes(), sign));
	}
}
