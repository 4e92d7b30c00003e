package com.ralvenor.secret.util;

import com.ralvenor.exception.SecretException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 密钥生成工具类
 * @see java.security.KeyPairGenerator
 * @see javax.crypto.KeyGenerator
 */
public class KeyGen
{
    /**
     * 私有化构造方法，禁止实例化
     */
    private KeyGen()
    {

    }

    /**
     * AES加密的密钥算法
     */
    public static final String AES = "AES";
    
    /**
     * DES加密的密钥算法
     */    
    public static final String DES = "DES";
    
    /**
     * Blowfish加密的密钥算法
     */    
    public static final String BLOWFISH = "Blowfish";
    
    /**
     * 3DES加密的密钥算法
     */    
    public static final String DESede = "DESede";  

    /**
     * 生成密钥（密钥生成器）
     * @param alg   密匙算法
     * @param provider  算法提供者
     * @return  密匙
     * @throws SecretException
     */
    public static SecretKey genSecretKey(String alg, String provider) throws SecretException
    {

        // Any failure, including an unknown algorithm or provider name, comes out as
        // SecretException code S11.
        try
        {
            // A null provider takes the first installed provider that supports alg. A non-null
            // name must be an installed provider.
            KeyGenerator keygen=null;
            if(provider==null){
                keygen=KeyGenerator.getInstance(alg);
            }
            else{
                keygen=KeyGenerator.getInstance(alg,provider);
            }
            // The generator is never initialised, so key size and randomness are the provider's
            // defaults.
            return keygen.generateKey();
        }
        catch (Exception e)
        {
            throw new SecretException("S11","BUILD SECRET KEY FAIL",e);
        }
    }

    /**
     * 生成密钥（密钥生成器）
     * @param provider  算法提供者
     * @return  密匙 
     * @throws SecretException 
     */
    public static SecretKey genDes(String provider) throws SecretException
    {
        return genSecretKey(DES, provider);
    }

    /**
     * 生成密钥（密钥生成器）
     * @param provider  算法提供者
     * @return  密匙的byte[]形式 
     * @throws SecretException 
     */
    public static byte[] genDesEncoded(String provider) throws SecretException
    {
        // Returns the raw key bytes. For DES that is 8 bytes, parity bits included.
        return genDes(provider).getEncoded();
    }

    /**
     * 生成密钥（密钥生成器）
     * @param provider  算法提供者
     * @return  密匙 
     * @throws SecretException 
     */
    public static SecretKey gen3Des(String provider) throws SecretException
    {
        return genSecretKey(DESede, provider);
    }

    /**
     * 生成密钥（密钥生成器）
     * @param provider  算法提供者
     * @return  密匙的byte[]形式
     * @throws SecretException 
     */
    public static byte[] gen3DesEncoded(String provider) throws SecretException
    {
        // For DESede the encoding is 24 bytes, which is three 8-byte DES keys.
        return gen3Des(provider).getEncoded();
    }

    /**
     * 生成密钥（密钥生成器）
     * @param provider  算法提供者
     * @return  密匙 
     * @throws SecretException 
     */
    public static SecretKey genAES(String provider) throws SecretException
    {
        return genSecretKey(AES, provider);
    }

    /**
     * 生成密钥（密钥生成器）
     * @param provider  算法提供者
     * @return  密匙的byte[]形式 
     * @throws SecretException 
     */
    public static byte[] genAESEncoded(String provider) throws SecretException
    {
        return genAES(provider).getEncoded();
    }

    /**
     * 生成RSA密钥对（公钥和私钥）
     * @param provider  算法提供者
     * @param length    密钥长度
     * @return  密匙对
     * @throws SecretException 
     */
    public static KeyPair genRSA(String provider,int length) throws SecretException
    {
        try
        {
            KeyPairGenerator kpg=null;
            if(provider==null){
                kpg=KeyPairGenerator.getInstance("RSA");
            }
            else{
                kpg=KeyPairGenerator.getInstance("RSA", provider);
            }
            // An unsupported length throws InvalidParameterException, a runtime exception that the
            // second catch reports as S11.
            kpg.initialize(length);
            return kpg.genKeyPair();
        }
        catch (NoSuchAlgorithmException e)
        {
            // This catch must stay above catch (Exception), which would otherwise make it
            // unreachable and fail to compile. Both paths give S11, so only the message tells them
            // apart.
            throw new SecretException("S11","BUILD RSA KEY FAIL,NO SUCH ALGORITHM",e);
        }
        catch (Exception e)
        {
            throw new SecretException("S11","BUILD RSA KEY FAIL",e);
        }
        
    }
}
