/*
 * Drives the secret factories through files written under target/licence and through log records
 * captured by LogRecords. Every licence written here is one that LicInfo refuses, so the file
 * factories load no keys, and the tests check their empty state and the messages logged during
 * init. A small in-memory factory, Keys, fills the crypt and digest maps directly. It shows how
 * joinSecretFactory completes RSA keys that share an id and how a later add replaces an entry.
 */
package com.ralvenor.secret.factory;

import static org.junit.Assert.*;

import com.ralvenor.LogRecords;
import com.ralvenor.common.impl.IDImpl;
import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.crypt.RSACrypt;
import com.ralvenor.secret.crypt.ThreeDesCrypt;
import com.ralvenor.secret.factory.impl.JoinFileFactoryImpl;
import com.ralvenor.secret.factory.impl.LicInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Every licence here is one that LicInfo refuses: the factory is shown behind the licence check.
 */
public class SecretFactoryTest {
	/**
	 * This captures log records so that tests can look up messages; detach closes it after each
	 * test.
	 */
	private final LogRecords records = new LogRecords("ROOT");

	@After
	public void detach() {
		records.close();
	}

	private static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream zip = new DeflaterOutputStream(out);
		zip.write(data);
		zip.close();
		return out.toByteArray();
	}

	/** Licence content: the version text at its start and its length at byte 255. */
	private static byte[] licence(String version, int length) {
		// The array must be longer than 255 bytes, or the length byte at index 255 is out of
		// bounds.
		byte[] content = new byte[length];
		System.arraycopy(version.getBytes(), 0, content, 0, version.length());
		content[255] = (byte) version.length();
		return content;
	}

	private static String write(String path, byte[] data) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		// The returned path is the form that appears in the factory's init log messages.
		return file.getPath();
	}

	private static void assertRefused(LicInfo licence) {
		try {
			licence.readTriDesKey("AAAA", null);
			fail();
		} catch (SecretException e) {
			// Each refusal, whatever its cause, surfaces as the same S07 message; the log record
			// tells the causes apart.
			assertEquals("S07 : invalid licence..", e.getMessage());
		}
	}

	@Test
	public void defaultFactoryBehindARefusedLicence() throws Exception {
		// Version 0.9.9 is refused, so the key file beside it is reported invalid with the S07
		// refusal attached.
		write("target/licence/one/a.lic", zip(licence("0.9.9", 3096)));
		write("target/licence/one/a.key", zip("type=pair\nid=x\nTriDesKey=AAAA\n".getBytes()));

		SecretFactory factory = SecretFactory.getFactory();
		assertTrue(factory instanceof JoinFileFactoryImpl);
		assertFalse(factory.cryptKeys().hasNext());
		assertFalse(factory.digestKeys().hasNext());
		assertNull(factory.getCrypt(new IDImpl("x")));
		assertFalse(factory.containsDigestKeys(new IDImpl("x")));

		Throwable refusal = records.find("Invalid Key File [a.key]").getThrown();
		assertEquals("S07 : invalid licence..", refusal.getMessage());
	}

	@Test
	public void licencesInNestedFoldersAreJoined() throws Exception {
		String first = write("target/licence/nested/b.lic", zip(licence("0.9.9", 3096)));
		String second = write("target/licence/nested/sub/c.lic", zip(licence("0.9.9", 3096)));

		SecretFactory factory = SecretFactory.getFactory("nested");
		assertNotNull(records.find("secret [" + first + "] init..."));
		assertNotNull(records.find("secret [" + second + "] init..."));
		// Joining null still returns a factory.
		assertNotNull(factory.joinSecretFactory(null));
		assertFalse(factory.cryptKeys().hasNext());
	}

	@Test
	public void bareLicenceFileName() {
		JoinFileFactoryImpl factory = new JoinFileFactoryImpl();
		// A name with no folder part and no file behind it leads to an empty factory rather than
		// an exception.
		factory.init("missing.lic");
		assertNull(factory.getCrypt(new IDImpl("x")));
	}

	/** Keys added as a FileFactoryImpl adds them from its key files. */
	private static class Keys extends AbstractSecretFactory<IDImpl> {
		/**
		 * No file is read; keys come only through add.
		 */
		public void init(String file) {
		}

		Keys add(String id, RSACrypt crypt, boolean digest) {
			if (digest) {
				addDigest(new IDImpl(id), crypt);
			} else {
				addCrypt(new IDImpl(id), crypt);
			}
			return this;
		}
	}

	@Test
	public void joinedFactoriesCompleteRsaKeysById() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Keys publicKeys = new Keys().add("k", new RSACrypt(null, null, pair.getPublic()), false)
				.add("k", new RSACrypt(null, null, pair.getPublic()), true);
		Keys privateKeys = new Keys().add("k", new RSACrypt(null, pair.getPrivate(), null), false)
				.add("k", new RSACrypt("SunRsaSign", pair.getPrivate(), null), true);
		// The crypt entry is completed with the private key. The digest entries keep only the
		// public key because their providers differ (SunRsaSign against null), and this is logged.
		publicKeys.joinSecretFactory(privateKeys);

		RSACrypt crypt = (RSACrypt) publicKeys.getCrypt(new IDImpl("k"));
		assertSame(pair.getPrivate(), crypt.getPrivateKey());
		assertArrayEquals("m".getBytes(), crypt.decrypt(crypt.encrypt("m".getBytes())));
		assertNull(((RSACrypt) publicKeys.getDigest(new IDImpl("k"))).getPrivateKey());
		assertNotNull(records.find("Provider different,update fail@k"));

		// Adding under an existing id replaces the entry and logs the replacement.
		publicKeys.addCrypt(new IDImpl("k"), new ThreeDesCrypt());
		assertTrue(publicKeys.getCrypt(new IDImpl("k")) instanceof ThreeDesCrypt);
		assertNotNull(records.find("replace Crypt@k"));
	}

	@Test
	public void unknownFactoryIsNull() {
		assertNull(SecretFactory.getFactory("nope"));
		assertNotNull(records.find("SecretFactory[nope] not found!"));
	}

	@Test
	public void licInfoRefusals() throws Exception {
		assertRefused(new LicInfo("target/licence/missing.lic"));
		assertNotNull(records.find("licence not found!"));

		// An unzipped file fails to inflate, 0.9.9 is below the API version 1.0.0, and 1000 bytes
		// is refused even at the right version.
		assertRefused(new LicInfo(write("target/licence/bad/plain.lic", licence("1.0.0", 3096))));
		assertNotNull(records.find("S07 : UNZIP FAIL"));

		assertRefused(new LicInfo(write("target/licence/bad/old.lic", zip(licence("0.9.9", 3096)))));
		assertNotNull(records.find("licence version=[0.9.9];api version=[1.0.0]"));

		assertRefused(new LicInfo(write("target/licence/bad/short.lic", zip(licence("1.0.0", 1000)))));
		assertNotNull(records.find("invalid licence"));
	}
}
