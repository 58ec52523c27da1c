/*
 * Sums the byte lengths of a single file, or of every regular file under a directory, recursing
 * depth-first; directories themselves add nothing.
 */
package com.cydanix.foundation.io;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.File;

public class FolderSizeRequest extends SpiceRequest<Long> {

    private File mFile;

    public FolderSizeRequest(File file) {
        super(Long.class);
        mFile = file;
    }

    @Override
    public Long loadDataFromNetwork() throws Exception {
        return getFileSize(mFile);
    }

    private Long getFileSize(File file) {
        Long size = 0L;
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                size += getFileSize(item);
            }
        } else {
            size = file.length();
        }
        return size;
    }

}
