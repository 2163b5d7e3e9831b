package com.lorlator.appl.content;

import java.io.File;

/**
 * A launchable resource of a content package: its link, the run-time environment it runs in, and the
 * test or xAPI activity behind it.
 */
public class Resource {

	/** Keeps the resource links of an organization as they are. */
	public static final ContentUpdater HREF_NO_CHANGE_UPDATER = organization -> organization;

	private String href;
	private RunTimeEnvironment runTimeEnvironment;
	private String testId;
	private String kind;
	private String id;
	private String title;
	private String description;
	private String parentTxCode;
	private String tincanActivityId;
	/**
	 * When the resource is imported from a source package, this path is put before the link.
	 */
	private String tincanPath;
	private File sourceFile;

	public Resource() {
	}

	/**
	 * Sets only the link, environment, test id and kind. Every other field stays null until its
	 * setter is called.
	 */
	public Resource(String href, RunTimeEnvironment runTimeEnvironment, String testId, String kind) {
		this.href = href;
		this.runTimeEnvironment = runTimeEnvironment;
		this.testId = testId;
		this.kind = kind;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public RunTimeEnvironment getRunTimeEnvironment() {
		return runTimeEnvironment;
	}

	public void setRunTimeEnvironment(RunTimeEnvironment runTimeEnvironment) {
		this.runTimeEnvironment = runTimeEnvironment;
	}

	public String getTestId() {
		return testId;
	}

	public String getKind() {
		return kind;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentTxCode() {
		return parentTxCode;
	}

	public void setParentTxCode(String parentTxCode) {
		this.parentTxCode = parentTxCode;
	}

	public void setTincanActivityId(String tincanActivityId) {
		this.tincanActivityId = tincanActivityId;
	}

	public String getTincanPath() {
		return tincanPath;
	}

	public void setTincanPath(String tincanPath) {
		this.tincanPath = tincanPath;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}

	/** The uploaded package the resource's files come from. */
	public void setSourceFile(com.lorlator.net.UploadedFile sourceFile) {
		// A null upload clears the source file rather than failing.
		this.sourceFile = sourceFile == null ? null : sourceFile.getFile();
	}

	/** The resource as content to import; links into its source package resolve below the base URL. */
	public com.lorlator.appl.course.importer.Importable asImportable(String baseUrl, java.sql.Connection connection) {
		// The importable copies the resource's fields now, so setter calls made on this resource
		// afterwards do not reach it.
		return new ResourceImportable(this, baseUrl);
	}
}
