/*
 * Stream helpers. close swallows errors. toByteArray reads either to the end of the stream or one
 * message framed by a fixed-width decimal length head, and checks maxSize against the received
 * length.
 */
package com.ralvenor.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类
 */
public class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * 关闭流，忽略null及关闭时的异常
	 */
	public static void close(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			// ignore
		}
	}

	/**
	 * 读取报文
	 * @param maxSize  报文最大长度，小于0不限制
	 * @param packLenLen  0 :读到流结束, >0先读该长度的十进制长度头，再读该长度的报文
	 */
	public static byte[] toByteArray(InputStream in, int maxSize, int packLenLen) throws IOException {
		if (packLenLen > 0) {
			DataInputStream din = new DataInputStream(in);
			byte[] head = new byte[packLenLen];
			din.readFully(head);
			int len;
			try {
				// The head is trimmed, so " 12" is read as 12; a head that is not a number becomes
				// an IOException instead of a NumberFormatException.
				len = Integer.parseInt(new String(head).trim());
			} catch (NumberFormatException e) {
				throw new IOException("invalid length head [" + new String(head) + "]");
			}
			// The size is checked before the buffer is allocated, so a head of "9999" with a
			// maxSize of 4096 fails without reserving that memory.
			checkSize(len, maxSize);
			byte[] data = new byte[len];
			din.readFully(data);
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			// The size is checked after each chunk, so up to one extra 4096-byte chunk can be read
			// before the limit fails.
			checkSize(out.size(), maxSize);
		}
		return out.toByteArray();
	}

	private static void checkSize(int size, int maxSize) throws IOException {
		if (maxSize >= 0 && size > maxSize) {
			throw new IOException("data size over " + maxSize);
		}
	}
}
