/*
 * Tests, under Robolectric, when DataObjectRequest treats a cached file as usable. It checks the
 * file's content and, for lists, the save time and refresh or timeout settings in the "PersonData"
 * preferences. It also checks date formatting, LocalPersistence on a missing file, and the value
 * SerializableStack keeps returning at its bottom.
 */
package com.alvatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatix.util.FileCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache and date rules of DataObjectRequest, LocalPersistence and SerializableStack. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("PersonData", 0);
	private final DataObjectRequest request = new DataObjectRequest(context);
	/**
	 * HOUR is a long, so 25 * HOUR is computed in long arithmetic.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	@Test
	public void arrayIsNullForMissingOrUnparsableFile() throws Exception {
		assertNull(request.jsondatacontrolArray("anketler", 1));
		LocalPersistence.writeObjectToFile(context, "{not an array", "anketler.dat");
		assertNull(request.jsondatacontrolArray("anketler", 1));
		Files.write(new File(new FileCache(context).getCacheDir(), "anketler.dat").toPath(), "[]".getBytes());
		// A file holding the raw text "[]", written without LocalPersistence, also gives null.
		assertNull(request.jsondatacontrolArray("anketler", 1));
		LocalPersistence.writeObjectToFile(context, "[{\"RPID\":\"A\"}]", "anketler.dat");
		assertEquals("A", request.jsondatacontrolArray("anketler", 1).getJSONObject(0).getString("RPID"));
	}

	@Test
	public void cachedListFollowsRefreshHoursAndTimeouts() {
		LocalPersistence.writeObjectToFile(context, new ArrayList<>(Arrays.asList("x")), "liste.dat");
		long now = System.currentTimeMillis();
		// No save time is stored under the key "liste", so the cache is refused.
		assertNull("no save time", request.jsondatacontrolcustomer("liste", 1));

		// Refresh hours of 0 make midnight the cut-off: a save 1 s ago is after it, while a save
		// 25 hours ago is before today's midnight.
		prefs.edit().putLong("liste", now - 1000).putInt("user_cache_refresh_1", 0).putInt("user_cache_refresh_2", 0).commit();
		assertNotNull("saved after today's refresh hour", request.jsondatacontrolcustomer("liste", 1));
		prefs.edit().putLong("liste", now - 25 * HOUR).commit();
		assertNull("saved before today's refresh hour", request.jsondatacontrolcustomer("liste", 1));

		// The file is 2 hours old. Type 3 uses graph_timeout_hours (3), so it is still valid; type
		// 4 uses news_timeout_hours (1), so it is stale; type 2 gets null in every case.
		prefs.edit().putLong("liste", now - 2 * HOUR).putInt("graph_timeout_hours", 3).putInt("news_timeout_hours", 1).commit();
		assertNotNull("younger than the graph timeout", request.jsondatacontrolcustomer("liste", 3));
		assertNull("older than the news timeout", request.jsondatacontrolcustomer("liste", 4));
		assertNull("unknown type", request.jsondatacontrolcustomer("liste", 2));
	}

	@Test
	public void datesArePaddedAndBadInputGivesEmpty() {
		// The deprecated Date constructor takes year minus 1900 and a month from 0, so (126, 2, 5)
		// is 5 March 2026, printed with two-digit padding.
		assertEquals("05.03.2026 09:07:03", request.formattedDate(new Date(126, 2, 5, 9, 7, 3)));
		assertEquals("15.11.2026 23:45:59", request.formattedDate(new Date(126, 10, 15, 23, 45, 59)));
		// A string without a time part gives an empty result.
		assertEquals("", request.formattedDateTime("2026-03-05"));
	}

	@Test
	public void missingFileAndEmptyStack() {
		assertNull(LocalPersistence.readObjectFromFile(context, "yok.dat"));
		SerializableStack stack = new SerializableStack();
		// Pops until the bottom value 11 appears; the test would hang if it never did.
		while (stack.showpop() != 11) {
		}
		stack.showpush(21);
		assertEquals(21, stack.showpop());
		assertEquals(11, stack.showpop());
		// The empty stack keeps returning 11.
		assertEquals(11, stack.showpop());
	}
}
