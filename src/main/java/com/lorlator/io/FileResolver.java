package com.lorlator.io;

import java.io.File;

/** Finds the file a resource reference (protocol and path) leads to. */
public interface FileResolver {
	File resolve(String protocol, String path, boolean allowExternal);

	File resolveDefault(String protocol, String path, boolean allowExternal);
}
