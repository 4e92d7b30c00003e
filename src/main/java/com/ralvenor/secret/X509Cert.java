/*
 * Wraps an X509Certificate so it can be passed anywhere a certificate is expected, and adds a
 * Base64 text form. Instances come only from the static getX509Cert factories: from an existing
 * certificate, from a file, or from certificate text parsed by KeyUtil. Every overridden method
 * forwards to the wrapped certificate through getCertificate, so a wrapper holding null fails any
 * call with IllegalStateException. The inherited equals and hashCode of
 * java.security.cert.Certificate compare getEncoded output, which this class forwards, so a
 * wrapper compares equal to the certificate it wraps.
 */
package com.ralvenor.secret;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.util.KeyUtil;
import com.ralvenor.util.Base64;
import com.ralvenor.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

public class X509Cert extends java.security.cert.X509Certificate{

	/**
	 * Marked transient, so default serialization skips it.
	 */
	private transient X509Certificate cert;
	
	private X509Cert(X509Certificate cert) {
		this.cert = cert;
	}
	
	/**
	 * A null certificate is accepted here and is only rejected, with IllegalStateException, when a
	 * method is first called.
	 */
	public static X509Cert getX509Cert(X509Certificate cert) throws SecretException{
		return new X509Cert(cert);
	}
	
	
	/**
	 * 构造X509Certificate 对象
	 * 
	 * @param certFile   证书文件
	 * @param provider   缺省用null,其它安全服务提供者
	 * @return
	 * @throws SecretException
	 */
	public static X509Cert getX509Cert(File certFile, String provider) throws SecretException {
		// The stream is closed in finally whether parsing succeeds or fails; a missing file
		// surfaces as S07 "READ KEY FILE FAIL".
		InputStream is = null;
		try {
			is = new FileInputStream(certFile);
			return new X509Cert(KeyUtil.getX509Certificate(is, provider));
		} catch (IOException ioe) {
			throw new SecretException("S07", "READ KEY FILE FAIL", ioe);
		} finally {
			StreamUtil.close(is);
		}
	}
	
	/**
	 * 解析证书内容，返回证书对象
	 * 
	 * @param content
	 *            证书内容
	 * @param provider
	 *            缺省用null,其它安全服务提供者
	 * @return
	 * @throws SecretException
	 */
	public static X509Cert getX509Cert(String content, String provider) throws SecretException {
		// Parse failures and their exceptions come from KeyUtil unchanged.
		return new X509Cert(KeyUtil.getX509Certificate(content, provider));
	}
	
	
	@Override
	public PublicKey getPublicKey() {
		return getCertificate().getPublicKey();
	}

	@Override
	public BigInteger getSerialNumber() {
		return getCertificate().getSerialNumber();
	}
	
	/**
	 * The single null check shared by every forwarding method below.
	 */
	private X509Certificate getCertificate(){
		if(cert==null)
			throw new IllegalStateException("cert invalid!");
		return cert;
	}
	
	/**
	 * base64 编码的证书内容
	 * @return
	 */
	public String getCertContent() throws CertificateEncodingException {
		// Base64 of the certificate's DER encoding, turned into text.
		return new String(Base64.encode(getCertificate().getEncoded()));	
	}
	
	/**
	 * Uses the wrapped certificate's description, so toString also throws when the wrapper holds
	 * null.
	 */
	public String toString(){
		return getCertificate().toString();
	}

	@Override
	public int getBasicConstraints() {
		// -1 for a certificate that is not a CA, otherwise the allowed path length
		// (Integer.MAX_VALUE when unlimited).
		return getCertificate().getBasicConstraints();
	}

	@Override
	public int getVersion() {
		// 1, 2 or 3, e.g. 3 for a certificate with extensions.
		return getCertificate().getVersion();
	}

	@Override
	public void checkValidity() throws CertificateExpiredException,
			CertificateNotYetValidException {
		// Checks against the current time; the Date overload below checks a chosen instant.
		getCertificate().checkValidity();
	}

	@Override
	public byte[] getSigAlgParams() {
		return getCertificate().getSigAlgParams();
	}

	@Override
	public byte[] getSignature() {
		return getCertificate().getSignature();
	}

	@Override
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return getCertificate().getTBSCertificate();
	}

	@Override
	public boolean[] getIssuerUniqueID() {
		return getCertificate().getIssuerUniqueID();
	}

	@Override
	public boolean[] getKeyUsage() {
		// Nine flags in standard key-usage order (index 0 is digitalSignature), or null when the
		// extension is absent.
		return getCertificate().getKeyUsage();
	}

	@Override
	public boolean[] getSubjectUniqueID() {
		return getCertificate().getSubjectUniqueID();
	}

	@Override
	public String getSigAlgName() {
		return getCertificate().getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return getCertificate().getSigAlgOID();
	}

	@Override
	public Principal getIssuerDN() {
		return getCertificate().getIssuerDN();
	}

	@Override
	public Principal getSubjectDN() {
		return getCertificate().getSubjectDN();
	}

	@Override
	public Date getNotAfter() {
		return getCertificate().getNotAfter();
	}

	@Override
	public Date getNotBefore() {
		return getCertificate().getNotBefore();
	}

	@Override
	public void checkValidity(Date date) throws CertificateExpiredException,
			CertificateNotYetValidException {
		getCertificate().checkValidity(date);
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		return getCertificate().getEncoded();
	}

	@Override
	public void verify(PublicKey key) throws CertificateException,
			NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		// Throws on a mismatched signature instead of returning false.
		getCertificate().verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider)
			throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		getCertificate().verify(key,sigProvider);
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return getCertificate().hasUnsupportedCriticalExtension();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		// Returns the DER-encoded extension value for a dotted OID string, or null when the
		// certificate lacks it.
		return getCertificate().getExtensionValue(oid);
	}

	@Override
	public Set<String> getCriticalExtensionOIDs() {
		return getCertificate().getCriticalExtensionOIDs();
	}

	@Override
	public Set<String> getNonCriticalExtensionOIDs() {
		return getCertificate().getNonCriticalExtensionOIDs();
	}
}
