package com.lorlator.io;

import java.io.IOException;
import java.io.InputStream;

/** A named resource whose content can be read, such as an uploaded file. */
public interface Resource2 {
	/** The name of the resource (a file name), or null when it has none. */
	String getName();

	InputStream getInputStream() throws IOException;
}
