/*
 * HttpClient variant that installs a TLS socket factory and a host name verifier as the JVM-wide
 * HttpsURLConnection defaults, so they apply to every HTTPS connection in the process. The trust
 * managers and verifier come from constructor arguments, from the DefaultX509TrustManager and
 * DefaultHostnameVerifier pair, or from the Factory in init(Factory).
 */
package com.ralvenor.connection.client;

import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.tools.log.LogFactory;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpSSLClient extends HttpClient {

	public HttpSSLClient(String httpsURL, String timeOut, X509TrustManager[] xtmArray,
			HostnameVerifier hostnameVerifier) {
		super(httpsURL,timeOut);
		init(xtmArray,hostnameVerifier);
	}
	
	public HttpSSLClient(String httpsURL, String timeOut){
		this(httpsURL,timeOut, new X509TrustManager[]{new DefaultX509TrustManager()},new DefaultHostnameVerifier());
	}

	public HttpSSLClient(String httpsURL, int timeOut){
		this(httpsURL, String.valueOf(timeOut));
	}
	

	
	/**
	 * Installs nothing; the TLS defaults are only changed once init(Factory) runs.
	 */
	public HttpSSLClient(){
		super();
	}
	
	
	@Override
	public void init(Factory fact) {
		super.init(fact);
		
		HostnameVerifier verify = (HostnameVerifier) fact.getBean(HostnameVerifier.class);
		
		List<X509TrustManager> managerList = fact.getBeanList(X509TrustManager.class);
		init(managerList.toArray(new X509TrustManager[managerList.size()]),verify);
	}
	
	private void init(X509TrustManager[] xtmArray,
			HostnameVerifier hostnameVerifier) {
		SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, xtmArray, new SecureRandom());
        } catch (GeneralSecurityException gse) {
            // If the context cannot be built, the error is only logged and the previous socket
            // factory stays in place, while the verifier is still replaced.
            LogFactory.getLog().fatal(gse);
        }
        if(sslContext!=null)
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("HttpSSLClient").append("[").append(this.getURL()).append("]");

		return sb.toString();
	}
}
