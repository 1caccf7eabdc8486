/*
 * Plain unit tests of the helpers the screens use for money sums, mobile checks, address masking
 * and date texts. They need no Android runtime. Each checks exact output strings, including edge
 * inputs such as empty strings, null and float rounding.
 */
package com.norlemex.patient.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The plain rules the screens rest on: money sums, mobile numbers, masked addresses, date texts. */
public class UtilsTest {

	@Test
	public void jisuanAddsExactly() {
		assertEquals("0.3", JIsuan.add("0.1", "0.2"));
		// Float sums come back as text: 50.0f plus 20.5f gives "70.5".
		assertEquals("70.5", JIsuan.add(50.0f, 20.5f));
		assertEquals("0.3", JIsuan.add(0.1f, 0.2f)); // float 0.1f+0.2f is 0.3000000119...
		// The float variant must give exactly 70.5, with zero tolerance.
		assertEquals(70.5f, JIsuan.addReturnFloat(50.0f, 20.5f), 0f);
	}

	@Test
	public void isMobileAcceptsOnlyElevenDigitMainlandNumbers() {
		assertTrue(StringUtils.isMobile("13912345678"));
		assertTrue(StringUtils.isMobile("18600001111"));
		assertFalse(StringUtils.isMobile("1391234567"));
		assertFalse(StringUtils.isMobile("139123456789"));
		assertFalse(StringUtils.isMobile("12912345678"));
		assertFalse(StringUtils.isMobile("1391234567a"));
		assertFalse(StringUtils.isMobile(""));
		assertFalse(StringUtils.isMobile(null));
	}

	@Test
	public void replaceRarHidesTheRearOfTheAddress() {
		// Ten characters keep the first five and mask the last five, while "abcde" keeps two and
		// masks three.
		assertEquals("北京市海淀*****", StringUtils.replaceRar("北京市海淀区中关村街"));
		assertEquals("ab***", StringUtils.replaceRar("abcde"));
		// An empty address stays empty.
		assertEquals("", StringUtils.replaceRar(""));
	}

	@Test
	public void dateTextsAsTheScreensShowThem() {
		Calendar c = Calendar.getInstance();
		// clear zeroes the seconds and milliseconds, so the time text below shows exactly 09:07.
		c.clear();
		c.set(2024, Calendar.MARCH, 5, 9, 7);
		Date d = c.getTime();
		assertEquals("2024-03-05", DateUtils.getStringDate(d));
		assertEquals("2024-03-05", DateUtils.getStringDate(d.getTime()));
		assertEquals("2024-03-05 09:07", DateUtils.getStringTime(d));
		String start = DateUtils.getStringDate1(d.getTime());
		// The slash form has no dash, so a dash can join two such dates and split them apart
		// again.
		assertFalse(start.contains("-"));
		// DateActivity's "start-end" must split back into the two dates
		c.set(2024, Calendar.MARCH, 12);
		// Joining 2024/03/05 and 2024/03/12 with a dash and splitting on it gives exactly the two
		// dates back.
		String[] range = (start + "-" + DateUtils.getStringDate1(c.getTimeInMillis())).split("-");
		assertEquals(2, range.length);
		assertEquals("2024/03/05", range[0]);
		assertEquals("2024/03/12", range[1]);
	}
}
