/*
 * Checks that PreferenceStore and RedlineCache keep what one instance writes between lock and
 * unlock, so that a later instance reads it back. It also checks that expired cache entries are
 * dropped together with their files, and that lock makes a second instance wait until the first
 * unlocks. Before each test, the static TempFileManager.tempDirectory is set to a fresh JUnit
 * temporary folder.
 */
package bellano.reviewer.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorageTest {
	@TempDir
	File folder;

	URL catalog;

	@BeforeEach
	void useTheTempFolder() throws Exception {
		// The field is static, so it is set before any store is created in the test.
		TempFileManager.tempDirectory = folder;
		catalog = new URL("http://127.0.0.1/project/Catalog.xml");
	}

	@Test
	void aPreferenceIsReadBackByANewStore() throws Exception {
		PreferenceStore store = new PreferenceStore();
		store.lock();
		store.setPreference(catalog, "StartItemId", "D2");
		// A preference for a different catalog URL must not replace the value stored for this
		// catalog.
		store.setPreference(new URL("http://127.0.0.1/other/Catalog.xml"), "StartItemId", "H1");
		store.unlock();

		PreferenceStore next = new PreferenceStore();
		next.lock();
		assertEquals("D2", next.getPreference(catalog, "StartItemId"));
		assertNull(next.getPreference(catalog, "SMTPHost"));
		next.unlock();
	}

	@Test
	void aCachedRedlineIsFoundAgainUntilItExpires() throws Exception {
		// The entry files are created in the temporary folder, where the entries name them.
		new File(folder, "kept.dwf").createNewFile();
		File expired = new File(folder, "expired.dwf");
		expired.createNewFile();
		RedlineCache cache = new RedlineCache();
		cache.lock();
		// Expires 15 * 60000 = 900,000 ms, or 15 minutes, from now.
		cache.addEntry(new RedlineCacheEntry(catalog, "MD5", "D2", "kept.dwf", new Date(System.currentTimeMillis() + 15 * 60000)));
		// Already expired, 1000 ms in the past.
		cache.addEntry(new RedlineCacheEntry(catalog, "MD5", "D1", "expired.dwf", new Date(System.currentTimeMillis() - 1000)));
		cache.unlock();

		RedlineCache next = new RedlineCache();
		next.lock();
		Vector entries = next.findEntries(catalog);
		assertEquals(1, entries.size());
		RedlineCacheEntry entry = (RedlineCacheEntry) entries.elementAt(0);
		assertEquals("D2 kept.dwf", entry.getItemId() + " " + entry.getFile().getName());
		// Loading the cache in a new instance removes the expired entry and deletes its file.
		assertFalse(expired.exists());
		next.removeEntries(catalog);
		next.unlock();

		RedlineCache last = new RedlineCache();
		last.lock();
		// After removeEntries, findEntries gives null, not an empty Vector.
		assertNull(last.findEntries(catalog));
		last.unlock();
	}

	@Test
	void aSecondCacheWaitsForTheFirstAndReadsWhatItSaved() throws Exception {
		new File(folder, "kept.dwf").createNewFile();
		RedlineCache cache = new RedlineCache();
		cache.lock();
		RedlineCache next = new RedlineCache();
		Thread waiting = new Thread(next::lock);
		waiting.start();
		// Waits up to one second. If the thread is still alive after that, its lock call is
		// blocked by the first cache's lock.
		waiting.join(1000);
		assertTrue(waiting.isAlive());
		cache.addEntry(new RedlineCacheEntry(catalog, "MD5", "D2", "kept.dwf", new Date(System.currentTimeMillis() + 15 * 60000)));
		cache.unlock();
		// Once unlock releases the first cache, the waiting lock returns and the second cache
		// reads the entry that was saved.
		waiting.join(5000);
		assertEquals(1, next.findEntries(catalog).size());
		next.unlock();
	}
}
