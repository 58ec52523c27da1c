/*
 * Saves a link to an existing file under a key, then checks loading with and without an age limit,
 * expiry, and a target that is gone.
 */
package com.cydanix.foundation.io.persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InSharedPreferencesSymbolicLinkPersisterTest {

    @Test
    public void savesLoadsAndExpiresALinkToADownloadedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "download.bin");
        // createNewFile is false when the file already exists, so the test needs it absent first.
        assertTrue(file.createNewFile());
        InSharedPreferencesSymbolicLinkPersister persister =
                new InSharedPreferencesSymbolicLinkPersister(app, "files", Context.MODE_PRIVATE);

        persister.saveDataToCacheAndReturnData(file, "http://example/a.bin");

        assertEquals(file, persister.loadDataFromCache("http://example/a.bin", 0));
        // The link was saved a moment ago, so both 0 and a one-minute limit load it.
        assertEquals(file, persister.loadDataFromCache("http://example/a.bin", 60_000));
        assertTrue(persister.getCreationDateInCache("http://example/a.bin") <= System.currentTimeMillis());
        Thread.sleep(20);
        // After the 20 ms sleep the entry is older than a 5 ms limit, so it counts as absent and
        // loads null.
        assertFalse(persister.isDataInCache("http://example/a.bin", 5));
        assertNull(persister.loadDataFromCache("http://example/a.bin", 5));

        assertTrue(file.delete());
        // Still loading with 0, which set no limit above, so only the deleted file can explain the
        // null.
        assertNull("a link to a file that is gone loads nothing", persister.loadDataFromCache("http://example/a.bin", 0));
    }
}
