/*
 * Turns a password into the lowercase hex MD5 of its UTF-8 bytes.
 */
package com.sk.weichat.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords leave the device as the hex MD5 of their text.
 */
public class PasswordEncoder {
    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            // Reading the digest as a positive number and padding to 32 digits keeps leading
            // zeros, so a digest starting with byte 0x0a gives "0a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
