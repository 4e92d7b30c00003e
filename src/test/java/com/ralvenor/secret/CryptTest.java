/*
 * Exercises the symmetric and RSA crypts and the key generator through round trips and the error
 * codes of SecretException. The shared helper assertCode runs one encrypt or decrypt that must
 * fail and checks the code it reports. Each test builds fresh keys with KeyGen, so only round
 * trips, lengths and codes are compared, never fixed ciphertexts.
 */
package com.ralvenor.secret;

import static org.junit.Assert.*;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.crypt.DesCrypt;
import com.ralvenor.secret.crypt.RSACrypt;
import com.ralvenor.secret.crypt.ThreeDesCrypt;
import com.ralvenor.secret.util.KeyGen;
import com.ralvenor.secret.util.KeyUtil;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

import org.junit.Test;

public class CryptTest {
	private static final byte[] TEXT = "message to keep secret".getBytes();

	/**
	 * fail() throws an AssertionError, which the SecretException catch does not take, so a call
	 * that succeeds still fails the test.
	 */
	private static void assertCode(String code, Crypt crypt, boolean encrypt, byte[] data) {
		try {
			if (encrypt) {
				crypt.encrypt(data);
			} else {
				crypt.decrypt(data);
			}
			fail();
		} catch (SecretException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void threeDesAndDesEncryptAndDecrypt() throws Exception {
		SecretKey key = KeyGen.gen3Des(null);
		ThreeDesCrypt crypt = new ThreeDesCrypt(key);
		byte[] secret = crypt.encrypt(TEXT);
		// This only checks that the plaintext word does not survive into the ciphertext; the round
		// trip below proves correctness.
		assertFalse(new String(secret).contains("secret"));

		ThreeDesCrypt fromBytes = new ThreeDesCrypt();
		fromBytes.setDeskey(key.getEncoded());
		assertArrayEquals(TEXT, fromBytes.decrypt(secret));
		// A fresh key replaces the one set from bytes, so the old ciphertext must now be refused
		// with S02, as must a 5-byte input.
		fromBytes.setSecretKey(KeyGen.gen3DesEncoded(null));
		assertCode("S02", fromBytes, false, secret);
		assertCode("S02", fromBytes, false, new byte[5]);

		DesCrypt des = new DesCrypt(KeyUtil.readDesKey(KeyGen.genDesEncoded(null), null));
		assertArrayEquals(TEXT, des.decrypt(des.encrypt(TEXT)));
		// A DES crypt built with no key reports S01 on encrypt.
		assertCode("S01", new DesCrypt(null), true, TEXT);
	}

	@Test
	public void rsaEncryptsWithPublicAndSignsWithPrivate() throws Exception {
		KeyPair pair = KeyGen.genRSA(null, 1024);
		assertEquals(1024, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
		RSACrypt publicOnly = new RSACrypt(null, null, pair.getPublic());
		RSACrypt privateOnly = new RSACrypt(null, pair.getPrivate(), null);

		assertArrayEquals(TEXT, privateOnly.decrypt(publicOnly.encrypt(TEXT)));
		// The public-only crypt cannot decrypt, so it refuses even its own ciphertext with S02.
		assertCode("S02", publicOnly, false, publicOnly.encrypt(TEXT));

		byte[] sign = privateOnly.sign(TEXT);
		assertTrue(publicOnly.verify(TEXT, sign));
		assertFalse(publicOnly.verify("message to keep secreT".getBytes(), sign));
		// Verifying with the private-only crypt returns false instead of throwing, while signing
		// with the public-only crypt throws S03.
		assertFalse(privateOnly.verify(TEXT, sign));
		try {
			publicOnly.sign(TEXT);
			fail();
		} catch (SecretException e) {
			assertEquals("S03", e.getErrorCode());
		}
	}

	@Test
	public void keyGenMakesKeysOfEachAlgorithm() throws Exception {
		assertEquals(8, KeyGen.genDesEncoded(null).length);
		assertEquals(24, KeyGen.gen3DesEncoded(null).length);
		assertEquals("AES", KeyGen.genAES(null).getAlgorithm());
		assertEquals(16, KeyGen.genAESEncoded(null).length);
		try {
			KeyGen.genSecretKey("NOPE", null);
			fail();
		} catch (SecretException e) {
			assertEquals("S11", e.getErrorCode());
		}
		try {
			KeyGen.genRSA("NOPE", 1024);
			fail();
		} catch (SecretException e) {
			assertEquals("S11", e.getErrorCode());
		}
	}
}
