/*
 * Inflates zlib-format data fully into memory in 4096-byte steps, reporting bad or truncated input
 * as BaseException with code S07.
 */
package com.ralvenor.util;

import com.ralvenor.exception.BaseException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 压缩数据工具类
 */
public class ZipUtil {

	private ZipUtil() {
	}

	/**
	 * 解压（inflate）数据
	 * @throws BaseException 数据不能解压
	 */
	public static byte[] unzip(byte[] data) throws BaseException {
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// No output while the inflater needs input or a dictionary means the data cannot
				// finish; without this check the loop would never end.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("incomplete data");
				}
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (DataFormatException e) {
			throw new BaseException("S07", "UNZIP FAIL", e);
		} finally {
			// end frees the inflater's native memory on every path.
			inflater.end();
		}
	}
}
