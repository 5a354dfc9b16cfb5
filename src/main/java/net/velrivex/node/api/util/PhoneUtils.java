package net.velrivex.node.api.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Masks all but the first 3 and the last 4 characters, for logs: 13812345678 gives 138****5678.
     */
    public static String encrypt(String phone) {
        if (StringUtils.length(phone) <= 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
