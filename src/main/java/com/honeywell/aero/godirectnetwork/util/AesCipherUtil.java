/*
 * Encrypts text to Base64 AES ciphertext and decrypts it back, using a key derived from a
 * Base64-encoded password. Both directions use deriveKey and then a fresh AES/CBC/PKCS7 Cipher
 * with the shared zeroIv, so decrypt only reads output made by encrypt under the same password.
 * Charset errors are rethrown as GeneralSecurityException, so callers catch one exception type.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {

    /**
     * Shared by both directions, and AES/CBC needs exactly 16 IV bytes; changing this array makes
     * earlier ciphertext unreadable.
     */
    private static final byte[] zeroIv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,};

    public static String decrypt(String password, String cipherText) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            // NO_WRAP matches what encrypt emits, which has no line breaks.
            byte[] cipherBytes = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] plainBytes = decryptBytes(key, zeroIv, cipherBytes);
            return new String(plainBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * The password is first Base64-decoded to text, and the UTF-8 bytes of that text are hashed;
     * SHA-256 always gives 32 bytes, so the key is AES-256.
     */
    private static SecretKeySpec deriveKey(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = decodeBase64(password).getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        return new SecretKeySpec(key, "AES");
    }

    private static byte[] decryptBytes(SecretKeySpec key, byte[] framedIv, byte[] framedData)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec iv = new IvParameterSpec(framedIv);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(framedData);
    }

    private static String decodeBase64(String inputString) {
        byte[] bytes = Base64.decode(inputString, Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }


    public static String encrypt(String password, String cipherText) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            // Despite its name, cipherText is the plaintext here; PKCS7 pads it to whole 16-byte
            // blocks, so 5 bytes become 16 and 16 bytes become 32, which Base64 writes as 24 and
            // 44 characters.
            byte[] cipherBytes = cipherText.getBytes("UTF-8");

            byte[] plainBytes = encryptBytes(key, zeroIv, cipherBytes);
            return Base64.encodeToString(plainBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static byte[] encryptBytes(SecretKeySpec key, byte[] framedIv, byte[] framedData)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec iv = new IvParameterSpec(framedIv);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(framedData);
    }

}
