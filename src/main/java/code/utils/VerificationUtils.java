/*
 * Checks mobile numbers against one precompiled pattern; null is rejected instead of throwing.
 */
package code.utils;

import java.util.regex.Pattern;

public class VerificationUtils {
    /**
     * Anchored and used with matches(), so a 12-digit number fails, an 11-digit one starting 13
     * passes and one starting 12 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号: 11位，1开头，第二位3-9
     */
    public static boolean matcherMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
