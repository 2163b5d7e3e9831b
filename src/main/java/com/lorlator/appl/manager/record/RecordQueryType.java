package com.lorlator.appl.manager.record;

/**
 * What a learning record query selects, in the order of the cases of the query builder: the records
 * of the user, of a session type, those matching a filter (two kinds), the user's records matching a
 * filter, all of a session type, and those in process.
 */
public enum RecordQueryType {
	/**
	 * The constants follow the order of the query builder's cases, so reordering them changes
	 * their ordinals.
	 */
	BY_USER,
	BY_SESSION_TYPE,
	BY_FILTER,
	BY_FILTER_COMPLETED,
	BY_USER_AND_FILTER,
	ALL_OF_SESSION_TYPE,
	IN_PROCESS
}
