// Stand-in for the Alibaba security SDK's hex helper (com.alibaba.wireless.security.open.a.b):
// b(bytes) is the lower-case hex text of the bytes.
package com.alibaba.wireless.security.open.a;

public final class b {
    public static String b(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            hex.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
        }
        return hex.toString();
    }
}
