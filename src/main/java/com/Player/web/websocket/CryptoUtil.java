/*
 * Encrypts and decrypts QR texts with AES in CBC mode and PKCS5 padding under a fixed key and IV,
 * carrying the ciphertext as Base64. Each call builds its own Cipher, so no cipher state is shared
 * between calls or threads. Wrong Base64, key or padding surfaces as an exception.
 */
package com.Player.web.websocket;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The project's own encoding of device QR texts: AES-128/CBC/PKCS5 with the key below, then
 * Base64. decrypt is the inverse of encrypt; bad input throws.
 */
public class CryptoUtil {
    /**
     * Both strings are 16 ASCII characters, giving the 16-byte key of AES-128 and the 16-byte IV
     * of CBC.
     */
    private static final byte[] KEY = "Ke224cQrCodeKey1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "Ke224cQrCodeIv01".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP leaves out line breaks, keeping the text on one line.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        // Surrounding whitespace is trimmed first; malformed Base64 throws
        // IllegalArgumentException.
        byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
