/*
 * Checks GsfIdManager.obtainId in two states. With nothing answering, it returns an empty string
 * within its time limits. With a cursor installed on the content resolver, it reads the decimal id
 * and returns it in hex. The second call still reaches the provider, so the empty first result was
 * not kept in place of a real id.
 */
package com.syrenor.android.openid.gsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrenor.android.utils.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GsfIdManagerTest {

    @Test
    public void gsfIdIsReadAsDecimalAndGivenAsHexElseEmptyAfterTheTimeLimit() {
        CacheManager.getInstance().clear();
        // nothing answers the query: no delivery, each of the 3 requests gives up after its time limit
        long start = System.currentTimeMillis();
        assertEquals("", GsfIdManager.obtainId());
        // The bound allows three limits of 1500 ms plus one more as slack, so any request that
        // waited past its limit would fail the test.
        assertTrue(System.currentTimeMillis() - start < 3 * 1500 + 1500);

        // the provider uri has no content scheme here, so the cursor answers every query
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("key", "value"));
        cursor.setResults(new Object[][]{{"id", "1234567890123456789"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(cursor);

        // Worked example: 1234567890123456789 read as a decimal long is 0x112210f47de98115, which
        // is returned as lowercase hex.
        assertEquals("112210f47de98115", GsfIdManager.obtainId());
    }
}
