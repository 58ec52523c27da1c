/*
 * Uploads one file to a Qiniu storage endpoint as a multipart POST and returns the parsed JSON
 * reply. Subclasses supply the upload token through loadQiniuUploadToken, which
 * loadDataFromNetwork calls first on the same worker. The file part is wrapped so that reading its
 * stream publishes upload progress as a fraction and aborts once the request is cancelled.
 */
package com.cydanix.foundation.io;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public abstract class QiniuUploadRequest extends SpringAndroidSpiceRequest<QiniuUploadRequest.Response> {

    /**
     * Host for the upload POST, always reached over https; it is public and not final, so
     * assigning it changes the target for every instance.
     */
    public static String URI_AUTHORITY = "up.qiniu.com";

    private File mFile;
    private String mResKey;

    public QiniuUploadRequest(File file, String resKey) {
        super(Response.class);
        mFile = file;
        mResKey = resKey;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        String token = loadQiniuUploadToken();
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("key", mResKey);
        parts.add("token", token);
        // Wrapping the file means whatever reads this part gets a ProgressiveFileInputStream,
        // which drives progress and cancellation.
        parts.add("file", new ProgressiveFileSystemResource(mFile));
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(parts,
                requestHeaders);
        // exchange sends the form and converts the body into Response with the RestTemplate's
        // message converters.
        return getRestTemplate().exchange("https://" + URI_AUTHORITY, HttpMethod.POST, requestEntity, Response.class)
                .getBody();
    }

    public abstract String loadQiniuUploadToken() throws Exception;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {
        @JsonProperty("hash")
        public String hash;
        @JsonProperty("key")
        public String key;
        @JsonProperty("persistentId")
        public String persistentId;
    }

    /**
     * A non-static inner class, so it can reach the owning request's cancel flag and progress
     * publisher.
     */
    class ProgressiveFileInputStream extends FileInputStream {
        private final long mFileSize;
        private long mReadBytes;

        public ProgressiveFileInputStream(File file) throws FileNotFoundException {
            super(file);
            mFileSize = file.length();
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            // Cancellation is checked before each read; the IOException ends the upload partway
            // through the stream.
            if (QiniuUploadRequest.this.isCancelled()) {
                throw new IOException("request cancelled");
            }
            int bytes = super.read(buffer, byteOffset, byteCount);
            mReadBytes += bytes;
            // Progress is bytes read over the size taken when the stream opened, e.g. 512 of 2048
            // bytes publishes 0.25.
            QiniuUploadRequest.this.publishProgress((float) mReadBytes / (float) mFileSize);
            return bytes;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            long bytes = super.skip(byteCount);
            mReadBytes += bytes;
            return bytes;
        }

        @Override
        public synchronized void reset() throws IOException {
            mReadBytes = 0;
            super.reset();
        }
    }

    class ProgressiveFileSystemResource extends FileSystemResource {
        public ProgressiveFileSystemResource(File file) {
            super(file);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Each call opens a fresh counting stream, so every pass over the file restarts
            // progress from zero.
            return new ProgressiveFileInputStream(getFile());
        }
    }

}
