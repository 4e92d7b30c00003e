/*
 * Trust manager for tests that accepts only the chains that the default TrustManagerFactory
 * validates against the certificates in the server.p12 class-path keystore. Every check is
 * delegated to that factory's first manager.
 */
package com.ralvenor.connection.client;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Test helper: trusts the certificate of the test keystore server.p12 (password changeit).
 */
public class TestTrustManager implements X509TrustManager {
	private final X509TrustManager trusted;

	public TestTrustManager() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore("/server.p12"));
		// Assumes the first manager is an X509TrustManager; if it is not, the cast fails.
		trusted = (X509TrustManager) factory.getTrustManagers()[0];
	}

	/**
	 * Loads a PKCS12 keystore from the class path; HttpClientTest also uses it for the server's
	 * key material.
	 */
	public static KeyStore keyStore(String resource) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream is = TestTrustManager.class.getResourceAsStream(resource);
		try {
			ks.load(is, "changeit".toCharArray());
		} finally {
			is.close();
		}
		return ks;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trusted.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trusted.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return trusted.getAcceptedIssuers();
	}
}
