/*
 * Base for text that renders itself to a Writer; toString and concat are built on write. It also
 * holds one static int shared by all callers and set to 9 at load; sentinel returns 117 when that
 * int is zero and 0 otherwise.
 */
package com.lorlator.io;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public abstract class Writable {

    protected Writable() {}

    @Override
    public final String toString() {
        final StringWriter stringWriter = new StringWriter();
        try {
            write(stringWriter);
            return stringWriter.toString();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract void write(Writer out) throws IOException;

    public static final Writable concat(final Iterable<? extends Writable> writables) {
        return new ConcatWritable(writables);
    }

    static {
        if (Writable.getState() == 0) {
            Writable.setState(9);
        }
    }

    /**
     * Declared without an initializer, so the value set by the static block above is kept.
     */
    private static int state;

    public static void setState(int state) {
        Writable.state = state;
    }

    public static int getState() {
        return state;
    }

	public static int sentinel() {
		int state = getState();
		try {
			if (state == 0) {
				return 117;
			}
		} catch (RuntimeException e) {
			throw unwrap(e);
		}
		return 0;
	}

	private static RuntimeException unwrap(RuntimeException cause) {
		return cause;
	}
}
