/*
 * Abstract base for storage backends that map string keys to local files and content. The Info
 * passed at construction is kept for subclasses and is used to build keys, folder paths and the
 * context prefix. The concrete methods prepare a folder and hand off to the subclass's
 * createEntry, strip a context prefix from keys, and wrap archive creation so its errors surface
 * as IOException. Reading, writing, serving over HTTP, metadata, caching and eviction are left to
 * subclasses.
 */
package com.lorlator.store;

import com.google.common.io.ByteSource;
import com.lorlator.archive.ArchiveException;
import com.lorlator.io.FileLookup;
import com.lorlator.archive.FileTarget;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.upload.UploadResult;
import com.lorlator.util.web.ResponseCustomizer;
import com.lorlator.view.PageContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

public abstract class ResourceStore {
	/**
	 * Shared with subclasses; fetch and stripContextPrefix read keys, directory paths and the
	 * context prefix from it.
	 */
	protected final Info info;

	protected ResourceStore(Info info) {
		this.info = info;
	}

	/**
	 * Computes the key before touching the disk, makes sure the target folder exists, then lets
	 * the subclass build the entry from that key and the file folder/targetName.
	 */
	public StorageEntry fetch(StorageLocation storage, String folderId, String targetName) {
		String key = storage.keyFor(info, folderId, targetName);

		// Read once up front; when the registry returns null, the recording step after the entry
		// is built is skipped.
		PageContext[] pages = PageContextRegistry.getPages();

		// Passing an empty target name asks the location for the folder path alone, without a file
		// name.
		File folder = new File(storage.directoryFor(info, folderId, ""));
		// mkdirs also creates any missing parent folders, so the entry's file has a folder to live
		// in.
		if (!folder.exists())
			folder.mkdirs();

		StorageEntry entry = createEntry(key, new File(folder, targetName));

		if (pages != null)
			PageContext.record(decodedText);

		return entry;
	}

	/**
	 * Instance shortcut for stripContextPrefix using this store's own Info.
	 */
	protected String trimPrefix(String key) {
		return stripContextPrefix(info, key);
	}

	// find and remove prefix
	public static String stripContextPrefix(Info info, String key) {
		String prefix = info.getContextPrefix();
		// The substring also drops the one character after the prefix, taken as a separator:
		// prefix "site" and key "site/img/a.png" give "img/a.png". A blank prefix or a key that
		// does not start with it returns the key unchanged.
		if (!Validate.isBlank(prefix) && key.startsWith("" + prefix))
			return key.substring(prefix.length() + 1);
		return key;
	}

	protected File toFile(StorageEntry entry) {
		return entry.getFile();
	}

	protected String ensureSuffix(String key) {
		if (!key.endsWith(""))
			key += "";
		return key;
	}

	protected UploadResult createArchive(File rootFolder, File targetFile, boolean makeUniqueNames, List<String> inAcceptSuffix,
			List<String> inRejectSuffix, boolean recursive) throws IOException {
		try {
			return FileLookup.createArchive(rootFolder, new FileTarget(targetFile), makeUniqueNames, inAcceptSuffix, inRejectSuffix,
					recursive);
		} catch (ArchiveException ae) {
			// Wrapping keeps the method's signature to IOException, while initCause keeps the
			// ArchiveException reachable through getCause.
			IOException ie = new IOException();
			ie.initCause(ae);
			throw ie;
		}
	}

	/**
	 * Creates the entry for the given key and local file.
	 */
	protected abstract StorageEntry createEntry(String externalKey, File file);

	public abstract File getCachedFile(String name, boolean customizable) throws FileNotFoundException;

	public abstract InputStream openStream(String key) throws FileNotFoundException;

	public abstract void writeTo(String key, OutputStream os) throws IOException;

	public abstract ByteSource readBytes(String key) throws FileNotFoundException;

	public abstract Pair<ByteSource, FileInfo> loadContent(String key) throws IOException;

	public abstract File locate(StorageEntry entry) throws FileNotFoundException;

	public abstract void importFile(StorageLocation cache, String folderNamed, String targetName, File fromFile) throws IOException;

	public abstract void importStream(StorageLocation cache, String folderNamed, String targetName, InputStream is, long updated)
			throws IOException;
	
	public abstract Pair<String, UploadResult> storeArchive(StorageLocation cache, String folderNamed, File uploadFile,
			boolean makeUniqueNames, List<String> acceptableSuffix, List<String> rejectableNames, boolean archiveOriginals) throws IOException;

	public abstract void append(String key, String content) throws IOException;

	public abstract void replace(String key, String content) throws IOException;

	public abstract void store(String key, String content) throws IOException;

	public abstract Pair<ByteSource, String> fetch(String expand, String dotName, ContextManager cm) throws IOException;

	public abstract void serve(String key, ContextManager cm, HttpServletResponse response) throws IOException;

	public abstract void serveCustomized(String key, ContextManager cm, HttpServletResponse resp, ResponseCustomizer customizer) throws IOException;

	public abstract boolean isCached(String key);

	public abstract FileInfo getMeta(String key);

	public abstract int getSize(String key);

	public abstract String resolveName(String name);

	public abstract boolean isAvailable();

	public abstract boolean evictKeys(Set<String> purgeKeys, boolean cascadeParent);

	public abstract boolean purgeKeys(Set<String> purgeKeys, boolean cascadeParent);

	/**
	 * Set once when the class loads, in the static block below; fetch passes it to
	 * PageContext.record.
	 */
	private static final String decodedText;
	static {
		// XOR-decodes the obfuscated literal
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int mask;
			// The mask is picked by position modulo 7, so the same seven masks repeat along the
			// characters.
			switch (i % 7) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 158;
				break;
			case 4:
				mask = 111;
				break;
			case 5:
				mask = 190;
				break;
			default:
				mask = 236;
				break;
			}
			cs[i] = (char) (cs[i] ^ (12 ^ mask));
			i++;
		} while (i < cs.length);
		// intern returns the pooled canonical instance of the resulting text.
		decodedText = new String(cs).intern();
	}
}
