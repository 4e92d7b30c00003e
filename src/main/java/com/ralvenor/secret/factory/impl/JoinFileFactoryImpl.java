/*
 * Gathers keys from one licence file or from a whole tree of them. init takes either a single
 * ".lic" path or a directory, which it scans recursively, and creates a FileFactoryImpl for each
 * licence found. The first such factory becomes the delegate, and each later one is joined into
 * it. Every lookup method then forwards to that delegate once init has been called.
 */
package com.ralvenor.secret.factory.impl;

import com.ralvenor.common.impl.IDImpl;
import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Crypt;
import com.ralvenor.secret.Digest;
import com.ralvenor.secret.factory.SecretFactory;
import com.ralvenor.tools.log.LogFactory;

import java.io.File;
import java.util.Iterator;

public class JoinFileFactoryImpl extends SecretFactory<IDImpl>{
	/**
	 * Holds the first FileFactoryImpl created; stays null until a licence is found.
	 */
	private transient SecretFactory<IDImpl> realRSAFactory;
	private boolean initial = false;
	
    /**
     * 参数是个目录。以及"foo.lic"形式。<br>
     * 对于目录则扫描该目录下所有的文件名以"foo.lic"为扩展名的文件
     */	
	public synchronized void init(String path) {
		
		// A null path returns without setting initial, so a later init with a real path still
		// runs.
		if(path==null)return;
		if(initial)return;
		initial = true;
		
		LogFactory.getLog().info("secret ["+path+"] init...");

		File dir=new File(path);
		
		// A file path that does not end in ".lic" is ignored, but initial is already true, so
		// later init calls do nothing.
		if(!dir.isDirectory()){
			if(path.endsWith(".lic")){
				//File
				initLic(path);
			}
		}else{
			//Directory
			initDir(dir);
		}
	}

	//递归扫描该目录的所有".lic"文件
    private void initDir(File dir) {
		File[]files=dir.listFiles();
		
		for(int i=0;files!=null && i<files.length;i++){
			String newpath= files[i].getPath();
			// Subdirectories are walked depth-first. For example, dir/a.lic and dir/sub/b.lic are
			// both loaded, in the order listFiles returns them.
			if(files[i].isDirectory()){
				initDir(files[i]);
			}else if(newpath.endsWith(".lic")){
				initLic(newpath);
			}
		}
    }

    /*
     * 初始化lic
     */
	private void initLic(String licPath) {
		try{
			// Each licence gets its own FileFactoryImpl. That factory scans its licence's parent
			// directory, so two ".lic" files in one directory each load that directory's ".key"
			// files.
			SecretFactory<IDImpl> factory = new FileFactoryImpl();
			factory.init(licPath);
			
			if(realRSAFactory==null){
				realRSAFactory = factory;
			}else{
				realRSAFactory.joinSecretFactory(factory);
			}
		}catch(SecretException e){
			// The failing licence is dropped, and the directory scan continues with the next file.
			LogFactory.getLog().fatal(e);
		}
	}
	
	public Crypt getCrypt(IDImpl id) {
		// Only checks that init has been called; it does not check whether any licence loaded.
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		return realRSAFactory.getCrypt(id);
	}

	public Digest getDigest(IDImpl id) {
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		return realRSAFactory.getDigest(id);
	}

	public SecretFactory<IDImpl> joinSecretFactory(SecretFactory<IDImpl> factory)throws SecretException {
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		// The factory is merged into the delegate, and this wrapper is returned so callers keep
		// the same entry point.
		realRSAFactory.joinSecretFactory(factory);
		return this;
	}

	public Iterator<IDImpl> cryptKeys() {
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		return realRSAFactory.cryptKeys();
	}

	public Iterator<IDImpl> digestKeys() {
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		return realRSAFactory.digestKeys();
	}

	public boolean containsDigestKeys(IDImpl id) {
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		return realRSAFactory.containsDigestKeys(id);
	}

	public boolean containsCryptKeys(IDImpl id) {
		if(!this.initial) throw new IllegalStateException("SecretFactory init failed!");
		return realRSAFactory.containsCryptKeys(id);
	}
}
