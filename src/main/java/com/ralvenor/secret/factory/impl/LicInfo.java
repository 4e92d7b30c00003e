/*
 * Turns a licence file into four 3DES decryptors, which unwrap Base64-encoded encrypted private,
 * public, DES and 3DES keys for callers such as FileFactoryImpl. The constructor does the whole
 * load: read the file, unzip it, optionally XOR it with the "$pinKey" system property, then check
 * version and length and cut out the four decryptor keys at fixed positions. If any step fails,
 * initial stays false and every read method throws SecretException.
 */
package com.ralvenor.secret.factory.impl;

import com.ralvenor.exception.BaseException;
import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Crypt;
import com.ralvenor.secret.crypt.ThreeDesCrypt;
import com.ralvenor.secret.util.KeyUtil;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.Base64;
import com.ralvenor.util.ByteUtil;
import com.ralvenor.util.FileUtil;
import com.ralvenor.util.ZipUtil;

import java.io.File;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/**
 * lic文件管理
 * 
 */
public final class LicInfo {
	private static final transient String version="1.0.0";
	/**
	 * Four pairs, one per decryptor. In each pair the first value is the index of a length byte
	 * and the second is where the key bytes start.
	 */
	private static final transient int[]keyInfo ={523,1008,1521,1560,2120,2180,2530,2601};
	/**
	 * The exact length a decoded licence must have. It is also the upper bound for offset plus
	 * length in readKey.
	 */
	private static final transient int  length=3096;
	
	private transient Crypt prk;
	private transient Crypt puk;
	private transient Crypt des;
	private transient Crypt trides;
	
	private boolean initial;
	
	private transient String path;
	
	/**
	 * 加载并校验licence文件
	 * @param keyPath licence文件路径
	 */
	public LicInfo(String keyPath){
		super();
		this.path=keyPath;
		this.initial=init(path);
	}
	
	/**
	 * Each output byte is src[i] XOR filler[i], where the filler is built from key to src.length,
	 * so the output is as long as src.
	 */
	private static byte[] xor(byte[] src,byte[] key) {
	    byte[] mysrc = ByteUtil.repeatFilling(key, src.length);
	    byte[] newkey=new byte[src.length];
	    
	    for(int i=0;i<newkey.length;i++){
	    	newkey[i]=(byte) (src[i]^mysrc[i]);
	    }
	    return newkey;
	}
	
	private boolean init(String keyPath) {
		if(keyPath==null){
			LogFactory.getLog().error("licence not found!");
			return false;
		}
		
		File file = new File(keyPath);
		if(!file.exists()){
			LogFactory.getLog().error("licence not found!");
			return false;
		}
		
		try {
			byte[] content = FileUtil.read(path);
			
			String pinKey = System.getProperty("$pinKey", null);
			
			// Unzip runs before the XOR, so the pin applies to the decompressed bytes. The pin is
			// turned into bytes with the platform default charset.
			content=ZipUtil.unzip(content);
			
			if(pinKey!=null){
				content = xor(content,pinKey.getBytes());
			}
			
			return validate(content);
		} catch (BaseException e) {
			// Only BaseException is handled here; validate handles its own failures.
			LogFactory.getLog().error(e);
			return false;
		}
	}

	private boolean validate(byte[] content) {
		try{
			// The byte at index 255 gives the version length, and the version is read from the
			// first that many bytes. For "1.0.0" this byte must be 5. A byte above 127 reads as
			// negative, and the allocation then throws, which the catch below logs.
			int versionLen =content[255];
			
			byte abyte0[] = new byte[versionLen];
	        System.arraycopy(content, 0, abyte0, 0, abyte0.length);
	        
	        String licVersion = new String(abyte0);
	        
			if(!getVersion().equals(licVersion)){
				LogFactory.getLog().error("licence version=["+licVersion+"];api version=["+getVersion()+"]");
				return false;
			}
			
			// The version is checked before the length, so an old licence reports a version
			// mismatch rather than a length error.
			if(content.length!=length){
				LogFactory.getLog().error("invalid licence");
				return false;
			}
			
			//私钥解密用
			prk = new ThreeDesCrypt(readKey(content,keyInfo[0],keyInfo[1]));
			//公钥解密用
	        puk = new ThreeDesCrypt(readKey(content,keyInfo[2],keyInfo[3]));
	        //DES密钥解密用
	        des = new ThreeDesCrypt(readKey(content,keyInfo[4],keyInfo[5]));
	        //3DES密钥解密用
	        trides = new ThreeDesCrypt(readKey(content,keyInfo[6],keyInfo[7]));
	        
	        // Reaching this point means all four readKey calls succeeded.
	        LogFactory.getLog().debug("init licence success..");
			return true;
		}catch(SecretException e){
			LogFactory.getLog().fatal(e);
		}catch(Exception e){
			LogFactory.getLog().fatal(e);
		}
		// Any failure logs and returns false, and the constructor stores that value in initial.
		return false;
	}

	private SecretKey readKey(byte[] content, int lenIndex,int offset) throws SecretException {
		try{
			// Example: keyInfo[0]=523 and keyInfo[1]=1008 copy content[1008] through
			// content[1008+len-1], where len is content[523]. The copy must end within 3096 bytes.
			// A negative len fails on allocation and is rethrown as S07.
			int len = content[lenIndex];
			if((len+offset)>length)throw new SecretException("S07","invalid licence length!");
			
			byte[]thrdes = new byte[len];
			System.arraycopy(content,offset,thrdes, 0,thrdes.length);
			
			return KeyUtil.readThreeDesKey(thrdes,null);
		}catch(SecretException e){
			// The bound error is rethrown unchanged rather than wrapped in the generic message.
			throw e;
		}catch(Exception e){
			throw new SecretException("S07","READ TRI-DES KEY FAIL",e);
		}
	}
	
	
    /**
     * 读取公钥
     * 
     * @param encKey Base64编码的加密公钥
     * @param provider 提供者
     * @return 公钥
     * @throws SecretException 读取失败
     */
	public PublicKey readPublicKey(String encKey,String provider)throws SecretException {
		try{
			if(!initial)throw new SecretException("S07","invalid licence..");
			
			// The key is Base64-decoded, decrypted with puk, then parsed by KeyUtil. A null encKey
			// fails here and is reported as READ PUBLIC KEY FAIL.
			byte pubKey[] = puk.decrypt(Base64.decode(encKey.toCharArray()));
		    return KeyUtil.readPublicKey(pubKey,provider);
		}catch(SecretException e){
			throw e;
		}catch(Exception e){
			throw new SecretException("S07","READ PUBLIC KEY FAIL",e);
		}
	}
	
    /**
     * 读取3DES密钥
     * 
     * @param encKey Base64编码的加密密钥
     * @param provider 提供者
     * @return 3DES密钥
     * @throws SecretException 读取失败
     */
	public SecretKey readTriDesKey(String encKey,String provider)throws SecretException {
		try{
			if(!initial)throw new SecretException("S07","invalid licence..");
			
			// Uses the 3DES decryptor cut from the last keyInfo pair.
			byte[] tridesKey = trides.decrypt(Base64.decode(encKey.toCharArray()));
		    return KeyUtil.readThreeDesKey(tridesKey,provider);
		}catch(SecretException e){
			throw e;
		}catch(Exception e){
			throw new SecretException("S07","READ TRI-DES KEY FAIL",e);
		}
	}
	
	/**
     * 读取DES密钥
     * 
     * @param encKey Base64编码的加密密钥
     * @param provider 提供者
     * @return DES密钥
     * @throws SecretException 读取失败
     */
	public SecretKey readDesKey(String encKey,String provider)throws SecretException {
		try{
			if(!initial)throw new SecretException("S07","invalid licence..");
			
			byte desKey[] = des.decrypt(Base64.decode(encKey.toCharArray()));
		    // The decrypted bytes are parsed as a single DES key, unlike readTriDesKey.
		    return KeyUtil.readDesKey(desKey,provider);
		}catch(SecretException e){
			throw e;
		}catch(Exception e){
			throw new SecretException("S07","READ DES KEY FAIL",e);
		}
	}
	
	/**
     * 读取私钥
     * 
     * @param encKey Base64编码的加密私钥
     * @param provider 提供者
     * @return 私钥
     * @throws SecretException 读取失败
     */
	public PrivateKey readPrivateKey(String encKey,String provider)throws SecretException {
		try{
			if(!initial)throw new SecretException("S07","invalid licence..");
			
			// Decrypts with prk, the decryptor built from the first keyInfo pair.
			byte priKey[] = prk.decrypt(Base64.decode(encKey.toCharArray()));
		    return KeyUtil.readPrivateKey(priKey,provider);
		}catch(SecretException e){
			throw e;
		}catch(Exception e){
			throw new SecretException("S07","READ PRIVATE KEY FAIL",e);
		}
	}

	public String getPath() {
		return path;
	}

	public static String getVersion() {
		// The decoded licence must begin with exactly this string, or validate rejects it.
		return version;
	}
}
