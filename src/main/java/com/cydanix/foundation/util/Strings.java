/*
 * Text helpers: MD5 hex digests and random tokens built on them, extension and cookie parsing,
 * left padding, readable number and byte formatting, and a width count.
 */
package com.cydanix.foundation.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Strings {

    public static String md5(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // toHexString drops leading zeros, so 0x0A gives "a", which is padded to "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRandomToken(int size) {
        // The MD5 hex string is 32 characters long, so sizes outside 0..32 become 32.
        if (size < 0 || size > 32) {
            size = 32;
        }
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[size * 3];
        random.nextBytes(bytes);
        String token = md5(new String(bytes));
        return token.substring(0, size);

    }

    public static String getFileExtName(String fileName) {
        String result = "";
        int dot = fileName.lastIndexOf(".");
        // Keeps the last dot: "a.tar.gz" gives ".gz", and a name with no dot gives an empty
        // string.
        if (dot >= 0) result = fileName.substring(dot);
        return result;
    }

    public static String leftPadToString(char padder, String s,int length){
        // A negative remain means no padding; ('0', "7", 3) gives "007".
        int remain = length-s.length();
        StringBuilder builder = new StringBuilder();
        while(builder.length()<remain) builder.append(padder);
        builder.append(s);
        return builder.toString();
    }

    public static String formatNumberReadable(String[] symbols, double source, int iteration) {
        // Below 1000, values above 9.99 or without tenths print their integer part, so 12.5 gives
        // "12" and 2.5 gives "2.5"; larger values are divided into thousands, truncated to one
        // decimal, and retried with the next symbol, so 1500 prints "1.5" plus symbols[1].
        return source < 1000 ? ((source > 99.9 || source * 10 % 10 == 0) || (source > 9.99) ? (int)source * 10 / 10 + "" + symbols[iteration] : "" + source + symbols[iteration])
                : formatNumberReadable(symbols, (long) source / 100 / 10.0, iteration + 1);
    }



    public static String formatReadableByteCount(long size, boolean SI) {
        int unit = SI ? 1000 : 1024;
        if (size < unit) return size + " B";
        // exp picks the unit power: 1536 bytes in binary mode give exp 1 and "1.5 KiB".
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (SI ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (SI ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    public static String findCookieProperty(String cookie, String name) {
        String result = null;
        for (String nv : cookie.split(";")) {
            // Limit 2 keeps any '=' inside the value; names compare case-insensitively, the first
            // match wins, and no match gives null.
            String[] pair = nv.split("=", 2);
            if (pair.length == 2 && pair[0] != null && name.toLowerCase().equals(pair[0].trim().toLowerCase())) {
                result = pair[1] != null ? pair[1].trim() : null;
                break;
            }
        }
        return result;
    }


    public static int MBWordCount(String value) {
        // Each character above 0xFF counts as two, so one Latin letter followed by one CJK
        // character gives 3.
        return value.replaceAll("[^\\x00-\\xff]", "**").length();
    }



}
