/*
 * Reads a whole file into memory through StreamUtil, with no size limit and no length head, and
 * closes the stream whether or not the read fails.
 */
package com.ralvenor.util;

import com.ralvenor.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtil {

	private FileUtil() {
	}

	public static byte[] read(String path) throws BaseException {
		return read(new File(path));
	}

	/**
	 * 读取文件的全部内容
	 */
	public static byte[] read(File file) throws BaseException {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			return StreamUtil.toByteArray(is, -1, 0);
		} catch (IOException e) {
			// Open and read errors, including a missing file, become BaseException with code S07,
			// and the message names the file.
			throw new BaseException("S07", "READ FILE FAIL [" + file + "]", e);
		} finally {
			StreamUtil.close(is);
		}
	}
}
