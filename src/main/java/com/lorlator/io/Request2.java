package com.lorlator.io;

import java.io.InputStream;
import java.nio.charset.Charset;

/** A named stream of text in a given encoding, handed to a reader or a remote connection. */
public class Request2 {
	private final String name;
	private final Charset encoding;
	private final InputStream input;

	public Request2(String name, Charset encoding, InputStream input) {
		this.name = name;
		this.encoding = encoding;
		this.input = input;
	}

	public String getName() {
		return name;
	}

	public Charset getEncoding() {
		return encoding;
	}

	public InputStream getInputStream() {
		return input;
	}
}
