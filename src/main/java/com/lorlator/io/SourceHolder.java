package com.lorlator.io;

import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;

/** The gzip-compressed form of a byte source, compressed chunk by chunk while it is read. */
public final class SourceHolder extends ByteSource {
	final ByteSource byteSource;

	public SourceHolder(ByteSource byteSource) {
		this.byteSource = byteSource;
	}

	@Override
	public InputStream openStream() throws IOException {
		return new CompressedInputStream(this);
	}
}
