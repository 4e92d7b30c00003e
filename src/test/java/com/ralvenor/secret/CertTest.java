/*
 * Tests certificate and key reading: loading PfxCert from a file path and from a stream, and
 * reading X509Cert from a PEM file and from base64 text. It also checks certificate verification
 * at the current time and at a given date, and KeyUtil conversions of RSA, DES, AES and triple-DES
 * keys. Failure cases expect SecretException with code S07.
 */
package com.ralvenor.secret;

import static org.junit.Assert.*;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.crypt.RSACrypt;
import com.ralvenor.secret.util.KeyGen;
import com.ralvenor.secret.util.KeyUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;

import org.junit.Test;

public class CertTest {

	private static String path(String resource) throws Exception {
		// Turns the resource URL into a file path, because getPfx is called here with a path
		// string.
		return new File(CertTest.class.getResource(resource).toURI()).getPath();
	}

	private static PfxCert pfx(String resource) throws Exception {
		return PfxCert.getPfx(path(resource), "changeit", null);
	}

	@Test
	public void pfxCertFromFileAndStream() throws Exception {
		PfxCert pfx = pfx("/server.p12");
		assertEquals("server", pfx.getAlias());
		String serial = pfx.getSerialNumber();
		// The serial number must be upper-case hexadecimal equal to the certificate's BigInteger
		// serial.
		assertEquals(serial.toUpperCase(), serial);
		assertEquals(pfx.getCert().getSerialNumber(), new BigInteger(serial, 16));
		KeyPair pair = pfx.getKeyPair();
		// Signs with only the private half and verifies with only the public half, which proves
		// the two halves belong together.
		byte[] sign = new RSACrypt(null, pair.getPrivate(), null).sign(serial.getBytes());
		assertTrue(new RSACrypt(null, null, pair.getPublic()).verify(serial.getBytes(), sign));

		try {
			PfxCert.getPfx(CertTest.class.getResourceAsStream("/server.p12"), "wrong", null);
			fail();
		} catch (SecretException e) {
			assertEquals("S07 : READ PFX FAIL", e.getMessage());
		}
		try {
			PfxCert.getPfx("missing.p12", "changeit", null);
			fail();
		} catch (SecretException e) {
			assertEquals("S07", e.getErrorCode());
		}
	}

	@Test
	public void x509CertFromFileAndText() throws Exception {
		X509Certificate cert = pfx("/server.p12").getCert();
		String content = X509Cert.getX509Cert(cert).getCertContent();
		File file = File.createTempFile("cert", ".pem");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// Wraps the base64 content in PEM markers so that the file form can be read back.
		out.write(("-----BEGIN CERTIFICATE-----\n" + content + "\n-----END CERTIFICATE-----\n").getBytes());
		out.close();

		// Both the PEM file and the bare content must yield the same certificate as the keystore.
		assertArrayEquals(cert.getEncoded(), X509Cert.getX509Cert(file, null).getEncoded());
		X509Cert fromText = X509Cert.getX509Cert(content, null);
		assertEquals(cert.getSerialNumber(), fromText.getSerialNumber());
		assertEquals(cert.getPublicKey(), fromText.getPublicKey());
		assertEquals(cert, KeyUtil.getX509Certificate(new ByteArrayInputStream(cert.getEncoded()), null));
		try {
			KeyUtil.getX509Certificate("not a certificate", null);
			fail();
		} catch (SecretException e) {
			assertEquals("S07", e.getErrorCode());
		}
	}

	@Test
	public void verifyCertificateNowAndAtADate() throws Exception {
		X509Certificate cert = pfx("/server.p12").getCert();
		X509Certificate other = pfx("/other.p12").getCert();
		assertTrue(KeyUtil.verifyCertificate(cert, cert));
		// Putting the certificate from other.p12 in place of cert must make verification fail.
		assertFalse(KeyUtil.verifyCertificate(other, cert));
		// The certificate must be valid one second before notAfter and invalid one second after,
		// so the date argument drives the validity check.
		assertTrue(KeyUtil.verifyCertificate(cert, cert, new Date(cert.getNotAfter().getTime() - 1000)));
		assertFalse(KeyUtil.verifyCertificate(cert, cert, new Date(cert.getNotAfter().getTime() + 1000)));
	}

	@Test
	public void keyUtilReadsKeys() throws Exception {
		KeyPair pair = KeyGen.genRSA(null, 1024);
		PublicKey pub = pair.getPublic();
		assertEquals(pub, KeyUtil.readPublicKey(pub.getEncoded(), null));
		String base64 = new String(com.ralvenor.util.Base64.encode(pub.getEncoded()));
		assertEquals(pub, KeyUtil.readPublicKey(base64, null));
		RSAPublicKey rsaPub = (RSAPublicKey) pub;
		// The public key is rebuilt from its encoded bytes, from base64 text, and from modulus
		// plus exponent; each result must equal the original.
		assertEquals(pub, KeyUtil.readPublicKey(rsaPub.getModulus(), rsaPub.getPublicExponent(), null));

		RSAPrivateKey pri = (RSAPrivateKey) pair.getPrivate();
		assertEquals(pri, KeyUtil.readPrivateKey(pri.getEncoded(), null));
		assertEquals(pri, KeyUtil.readPrivateKey(new String(com.ralvenor.util.Base64.encode(pri.getEncoded())), null));
		// Only the exponent is compared, because a key built from these two values need not equal
		// the generated one.
		RSAPrivateKey fromSpec = (RSAPrivateKey) KeyUtil.readPrivateKey(pri.getModulus(), pri.getPrivateExponent(), null);
		assertEquals(pri.getPrivateExponent(), fromSpec.getPrivateExponent());

		try {
			KeyUtil.readPublicKey("@@ not base64 @@", null);
			fail();
		} catch (SecretException e) {
			assertEquals("S07", e.getErrorCode());
		}
		try {
			// Public key bytes passed as a private key must be rejected with S07.
			KeyUtil.readPrivateKey(pub.getEncoded(), null);
			fail();
		} catch (SecretException e) {
			assertEquals("S07", e.getErrorCode());
		}

		byte[] des = KeyGen.genDesEncoded(null);
		// Symmetric keys must round-trip to the same encoded bytes; triple DES is checked by its
		// algorithm name instead.
		assertArrayEquals(des, KeyUtil.readDesKey(des, null).getEncoded());
		byte[] aes = KeyGen.genAESEncoded(null);
		assertArrayEquals(aes, KeyUtil.readAESKey(aes).getEncoded());
		assertEquals("DESede", KeyUtil.readThreeDesKey(KeyGen.gen3DesEncoded(null), null).getAlgorithm());
	}
}
