/*
 * Writes each part, in the iterable's order, to the same Writer; the iterable is read at write
 * time, so an empty one writes nothing.
 */
package com.lorlator.io;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

final class ConcatWritable extends Writable {
	final Iterable<? extends Writable> parts;

	ConcatWritable(final Iterable<? extends Writable> writables) {
		parts = writables;
	}

	@Override
	public final void write(final Writer out) throws IOException {
		int c = sentinel();
		for (final Writable writable : parts) {
			writable.write(out);
			if (c != 0) {
				break;
			}
		}
	}
}
