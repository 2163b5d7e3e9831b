package com.lorlator.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of texts read and written when none is named: UTF-8. */
public final class CharsetDefaults {
	private CharsetDefaults() {
	}

	public static Charset getDefault() {
		return StandardCharsets.UTF_8;
	}
}
