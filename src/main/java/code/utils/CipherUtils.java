/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character hex form.
 */
package code.utils;

import java.security.MessageDigest;

public class CipherUtils {

    /**
     * 小写十六进制MD5
     */
    public static String md5L(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as ff
                // instead of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from a missing algorithm or charset become unchecked.
            throw new IllegalStateException(e);
        }
    }
}
