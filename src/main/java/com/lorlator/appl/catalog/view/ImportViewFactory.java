package com.lorlator.appl.catalog.view;

/**
 * Makes the view an imported content package is shown with, named by its key.
 */
public class ImportViewFactory {
	private final String key;

	public ImportViewFactory(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** Keeps the title of the content being imported in the session, for the views of this import. */
	public void setTitle(com.lorlator.transaction.TransactionContext context, String title) {
		// The session key includes the factory key, for example
		// "com.lorlator.appl.catalog.view.ImportViewFactory.x.title" for key "x". Imports under
		// different keys therefore keep separate titles.
		context.getSession().setAttribute(ImportViewFactory.class.getName() + "." + key + ".title", title);
	}
}
