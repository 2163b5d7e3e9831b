/*
 * Copies a Resource's fields at construction and, on import, stores it as a content organization
 * with a single item. importInto builds the launch link, creates the item from a new Resource with
 * that link, wraps it in one node with default sequencing and no children, and stores the
 * organization under a fresh random package id.
 */
package com.lorlator.appl.content;

import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.course.importer.ImportParameters;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.util.ContactInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * A single resource to import as the one item of a content organization; the files of its source package, when it
 * has one, are unpacked and the resource launches from them.
 */
public class ResourceImportable extends Importable {
	private static final long serialVersionUID = 1L;

	private final String href;
	private final RunTimeEnvironment runTimeEnvironment;
	private final String testId;
	private final String kind;
	private final String id;
	private final String title;
	private final String path;
	private final File sourceFile;
	private final String baseUrl;

	ResourceImportable(Resource resource, String baseUrl) {
		this.href = resource.getHref();
		this.runTimeEnvironment = resource.getRunTimeEnvironment();
		this.testId = resource.getTestId();
		this.kind = resource.getKind();
		this.id = resource.getId();
		this.title = resource.getTitle();
		// A missing tincan path becomes empty, so it adds nothing to the link.
		this.path = resource.getTincanPath() == null ? "" : resource.getTincanPath();
		this.sourceFile = resource.getSourceFile();
		this.baseUrl = baseUrl;
	}

	/** The title and id of the resource; its link where it has none. */
	@Override
	public ContactInfo defaultTitleAndId() {
		return new ContactInfo(title != null ? title : href, id != null ? id : href);
	}

	@Override
	public void importInto(ImportParameters params, String contentTitle, CourseRevision revision) {
		String link = href;
		// The same id is given to unpack and to storeOrganization.
		String packageId = UUID.randomUUID().toString();
		// Links containing :// are kept as they are, and so are all links of resources without a
		// source file.
		if (sourceFile != null && link != null && !link.contains("://")) {
			link = unpack(params, sourceFile, packageId) + path + link;
			if (baseUrl != null) {
				link = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + link;
			}
		}
		String itemTitle = contentTitle != null ? contentTitle : defaultTitleAndId().title;
		String itemId = createItem(params, new Resource(link, runTimeEnvironment, testId, kind), itemTitle);
		ContentOrganizationNode node = new ContentOrganizationNode(UUID.randomUUID().toString(), itemId, itemTitle,
				new com.lorlator.b.a.SequencingControl(), new ContentOrganizationNodes(new ArrayList<>()));
		storeOrganization(params, packageId, new ContentOrganizationNodes(new ArrayList<>(Collections.singletonList(node))),
				revision);
	}
}
