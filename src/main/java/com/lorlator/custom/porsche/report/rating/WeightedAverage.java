/*
 * Carries an already computed average with its report and region codes and renders it as text.
 */
package com.lorlator.custom.porsche.report.rating;

import java.util.Locale;

/** The weighted average of the numeric ratings of a group. */
public class WeightedAverage implements ReportCell {
	private final String reportCode;
	private final String regionCode;
	private final double value;

	public WeightedAverage(String reportCode, String regionCode, double value) {
		this.reportCode = reportCode;
		this.regionCode = regionCode;
		this.value = value;
	}

	public String getReportCode() {
		return reportCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public double getValue() {
		return value;
	}

	@Override
	public String getText() {
		// Locale.ROOT keeps a dot as the decimal separator in every locale, with two places: 3.456
		// shows as "3.46".
		return String.format(Locale.ROOT, "%.2f", value);
	}
}
