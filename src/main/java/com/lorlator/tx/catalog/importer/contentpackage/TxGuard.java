package com.lorlator.tx.catalog.importer.contentpackage;

/**
 * Thrown when the course revision a package is to be imported into does not exist.
 */
class TxGuard extends Exception {

	/**
	 * Checked, so every caller must catch or declare it.
	 */
	TxGuard(String message) {
		super(message);
	}
}
