/*
 * Runs as a scheduled task that gathers changed object codes from a permission-template sync and
 * an organization index update, then marks or rebuilds search indexes to match. execute borrows a
 * pooled connection, hands it to rebuildIndexes, logs any failure and returns the connection.
 * rebuildIndexes merges both change sets into one multimap keyed by object type, then handles
 * admin orgs, learning objects and sessions in that order.
 */
package com.lorlator.core.maintenance;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.scheduling.AbstractTask;
import com.lorlator.model.ObjectType;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.sql.Connection;
import java.sql.SQLException;

public class IndexRebuildTask extends AbstractTask {

	private static final String logPrefix = "".intern();

	private final NameFormatter nameFormatter = new NameFormatter();

	/** Names a rebuild by the time it starts. */
	private static final class NameFormatter {
		String format() {
			return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
		}
	}

	@Override
	public void execute(final TaskContext tc, final TaskProperty tp) {
		final ContextManager cm = tc.getContextManager();
		// The connection is borrowed with this task as owner; the finally block gives it back
		// whether the rebuild succeeds or throws.
		final Connection con = cm.getConnections().borrow(this);
		try {
			rebuildIndexes(cm, con);
		} catch (final Exception e) {
			// Failures are logged and swallowed, so execute returns normally to its caller.
			AppLogger.getInstance().log(LogLevel.ERROR, IndexRebuildTask.logPrefix + e.getMessage(), e);
		} finally {
			cm.getConnections().giveBack(con);
		}
	}

	public void rebuildIndexes(final ContextManager cm, final Connection con)
			throws SQLException {
		final String now = this.nameFormatter.format();
		// The permission sync runs before the organization update, since builder arguments are
		// evaluated in order.
		ImmutableMultimap<ObjectType, String> changes = ImmutableMultimap
				.<ObjectType, String>builder()
				.putAll(new PermissionTemplateSync(cm, con).syncPermissions())
				.putAll(new OrgIndexUpdater(cm.getOrganization(), con).update())
				.build();
		try {
			if (changes.containsKey(ObjectType.ADMIN_ORGS)) {
				// Changed admin organizations affect user documents, so the user index is flagged
				// rather than rebuilt here.
				cm.getIndexes().markDirty(IndexType.USER);
			}
		} catch (final SQLException e) {
			throw wrapError(e);
		}
		try {
			if (changes.containsKey(ObjectType.LEARNING_OBJECT)) {

				final ImmutableCollection<String> aLoCodes = changes
						.get(ObjectType.LEARNING_OBJECT);
				// An empty code marks the whole learning object index dirty
				final boolean allCodes = aLoCodes.contains("");
				if (allCodes) {
					cm.getIndexes().markDirty(IndexType.LEARNING_OBJECT);
				}
				// Example: codes {"A","B"} rebuild just those entries; codes {"","A"} only set the
				// dirty flag above.
				if ((!allCodes || now == null) && !aLoCodes.isEmpty()) {
					cm.getIndexes().rebuild(IndexType.LEARNING_OBJECT,
							con, PagedQuery.of(aLoCodes), false);
				}
			}
		} catch (final SQLException e) {
			throw wrapError(e);
		}
		try {
			if (changes.containsKey(ObjectType.LO_SESSION)) {
				cm.getIndexes().markDirty(IndexType.LO_SESSION);
			}
		} catch (final SQLException e) {
			throw wrapError(e);
		}
	}

	/**
	 * Returns the same exception, so callers rethrow the original.
	 */
	private static SQLException wrapError(final SQLException e) {
		return e;
	}

}
