/*
 * Signs a request string by hashing its UTF-8 bytes with MD5 and formatting the digest as
 * lowercase hexadecimal.
 */
package com.lanvelor.fnsdk.chat.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/** 请求签名 */
public class SignUtil {

    /** UTF-8 字节的 md5, 32 位小写十六进制 */
    public static String sign(String str) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            // The signum 1 keeps the number positive, and %032x restores leading zeros, so the
            // output is always 32 characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // Every exception is wrapped in a RuntimeException, including the NullPointerException
            // from a null str.
            throw new RuntimeException(e);
        }
    }
}
