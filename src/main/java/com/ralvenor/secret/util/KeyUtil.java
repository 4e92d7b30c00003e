/*
 * Turns encoded bytes, Base64 text, RSA modulus and exponent pairs, and PEM or bare certificate
 * text into JDK key and certificate objects, and checks certificates against an issuer. Every
 * reader follows the same pattern: when provider is null it takes the JDK default implementation,
 * otherwise it asks for the named provider. Any failure is rethrown as SecretException with code
 * S07. The Base64 String overloads decode the text and pass the bytes to the matching byte[]
 * reader. The String certificate reader likewise hands a stream to the InputStream one. The two
 * verifyCertificate overloads report failure as false instead of throwing.
 */
package com.ralvenor.secret.util;

import com.ralvenor.exception.BaseException;
import com.ralvenor.exception.SecretException;
import com.ralvenor.tools.log.LogFactory;
import com.ralvenor.util.Base64;
import com.ralvenor.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥工具类
 */
public class KeyUtil
{

    /**
     * 读取公钥，标准X.509格式<br>
     * 
     * @param encoded 编码后的标准X.509公钥
     * @param provider 算法提供者
     * @return 公钥对象
     * @throws SecretException
     * @see #readPublicKey(String, String)
     * @see java.security.KeyFactory#getInstance(String)
     * @see java.security.KeyFactory#generatePublic(KeySpec)
     */
     public static PublicKey readPublicKey(byte[] encoded,String provider) throws SecretException
    {
        try
        {
            KeyFactory factory=null;

            // A null provider picks the default implementation. A provider name that is not
            // installed raises NoSuchProviderException, which the catch below wraps.
            if(provider==null){
                factory=KeyFactory.getInstance("RSA");
            }
            else{
                factory=KeyFactory.getInstance("RSA", provider);
            }

            // The bytes must be a DER-encoded X.509 SubjectPublicKeyInfo, which is what
            // PublicKey.getEncoded() returns for RSA. Raw modulus and exponent values belong to
            // the BigInteger overload instead.
            KeySpec spec=new X509EncodedKeySpec(encoded);
            return factory.generatePublic(spec);
        }
        catch (Exception e)
        {
            // Catching Exception means an unknown algorithm or provider, a malformed encoding and
            // a non-RSA key all turn into the same S07 error, with the cause kept.
            throw new SecretException("S07","READ PUBLIC KEY FAIL",e);
        }
    }

    /**
     * 读取私钥，标准PKCS8格式<br>
     * 
     * @param encoded 编码后的标准PKCS8私钥
     * @param provider 算法提供者
     * @return 私钥对象
     * @throws SecretException
     * @see #readPrivateKey(String, String)
     * @see java.security.KeyFactory#getInstance(String)
     * @see java.security.KeyFactory#generatePrivate(KeySpec)
     */
     public static PrivateKey readPrivateKey(byte[] encoded, String provider) throws SecretException
    {
        try
        {
            KeyFactory factory=null;
            if(provider==null){
                factory=KeyFactory.getInstance("RSA");
            }
            else{
                factory=KeyFactory.getInstance("RSA",provider);
            }

            // PKCS#8 is the format that PrivateKey.getEncoded() returns for RSA keys, so keys
            // saved that way can be read back here.
            KeySpec spec=new PKCS8EncodedKeySpec(encoded);
            return factory.generatePrivate(spec);
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ PRIVATE KEY FAIL",e);
        }
    }

    /**
     * 读取X.509证书，内容缺少PEM头尾时自动补全<br>
     * 
     * @param content 证书内容
     * @param provider 算法提供者
     * @return 证书对象
     * @throws SecretException
     * @see #getX509Certificate(InputStream, String)
     */
     public static X509Certificate getX509Certificate(String content, String provider)
        throws SecretException
    {
        // A null is rejected early with its own code "404" rather than S07. An empty string is not
        // caught here and fails later in parsing.
        if(content==null)
        {
            throw new SecretException("404","CERTIFICATE is Empty!");
        }

        InputStream is=null;

        try
        {
            // Text without the PEM marker is treated as a bare Base64 body and gets a header and
            // footer. For example, "MIIB..." becomes "-----BEGIN
            // CERTIFICATE-----\nMIIB...\n-----END CERTIFICATE-----", which CertificateFactory then
            // accepts as PEM.
            if(content.indexOf("BEGIN CERTIFICATE")<0)
            {
                content=new StringBuffer("-----BEGIN CERTIFICATE-----\n").append(content).append(
                    "\n-----END CERTIFICATE-----").toString();
            }

            // getBytes() uses the platform default charset. PEM text is plain ASCII, so the result
            // is the same under common charsets.
            is=new ByteArrayInputStream(content.getBytes());
            return getX509Certificate(is,provider);
        }
        catch (Exception e)
        {
            // A SecretException from the stream overload is also caught here and wrapped a second
            // time, so the parse error sits two causes deep.
            throw new SecretException("S07","READ CERT FAIL",e);
        }
        finally
        {
            // The finally block closes the in-memory stream whether parsing succeeds or fails.
            StreamUtil.close(is);
        }
    }

    /**
     * 从输入流读取X.509证书<br>
     * 
     * @param is 证书内容输入流
     * @param provider 算法提供者
     * @return 证书对象
     * @throws SecretException
     * @see java.security.cert.CertificateFactory#getInstance(String)
     * @see java.security.cert.CertificateFactory#generateCertificate(InputStream)
     * @see java.security.cert.X509Certificate
     */
     public static X509Certificate getX509Certificate(InputStream is,String provider)
        throws SecretException
    {
        try
        {
            CertificateFactory cf=null;
            if(provider==null)
            {
                cf=CertificateFactory.getInstance("X.509");
            }
            else
            {
                cf=CertificateFactory.getInstance("X.509",provider);
            }
            // generateCertificate accepts either DER bytes or PEM text on the stream. It reads
            // only the first certificate.
            return (X509Certificate)cf.generateCertificate(is);
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ CERT FAIL",e);
        }
    }

    /**
     * 验证证书是否有效<br>
     * 
     * @param rootCert 上级证书
     * @param chkCert 待验证证书
     * @return 是否有效
     */
    public static boolean verifyCertificate(X509Certificate rootCert,X509Certificate chkCert)
    {
        try
        {
            // The validity period is checked before the signature, so an expired or not-yet-valid
            // certificate is rejected without any signature work.
            chkCert.checkValidity();
            // This check passes only if chkCert was signed with the private key that matches
            // rootCert's public key. Chain, revocation and key usage are not checked.
            chkCert.verify(rootCert.getPublicKey());
            return true;
        }
        catch (Exception e)
        {
            // Every exception, including a NullPointerException from a null argument, is logged to
            // the application log and turned into false.
            LogFactory.getLog().fatal("验证签名证书失败，可能是无效证书", e);
            return false;
        }
    }

    /**
     * 验证证书是否有效<br>
     * 
     * @param rootCert 上级证书
     * @param chkCert 待验证证书
     * @param invalidDate 待验证证书日期
     * @return 是否有效
     */
     public static boolean verifyCertificate(X509Certificate rootCert,X509Certificate chkCert,Date invalidDate)
    {
        try
        {
            // Same as the other overload, except the validity window is tested at the given date
            // instead of the current time.
            chkCert.checkValidity(invalidDate);
            chkCert.verify(rootCert.getPublicKey());
            return true;
        }
        catch (Exception e)
        {
            LogFactory.getLog().fatal("验证签名证书失败，可能是无效证书", e);
            return false;
        }

    }

    /**
     * 读取DES密匙<br>
     * 
     * @param encoded 编码后的DES密匙
     * @param provider 算法提供者
     * @return 密匙对象
     * @throws SecretException
     * @see javax.crypto.SecretKeyFactory
     * @see javax.crypto.spec.DESKeySpec
     */
     public static SecretKey readDesKey(byte[] encoded,String provider)
        throws SecretException
    {
        try
        {
            SecretKeyFactory factory=null;

            if(provider==null){
                factory=SecretKeyFactory.getInstance("DES");
            }
            else{
                factory=SecretKeyFactory.getInstance("DES", provider);
            }

            // DESKeySpec uses the first 8 bytes and ignores any extra bytes. An array shorter than
            // 8 bytes throws InvalidKeyException, which is wrapped as S07.
            KeySpec spec=new DESKeySpec(encoded);
            return factory.generateSecret(spec);
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ DES KEY FAIL",e);
        }
    }

    /**
     * 读取3DES密匙<br>
     * 
     * @param encoded 编码后的3DES密匙
     * @param provider 算法提供者
     * @return 密匙对象
     * @throws SecretException
     */
    public static SecretKey readThreeDesKey(byte[] encoded,String provider)
        throws SecretException
    {
        try
        {
            // SecretKeySpec wraps the bytes directly with no factory, so the key length is not
            // checked here. Only a null or empty array fails at this point, with
            // IllegalArgumentException.
            return new SecretKeySpec(encoded,"DESede");
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ TRI-DES KEY FAIL",e);
        }
    }

    /**
     * 读取AES密匙<br>
     * 
     * @param encoded 编码后的密匙
     * @return 密匙对象
     * @throws SecretException
     */
    public static SecretKey readAESKey(byte[] encoded)
        throws SecretException
    {
        try
        {
            // The bytes become an AES key as given, so a 16, 24 or 32 byte array gives a 128, 192
            // or 256 bit key. Other lengths fail only when a cipher uses the key.
            return new SecretKeySpec(encoded,"AES");
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ TRI-DES KEY FAIL",e);
        }
    }

    /**
     * 读取公钥<br>
     * 
     * @param base64code 编码后的公钥
     * @param provider 算法提供者
     * @return 公钥对象
     * @throws SecretException
     */
     public static PublicKey readPublicKey(String base64code,String provider) throws SecretException
    {
        try
        {
            // The text is decoded to the DER bytes that the byte[] overload expects. A decoding
            // BaseException is rewrapped below as S07.
            return readPublicKey(Base64.decode(base64code.toCharArray()),provider);
        }
        catch (BaseException e)
        {
            throw new SecretException("S07","READ PUBLIC KEY FAIL",e);
        }
    }
    

    /**
     * 读取公钥<br>
     * 
     * @param modulus RSA模量
     * @param pukExponent RSA公钥指数
     * @param provider 算法提供者
     * @return 公钥对象
     * @throws SecretException
     * @see java.security.spec.RSAPublicKeySpec
     */
     public static PublicKey readPublicKey(BigInteger modulus,BigInteger pukExponent,String provider) throws SecretException
    {
        try
        {
            KeyFactory factory=null;
            if(provider==null){
                factory=KeyFactory.getInstance("RSA");
            }
            else{
                factory=KeyFactory.getInstance("RSA",provider); 
            }
            // The key is built from its two RSA numbers, for example a 2048-bit modulus and the
            // common exponent 65537. There is no encoded form to parse.
            RSAPublicKeySpec rsaPublicKeySpec=new RSAPublicKeySpec(modulus,pukExponent);
            return factory.generatePublic(rsaPublicKeySpec);
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ PUBLIC KEY FAIL",e);
        }
    }
    

    /**
     * 读取私钥<br>
     * 
     * @param modulus RSA模量
     * @param privExponent RSA私钥指数
     * @param provider 算法提供者
     * @return 私钥对象
     * @throws SecretException
     * @see java.security.spec.RSAPrivateKeySpec
     */
    public static PrivateKey readPrivateKey(BigInteger modulus,BigInteger privExponent,String provider)
        throws SecretException
    {
        try
        {
            KeyFactory factory=null;
            if(provider==null){
                factory=KeyFactory.getInstance("RSA");
            }
            else{
                factory=KeyFactory.getInstance("RSA",provider);
            }
            // A private key built from only the modulus and private exponent has no CRT
            // parameters.
            RSAPrivateKeySpec rsaPrivateKeySpec=new RSAPrivateKeySpec(modulus,privExponent);
            return factory.generatePrivate(rsaPrivateKeySpec);
        }
        catch (Exception e)
        {
            throw new SecretException("S07","READ PRIVATE KEY FAIL",e);
        }
    }
    

    /**
     * 读取私钥<br>
     * 
     * @param base64code 编码后的私钥
     * @param provider 算法提供者
     * @return 私钥对象
     * @throws SecretException
     * @see #readPrivateKey(byte[],String)
     */
     public static PrivateKey readPrivateKey(String base64code,String provider) throws SecretException
    {
        try
        {
            // The text is decoded to PKCS#8 bytes and passed to the byte[] reader with the same
            // provider.
            return readPrivateKey(Base64.decode(base64code.toCharArray()),provider);
        }
        catch (BaseException e)
        {
            throw new SecretException("S07","READ PRIVATE KEY FAIL",e);
        }
    }

}
