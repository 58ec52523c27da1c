/*
 * Checks that a ForkPersister over an InSharedPreferencesSymbolicLinkPersister loads null for a
 * key never saved.
 */
package com.cydanix.foundation.io.core;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydanix.foundation.io.persister.InSharedPreferencesSymbolicLinkPersister;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForkPersisterTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aKeyTheDecoratedPersisterHasNotLoadsNothing() throws Exception {
        // The raw Class cast, with its warnings suppressed above, lets ForkRequest.Spoon.class
        // through whatever Class type the constructor names.
        ForkPersister<File> persister = new ForkPersister<File>(new InSharedPreferencesSymbolicLinkPersister(
                RuntimeEnvironment.getApplication(), "files", Context.MODE_PRIVATE), (Class) ForkRequest.Spoon.class);

        // In the link persister's own test a max age of 0 still loads a fresh entry, so this null
        // comes from the missing key.
        assertNull(persister.loadDataFromCache("http://example/never-saved.bin", 0));
    }
}
