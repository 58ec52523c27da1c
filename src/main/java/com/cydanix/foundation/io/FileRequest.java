package com.cydanix.foundation.io;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.octo.android.robospice.request.ProgressByteProcessor;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import roboguice.util.temp.Ln;

/**
 * Downloads a url into a file, publishing the progress; the result is the file.
 */
public class FileRequest extends SpiceRequest<File> {
    private final static int BUF_SIZE = 4096;
    private final String mUrl;
    private final File mDestination;

    public FileRequest(final String url, final File destination) {
        super(File.class);
        mUrl = url;
        mDestination = destination;
    }

    @Override
    public File loadDataFromNetwork() throws Exception {
        try {
            HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(mUrl)
                    .openConnection());
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() / 100 != 2) {
                IOUtils.closeQuietly(connection.getErrorStream());
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + mUrl);
            }
            processStream(connection.getContentLength(), connection.getInputStream());
            return mDestination;
        } catch (Exception e) {
            mDestination.delete();
            Ln.e("Unable to download file: " + e.getMessage());
            throw e;
        }
    }

    public final String getUrl() {
        return mUrl;
    }

    public final File getDestination() {
        return mDestination;
    }

    /**
     * Writes the stream into the destination, checking the length when the server gave one.
     */
    protected void processStream(final long contentLength, final InputStream inputStream) throws IOException {
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(mDestination);
            long length = readBytes(inputStream, new ProgressByteProcessor(this, fos, contentLength));
            if (isCancelled()) {
                throw new IOException("request cancelled");
            }
            if (length != contentLength && contentLength != -1) {
                throw new IOException("content length mismatch. " + "(expected " + contentLength + "-bytes but "
                        + length + "-bytes received)");
            }
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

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
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return count;
    }
}
