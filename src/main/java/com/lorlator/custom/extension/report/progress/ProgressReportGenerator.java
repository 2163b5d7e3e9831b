/*
 * Produces a tabular progress report with 24 columns. generate() stores the three filter sets in
 * fields and writes the header. buildQuery() turns those same fields into a parameterised SQL
 * string, and generate() then binds the filter values in the same order. writeRows() reads each
 * result row, computes a completion ratio from per-item lookups and hands 24 cells to the
 * OutputFormatter. All literal resource keys and SQL fragments come from decode(), which lazily
 * unpacks entries of a table built in the static initializer. Because the filters live in instance
 * fields, overlapping generate() calls on one instance would overwrite each other's filters.
 */
package com.lorlator.custom.extension.report.progress;

import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.CompetencyDao2;
import com.lorlator.dao.jobprofile.ItemRecord;
import com.lorlator.dao.jobprofile.JobProfileDao;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.domain.model.CompetencyRecord;
import com.lorlator.domain.model.ProgressInfo;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public final class ProgressReportGenerator implements ReportGenerator {
	/**
	 * Matches the length of the header and cell arrays, which use the literal 24 rather than this
	 * constant.
	 */
	private static final int columnCount = 24;
	/**
	 * Assigned at the very end of the static initializer, because decode() needs both string
	 * tables to exist first.
	 */
	public static final String reportName;
	private final OutputFormatter formatter;
	/**
	 * Assigned at the start of generate() and read by buildQuery() and by the binding code that
	 * follows it, so all three filter fields must be set before the query is built.
	 */
	private Set<String> firstFilter;
	private Set<String> secondFilter;
	private Set<String> requestFilter;
	/**
	 * Shared by every instance. The static initializer sets it to a three-element array, and
	 * generate() replaces it with a one-element array when a PageContext is current. The loops in
	 * this class test only whether it is null.
	 */
	private static int[] flags;
	/**
	 * Holds 59 packed entries produced by the static initializer, indexed by the slot that
	 * decode() derives from its id argument.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazily filled cache parallel to encodedStrings. A slot stays null until decode() first asks
	 * for it.
	 */
	private static final String[] decodedStrings;

	// Unpacks the encoded string table used by decode().
	static {
		// The loop cuts `packed` into parts and XORs each one into a new table entry. The first
		// part's length is the character '2' taken as a number (50). Each later length is the
		// character that follows the previous part. When the text runs out, a second pass runs
		// once with a new start length, key and text, and then the loop stops.
		String[] encoded = new String[59];
		int count = 0;
		setFlags(new int[3]);
		String packed = "";
		int packedLength = packed.length();
		char partLength = '2';
		int position = -1;
		int key = 37;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats with the character index modulo 7, so characters 0, 7, 14 and
				// so on share the same mask.
				switch (index % 7) {
				case 0:
					mask = 87;
					break;

				case 1:
					mask = 68;
					break;

				case 2:
					mask = 69;
					break;

				case 3:
					mask = 195;
					break;

				case 4:
					mask = 77;
					break;

				case 5:
					mask = 16;
					break;

				default:
					mask = 235;
					break;
				}
				// Each character is XORed with key ^ mask, so the key differs between the two
				// passes while the mask cycle stays the same.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			encoded[count++] = new String(chars).intern();
			// Leaves position on the length character of the next part; the increment at the top
			// of the loop then steps past it before the substring is taken.
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0011';
			position = -1;
			key = 187;
			lastBlock = true;
		}
		encodedStrings = encoded;
		decodedStrings = new String[59];
		reportName = decode(22372, 6675);
	}

	public ProgressReportGenerator(OutputFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public final void generate(ReportContext context) throws SQLException, ReportWizardException {
		Connection conn = context.getConnection();
		int[] guard = ProgressReportGenerator.getFlags();
		HttpServletRequest req = context.getRequest();
		ContextManager ctx = context.getContextManager();
		ResourceBundle res = context.getResourceBundle();

		this.firstFilter = ReportOptionsKey.FIRST_FILTER.getValues(context);
		this.secondFilter = ReportOptionsKey.SECOND_FILTER.getValues(context);
		this.requestFilter = Utility.getParameterValues(ReportOptionsKey.REQUEST_FILTER.toString(), req);
		// The title, subtitle and extra header strings are resource-bundle lookups under decoded
		// keys; the column titles come from getColumnHeaders().
		this.formatter.writeHeader(res.getString(decode(22341, -19848)), res.getString(decode(22373, 15536)),
				res.getString(decode(22353, -2336)), getColumnHeaders(conn, res));
		// Criteria text is written only when the context carries a ContextManager.
		if (ctx != null) {
			this.formatter.writeCriteria(context.getOption(decode(22345, -11738)));
		}

		this.formatter.startRows();
		// Must follow the filter assignments above, because buildQuery() emits placeholders from
		// those same fields.
		PreparedStatement stmt = conn.prepareStatement(this.buildQuery(Utility.getExtendedParams(context)));
		try {
			int firstCount;
			// When the first filter contains the decoded marker value, buildQuery() adds no clause
			// for it, so firstCount is 0 and later parameter positions start at 1.
			if (this.firstFilter.contains(decode(22392, -20241))) {
				firstCount = 0;
			} else {
				firstCount = this.sizeOf(this.firstFilter);
			}

			if (firstCount > 0 && !this.firstFilter.contains(decode(22392, -20241))) {
				Iterator<String> iterator = this.firstFilter.iterator();
				int x = 1;
				// Binds the first filter at positions 1..n. For example, firstFilter {a,b},
				// secondFilter {c} and requestFilter {d,e} bind positions 1–2, 3 and 4–5.
				while (x <= this.firstFilter.size()) {
					if (!iterator.hasNext()) {
						break;
					}

					stmt.setString(x, iterator.next());
					x++;
					if (guard == null) {
						break;
					}
				}
			}

			int secondCount = this.sizeOf(this.secondFilter);
			if (secondCount > 0) {
				// The second filter's positions start right after the first filter's, matching the
				// clause order in buildQuery().
				int start = firstCount + 1;
				Iterator<String> iterator = this.secondFilter.iterator();
				int k = start;
				do {
					if (k >= start + secondCount || !iterator.hasNext()) {
						break;
					}

					stmt.setString(k, iterator.next());
					k++;
				} while (guard != null);
			}

			int requestCount = this.sizeOf(this.requestFilter);
			if (requestCount > 0) {
				// The request filter goes last, after firstCount + secondCount positions.
				int start = firstCount + secondCount + 1;
				Iterator<String> iterator = this.requestFilter.iterator();
				int k = start;
				do {
					if (k >= start + requestCount || !iterator.hasNext()) {
						break;
					}

					stmt.setString(k, iterator.next());
					k++;
				} while (guard != null);
			}

			this.writeRows(conn, stmt, context.getResourceBundle());
		} finally {
			ResourceUtil.close(stmt);
			this.formatter.finish();
		}

		// Reached only when no exception escaped. It swaps the shared flags for a new one-element
		// array when a page is current.
		if (PageContext.getCurrent() != null) {
			ProgressReportGenerator.setFlags(new int[1]);
		}
	}

	/**
	 * Treats null and empty sets alike as size 0, so callers can test a filter without their own
	 * null check.
	 */
	private final <T> int sizeOf(Set<T> set) {
		return set != null && !set.isEmpty() ? set.size() : 0;
	}

	/**
	 * Returns 24 localized titles whose order must stay in step with the cell order built in
	 * writeRows().
	 */
	private final String[] getColumnHeaders(Connection conn, ResourceBundle res) {
		String[] headers = new String[24];
		int idx = -1;
		idx += 1;
		headers[idx] = res.getString(decode(22366, -11873));
		idx += 1;
		headers[idx] = res.getString(decode(22351, 18143));
		idx += 1;
		headers[idx] = res.getString(decode(22371, 30584));
		idx += 1;
		headers[idx] = res.getString(decode(22369, -29222));
		idx += 1;
		headers[idx] = res.getString(decode(22384, -28369));
		idx += 1;
		headers[idx] = res.getString(decode(22365, -8498));
		idx += 1;
		headers[idx] = res.getString(decode(22339, -30986));
		idx += 1;
		headers[idx] = res.getString(decode(22340, 29290));
		idx += 1;
		headers[idx] = res.getString(decode(22397, -4081));
		idx += 1;
		headers[idx] = res.getString(decode(22394, 5636));
		idx += 1;
		headers[idx] = res.getString(decode(22379, -20127));
		idx += 1;
		headers[idx] = res.getString(decode(22361, -19411));
		idx += 1;
		headers[idx] = res.getString(decode(22374, -11641));
		idx += 1;
		headers[idx] = res.getString(decode(22362, -20951));
		idx += 1;
		headers[idx] = res.getString(decode(22355, 25754));
		idx += 1;
		headers[idx] = res.getString(decode(22342, -8499));
		idx += 1;
		headers[idx] = res.getString(decode(22376, -28520));
		idx += 1;
		headers[idx] = res.getString(decode(22398, -17630));
		idx += 1;
		headers[idx] = res.getString(decode(22349, 22420));
		idx += 1;
		headers[idx] = res.getString(decode(22396, 1016));
		idx += 1;
		headers[idx] = res.getString(decode(22344, -11987));
		idx += 1;
		headers[idx] = res.getString(decode(22378, 30059));
		idx += 1;
		headers[idx] = res.getString(decode(22352, 20337));
		idx += 1;
		headers[idx] = res.getString(decode(22370, 9087));
		return headers;
	}

	/**
	 * Builds the SQL from eleven fixed decoded fragments, then the optional filter clauses in the
	 * order generate() binds them, then the extended parameters and a closing fragment.
	 */
	private final String buildQuery(Utility.ExtendedParams params) {
		StringBuilder sb = new StringBuilder();
		int[] guard = ProgressReportGenerator.getFlags();
		sb.append(decode(22381, -22061));
		sb.append(decode(22377, -9616));
		sb.append(decode(22383, -547));
		sb.append(decode(22363, -23593));
		sb.append(decode(22388, 31668));
		sb.append(decode(22375, 4472));
		sb.append(decode(22399, 17818));
		sb.append(decode(22367, -27616));
		sb.append(decode(22385, 11146));
		sb.append(decode(22393, -9436));
		sb.append(decode(22382, 28119));
		// Uses the same marker test as generate(). When the marker is present, no clause and no
		// placeholders are produced, keeping the binding offsets aligned.
		if (this.sizeOf(this.firstFilter) > 0 && !this.firstFilter.contains(decode(22392, -20241))) {
			Utility.appendInClause(sb, decode(22350, 22342), this.firstFilter);
			sb.append(decode(22391, -14279));
		}

		int f = this.sizeOf(this.secondFilter);
		// Adds one fragment per filter element, with a distinct fragment for the first. For three
		// values the output is: opening fragment, first-element fragment, two repeat fragments,
		// closing fragment.
		if (f > 0) {
			sb.append(decode(22387, 20477));
			int i0 = 0;
			while (i0 < f) {
				sb.append(i0 == 0 ? decode(22364, 7638) : decode(22338, 6714));
				++i0;
				if (guard == null) {
					break;
				}
			}
			sb.append(decode(22391, -14279));
		}

		int r = this.sizeOf(this.requestFilter);
		// Built like the second filter's clause but with its own element fragments; its element
		// count must equal requestCount as bound in generate().
		if (r > 0) {
			sb.append(decode(22387, 20477));
			int i1 = 0;
			while (i1 < r) {
				sb.append(i1 == 0 ? decode(22336, -29602) : decode(22395, 21658));
				++i1;
				if (guard == null) {
					break;
				}
			}
			sb.append(decode(22391, -14279));
		}

		Utility.appendExtendedParams(sb, decode(22386, -25495), params);
		sb.append(decode(22368, 2515));
		return sb.toString();
	}

	/**
	 * Runs a single-value query with two string parameters in argument order. writeRows() passes
	 * result column 16 first and column 15 second.
	 */
	private final Timestamp findTimestamp(Connection conn, String objectCode, String userCode) {
		String sql = decode(22346, 19376);
		return QueryRunner.queryValue(decode(22343, -31067), conn, sql, ConnectionMode.TIMESTAMP,
				new StringParam(objectCode), new StringParam(userCode));
	}

	/**
	 * Loads one lookup query into a map from key to value. Duplicate keys keep the value of the
	 * last row read. writeRows() uses it to resolve names for five code columns; a missing code
	 * yields a null value passed to CellFactory.text.
	 */
	public static final Map<String, String> loadNameMap(Connection conn) {
		Map map = new HashMap();
		String sql = decode(22390, -15919);
		List<KeyValueRow> rows = QueryRunner.queryList(decode(22337, -26457), conn, sql, newKeyValueRowMapper());
		int[] guard = ProgressReportGenerator.getFlags();
		for (KeyValueRow kv : rows) {
			map.put(kv.key, kv.value);
			if (guard == null) {
				break;
			}
		}

		return map;
	}

	private static final RowMapper<KeyValueRow> newKeyValueRowMapper() {
		return new KeyValueRowMapper();
	}

	/**
	 * Maps each row's code to its ProgressRow; a duplicate code keeps the last row. writeRows()
	 * looks rows up by result column 6.
	 */
	public static final Map<String, ProgressRow> loadProgressRows(Connection conn) {
		Map map = new HashMap();
		int[] guard = ProgressReportGenerator.getFlags();
		String sql = decode(22389, -1700);
		for (ProgressRow row : QueryRunner.queryList(decode(22380, 17165), conn, sql, newProgressRowMapper())) {
			map.put(row.code, row);
			if (guard == null) {
				break;
			}
		}

		return map;
	}

	private static final RowMapper<ProgressRow> newProgressRowMapper() {
		return new ProgressRowMapper();
	}

	/**
	 * Loads both lookup maps once before reading results, so each row needs only map lookups for
	 * names and progress details. Per-item completion still queries the database row by row.
	 */
	private final void writeRows(Connection conn, PreparedStatement stmt, ResourceBundle bundle) throws SQLException {
		Map nameMap = loadNameMap(conn);
		int[] guard = ProgressReportGenerator.getFlags();
		Map rows = loadProgressRows(conn);
		Locale locale = bundle.getLocale();
		String completeLabel = bundle.getString(decode(22347, -8490));
		String genLabel = bundle.getString(decode(22348, -31327));

		ResultSet rs = stmt.executeQuery();
		Throwable failure = null;

		try {
			// Columns are read by position 1–16, so the select list produced by buildQuery() must
			// keep this order.
			while (rs.next()) {
				String userCode = rs.getString(1);
				String userName = rs.getString(2);
				String jobNumber = rs.getString(3);
				String deadline = rs.getString(4);
				String certCode = rs.getString(5);
				// A missing key in the progress map leaves prgRow null, and the three detail cells
				// below become CellFactory.EMPTY.
				ProgressRow prgRow = (ProgressRow) rows.get(rs.getString(6));
				String profCode = rs.getString(7);
				String profTitle = rs.getString(8);
				String superCode = rs.getString(9);
				String mgrCode = rs.getString(10);
				String mentorCode = rs.getString(11);
				String osCode = rs.getString(12);
				String petmDate = rs.getString(13);
				String awardedDate = rs.getString(14);
				String objectCode = rs.getString(15);
				String dueDateStr = rs.getString(16);
				Timestamp awarded = findTimestamp(conn, dueDateStr, objectCode);
				// The job profile is resolved from column 13, and its items drive the ratio.
				// totalCount is a float so the later division is not integer division.
				ProgressInfo info = JobProfileDao.load(conn, JobProfileDao.findId(conn, petmDate));
				List items = JobProfileDao.findItems(conn, info.getId());
				float totalCount = items.size();
				int requiredCount = info.requiredCount;
				int notStartedDetected = 0;
				int x = 0;
				float k = 0.0F;
				float y = 0.0F;
				float ratio = 0.0F;
				// With no items, the ratio stays 0 and the row is reported with genLabel and no
				// date.
				if (totalCount != 0.0F) {
					Iterator iterator = items.iterator();
					while (iterator.hasNext()) {
						ItemRecord itemRec = (ItemRecord) iterator.next();
						// x counts mandatory items before any skip below, so the cap on optional
						// credit uses all mandatory items, including unfinished ones.
						if (itemRec.mandatory) {
							++x;
						}

						float partialCredit = 0.0F;
						int j = 0;
						String itemKey = itemRec.code;
						CompetencyRecord itemRec2 = CompetencyDao2.find(conn, itemKey);
						// A completed item earns full credit of 1 and skips requirement counting.
						if (CompetencyDao2.isCompleted(conn, dueDateStr, itemKey)) {
							partialCredit = 1.0F;
						}

						// Items not yet completed get credit in proportion to their completed requirements.
						if (partialCredit != 1.0F || guard == null) {
							// Composite items take their requirement count from countRequirements;
							// others use their own required count. If that count is 0, the credit
							// stays 0.
							if (itemRec2.isComposite()) {
								j += CompetencyDao2.countRequirements(conn, itemKey);
								if (guard == null) {
									j += itemRec2.getRequiredCount();
								}
							} else {
								j += itemRec2.getRequiredCount();
							}

							if (j > 0) {
								// Partial credit is completed requirements divided by total
								// requirements, capped at 1. For example, 3 of 4 gives 0.75.
								partialCredit = Math.min((float) CompetencyDao2.countCompleted(conn, dueDateStr, itemKey) / j, 1.0F);
							}
						}

						// Any mandatory item short of full credit turns on the marker appended
						// after the percentage.
						if (itemRec.mandatory && partialCredit != 1.0F) {
							notStartedDetected = 1;
						}

						// When not all items are required, items below full credit add nothing, so
						// only finished items count toward k or y.
						if (!info.allItemsRequired && partialCredit != 1.0F && guard != null) {
							continue;
						}

						if (itemRec.mandatory) {
							k += partialCredit;
							if (guard == null) {
								y += partialCredit;
							}
						} else {
							y += partialCredit;
						}

						if (guard == null) {
							break;
						}
					}

					if (!info.allItemsRequired) {
						// Optional credit is capped by the slots left after mandatory items. With
						// requiredCount 5, three mandatory items (two complete, one half done) and
						// four complete optional items: k=2, y=min(4, 5−3)=2, so the ratio is 4/5
						// = 0.8.
						y = Math.min(y, requiredCount - x);
					}

					// When all items are required, the denominator is the item count. Credits of
					// 1, 0.5, 0.25 and 0 over four items give 1.75/4 = 0.4375. min() clamps the
					// result at 1 so the completion test below can match exactly.
					float denominator = info.allItemsRequired ? totalCount : requiredCount;
					ratio = Math.min(1.0F, (k + y) / denominator);
				}

				Cell2[] cells = new Cell2[24];
				int idx = -1;
				idx += 1;
				cells[idx] = CellFactory.text(userCode);
				idx += 1;
				cells[idx] = CellFactory.text(userName);
				idx += 1;
				cells[idx] = CellFactory.text(jobNumber);
				idx += 1;
				cells[idx] = CellFactory.text(deadline);
				idx += 1;
				cells[idx] = CellFactory.text(certCode);
				idx += 1;
				cells[idx] = prgRow != null ? CellFactory.text(prgRow.firstDetail) : CellFactory.EMPTY;
				idx += 1;
				cells[idx] = prgRow != null ? CellFactory.text(prgRow.secondDetail) : CellFactory.EMPTY;
				idx += 1;
				cells[idx] = prgRow != null ? CellFactory.text(prgRow.thirdDetail) : CellFactory.EMPTY;
				idx += 1;
				cells[idx] = CellFactory.text(profCode);
				idx += 1;
				cells[idx] = CellFactory.text((String) nameMap.get(profCode));
				idx += 1;
				cells[idx] = CellFactory.text(profTitle);
				idx += 1;
				cells[idx] = CellFactory.text((String) nameMap.get(profTitle));
				idx += 1;
				cells[idx] = CellFactory.text(superCode);
				idx += 1;
				cells[idx] = CellFactory.text((String) nameMap.get(superCode));
				idx += 1;
				cells[idx] = CellFactory.text(mgrCode);
				idx += 1;
				cells[idx] = CellFactory.text((String) nameMap.get(mgrCode));
				idx += 1;
				cells[idx] = CellFactory.text(mentorCode);
				idx += 1;
				cells[idx] = CellFactory.text((String) nameMap.get(mentorCode));
				idx += 1;
				cells[idx] = CellFactory.text(osCode);
				idx += 1;
				cells[idx] = CellFactory.text(petmDate);
				StringBuilder sb = new StringBuilder();
				// The percentage is formatted for the bundle's locale, so digits and the percent
				// sign follow that locale.
				sb.append(NumberFormat.getPercentInstance(locale).format(ratio));
				// The marker appears only in the "some items required" mode, after a mandatory
				// item fell short.
				if (notStartedDetected != 0 && !info.allItemsRequired) {
					sb.append(decode(22360, -12757));
				}

				idx += 1;
				cells[idx] = CellFactory.text(sb.toString());
				idx += 1;
				// The completion label needs an exact ratio of 1, which the clamp above produces
				// whenever credit reaches or exceeds the denominator.
				cells[idx] = CellFactory.text(ratio == 1.0F ? completeLabel : genLabel);
				idx += 1;
				cells[idx] = CellFactory.text(awardedDate);
				idx += 1;
				// The date cell is filled only for a complete row whose timestamp lookup returned
				// a value; otherwise the cell is empty.
				if (ratio == 1.0F && awarded != null) {
					cells[idx] = CellFactory.date(new Date(awarded.getTime()));
				} else {
					cells[idx] = CellFactory.EMPTY;
				}

				// Emits exactly 24 cells in the same order as getColumnHeaders().
				this.formatter.writeRow(cells);
				if (guard == null) {
					break;
				}
			}
		} catch (Throwable error) {
			failure = error;
			throw error;
		} finally {
			if (rs != null) {
				if (failure != null) {
					try {
						rs.close();
					} catch (Throwable closeError) {
						failure.addSuppressed(closeError);
					}
				} else {
					// On the success path, an exception from close() propagates to generate().
					rs.close();
				}
			}

		}

	}

	/**
	 * Public and static, so any caller can replace the array that every instance's loops test.
	 */
	public static void setFlags(int[] v) {
		flags = v;
	}

	public static int[] getFlags() {
		return flags;
	}

	// Decodes the string in the given table slot once and caches it.
	private static String decode(int id, int seed) {
		// The low 16 bits of id XOR 0x5769 select the slot. For example, id 22372 gives slot 13
		// and id 22377 gives slot 0. The cache is keyed by slot alone, so the first seed used for
		// a slot fixes its cached text; the call sites in this class use one seed per id.
		int slot = (id ^ 0x5769) & 0xffff;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int base;
			// The low byte of the entry's first character picks a base from this fixed 256-way
			// table.
			switch (chars[0] & 0xff) {
			case 0: base = 42; break;
			case 1: base = 143; break;
			case 2: base = 13; break;
			case 3: base = 241; break;
			case 4: base = 233; break;
			case 5: base = 224; break;
			case 6: base = 37; break;
			case 7: base = 103; break;
			case 8: base = 146; break;
			case 9: base = 210; break;
			case 10: base = 235; break;
			case 11: base = 252; break;
			case 12: base = 86; break;
			case 13: base = 162; break;
			case 14: base = 164; break;
			case 15: base = 173; break;
			case 16: base = 207; break;
			case 17: base = 51; break;
			case 18: base = 212; break;
			case 19: base = 192; break;
			case 20: base = 61; break;
			case 21: base = 17; break;
			case 22: base = 20; break;
			case 23: base = 4; break;
			case 24: base = 3; break;
			case 25: base = 46; break;
			case 26: base = 187; break;
			case 27: base = 85; break;
			case 28: base = 32; break;
			case 29: base = 213; break;
			case 30: base = 22; break;
			case 31: base = 137; break;
			case 32: base = 138; break;
			case 33: base = 220; break;
			case 34: base = 52; break;
			case 35: base = 172; break;
			case 36: base = 211; break;
			case 37: base = 206; break;
			case 38: base = 31; break;
			case 39: base = 105; break;
			case 40: base = 156; break;
			case 41: base = 179; break;
			case 42: base = 84; break;
			case 43: base = 152; break;
			case 44: base = 165; break;
			case 45: base = 153; break;
			case 46: base = 121; break;
			case 47: base = 195; break;
			case 48: base = 236; break;
			case 49: base = 0; break;
			case 50: base = 151; break;
			case 51: base = 123; break;
			case 52: base = 38; break;
			case 53: base = 204; break;
			case 54: base = 243; break;
			case 55: base = 15; break;
			case 56: base = 102; break;
			case 57: base = 11; break;
			case 58: base = 66; break;
			case 59: base = 95; break;
			case 60: base = 73; break;
			case 61: base = 47; break;
			case 62: base = 124; break;
			case 63: base = 100; break;
			case 64: base = 171; break;
			case 65: base = 170; break;
			case 66: base = 132; break;
			case 67: base = 69; break;
			case 68: base = 244; break;
			case 69: base = 215; break;
			case 70: base = 18; break;
			case 71: base = 62; break;
			case 72: base = 218; break;
			case 73: base = 58; break;
			case 74: base = 255; break;
			case 75: base = 74; break;
			case 76: base = 182; break;
			case 77: base = 57; break;
			case 78: base = 154; break;
			case 79: base = 34; break;
			case 80: base = 169; break;
			case 81: base = 186; break;
			case 82: base = 65; break;
			case 83: base = 7; break;
			case 84: base = 101; break;
			case 85: base = 96; break;
			case 86: base = 247; break;
			case 87: base = 114; break;
			case 88: base = 80; break;
			case 89: base = 148; break;
			case 90: base = 198; break;
			case 91: base = 201; break;
			case 92: base = 49; break;
			case 93: base = 87; break;
			case 94: base = 147; break;
			case 95: base = 133; break;
			case 96: base = 63; break;
			case 97: base = 231; break;
			case 98: base = 30; break;
			case 99: base = 50; break;
			case 100: base = 56; break;
			case 101: base = 44; break;
			case 102: base = 36; break;
			case 103: base = 6; break;
			case 104: base = 209; break;
			case 105: base = 40; break;
			case 106: base = 144; break;
			case 107: base = 190; break;
			case 108: base = 28; break;
			case 109: base = 110; break;
			case 110: base = 149; break;
			case 111: base = 76; break;
			case 112: base = 14; break;
			case 113: base = 88; break;
			case 114: base = 160; break;
			case 115: base = 108; break;
			case 116: base = 41; break;
			case 117: base = 163; break;
			case 118: base = 203; break;
			case 119: base = 142; break;
			case 120: base = 200; break;
			case 121: base = 158; break;
			case 122: base = 118; break;
			case 123: base = 145; break;
			case 124: base = 240; break;
			case 125: base = 189; break;
			case 126: base = 155; break;
			case 127: base = 178; break;
			case 128: base = 111; break;
			case 129: base = 116; break;
			case 130: base = 131; break;
			case 131: base = 127; break;
			case 132: base = 119; break;
			case 133: base = 39; break;
			case 134: base = 239; break;
			case 135: base = 75; break;
			case 136: base = 191; break;
			case 137: base = 245; break;
			case 138: base = 128; break;
			case 139: base = 237; break;
			case 140: base = 176; break;
			case 141: base = 112; break;
			case 142: base = 82; break;
			case 143: base = 5; break;
			case 144: base = 196; break;
			case 145: base = 228; break;
			case 146: base = 246; break;
			case 147: base = 54; break;
			case 148: base = 216; break;
			case 149: base = 230; break;
			case 150: base = 67; break;
			case 151: base = 177; break;
			case 152: base = 33; break;
			case 153: base = 60; break;
			case 154: base = 117; break;
			case 155: base = 120; break;
			case 156: base = 45; break;
			case 157: base = 135; break;
			case 158: base = 26; break;
			case 159: base = 126; break;
			case 160: base = 125; break;
			case 161: base = 193; break;
			case 162: base = 68; break;
			case 163: base = 97; break;
			case 164: base = 217; break;
			case 165: base = 249; break;
			case 166: base = 16; break;
			case 167: base = 202; break;
			case 168: base = 167; break;
			case 169: base = 29; break;
			case 170: base = 219; break;
			case 171: base = 221; break;
			case 172: base = 188; break;
			case 173: base = 185; break;
			case 174: base = 99; break;
			case 175: base = 251; break;
			case 176: base = 70; break;
			case 177: base = 10; break;
			case 178: base = 92; break;
			case 179: base = 157; break;
			case 180: base = 168; break;
			case 181: base = 159; break;
			case 182: base = 225; break;
			case 183: base = 238; break;
			case 184: base = 106; break;
			case 185: base = 184; break;
			case 186: base = 27; break;
			case 187: base = 197; break;
			case 188: base = 150; break;
			case 189: base = 53; break;
			case 190: base = 9; break;
			case 191: base = 109; break;
			case 192: base = 79; break;
			case 193: base = 130; break;
			case 194: base = 104; break;
			case 195: base = 77; break;
			case 196: base = 183; break;
			case 197: base = 208; break;
			case 198: base = 43; break;
			case 199: base = 242; break;
			case 200: base = 21; break;
			case 201: base = 174; break;
			case 202: base = 136; break;
			case 203: base = 25; break;
			case 204: base = 1; break;
			case 205: base = 234; break;
			case 206: base = 161; break;
			case 207: base = 8; break;
			case 208: base = 227; break;
			case 209: base = 78; break;
			case 210: base = 140; break;
			case 211: base = 181; break;
			case 212: base = 12; break;
			case 213: base = 122; break;
			case 214: base = 232; break;
			case 215: base = 81; break;
			case 216: base = 139; break;
			case 217: base = 94; break;
			case 218: base = 35; break;
			case 219: base = 23; break;
			case 220: base = 93; break;
			case 221: base = 223; break;
			case 222: base = 254; break;
			case 223: base = 59; break;
			case 224: base = 89; break;
			case 225: base = 107; break;
			case 226: base = 248; break;
			case 227: base = 64; break;
			case 228: base = 180; break;
			case 229: base = 19; break;
			case 230: base = 55; break;
			case 231: base = 229; break;
			case 232: base = 83; break;
			case 233: base = 113; break;
			case 234: base = 129; break;
			case 235: base = 141; break;
			case 236: base = 226; break;
			case 237: base = 214; break;
			case 238: base = 48; break;
			case 239: base = 24; break;
			case 240: base = 222; break;
			case 241: base = 175; break;
			case 242: base = 98; break;
			case 243: base = 253; break;
			case 244: base = 71; break;
			case 245: base = 115; break;
			case 246: base = 250; break;
			case 247: base = 72; break;
			case 248: base = 194; break;
			case 249: base = 166; break;
			case 250: base = 90; break;
			case 251: base = 91; break;
			case 252: base = 205; break;
			case 253: base = 199; break;
			case 254: base = 134; break;
			default: base = 2; break;
			}
			// Subtracts the base from the seed's low byte, wrapping into 0..255. For seed 6675
			// (0x1A13) the low byte is 19; with a base of 42 the result would be 19 − 42 + 256 =
			// 233.
			int lowKey = (seed & 0xff) - base;
			if (lowKey < 0) {
				lowKey += 256;
			}
			// Does the same for the seed's second byte (26 for 6675), giving the key for odd
			// positions.
			int highKey = ((seed & 0xffff) >>> 8) - base;
			if (highKey < 0) {
				highKey += 256;
			}
			// Even and odd positions each have their own key. After each character, its key is
			// rotated right by 3 within 8 bits and XORed with the new character, so every output
			// character depends on all earlier ones of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ lowKey);
					lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ highKey);
					highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interning and caching mean later calls for this slot return the stored string
			// without recomputing it.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
}
