package com.lorlator.tx.catalog.importer.contentpackage;

import com.google.common.base.Function;
import com.lorlator.util.ErrorMessage;

/**
 * Turns a file reference a resource names but the package lacks into an error message.
 */
final class ResourceErrorFunction implements Function<String, ErrorMessage> {

	static final String MISSING_FILE_KEY = "import.package.missingFile";

	@Override
	public ErrorMessage apply(String href) {
		// The message is MISSING_FILE_KEY with the missing href as its argument.
		return new ErrorMessage(MISSING_FILE_KEY, href);
	}
}
