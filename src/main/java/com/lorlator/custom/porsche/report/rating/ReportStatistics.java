package com.lorlator.custom.porsche.report.rating;

import com.lorlator.reportcore.ReportData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * The statistics of the saved answers of a rating report, read as report sections: one section per question (pool
 * code and question number), in the order the answers were saved. The mode of a section is the type of its
 * question. Rows hold, for each answer given, the answer, how often it was given and its share; questions of the
 * column modes (4, 5, 10, 11) list each answer's field name and the answer itself. Matrix questions (mode 8) compare
 * the answers of each field over the latest three periods on the scale from 1 to the highest value given.
 */
final class ReportStatistics extends ReportData {
	private static final int SERIES = 3;

	private final Iterator<List<ReportRow>> questions;
	private final NumberFormat percent;
	private final NumberFormat average;

	ReportStatistics(List<ReportRow> rows, Locale locale) {
		Map<String, List<ReportRow>> byQuestion = new LinkedHashMap<>();
		for (ReportRow row : rows) {
			byQuestion.computeIfAbsent(row.getPoolCode() + '\u0000' + row.getQuestionNumber(), key -> new ArrayList<>())
					.add(row);
		}
		this.questions = byQuestion.values().iterator();
		this.percent = NumberFormat.getPercentInstance(locale);
		this.average = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(locale));
	}

	/** Moves to the next question; false when all have been read. */
	@Override
	public boolean next() {
		if (!questions.hasNext()) {
			return false;
		}
		show(questions.next());
		return true;
	}

	private void show(List<ReportRow> answers) {
		ReportRow first = answers.get(0);
		TreeSet<String> periods = new TreeSet<>(Comparator.reverseOrder());
		int min = Integer.MAX_VALUE;
		int max = 0;
		int sum = 0;
		for (ReportRow row : answers) {
			periods.add(StringUtils.defaultString(row.getPeriodCode()));
			min = Math.min(min, row.getValue());
			max = Math.max(max, row.getValue());
			sum += row.getValue();
		}
		setMode(first.getType());
		setName(first.getPoolCode() + " " + first.getQuestionNumber());
		setSuffix(String.join(", ", periods));
		setLabel(String.valueOf(answers.size()));
		setStart(min);
		setEnd(max);
		setTotal(sum);
		setFlags(null);
		switch (first.getType()) {
			case 4:
			case 5:
			case 10:
			case 11:
				setRows(listed(answers));
				break;
			default:
				setRows(tallied(answers));
				break;
		}
		if (first.getType() == 8) {
			showMatrix(answers, new ArrayList<>(periods), Math.max(1, max));
		}
	}

	private static String answerOf(ReportRow row) {
		return row.getFormattedResponse() != null ? row.getFormattedResponse() : StringUtils.defaultString(row.getResponse());
	}

	private static String[][] listed(List<ReportRow> answers) {
		String[][] rows = new String[3][answers.size()];
		for (int i = 0; i < answers.size(); i++) {
			ReportRow row = answers.get(i);
			rows[0][i] = StringUtils.defaultString(row.getName());
			rows[1][i] = answerOf(row);
			rows[2][i] = String.valueOf(row.getValue());
		}
		return rows;
	}

	private String[][] tallied(List<ReportRow> answers) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (ReportRow row : answers) {
			counts.merge(answerOf(row), 1, Integer::sum);
		}
		String[][] rows = new String[3][counts.size()];
		int i = 0;
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			rows[0][i] = count.getKey();
			rows[1][i] = String.valueOf(count.getValue());
			rows[2][i] = percent.format((double) count.getValue() / answers.size());
			i++;
		}
		return rows;
	}

	private void showMatrix(List<ReportRow> answers, List<String> periods, int scale) {
		List<String> fields = new ArrayList<>();
		for (ReportRow row : answers) {
			String field = StringUtils.defaultString(row.getName());
			if (!fields.contains(field)) {
				fields.add(field);
			}
		}
		String[] headers = new String[SERIES];
		String[][][] amounts = new String[SERIES][fields.size()][scale];
		String[][] references = new String[SERIES][fields.size()];
		int[][] counts = new int[SERIES][fields.size()];
		int[][][] tally = new int[SERIES][fields.size()][scale];
		int[][] sums = new int[SERIES][fields.size()];
		for (int k = 0; k < SERIES; k++) {
			headers[k] = k < periods.size() ? periods.get(k) : "";
		}
		for (ReportRow row : answers) {
			int k = periods.indexOf(StringUtils.defaultString(row.getPeriodCode()));
			if (k < 0 || k >= SERIES) {
				continue;
			}
			int l = fields.indexOf(StringUtils.defaultString(row.getName()));
			counts[k][l]++;
			sums[k][l] += row.getValue();
			if (row.getValue() >= 1 && row.getValue() <= scale) {
				tally[k][l][row.getValue() - 1]++;
			}
		}
		for (int k = 0; k < SERIES; k++) {
			for (int l = 0; l < fields.size(); l++) {
				for (int s = 0; s < scale; s++) {
					amounts[k][l][s] = String.valueOf(tally[k][l][s]);
				}
				references[k][l] = counts[k][l] == 0 ? "" : average.format((double) sums[k][l] / counts[k][l]);
			}
		}
		setHeaders(headers);
		setLabels(fields.toArray(new String[0]));
		setAmounts(amounts);
		setReferences(references);
		setCounts(counts);
	}
}
