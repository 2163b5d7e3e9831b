package com.lorlator.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** The gzip stream of a CompressedInputStream, writing compressed bytes into its pending chunk. */
final class GzipChunkWriter extends GZIPOutputStream {
	final CompressedInputStream owner;

	GzipChunkWriter(CompressedInputStream owner, OutputStream pending, int size) throws IOException {
		super(pending, size);
		this.owner = owner;
	}
}
