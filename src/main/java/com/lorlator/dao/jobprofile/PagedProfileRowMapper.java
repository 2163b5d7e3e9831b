package com.lorlator.dao.jobprofile;

/** Maps the rows of one page of job profiles; the same columns as a job profile row. */
final class PagedProfileRowMapper extends JobProfileRowMapper {
	private final JobProfileDao dao;

	/**
	 * Rows are read exactly as by the base job profile mapper.
	 */
	PagedProfileRowMapper(JobProfileDao dao) {
		this.dao = dao;
	}
}
