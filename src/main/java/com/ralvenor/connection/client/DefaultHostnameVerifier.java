/*
 * Delegates host name checks to the default verifier HttpsURLConnection had when this class was
 * initialized, and rejects the host when there is none.
 */
package com.ralvenor.connection.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用平台默认规则的主机名校验器
 */
public class DefaultHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String s, SSLSession sslSession) {
		// Delegating to another instance of this class would call back here without end, so that
		// case rejects.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof DefaultHostnameVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(s, sslSession);
	}
	
}
