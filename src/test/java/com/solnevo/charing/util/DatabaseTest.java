/*
 * Checks that getLastAlarm follows insertion order, not alarm time. It also checks that
 * deleteEntry returns 0 for a removed row and nonzero once that inputTime is gone, after which the
 * earlier row is last again.
 */
package com.solnevo.charing.util;

import static com.solnevo.charing.AlarmTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void lastAlarmAndDeleteEntry() {
		Database.init(RuntimeEnvironment.getApplication());
		assertNull(Database.getLastAlarm());
		store(20261216101500L, "20991231235900");
		store(20261216102000L, "20991231235800");
		assertEquals(20261216102000L, Database.getLastAlarm().getInputTime());
		assertEquals(0, Database.deleteEntry(20261216102000L));
		assertNotEquals(0, Database.deleteEntry(20261216102000L));
		assertEquals(20261216101500L, Database.getLastAlarm().getInputTime());
	}
}
