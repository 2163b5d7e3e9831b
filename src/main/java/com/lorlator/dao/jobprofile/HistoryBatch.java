package com.lorlator.dao.jobprofile;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the requirement histories of users. Saved entries are held until
 * {@link #flush()} writes them in one batch.
 */
public class HistoryBatch {
	private final Connection connection;
	private final List<HistoryEntry> pending = new ArrayList<>();
	private final List<SqlParam[]> stale = new ArrayList<>();

	public HistoryBatch(Connection connection) {
		this.connection = connection;
	}

	/**
	 * The histories of the users, by user id; every user gets a map, empty when there is no
	 * history. With groups, only the histories of the users in those groups are read.
	 */
	public Map<String, UserHistoryMap> load(Collection<String> userIds, Set<String> groups) {
		// Every requested user starts with an empty map, so callers get no nulls for these users.
		Map<String, UserHistoryMap> histories = new HashMap<>();
		for (String userId : userIds) {
			histories.put(userId, new UserHistoryMap());
		}
		// User ids go in chunks of at most 1000. The group ids are added to every chunk's
		// statement as well.
		for (List<String> batch : Lists.partition(new ArrayList<>(userIds), 1000)) {
			List<SqlParam> params = Lists.newArrayList(ValueList.ofStrings(batch));
			String sql = "SELECT user_id, requirement_key, training_id, version_key, completion_date, expiration_date,"
					+ " recorded_date FROM requirement_history WHERE " + DaoUtil.inClause("user_id", batch.size());
			// Null or empty groups means no group filter.
			if (groups != null && !groups.isEmpty()) {
				sql += " AND user_id IN (SELECT user_id FROM users WHERE " + DaoUtil.inClause("group_id", groups.size()) + ")";
				// The group ids follow the user ids, the order of the placeholders.
				params.addAll(Lists.newArrayList(ValueList.ofStrings(groups)));
			}
			// Entries reach each HistoryRecord in order of recorded date, the order HistoryRecord
			// documents.
			QueryRunner.query("HistoryBatch.load", connection, sql + " ORDER BY recorded_date",
					rs -> {
						HistoryEntry entry = new HistoryEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
								rs.getTimestamp(5), rs.getTimestamp(6), rs.getTimestamp(7));
						histories.computeIfAbsent(entry.getUserId(), k -> new UserHistoryMap())
								.recordFor(entry.getRequirementKey()).add(entry);
					},
					params.toArray(new SqlParam[params.size()]));
		}
		return histories;
	}

	/** Adds the entries to the histories in memory and queues them to be written. */
	public void save(Map<String, UserHistoryMap> histories, List<HistoryEntry> entries) {
		for (HistoryEntry entry : entries) {
			// With null histories the entries are only queued.
			if (histories != null) {
				histories.computeIfAbsent(entry.getUserId(), k -> new UserHistoryMap())
						.recordFor(entry.getRequirementKey()).add(entry);
			}
			// Nothing is written until flush is called.
			pending.add(entry);
		}
	}

	/** Queues the user's entries of the training under the requirement to be removed by {@link #flush()}. */
	public void markStale(String userId, String requirementKey, String trainingId) {
		stale.add(new SqlParam[] { new StringParam(userId), new StringParam(requirementKey), new StringParam(trainingId) });
	}

	/** Removes the entries marked stale and writes the queued entries. */
	public int flush() {
		// Deletes run before inserts, so entries saved in the same round for the same user,
		// requirement and training are not removed.
		if (!stale.isEmpty()) {
			QueryRunner.executeBatch("HistoryBatch.markStale", connection,
					"DELETE FROM requirement_history WHERE user_id = ? AND requirement_key = ? AND training_id = ?",
					new ArrayList<>(stale));
			// The marks are cleared only after the delete returns; if it throws, they stay queued.
			stale.clear();
		}
		// Returns 0 when nothing is queued; deleted rows are never counted.
		if (pending.isEmpty()) {
			return 0;
		}
		List<SqlParam[]> rows = new ArrayList<>(pending.size());
		for (HistoryEntry entry : pending) {
			rows.add(new SqlParam[] { new StringParam(entry.getUserId()), new StringParam(entry.getRequirementKey()),
					new StringParam(entry.getTrainingId()), new StringParam(entry.getVersionKey()),
					new TimestampParam(entry.getCompletionDate()), new TimestampParam(entry.getExpirationDate()),
					new TimestampParam(entry.getRecordedDate()) });
		}
		// The queue is emptied before the insert runs; if the insert throws, those entries are not
		// queued again.
		pending.clear();
		return QueryRunner.executeBatch("HistoryBatch.flush", connection,
				"INSERT INTO requirement_history (user_id, requirement_key, training_id, version_key, completion_date,"
						+ " expiration_date, recorded_date) VALUES (?, ?, ?, ?, ?, ?, ?)",
				rows);
	}
}
