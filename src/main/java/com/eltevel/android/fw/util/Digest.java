/*
 * Hashes a string with MD5 over its UTF-8 bytes and writes the 16-byte result as hex text.
 */
package com.eltevel.android.fw.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @return the MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits
     */
    public static String digest(String s) {
        byte[] hash;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            hash = md5.digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Both checked failures become unchecked exceptions, so callers need no try block.
            throw new IllegalStateException("MD5 not supported", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 not supported", e);
        }

        // Two hex characters per byte: 16 bytes give 32 characters.
        char[] hex = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255. For example, byte -1 gives 255,
            // which has high nibble 15 and low nibble 15 and is written as "ff".
            int b = hash[i] & 0xff;
            hex[2 * i] = HEX_DIGITS[b >>> 4];
            hex[2 * i + 1] = HEX_DIGITS[b & 0x0f];
        }
        return new String(hex);
    }
}
