/*
 * Encrypts and decrypts short strings with RSA using PKCS#1 v1.5 padding, with keys and ciphertext
 * carried as Base64 text. encrypt parses an X.509 public key and returns Base64 ciphertext;
 * decrypt takes that Base64 text and a PKCS#8 private key and returns the plain string. Failures,
 * from bad Base64 to a wrong key, propagate as exceptions.
 */
package com.pelbelor.qiaokao.aphone.live.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCrypto {

    public static final String charset = "UTF-8";
    public static final String algorithm = "RSA";
    public static final String transformation = "RSA/ECB/PKCS1Padding";

    /**
     * 加密
     *
     * @param source
     * @param publicKey 公钥Base64字符串
     * @return
     * @throws Exception
     */
    public static String encrypt(String source, String publicKey) throws Exception {
        byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
        // The source is encoded as UTF-8 before encryption; with PKCS#1 padding it may be at most
        // the key length in bytes minus 11, e.g. 245 bytes for a 2048-bit key, or doFinal throws.
        return getString(encrypt(key, source.getBytes(charset)));
    }

    /**
     * 解密
     *
     * @param source
     * @return
     * @throws Exception
     */
    public static String decrypt(String source, String privateKey) throws Exception {

        byte[] cipherText = Base64.decode(source.getBytes(charset), Base64.DEFAULT);

        byte[] privateKeyBytes = Base64.decode(privateKey, Base64.DEFAULT);

        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(privateKeyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        RSAPrivateKey key = (RSAPrivateKey) keyFactory.generatePrivate(spec);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);

        String decryptedString = new String(cipher.doFinal(cipherText));
        return decryptedString;
    }

    /**
     * @param key RSA公钥
     * @param raw 源数据字节数组
     * @return
     * @throws Exception
     */
    private static byte[] encrypt(RSAPublicKey key, byte[] raw) throws Exception {

        // This names PKCS1 padding explicitly, matching decrypt.
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(raw);
    }

    /**
     * byte[]转String(Base64编码)
     *
     * @param b
     * @return
     */
    private static String getString(byte[] b) {
        // Base64.DEFAULT wraps longer output across lines and ends it with a newline.
        return new String(Base64.encode(b, Base64.DEFAULT));
    }
}
