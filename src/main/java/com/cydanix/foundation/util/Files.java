/*
 * Creates a uniquely named temporary file inside the app's cache directory for callers that need
 * scratch storage.
 */
package com.cydanix.foundation.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class Files {
    public static File createCacheFile(Context context, String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix, context.getCacheDir());
    }
}
