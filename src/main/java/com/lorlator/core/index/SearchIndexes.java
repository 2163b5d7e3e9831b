package com.lorlator.core.index;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.Appraisal;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.module.LearningObjectMapper;
import com.lorlator.core.index.module.SearchResultFacets;
import com.lorlator.hierarchy.IndexKey;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The search indexes of the application, one of each type, created on first use.
 */
public class SearchIndexes {

	private final Map<IndexType, IndexManager<?>> managers = new EnumMap<>(IndexType.class);
	private final ContextManager context;

	/** @param context gives the pooled connections of the rebuilds from the last source */
	public SearchIndexes(ContextManager context) {
		this.context = context;
	}

	/** Whether the indexes of the types have been created. */
	public synchronized boolean isInitialized() {
		// True only once every type has been asked for, since indexes are created on first use.
		return managers.size() == IndexType.values().length;
	}

	/** The index of a type, created on first use. */
	public synchronized IndexManager<?> getManager(IndexType type) {
		// Synchronized, so two callers never get different indexes of one type.
		return managers.computeIfAbsent(type, t -> {
			switch (t) {
			case USER:
				return new IndexManager<>(t, UserRecord.class, index -> new UserDocumentMapper(new SqlQueries()));
			case LO_SESSION:
				return new IndexManager<>(t, TranscriptRecord.class, index -> new TranscriptDocumentMapper(index) {
					/** The session of the session code, as a record of its course. */
					@Override
					public TranscriptRecord load(final Connection connection, final String id) {
						// An id here is a session code, and the record keeps it as its id.
						return QueryRunner.queryForObject("SearchIndexes.session", connection,
								"SELECT course_id, title FROM course_session WHERE session_code = ?",
								rs -> new TranscriptRecord(id, rs.getString(1), rs.getString(2)), new StringParam(id));
					}
				});
			case NEWS:
				return new ResultIndex(t);
			case LEARNING_OBJECT:
				return new IndexManager<>(t, SearchResultFacets.class, index -> new LearningObjectMapper());
			// Reached by REFERENCE_RESOURCE, the one type without a case.
			default:
				return new IndexManager<>(t, Appraisal.class, index -> new LearningDocumentMapper(ObjectiveScope.ALL));
			}
		});
	}

	public IndexManager<?> getIndexer(IndexType type) {
		return getManager(type);
	}

	public boolean isBuilt(IndexType type) {
		return getManager(type).isBuilt();
	}

	public void markDirty(IndexType type) throws SQLException {
		getManager(type).markDirty();
	}

	/** Rebuilds the index from the source of its last rebuild, on a pooled connection. */
	public void rebuild(IndexType type) throws IOException {
		// Released in finally, also when the rebuild fails.
		final Connection connection = context.getConnection();
		try {
			getManager(type).rebuild(connection);
		} finally {
			context.releaseConnection(connection);
		}
	}

	/** Indexes the objects of the query: the whole index when full, else the documents of these objects. */
	public void rebuild(IndexType type, Connection connection, PagedQuery<?> query, boolean full) throws SQLException {
		try {
			getManager(type).update(connection, query, full);
		} catch (IOException e) {
			// An index failure reaches the caller as a SQLException.
			throw new SQLException(e);
		}
	}

	/** Replaces the documents of the objects of the query, as {@link #index}. */
	/** Rebuilds the index from the source of its last rebuild, in the background. */
	public void reindex(IndexType type) {
		run(type, false, () -> rebuild(type));
	}

	public void reindex(IndexType type, Connection connection, PagedQuery<?> query, boolean wait) {
		index(type, connection, query, wait);
	}

	public void clear(IndexType type) throws IOException {
		getManager(type).clear();
	}

	/**
	 * Takes the entries of the key out of the index, in the background unless wait is set; the next maintenance
	 * rebuilds the index.
	 */
	public void update(IndexType type, Connection connection, IndexKey key, boolean wait) {
		// A key whose id is null deletes every document. The caller's connection is not used.
		run(type, wait, () -> getManager(type).delete(key.getId()));
	}

	/** Replaces the documents of the objects of the query; in the background unless wait is set. */
	public void index(IndexType type, Connection connection, PagedQuery<?> query, boolean wait) {
		// In the background the rows are read now on the caller's connection, which may be closed
		// by the time the thread runs; the thread takes a pooled connection of its own and
		// releases it.
		final PagedQuery<?> source = wait ? query : readNow(query);
		run(type, wait, () -> {
			final Connection own = wait ? connection : context.getConnection();
			try {
				getManager(type).update(own, source, false);
			} finally {
				if (!wait) {
					context.releaseConnection(own);
				}
			}
		});
	}

	/** The rows of the query, read now, as a query that needs no connection of the caller's. */
	private static <T> PagedQuery<T> readNow(final PagedQuery<T> query) {
		// All rows are read at once and held in memory.
		final List<T> rows = query.list(0, Integer.MAX_VALUE, "1");
		return new PagedQuery<T>("SearchIndexes.readNow", "1", "1", null, null, (RowMapper<T>) null) {
			@Override
			public int count() {
				return rows.size();
			}

			@Override
			public List<T> list(final int start, final int size, final String orderBy) {
				// start and size are clamped to the rows, and the sum is taken as a long so that
				// start + size beyond Integer.MAX_VALUE does not wrap. With 1200 rows, list(1000,
				// 500) gives rows 1000 to 1199.
				return rows.subList(Math.min(start, rows.size()), (int) Math.min(rows.size(), (long) start + size));
			}
		};
	}

	private interface IndexWork {
		void run() throws IOException;
	}

	private static void run(IndexType type, boolean wait, IndexWork work) {
		final Runnable update = () -> {
			try {
				work.run();
			} catch (IOException e) {
				// Only an IOException is logged; a runtime exception reaches the caller when
				// waiting, and otherwise ends the thread.
				AppLogger.getInstance().log(LogLevel.ERROR, e.getMessage(), e);
			}
		};
		if (wait) {
			update.run();
		} else {
			// One new thread per call, named after the type, such as "index-USER".
			new Thread(update, "index-" + type.name()).start();
		}
	}
}
