package com.lorlator.tx.report.helper;

import com.lorlator.appl.trainee.Trainee;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Told of each record row a training report writes for a trainee.
 */
public interface ReportFilter {

	/**
	 * The row is positioned on the record being written; SQL errors go to the caller.
	 */
	void accept(ResultSet row, Trainee trainee) throws SQLException;
}
