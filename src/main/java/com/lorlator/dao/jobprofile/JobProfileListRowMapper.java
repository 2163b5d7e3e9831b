package com.lorlator.dao.jobprofile;

/** Maps the rows of the profile list of a user; the same columns as a job profile row. */
final class JobProfileListRowMapper extends JobProfileRowMapper {
}
