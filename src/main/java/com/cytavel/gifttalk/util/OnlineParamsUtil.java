/*
 * Keeps the online parameters as one serialized HashMap in a file under the given files directory,
 * and reads it back from disk on every lookup. writeObjectToFile serializes the whole map to a
 * temporary file and then renames that file over the real one, so the real file's name never holds
 * a half-written stream. Both file methods are static synchronized, so a read cannot interleave
 * with a write.
 */
package com.cytavel.gifttalk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The online parameters (the server's /params) kept in a file of the app's files directory, so
 * that the values of the last fetch hold until the next one.
 */
public final class OnlineParamsUtil {

    private static final String FILE_NAME = "online_params";

    private OnlineParamsUtil() {
    }

    /**
     * Same as the three-argument get with a null default, so a null result means no value.
     */
    public static String get(String filesDir, String key) {
        return get(filesDir, key, null);
    }

    /**
     * @return the value stored under key, or defaultValue when none is (or none was ever fetched)
     */
    public static String get(String filesDir, String key, String defaultValue) {
        // There is no in-memory cache: each call deserializes the whole file, and gets null when
        // the file is absent or unreadable.
        HashMap<String, String> params = readObjectFromFile(filesDir);
        String value = params == null ? null : params.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Replaces the stored map as a whole, so keys that are missing from params are gone
     * afterwards.
     */
    public static synchronized void writeObjectToFile(String filesDir, HashMap<String, String> params) {
        File file = new File(filesDir, FILE_NAME);
        File temp = new File(filesDir, FILE_NAME + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(temp));
            out.writeObject(params);
            // Closing before the rename flushes everything to the temp file, and nulling out keeps
            // the finally block from closing it a second time.
            out.close();
            out = null;
            // If the rename fails, the old file stays and get keeps returning the previous values;
            // the failure is only logged.
            if (!temp.renameTo(file)) {
                CommonLog.e("OnlineParamsUtil: cannot replace " + file);
            }
        } catch (IOException e) {
            // Write errors are logged and swallowed, so the caller is not told.
            CommonLog.e("OnlineParamsUtil: cannot write " + temp + ": " + e);
        } finally {
            closeQuietly(out);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized HashMap<String, String> readObjectFromFile(String filesDir) {
        File file = new File(filesDir, FILE_NAME);
        // No file means nothing was ever stored, and get then returns its default.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            // A stored object that is not a HashMap lands in the ClassCastException branch and
            // counts as no map.
            return (HashMap<String, String>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            CommonLog.e("OnlineParamsUtil: cannot read " + file + ": " + e);
            return null;
        } finally {
            // Closed in the reverse order of opening; if the ObjectInputStream constructor threw,
            // in is null, which closeQuietly accepts, and fileIn is still closed.
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
