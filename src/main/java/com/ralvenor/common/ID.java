package com.ralvenor.common;

/**
 * 密钥标识，各密钥工厂以它为键
 */
public interface ID {

}
