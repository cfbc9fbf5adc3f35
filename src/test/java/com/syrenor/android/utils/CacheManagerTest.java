/*
 * Tests CacheManager, which writes each value to both a FileCache and a PreferenceCache and reads
 * it back with a fallback. The tests write through the manager, then open each store directly to
 * see what it holds. They remove a key from one store to exercise the fallback, and put raw text
 * into both stores to check that strings pass through the manager's encryption. Each test uses
 * only keys it writes itself.
 */
package com.syrenor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrenor.android.utils.cache.Cache;
import com.syrenor.android.utils.cache.FileCache;
import com.syrenor.android.utils.cache.PreferenceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final CacheManager cache = CacheManager.getInstance();

    @Test
    public void numbersAndBooleansRoundTripThroughBothStores() {
        cache.putInt("i", 7);
        cache.putLong("l", 1L << 40);
        cache.putFloat("f", 1.5F);
        cache.putBoolean("b", true);

        assertEquals(7, cache.getInt("i", 0));
        assertEquals(1L << 40, cache.getLong("l", 0L));
        assertEquals(1.5F, cache.getFloat("f", 0F), 0F);
        assertTrue(cache.getBoolean("b", false));
        // Both stores must hold every typed value. A missing key reads as null from a store,
        // whereas the manager returns the caller's default.
        for (Cache store : new Cache[]{new FileCache(), new PreferenceCache()}) {
            assertEquals(Integer.valueOf(7), store.getInt("i"));
            assertEquals(Long.valueOf(1L << 40), store.getLong("l"));
            assertEquals(Float.valueOf(1.5F), store.getFloat("f"));
            assertEquals(Boolean.TRUE, store.getBoolean("b"));
            assertNull(store.getInt("absent"));
        }
    }

    @Test
    public void readsFallBackToTheFileStoreThenToTheDefault() {
        cache.putInt("i", 7);
        cache.putLong("l", 3L);
        // Removing the key from the preference store alone leaves the file copy, and the manager
        // falls back to it: 7, not -1.
        new PreferenceCache().remove("i");
        assertEquals(7, cache.getInt("i", -1));

        cache.remove("i");
        assertEquals(-1, cache.getInt("i", -1));
        // clear empties both stores, as the direct null reads below show.
        cache.clear();
        assertEquals(-1L, cache.getLong("l", -1L));
        assertNull(new FileCache().getLong("l"));
        assertNull(new PreferenceCache().getLong("l"));
    }

    @Test
    public void blankStringsRemoveAndUnreadableStringsReadAsAbsent() {
        Cache file = new FileCache();
        Cache prefs = new PreferenceCache();
        // Writing straight to the stores skips the manager's encryption, so the manager fails to
        // decrypt the text and returns the default "d".
        file.put("s", "plain");
        prefs.put("s", "plain");
        // a value that does not decrypt is never handed out
        assertEquals("d", cache.getString("s", "d"));

        // A blank string counts as a removal, so both stores lose the key instead of storing a
        // space.
        cache.putString("s", " ");
        assertNull(file.getString("s"));
        assertNull(prefs.getString("s"));
    }
}
