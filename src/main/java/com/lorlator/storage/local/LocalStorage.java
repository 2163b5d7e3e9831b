/*
 * Maps resource names to files under a local root directory, then serves, reads, copies, moves,
 * deletes and imports them. Each name goes through StorageLocation to choose the cache or
 * non-cache root from info. trimPrefix strips the name's location part, and resolveWithin keeps
 * the result inside the root by comparing canonical paths. Read paths go through resolveExisting,
 * which throws FileNotFoundException when the file is absent. Copy and metadata paths use
 * resolveLocal, which does not require the file to exist and turns a path that escapes the root
 * into IllegalArgumentException. A static active flag, set true when the class loads, decides
 * whether the eviction loops go past the first name.
 */
package com.lorlator.storage.local;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.lorlator.core.Info;
import com.lorlator.core.ContextManager;
import com.lorlator.io.FileLookup;
import com.lorlator.net.MimeTypes;
import com.lorlator.store.FileInfo;
import com.lorlator.store.ResourceStore;
import com.lorlator.store.StorageEntry;
import com.lorlator.store.StorageLocation;
import com.lorlator.util.Pair;
import com.lorlator.util.response.ResponseWriter;
import com.lorlator.util.web.ResponseCustomizer;
import com.lorlator.util.upload.UploadResult;
import com.lorlator.view.PageContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * File-system implementation of ResourceStore; isAvailable reports true with no check of the disk.
 */
public class LocalStorage extends ResourceStore {

	public LocalStorage(Info info) {
		super(info);
	}

	@Override
	protected StorageEntry createEntry(String name, File file) {
		return new StorageEntry(name, file);
	}

	@Override
	public void serve(String resourceName, ContextManager ca, HttpServletResponse res) throws IOException {
		// Passes a null customizer, so plain serving and customized serving share one lookup and
		// write path.
		serveCustomized(resourceName, ca, res, null);
	}

	@Override
	public void serveCustomized(String resourceName, ContextManager ca, HttpServletResponse res, ResponseCustomizer con)
			throws IOException {
		ResponseWriter.write(resolveExisting(resourceName), ca, res, con);
	}

	@Override
	public Pair<ByteSource, String> fetch(String resourceName, String mimeType, ContextManager ca) throws IOException {
		File file = resolveExisting(resourceName);
		if (mimeType == null) {
			// When the caller gives no type, the container's guess from the file name is passed,
			// together with the file's URL, to MimeTypes.detect.
			mimeType = MimeTypes.detect(ca.getServletContext().getMimeType(file.getName()), file.toURI().toURL())
					.toString();
		}
		return Pair.of(Files.asByteSource(file), mimeType);
	}

	@Override
	public ByteSource readBytes(String resourceName) throws FileNotFoundException {
		return Files.asByteSource(resolveExisting(resourceName));
	}

	@Override
	public InputStream openStream(String resourceName) throws FileNotFoundException {
		// The caller owns the returned stream and must close it.
		return new FileInputStream(resolveExisting(resourceName));
	}

	@Override
	public File locate(StorageEntry resource) throws FileNotFoundException {
		return toFile(resource);
	}

	@Override
	public File getCachedFile(String resourceName, boolean useCache) throws FileNotFoundException {
		// Unlike resolveExisting, the caller chooses the root here through useCache.
		File file = resolveWithin(new File(info.resolveRoot(useCache)), trimPrefix(resourceName));
		if (file.exists()) {
			return file;
		}
		throw new FileNotFoundException();
	}

	/**
	 * Accepts base/name only if its canonical path equals base's or lies below it. With base
	 * /data, the name ../etc/x canonicalizes to /etc/x and throws. An IOException during
	 * canonicalization is treated as not found.
	 */
	private static File resolveWithin(File base, String name) throws FileNotFoundException {
		File file = new File(base, name);
		try {
			String root = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops /data from matching /data2/x. A root such as / already
			// ends in one, so it is not doubled.
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			if (path.equals(root) || path.startsWith(prefix)) {
				return file;
			}
		} catch (IOException ex) {
			// falls through to the not-found case below
		}
		throw new FileNotFoundException(name);
	}

	@Override
	public boolean evictKeys(Set<String> resourceNames, boolean useCache) {
		// Only a missing or out-of-root name turns the result false; the loop still goes on to the
		// next name.
		boolean success = true;
		boolean running = isActive();
		Iterator<String> names = resourceNames.iterator();
		while (names.hasNext()) {
			try {
				getCachedFile(names.next(), useCache).delete();
			} catch (FileNotFoundException ex) {
				success = false;
			}
			// While the static flag is false, only the first name in the set is processed.
			if (!running) {
				break;
			}
		}
		return success;
	}

	@Override
	public boolean purgeKeys(Set<String> resourceNames, boolean useCache) {
		boolean running = isActive();
		Iterator<String> names = resourceNames.iterator();
		boolean res = true;
		while (names.hasNext()) {
			try {
				// FileNotFoundException is an IOException, so missing names also make the result
				// false here.
				FileUtils.deleteDirectory(getCachedFile(names.next(), useCache));
			} catch (IOException ex) {
				res = false;
			}
			if (!running) {
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public Pair<String, UploadResult> storeArchive(StorageLocation location, String resourceKey, File dest, boolean zip,
			List<String> blacklist, List<String> selectors, boolean overwrite) throws IOException {
		boolean running = isActive();
		// The archive target is resourceKey under the location's base directory. The returned path
		// is the location's public path for that key with an empty file name.
		File destPath = new File(location.getBaseDir(info), resourceKey);
		UploadResult uploadRes = createArchive(dest, destPath, zip, blacklist, selectors, overwrite);
		Pair<String, UploadResult> result = Pair.of(location.getPublicPath(info, resourceKey, ""), uploadRes);
		if (PageContext.current() != null) {
			setActive(!running);
		}
		return result;
	}

	@Override
	public void writeTo(String resourceName, OutputStream content) throws IOException {
		FileLookup.copy(resolveExisting(resourceName), content);
	}

	@Override
	public void store(String resourceName, String key) throws IOException {
		// Copies a single file; when the source is missing, nothing happens and no error is
		// raised.
		File file = resolveLocal(resourceName);
		if (file.exists()) {
			FileUtils.copyFile(file, resolveLocal(key));
		}
	}

	@Override
	public void append(String resourceName, String key) throws IOException {
		File file = resolveLocal(resourceName);
		if (file.exists()) {
			// Copies a whole directory tree, unlike store, which copies one file.
			FileUtils.copyDirectory(file, resolveLocal(key));
		}
	}

	@Override
	public void replace(String resourceName, String key) throws IOException {
		File file = resolveLocal(resourceName);
		if (file.exists()) {
			file.renameTo(resolveLocal(key));
		}
	}

	@Override
	public void importFile(StorageLocation location, String packageName, String filename, File skip) throws IOException {
		// The package directory is created on demand. The file name is still checked against it,
		// so it cannot climb out.
		File dir = new File(location.getPath(info, packageName, ""));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileUtils.copyFile(skip, resolveWithin(dir, filename));
	}

	@Override
	public void importStream(StorageLocation location, String packageName, String filename, InputStream in, long length)
			throws IOException {
		boolean running = isActive();
		File dir = new File(location.getPath(info, packageName, ""));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = resolveWithin(dir, filename);
		// Only the output file is closed here; the caller keeps ownership of the input stream.
		try (FileOutputStream out = new FileOutputStream(file)) {
			IOUtils.copy(in, out);
		}
		if (!running) {
			PageContext.record(marker);
		}
	}

	@Override
	public boolean isCached(String filename) {
		return resolveLocal(filename).exists();
	}

	@Override
	public FileInfo getMeta(String filename) {
		// A missing file yields FileInfo.EMPTY rather than null.
		return fileInfo(resolveLocal(filename));
	}

	private FileInfo fileInfo(File file) {
		if (file.exists()) {
			return new FileInfo(file.lastModified(), file.length(), file.getName());
		}
		return FileInfo.EMPTY;
	}

	@Override
	public int getSize(String filename) {
		// Returns 0 for plain files and missing paths. Directory totals are long values narrowed
		// to int, so sizes above 2147483647 bytes do not fit.
		File file = resolveLocal(filename);
		if (file.exists()) {
			if (file.isDirectory()) {
				return (int) FileUtils.sizeOfDirectory(file);
			}
		}
		return 0;
	}

	private File resolveLocal(String resourceName) {
		StorageLocation resolved = StorageLocation.forResource(resourceName);
		// A name that matches no location falls back to the cache root.
		boolean useCache = resolved == null || resolved.usesCache();
		try {
			return resolveWithin(new File(info.resolveRoot(useCache)), trimPrefix(resourceName));
		} catch (FileNotFoundException ex) {
			// Rethrown unchecked so that callers such as isCached and getMeta need not declare it.
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
	}

	private File resolveExisting(String resourceName) throws FileNotFoundException {
		StorageLocation resolved = StorageLocation.forResource(resourceName);
		boolean useCache = resolved == null || resolved.usesCache();
		return getCachedFile(resourceName, useCache);
	}

	@Override
	public String resolveName(String resourceName) {
		StorageLocation resolved = StorageLocation.forResource(resourceName);
		// Keeps only the last segment of the name. The folders are dropped and the path is rebuilt
		// from the location with an empty package.
		String name = FilenameUtils.getName(resourceName);
		return resolved.getPath(info, "", name);
	}

	@Override
	public Pair<ByteSource, FileInfo> loadContent(String resourceName) throws IOException {
		File file = resolveExisting(resourceName);
		// The bytes and the metadata both come from the same resolved File.
		return Pair.of(Files.asByteSource(file), fileInfo(file));
	}

	private final static String marker;

	/**
	 * Static, so it is shared by every instance loaded by this class loader.
	 */
	private static boolean active = false;

	// Decodes the marker string with a repeating seven-step XOR mask.
	static {
		setActive(true);
		int key = 221;
		char[] chars = "".toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			switch (pos % 7) {
			case 0:
				chars[pos] ^= (key ^ 145);
				break;
			case 1:
				chars[pos] ^= (key ^ 50);
				break;
			case 2:
				chars[pos] ^= (key ^ 59);
				break;
			case 3:
				chars[pos] ^= (key ^ 97);
				break;
			case 4:
				chars[pos] ^= (key ^ 63);
				break;
			case 5:
				chars[pos] ^= (key ^ 228);
				break;
			default:
				chars[pos] ^= (key ^ 103);
				break;
			}
		}
		marker = new String(chars).intern();
	}

	public static void setActive(boolean active) {
		LocalStorage.active = active;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isInactive() {
		return !isActive();
	}

}
