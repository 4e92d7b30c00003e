/*
 * Serves settings from the META-INF.sdk resource bundle, scoped by a key prefix: getSystemFactory
 * starts the prefix at the class name plus a dot, and getItemFactory extends it with the item name
 * plus a dot while sharing the same bundle. getString, getInteger, getBean and getBeanList all
 * look up prefix plus name, so a bean is named by its interface's class name under the current
 * prefix. Beans are built through their public no-argument constructor and, when Configurable,
 * initialised with the factory that named them.
 */
package com.ralvenor.common.resource.factory;

import com.ralvenor.common.Configurable;
import com.ralvenor.exception.BaseException;
import com.ralvenor.util.ClassUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 读取META-INF/sdk.properties的配置工厂。类型type的配置键以"type类名."开头，
 * 其项name的配置键以"type类名.name."开头，例如：
 * com.ralvenor.secret.factory.SecretFactory.default.path=licence
 */
public class SystemConfigFactory implements Factory {
	private final ResourceBundle attrs;
	private final String prefix;

	private SystemConfigFactory(ResourceBundle attrs, String prefix) {
		this.attrs = attrs;
		this.prefix = prefix;
	}

	/**
	 * @return 类型type的配置
	 */
	public static Factory getSystemFactory(Class type) {
		return new SystemConfigFactory(ResourceBundle.getBundle("META-INF.sdk"), type.getName() + ".");
	}

	public String getString(String name, String defaultValue) {
		String key = prefix + name;
		return attrs.containsKey(key) ? attrs.getString(key).trim() : defaultValue;
	}

	public int getInteger(String name, int defaultValue) {
		String value = getString(name, null);
		// A value that is not a number makes Integer.parseInt throw NumberFormatException; the
		// default is used only when the key is absent.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public Object getBean(Class type) {
		String className = getString(type.getName(), null);
		return className == null ? null : createBean(className);
	}

	public <T> List<T> getBeanList(Class<T> type) {
		List<T> beans = new ArrayList<T>();
		String classNames = getString(type.getName(), null);
		if (classNames != null) {
			for (String className : classNames.split(",")) {
				beans.add(type.cast(createBean(className.trim())));
			}
		}
		return beans;
	}

	private Object createBean(String className) {
		Object bean = ClassUtil.forName(className, new Class[0]);
		if (bean instanceof Configurable) {
			try {
				((Configurable) bean).init(this);
			} catch (BaseException e) {
				throw new IllegalStateException("init [" + className + "] fail", e);
			}
		}
		return bean;
	}

	public Factory getItemFactory(String name) {
		String itemPrefix = prefix + name + ".";
		// Returns null when no key starts with the item prefix, so an unset item can be told
		// apart.
		for (Enumeration<String> keys = attrs.getKeys(); keys.hasMoreElements();) {
			if (keys.nextElement().startsWith(itemPrefix)) {
				return new SystemConfigFactory(attrs, itemPrefix);
			}
		}
		return null;
	}
}
