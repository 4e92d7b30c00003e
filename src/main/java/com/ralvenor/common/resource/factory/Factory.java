package com.ralvenor.common.resource.factory;

import java.util.List;

/**
 * 配置工厂：提供配置值及按配置创建的对象
 */
public interface Factory {

	/**
	 * @return 配置值，没有配置时返回defaultValue
	 */
	String getString(String name, String defaultValue);

	/**
	 * @return 配置的整数，没有配置时返回defaultValue
	 */
	int getInteger(String name, int defaultValue);

	/**
	 * 创建配置中以type类名为键的类的实例，是Configurable时以本工厂初始化
	 * @return 实例，没有配置时返回null
	 */
	Object getBean(Class type);

	/**
	 * 同getBean，配置值为逗号分隔的多个类名
	 */
	<T> List<T> getBeanList(Class<T> type);

	/**
	 * @return 名为name的项的配置，没有配置时返回null
	 */
	Factory getItemFactory(String name);
}
