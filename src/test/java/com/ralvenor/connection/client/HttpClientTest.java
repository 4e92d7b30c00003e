package com.ralvenor.connection.client;

import static org.junit.Assert.*;

import com.ralvenor.common.KeyValuePair;
import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.common.resource.factory.SystemConfigFactory;
import com.ralvenor.connection.Sender;
import com.ralvenor.exception.RemoteException;
import com.ralvenor.util.StreamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class HttpClientTest {

	/** Sends the request body back, with the request header X-Req as the reply header X-Echo. */
	private static HttpServer start(HttpServer server) {
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Reads the whole body with no limit and no length head, so the echo sends back
				// exactly the framed bytes the client sent.
				byte[] body = StreamUtil.toByteArray(exchange.getRequestBody(), -1, 0);
				String req = exchange.getRequestHeaders().getFirst("X-Req");
				exchange.getResponseHeaders().add("X-Echo", req == null ? "none" : req);
				// Declares the exact length, so the client receives a fixed-length body.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static HttpServer http(int port) throws IOException {
		// Port 0 lets the system pick a free port, and url reads it back from the bound address.
		return start(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
	}

	private static HttpServer https(int port) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(TestTrustManager.keyStore("/server.p12"), "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Only key managers are set: the server presents the certificate from server.p12 and
		// trusts nothing of its own.
		context.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return start(server);
	}

	private static String url(HttpServer server, String path) {
		String scheme = server instanceof HttpsServer ? "https" : "http";
		return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static String exchange(Sender client, String body) throws RemoteException {
		// Connects, sends and receives, then always disconnects, so the tests can reuse the same
		// client.
		client.connect();
		try {
			client.send(body.getBytes());
			return new String(client.getRcvData());
		} finally {
			client.disconnect();
		}
	}

	@Test
	public void httpExchange() throws Exception {
		HttpServer server = http(0);
		try {
			HttpClient client = new HttpClient(url(server, "/echo"), 5000);
			client.addRequestProperty("X-Req", "abc");
			client.connect();
			client.send("hello".getBytes());
			assertEquals("hello", new String(client.getRcvData()));
			assertEquals("abc", client.getHeaderField("X-Echo"));
			boolean found = false;
			for (KeyValuePair<String, String> header : client.getHeaderFields()) {
				// The server may return header names in a different case, so the name is compared
				// without case.
				found |= "X-echo".equalsIgnoreCase(header.getKey()) && "abc".equals(header.getValue(0));
			}
			assertTrue(found);
			client.disconnect();

			// the body goes out as "0005hello", and the reply is read by its own header
			client.setPackLenLen(4);
			assertEquals("hello", exchange(client, "hello"));

			// The 4-byte limit is below the 5 bytes that the reply head "0005" announces, so
			// receiving must fail with S05.
			client.setMaxDataSize(4);
			try {
				exchange(client, "hello");
				fail();
			} catch (RemoteException e) {
				assertEquals("S05 : RECEIVE DATA FAIL", e.getMessage());
			}

			try {
				// A path with no context gives a 404, which is expected as code S05 with the
				// status text and number in the message.
				exchange(new HttpClient(url(server, "/missing"), 5000), "x");
				fail();
			} catch (RemoteException e) {
				assertEquals("S05 : Not Found[404]", e.getMessage());
			}
		} finally {
			server.stop(0);
		}
	}

	/** The item "local" of the type's settings builds the client, and its url names the port. */
	private static void assertExchangeFromSettings(Class type) throws Exception {
		Factory item = SystemConfigFactory.getSystemFactory(type).getItemFactory("local");
		HttpClient client = (HttpClient) item.getBean(Sender.class);
		// The configured url fixes the port, so the server is started on that port only after the
		// client has been built.
		int port = new URL(client.getURL()).getPort();
		HttpServer server = client instanceof HttpSSLClient ? https(port) : http(port);
		try {
			assertEquals("hi", exchange(client, "hi"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void httpClientFromSettings() throws Exception {
		assertExchangeFromSettings(HttpClient.class);
	}

	@Test
	public void httpsExchange() throws Exception {
		HttpServer server = https(0);
		try {
			try {
				exchange(new HttpSSLClient(url(server, "/echo"), 5000), "x");
				// With only the platform trust store, the test certificate has to be refused with
				// code S05.
				fail("the platform trusts no self-signed certificate");
			} catch (RemoteException e) {
				assertEquals("S05", e.getErrorCode());
			}

			// Supplying TestTrustManager makes the same server's certificate acceptable, so the
			// echo goes through.
			HttpSSLClient client = new HttpSSLClient(url(server, "/echo"), "5000",
					new X509TrustManager[] {new TestTrustManager()}, new DefaultHostnameVerifier());
			assertEquals("secure", exchange(client, "secure"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void httpsClientFromSettings() throws Exception {
		assertExchangeFromSettings(HttpSSLClient.class);
	}
}
