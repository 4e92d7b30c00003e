/*
 * Treats null and the zero-length string as empty; a string of only whitespace is not empty.
 */
package com.ralvenor.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * null及""为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
