/*
 * Contract for objects that configure themselves from a Factory, failing with BaseException.
 */
package com.ralvenor.common;

import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.exception.BaseException;

/**
 * 可通过Factory进行初始化的对象
 */
public interface Configurable {

	void init(Factory factory) throws BaseException;

}
