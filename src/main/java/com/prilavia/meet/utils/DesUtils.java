/*
 * Encrypts strings to Base64 text with DES using the fixed 8-byte key, and decrypt reverses the
 * same steps. Text is encoded as UTF-8, and Base64 is written without line breaks.
 */
package com.prilavia.meet.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（ECB/PKCS5Padding），密文为 Base64 字符串
 */
public class DesUtils
{
    /**
     * DES needs exactly 8 key bytes. getBytes uses the platform default charset.
     */
    private static final byte[] KEY = "prilavia".getBytes();// 8 字节密钥

    /** 加密；null 或空串原样返回 */
    public static String encrypt(String plain)
    {
        if (Utils.isEmpty(plain))
            return plain;
        try
        {
            // PKCS5 padding fills the last 8-byte block. A 5-byte plaintext becomes one 8-byte
            // block, which is 12 Base64 characters.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e)
        {
            // Encryption failures are thrown as unchecked exceptions, whereas decrypt returns ""
            // on failure.
            throw new IllegalStateException(e);
        }
    }

    /** 解密；null、空串或无法解密的密文返回 "" */
    public static String decrypt(String encrypted)
    {
        if (Utils.isEmpty(encrypted))
            return "";
        try
        {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * A new Cipher is built on each call, so encrypt and decrypt share no cipher state.
     */
    private static Cipher cipher(int mode) throws Exception
    {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
