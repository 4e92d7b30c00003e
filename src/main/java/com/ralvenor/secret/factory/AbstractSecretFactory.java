/*
 * Keeps Crypt and Digest objects in two per-instance maps keyed by ID; these maps back
 * SecretFactory's lookups. Subclasses fill the maps through addCrypt and addDigest, and
 * joinSecretFactory passes another factory's entries through the same methods. When a key is
 * already present and both the old and the new object are RSACrypt, the old object is kept and
 * given any key it lacks. Any other clash replaces the entry and logs a warning.
 */
package com.ralvenor.secret.factory;

import com.ralvenor.common.ID;
import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Crypt;
import com.ralvenor.secret.Digest;
import com.ralvenor.secret.crypt.RSACrypt;
import com.ralvenor.tools.log.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * abstract protected implement.
 *  
 */
public abstract class AbstractSecretFactory<E extends ID> extends SecretFactory<E> {
    
	protected AbstractSecretFactory() {
        super();
    }
    /**
     * Returns null for an ID that was never added.
     */
    public Crypt getCrypt(E keyName) {
        return cryptKeyMap.get(keyName);
    }

    public Digest getDigest(E keyName) {
       return signKeyMap.get(keyName);
    }
    protected final  void addDigest(E keyName, Digest digest) {
    	if(signKeyMap.containsKey(keyName)){
    		Digest old = signKeyMap.get(keyName);
    		if(digest instanceof RSACrypt&&old instanceof RSACrypt){
    			digest= this.updateRSA(keyName,(RSACrypt)old, (RSACrypt)digest);
    		}else{
    			 LogFactory.getLog().warn(this,"replace Digest@"+keyName);
    		}
    	}
        signKeyMap.put(keyName, digest);
    }

    protected final void addCrypt(E keyName, Crypt crypt) {
    	if(cryptKeyMap.containsKey(keyName)){
    		Crypt old = cryptKeyMap.get(keyName);
    		if(crypt instanceof RSACrypt&&old instanceof RSACrypt){
    			crypt= this.updateRSA(keyName,(RSACrypt)old, (RSACrypt)crypt);
    		}else{
    			 LogFactory.getLog().warn( this,"replace Crypt@"+keyName);
    		}
    	}
        cryptKeyMap.put(keyName, crypt);
    }
    /**
     * Providers match when both are null or when they are equal; a null old provider with a
     * non-null new one counts as different. Only missing keys are copied, so a key already set on
     * the old object is never overwritten. The old object is returned in every case and stays in
     * the map.
     */
    private RSACrypt updateRSA(E id,RSACrypt old,RSACrypt cur){
    	if((old.getProvider()==null&&cur.getProvider()==null)||
    			(old.getProvider()!=null&&old.getProvider().equals(cur.getProvider()))){
    		if(old.getPrivateKey()==null){
    			LogFactory.getLog().warn( this,"update privateKey@"+id);	
    			old.setPrivateKey(cur.getPrivateKey());
    		}
    		if(old.getPublicKey()==null){
    			LogFactory.getLog().warn( this,"update publicKey@"+id);	
    			old.setPublicKey(cur.getPublicKey());
    		}
    	}else{
    		LogFactory.getLog().warn( this,"Provider different,update fail@"+id);
    	}
    	return old;
    }
    
    /**
     * @see com.ralvenor.secret.factory.SecretFactory#cryptKeys() 
     */    
    public final Iterator<E> cryptKeys() {
        // The iterators walk the maps' live key sets, not copies.
        return cryptKeyMap.keySet().iterator();
    }
    /**
     * @see com.ralvenor.secret.factory.SecretFactory#digestKeys() 
     */      
    public final Iterator<E> digestKeys() {
        return signKeyMap.keySet().iterator();
    }
    public boolean containsCryptKeys(E keyName){
    	return cryptKeyMap.containsKey(keyName);
    }
	public boolean containsDigestKeys(E keyName){
    	return signKeyMap.containsKey(keyName);
    }

	public SecretFactory<E> joinSecretFactory(SecretFactory<E> factory)throws SecretException{
		// A null argument leaves this factory unchanged; the returned factory is always this one,
		// never a new instance.
		if(factory==null) return this;
		Iterator<E> it=factory.cryptKeys();
		while(it.hasNext()){
	    	E id = it.next();
	    	addCrypt(id,factory.getCrypt(id));
	    }
	    it=factory.digestKeys();
		while(it.hasNext()){
			E id = it.next();
	    	addDigest(id,factory.getDigest(id));			
		}
		return this;
	}
    
    //key map
    private transient Map<E,Crypt> cryptKeyMap = new HashMap<E,Crypt>();
    private transient Map<E,Digest> signKeyMap = new HashMap<E,Digest>();

}
