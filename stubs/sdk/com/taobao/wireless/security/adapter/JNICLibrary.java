// Stand-in for the Taobao security SDK's native library (com.taobao.wireless.security.adapter.JNICLibrary),
// in Java. A stored key is the Base64 text of the key's seed sealed with the library's own AES key;
// seedEncrypt/encryptSecretData answer Base64 text of AES under the seed's SHA-256; seedDecrypt reverses
// seedEncrypt. The mode argument is not used. A failure answers null, as StaticKeyStore expects.
package com.taobao.wireless.security.adapter;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JNICLibrary {
    private static final JNICLibrary INSTANCE = new JNICLibrary();
    private static final byte[] LIBRARY_SEED = "taobao-security-stand-in".getBytes(StandardCharsets.UTF_8);

    public static JNICLibrary getInstance() {
        return INSTANCE;
    }

    private static byte[] aes(int cipherMode, byte[] seed, byte[] data) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(seed);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(cipherMode, new SecretKeySpec(key, 0, 16, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] text(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** The seed inside a stored key. */
    public byte[] getSeed(byte[] stored) {
        try {
            return aes(Cipher.DECRYPT_MODE, LIBRARY_SEED, Base64.decode(stored, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored form of the seed data for a key. */
    public byte[] saveKeyEncrypt(byte[] key, byte[] data) {
        try {
            return text(aes(Cipher.ENCRYPT_MODE, LIBRARY_SEED, data));
        } catch (Exception e) {
            return null;
        }
    }

    /** The second stored key's seed encrypted under the first's. */
    public byte[] encryptSecretData(int mode, byte[] firstStored, byte[] secondStored) {
        byte[] secret = getSeed(secondStored);
        return secret == null ? null : seedEncrypt(mode, firstStored, secret);
    }

    public byte[] seedEncrypt(int mode, byte[] stored, byte[] data) {
        try {
            return text(aes(Cipher.ENCRYPT_MODE, getSeed(stored), data));
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] seedDecrypt(int mode, byte[] stored, byte[] encoded) {
        try {
            return aes(Cipher.DECRYPT_MODE, getSeed(stored), Base64.decode(encoded, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }
}
