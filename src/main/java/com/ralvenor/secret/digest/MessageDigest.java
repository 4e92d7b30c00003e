package com.ralvenor.secret.digest;

import com.ralvenor.exception.SecretException;
import com.ralvenor.secret.Digest;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.ByteUtil;

public class MessageDigest implements Digest {
    private String algorithm;
    private String provider;

    /**
     * 创建一个摘要对象
     * @param algorithm java.lang.String 摘要算法（MD5/MD2/SHA）
     * @param provider java.lang.String JCE实现提供者
     */
    public MessageDigest(String algorithm, String provider) {
        this.algorithm = algorithm;
        this.provider = provider;
    }

    /**
     * 创建一个摘要对象
     * @param algorithm java.lang.String 摘要算法（MD5/MD2/SHA）
     */
    public MessageDigest(String algorithm) {
        this(algorithm, null);
    }
    /**
     * 设置JCE实现提供者
     * @param provider JCE实现提供者
     */
    public void setProvider(String provider){
    	this.provider=provider;
    }
    /**
     * 创建指定数据的摘要信息
     * @param bytes java.lang.byte[] 数据
     * @return java.lang.byte[] 摘要信息
     */
    public byte[] sign(byte[] bytes) throws SecretException {
        try {
            java.security.MessageDigest digest =null;
            if(provider==null){
            	digest=java.security.MessageDigest.getInstance(algorithm);
            }else{
            	digest=java.security.MessageDigest.getInstance(algorithm,provider);
            }

            digest.update(bytes);

            return digest.digest();
        } catch (Exception e) {
            throw new SecretException("S03", "BUILD SIGNATURE FAIL", e);
        }
    }

    /**
     * 验证数据的摘要信息
     * 
     * @param bytes java.lang.byte[] 数据
     * @param signedArray java.lang.byte[] 摘要信息
     * @return boolean true　验证通过
     */
    public boolean verify(byte[] bytes, byte[] signedArray) {
        try {
            return ByteUtil.isEqual(sign(bytes), signedArray);
        } catch (SecretException e) {
            LogFactory.getLog().fatal(e);
            return false;
        }
    }
}
