/*
 * Loads the keys that belong to one licence file. It builds a LicInfo from the given path, then
 * reads each ".key" file in the same directory as that licence. Each file is unzipped and parsed
 * as Java properties, and its embedded keys are decrypted through the LicInfo. The resulting
 * ciphers are registered under the file's id with the inherited addCrypt and addDigest. A file
 * that fails to parse is logged and skipped, so the other files still load.
 */
package com.ralvenor.secret.factory.impl;

import com.ralvenor.common.impl.IDImpl;
import com.ralvenor.secret.crypt.DesCrypt;
import com.ralvenor.secret.crypt.RSACrypt;
import com.ralvenor.secret.crypt.ThreeDesCrypt;
import com.ralvenor.secret.factory.AbstractSecretFactory;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.FileUtil;
import com.ralvenor.util.StringUtils;
import com.ralvenor.util.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Properties;

import javax.crypto.SecretKey;

/**
 * 文件方式提供密钥和证书
 */
public class FileFactoryImpl extends AbstractSecretFactory<IDImpl>{
	/**
	 * Set inside a synchronized block, so only the first init call does any work. Later calls
	 * return at once, even if the first call loaded nothing.
	 */
	private boolean initial=false;
	
	public void init(String path) {
		//防止被重复初始化
		synchronized(this){
			if(initial)return;
			initial = true;
		}
		
		LogFactory.getLog().info("secret ["+path+"] init...");
		
		// One LicInfo is shared by every key file. If the licence fails validation, each read call
		// throws SecretException, which addSecurity catches and logs per file.
		LicInfo licence = new LicInfo(path);
		
	    File lic=new File(path);
	    // Only the licence's own directory is scanned, not its subdirectories. If listFiles
	    // returns null, the loop runs zero times.
	    File[]files=lic.getAbsoluteFile().getParentFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
		    String fileName = files[i].getName();
		    // The suffix match is case-sensitive, so "a.KEY" is skipped.
		    if(fileName.endsWith(".key")){
		    	LogFactory.getLog().debug("loading key file=["+files[i].getPath()+"]");
		    	addSecurity(licence,files[i]);
		    }
		}
	}

	private void addSecurity(LicInfo licence,File file) {
		String fileName = file.getName();
		
		try{
			byte[] data = FileUtil.read(file);
			// Key files are stored compressed and must be unzipped before Properties can parse
			// them.
			data=ZipUtil.unzip(data);
			
			//type=pair;id=<id>;TriDesKey=<加密的密钥>;
			Properties property = new Properties();
			property.load(new ByteArrayInputStream(data));
			
			String idStr = property.getProperty("id", null);
			// A missing or empty id aborts this file only; nothing from it is registered.
			if(StringUtils.isEmpty(idStr)){
				LogFactory.getLog().error(this,"id for RSACrypt not found!");
				return;
			}
			
			IDImpl id=new IDImpl(idStr);
			String type = property.getProperty("type");
			
			// For "pair" the first non-empty entry wins: TriDesKey, then DesKey, otherwise PubKey
			// together with PriKey. If either of those two is absent, decoding it throws
			// SecretException and the whole file is logged as invalid.
			if("pair".equals(type)){
				String triDesKeyStr = property.getProperty("TriDesKey");
				if(StringUtils.isNotEmpty(triDesKeyStr)){
					
					SecretKey key=licence.readTriDesKey(triDesKeyStr, null);
					addCrypt(id, new ThreeDesCrypt(key));
					
				}else{
					String desKeyStr = property.getProperty("DesKey");
					if(StringUtils.isNotEmpty(desKeyStr)){
						SecretKey key=licence.readDesKey(desKeyStr, null);
						addCrypt(id, new DesCrypt(key));
					}else{
						String PubKeyStr = property.getProperty("PubKey");
						String PriKeyStr = property.getProperty("PriKey");
						
						PublicKey pubK = licence.readPublicKey(PubKeyStr, null);
						PrivateKey priK= licence.readPrivateKey(PriKeyStr, null);
						
						addCrypt(id, new RSACrypt(null, priK,pubK));
					}
				}
			}else if("public".equals(type)){
				// A "public" file yields two keys under one id: PubKeyE goes to the crypt table
				// and PubKeyS to the digest table.
				String PubKeyE = property.getProperty("PubKeyE");
				String PubKeyS = property.getProperty("PubKeyS");
				
				PublicKey pubKE = licence.readPublicKey(PubKeyE, null);
				PublicKey pubKS = licence.readPublicKey(PubKeyS, null);
				
				addCrypt(id, new RSACrypt(null, null,pubKE));
				addDigest(id, new RSACrypt(null, null, pubKS));
			}else if("private".equals(type)){
				String priKeyE = property.getProperty("PriKeyE");
				String priKeyS = property.getProperty("PriKeyS");
				
				PrivateKey priKE = licence.readPrivateKey(priKeyE, null);
				PrivateKey priKS = licence.readPrivateKey(priKeyS, null);
				
				addCrypt(id, new RSACrypt(null, priKE,null));
				addDigest(id, new RSACrypt(null, priKS,null));
			}else{
				// An unknown or missing type is logged, and nothing is registered for this file.
				LogFactory.getLog().error(this,"Invalid Key FileName ["+fileName+"]");
			}
		}catch(Exception e){
			// Any failure here (read, unzip, parse or key decode) is logged and swallowed, so init
			// goes on to the next file.
			LogFactory.getLog().fatal("Invalid Key File ["+fileName+"]",e);
		}
	}
}
