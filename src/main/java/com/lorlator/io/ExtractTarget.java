package com.lorlator.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Where extracted zip entries go: a folder, and whether files are stored encrypted. */
public final class ExtractTarget {
	final Folder storage;
	final boolean encrypt;

	public ExtractTarget(File folder, boolean encrypt) {
		this.storage = new Folder(folder);
		this.encrypt = encrypt;
	}

	/** A folder of the file system. */
	static final class Folder {
		private final File root;

		Folder(File root) {
			this.root = root;
		}

		FileEntry resolve(String relativePath) {
			return new FileEntry(new File(root, relativePath));
		}
	}

	/** A file to be written. */
	static final class FileEntry {
		private final File file;

		FileEntry(File file) {
			this.file = file;
		}

		/** Opens the file for writing, making its folders first. */
		OutputStream openOutputStream() throws IOException {
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("Cannot create folder " + parent);
			}
			return new FileOutputStream(file);
		}
	}
}
