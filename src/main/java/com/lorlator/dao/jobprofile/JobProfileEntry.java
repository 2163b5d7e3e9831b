package com.lorlator.dao.jobprofile;

import com.lorlator.hierarchy.RowMapper;

/** A job profile listed in a group: its id, name and code. */
public class JobProfileEntry {
	/** Maps (id, name, code) rows. */
	public static final RowMapper<JobProfileEntry> MAPPER =
			rs -> new JobProfileEntry(rs.getString(1), rs.getString(2), rs.getString(3));

	private final String id;
	private final String name;
	private final String code;

	/**
	 * The fields never change after construction. The mapper reads columns 1 to 3 by position, so
	 * a query must select id, name and code in that order.
	 */
	public JobProfileEntry(String id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
