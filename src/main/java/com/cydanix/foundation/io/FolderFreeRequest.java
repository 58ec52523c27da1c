/*
 * Deletes a file or a whole directory tree and returns the total byte length of the regular files
 * removed. It recurses depth-first, so each directory is emptied before it is deleted itself.
 */
package com.cydanix.foundation.io;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.File;

public class FolderFreeRequest extends SpiceRequest<Long> {

    private File mFile;

    public FolderFreeRequest(File file) {
        super(Long.class);
        mFile = file;
    }

    @Override
    public Long loadDataFromNetwork() throws Exception {
        return free(mFile);
    }

    private Long free(File file) {
        Long size = 0L;
        if (file.isDirectory()) {
            for (File item : file.listFiles()) {
                size += free(item);
            }
            file.delete();
        } else {
            // The length is read before deletion, and delete results are ignored, so the file
            // counts toward the total either way.
            size = file.length();
            file.delete();
        }
        return size;
    }

}
