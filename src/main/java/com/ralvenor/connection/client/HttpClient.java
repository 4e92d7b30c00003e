/*
 * Sends one request body over HttpURLConnection and reads the reply. Calls must come in order: set
 * the URL and timeout (constructor, setUrl or init), add request properties, call connect to
 * create and configure the connection, call send to write the body, then call getRcvData or the
 * header getters, and finally call disconnect. openConnection does not contact the server; the
 * first getOutputStream in send does. The result and header getters reject any status other than
 * 200. Timeouts are stored on the instance and also written to JVM-wide system properties.
 */
package com.ralvenor.connection.client;

import com.ralvenor.common.KeyValuePair;
import com.ralvenor.common.resource.factory.Factory;
import com.ralvenor.connection.SendAndReceiveImpl;
import com.ralvenor.exception.RemoteException;
import com.ralvenor.util.ByteUtil;
import com.ralvenor.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpClient extends SendAndReceiveImpl {
	private String url;  // server's URL
	/**
	 * Milliseconds, used for both the connect and the read timeout; 60000 until a setter or init
	 * changes it.
	 */
	private int timeOut = 60000;
	private HttpURLConnection urlCon = null;        // to server
	private String requestMethod = "POST";
	private OutputStream out = null;    // to server
	private InputStream is = null;
	
	/**
	 * Applied in connect in insertion order; setRequestProperty replaces earlier values, so for a
	 * repeated key the later value wins.
	 */
	private List<KeyValuePair<String,String>> reqProps = new ArrayList<KeyValuePair<String,String>>();
	
	public HttpClient() {
		super();
	}

	public HttpClient(String url, long timeout) {
		this.url = url;
		setTimeout(timeout);
	}
	public HttpClient(String url, String timeout) {
		this.url = url;
		setTimeout(timeout);
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setTimeout(long timeout) {
		setTimeout(timeout+"");
	}
	
	/**
	 * These sun.net properties are process-wide defaults and reach other URL connections too; text
	 * that is not a number throws NumberFormatException after both properties are already set.
	 */
	private void setTimeout(String timeout) {
		System.setProperty("sun.net.client.defaultConnectTimeout",timeout);
		System.setProperty("sun.net.client.defaultReadTimeout",timeout);
		timeOut = Integer.parseInt(timeout);//超时时间
	}
	/**
	 * 获取URL
	 * @return String
	 */
	protected String getURL() {
		return url;
	}

	@Override
	public void init(Factory fact) {
		this.url = fact.getString("url", null);
		int timeout = fact.getInteger("timeout", 60000);
		setTimeout(timeout);
	}
	public void setRequestMethod(String method) {
		this.requestMethod = method;
	}

	@Override
	public void connect() throws RemoteException {
		try {
			URL url = new URL(this.url);
			this.urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setConnectTimeout(timeOut);//设置连接主机超时（单位：毫秒）
			urlCon.setReadTimeout(timeOut);//设置从主机读取数据超时（单位：毫秒）
			// The request method and request properties are only accepted before the connection is
			// made, which is why they are set here and send must come afterwards.
			this.urlCon.setRequestMethod(requestMethod);//默认POST

			for(KeyValuePair<String,String> nv : this.reqProps){
				this.urlCon.setRequestProperty(nv.getKey(), nv.getValue(0));
			}
			
			this.urlCon.setDoOutput(true);
			this.urlCon.setDoInput(true);
		} catch (IOException e) {
			throw new RemoteException("S05", "CONNECT FAIL", e);
		}
	}

	public void addRequestProperty(String key, String value){
		reqProps.add(new KeyValuePair<String,String>(key, value));
	}
	public void send(byte[] data) throws RemoteException {
		try {
			// connect must run first, because urlCon is only created there.
			this.out = urlCon.getOutputStream();
			// With 0 the bytes are written unchanged; a positive width adds a length header first.
			if(this.packLenLen>0){
				//的当前数据头部加上应该字节长度的数据长度头
				data = ByteUtil.includeLength(data, this.packLenLen);//增加头部长度
			}
			this.out.write(data);
			this.out.flush();
		} catch (IOException e) {
			throw new RemoteException("S05", "SEND DATA FAIL",e);
		}
	}


	public byte[] getRcvData() throws RemoteException {
		try {
			
			// getResponseCode completes the request and reads the status line; any code other than
			// 200, including 204, becomes RemoteException S05 with message and code, e.g. "Not
			// Found[404]".
			if (HttpURLConnection.HTTP_OK != urlCon.getResponseCode()) {
				throw new RemoteException("S05",urlCon.getResponseMessage()+"["+urlCon.getResponseCode()+"]");
			}
			this.is = this.urlCon.getInputStream();
			// The size limit and header width from the base class are passed to StreamUtil, which
			// performs the read.
			return StreamUtil.toByteArray(this.is, this.getMaxDataSize() ,this.getPackLenLen());
		} catch (IOException e) {
			throw new RemoteException("S05", "RECEIVE DATA FAIL",e);
		}
	}
	
	public List<KeyValuePair<String,String>> getHeaderFields() throws RemoteException {
		try {
			if (HttpURLConnection.HTTP_OK != this.urlCon.getResponseCode()) {
				throw new RemoteException("S05",urlCon.getResponseMessage()+"["+urlCon.getResponseCode()+"]");
			}
			List<KeyValuePair<String,String>> rhs = new ArrayList<KeyValuePair<String,String>>();
			Map<String, List<String>> header=urlCon.getHeaderFields();
			// Each header name becomes one pair that holds that header's full value list.
			for(String name : header.keySet()){
				rhs.add(new KeyValuePair<String, String>(name, header.get(name)));
			}
			return rhs;
		} catch (IOException e) {
			throw new RemoteException("S05", "get Header DATA FAIL",e);
		}
	}
	public String getHeaderField(String name) throws RemoteException {
		try {
			if (HttpURLConnection.HTTP_OK != this.urlCon.getResponseCode()) {
				throw new RemoteException("S05",urlCon.getResponseMessage()+"["+urlCon.getResponseCode()+"]");
			}
			return urlCon.getHeaderField(name);
		} catch (IOException e) {
			throw new RemoteException("S05", "get Header DATA FAIL",e);
		}
	}

	/**
	 * Setting urlCon to null makes a second call skip disconnect, and a later send needs a new
	 * connect.
	 */
	public void disconnect() {
		StreamUtil.close(out);
		StreamUtil.close(is);
		if (urlCon != null) {
			urlCon.disconnect();
			urlCon = null;
		}
	}
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("HttpClient").append(" [").append(url).append("]");

		return sb.toString();
	}

}
