/*
 * Performs a one-time PKCS12 load. The static getPfx factories supply the source, and the private
 * constructor runs load, which fills the fields and sets validate before any caller can reach a
 * getter. The stream overload leaves closing the stream to the caller. The path overload closes
 * its own file stream whether loading succeeds or throws.
 */
package com.ralvenor.secret;

import com.ralvenor.exception.SecretException;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.StreamUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Holds the alias, certificate, key pair and hex serial from a PKCS12 store. A store that cannot be
 * read (wrong password, damaged data) makes getPfx throw SecretException "S07". Every getter throws
 * IllegalStateException unless loading succeeded.
 */
public class PfxCert{

	private transient String serialNumber;
	private transient String alias;
	private transient KeyPair keyPair;
	private transient X509Certificate cert;
	
	/**
	 * 初始化是否成功校验
	 */
	private boolean validate = false;
	
	private PfxCert(InputStream  is, String password,String provider) throws SecretException {
		load(is, password, provider);
	}
	
	public static PfxCert getPfx(InputStream is, String password,String provider) throws SecretException{
		return new PfxCert(is, password,provider);
	}
	
	public  static PfxCert getPfx(String file,String password,String provider) throws SecretException{
		FileInputStream is = null;
		try{
			is = new FileInputStream(file);
			return new PfxCert(is, password,provider);
		}catch(IOException ioe){
			throw new SecretException("S07", "READ KEY FILE FAIL!", ioe);
		}finally{
			StreamUtil.close(is);
		}
	}
	
	
	private void load(InputStream is, String keyPass,String provider) throws SecretException {
		try {
			// A null password becomes an empty char array; the same array unlocks both the store
			// and the private key, so a key protected by a different password fails with S07.
			char[] cKeyPass = (keyPass == null) ? new char[0]
					: keyPass.toCharArray();
			KeyStore ks;
			
			// null selects the default provider; a named provider that is not installed makes
			// getInstance throw, which is reported as S07.
			if(provider==null)
				ks = KeyStore.getInstance("PKCS12");
			else
				ks = KeyStore.getInstance("PKCS12",provider);
	
			ks.load(is, cKeyPass);
	
			// 获得keystore中的秘密密钥的别名
			Enumeration<String> aliases = ks.aliases();
			// Only the first alias in the enumeration is used; an empty store still counts as
			// loaded, so its getters return null.
			if (aliases.hasMoreElements()) {// 从别名中取出证书
				alias = aliases.nextElement();
				cert = (X509Certificate) ks.getCertificate(alias);
				// Upper-case hex, e.g. serial 255 gives "FF".
				serialNumber = cert.getSerialNumber().toString(16).toUpperCase();
				
				keyPair = new KeyPair(cert.getPublicKey(), (PrivateKey)ks.getKey(alias,cKeyPass));
			}
			validate = true;
		} catch (Exception e) {
			LogFactory.getLog().fatal(e);
			throw new SecretException("S07", "READ PFX FAIL", e);
		} catch (Throwable t) {
			LogFactory.getLog().fatal(t);
			throw new SecretException("S07", "READ PFX FAIL", t);
		}
	}
	
	public String getSerialNumber() {
		if (!validate) {
			throw new IllegalStateException("pfx invalid!");
		}
		return serialNumber;
	}
	
	public String getAlias() {
		if (!validate) {
			throw new IllegalStateException("pfx invalid!");
		}
		return alias;
	}

	public KeyPair getKeyPair() {
		if (!validate) {
			throw new IllegalStateException("pfx invalid!");
		}
		return keyPair;
	}
	
	public X509Certificate getCert() {
		if (!validate) {
			throw new IllegalStateException("pfx invalid!");
		}
		return cert;
	}
}
