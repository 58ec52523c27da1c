/*
 * Hashes everything read from an InputStream with SHA-256 and passes the digest bytes to b.b to
 * build the returned string.
 */
package com.alibaba.wireless.security.open.a;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class a {
    public static String a(InputStream input) throws IOException {
        return a(input, "SHA-256");
    }

    private static String a(InputStream input, String algorithm) throws IOException {
        try {
            MessageDigest sha256 = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until read returns a negative value, and a zero-byte read
            // just loops again.
            for (int read = input.read(buffer, 0, buffer.length); read >= 0; read = input.read(buffer, 0, buffer.length)) {
                sha256.update(buffer, 0, read);
            }
            return b.b(sha256.digest());
        } catch (GeneralSecurityException e) {
            // A checked security error, such as an unknown algorithm, is rethrown as an unchecked
            // exception.
            throw new IllegalStateException("Security exception", e);
        }
    }
}
