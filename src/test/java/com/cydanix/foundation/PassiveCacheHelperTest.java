/*
 * Puts a value that nothing else refers to, then forces collections, up to 100 rounds of 10 ms,
 * until find("bitmap:a@") comes back empty.
 */
package com.cydanix.foundation;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PassiveCacheHelperTest {

    @Test
    public void theKeyOfACollectedObjectIsCleanedUp() throws Exception {
        PassiveCacheHelper.put("bitmap:a@100x100", new Object());
        for (int i = 0; i < 100 && !PassiveCacheHelper.find("bitmap:a@").isEmpty(); i++) {
            System.gc();
            Thread.sleep(10);
            PassiveCacheHelper.put("bitmap:b@100x100", "kept"); // each put cleans up
        }
        assertTrue(PassiveCacheHelper.find("bitmap:a@").isEmpty());
    }
}
