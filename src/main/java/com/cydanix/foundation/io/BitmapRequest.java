/*
 * Downloads an image from a URL into a cache file, then decodes it as a thumbnail through the
 * inherited image decoding. loadDataFromNetwork asks the injected CacheManager for the file that
 * belongs to the URL. It downloads only when that file is missing or empty, streaming through
 * processStream and readBytes with progress reporting. It then lets ImageThumbnailRequest decode
 * from mFile. getCacheFile dereferences the cache manager, so setCacheManager must be called
 * before loading.
 */
package com.cydanix.foundation.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.request.ProgressByteProcessor;
import com.octo.android.robospice.request.simple.IBitmapRequest;
import com.cydanix.foundation.io.core.StarlightSpiceRequest;
import com.cydanix.foundation.util.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import roboguice.util.temp.Ln;

public class BitmapRequest extends ImageThumbnailRequest implements IBitmapRequest, StarlightSpiceRequest {
    /**
     * Chunk size in bytes for each read in readBytes.
     */
    private final static int BUF_SIZE = 4096;
    private CacheManager mCacheManager;
    private Context mContext;
    private String mUrl;
    /**
     * Memoized result of the cache lookup; while it stays null, each getCacheFile call repeats the
     * lookup.
     */
    private File mCacheFile;

    public BitmapRequest(final String url) {
        this(url, SIZE_AUTO, SIZE_AUTO);
    }

    public BitmapRequest(final String url, final int width, final int height) {
        // No file is passed here; loadDataFromNetwork fills mFile from the cache before the
        // inherited decode reads it.
        super(null, width, height);
        mUrl = url;
    }

    @SuppressLint("Assert")
	public Bitmap loadDataFromNetwork() throws Exception {
        // Sets the inherited file that the superclass decode reads.
        mFile = getCacheFile();

        try {
            // A zero-length file counts as not downloaded, so an empty cache entry is fetched
            // again.
            if (!mFile.exists() || mFile.length() == 0) {
				HttpURLConnection connection = (HttpURLConnection)HttpInstrumentation.openConnection(new URL(mUrl)
                        .openConnection());
                // Limits each blocking read to five seconds; no connect timeout is set here.
                connection.setReadTimeout(5000);
                long length = -1;
                try {
                    // A missing or non-numeric header makes parseLong throw, leaving -1, which
                    // turns off the length check in processStream.
                    length = Long.parseLong(connection.getHeaderField("Content-Length"));
                }
                catch (Exception e) {
                    /*
                     * ignore unavailable content-length length.
                     */
                }
                processStream(length, connection.getInputStream());
            }
            // Decodes the cached file whether it was just downloaded or was already present.
            return super.loadDataFromNetwork();

        }
        catch (MalformedURLException e) {
            Ln.e("Unable to create URL");
            throw e;
        }
        catch (Exception e) {
            // Any other failure, such as a length mismatch or a timeout, removes the partial file
            // so the next attempt downloads again.
            mFile.delete();
            Ln.e("Unable to download binary: " + e.getMessage());
            throw e;
        } catch(OutOfMemoryError oom) {
            Ln.e("Bitmap decoder run out of memory");
            throw new RuntimeException("Bitmap request execution error", oom);
        }
    }

    public final String getUrl() {
        return mUrl;
    }

    @Override
    public File getCacheFile() {

        if (mCacheFile == null) {

            /*
             * See if the requested resource is already available in the cache.
             */
            try {
                // The lookup uses the MD5 of the URL alone, so every requested size of one URL
                // shares one downloaded file.
                mCacheFile = getCacheManager().loadDataFromCache(File.class, getCacheKey(mUrl), 0);
            }
            catch (CacheLoadingException | CacheCreationException e) {
                /*
                 * ignore because request was not found in cache
                 */
            }
            /*
             * If the requested resource is available in cache, simply provide the file.
             */
        }
        return mCacheFile;
    }

    public Object getCacheKey() {
        // With both sides SIZE_AUTO the key is the bare MD5; width 200 and height 100 give the MD5
        // followed by "-200x100".
        return (mWidth == SIZE_AUTO && mHeight == SIZE_AUTO) ? getCacheKey(mUrl) : getCacheKey(mUrl, mWidth, mHeight);
    }

    /**
     * Process the stream reading from the inputStream. It also detect the content length to check transfer consistency
     * after transfer (if there's any Content-Length to check with)
     * 
     * @param contentLength
     * @param inputStream
     * @throws IOException
     */
    public void processStream(final long contentLength, final InputStream inputStream) throws IOException {
        OutputStream fos = null;
        try {
            // Touches the file's modification time before writing; a failure here is only logged.
            boolean isTouchedNow = getCacheFile().setLastModified(System.currentTimeMillis());
            if (!isTouchedNow) {
                Ln.d("Modification time of file %s could not be changed normally ", getCacheFile().getAbsolutePath());
            }
            // Opening FileOutputStream truncates the cache file, so writing starts from empty.
            fos = new FileOutputStream(getCacheFile());
            long length = readBytes(inputStream, new ProgressByteProcessor(this, fos, contentLength));
            // Example: a 1000-byte Content-Length with 900 bytes received throws, and the caller
            // then deletes the file; -1 skips the check.
            if (length != contentLength && contentLength != -1) {
                throw new RuntimeException("content length mismatch. " + "(expected " + contentLength + "-bytes but "
                        + length + "-bytes received)");
            }
        }
        finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Copies the stream in BUF_SIZE chunks through the processor and returns the bytes read. It
     * stops early, counting the last chunk, when processBytes returns false, and it closes the
     * input stream on every path.
     */
    protected long readBytes(final InputStream inputStream, final ProgressByteProcessor processor) throws IOException {
        long count = 0;
        byte[] data = new byte[BUF_SIZE];
        try {
            int bytesRead;
            while ((bytesRead = inputStream.read(data)) != -1) {
                count += bytesRead;
                if (!processor.processBytes(data, 0, bytesRead)) {
                    return count;
                }
            }
        }
        finally {
            IOUtils.closeQuietly(inputStream);
        }
        return count;
    }

    @Override
    public void setCacheManager(CacheManager cache) {
        mCacheManager = cache;
    }

    @Override
    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public static String getCacheKey(String name, int width, int height) {
        return Strings.md5(name) + String.format(Locale.ENGLISH, "-%dx%d", width, height);
    }

    public static String getCacheKey(String name) {
        return Strings.md5(name);
    }
}
