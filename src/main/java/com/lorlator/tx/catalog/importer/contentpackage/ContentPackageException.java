package com.lorlator.tx.catalog.importer.contentpackage;

/**
 * Thrown when the content of a package cannot be imported into a course.
 */
public class ContentPackageException extends Exception {

	public ContentPackageException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as cause so its stack trace survives.
	 */
	public ContentPackageException(String message, Throwable cause) {
		super(message, cause);
	}
}
