package com.lorlator.appl.content;

import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;

import java.sql.SQLException;

/** What follows changes of content packages. */
public class ContentEvents {

	/** A deleted package leaves the learning object index out of date: it is marked for rebuilding. */
	public void onDeleted(ContextManager context, String packageId) {
		try {
			context.getIndexStore().markDirty(IndexType.LEARNING_OBJECT);
		} catch (SQLException e) {
			// The SQL error is rethrown unchecked, naming the package so the failure can be
			// traced.
			throw new IllegalStateException("index not marked after deleting package " + packageId, e);
		}
	}
}
