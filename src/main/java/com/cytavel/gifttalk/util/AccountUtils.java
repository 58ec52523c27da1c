package com.cytavel.gifttalk.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the mobile-number account screens.
 */
public final class AccountUtils {

    /**
     * Key of the signature the server expects for an SMS token (send_verification_code's access_token).
     */
    public static final String SMS_TOKEN_KEY = "gifttalk-sms-token";

    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AccountUtils() {
    }

    /**
     * Whether the text is a mainland China mobile number: 11 digits starting with 13..19.
     */
    public static boolean isMobileNum(String text) {
        return text != null && MOBILE_NUMBER.matcher(text).matches();
    }

    /**
     * HMAC-SHA1 of the text under {@link #SMS_TOKEN_KEY}, as lowercase hex.
     */
    public static String hmacsha1(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SMS_TOKEN_KEY.getBytes(UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
