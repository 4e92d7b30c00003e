package com.ralvenor.connection;

import com.ralvenor.common.Configurable;
import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.exception.RemoteException;

/**
 * 发送客户端  和 接收客户端
 */

public interface Sender  extends Connection, Configurable{
	
	/**
	 * 初始化 
	 */
	public void init(Factory factory);
	
	/**
	 * 设置报文传送最大长度
	 */
	void setMaxDataSize(int size);
	
	/**
	 * 设置报文传送长度长度（长度char指定）
	 * @param length  0 :不获取长度信息, >0获取长度信息
	 */
	public void setPackLenLen(int length);
	
	/**
	 * 客户送出数据
	 * @param data  外送数据
	 */
	void send(byte[] data) throws RemoteException;
	
	/**
	 * 接收返回的报文数据
	 * @return byte[]  接收的报文数据
	 */
	byte[] getRcvData() throws RemoteException;
	
}
