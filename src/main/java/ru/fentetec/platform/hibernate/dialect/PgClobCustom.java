/*
 * Keeps a CLOB's whole content in one in-memory string. It supports only whole-value replacement,
 * substring and length reads, a character reader and truncation, and every other Clob operation
 * throws UnsupportedOperationException. The string can be null if it is built or set with null:
 * length and the reader treat null as empty, while truncate leaves it null.
 */
package ru.fentetec.platform.hibernate.dialect;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;

public class PgClobCustom implements Clob {
    String str = "";

    public PgClobCustom() {
    }

    public PgClobCustom(String value) {
        this.str = value;
    }

    @Override
    public synchronized int setString(long pos, String str) {
        // Writing is accepted only from the first position, and it replaces the whole value rather
        // than overwriting part of it. The returned count is always 0, not the number of
        // characters written.
        if (pos != 1) {
            throw new UnsupportedOperationException("PgClobCustom.setString(long pos, String str) for pos != 1");
        }

        this.str = str;

        return 0;
    }

    @Override
    public synchronized int setString(long pos, String str, int offset, int len) {
        throw new UnsupportedOperationException("PgClobCustom.setString(long pos, String str, int offset, int len)");
    }

    public synchronized String getString() {
        return str;
    }

    @Override
    public synchronized String getSubString(final long pos, final int length) {
        if (length == 0) {
            return "";
        } else {
            // JDBC positions start at 1, so pos 3 and length 2 on "abcdef" take string indices 2
            // to 4, giving "cd".
            return str.substring((int) (pos - 1), (int) (pos + length-1));
        }
    }

    @Override
    public synchronized long length() {
        if (str == null) {
            return 0;
        } else {
            return str.length();
        }
    }

    @Override
    public synchronized Reader getCharacterStream() {
        return new StringReader(str == null ? "" : str);
    }

    @Override
    public InputStream getAsciiStream() {
        throw new UnsupportedOperationException("PgClobCustom.getAsciiStream()");
    }

    @Override
    public long position(String searchstr, long start) {
        throw new UnsupportedOperationException("PgClobCustom.position(String searchstr, long start)");
    }

    @Override
    public long position(Clob searchstr, long start) {
        throw new UnsupportedOperationException("PgClobCustom.position(Clob searchstr, long start)");
    }

    @Override
    public OutputStream setAsciiStream(long pos) {
        throw new UnsupportedOperationException("PgClobCustom.setAsciiStream(long pos)");
    }

    @Override
    public Writer setCharacterStream(long pos) {
        throw new UnsupportedOperationException("PgClobCustom.setCharacterStream(long pos)");
    }

    @Override
    public void truncate(long length) {
        if (str != null) {
            // A length of 5 on "abcdefgh" keeps "abcde". A length beyond the content keeps all of
            // it, and zero or a negative length empties it.
            if (length <= 0)
                str = "";
            else
                str = str.substring(0, Math.min(str.length(), (int) length));
        }
    }

    @Override
    public void free() {
        throw new UnsupportedOperationException("PgClobCustom.free()");
    }

    @Override
    public Reader getCharacterStream(long pos, long length) {
        throw new UnsupportedOperationException("PgClobCustom.getCharacterStream(long pos, long length)");
    }
}
