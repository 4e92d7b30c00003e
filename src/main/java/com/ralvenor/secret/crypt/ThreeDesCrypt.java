package com.ralvenor.secret.crypt;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.util.KeyUtil;

import javax.crypto.SecretKey;

public class ThreeDesCrypt extends AbstractCrypt {
    /**
     * 构造函数 使用指定的3DES算法使用系统缺省的JCE实现 
     * @param algorithm java.lang.String  有效的3DES算法
     */
    public ThreeDesCrypt( String algorithm)
    {
        this( algorithm , null ,null );
    }
    /**
     * 构造函数 使用默认的3DES算法及系统缺省的JCE实现 
     */
    public ThreeDesCrypt()
    {
        this( "DESede" , null ,null );
    }
    /**
     * 构造函数 使用默认的3DES算法
     * @param deskey javax.crypto.SecretKey 3DES密钥
     * @param provider java.lang.String JCE实现提供者
     */
    public ThreeDesCrypt( SecretKey deskey ,String provider)
    {
        this( "DESede" , deskey ,provider );
    }
    /**
     * 构造函数 使用默认的3DES算法及缺省的JCE实现
     * @param deskey  javax.crypto.SecretKey 3DES密钥
     */
    public ThreeDesCrypt( SecretKey deskey)
    {
        this( "DESede" , deskey ,null );
    }
    /**
     * 构造函数 
     * @param algorithm java.lang.String  3DES算法
     * @param deskey  javax.crypto.SecretKey 3DES密钥
     * @param provider java.lang.String JCE实现提供者
     */
    public ThreeDesCrypt( String algorithm  ,SecretKey deskey ,String provider)
    {
        super( algorithm ,deskey ,provider );
    }


    /**
     * 设置3DES密钥 
     * @param deskey javax.crypto.SecretKey 3DES密钥
     */ 
    public void setDeskey( SecretKey deskey)
    {
        this.setSecretKey(deskey);
    }
    /**
     * 设置3DES密钥 
     * @param deskey byte[] 3DES密钥内容
     */ 
    public void setDeskey( byte[] deskey) throws SecretException
    {
        this.setSecretKey( KeyUtil.readThreeDesKey( deskey ,this.getProvider()));
    }
    public void setSecretKey( byte[] deskey) throws SecretException
    {
        this.setSecretKey( KeyUtil.readThreeDesKey( deskey ,this.getProvider()));
    }
}
