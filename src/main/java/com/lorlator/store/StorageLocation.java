package com.lorlator.store;

import com.lorlator.core.Info;

import java.io.File;

/**
 * The places the application stores files in, each a folder below the resources root. Keys and
 * URLs name a file by its location's folder, the id of its owner and its name.
 */
public enum StorageLocation {
	/**
	 * The boolean is passed to Info.resolveRoot, so it decides which root the location's folder
	 * lies under. Here CONTENT and REPOSITORY use it.
	 */
	CONTENT("content", true), FORUM("forum", false), REPOSITORY("repository", true), STYLES("styles", false);

	private final String folder;
	private final boolean cached;

	StorageLocation(String folder, boolean cached) {
		this.folder = folder;
		this.cached = cached;
	}

	/** The location whose folder the resource name begins with; null when none. */
	public static StorageLocation forResource(String resourceName) {
		if (resourceName == null) {
			return null;
		}
		// Only one leading slash is dropped. The folder must be the whole name or be followed by a
		// slash, so "/forum/x" matches FORUM and "forumx" matches nothing.
		final String name = resourceName.startsWith("/") ? resourceName.substring(1) : resourceName;
		for (final StorageLocation location : values()) {
			if (name.equals(location.folder) || name.startsWith(location.folder + "/")) {
				return location;
			}
		}
		return null;
	}

	/** Whether the files of the location are served from the local cache copy. */
	public boolean usesCache() {
		return cached;
	}

	/** The directory of the location. */
	public File getBaseDir(Info info) {
		return new File(info.resolveRoot(cached), folder);
	}

	/** The directory of the owner's files (and below it the sub path). */
	public String directoryFor(Info info, String ownerId, String subPath) {
		// A null sub path becomes empty, giving base/owner. For example, owner "u1" with sub path
		// "img" gives base/u1/img.
		return new File(new File(getBaseDir(info), ownerId), subPath == null ? "" : subPath).getPath();
	}

	public String getPath(Info info, String ownerId, String subPath) {
		return directoryFor(info, ownerId, subPath);
	}

	/** The path of the name relative to the resources root. */
	public String pathFor(Info info, String name) {
		// Info is not used here, which is why resolve(String, String) can pass null. For example,
		// CONTENT with "u1/a.txt" gives "content/u1/a.txt".
		return folder + "/" + name;
	}

	/** The path of the name below the parent path of the location. */
	public String childPath(Info info, String name, String parentPath) {
		return pathFor(info, parentPath + "/" + name);
	}

	/** The key of the owner's file: the context prefix and the path of the file. */
	public String keyFor(Info info, String ownerId, String fileName) {
		// A slash is put after the context prefix. For example, prefix "/app", owner "u1" and file
		// "a.txt" give "/app/content/u1/a.txt".
		return info.getContextPrefix() + "/" + pathFor(info, ownerId + "/" + fileName);
	}

	/** The URL of the owner's file (or folder with an empty name). */
	public String getPublicPath(Info info, String ownerId, String fileName) {
		// No slash is added after the resource path, so that path must end with one. A null file
		// name gives the owner's folder, ending in a slash.
		return info.getResourcePath() + pathFor(info, ownerId + "/" + (fileName == null ? "" : fileName));
	}

	public String resolveUrl(Info info, String ownerId, String fileName) {
		return getPublicPath(info, ownerId, fileName);
	}

	/** The URL of the key; absolute (with the application's URL) or relative to the application. */
	public String resolve(Info info, String key, boolean absolute) {
		// Unlike keyFor, no slash is inserted after the context prefix here.
		final String path = info.getContextPrefix() + pathFor(info, key);
		return absolute ? info.getBaseUrl() + path : path;
	}

	/** The URL of the key below the base URL. */
	public String resolve(String baseUrl, String key) {
		// The base URL must end with a slash, because the path is appended directly.
		return baseUrl + pathFor(null, key);
	}
}
