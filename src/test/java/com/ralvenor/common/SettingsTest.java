/*
 * Tests logging, access controllers and the settings read from the META-INF.sdk bundle. The log
 * test attaches a record collector to logger X and checks that records reach JDK logging with
 * their level, source class and cause. The settings test reads values, beans and bean lists from
 * the item factories of HttpSSLClient and HttpClient.
 */
package com.ralvenor.common;

import static org.junit.Assert.*;

import com.ralvenor.LogRecords;
import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.common.resource.factory.SystemConfigFactory;
import com.ralvenor.connection.client.DefaultHostnameVerifier;
import com.ralvenor.connection.client.HttpSSLClient;
import com.ralvenor.connection.client.TestTrustManager;
import com.ralvenor.tools.log.Log;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.tools.log.impl.JdkLogImpl;

import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void logLinesComeOutThroughJdkLogging() {
		LogRecords records = new LogRecords("X");
		Log log = LogFactory.getLog("X");
		assertSame(log, LogFactory.getLog("X"));
		log.warn(this, "careful");
		log.fatal("broken", new IllegalStateException("cause"));

		assertEquals(Level.WARNING, records.find("careful").getLevel());
		// warn was given this test as its source, so the test's class becomes the record's source
		// class.
		assertEquals(SettingsTest.class.getName(), records.find("careful").getSourceClassName());
		assertEquals("cause", records.find("broken").getThrown().getMessage());
		assertSame(LogFactory.getLog("ROOT"), LogFactory.getLog());
		assertSame(LogFactory.getLog("SERVER"), LogFactory.getServerLog());
		// Detaches the collector from logger X so that it stops receiving records.
		records.close();
	}

	@Test
	public void accessControllerKeepsOneControllerAScope() {
		AccessController security = AccessController.useAccessController("scope");
		assertSame(security, AccessController.useAccessController("scope"));
		assertNotSame(security, AccessController.useSystemDefaultController());
		// The scope's attribute under the Log interface name is expected to name JdkLogImpl.
		assertEquals(JdkLogImpl.class.getName(), security.getAttribute(Log.class.getName()));
	}

	@Test
	public void factoryServesValuesBeansAndItems() {
		Factory types = SystemConfigFactory.getSystemFactory(HttpSSLClient.class);
		// No key starts with the prefix for item nope, so getItemFactory gives null.
		assertNull(types.getItemFactory("nope"));

		Factory item = types.getItemFactory("local");
		assertEquals("https://127.0.0.1:18092/echo", item.getString("url", null));
		assertEquals("none", item.getString("absent", "none"));
		// Expects 7, while HttpClient's item of the same name must give 5000, which shows that
		// each type's items are read under their own prefix.
		assertEquals(7, item.getInteger("timeout", 7));
		assertEquals(5000, SystemConfigFactory.getSystemFactory(com.ralvenor.connection.client.HttpClient.class)
				.getItemFactory("local").getInteger("timeout", 7));
		assertTrue(item.getBean(HostnameVerifier.class) instanceof DefaultHostnameVerifier);
		// No class is configured under Runnable's name, so getBean gives null and getBeanList
		// gives an empty list.
		assertNull(item.getBean(Runnable.class));

		List<X509TrustManager> managers = item.getBeanList(X509TrustManager.class);
		assertEquals(1, managers.size());
		assertTrue(managers.get(0) instanceof TestTrustManager);
		assertTrue(item.getBeanList(Runnable.class).isEmpty());
	}
}
