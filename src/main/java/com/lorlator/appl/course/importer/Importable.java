package com.lorlator.appl.course.importer;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.content.ContentItem;
import com.lorlator.appl.content.ContentOrganizationNodes;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.core.CopyTarget;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.content.batch.ImportedItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Content that can be imported into a course revision: a content package or a single resource. The content
 * becomes content items and a content organization of their nodes, linked to the course.
 */
public abstract class Importable implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Where the files of imported packages are kept, below the application's base directory. */
	static final String CONTENT_FOLDER = "content";

	/** The title and id the content proposes for itself. */
	public abstract ContactInfo defaultTitleAndId();

	/**
	 * Imports the content into the revision of the course the parameters name; the content title, when given,
	 * replaces the title the content proposes.
	 */
	public abstract void importInto(ImportParameters params, String contentTitle, CourseRevision revision);

	/**
	 * Imports the content as a new revision of the given number of the course the parameters name, dated as given
	 * (now when null); returns the revision with the content items made.
	 */
	public RevisionImport importRevision(ImportParameters params, int revisionNumber, Timestamp timestamp) {
		BundleWriter writer = new BundleWriter(params.connection);
		CourseRevision revision = writer.createRevision(params.getCourseId(), revisionNumber, null);
		// Cleared first so that the result lists only this import's items.
		params.imported.clear();
		importInto(params, null, revision);
		// Without a timestamp, the revision keeps the dates createRevision gave it.
		if (timestamp != null) {
			revision.setCreatedDate(timestamp);
			revision.setModifiedDate(timestamp);
			// Writes the new dates with the re-enrolment policy and signature of the import.
			writer.updateRevisionDate(params.getCourseId(), revisionNumber, timestamp, params.reEnrollmentPolicy,
					params.signature, revision.getStatus());
		}
		// A copy, so a later import that clears the shared list leaves this result intact.
		return new RevisionImport(revision, new ArrayList<>(params.imported));
	}

	/** A revision made by an import, with the content items made for it. */
	public static final class RevisionImport {
		public final CourseRevision revision;
		public final List<ImportedItem> entries;

		RevisionImport(CourseRevision revision, List<ImportedItem> entries) {
			this.revision = revision;
			this.entries = entries;
		}
	}

	/** A content item made by an import. */
	public static final class ImportedContentItem implements ImportedItem {
		public final String itemId;
		public final String title;

		ImportedContentItem(String itemId, String title) {
			this.itemId = itemId;
			this.title = title;
		}

		@Override
		public String getItemId() {
			return itemId;
		}
	}

	/** Stores a launchable resource as a content item of the import; returns the item id. */
	protected static String createItem(ImportParameters params, Resource resource, String title) {
		// A version of 0 or less stores no version.
		String itemId = new ContentItem(resource, title, false, true, params.language,
				params.version > 0 ? String.valueOf(params.version) : null, null, false, null)
				.create(params.connection, params.ownerId, params.signature);
		// Recorded so that importRevision can report the item.
		params.imported.add(new ImportedContentItem(itemId, title));
		return itemId;
	}

	/**
	 * Stores the node tree as a new content organization of the package, links it to the course and makes it
	 * the organization of the revision; returns the organization id.
	 */
	protected static String storeOrganization(ImportParameters params, String packageId, ContentOrganizationNodes nodes,
			CourseRevision revision) {
		// A fresh random id, so repeated imports of the same package make separate organizations.
		String organizationId = UUID.randomUUID().toString();
		QueryRunner.executeUpdate("Importable.insertOrganization", params.connection,
				"INSERT INTO content_organization (organization_id, package_id) VALUES (?, ?)",
				new Object[] {organizationId, packageId});
		nodes.persist(new CopyTarget(params.connection, null, null), organizationId, Resource.HREF_NO_CHANGE_UPDATER, null);
		QueryRunner.executeUpdate("Importable.linkOrganization", params.connection,
				"INSERT INTO course_organization (course_id, organization_id) VALUES (?, ?)",
				new Object[] {params.getCourseId(), organizationId});
		// The first organization stored for a revision becomes its organization. Later ones are
		// only linked to the course.
		if (revision != null && revision.getOrganizationId() == null) {
			revision.setOrganizationId(organizationId);
		}
		return organizationId;
	}

	/**
	 * Unpacks the zip file into the content folder of the package below the application's base directory;
	 * returns the path of the folder relative to the base directory (links of the items start with it).
	 */
	protected static String unpack(ImportParameters params, File zip, String packageId) {
		// A relative path with forward slashes, e.g. "content/abc/" for package abc. Item links
		// start with it.
		String folder = CONTENT_FOLDER + "/" + packageId + "/";
		Path target = new File(params.contextManager.getBaseDirectory(), folder).toPath().normalize();
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Normalizing removes ".." segments, so an entry such as "../x" ends up outside
				// the target and is skipped.
				Path path = target.resolve(entry.getName()).normalize();
				if (!path.startsWith(target)) {
					continue; // Entries may not leave the package folder
				}
				if (entry.isDirectory()) {
					Files.createDirectories(path);
				} else {
					// Parents are created for files whose folder entries are missing or come
					// later.
					Files.createDirectories(path.getParent());
					try (InputStream in = zipFile.getInputStream(entry)) {
						// Existing files are overwritten, so unpacking a package again replaces
						// its files.
						Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException e) {
			// Rethrown unchecked; files already written stay on disk.
			throw new UncheckedIOException(e);
		}
		return folder;
	}
}
