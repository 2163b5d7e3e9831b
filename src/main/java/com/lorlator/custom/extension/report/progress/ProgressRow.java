/*
 * Value holder filled by ProgressRowMapper; its final fields are read directly, and any of them
 * may be null.
 */
package com.lorlator.custom.extension.report.progress;

/** The progress details recorded for a code. */
final class ProgressRow {
	final String code;
	final String firstDetail;
	final String secondDetail;
	final String thirdDetail;

	ProgressRow(String code, String firstDetail, String secondDetail, String thirdDetail) {
		this.code = code;
		this.firstDetail = firstDetail;
		this.secondDetail = secondDetail;
		this.thirdDetail = thirdDetail;
	}
}
