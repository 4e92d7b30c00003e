/*
 * Delegates certificate checks to the first X509TrustManager of the platform's default
 * TrustManagerFactory, looked up once when the class loads. If none can be obtained, both checks
 * throw CertificateException and no issuers are accepted.
 */
package com.ralvenor.connection.client;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用平台默认信任库的证书校验器
 */
public class DefaultX509TrustManager implements X509TrustManager {

	private static final X509TrustManager PLATFORM_MANAGER = platformManager();

	private static X509TrustManager platformManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust material.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (Exception e) {
			// no platform default: every certificate is refused
		}
		return null;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		getPlatformManager().checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		getPlatformManager().checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		// Gives an empty array rather than null when no platform manager exists.
		return PLATFORM_MANAGER == null ? new X509Certificate[0] : PLATFORM_MANAGER.getAcceptedIssuers();
	}

	private X509TrustManager getPlatformManager() throws CertificateException {
		if (PLATFORM_MANAGER == null) {
			throw new CertificateException("no platform trust manager");
		}
		return PLATFORM_MANAGER;
	}
}
