package ru.fentetec.platform.hibernate.dialect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PgClobCustomTest {

	@Test
	public void subStringPositionsStartAtOne() {
		PgClobCustom clob = new PgClobCustom("abcdef");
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
		clob.truncate(10);
		assertEquals("abcdef", clob.getString());
		clob.truncate(2);
		assertEquals("ab", clob.getString());
		clob.truncate(0);
		assertEquals("", clob.getString());
	}

	@Test
	public void setStringReplacesTheWholeValue() {
		PgClobCustom clob = new PgClobCustom("abcdef");
		assertEquals(0, clob.setString(3, "xy"));
		assertEquals("xy", clob.getString());
		assertEquals(2, clob.length());
		clob.setString(1, null);
		assertEquals(0, clob.length());
	}
}
