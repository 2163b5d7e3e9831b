/*
 * Reads a report's advanced filters from an HTTP request and turns them into SQL conditions,
 * alongside helpers for joining strings, binding JDBC parameters, rendering a date toggle and
 * mapping values for report cells and labels. buildExtendedParams fills the 25-row label/value
 * table of an ExtendedParams and attaches a connection helper. appendParams, buildQuery and
 * applyParams then read that table to emit literal SQL text, placeholder SQL with a matching value
 * list, or QueryBuilder conditions. appendSection splices the finished condition text in front of
 * each marker found in the target query and again at its end. Fixed texts such as SQL fragments,
 * parameter names and bundle keys come from decode, which unmasks entries of a string table built
 * when the class loads.
 */
package com.lorlator.newreports;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.AppInfo;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.permission.PermissionFilter;
import com.lorlator.appl.report.wizard.ReportColumn;
import com.lorlator.appl.user.SUPPORT;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.filter.FiltersAndSortsDAO;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.newreports.reportOptionsKey.CertificationExamKey;
import com.lorlator.newreports.reportOptionsKey.EvaluationExamId;
import com.lorlator.newreports.reportOptionsKey.SkillsExamKey;
import com.lorlator.newreports.reportOptionsKey.SupervisorAssessmentKey;
import com.lorlator.newreports.reportOptionsKey.Survey;
import com.lorlator.newreports.reportOptionsKey.Test;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.screen.FeatureFlags;
import com.lorlator.screen.Layout;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.CalendarField;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.RequestParams;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.HtmlText;
import com.lorlator.util.StringJoiner;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.FormField;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Input;

/**
 * Every member of this class is static, and the private constructor below keeps it from being
 * instantiated.
 */
public final class Utility
{
		/**
		 * Set once by the static initializer from decode(-19540, -930). appendLayoutText decodes
		 * the same entry again instead of reading this field, so both see the same cached string.
		 */
		public static final String LAYOUT_TEXT;
		/**
		 * Set once by the static initializer from decode(-19570, -24780).
		 */
		public static final String SECONDARY_TEXT;
		private static final String EMPTY = "";
		/**
		 * The masked string table with 160 slots, filled by the static initializer and indexed by
		 * decode; entries stay masked here.
		 */
		private static final String[] ENCODED_STRINGS;
		/**
		 * Lazy cache parallel to ENCODED_STRINGS. A null slot means that entry has not been
		 * unmasked yet, and decode fills it on first request.
		 */
		private static final String[] DECODED_STRINGS;

		// Builds the encoded string table used by decode(int, int).
		static {
				// Holds every chunk cut from the two data blocks. count is the next free slot, so
				// the blocks together must yield at most 160 chunks or the store at the end of the
				// loop overflows the array.
				String[] strings = new String[160];
				int count = 0;
				String data = "";
				int dataLength = "".length();
				// The first chunk of a block has an implicit length: 13 here and 51 for the second
				// block. Each later chunk is preceded by one char giving its own length.
				char partLength = '\r';
				// Starts at -1 so the increment at the top of the loop lands on the first char of
				// the block. On later passes, the same increment steps over the length char just
				// read.
				int offset = -1;
				// Each block has its own seed: 41 here, 207 for the second block. It is combined
				// with the per-position key below.
				int seed = 41;
				boolean secondBlock = false;
				while (true) {
						offset++;
						char[] chars = data.substring(offset, offset + partLength).toCharArray();
						int index = 0;
						do {
								int key;
								// The key cycles through seven values by position within the
								// chunk, so position 7 reuses the key of position 0. Each char is
								// XORed with seed ^ key, which undoes the same XOR applied when
								// the data was written.
								switch (index % 7) {
								case 0:
										key = 89;
										break;
								case 1:
										key = 81;
										break;
								case 2:
										key = 86;
										break;
								case 3:
										key = 93;
										break;
								case 4:
										key = 243;
										break;
								case 5:
										key = 65;
										break;
								default:
										key = 192;
										break;
								}
								chars[index] = (char) (chars[index] ^ (seed ^ key));
								index++;
						} while (index < chars.length);
						// Interning makes equal chunks share one String instance; count moves to
						// the next slot.
						strings[count++] = new String(chars).intern();
						// Moves past the chunk just unmasked. If data remains, the char there is
						// the next chunk's length, and the loop's own increment then skips it.
						if ((offset += partLength) < dataLength) {
								partLength = data.charAt(offset);
								continue;
						}
						// The loop ends after the second block. After the first block, the state
						// is reset for the second block with its own seed and starting length.
						if (secondBlock) {
								break;
						}
						data = "";
						dataLength = "".length();
						partLength = '3';
						offset = -1;
						seed = 207;
						secondBlock = true;
				}
				// The final arrays must be assigned before the decode calls below, because decode
				// reads both of them.
				ENCODED_STRINGS = strings;
				DECODED_STRINGS = new String[160];
				LAYOUT_TEXT = decode(-19540, -930);
				SECONDARY_TEXT = decode(-19570, -24780);
		}

        /**
         * Prevents instances; the class only offers static methods.
         */
        private Utility() {}

		/** The advanced filters of a report: label/value rows, read from the request by buildExtendedParams. */
		public static final class ExtendedParams {
				/**
				 * Column 0 holds a localized label and column 1 the raw value. Rows 0-1 and 3-5
				 * are text filters 1-5, row 2 the context filter, row 6 the first date, row 7 text
				 * filter 6, rows 8-15 user attributes 1-8, row 16 the second date, rows 17-20
				 * options for the two dates, row 21 the closed-account flag, row 22 the status id
				 * list, and rows 23-24 the lowercase filters.
				 */
				private final String[][] table = new String[25][2];
				/**
				 * Set by buildExtendedParams from the report's connection. It renders SQL date
				 * literals and the current time, so an instance built any other way leaves it null
				 * and the SQL builders cannot use it.
				 */
				ConnectionHelper2 key;

				/**
				 * Returns the live array, not a copy, so a caller writing a cell changes this
				 * ExtendedParams directly; buildExtendedParams relies on that to fill it.
				 */
				static String[][] valuesOf(ExtendedParams p) {
						return p.table;
				}

				/** The cell, when it is not blank. */
				java.util.Optional<String> find(int row, int column) {
						// null, empty and whitespace-only cells all map to Optional.empty(), which
						// is how applyParams skips filters that were not set.
						String value = table[row][column];
						return StringUtils.isBlank(value) ? java.util.Optional.empty() : java.util.Optional.of(value);
				}
		}

		/**
		 * Each call rereads the request and builds a new table; nothing is cached between calls.
		 */
		public static ExtendedParams getExtendedParams(ReportContext rc) {
				return buildExtendedParams(rc);
		}

		/** Appends the site-wide report condition (setting lorlator.report.condition, a column condition
		 *  without values) to the query, its columns prefixed with the given table alias. */
		public static void appendConditions(String alias, StringBuilder query, ContextManager context) {
				// The alias is placed directly before the trimmed condition with no separator, so
				// the condition must start with whatever follows the alias. For example, alias "u"
				// and condition " .status = 1 " produce " AND u.status = 1". A null or blank
				// setting adds nothing.
				String condition = context.getConfiguration().getProperty("lorlator.report.condition");
				if (condition != null && !condition.trim().isEmpty()) {
						query.append(" AND ").append(alias).append(condition.trim());
				}
		}

		/** The context of a report run, its options set up with the common report filters. */
		public static ReportContext createContext(ReportContext rc) {
				// Changes the options of rc in place and returns the same context object.
				withDefaultReportOptions(rc.getOptions());
				return rc;
		}

		public static ReportOptions withCommonOptions(ReportOptions options) {
				// Same as withDefaultReportOptions(options): the context filter is included.
				return withDefaultReportOptions(options);
		}

		public static void appendExtendedParams(StringBuilder buf, String fieldName, ExtendedParams p) {
				// appendExtendedParams and appendFilter write literal condition text and insert it
				// before query markers (insert = true). The QueryBuilder overload below goes
				// through applyParams instead.
				appendParams(buf, fieldName, p);
		}

		public static void appendExtendedParams(QueryBuilder sql, String fieldName, ExtendedParams p) {
				applyParams(sql, fieldName, p);
		}

		public static void appendFilter(StringBuilder buf, String fieldName, ExtendedParams p) {
				appendParams(buf, fieldName, p);
		}

		public static void appendFilters(StringBuilder buf, String fieldName, Collection<?> values) {
				// appendFilters, appendFilterClause, appendInClause and appendInList are four
				// names for appendCollection, with identical behavior.
				appendCollection(buf, fieldName, values);
		}

		public static void appendFilterClause(StringBuilder buf, String fieldName, Collection<?> values) {
				appendCollection(buf, fieldName, values);
		}

		public static void appendInClause(StringBuilder buf, String fieldName, Collection<?> values) {
				appendCollection(buf, fieldName, values);
		}

		public static void appendInList(StringBuilder buf, String fieldName, Collection<?> values) {
				appendCollection(buf, fieldName, values);
		}

		public static int bindFilters(int pos, PreparedStatement ps, Set<?> values, boolean trim) throws SQLException {
				// All four bind variants delegate to bindParameters with the caller's trim flag
				// and return the next free parameter index.
				return bindParameters(pos, ps, values, trim);
		}

		public static int bindFilterValues(int pos, PreparedStatement ps, Set<?> values, boolean trim) throws SQLException {
				return bindParameters(pos, ps, values, trim);
		}

		public static int bindInClause(int pos, PreparedStatement ps, Set<?> values, boolean trim) throws SQLException {
				return bindParameters(pos, ps, values, trim);
		}

		public static int setFilterParameters(int pos, PreparedStatement ps, Set<?> values, boolean trim) throws SQLException {
				return bindParameters(pos, ps, values, trim);
		}

		public static int setParameters(int pos, PreparedStatement ps, Set<?> values) throws SQLException {
				// Binds without trimming String values.
				return bindParameters(pos, ps, values);
		}

		public static String getParameter(String attrName, HttpServletRequest request) {
				// getParameter and getValue both return readRequestValue for the attribute.
				return readRequestValue(attrName, request);
		}

		public static String getValue(String attrName, HttpServletRequest request) {
				return readRequestValue(attrName, request);
		}

		public static Set<String> getParameterValues(String attrName, HttpServletRequest request) {
				// getParameterValues, getParameterSet and getValues all return the split value set
				// from readRequestValueSet.
				return readRequestValueSet(attrName, request);
		}

		public static Set<String> getParameterSet(String attrName, HttpServletRequest request) {
				return readRequestValueSet(attrName, request);
		}

		public static Set<String> getValues(String attrName, HttpServletRequest request) {
				return readRequestValueSet(attrName, request);
		}

		public static String join(Iterable<String> list, String separator, String surround) {
				// join is joinStringsWithSeparators with inBetweenOnly false, so the separator
				// also comes before the first element.
				return joinStringsWithSeparators(list, separator, surround);
		}

		public static String joinValues(Set<?> set, String separator) {
				// Elements are each wrapped in the separator on both sides; see
				// joinSetWithOptions.
				return joinSetWithSeparator(set, separator);
		}

		public static PermissionFilter createPermissionFilter(String fieldName, PermittedObjectPool pop) {
				// Same as resolvePermission, including the null result when pop is null.
				return resolvePermission(fieldName, pop);
		}

        public static String readRequestValue(String attrName, HttpServletRequest request) {
				// The request parameter name is attrName plus a fixed suffix. The empty default
				// means RequestParams returns a string rather than null for a missing parameter,
				// and the value is trimmed before further handling.
				String temp = RequestParams.getString(attrName + decode(-19524, -29889), request, "").trim();
				if (temp.startsWith("") && temp.endsWith("")) {
						return temp.substring(1, temp.length() - 1);
				}

				return temp;
		}

		public static Set<String> readRequestValueSet(String attrName, HttpServletRequest request) {
				// A HashSet drops duplicate tokens and keeps no order, so the caller cannot rely
				// on the request's token order.
				return new HashSet<>(StringJoiner.split(readRequestValue(attrName, request), ""));
		}

		public static String readRequestText(String attrName, HttpServletRequest request) {
				// Uses a different parameter-name suffix than readRequestValue.
				String temp = RequestParams.getString(attrName + decode(-19469, 25953), request, "").trim();
				if (temp.startsWith("") && temp.endsWith("")) {
						temp = temp.substring(1, temp.length() - 1);
				}

				// Each occurrence of a fixed decoded text is replaced by the empty string before
				// the value is returned.
				return HtmlText.replace(temp, decode(-19709, 30427), "");
		}

		public static String joinStrings(Iterable<String> list) {
				// Delegates with empty separator and surround strings.
				return joinStringsWithSeparators(list, "", "");
		}

		public static String joinStringsWithSeparators(Iterable<String> list, String separator, String surround) {
				// inBetweenOnly is false here, so the separator is written before every element,
				// including the first.
				return joinStringsWithOptions(list, separator, false, surround);
		}

		public static String joinStringsWithOptions(Iterable<String> list, String separator, boolean inBetweenOnly, String surround) {
				// When requiredLicenses() returns null, the loop stops after the first element.
				// The same check appears in the other loops of this class.
				int[] licenses = ReportOptionsKey.requiredLicenses();
				StringBuilder sb = new StringBuilder();
				if (list != null) {
						for (String str : list) {
								if (sb.length() > 0) {
										sb.append("");
								}

								// With inBetweenOnly false, the output for two elements is
								// separator, first, surround, separator, second, surround. With
								// inBetweenOnly true, the leading separator of the first element
								// is left out, because the builder is still empty at that point.
								if ((!inBetweenOnly) || (sb.length() > 0)) {
										sb.append(separator);
								}

								sb.append(StringUtils.replace(str, "", decode(-19519, 20066)));
								// surround is only appended after each element, never before it.
								sb.append(surround);
								if (licenses == null)
										break;
						}
				}
				else {
						// A null list produces an empty result.
						sb.append("");
				}

				return sb.toString();
		}

		public static String joinLocalized(Iterable<String> list, ResourceBundle l10n) {
				String result = null;
				int[] licenses = ReportOptionsKey.requiredLicenses();
				String last = null;
				// Blank entries are removed first, so they never count toward the positions below.
				List<String> l = nonBlankStrings(list);
				if (l.size() <= 0) {
						return "";
				}

				// pos is the 1-based position of the current element. The first element seeds
				// result, middle elements are folded in with the first bundle pattern, and the
				// last element is held back for the closing pattern.
				int pos = 1;
				for (String str : l) {
						if (l.size() == 1) {
								return str;
						}

						// Trace for [a, b, c]: pos 1 sets result = a; pos 2 is below size 3, so
						// result = format(pattern1, a, b); pos 3 stores last = c; the return is
						// format(pattern2, result, c). For [a, b], only pattern2 is used, giving
						// format(pattern2, a, b).
						if (StringUtils.isBlank(result)) {
								result = str;
						}
						else if (pos < l.size()) {
								result = MessageFormat.format(l10n.getString(decode(-19512, -20493)), new Object[] { result, str });
						}
						else
								last = str;
						pos++;
						if (licenses == null)
								break;
				}

				// Both patterns are read from l10n, so every locale bundle in use must define both
				// keys or getString throws MissingResourceException.
				return MessageFormat.format(l10n.getString(decode(-19489, 11919)), new Object[] { result, last });
		}

		public static List<String> nonBlankStrings(Iterable<String> list)
		{
				// Keeps the input order and returns an empty list, never null, for a null or
				// all-blank input.
				List result = new ArrayList();
				int[] licenses = ReportOptionsKey.requiredLicenses();
				if (list != null) {
						for (String value : list) {
								if (!StringUtils.isBlank(value)) {
										result.add(value);
								}

								if (licenses == null) {
										break;
								}
						}
				}

				return result;
		}

		public static void appendToggle(StringBuilder buf, ResourceBundle l10n, String prefix, CalendarFactory cal, CalendarField nowCalendarField)
		{
				// Holds the choices of the dropdown that is built into middleText below.
				Map map = new HashMap();
				map.put("", l10n.getString(decode(-19564, 32228)));
				map.put("", l10n.getString(decode(-19503, 28332)));
				// Element ids are derived from prefix, so two toggles on one page need different
				// prefixes to keep their ids and scripts apart.
				String inputId = prefix + decode(-19457, -12371);
				String hiddenId = prefix + decode(-19460, 22149);
				// The form field's pattern is a MessageFormat text with two slots: {0} receives
				// the disabled text input two characters wide, and {1} receives the dropdown built
				// from map.
				FormField field = HtmlFactory.formField(prefix + decode(-19501, 32539), "", l10n.getString(decode(-19685, -18777)));
				String middleText = MessageFormat.format(field.getPattern().toString(), new Object[] { field.getInput().setSize(2).setDisabled(true).setID(inputId), FiltersAndSortsDAO.dropDown(map, prefix + decode(-19506, -5721)) });
				// middleText is built first but appended last, after the second radio button.
				middleText = middleText + new BR() + l10n.getString(decode(-19581, -5824));

				// Both radio buttons share the group name prefix, so selecting one clears the
				// other; this first one starts selected.
				Input firstRadio = HtmlFactory.radioButton(prefix + "", prefix, "", true, "").getInput();
				// The hidden field carries a fixed initial value, and its id equals its name so
				// the radio scripts can address it.
				buf.append(HtmlFactory.hiddenField(hiddenId, decode(-19507, -19039)).setID(hiddenId));
				// The click script is assembled from fixed fragments plus inputId, hiddenId and
				// prefix. If any id suffix above changes, these scripts no longer reach their
				// elements.
				firstRadio.setOnClick(decode(-19516, 28041) + inputId + decode(-19481, -16477) + hiddenId + decode(-19712, -31288) + prefix + decode(-19523, 7473));
				buf.append(firstRadio);
				// The calendar field for the first choice sits between the first radio and the
				// localized connecting text.
				buf.append(nowCalendarField.renderField(cal, l10n.getLocale(), true, false));
				buf.append(" ").append(l10n.getString(decode(-19703, -31959))).append(" ");
				Input secondRadio = HtmlFactory.radioButton(prefix + "", prefix, "", false, "").getInput();
				// The second radio's script uses prefix twice, unlike the first radio's script.
				secondRadio.setOnClick(decode(-19516, 28041) + inputId + decode(-19555, 26845) + hiddenId + decode(-19568, -1008) + prefix + decode(-19494, 24814) + prefix + decode(-19523, 7473));
				buf.append(decode(-19513, 17822)).append(secondRadio);
				buf.append(middleText);
		}

		public static void appendCollection(StringBuilder buf, String labelKey, Collection<?> collection)
		{
				// A null or empty collection leaves buf untouched, including the label.
				if ((collection == null) || (collection.isEmpty())) {
						return;
				}
				buf.append(" ").append(labelKey).append(" ");
				buf.append(decode(-19702, 23903));
				// Each element goes through ignoreObject and the results are joined with the fixed
				// separator, between fixed opening and closing text.
				buf.append(collection.stream().map(Utility::ignoreObject).collect(Collectors.joining(decode(-19464, -29791))));
				buf.append(decode(-19470, -1101));
		}

		public static int bindParameters(int pos, PreparedStatement ps, Set<?> parameters) throws SQLException
		{
				// Same as the four-argument form with trim false.
				return bindParameters(pos, ps, parameters, false);
		}

		public static int bindParameters(int pos, PreparedStatement ps, Set<?> parameters, boolean trim) throws SQLException {
				int[] licenses = ReportOptionsKey.requiredLicenses();
				// Parameters are bound in the set's iteration order starting at pos, and the next
				// free index is returned. For example, pos 3 with two values binds 3 and 4 and
				// returns 5. A null set binds nothing and returns pos.
				int index = pos;
				if (parameters != null) {
						for (Iterator it = parameters.iterator(); it.hasNext(); ) { Object o = it.next();
								// Integer uses setInt, String uses setString (trimmed when trim is
								// true), and any other type goes to setObject.
								if ((o instanceof Integer)) {
										ps.setInt(index++, ((Integer)o).intValue());
								}
								else if ((o instanceof String)) {
										ps.setString(index++, trim ? ((String)o).trim() : (String)o);
								}
								else {
										ps.setObject(index++, o);
								}

								if (licenses == null) {
										break;
								}
						}
				}
				return index;
		}

		public static String joinSet(Set<String> set) {
				return joinSetWithSeparator(set, "");
		}

		public static String joinSetTrimmed(Set<String> set, boolean trimmed) {
				return joinSetWithOptions(set, "", trimmed);
		}

		public static String joinSetWithSeparator(Set<?> set, String separator) {
				return joinSetWithOptions(set, separator, false);
		}

		/**
		 * The set must not be null, since the for-each loop would throw NullPointerException. A
		 * null element is skipped without adding a delimiter.
		 */
		public static String joinSetWithOptions(Set<?> set, String separator, boolean trimmed) {
				int[] licenses = ReportOptionsKey.requiredLicenses();
				StringBuilder sb = new StringBuilder();

				for (Object o : set) {
						if (o != null) {
								String element = o.toString();
								if (trimmed) {
										element = element.trim();
								}
								// Each element is wrapped in separator on both sides, and later
								// elements are preceded by a fixed delimiter. For example,
								// {"a","b"} with separator "'" yields 'a', then the delimiter,
								// then 'b'.
								if (sb.length() == 0) {
										sb.append(separator).append(element).append(separator);
								}
								else {
										sb.append(decode(-19464, -29791)).append(separator).append(element).append(separator);
								}
						}

						if (licenses == null) {
								break;
						}
				}

				return sb.toString();
		}

		public static void appendWithFlag(String str, StringBuilder sb, ContextManager contextManager) {
				// A null contextManager, or report settings that are not enabled, selects the
				// false variant of buildWithFlag.
				boolean flag = (contextManager != null) && (contextManager.getSettings().getReportSettings().isEnabled());
				sb.append(buildWithFlag(str, flag));
		}

		public static String buildWithFlag(String str, boolean flag) {
				// Both variants use the same four fixed fragments and insert str three times. The
				// true variant swaps the order of the second and third fragments.
				return flag ? decode(-19707, -25526) + str + decode(-19510, -23567) + str + decode(-19561, -25914) + str + decode(-19711, 452) : decode(-19707, -25526) + str + decode(-19561, -25914) + str + decode(-19510, -23567) + str + decode(-19711, 452);
		}

		public static void appendLayoutText(ContextManager contextManager, StringBuilder sb, String s1, String s2, Layout l, Locale locale) {
				// Passes s1, s2, three fixed decoded texts, the layout, the locale and
				// AppInfo.EDGE to FeatureFlags.render, with null in the remaining slots.
				sb.append(FeatureFlags.render(contextManager, s1, null, s2, null, decode(-19540, -930), null, decode(-19497, 16139), null, decode(-19684, -31185), l, locale, AppInfo.EDGE));
		}

		public static ReportOptions withDefaultReportOptions(ReportOptions options) {
				// Includes CONTEXT_FILTER.
				return withDefaultReportOptions(options, true);
		}

		public static ReportOptions withDefaultReportOptions(ReportOptions options, boolean includeContextFilter) {
				// Each common filter key is registered with ReportOption(false, true), and the
				// same options object is changed and returned. STATUS_FILTER is not registered
				// here, although buildExtendedParams reads it into row 22.
				options.put(ReportOptionsKey.TEXT_FILTER_1, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.TEXT_FILTER_2, new ReportOptions.ReportOption(false, true));
				// Without the context filter option, buildExtendedParams still reads row 2 through
				// CONTEXT_FILTER.valueFor.
				if (includeContextFilter) {
						options.put(ReportOptionsKey.CONTEXT_FILTER, new ReportOptions.ReportOption(false, true));
				}
				options.put(ReportOptionsKey.TEXT_FILTER_3, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.TEXT_FILTER_4, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.TEXT_FILTER_5, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.FIRST_DATE, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.TEXT_FILTER_6, new ReportOptions.ReportOption(false, true));

				options.put(UserAttr.ATTRIBUTE_1, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_2, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_3, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_4, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_5, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_6, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_7, new ReportOptions.ReportOption(false, true));
				options.put(UserAttr.ATTRIBUTE_8, new ReportOptions.ReportOption(false, true));

				options.put(ReportOptionsKey.SECOND_DATE, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.CLOSED_ACCOUNT_FILTER, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.LOWERCASE_FILTER_1, new ReportOptions.ReportOption(false, true));
				options.put(ReportOptionsKey.LOWERCASE_FILTER_2, new ReportOptions.ReportOption(false, true));

				return options;
		}

		public static ExtendedParams buildExtendedParams(ReportContext rc) {
				int[] licenses = ReportOptionsKey.requiredLicenses();
				ResourceBundle l10n = rc.getResourceBundle();
				HttpServletRequest request = rc.getRequest();
				CalendarFactory cal = rc.getCalendar();
				ExtendedParams p = new ExtendedParams();
				// The helper must be set before appendParams, buildQuery or applyParams run,
				// because their date and closed-account clauses call it.
				p.key = ConnectionHelper2.forConnection(rc.getConnection());
				String[][] table = ExtendedParams.valuesOf(p);
				// All 25 labels are filled before any value. Rows 17-20 get labels too, although
				// they only hold options for the two dates.
				table[0][0] = l10n.getString(decode(-19573, -21314));
				table[1][0] = l10n.getString(decode(-19697, -3510));
				table[2][0] = l10n.getString(decode(-19567, -25674));
				table[3][0] = l10n.getString(decode(-19518, 20293));
				table[4][0] = l10n.getString(decode(-19498, -12850));
				table[5][0] = l10n.getString(decode(-19566, -18667));
				table[6][0] = l10n.getString(decode(-19491, 25348));
				table[7][0] = l10n.getString(decode(-19578, 31604));
				table[8][0] = l10n.getString(decode(-19577, 11692));
				table[9][0] = l10n.getString(decode(-19522, -11799));
				table[10][0] = l10n.getString(decode(-19533, 16705));
				table[11][0] = l10n.getString(decode(-19483, 32330));
				table[12][0] = l10n.getString(decode(-19549, -31703));
				table[13][0] = l10n.getString(decode(-19520, 5687));
				table[14][0] = l10n.getString(decode(-19529, 16435));
				table[15][0] = l10n.getString(decode(-19700, -26815));
				table[16][0] = l10n.getString(decode(-19696, -32203));
				table[17][0] = l10n.getString(decode(-19459, -32251));
				table[18][0] = l10n.getString(decode(-19562, -5442));
				table[19][0] = l10n.getString(decode(-19539, 18832));
				table[20][0] = l10n.getString(decode(-19574, -198));
				table[21][0] = l10n.getString(decode(-19572, 7847));
				table[22][0] = l10n.getString(decode(-19493, -18847));
				table[23][0] = l10n.getString(decode(-19683, 15280));
				table[24][0] = l10n.getString(decode(-19705, -1965));

				table[0][1] = readRequestValue(ReportOptionsKey.TEXT_FILTER_1.toString(), request);
				table[1][1] = readRequestValue(ReportOptionsKey.TEXT_FILTER_2.toString(), request);

				String key = ReportOptionsKey.CONTEXT_FILTER.valueFor(rc);
				ContextManager cm = rc.getContextManager();
				// A blank context value is stored as "" so later blank checks treat it as unset.
				table[2][1] = (StringUtils.isBlank(key) ? "" : key);

				table[3][1] = readRequestValue(ReportOptionsKey.TEXT_FILTER_3.toString(), request);
				table[4][1] = readRequestValue(ReportOptionsKey.TEXT_FILTER_4.toString(), request);
				table[5][1] = readRequestValue(ReportOptionsKey.TEXT_FILTER_5.toString(), request);
				// A missing or unparseable date is stored as "". A present one is stored as
				// Timestamp.toString(), the format Timestamp.valueOf expects when the SQL builders
				// read it back; any other text written to rows 6 or 16 would make valueOf throw
				// IllegalArgumentException.
				Timestamp dateTime = EKPDate.getTimestamp(ReportOptionsKey.FIRST_DATE.toString(), request, cal);
				table[6][1] = (dateTime == null ? "" : dateTime.toString());
				table[7][1] = readRequestValue(ReportOptionsKey.TEXT_FILTER_6.toString(), request);

				table[8][1] = readRequestValue(UserAttr.ATTRIBUTE_1.toString(), request);
				table[9][1] = readRequestValue(UserAttr.ATTRIBUTE_2.toString(), request);
				table[10][1] = readRequestValue(UserAttr.ATTRIBUTE_3.toString(), request);
				table[11][1] = readRequestValue(UserAttr.ATTRIBUTE_4.toString(), request);
				table[12][1] = readRequestValue(UserAttr.ATTRIBUTE_5.toString(), request);
				table[13][1] = readRequestValue(UserAttr.ATTRIBUTE_6.toString(), request);
				table[14][1] = readRequestValue(UserAttr.ATTRIBUTE_7.toString(), request);
				table[15][1] = readRequestValue(UserAttr.ATTRIBUTE_8.toString(), request);

				dateTime = EKPDate.getTimestamp(ReportOptionsKey.SECOND_DATE.toString(), request, cal);
				table[16][1] = (dateTime == null ? "" : dateTime.toString());

				// Rows 17 and 18 choose the comparison for the first and second date. When the
				// parameter is absent, they share one fixed default.
				table[17][1] = RequestParams.getString(decode(-19477, -15993), request, decode(-19499, -24514));

				table[18][1] = RequestParams.getString(decode(-19560, 7239), request, decode(-19499, -24514));

				// Rows 19 and 20 hold the extra condition switches for the two dates, with their
				// own shared default.
				table[19][1] = RequestParams.getString(decode(-19538, -10697), request, decode(-19468, -14072));

				table[20][1] = RequestParams.getString(decode(-19496, -31145), request, decode(-19468, -14072));

				// The closed-account row is read through the option key with the context manager
				// rather than through readRequestValue.
				table[21][1] = ReportOptionsKey.CLOSED_ACCOUNT_FILTER.readValue(cm, request);
				table[22][1] = readRequestValue(ReportOptionsKey.STATUS_FILTER.toString(), request);
				table[23][1] = readRequestValue(ReportOptionsKey.LOWERCASE_FILTER_1.toString(), request);
				table[24][1] = readRequestValue(ReportOptionsKey.LOWERCASE_FILTER_2.toString(), request);
				// When no license data is returned, a page message is added, but the filled table
				// is still returned.
				if (licenses == null) {
						PageContext.addMessage(decode(-19484, 19021));
				}
				return p;
		}

		public static void appendParams(StringBuilder buf, String fieldName, ExtendedParams p) {
				// Inserts the clause before each marker in buf as well as appending it.
				appendParams(buf, fieldName, p, true);
		}

		public static void appendPermittedPool(StringBuilder buf, String fieldName, PermittedObjectPool pop) {
				// A null pool, or one whose filter SQL is blank, adds nothing to buf.
				if (pop != null) {
						String sql = pop.getFilterSql(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER);
						if (StringUtils.isNotBlank(sql))
								buf.append(decode(-19690, -6935)).append(fieldName).append(decode(-19550, 32634)).append(sql);
				}
		}

		public static PermissionFilter resolvePermission(String fieldName, PermittedObjectPool pop)
		{
				// A null pool returns null rather than a filter.
				PermissionFilter permission = null;
				if (pop != null) {
						// The created filter must be a PermissionFilter, or the cast throws
						// ClassCastException.
						permission = (PermissionFilter)ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER.createFilter();
						// The wrapping only happens when the filter has SQL of its own; otherwise
						// the filter is returned unchanged and the pool's clause is not added.
						if (StringUtils.isNotBlank(permission.getSql())) {
								StringBuilder sql = new StringBuilder(decode(-19690, -6935) + fieldName + decode(-19550, 32634) + permission.getSql());
								// The pool's clause for the same field is appended after the
								// filter's own SQL before it is stored back in the filter.
								appendPermittedPool(sql, fieldName, pop);
								permission.setSql(sql.toString());
						}
				}
				return permission;
		}

		public static void applyParams(QueryBuilder sql, String fieldName, ExtendedParams p)
		{
				String[][] table = ExtendedParams.valuesOf(p);
				ConnectionHelper2 key = p.key;

				// Conditions are collected in a separate builder and merged into sql only at the
				// end; each filter that is set adds one AND-joined condition.
				QueryBuilder filter = ExistenceQuery.createBuilder();
				// Rows 0-5, 7 and 8-15 are equality-style value filters on fieldName plus each
				// filter's own column suffix.
				p.find(0, 1).ifPresent((e) -> {
					addTextFilter1(filter, fieldName, e);
				});
				p.find(1, 1).ifPresent((e) -> {
					addTextFilter2(filter, fieldName, e);
				});
				p.find(2, 1).ifPresent((e) -> {
					addContextFilter(filter, fieldName, e);
				});
				p.find(3, 1).ifPresent((e) -> {
					addTextFilter3(filter, fieldName, e);
				});
				p.find(4, 1).ifPresent((e) -> {
					addTextFilter4(filter, fieldName, e);
				});
				p.find(5, 1).ifPresent((e) -> {
					addTextFilter5(filter, fieldName, e);
				});

				p.find(7, 1).ifPresent((e) -> {
					addTextFilter6(filter, fieldName, e);
				});
				p.find(8, 1).ifPresent((e) -> {
					addAttributeFilter1(filter, fieldName, e);
				});
				p.find(9, 1).ifPresent((e) -> {
					addAttributeFilter2(filter, fieldName, e);
				});
				p.find(10, 1).ifPresent((e) -> {
					addAttributeFilter3(filter, fieldName, e);
				});
				p.find(11, 1).ifPresent((e) -> {
					addAttributeFilter4(filter, fieldName, e);
				});
				p.find(12, 1).ifPresent((e) -> {
					addAttributeFilter5(filter, fieldName, e);
				});
				p.find(13, 1).ifPresent((e) -> {
					addAttributeFilter6(filter, fieldName, e);
				});
				p.find(14, 1).ifPresent((e) -> {
					addAttributeFilter7(filter, fieldName, e);
				});
				p.find(15, 1).ifPresent((e) -> {
					addAttributeFilter8(filter, fieldName, e);
				});

				// The date rows come after all value filters. Their helpers also read the option
				// rows 17-20 from table.
				p.find(6, 1).ifPresent((e) -> {
					addDateFilterPlain(fieldName, table, filter, e);
				});

				p.find(16, 1).ifPresent((e) -> {
					addDateFilter(fieldName, table, filter, e);
				});

				// A closed-account value that is present but not true according to BooleanFormat
				// adds no condition.
				p.find(21, 1).filter(BooleanFormat::isTrue).ifPresent((e) -> {
					addClosedFilter(fieldName, filter, key, e);
				});

				p.find(22, 1).ifPresent((e) -> {
					addInFilter(filter, fieldName, e);
				});

				p.find(23, 1).ifPresent((e) -> {
					addLowerFilterPlain(filter, fieldName, e);
				});

				p.find(24, 1).ifPresent((e) -> {
					addLowerFilter(filter, fieldName, e);
				});

				sql.merge(filter);
		}

		public static void appendParams(StringBuilder buf, String fieldName, ExtendedParams p, boolean insert) {
				ConnectionHelper2 key = p.key;
				int[] licenses = ReportOptionsKey.requiredLicenses();
				String[][] table = ExtendedParams.valuesOf(p);
				// The clauses are collected in buf2 first, so buf is left untouched when no filter
				// is set.
				StringBuilder buf2 = new StringBuilder();
				if (!StringUtils.isBlank(table[0][1])) {
						// Each text and attribute value is escaped with ResourceUtil.escape and
						// written as a literal between fixed fragments, giving one condition on
						// fieldName plus that filter's column suffix.
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19556, -23749)).append(ResourceUtil.escape(table[0][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[1][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19699, -19287)).append(ResourceUtil.escape(table[1][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[2][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19521, -4453)).append(ResourceUtil.escape(table[2][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[3][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19541, -28784)).append(ResourceUtil.escape(table[3][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[4][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19471, 10702)).append(ResourceUtil.escape(table[4][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[5][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19487, -32695)).append(ResourceUtil.escape(table[5][1])).append(decode(-19569, 27086));
				}

				if (!StringUtils.isBlank(table[7][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19554, -22967)).append(ResourceUtil.escape(table[7][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[8][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19704, -16184)).append(ResourceUtil.escape(table[8][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[9][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19689, 30814)).append(ResourceUtil.escape(table[9][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[10][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19517, -14249)).append(ResourceUtil.escape(table[10][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[11][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19467, 18510)).append(ResourceUtil.escape(table[11][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[12][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19542, -14531)).append(ResourceUtil.escape(table[12][1])).append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[13][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19536, -3246)).append(ResourceUtil.escape(table[13][1]))
								.append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[14][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19480, -1455)).append(ResourceUtil.escape(table[14][1]))
								.append(decode(-19569, 27086));
				}
				if (!StringUtils.isBlank(table[15][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19525, -8405)).append(ResourceUtil.escape(table[15][1]))
								.append(decode(-19569, 27086));
				}
				String upper;
				// For the first date, the comparison follows row 17, and the date is written as a
				// SQL literal by the connection helper.
				if (!StringUtils.isBlank(table[6][1])) {
						buf2.append(decode(-19530, 31982)).append(fieldName).append(decode(-19508, -17691));
						upper = table[17][1];
						if (decode(-19475, -10377).equals(upper)) {
								buf2.append("");
						} else if (decode(-19472, -29915).equals(upper)) {
								buf2.append("");
						} else {
								buf2.append("");
						}
						// Timestamp.valueOf requires the Timestamp.toString format that
						// buildExtendedParams stores in row 6.
						buf2.append(key.toSqlDate(Timestamp.valueOf(table[6][1])));
						upper = table[19][1];
						// When row 19 matches a fixed token (case-insensitive), an extra clause on
						// the same column is added before the closing fragment.
						if (!StringUtils.isBlank(upper) && decode(-19688, 9642).equalsIgnoreCase(upper)) {
								buf2.append(decode(-19698, 375)).append(fieldName).append(decode(-19462, 14702));
						}
						buf2.append(decode(-19557, -2534));
				}
				// The second date uses rows 18 and 20 the same way that the first date uses rows
				// 17 and 19.
				upper = table[16][1];
				if (!StringUtils.isBlank(upper)) {
						buf2.append(decode(-19530, 31982)).append(fieldName).append(decode(-19576, 2809));
						upper = table[18][1];
						if (decode(-19475, -10377).equals(upper)) {
								buf2.append("");
						} else if (decode(-19472, -29915).equals(upper)) {
								buf2.append("");
						} else {
								buf2.append("");
						}
						buf2.append(key.toSqlDate(Timestamp.valueOf(table[16][1])));
						upper = table[20][1];
						if (!StringUtils.isBlank(upper) && decode(-19688, 9642).equalsIgnoreCase(upper)) {
								buf2.append(decode(-19698, 375)).append(fieldName).append(decode(-19465, 9241));
						}
						buf2.append(decode(-19557, -2534));
				}

				// The ordinal of ACCOUNT_CLOSED and the connection helper's current time are
				// written into the text as literals.
				if (BooleanFormat.isTrue(table[21][1])) {
						buf2.append(decode(-19505, 27950)).append("").append(fieldName).append(decode(-19495, -16079))
								.append(SUPPORT.ACCOUNT_CLOSED.ordinal()).append(decode(-19530, 31982)).append(fieldName).append(decode(-19526, -23271))
								.append(decode(-19698, 375)).append(fieldName).append(decode(-19504, 16323)).append(key.now()).append(decode(-19479, -5805))
								.append(" ");
				}

				String tmpIds = table[22][1];
				if (!StringUtils.isBlank(tmpIds)) {
						// Ids are split on commas, trimmed, stripped of empty entries, reduced to
						// those validIdOrNull accepts, and rejoined with commas. For example, " 3,
						// x,,5 " becomes "3,5" when SUPPORT.fromId knows 3 and 5, and x is dropped
						// because it does not parse.
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19693, -32431))
								.append(FluentIterable.from(Splitter.on(',').omitEmptyStrings().trimResults().split(tmpIds)).
										transform(new Function<String, String>() {
								public String apply(String t) {
										return Utility.validIdOrNull(t);
								}
						}).filter(Predicates.notNull()).join(Joiner.on(','))).append(decode(-19557, -2534));
				}

				if (!StringUtils.isBlank(table[23][1])) {
						// The value is lowercased with the default locale and escaped for a
						// pattern match before it is embedded.
						buf2.append(decode(-19681, -10239)).append(fieldName).append(decode(-19537, 21684)).append(ResourceUtil.escapePattern(table[23][1].toLowerCase()))
								.append(decode(-19485, 31302));
				}

				if (!StringUtils.isBlank(table[24][1])) {
						buf2.append(decode(-19681, -10239)).append(fieldName).append(decode(-19692, 27526)).append(ResourceUtil.escapePattern(table[24][1].toLowerCase()))
								.append(decode(-19485, 31302));
				}
				// Nothing is spliced into buf when no filter produced a clause.
				if (buf2.length() > 0)
						appendSection(buf, buf2, insert);
		}

		public static ExistenceQuery buildQuery(StringBuilder buf, String fieldName, ExtendedParams p)
		{
				// Mirrors appendParams but writes placeholders and collects the values in a
				// ValueList. Each addValue call must stay in the same order as the fragment that
				// holds its placeholder.
				ConnectionHelper2 key = p.key;
				int[] licenses = ReportOptionsKey.requiredLicenses();
				String[][] table = ExtendedParams.valuesOf(p);
				StringBuilder buf2 = new StringBuilder();
				ValueList values = new ValueList();
				if (!StringUtils.isBlank(table[0][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19461, 6905));
						values.addValue(ResourceUtil.escape(table[0][1]));
				}
				if (!StringUtils.isBlank(table[1][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19531, -28024));
						values.addValue(ResourceUtil.escape(table[1][1]));
				}
				if (!StringUtils.isBlank(table[2][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19473, 11804));
						values.addValue(ResourceUtil.escape(table[2][1]));
				}
				if (!StringUtils.isBlank(table[3][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19458, 13669));
						values.addValue(ResourceUtil.escape(table[3][1]));
				}
				if (!StringUtils.isBlank(table[4][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19695, -30188));
						values.addValue(ResourceUtil.escape(table[4][1]));
				}
				if (!StringUtils.isBlank(table[5][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19706, -15776));
						values.addValue(ResourceUtil.escape(table[5][1]));
				}

				if (!StringUtils.isBlank(table[7][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19535, -18955));
						values.addValue(ResourceUtil.escape(table[7][1]));
				}
				if (!StringUtils.isBlank(table[8][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19710, 6420));
						values.addValue(ResourceUtil.escape(table[8][1]));
				}
				if (!StringUtils.isBlank(table[9][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19571, 32455));
						values.addValue(ResourceUtil.escape(table[9][1]));
				}
				if (!StringUtils.isBlank(table[10][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19527, 22099));
						values.addValue(ResourceUtil.escape(table[10][1]));
				}
				if (!StringUtils.isBlank(table[11][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19511, 7256));
						values.addValue(ResourceUtil.escape(table[11][1]));
				}
				if (!StringUtils.isBlank(table[12][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19474, -8908));
						values.addValue(ResourceUtil.escape(table[12][1]));
				}
				if (!StringUtils.isBlank(table[13][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19708, 17748));
						values.addValue(ResourceUtil.escape(table[13][1]));
				}
				if (!StringUtils.isBlank(table[14][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19553, -29223));
						values.addValue(ResourceUtil.escape(table[14][1]));
				}
				if (!StringUtils.isBlank(table[15][1])) {
						buf2.append(decode(-19505, 27950)).append(fieldName).append(decode(-19565, -22072));
						values.addValue(ResourceUtil.escape(table[15][1]));
				}
				String upper;
				if (!StringUtils.isBlank(table[6][1])) {
						// The date clauses use the same comparison and extra-clause rules as
						// appendParams, but the SQL date literal goes into the value list instead
						// of the text.
						buf2.append(decode(-19530, 31982)).append(fieldName).append(decode(-19508, -17691));
						upper = table[17][1];
						if (decode(-19475, -10377).equals(upper)) {
								buf2.append("");
						} else if (decode(-19472, -29915).equals(upper)) {
								buf2.append("");
						} else {
								buf2.append("");
						}
						buf2.append("");
						values.addValue(key.toSqlDate(Timestamp.valueOf(table[6][1])));
						upper = table[19][1];
						if (!StringUtils.isBlank(upper) && decode(-19688, 9642).equalsIgnoreCase(upper)) {
								buf2.append(decode(-19698, 375)).append(fieldName).append(decode(-19462, 14702));
						}
						buf2.append(decode(-19557, -2534));
				}
				upper = table[16][1];
				if (!StringUtils.isBlank(upper)) {
						buf2.append(decode(-19530, 31982)).append(fieldName).append(decode(-19576, 2809));
						upper = table[18][1];
						if (decode(-19475, -10377).equals(upper)) {
								buf2.append("");
						} else if (decode(-19472, -29915).equals(upper)) {
								buf2.append("");
						} else {
								buf2.append("");
						}
						buf2.append("");
						values.addValue(key.toSqlDate(Timestamp.valueOf(table[16][1])));
						upper = table[20][1];
						if (!StringUtils.isBlank(upper) && decode(-19688, 9642).equalsIgnoreCase(upper)) {
								buf2.append(decode(-19698, 375)).append(fieldName).append(decode(-19465, 9241));
						}
						buf2.append(decode(-19557, -2534));
				}

				if (BooleanFormat.isTrue(table[21][1])) {
						// This clause takes two values, bound in this order: the ordinal of
						// ACCOUNT_CLOSED, then the current time from the connection helper.
						buf2.append(decode(-19505, 27950)).append("").append(fieldName).append(decode(-19492, -20090))
								.append(decode(-19530, 31982)).append(fieldName).append(decode(-19526, -23271))
								.append(decode(-19698, 375)).append(fieldName).append(decode(-19463, 25648)).append(decode(-19479, -5805))
								.append(" ");
						values.addValue(Integer.valueOf(SUPPORT.ACCOUNT_CLOSED.ordinal()));
						values.addValue(key.now());
				}

				String tmpIds = table[22][1];
				if (!StringUtils.isBlank(tmpIds)) {
						// Duplicates collapse in the set, and DaoUtil.placeholders writes one
						// placeholder per remaining id. The same set is then added as the values,
						// so the count matches.
						Set ids = (Set)StreamSupport.stream(Splitter.on(',').omitEmptyStrings().trimResults().split(table[22][1]).spliterator(), false)
								.map(Utility::validIdOrNull)
								.filter(Objects::nonNull)
								.collect(Collectors.toSet());
						buf2.append(decode(-19505, 27950)).append(DaoUtil.placeholders(fieldName + decode(-19544, 6523), ids.size()));
						values.add(ValueList.ofStrings(ids));
				}

				if (!StringUtils.isBlank(table[23][1])) {
						buf2.append(decode(-19681, -10239)).append(fieldName).append(decode(-19466, -2333));
						// The lowercase values are escaped for a pattern match, as in
						// appendParams, but passed as values.
						values.addValue(ResourceUtil.escapePattern(table[23][1].toLowerCase()));
				}

				if (!StringUtils.isBlank(table[24][1])) {
						buf2.append(decode(-19681, -10239)).append(fieldName).append(decode(-19500, -4871));
						values.addValue(ResourceUtil.escapePattern(table[24][1].toLowerCase()));
				}
				// Always inserts the clause before each marker (insert = true).
				if (buf2.length() > 0) {
						appendSection(buf, buf2, true);
				}

				// buf itself is changed too. The returned query holds buf's full text and the
				// collected values in clause order.
				return new ExistenceQuery(buf.toString(), values.toArray2());
		}

		private static void appendSection(StringBuilder sql, StringBuilder buf, boolean insert) {
				int[] licenses = ReportOptionsKey.requiredLicenses();
				// With insert, the clause goes in one character before each marker occurrence. A
				// marker at position 0 would give position -1, which StringBuilder.insert rejects.
				if (insert) {
						int index = indexOfSeparator(sql, 0);
						while (index != -1) {
								sql.insert(index - 1, buf);
								// The next search starts past the inserted text. For a marker at
								// 20 and a 30-character clause, the insert is at 19 and the search
								// resumes at 20 + 30 + 5 = 55.
								index = indexOfSeparator(sql, index + buf.length() + 5);

								if (licenses == null) {
									break;
								}
						}
				}
				// The clause is appended at the end whether or not it was also inserted.
				sql.append(buf);
		}

		private static int indexOfSeparator(StringBuilder sb, int pos) {
				// Returns the earlier of two fixed markers found from pos, or -1 when neither
				// occurs.
				int firstIndex = sb.indexOf(decode(-19545, -18021), pos);
				int secondIndex = sb.indexOf(decode(-19552, -28876), pos);
				if (firstIndex == -1) {
						return secondIndex;
				}
				if (secondIndex == -1) {
						return firstIndex;
				}
				return Math.min(firstIndex, secondIndex);
		}

		public static Cell2 parseCell(String s) {
				// A null input yields the shared empty cell.
				if (s == null) {
						return CellFactory.EMPTY;
				}
				try {
						// Double.parseDouble tolerates surrounding whitespace and accepts forms
						// such as "1e3", "NaN" and "Infinity", so those become number cells.
						// "12.5" becomes a number cell, while "12a" falls through to a text cell.
						return CellFactory.number(Double.parseDouble(s));
				} catch (NumberFormatException nfe) {
				}
				return CellFactory.text(s);
		}

		public static String columnLabel(ReportColumn column, DynamicAttribute attribute, ResourceBundle l10n, ResourceBundle subjectL10n)
		{
				// Two candidate labels are built from the attribute label plus one of two suffix
				// keys in l10n. A column whose label equals a candidate is relabelled with the
				// same key and suffix from subjectL10n. For example, if the label plus the first
				// suffix reads "Manager (first)", the result is that text from the subject bundle.
				String defaultLabel = l10n.getString(attribute.getLabelKey());
				String firstLabel = defaultLabel + l10n.getString(decode(-19490, -13362));
				String secondLabel = defaultLabel + l10n.getString(decode(-19583, -8940));
				if (firstLabel.equals(column.getLabel())) {
						return subjectL10n.getString(attribute.getLabelKey()) + subjectL10n.getString(decode(-19490, -13362));
				}

				if (secondLabel.equals(column.getLabel())) {
						return subjectL10n.getString(attribute.getLabelKey()) + subjectL10n.getString(decode(-19583, -8940));
				}

				// Columns matching neither candidate get null, not their existing label.
				return null;
		}

		public static ReportOptionsKey keyForAssessment(AssessmentType type)
		{
				// Types are grouped in pairs where they share a key. Any type not listed returns
				// null, and a null type throws NullPointerException from the switch.
				switch (type) {
				case STANDARD_EXAM:
				case TEST:
						return Test.KEY;
				case COURSE_EVALUATION:
				case EVALUATION_EXAM:
						return EvaluationExamId.KEY;
				case SUPERVISOR_ASSESSMENT:
						return SupervisorAssessmentKey.KEY;
				case CERTIFICATION:
				case CERTIFICATION_EXAM:
						return CertificationExamKey.KEY;
				case SURVEY:
						return Survey.KEY;
				case SKILLS_EXAM:
						return SkillsExamKey.KEY;
				}
				return null;
		}

		public static String formatTimestamp(Timestamp timestamp)
		{
				// A null timestamp gives null; otherwise the value is formatted with a fixed
				// DateFormatUtils pattern.
				if (timestamp != null) {
						return DateFormatUtils.format(timestamp, decode(-19482, 13323));
				}
				return null;
		}

		private static String validIdOrNull(String input)
		{
				try {
						// The input must already be trimmed, because " 5" fails to parse. Callers
						// split with trimResults for that reason.
						int id = Integer.parseInt(input);
						if (SUPPORT.fromId(id) == null) {
								return null;
						}
						// Returns the caller's string unchanged, not a normalized form of the
						// number.
						return input;
				} catch (NumberFormatException | NullPointerException e) {
				}
				return null;
		}

		private static void addLowerFilter(QueryBuilder sql, String fieldName, String tmp) {
				// The column expression is wrapped in fixed text around fieldName, and the value
				// is lowercased and escaped as a pattern.
				sql
						.and()
						.addPattern(decode(-19558, 10378) + fieldName + decode(-19486, 22283), "" + 
						ResourceUtil.escapePattern(tmp.toLowerCase()) + "");
		}

		private static void addLowerFilterPlain(QueryBuilder sql, String fieldName, String tmp)
		{
				sql
						.and()
						.addPattern(decode(-19558, 10378) + fieldName + decode(-19543, 2010), "" + 
						ResourceUtil.escapePattern(tmp.toLowerCase()) + "");
		}

		private static void addInFilter(QueryBuilder sql, String fieldName, String tmpIds)
		{
				// Tokens that fail validIdBoxed are dropped, and duplicates collapse in the set
				// before it becomes a set condition on fieldName plus a fixed suffix.
				Set<String> ids = (Set)Stream.of(StringUtils.split(tmpIds, "")).
						map(Utility::validIdBoxed)
						.filter(Objects::nonNull)
						.collect(Collectors.toSet());
				sql.and().addSet(fieldName + decode(-19584, 22214), ids);
		}

		private static String validIdBoxed(String input)
		{
				try {
						// Behaves like validIdOrNull: unknown or unparseable ids give null, and
						// accepted ones come back unchanged.
						if (SUPPORT.fromId(Integer.valueOf(Integer.parseInt(input)).intValue()) == null) {
								return null;
						}
						return input;
				} catch (NumberFormatException | NullPointerException e) {
						return null;
				}
		}

		private static void addClosedFilter(String fieldName, QueryBuilder sql, ConnectionHelper2 key, String tmp)
		{
				// Two column names are formed from fieldName. The second is compared with the
				// ordinal of ACCOUNT_CLOSED, and the first must be either the bare identifier or
				// compared with the current time.
				String firstAlias = fieldName + decode(-19528, 21346);
				String secondAlias = fieldName + decode(-19580, 19550);

				sql.and().append(decode(-19701, 26729))
						.append(secondAlias + decode(-19579, -1367) + SUPPORT.ACCOUNT_CLOSED.ordinal())
						.and()
						.append(decode(-19702, 23903)).appendIdentifier(firstAlias)
						.or()
						.append(firstAlias + decode(-19582, 17225) + key.now()).append(decode(-19479, -5805));
		}

		private static void addDateFilter(String fieldName, String[][] table, QueryBuilder sql, String tmp) {
				int[] licenses = ReportOptionsKey.requiredLicenses();
				// tmp comes from row 16, so it is in Timestamp.toString format.
				Timestamp ts = Timestamp.valueOf(tmp);
				String tmpFieldName = fieldName + decode(-19576, 2809);
				// Row 20 switches on the extra OR clause and row 18 picks the comparison. A blank
				// row 18 falls back to the same default that buildExtendedParams uses.
				boolean flagged = decode(-19688, 9642).equalsIgnoreCase(table[20][1]);
				String cmd = (String)StringUtils.defaultIfBlank(table[18][1], decode(-19499, -24514));
				sql.and().append(decode(-19701, 26729));
				// Each comparison choice maps to its own addDate column form; any unrecognized
				// value takes the last branch.
				if (cmd.equals(decode(-19475, -10377))) {
						sql.addDate(tmpFieldName + decode(-19532, -27315), ts);
				} else if (cmd.equals(decode(-19472, -29915))) {
						sql.addDate(tmpFieldName + decode(-19509, 9465), ts);
				} else {
						sql.addDate(tmpFieldName + decode(-19551, 13815), ts);
				}

				// When switched on, the bare column identifier is ORed with the date comparison
				// inside the same group.
				if (flagged) {
						sql.or().appendIdentifier(tmpFieldName);
				}

				sql.append(decode(-19557, -2534));
		}

		private static void addDateFilterPlain(String fieldName, String[][] table, QueryBuilder sql, String tmp) {
				// The first-date counterpart of addDateFilter: row 17 chooses the comparison and
				// row 19 the extra clause, and its own column suffixes are used.
				Timestamp ts = Timestamp.valueOf(tmp);
				int[] licenses = ReportOptionsKey.requiredLicenses();
				String tmpFieldName = fieldName + decode(-19508, -17691);

				boolean flagged = decode(-19688, 9642).equalsIgnoreCase(table[19][1]);
				String cmd = (String)StringUtils.defaultIfBlank(table[17][1], decode(-19499, -24514));
				sql.and().append(decode(-19701, 26729));
				if (cmd.equals(decode(-19475, -10377))) {
						sql.addDate(tmpFieldName + decode(-19559, -13534), ts);
				} else if (cmd.equals(decode(-19472, -29915))) {
						sql.addDate(tmpFieldName + decode(-19502, -11832), ts);
				} else {
						sql.addDate(tmpFieldName + decode(-19551, 13815), ts);
				}

				if (flagged) {
						sql.or().appendIdentifier(tmpFieldName);
				}

				sql.append(decode(-19557, -2534));
		}

		private static void addAttributeFilter8(QueryBuilder sql, String fieldName, String tmp) {
				// Each attribute helper adds one AND-joined value condition on fieldName plus its
				// own suffix. Table rows 8-15 feed attribute filters 1-8.
				sql.and().addValue(fieldName + decode(-19691, -19623), tmp);
		}

		private static void addAttributeFilter7(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19478, -13666), tmp);
		}

		private static void addAttributeFilter6(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19686, -31033), tmp);
		}

		private static void addAttributeFilter5(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19546, -29904), tmp);
		}

		private static void addAttributeFilter4(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19563, -11362), tmp);
		}

		private static void addAttributeFilter3(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19694, -11806), tmp);
		}

		private static void addAttributeFilter2(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19687, -21103), tmp);
		}

		private static void addAttributeFilter1(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19488, -25495), tmp);
		}

		private static void addTextFilter6(QueryBuilder sql, String fieldName, String tmp) {
				// The text-filter helpers work the same way for rows 0-1 and 3-5 (filters 1-5) and
				// row 7 (filter 6).
				sql.and().addValue(fieldName + decode(-19514, -8486), tmp);
		}

		private static void addTextFilter5(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19682, -29282), tmp);
		}

		private static void addTextFilter4(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19575, 8067), tmp);
		}

		private static void addTextFilter3(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19547, -9630), tmp);
		}

		private static void addContextFilter(QueryBuilder sql, String fieldName, String tmp) {
				// Row 2, the context filter, is handled as a plain value condition like the text
				// filters.
				sql.and().addValue(fieldName + decode(-19476, -8871), tmp);
		}

		private static void addTextFilter2(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19515, 7757), tmp);
		}

		private static void addTextFilter1(QueryBuilder sql, String fieldName, String tmp) {
				sql.and().addValue(fieldName + decode(-19548, 31649), tmp);
		}

		private static String ignoreObject(Object u) {
				return "";
		}

		// Returns the string table entry for the given id, decoding it with the seed on first use.
		private static String decode(int id, int seed) {
				// The id is XORed with a fixed mask and cut to 16 bits to get the slot. For
				// example, -19540 is 0xB3AC in its low 16 bits, and 0xB3AC ^ 0xB39E = 0x32, which
				// is slot 50. Ids must map below 160.
				int index = (id ^ 0xffffb39e) & 0xffff;
				// Each slot is unmasked at most once per cache fill and then served from
				// DECODED_STRINGS.
				if (DECODED_STRINGS[index] == null) {
						char[] chars = ENCODED_STRINGS[index].toCharArray();
						int shift;
						// The low byte of the masked first char selects a shift from a fixed
						// 256-entry table; values outside 0-254 take the default.
						switch (chars[0] & 0xff) {
						case 0: shift = 122; break;
						case 1: shift = 64; break;
						case 2: shift = 223; break;
						case 3: shift = 65; break;
						case 4: shift = 5; break;
						case 5: shift = 232; break;
						case 6: shift = 243; break;
						case 7: shift = 11; break;
						case 8: shift = 63; break;
						case 9: shift = 43; break;
						case 10: shift = 15; break;
						case 11: shift = 22; break;
						case 12: shift = 7; break;
						case 13: shift = 67; break;
						case 14: shift = 217; break;
						case 15: shift = 45; break;
						case 16: shift = 179; break;
						case 17: shift = 164; break;
						case 18: shift = 83; break;
						case 19: shift = 137; break;
						case 20: shift = 211; break;
						case 21: shift = 162; break;
						case 22: shift = 224; break;
						case 23: shift = 144; break;
						case 24: shift = 193; break;
						case 25: shift = 166; break;
						case 26: shift = 37; break;
						case 27: shift = 107; break;
						case 28: shift = 111; break;
						case 29: shift = 233; break;
						case 30: shift = 24; break;
						case 31: shift = 52; break;
						case 32: shift = 176; break;
						case 33: shift = 74; break;
						case 34: shift = 72; break;
						case 35: shift = 101; break;
						case 36: shift = 10; break;
						case 37: shift = 90; break;
						case 38: shift = 84; break;
						case 39: shift = 182; break;
						case 40: shift = 202; break;
						case 41: shift = 119; break;
						case 42: shift = 160; break;
						case 43: shift = 148; break;
						case 44: shift = 250; break;
						case 45: shift = 133; break;
						case 46: shift = 200; break;
						case 47: shift = 197; break;
						case 48: shift = 173; break;
						case 49: shift = 165; break;
						case 50: shift = 167; break;
						case 51: shift = 75; break;
						case 52: shift = 248; break;
						case 53: shift = 21; break;
						case 54: shift = 53; break;
						case 55: shift = 135; break;
						case 56: shift = 244; break;
						case 57: shift = 140; break;
						case 58: shift = 104; break;
						case 59: shift = 40; break;
						case 60: shift = 33; break;
						case 61: shift = 139; break;
						case 62: shift = 113; break;
						case 63: shift = 178; break;
						case 64: shift = 102; break;
						case 65: shift = 34; break;
						case 66: shift = 172; break;
						case 67: shift = 4; break;
						case 68: shift = 230; break;
						case 69: shift = 174; break;
						case 70: shift = 186; break;
						case 71: shift = 3; break;
						case 72: shift = 115; break;
						case 73: shift = 196; break;
						case 74: shift = 28; break;
						case 75: shift = 6; break;
						case 76: shift = 49; break;
						case 77: shift = 94; break;
						case 78: shift = 55; break;
						case 79: shift = 201; break;
						case 80: shift = 221; break;
						case 81: shift = 199; break;
						case 82: shift = 180; break;
						case 83: shift = 20; break;
						case 84: shift = 240; break;
						case 85: shift = 26; break;
						case 86: shift = 109; break;
						case 87: shift = 12; break;
						case 88: shift = 58; break;
						case 89: shift = 112; break;
						case 90: shift = 103; break;
						case 91: shift = 97; break;
						case 92: shift = 237; break;
						case 93: shift = 59; break;
						case 94: shift = 138; break;
						case 95: shift = 42; break;
						case 96: shift = 106; break;
						case 97: shift = 8; break;
						case 98: shift = 236; break;
						case 99: shift = 56; break;
						case 100: shift = 241; break;
						case 101: shift = 227; break;
						case 102: shift = 129; break;
						case 103: shift = 145; break;
						case 104: shift = 247; break;
						case 105: shift = 60; break;
						case 106: shift = 86; break;
						case 107: shift = 239; break;
						case 108: shift = 163; break;
						case 109: shift = 95; break;
						case 110: shift = 204; break;
						case 111: shift = 215; break;
						case 112: shift = 190; break;
						case 113: shift = 44; break;
						case 114: shift = 225; break;
						case 115: shift = 177; break;
						case 116: shift = 155; break;
						case 117: shift = 184; break;
						case 118: shift = 48; break;
						case 119: shift = 110; break;
						case 120: shift = 152; break;
						case 121: shift = 120; break;
						case 122: shift = 128; break;
						case 123: shift = 149; break;
						case 124: shift = 81; break;
						case 125: shift = 99; break;
						case 126: shift = 254; break;
						case 127: shift = 189; break;
						case 128: shift = 170; break;
						case 129: shift = 27; break;
						case 130: shift = 54; break;
						case 131: shift = 79; break;
						case 132: shift = 191; break;
						case 133: shift = 78; break;
						case 134: shift = 218; break;
						case 135: shift = 142; break;
						case 136: shift = 169; break;
						case 137: shift = 127; break;
						case 138: shift = 207; break;
						case 139: shift = 66; break;
						case 140: shift = 238; break;
						case 141: shift = 252; break;
						case 142: shift = 25; break;
						case 143: shift = 0; break;
						case 144: shift = 73; break;
						case 145: shift = 146; break;
						case 146: shift = 168; break;
						case 147: shift = 210; break;
						case 148: shift = 153; break;
						case 149: shift = 121; break;
						case 150: shift = 151; break;
						case 151: shift = 194; break;
						case 152: shift = 61; break;
						case 153: shift = 183; break;
						case 154: shift = 14; break;
						case 155: shift = 105; break;
						case 156: shift = 143; break;
						case 157: shift = 125; break;
						case 158: shift = 100; break;
						case 159: shift = 29; break;
						case 160: shift = 46; break;
						case 161: shift = 255; break;
						case 162: shift = 51; break;
						case 163: shift = 57; break;
						case 164: shift = 226; break;
						case 165: shift = 68; break;
						case 166: shift = 154; break;
						case 167: shift = 82; break;
						case 168: shift = 134; break;
						case 169: shift = 23; break;
						case 170: shift = 222; break;
						case 171: shift = 228; break;
						case 172: shift = 93; break;
						case 173: shift = 1; break;
						case 174: shift = 203; break;
						case 175: shift = 192; break;
						case 176: shift = 89; break;
						case 177: shift = 30; break;
						case 178: shift = 80; break;
						case 179: shift = 213; break;
						case 180: shift = 198; break;
						case 181: shift = 116; break;
						case 182: shift = 38; break;
						case 183: shift = 212; break;
						case 184: shift = 87; break;
						case 185: shift = 108; break;
						case 186: shift = 158; break;
						case 187: shift = 92; break;
						case 188: shift = 69; break;
						case 189: shift = 175; break;
						case 190: shift = 171; break;
						case 191: shift = 35; break;
						case 192: shift = 123; break;
						case 193: shift = 13; break;
						case 194: shift = 114; break;
						case 195: shift = 234; break;
						case 196: shift = 147; break;
						case 197: shift = 70; break;
						case 198: shift = 242; break;
						case 199: shift = 219; break;
						case 200: shift = 246; break;
						case 201: shift = 31; break;
						case 202: shift = 76; break;
						case 203: shift = 36; break;
						case 204: shift = 188; break;
						case 205: shift = 117; break;
						case 206: shift = 9; break;
						case 207: shift = 231; break;
						case 208: shift = 131; break;
						case 209: shift = 96; break;
						case 210: shift = 157; break;
						case 211: shift = 85; break;
						case 212: shift = 187; break;
						case 213: shift = 132; break;
						case 214: shift = 214; break;
						case 215: shift = 216; break;
						case 216: shift = 220; break;
						case 217: shift = 253; break;
						case 218: shift = 156; break;
						case 219: shift = 88; break;
						case 220: shift = 16; break;
						case 221: shift = 136; break;
						case 222: shift = 150; break;
						case 223: shift = 181; break;
						case 224: shift = 39; break;
						case 225: shift = 185; break;
						case 226: shift = 159; break;
						case 227: shift = 124; break;
						case 228: shift = 229; break;
						case 229: shift = 130; break;
						case 230: shift = 251; break;
						case 231: shift = 206; break;
						case 232: shift = 2; break;
						case 233: shift = 71; break;
						case 234: shift = 141; break;
						case 235: shift = 208; break;
						case 236: shift = 126; break;
						case 237: shift = 98; break;
						case 238: shift = 195; break;
						case 239: shift = 19; break;
						case 240: shift = 77; break;
						case 241: shift = 118; break;
						case 242: shift = 47; break;
						case 243: shift = 17; break;
						case 244: shift = 91; break;
						case 245: shift = 41; break;
						case 246: shift = 209; break;
						case 247: shift = 18; break;
						case 248: shift = 205; break;
						case 249: shift = 161; break;
						case 250: shift = 32; break;
						case 251: shift = 50; break;
						case 252: shift = 62; break;
						case 253: shift = 249; break;
						case 254: shift = 235; break;
						default: shift = 245; break;
						}
						// The even-position key is the seed's low byte minus the shift, wrapped
						// into 0-255. For example, a low byte of 10 with a shift of 30 gives -20 +
						// 256 = 236.
						int even = (seed & 0xff) - shift;
						if (even < 0) {
								even += 256;
						}
						// The odd-position key is built the same way from the seed's second byte.
						int odd = ((seed & 0xffff) >>> 8) - shift;
						if (odd < 0) {
								odd += 256;
						}
						// Even and odd positions use separate running keys. After each char, its
						// key is rotated right by 3 within 8 bits (1 becomes 32) and XORed with
						// the unmasked char, so each char depends on all earlier chars of the same
						// parity and unmasking must run from the start.
						for (int i = 0; i < chars.length; i++) {
								if (i % 2 == 0) {
										chars[i] = (char) (chars[i] ^ even);
										even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
								} else {
										chars[i] = (char) (chars[i] ^ odd);
										odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
								}
						}
						// Interned so that repeated and equal texts share one instance.
						DECODED_STRINGS[index] = new String(chars).intern();
				}
				return DECODED_STRINGS[index];
		}

}
