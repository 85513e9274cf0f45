package com.norrifen.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 * <p>
 * Cipher: AES/ECB/PKCS5Padding. The key is the UTF-8 bytes of the key string (16 bytes, so
 * AES-128); the cipher text is written as standard Base64 (with '=' padding, no line breaks) of
 * the UTF-8 bytes of the plain text. A server that checks the login code or the security header
 * decrypts the same way: Base64-decode, then AES/ECB/PKCS5Padding with the same key.
 * <p>
 * shaEncrypteBase64 is not AES: it is the Base64 of the SHA-256 digest of the UTF-8 text.
 */
public final class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AES() {
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return Base64.encode(cipher.doFinal(plain.getBytes(UTF8)));
    }

    public static String decrypt(String encrypted, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return new String(cipher.doFinal(Base64.decode(encrypted)), UTF8);
    }

    /**
     * Same as decrypt(String, String) with the raw key bytes; returns null when the text cannot be
     * decrypted with this key.
     */
    public static String decrypt(String encrypted, byte[] key) {
        try {
            return decrypt(encrypted, new String(key, UTF8));
        } catch (Exception e) {
            return null;
        }
    }

    public static String shaEncrypteBase64(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.encode(digest.digest(text.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
