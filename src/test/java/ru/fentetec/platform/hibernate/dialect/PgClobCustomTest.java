/*
 * Tests PgClobCustom's string-backed clob rules: 1-based substrings, truncation, and writes that
 * only replace the whole value.
 */
package ru.fentetec.platform.hibernate.dialect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PgClobCustomTest {

	@Test
	public void subStringPositionsStartAtOne() {
		PgClobCustom clob = new PgClobCustom("abcdef");
		// From position 2, three characters of "abcdef" give "bcd". Position 7, just past the end,
		// allows length 0, while 5 with length 3 would need a seventh character.
		assertEquals("bcd", clob.getSubString(2, 3));
		assertEquals("", clob.getSubString(7, 0));
		try {
			clob.getSubString(5, 3);
			throw new AssertionError("a range past the end is accepted");
		}
		catch (StringIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void truncate() {
		PgClobCustom clob = new PgClobCustom("abcdef");
		// A length beyond the value leaves it unchanged.
		clob.truncate(10);
		assertEquals("abcdef", clob.getString());
		clob.truncate(2);
		assertEquals("ab", clob.getString());
		clob.truncate(0);
		assertEquals("", clob.getString());
	}

	@Test
	public void setStringReplacesTheWholeValueOnly() throws Exception {
		PgClobCustom clob = new PgClobCustom("abcdef");
		clob.setString(1, "xy");
		// Writing at position 1 replaces everything, not just the first two characters.
		assertEquals("xy", clob.getString());
		try {
			clob.setString(2, "z");
			throw new AssertionError("a write from position 2 is accepted");
		}
		catch (UnsupportedOperationException expected) {
		}
		assertEquals("xy", clob.getString());
		clob.setString(1, null);
		assertEquals(0, clob.length());
		assertEquals(-1, clob.getCharacterStream().read());
	}
}
