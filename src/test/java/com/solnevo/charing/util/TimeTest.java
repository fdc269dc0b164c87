/*
 * Checks Time's field arithmetic, where a field pushed out of its range rolls into its neighbour
 * across month ends, year ends and leap days. It also checks that getTimeGap refuses a past time.
 */
package com.solnevo.charing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solnevo.charing.vo.TimeVo;

import org.junit.Test;

public class TimeTest {

	/**
	 * Seconds stay at 05 from the parsed base, so every expected string ends in 05, showing
	 * seconds pass through untouched.
	 */
	static TimeVo time(String year, String month, String day, String hour, String min) {
		TimeVo timeVo = Time.continueTimeParser("20000101000005");
		timeVo.setYear(year);
		timeVo.setMonth(month);
		timeVo.setDay(day);
		timeVo.setHour(hour);
		timeVo.setMin(min);
		return timeVo;
	}

	static String joined(TimeVo timeVo) {
		return timeVo.getYear() + timeVo.getMonth() + timeVo.getDay() + timeVo.getHour() + timeVo.getMin() + timeVo.getSec();
	}

	@Test
	public void plusCarriesAcrossMonthYearAndLeapDay() {
		assertEquals("20260201000005", joined(Time.plusTime(time("2026", "01", "31", "23", "60"))));
		assertEquals("20270101000005", joined(Time.plusTime(time("2026", "12", "31", "24", "00"))));
		assertEquals("20240229000005", joined(Time.plusTime(time("2024", "02", "28", "24", "00"))));
		assertEquals("20230301000005", joined(Time.plusTime(time("2023", "02", "28", "24", "00"))));
		// Single-digit fields come back padded, for example "3" becomes "03", because the result
		// is formatted again.
		assertEquals("2026. 03. 05 09:07", Time.plusTime(time("2026", "3", "5", "9", "7")).toString());
	}

	@Test
	public void minusBorrowsAcrossMonthYearAndLeapDay() {
		// Minute -1 at midnight on 1 March 2024 borrows back into the leap day, 29 February 23:59.
		assertEquals("20240229235905", joined(Time.minusTime(time("2024", "03", "01", "00", "-1"), null)));
		assertEquals("20230228230005", joined(Time.minusTime(time("2023", "03", "01", "-1", "00"), null)));
		assertEquals("20251231230005", joined(Time.minusTime(time("2026", "01", "01", "-1", "00"), null)));
	}

	@Test
	public void pastAlarmThrows() {
		try {
			Time.getTimeGap("20000101000000");
			fail();
		} catch(Exception e) {
			assertEquals("past alarm", e.getMessage());
		}
	}
}
