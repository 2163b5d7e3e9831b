package com.lorlator.io;

import com.lorlator.archive.ArchiveException;
import com.lorlator.archive.FileTarget;
import com.lorlator.util.upload.UploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/** Finding, copying and deleting files. */
public final class FileLookup {
	private FileLookup() {
	}

	/** The file set by the setting (system property) of that name, else the file of that name. */
	public static File find(String key) {
		String configured = System.getProperty(key);
		return new File(configured != null ? configured : key);
	}

	/** Writes the content of the file to the stream. */
	public static void copy(File file, OutputStream out) throws IOException {
		Files.copy(file.toPath(), out);
	}

	/** Deletes the file, or the folder with all it holds; true when nothing is left. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		return FileUtils.deleteQuietly(file);
	}

	/**
	 * Zips the files of the folder (and of its subfolders when recursive, under their relative
	 * paths; else only its own files) into the target. A file is taken when its name ends with an
	 * accepted suffix (any, when none are given) and with no rejected one; case is ignored. With
	 * makeUniqueNames a name met twice gets "-2", "-3", ... before its suffix.
	 */
	public static UploadResult createArchive(File rootFolder, FileTarget target, boolean makeUniqueNames,
			List<String> acceptSuffixes, List<String> rejectSuffixes, boolean recursive) {
		UploadResult result = new UploadResult();
		Set<String> names = new HashSet<>();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target.getFile()))) {
			addFolder(zip, rootFolder, "", makeUniqueNames, acceptSuffixes, rejectSuffixes, recursive, names);
		} catch (IOException e) {
			throw new ArchiveException("Cannot write " + target.getFile(), e);
		}
		return result;
	}

	private static void addFolder(ZipOutputStream zip, File folder, String prefix, boolean makeUniqueNames,
			List<String> accept, List<String> reject, boolean recursive, Set<String> names) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			throw new IOException("Not a folder: " + folder);
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive) {
					addFolder(zip, f, prefix + f.getName() + "/", makeUniqueNames, accept, reject, true, names);
				}
			} else if (isTaken(f.getName(), accept, reject)) {
				String name = prefix + f.getName();
				if (makeUniqueNames) {
					String base = name;
					String suffix = "";
					int dot = name.lastIndexOf('.');
					if (dot > prefix.length()) {
						base = name.substring(0, dot);
						suffix = name.substring(dot);
					}
					for (int n = 2; names.contains(name); n++) {
						name = base + "-" + n + suffix;
					}
				}
				if (names.add(name)) {
					zip.putNextEntry(new ZipEntry(name));
					Files.copy(f.toPath(), zip);
					zip.closeEntry();
				}
			}
		}
	}

	private static boolean isTaken(String name, List<String> accept, List<String> reject) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (reject != null && reject.stream().anyMatch(s -> lower.endsWith(s.toLowerCase(Locale.ROOT)))) {
			return false;
		}
		return accept == null || accept.isEmpty() || accept.stream().anyMatch(s -> lower.endsWith(s.toLowerCase(Locale.ROOT)));
	}
}
