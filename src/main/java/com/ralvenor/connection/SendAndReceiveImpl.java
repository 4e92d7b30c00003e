/*
 * Base for senders that holds the receive size limit and the length-header width, which subclasses
 * pass on to their framing code.
 */
package com.ralvenor.connection;

import com.ralvenor.exception.RemoteException;

public abstract class SendAndReceiveImpl implements Sender {
	protected int maxDataSize = -1;
	protected int packLenLen=0;//报文长度大小
	
	public abstract byte[] getRcvData() throws RemoteException;

	public void setMaxDataSize(int maxDataSize) {
		this.maxDataSize = maxDataSize;
	}
	
	/**
	 * 设置报文传送长度长度（长度char指定）
	 * @param length  0 :不获取长度信息, >0获取长度信息
	 */
	public void setPackLenLen(int length) {
		this.packLenLen = length;
	}

	protected int getMaxDataSize() {
		return maxDataSize;
	}

	protected int getPackLenLen() {
		return packLenLen;
	}
	
	/**
	 * Closes the connection if an instance is collected without an explicit disconnect, then runs
	 * the inherited finalizer.
	 */
	protected void finalize() throws Throwable{
		disconnect();
		super.finalize();
	}

}
