/*
 * Byte array helpers for comparing, filling by repetition and prefixing a decimal length.
 */
package com.ralvenor.util;

import java.util.Arrays;
import java.util.Locale;

/**
 * 字节数组工具类
 */
public class ByteUtil {

	private ByteUtil() {
	}

	public static boolean isEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * 重复填充key，得到length长的字节数组
	 */
	public static byte[] repeatFilling(byte[] key, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			// A key of "abc" with length 5 gives "abcab"; an empty key throws ArithmeticException
			// once length is positive.
			result[i] = key[i % key.length];
		}
		return result;
	}

	/**
	 * 在数据前加上len个字符的十进制长度，不足左补0
	 */
	public static byte[] includeLength(byte[] data, int len) {
		// For 42 data bytes with len 4 the head is "0042"; a longer count is written in full,
		// which widens the head.
		byte[] head = String.format(Locale.ROOT, "%0" + len + "d", data.length).getBytes();
		byte[] result = new byte[head.length + data.length];
		System.arraycopy(head, 0, result, 0, head.length);
		System.arraycopy(data, 0, result, head.length, data.length);
		return result;
	}
}
