package com.ralvenor.connection;

import com.ralvenor.exception.RemoteException;

/**
 * 连接接口
 */
public interface Connection {
	/**
	 * 建立连接 
	 */
	void connect() throws RemoteException;

	/**
	 * 关闭 
	 */
	void disconnect();

}
