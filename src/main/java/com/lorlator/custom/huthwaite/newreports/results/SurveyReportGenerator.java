/*
 * Builds a tabular report for one report id and writes it through an OutputFormatter: a header, a
 * section title, then one row per result of the main query. generate reads the report id and an
 * optional date range from the request. If a status lookup finds status 2 it writes only a message
 * and stops. Otherwise it runs the main query, filtered by the user's organization name and the
 * optional start and end times, and writeRows fills nine fixed cells per row. fillColumns then
 * adds one cell per AnswerCursor entry, running a second query per row and dispatching each
 * matched entry through lookupPair by a kind code. The field rowIndex is the shared write position
 * into the current row's cell array, reset per row and advanced by every cell writer. All SQL,
 * resource keys and fixed cell text come from decodeString, which reads a table that the static
 * initializer fills.
 */
package com.lorlator.custom.huthwaite.newreports.results;

import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.assessment.data.PairLookup;
import com.lorlator.appl.assessment.data.ResponseLister;
import com.lorlator.appl.organization.OrganizationSaver;
import com.lorlator.appl.organization.OrganizationUnit;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.questionpool.model.ScoringRule;
import com.lorlator.appl.evaluation.scoring.model.RuleOutcome;
import com.lorlator.appl.evaluation.scoring.model.ScoringTemplate;
import com.lorlator.dao.appl.review.scoring.jdbc.TemplateDao;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Pair;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.cell.Cell;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class SurveyReportGenerator implements ReportGenerator
{
	/**
	 * Receives, in order, writeHeader, section titles, startRows, the rows and finish; finish is
	 * called on the early status exit and in the finally around the main query.
	 */
	private final OutputFormatter output;

	/**
	 * Set in generate; bound as a parameter in hasStatusTwo and inserted into the main query text
	 * twice by buildQuery, after ResourceUtil.normalize.
	 */
	private String reportId;

	/**
	 * Either bound may be null; each null one drops both its clause in buildQuery and its bound
	 * parameter in writeRows.
	 */
	private Timestamp startTime;
	private Timestamp endTime;

	/**
	 * Shared write position into the current row's cell array, used by writeRows, fillColumns and
	 * lookupPair. The array is sized by cursor.getColumnCount(), so it must have room for the nine
	 * fixed cells plus one cell per answer entry.
	 */
	private int rowIndex;

	/**
	 * Bound as the first query parameter; it keeps its previous value, initially the empty
	 * default, when generate finds no organization.
	 */
	private String organizationName = "";

	// Assigned at the end of the static initializer, once the string table is decoded
	private static final String presetText;

	
	
	/**
	 * The formatter is kept for the life of the instance and receives every write.
	 */
	public SurveyReportGenerator(OutputFormatter p_output)
	{
		this.output = p_output;
	}

	
	/**
	 * Writes the whole report. The cursor is built before the header because the header columns
	 * come from it, and the dates are parsed before buildQuery and writeRows because both read
	 * them.
	 */
	@Override
	public final void generate(ReportContext ctx) throws SQLException, ReportWizardException
	{

		HttpServletRequest request = ctx.getRequest();
		Connection connection = ctx.getConnection();
		ResourceBundle bundle = ctx.getBundle();
		NameFormat nameFormat = ctx.getNameFormat();

		// Uses the user's own time zone setting, falling back to the JVM default, for every date
		// cell in the rows.
		TimeZone timeZone = ctx.getUser().getTimeZoneSetting().resolve(TimeZone.getDefault());

		reportId = Utility.getParameter(ReportOptionsKey.REPORT_ID.toString(), request);
		startTime = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), request, ctx.getLocale());
		// The end bound goes through the day-end variant, while the start bound uses the plain
		// timestamp parser.
		endTime = EKPDate.getDayEndTimestamp(ReportOptionsKey.END_DATE.toString(), request, ctx.getLocale());

		// The cursor supplies both the header labels and the ordered answer entries that
		// fillColumns walks for each row.
		AnswerCursor cursor = new AnswerCursor(connection, bundle, reportId);

		// The header takes two bundle texts and the cursor's column headers.
		output.writeHeader(bundle.getString(decodeString(30408, -22013)), bundle.getString(decodeString(30461, -27023)), cursor.getHeaders());
		output.writeSectionTitle(ctx.getText(decodeString(30419, 28649 )));

		Utility.ExtendedParams params = Utility.getExtendedParams(ctx);
		
		// Rows are opened before the status check, so the status message below is written inside
		// the rows section before finishing.
		output.startRows();
		// If any status row for this report equals 2, only a message title is written and no main
		// query runs.
		if( hasStatusTwo( connection, reportId ) )
		{
			output.writeSectionTitle( bundle.getString(decodeString(30418, 8653 )) );
			output.finish();
			return;
		}

		// The organization is looked up among the user's organizations by an id resolved from the
		// database for this user; a null result leaves organizationName unchanged.
		OrganizationUnit organization = ctx.getUser().getOrganizations().find(
				OrganizationSaver.resolve(ctx.getConnection(), ctx.getUser().getId()));

		if( organization != null )
		{
			this.organizationName = organization.getName();
		}

		// The finally makes sure finish is called after the main query even when preparing,
		// executing or writing throws.
		try
		{
			try (PreparedStatement statement = connection.prepareStatement(buildQuery(params)))
			{
				writeRows(statement, nameFormat, cursor, timeZone);
			}
		}
		finally
		{
			output.finish();
		}
	}


	/**
	 * Binds the filter values, runs the main query and writes one row per result. Each row holds
	 * nine fixed cells followed by the answer cells from fillColumns.
	 */
	private void writeRows(final PreparedStatement statement, final NameFormat nameFormat, final AnswerCursor cursor, final TimeZone timeZone) throws SQLException
	{
		// Placeholder numbering must follow the clause order in buildQuery: the organization name
		// first, then start, then end.
		statement.setString(1, this.organizationName);

		// Example: with both dates set, start is bound at 2 and end at 3; with only the end date
		// set, end is bound at 2 because filterIndex is not advanced.
		int filterIndex = 2;

		if (startTime != null)
		{
			statement.setTimestamp(filterIndex++, startTime);
		}

		if (endTime != null)
		{
			statement.setTimestamp(filterIndex, endTime);
		}

		// Each main row runs a further query in fillColumns on the same connection while this
		// result set stays open.
		try (ResultSet resultSet = statement.executeQuery())
		{
			// The if around the do-while makes a query with no rows write nothing between
			// startRows and finish.
			if (resultSet.next())
			{
				do
				{
					// Reset for every row, because fillColumns and lookupPair keep advancing it
					// past the fixed cells.
					rowIndex = 0;
					// A fresh array per row, so cells from one row never carry into the next.
					Cell[] columns = new Cell[cursor.getColumnCount()];

					// Result columns 1, 7 and 9 are not read.
					String cFirst = resultSet.getString(2);

					String cLast = resultSet.getString(3);
					String cid = resultSet.getString(4);

					String pin = resultSet.getString(5);
					// getFloat returns 0 for SQL NULL, so a missing score is written as a zero
					// decimal.
					float scoreValues = resultSet.getFloat(6);

					Timestamp started = resultSet.getTimestamp(8);

					String assessmentName = resultSet.getString(10);

					String lastName = resultSet.getString(11);
					Timestamp completedAt = resultSet.getTimestamp(12);


					// The type decides below whether the third cell gets a fixed text or a
					// formatted person name.
					int assessmentType=resultSet.getInt(13);
					
					String ciId = resultSet.getString(14);

                    // The fixed cells are written in this order: result columns 14, 11, the name
                    // cell, 4, 10, 5, 6, 12 and 8.
                    columns[rowIndex++] = CellFactory.text(ciId);
                	columns[rowIndex++] = CellFactory.text(lastName);
					// For the survey type id, a fixed text replaces the name; otherwise nameFormat
					// formats a UserName built from result columns 11, 3 and 2.
					columns[rowIndex++] = CellFactory.text( (assessmentType==AssessmentType.SURVEY.id) ? decodeString(30457, 30693 ) : nameFormat.formatName(new UserName(lastName, cLast, cFirst)) );
					columns[rowIndex++] = CellFactory.text(cid);
					columns[rowIndex++] = CellFactory.text(assessmentName);
					columns[rowIndex++] = CellFactory.text(pin);
					columns[rowIndex++] = CellFactory.decimal(scoreValues);
					columns[rowIndex++] = CellFactory.dateTime(completedAt, timeZone);
					columns[rowIndex++] = CellFactory.dateTime(started, timeZone);

					// Appends the answer cells for this row's assessment, starting at the rowIndex
					// left by the fixed cells.
					fillColumns(statement.getConnection(), cursor, assessmentName, columns);
					output.writeRow(columns);
				}
				while (resultSet.next());
			}
		}
	}


	/**
	 * Assembles the main query text from fixed fragments. The optional date clauses are appended
	 * in the same order in which writeRows binds their parameters, so the two methods must change
	 * together.
	 */
	private String buildQuery(final Utility.ExtendedParams params)
	{
		StringBuilder queryBuilder;

		queryBuilder = new StringBuilder(256);
		// The initial capacity of 256 only sizes the buffer; longer queries grow it.
		queryBuilder.append(decodeString(30460, 11929 )).append(decodeString(30412, -27661 )).append(decodeString(30462, -27749 )).append(decodeString(30400, -28920 ));
		queryBuilder.append(decodeString(30417, 4811 ));
		queryBuilder.append(decodeString(30430, -7867 ));
		queryBuilder.append(decodeString(30411, -31760 ));
		queryBuilder.append(decodeString(30410, 25357 ));
		queryBuilder.append(decodeString(30406, -11484 ));
		queryBuilder.append(decodeString(30403, 25900 ));
		queryBuilder.append(decodeString(30429, 2168 ));
		// The report id is normalized and inserted into the text here and again two lines below,
		// so it is not a bound parameter.
		queryBuilder.append(decodeString(30431, 31649 )).append(ResourceUtil.normalize(reportId)).append(decodeString(30426, 19341 ));
		queryBuilder.append(decodeString(30458, -7749 ));

		queryBuilder.append(decodeString(30425, 19378 )).append(ResourceUtil.normalize(reportId)).append(decodeString(30426, 19341 ));
		queryBuilder.append(decodeString(30421, 5480 ));
		queryBuilder.append(decodeString(30424, 24702 ));
		queryBuilder.append(decodeString(30415, 18405 ));

		// Each optional clause adds exactly one placeholder, matching one setTimestamp call in
		// writeRows.
		if (startTime != null)
		{
			queryBuilder.append(decodeString(30423, 13855 ));
		}

		if (endTime != null)
		{
			queryBuilder.append(decodeString(30404, 29585 ));
		}

		// Extended report parameters are appended after the date clauses and before the closing
		// fragment, with an empty prefix argument.
		Utility.appendExtendedParams(queryBuilder, "", params);

		// The closing fragment goes last, after all filters.
		queryBuilder.append(decodeString(30428, 16078 ));

		return queryBuilder.toString();
	}


	/**
	 * Writes one cell per cursor entry, starting at entry 1, by walking the result rows of a
	 * per-assessment query in step with the entries. The code treats a null entry as the end of
	 * the entries, and result rows left over after that are ignored.
	 */
	private void fillColumns(final Connection connection, final AnswerCursor cursor, final String assessmentName, final Cell[] columns) throws SQLException
	{
		// One query per main row, keyed by the row's assessment name.
		try (PreparedStatement statement = connection.prepareStatement(decodeString(30463, 12672 )))
		{
			statement.setString(1, assessmentName);

			try (ResultSet resultSet = statement.executeQuery())
			{
				// At the top of the while loop, position is always the index of answerEntry.
				int position = 1;
				AnswerEntry answerEntry = cursor.getEntry(position);

				while (resultSet.next())
				{
					// Once the entries are used up, no further cells are written for this row.
					if( answerEntry == null ) return;

					// From here until the match, position points one past the current entry, so
					// getEntry(position) yields the next entry.
					position++;

					int groupIndex = resultSet.getInt(1);
					int itemIndex = resultSet.getInt(2);
					String assessment = resultSet.getString(3);
					int kind = resultSet.getInt(4);
					String param = resultSet.getString(5);

					// Entries that do not match the current row get an empty cell; the row is retried with the next entry
					for(;;)
					{
						// An entry is skipped when it has a group index at or below the row's and
						// an item index strictly below it, or when its assessment differs.
						boolean match = true;

						// Example: an entry at group 1, item 1 against a row at group 1, item 2 is
						// skipped; an entry at group 1, item 3 with the same assessment matches
						// that row.
						if( answerEntry.groupIndex <= groupIndex && answerEntry.itemIndex < itemIndex )
						{
							match = false;
						}
						else if( !assessment.equals(answerEntry.assessment) )
						{
							match = false;
						}

						// A match writes exactly one cell through lookupPair and moves to the next
						// entry; the next result row then starts the comparison again.
						if( match )
						{
							lookupPair(connection, columns, assessmentName, groupIndex, itemIndex, assessment, kind, param);
							answerEntry = cursor.getEntry(position);
							break;
						}

						// The skipped entry still takes its cell position, so every later cell
						// stays aligned with its header column.
						columns[rowIndex++] = CellFactory.text(decodeString(30459, 7544 ));

						// If no entry remains, the current result row gets no cell and the method
						// ends.
						if( (answerEntry = cursor.getEntry(position)) == null )
							return;

						position++;
					}
				}

				// Entries left after the last result row get the placeholder text, so every entry
				// from 1 onward gets exactly one cell.
				while (answerEntry != null)
				{
					columns[rowIndex++] = CellFactory.text(decodeString(30459, 7544 ));
					answerEntry = cursor.getEntry(++position);
				}
			}
		}
	}


	/**
	 * Returns the parsed value, or -1 when parseInt throws. Example: "12" gives 12, while "abc"
	 * and null give -1, so -1 cannot be told apart from an input of "-1".
	 */
	private int parseOrMinusOne(String s)
	{
		int result = -1;

		try
		{
			result = Integer.parseInt(s);
		}
		catch( NumberFormatException ex )
		{
			// Do nothing
		}

		return result;
	}


	/**
	 * Writes exactly one cell at rowIndex for a matched entry, choosing the form by the kind code
	 * from the answer query. The parameter text is parsed once up front even for kinds that ignore
	 * it.
	 */
	private void lookupPair(final Connection connection, final Cell[] columns, final String assessmentName, final int groupIndex, final int itemIndex, final String assessment, final int kind, final String param)
		throws SQLException
	{
		int iValue = parseOrMinusOne(param);

		switch( kind )
		{
			// Kinds 1 and 6 both write the placeholder text for 0 and otherwise an integer, so an
			// unparsable parameter shows as -1.
			case 1:
				columns[rowIndex++] = iValue == 0 ? CellFactory.text(decodeString(30459, 7544 )) : CellFactory.integer(iValue);
				return;
			// 0 gives the placeholder text, 1 gives one fixed text, and any other value, including
			// the -1 from an unparsable parameter, gives a second fixed text.
			case 2:
				if( iValue == 0 )
				{
					columns[rowIndex++] = CellFactory.text(decodeString(30459, 7544 ));
				}
				else if( iValue == 1 )
				{
					columns[rowIndex++] = CellFactory.text(decodeString(30401, -3234 ));
				}
				else
				{
					columns[rowIndex++] = CellFactory.text(decodeString(30407, -2479 ));
				}
				return;
			// Kind 3 writes the same fixed text as the default branch.
			case 3:
				columns[rowIndex++] = CellFactory.text(decodeString(30409, -18240 ));
				return;
			// Kinds 4 and 5 read a single text value with a further query keyed by assessment
			// name, group, item and assessment.
			case 4:
				columns[rowIndex++] = lookupValue(connection, assessmentName, groupIndex, itemIndex, assessment, 4);
				return;
			case 5:
				columns[rowIndex++] = lookupValue(connection, assessmentName, groupIndex, itemIndex, assessment, 5);
				return;
			case 6:
				columns[rowIndex++] = iValue == 0 ? CellFactory.text(decodeString(30459, 7544 )) : CellFactory.integer(iValue);
				return;
			case 7:
				// Only a parsed 0 swaps in the placeholder; any other value, even one that does
				// not parse, is written as the raw parameter text.
				String strValue = iValue == 0 ? decodeString(30459, 7544 ) : param;
				columns[rowIndex++] = CellFactory.text(strValue);
				return;
			// Kind 10 lists the recorded outcomes against the assessment's scoring template.
			case 10:
				columns[rowIndex++] = lookupAnswers(connection, assessmentName, groupIndex, itemIndex, assessment, kind);
				return;
			// This calls the static five-argument overload of the same name, which reads a stored
			// pair.
			case 11:
				columns[rowIndex++] = lookupPair(connection, assessmentName, groupIndex, itemIndex, kind);
				return;
			default:
				columns[rowIndex++] = CellFactory.text(decodeString(30409, -18240 ));
		}
	}


	/**
	 * Returns a text cell holding column 1 of the first row of one of two queries chosen by kind.
	 * Kinds other than 4 and 5 return a fixed text without querying.
	 */
	private static Cell lookupValue(final Connection connection, final String assessmentName, final int groupIndex, final int itemIndex, final String assessment, final int kind) throws SQLException
	{
		String sql;

		// lookupPair only calls this with 4 or 5, so the default branch is reached only by other
		// callers.
		switch( kind )
		{
			case 4:
				sql = decodeString(30416, 12072 );
				break;
			case 5:
				sql = decodeString(30422, 22465 );
				break;
			// No statement is prepared on this path.
			default:
				return CellFactory.text(decodeString(30413, -13291 ));
		}

		try (PreparedStatement statement = connection.prepareStatement(sql))
		{
			statement.setString(1, assessmentName);
			statement.setInt(2, groupIndex);
			statement.setInt(3, itemIndex);
			statement.setString(4, assessment);

			try (ResultSet resultSet = statement.executeQuery())
			{
				// Only the first row is read; no row gives the placeholder text, and a row's value
				// passes through cleanText.
				String s = resultSet.next()
					? cleanText(resultSet.getString(1))
					: decodeString(30459, 7544 );

				return CellFactory.text(s);
			}
		}
	}


	/**
	 * Builds one text cell listing, in the template's rule order, each rule's label with its first
	 * matching outcome's value and text, or the label with a different suffix when no outcome
	 * matches.
	 */
	private static Cell lookupAnswers(final Connection connection, final String assessmentName, final int groupIndex, final int itemIndex, final String assessment, final int kind)
	{
		// Same guard pattern as the other lookups: only kind 10 proceeds.
		if( kind != 10 ) return CellFactory.text(decodeString(30413, -13291 ));

		ResponseLister lister = new ResponseLister(connection);
		// Outcomes are listed by assessment name, group and item; an empty list returns before the
		// template is loaded.
		List<RuleOutcome> answers = lister.list(assessmentName, groupIndex, itemIndex);

		if( answers.isEmpty() ) return CellFactory.text(decodeString(30459, 7544 ));

		StringBuilder result = new StringBuilder();
		TemplateDao dao = new TemplateDao(connection);
		// The template is loaded by the entry's assessment, which can differ from the assessment
		// name used to list the outcomes.
		ScoringTemplate template = dao.load(assessment);

		// The output follows template order, so outcomes whose rule id matches no template rule
		// are never shown.
		for( ScoringRule rule : template.getRules() )
		{
			boolean found = false;

			// Only the first outcome for a rule is written
			for( RuleOutcome answer : answers )
			{
				if( rule.getId().equals(answer.getRuleId()) )
				{
					found = true;

					// Each matched rule adds its label, a separator, the value, a second
					// separator, the text and a terminator.
					result.append(rule.getLabel()).append(decodeString(30420, 12840 )).append(answer.getValue())
						.append(decodeString(30427, 3780 )).append(answer.getText()).append(decodeString(30456, 20868 ));
					break;
				}
			}

			// An unmatched rule still appears, with its label and a suffix that marks it as having
			// no outcome.
			if( !found )
			{
				result.append(rule.getLabel()).append(decodeString(30402, 11562 ));
			}
		}

		return CellFactory.text(result.toString());
	}

	/**
	 * Returns a text cell joining the stored pair's two parts with the same separator that
	 * lookupAnswers places between value and text, or the placeholder text when no pair is stored.
	 */
	private static Cell lookupPair(final Connection connection, final String assessmentName, final int groupIndex, final int itemIndex, final int kind)
	{
		if( kind != 11 ) return CellFactory.text(decodeString(30413, -13291 ));

		PairLookup lookup = new PairLookup(connection);
		Pair pair = lookup.lookup(assessmentName, groupIndex, itemIndex);

		// A null pair is the only case that gives the placeholder here.
		if( pair == null ) return CellFactory.text(decodeString(30459, 7544 ));

		// String concatenation converts both parts to text, so a null part is written as the word
		// null.
		return CellFactory.text( "" + (pair.first + decodeString(30427, 3780 ) + pair.second + "") );
	}


	/**
	 * Prepares a database value for a single-line cell.
	 */
	private static String cleanText(String s)
	{
		// StringUtils.isBlank treats null, empty and whitespace-only text alike, so all three
		// become the placeholder text.
		if( StringUtils.isBlank(s) ) return decodeString(30459, 7544 );

		// Each line break character becomes its own space, so "a\r\nb" turns into "a  b" with two
		// spaces.
		s = StringUtils.replace(s, "\n", " ");
		s = StringUtils.replace(s, "\r", " ");
		s = StringUtils.replace(s, "", " ");

		return s;
	}


	/**
	 * Returns true as soon as any result row has 2 in its first column; no rows, or no such value,
	 * gives false.
	 */
	private static boolean hasStatusTwo(final Connection connection, final String reportId) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(decodeString(30414, 4073 )))
		{
			statement.setString(1, reportId);

			try (ResultSet resultSet = statement.executeQuery())
			{
				// Rows are scanned until the first match, so where a 2 appears among the rows does
				// not matter.
				while( resultSet.next() )
				{
					if( resultSet.getInt(1) == 2 )
					{
						return true;
					}
				}
			}
		}

		return false;
	}






/**
 * Encoded text entries filled by the static initializer in the order they are read.
 */
private static final String[] stringTable = new String[40];
/**
 * Decoded results, by the same index as stringTable, filled the first time decodeString reaches
 * each index.
 */
private static final String	  decodedCache[]  = new String[40];
// Decodes the string table, first chunk with key 231, then the remaining chunks with key 213
static
	{
		// index is the next free slot in stringTable; offset starts at -1 because each read first
		// advances past the length character.
		int index = 0;
		String string = "";
		int total = string.length();
		int length = 2;
		int offset = -1;
		
		outer:
		for(;;)
			{
				int xor = 231;
				// ++offset runs before offset + length is evaluated, so the chunk is the length
				// characters just after the length character.
				String nextChunk = string.substring(++offset, offset + length);
				int mode = -1;
				
				for(;;)
					{
						char[] chars = nextChunk.toCharArray();
						int key = 0;
						
						do
							{
								int keyByte;
								
								// The per-character key cycles through seven bytes by position
								// modulo 7, and each is combined with the current chunk key.
								switch( key % 7 )
									{
										case 0:
											keyByte = 55;
											break;
										case 1:
											keyByte = 153;
											break;
										case 2:
											keyByte = 65;
											break;
										case 3:
											keyByte = 207;
											break;
										case 4:
											keyByte = 16;
											break;
										case 5:
											keyByte = 251;
											break;
										default:
											keyByte = 5;
											break;
									}
								
								// Each character is XORed with the chunk key XORed with the cycled
								// byte.
								chars[key] = (char)(chars[key] ^ (xor ^ keyByte));
								key++;
							}
						while( key < chars.length );
						
						// Interning lets equal decoded entries share one String instance.
						String decoded = new String(chars).intern();
						
						// Mode -1 marks chunks of the first source, where every chunk uses key
						// 231; mode 0 marks chunks of the second source, where every chunk uses
						// key 213.
						switch( mode )
							{
								case 0:
									stringTable[index++] = decoded;
									offset += length;
									
									if( offset < total )
										{
											length = string.charAt(offset);
											break;
										}
									
									break outer;
								
								// When the first source runs out, the source, total, first chunk
								// length and offset are reset so that reading continues with the
								// second source.
								default:
									stringTable[index++] = decoded;
									offset += length;
									
									if( offset < total )
										{
											length = string.charAt(offset);
											continue outer;
										}
									
									// After the switch, xor becomes 213 and mode 0 for every
									// remaining chunk.
									string = "";
									total = string.length();
									length = '+';
									offset = -1;
									break;
							}
						
						// Reached after each second-source chunk, and once when moving to the
						// second source.
						xor = 213;
						nextChunk = string.substring(++offset, offset + length);
						mode = 0;
					}
			}
		
		// Assigned last, because decodeString reads stringTable, which is complete only after the
		// loops above.
		presetText = decodeString(30405, 15473);
	}
	
	
	/**
	 * Returns the decoded text for a table slot, caching it so that each slot is decoded at most
	 * once. The seed selects the slot, and secondaryKey supplies the two starting keys used on the
	 * slot's characters.
	 */
	private static String decodeString(final int seed, final int secondaryKey)
    {
        // Only the low 16 bits of seed XORed with the constant are used, and the result must fall
        // within 0 to 39 to index the 40-entry arrays.
        int idx = (seed ^ 0x76da) & 0xFFFF;
        if (decodedCache[idx] != null)
            return decodedCache[idx];
        
        // toCharArray returns a new array, so decoding in place leaves the stored entry unchanged.
        char[] data = stringTable[idx].toCharArray();
        // The low 8 bits of the first stored character choose the base key through the switch
        // below; the first character itself is then decoded like every other one.
        int firstCharInt = data[0] & 0xFF;
        int baseKey;
        switch (firstCharInt)
        {
        case 0:
            baseKey = 4;
            break;
        case 1:
            baseKey = 203;
            break;
        case 2:
            baseKey = 225;
            break;
        case 3:
            baseKey = 58;
            break;
        case 4:
            baseKey = 21;
            break;
        case 5:
            baseKey = 79;
            break;
        case 6:
            baseKey = 227;
            break;
        case 7:
            baseKey = 81;
            break;
        case 8:
            baseKey = 77;
            break;
        case 9:
            baseKey = 157;
            break;
        case 10:
            baseKey = 140;
            break;
        case 11:
            baseKey = 160;
            break;
        case 12:
            baseKey = 158;
            break;
        case 13:
            baseKey = 89;
            break;
        case 14:
            baseKey = 117;
            break;
        case 15:
            baseKey = 233;
            break;
        case 16:
            baseKey = 39;
            break;
        case 17:
            baseKey = 219;
            break;
        case 18:
            baseKey = 114;
            break;
        case 19:
            baseKey = 126;
            break;
        case 20:
            baseKey = 188;
            break;
        case 21:
            baseKey = 154;
            break;
        case 22:
            baseKey = 226;
            break;
        case 23:
            baseKey = 201;
            break;
        case 24:
            baseKey = 229;
            break;
        case 25:
            baseKey = 245;
            break;
        case 26:
            baseKey = 132;
            break;
        case 27:
            baseKey = 156;
            break;
        case 28:
            baseKey = 134;
            break;
        case 29:
            baseKey = 205;
            break;
        case 30:
            baseKey = 234;
            break;
        case 31:
            baseKey = 22;
            break;
        case 32:
            baseKey = 139;
            break;
        case 33:
            baseKey = 211;
            break;
        case 34:
            baseKey = 181;
            break;
        case 35:
            baseKey = 50;
            break;
        case 36:
            baseKey = 218;
            break;
        case 37:
            baseKey = 38;
            break;
        case 38:
            baseKey = 119;
            break;
        case 39:
            baseKey = 222;
            break;
        case 40:
            baseKey = 236;
            break;
        case 41:
            baseKey = 189;
            break;
        case 42:
            baseKey = 212;
            break;
        case 43:
            baseKey = 54;
            break;
        case 44:
            baseKey = 15;
            break;
        case 45:
            baseKey = 17;
            break;
        case 46:
            baseKey = 155;
            break;
        case 47:
            baseKey = 18;
            break;
        case 48:
            baseKey = 169;
            break;
        case 49:
            baseKey = 217;
            break;
        case 50:
            baseKey = 162;
            break;
        case 51:
            baseKey = 124;
            break;
        case 52:
            baseKey = 168;
            break;
        case 53:
            baseKey = 130;
            break;
        case 54:
            baseKey = 95;
            break;
        case 55:
            baseKey = 85;
            break;
        case 56:
            baseKey = 8;
            break;
        case 57:
            baseKey = 200;
            break;
        case 58:
            baseKey = 5;
            break;
        case 59:
            baseKey = 198;
            break;
        case 60:
            baseKey = 13;
            break;
        case 61:
            baseKey = 230;
            break;
        case 62:
            baseKey = 43;
            break;
        case 63:
            baseKey = 73;
            break;
        case 64:
            baseKey = 27;
            break;
        case 65:
            baseKey = 74;
            break;
        case 66:
            baseKey = 161;
            break;
        case 67:
            baseKey = 144;
            break;
        case 68:
            baseKey = 108;
            break;
        case 69:
            baseKey = 7;
            break;
        case 70:
            baseKey = 16;
            break;
        case 71:
            baseKey = 170;
            break;
        case 72:
            baseKey = 152;
            break;
        case 73:
            baseKey = 202;
            break;
        case 74:
            baseKey = 172;
            break;
        case 75:
            baseKey = 101;
            break;
        case 76:
            baseKey = 75;
            break;
        case 77:
            baseKey = 149;
            break;
        case 78:
            baseKey = 166;
            break;
        case 79:
            baseKey = 146;
            break;
        case 80:
            baseKey = 109;
            break;
        case 81:
            baseKey = 100;
            break;
        case 82:
            baseKey = 137;
            break;
        case 83:
            baseKey = 183;
            break;
        case 84:
            baseKey = 87;
            break;
        case 85:
            baseKey = 104;
            break;
        case 86:
            baseKey = 195;
            break;
        case 87:
            baseKey = 192;
            break;
        case 88:
            baseKey = 32;
            break;
        case 89:
            baseKey = 176;
            break;
        case 90:
            baseKey = 47;
            break;
        case 91:
            baseKey = 254;
            break;
        case 92:
            baseKey = 84;
            break;
        case 93:
            baseKey = 92;
            break;
        case 94:
            baseKey = 51;
            break;
        case 95:
            baseKey = 213;
            break;
        case 96:
            baseKey = 62;
            break;
        case 97:
            baseKey = 235;
            break;
        case 98:
            baseKey = 215;
            break;
        case 99:
            baseKey = 40;
            break;
        case 100:
            baseKey = 63;
            break;
        case 101:
            baseKey = 76;
            break;
        case 102:
            baseKey = 180;
            break;
        case 103:
            baseKey = 68;
            break;
        case 104:
            baseKey = 206;
            break;
        case 105:
            baseKey = 72;
            break;
        case 106:
            baseKey = 25;
            break;
        case 107:
            baseKey = 94;
            break;
        case 108:
            baseKey = 247;
            break;
        case 109:
            baseKey = 196;
            break;
        case 110:
            baseKey = 107;
            break;
        case 111:
            baseKey = 115;
            break;
        case 112:
            baseKey = 103;
            break;
        case 113:
            baseKey = 145;
            break;
        case 114:
            baseKey = 243;
            break;
        case 115:
            baseKey = 118;
            break;
        case 116:
            baseKey = 244;
            break;
        case 117:
            baseKey = 171;
            break;
        case 118:
            baseKey = 26;
            break;
        case 119:
            baseKey = 242;
            break;
        case 120:
            baseKey = 29;
            break;
        case 121:
            baseKey = 96;
            break;
        case 122:
            baseKey = 56;
            break;
        case 123:
            baseKey = 42;
            break;
        case 124:
            baseKey = 113;
            break;
        case 125:
            baseKey = 33;
            break;
        case 126:
            baseKey = 20;
            break;
        case 127:
            baseKey = 167;
            break;
        case 128:
            baseKey = 127;
            break;
        case 129:
            baseKey = 97;
            break;
        case 130:
            baseKey = 221;
            break;
        case 131:
            baseKey = 207;
            break;
        case 132:
            baseKey = 98;
            break;
        case 133:
            baseKey = 41;
            break;
        case 134:
            baseKey = 142;
            break;
        case 135:
            baseKey = 246;
            break;
        case 136:
            baseKey = 49;
            break;
        case 137:
            baseKey = 67;
            break;
        case 138:
            baseKey = 9;
            break;
        case 139:
            baseKey = 86;
            break;
        case 140:
            baseKey = 153;
            break;
        case 141:
            baseKey = 82;
            break;
        case 142:
            baseKey = 2;
            break;
        case 143:
            baseKey = 131;
            break;
        case 144:
            baseKey = 255;
            break;
        case 145:
            baseKey = 193;
            break;
        case 146:
            baseKey = 184;
            break;
        case 147:
            baseKey = 150;
            break;
        case 148:
            baseKey = 35;
            break;
        case 149:
            baseKey = 179;
            break;
        case 150:
            baseKey = 129;
            break;
        case 151:
            baseKey = 71;
            break;
        case 152:
            baseKey = 3;
            break;
        case 153:
            baseKey = 175;
            break;
        case 154:
            baseKey = 241;
            break;
        case 155:
            baseKey = 44;
            break;
        case 156:
            baseKey = 138;
            break;
        case 157:
            baseKey = 69;
            break;
        case 158:
            baseKey = 6;
            break;
        case 159:
            baseKey = 133;
            break;
        case 160:
            baseKey = 61;
            break;
        case 161:
            baseKey = 64;
            break;
        case 162:
            baseKey = 194;
            break;
        case 163:
            baseKey = 239;
            break;
        case 164:
            baseKey = 102;
            break;
        case 165:
            baseKey = 190;
            break;
        case 166:
            baseKey = 249;
            break;
        case 167:
            baseKey = 46;
            break;
        case 168:
            baseKey = 163;
            break;
        case 169:
            baseKey = 66;
            break;
        case 170:
            baseKey = 208;
            break;
        case 171:
            baseKey = 0;
            break;
        case 172:
            baseKey = 253;
            break;
        case 173:
            baseKey = 250;
            break;
        case 174:
            baseKey = 214;
            break;
        case 175:
            baseKey = 78;
            break;
        case 176:
            baseKey = 59;
            break;
        case 177:
            baseKey = 182;
            break;
        case 178:
            baseKey = 111;
            break;
        case 179:
            baseKey = 197;
            break;
        case 180:
            baseKey = 70;
            break;
        case 181:
            baseKey = 251;
            break;
        case 182:
            baseKey = 60;
            break;
        case 183:
            baseKey = 105;
            break;
        case 184:
            baseKey = 248;
            break;
        case 185:
            baseKey = 116;
            break;
        case 186:
            baseKey = 106;
            break;
        case 187:
            baseKey = 128;
            break;
        case 188:
            baseKey = 240;
            break;
        case 189:
            baseKey = 36;
            break;
        case 190:
            baseKey = 112;
            break;
        case 191:
            baseKey = 14;
            break;
        case 192:
            baseKey = 186;
            break;
        case 193:
            baseKey = 143;
            break;
        case 194:
            baseKey = 223;
            break;
        case 195:
            baseKey = 238;
            break;
        case 196:
            baseKey = 28;
            break;
        case 197:
            baseKey = 11;
            break;
        case 198:
            baseKey = 1;
            break;
        case 199:
            baseKey = 224;
            break;
        case 200:
            baseKey = 57;
            break;
        case 201:
            baseKey = 48;
            break;
        case 202:
            baseKey = 10;
            break;
        case 203:
            baseKey = 19;
            break;
        case 204:
            baseKey = 231;
            break;
        case 205:
            baseKey = 228;
            break;
        case 206:
            baseKey = 80;
            break;
        case 207:
            baseKey = 210;
            break;
        case 208:
            baseKey = 34;
            break;
        case 209:
            baseKey = 173;
            break;
        case 210:
            baseKey = 151;
            break;
        case 211:
            baseKey = 174;
            break;
        case 212:
            baseKey = 204;
            break;
        case 213:
            baseKey = 136;
            break;
        case 214:
            baseKey = 141;
            break;
        case 215:
            baseKey = 52;
            break;
        case 216:
            baseKey = 23;
            break;
        case 217:
            baseKey = 185;
            break;
        case 218:
            baseKey = 45;
            break;
        case 219:
            baseKey = 24;
            break;
        case 220:
            baseKey = 165;
            break;
        case 221:
            baseKey = 123;
            break;
        case 222:
            baseKey = 31;
            break;
        case 223:
            baseKey = 237;
            break;
        case 224:
            baseKey = 232;
            break;
        case 225:
            baseKey = 53;
            break;
        case 226:
            baseKey = 199;
            break;
        case 227:
            baseKey = 65;
            break;
        case 228:
            baseKey = 252;
            break;
        case 229:
            baseKey = 120;
            break;
        case 230:
            baseKey = 164;
            break;
        case 231:
            baseKey = 88;
            break;
        case 232:
            baseKey = 191;
            break;
        case 233:
            baseKey = 177;
            break;
        case 234:
            baseKey = 12;
            break;
        case 235:
            baseKey = 30;
            break;
        case 236:
            baseKey = 187;
            break;
        case 237:
            baseKey = 91;
            break;
        case 238:
            baseKey = 216;
            break;
        case 239:
            baseKey = 220;
            break;
        case 240:
            baseKey = 178;
            break;
        case 241:
            baseKey = 99;
            break;
        case 242:
            baseKey = 148;
            break;
        case 243:
            baseKey = 121;
            break;
        case 244:
            baseKey = 125;
            break;
        case 245:
            baseKey = 110;
            break;
        case 246:
            baseKey = 147;
            break;
        case 247:
            baseKey = 37;
            break;
        case 248:
            baseKey = 159;
            break;
        case 249:
            baseKey = 90;
            break;
        case 250:
            baseKey = 135;
            break;
        case 251:
            baseKey = 83;
            break;
        case 252:
            baseKey = 209;
            break;
        case 253:
            baseKey = 122;
            break;
        case 254:
            baseKey = 93;
            break;
        case 255:
        default:
            baseKey = 55;
        }
        
        // The low and high bytes of secondaryKey, each minus the base key, are wrapped into 0 to
        // 255. Example: a low byte of 5 with a base key of 10 gives -5, which wraps to 251.
        int b1 = (secondaryKey & 0xff) - baseKey;
        if (b1 < 0)
            b1 += 256;
        int b2 = ((secondaryKey & 0xffff) >>> 8) - baseKey;
        if (b2 < 0)
            b2 += 256;
        
        // Even positions use key b1 and odd positions use key b2, so the two keys advance
        // independently.
        for (int pos = 0; pos < data.length; ++pos)
        {
            if ((pos % 2) == 0)
            {
                data[pos] = (char)(data[pos] ^ b1);
                // After each character, the key is rotated left by 5 within 8 bits and XORed with
                // the decoded character. Example: 0x81 rotates to 0x30 before that XOR.
                b1 = ((((b1 << 5) | (b1 >>> 3)) ^ data[pos]) & 0xFF);
            }
            else
            {
                data[pos] = (char)(data[pos] ^ b2);
                b2 = ((((b2 << 5) | (b2 >>> 3)) ^ data[pos]) & 0xFF);
            }
        }
        // The interned result is cached so that later calls with the same slot return the same
        // instance.
        decodedCache[idx] = new String(data).intern();
        return decodedCache[idx];
    }

}
