package com.lorlator.custom.porsche.report.rating;

/**
 * One answer of a rating report: the report, region and period it belongs to, the question (pool,
 * number, category, type), the answer's value, its text and response, and the form field it came from.
 */
public class ReportRow {
	/**
	 * This is the only field that is not final, so setUserId can move a row to another user after
	 * it is built.
	 */
	private String userId;
	private final String reportCode;
	private final String regionCode;
	private final String periodCode;
	private final String poolCode;
	private final int questionNumber;
	private final int category;
	private final int type;
	private final int value;
	private final String formattedResponse;
	private final String response;
	private final String name;

	public ReportRow(String userId, String reportCode, String regionCode, String periodCode, String poolCode,
			int questionNumber, int category, int type, int value, String formattedResponse, String response, String name) {
		this.userId = userId;
		this.reportCode = reportCode;
		this.regionCode = regionCode;
		this.periodCode = periodCode;
		this.poolCode = poolCode;
		this.questionNumber = questionNumber;
		this.category = category;
		this.type = type;
		this.value = value;
		this.formattedResponse = formattedResponse;
		this.response = response;
		this.name = name;
	}

	/** A row computed from request values, which belongs to no question pool. */
	public ReportRow(String reportCode, String userId, String regionCode, String periodCode, int questionNumber,
			int category, int type, int value, String formattedResponse, String response, String name) {
		// The first two parameters are in the opposite order to the main constructor: report code,
		// then user id.
		this(userId, reportCode, regionCode, periodCode, null, questionNumber, category, type, value, formattedResponse,
				response, name);
	}

	/**
	 * Used by the subclasses to copy the row. The user id is taken as it stands at the time of the
	 * copy.
	 */
	protected ReportRow(ReportRow row) {
		this(row.userId, row.reportCode, row.regionCode, row.periodCode, row.poolCode, row.questionNumber, row.category,
				row.type, row.value, row.formattedResponse, row.response, row.name);
	}

	/** The row as a numeric rating of weight 1. */
	public NumericRow toNumericRow() {
		// Returns a new row and leaves this one unchanged.
		return new NumericRow(this, 1);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReportCode() {
		return reportCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getPeriodCode() {
		return periodCode;
	}

	public String getPoolCode() {
		return poolCode;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public int getCategory() {
		return category;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	public String getFormattedResponse() {
		return formattedResponse;
	}

	public String getResponse() {
		return response;
	}

	public String getName() {
		return name;
	}
}
