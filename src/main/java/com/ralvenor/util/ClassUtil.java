/*
 * Creates an instance through the public constructor that matches paramTypes, turning any failure,
 * including one thrown by the constructor, into IllegalArgumentException.
 */
package com.ralvenor.util;

/**
 * 类工具类
 */
public class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * 按指定参数类型的构造方法创建类的实例
	 * @throws IllegalArgumentException 类不能创建
	 */
	public static Object forName(String className, Class[] paramTypes, Object... args) {
		try {
			return Class.forName(className).getConstructor(paramTypes).newInstance(args);
		} catch (Exception e) {
			throw new IllegalArgumentException("can not create class [" + className + "]", e);
		}
	}
}
