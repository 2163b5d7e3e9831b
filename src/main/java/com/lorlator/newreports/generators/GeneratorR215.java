/*
 * Builds a three-column report for one course: a five-line summary from two prepared statements,
 * then user rows fetched through QueryRunner and split into titled sections wherever the row group
 * key changes. Every resource key, SQL fragment and fallback text comes from decrypt, which reads
 * a 31-entry static table unpacked once at class load and caches each result. generate fixes the
 * order: header, summary, blank row, row load, user-name fill, row writing, then finish. The flags
 * from ReportGeneratorConstants decide whether only the first row is filled and written, and
 * whether later summary checks may overwrite earlier values.
 */
package com.lorlator.newreports.generators;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.model.ObjectType;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.pricing.Currency;
import com.lorlator.appl.search.LookupMode;
import com.lorlator.appl.user.lookup.UserNameLoader;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.Messages;
import com.lorlator.util.cell.Cell;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Not thread-confined by design, since firstGroup is per-instance state that writeRows reads and
 * updates, so one instance carries section state from one writeRows call to the next.
 */
public final class GeneratorR215 implements ReportGenerator
{
	/**
	 * Assigned from the string table as the last step of static initialisation, after both arrays
	 * exist.
	 */
	private static final String decodedConstant;

	/**
	 * Receives every header, summary, section, row and table-end call in the order generate and
	 * writeRows issue them.
	 */
	private final OutputFormatter outputFormatter;

	/**
	 * Starts true and is cleared after the first written row, so endTable is called before a
	 * section title only once a previous table has been opened on this instance.
	 */
	private boolean firstGroup = true;

	/**
	 * Holds the 31 raw table entries built by the static initialiser, and decrypt looks them up by
	 * the index it derives from its id argument.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Parallel to encryptedStrings and filled lazily: a null slot means that entry has not been
	 * unpacked yet, and a filled slot is returned directly on later calls.
	 */
	private static final String[] decryptedCache;

	public GeneratorR215(OutputFormatter outputFormatter)
	{
		this.outputFormatter = outputFormatter;
	}

	/**
	 * Drives one report run from the context's request parameters, connection and locale settings.
	 * The course parameter keys the summary, and the group and status parameters shape the row
	 * query. The Cell array is sized to the header and reused for every row. SQLException from the
	 * summary or row writing propagates without finish being called.
	 */
	@Override
	public final void generate(ReportContext context) throws SQLException
	{
		HttpServletRequest request = context.getRequest();
		ContextManager contextManager = context.getContextManager();
		Connection con = context.getConnection();
		ResourceBundle resBundle = context.getResourceBundle();
		NameFormat userNameFormat = context.getNameFormat();

		// A missing parameter passes through as whatever Utility.getParameter returns, and later
		// code treats a blank group or status as no condition.
		String searchName = Utility.getParameter( ReportOptionsKey.COURSE_ID.toString(), request );
		String group = Utility.getParameter( ReportOptionsKey.GROUP.toString(), request );
		String status = Utility.getParameter( UserAttr.STATUS.toString(), request );

		// The header has three entries, and that length fixes the cell count for every row written
		// below.
		String header[] = new String[]{ resBundle.getString( decrypt( -32319, -8305 ) ),
					   resBundle.getString( decrypt( -32303, -30271 ) ),
					   resBundle.getString( decrypt( -32308, -31983 ) ) };

		outputFormatter.writeHeader( resBundle.getString( decrypt( -32307, -3104 ) ),
				   resBundle.getString( decrypt( -32314, 12593 ) ),
				   header );

		// The summary must be written before the rows, since the formatter receives output
		// strictly in call order.
		outputFormatter.writeSummary( loadSummary( con, searchName, context.getLocale(), context.getCalendarFactory() ) );
		outputFormatter.writeBlankRow();

		// Arguments map by position, not by name: the user id lands in the parameter called
		// course, the group parameter in ents, and the course parameter in userName.
		List<RowDto> rows = loadRows( contextManager, con, context.getUserId(), userNameFormat, group, status, searchName );

		// Names are looked up in one batch for all loaded rows and stored on each RowDto before
		// any row is written.
		fillUserNames( contextManager, rows, con );

		Cell[] cells = new Cell[ header.length ];

		// The session preference is asked for a time zone with TimeZone.getDefault() passed in,
		// and the result is used for every completed-date cell.
		writeRows( rows, cells, contextManager, userNameFormat, context.getSession().getPreferences().getTimeZone( TimeZone.getDefault() ), con );

		outputFormatter.finish();
	}

	/**
	 * Collects the user id of each row, loads the names for all of them in one call, and writes
	 * each name back onto its RowDto. An id missing from the returned map leaves that row's
	 * userName null, since Map.get returns null for absent keys.
	 */
	private void fillUserNames( final ContextManager contextManager, final List<RowDto> rows, final Connection con )
	{
		UserNameLoader userNameLoader = new UserNameLoader( contextManager );

		// Read once before the loop so every row in this call sees the same flag value.
		boolean enabled = ReportGeneratorConstants.isEnabled();

		// Lists.transform builds a lazy view, so getUserId runs on each row only as the loader
		// iterates the list, and the row list is not copied.
		Map<Integer, String> userNamesByUsrId
			= userNameLoader.loadNames( Lists.transform( rows, new Function<RowDto, Integer>()
			{
				@Override
				public Integer apply( RowDto input )
				{
					return input.getUserId();
				}
			} ), LookupMode.RESULT_NOT_FOUND, con );

		for ( RowDto rowDto : rows )
		{
			rowDto.userName = userNamesByUsrId.get( rowDto.getUserId() );

			// Without the flag only the first row is handled
			if ( !enabled )
			{
				break;
			}
		}
	}

	/**
	 * Runs the row query and maps each result row to a RowDto. The SQL text comes from the string
	 * table, and the extra string from buildTitle is passed with it. The last argument is the
	 * single string bind value. With no matching rows the returned list is empty, and writeRows
	 * then opens no section but still ends a table.
	 */
	List<RowDto> loadRows( ContextManager contextManager,
			       Connection con,
			       String course,
			       NameFormat userNameFormat,
			       String ents,
			       String status,
			       String userName )
	{
		String sqlQuery = decrypt( -32315, 1217 );

		// The value received as course goes to buildTitle as its courseId, where it is the key for
		// the context lookup.
		String title = buildTitle( userNameFormat, ents, status, contextManager, con, course );

		return QueryRunner.queryForList( sqlQuery, con, title, createRowHandler(), ValueList.ofString( userName ) );
	}

	/**
	 * Returns a 5-by-2 array where column 0 holds localised labels and column 1 holds values or a
	 * shared fallback text from the table. Row 0 is the name, row 1 the length, row 2 the date
	 * range, row 3 the price and row 4 the value from the second query. If the first query finds
	 * no row, column 1 of rows 0 to 3 stays null.
	 */
	private final String[] [] loadSummary(Connection con, String course, Locale locale, CalendarFactory calendarFactory) throws SQLException
	{
		// All five labels are filled unconditionally before any query runs, so a SQLException
		// leaves no partial array returned to the caller.
		String[][] out = new String[ 5 ][ 2 ];
		out[ 0 ][ 0 ] = Messages.getString( decrypt( -32294, 27684 ), locale );

		boolean legacyMode = ReportGeneratorConstants.isLegacyMode();

		out[ 1 ][ 0 ] = Messages.getString( decrypt( -32316, 17417 ), locale );

		out[ 2 ][ 0 ] = Messages.getString( decrypt( -32309, -18395 ), locale );

		out[ 3 ][ 0 ] = Messages.getString( decrypt( -32312, 18957 ), locale );

		out[ 4 ][ 0 ] = Messages.getString( decrypt( -32293, 14425 ), locale );

		// The result is discarded, so this call only fills the cache slot that the next line
		// reads.
		decrypt( -32296, -32525 );
		PreparedStatement cs;
		cs = con.prepareStatement( decrypt( -32296, -32525 ) );
		try
		{
			// Indexes 1 and 4 both bind the course value, and 2, 3 and 5 bind ChargeMode ordinals.
			// The statement text must therefore use its placeholders in that exact order, and
			// reordering the ChargeMode enum would change the bound numbers.
			cs.setString( 1, course );
			cs.setInt( 2, ChargeMode.CHARGED_PER_REGISTRATION.ordinal() );
			cs.setInt( 3, ChargeMode.ONLINE_PAYMENT.ordinal() );
			cs.setString( 4, course );
			cs.setInt( 5, ChargeMode.USE_MODULE_SETTING.ordinal() );
			// Column layout: 1 name, 2 length, 3 start and 4 end timestamps, 5 currency code, 6
			// amount, 7 feature code. Only the first row is read.
			ResultSet rs = cs.executeQuery();

			try
			{
				if ( rs.next() )
				{
					/* crs_name */
					out[ 0 ][ 1 ] = rs.getString( 1 );

					String course_length = rs.getString( 2 );
					// A null, empty or whitespace-only length, for example "  ", is replaced by
					// the shared fallback text instead of being shown blank.
					out[ 1 ][ 1 ] = ( course_length == null || course_length.trim().length() == 0 ) ? decrypt( -32302, 32327 ) : course_length;

					Feature prod = Feature.fromCode( rs.getString( 7 ) );

					// In legacy mode a value once set may still be replaced by the later checks
					boolean dateDone = false;

					// rs.getString(7) is read again and dereferenced here, so the code relies on
					// column 7 being non-null when Feature.fromCode has accepted it.
					if ( prod.isBlank() || rs.getString( 7 ).equals( Feature.DEFAULT.getCode() ) )
					{
						out[ 2 ][ 1 ] = decrypt( -32302, 32327 );
						dateDone = !legacyMode;
					}

					// The date checks run in sequence, and each one that fires sets dateDone
					// outside legacy mode, which stops the later checks from overwriting
					// out[2][1].
					if ( !dateDone )
					{
						Timestamp startDate = rs.getTimestamp( 3 );
						Timestamp endDate = rs.getTimestamp( 4 );

						if ( EKPDate.isNull( startDate ) || EKPDate.isNull( endDate ) )
						{
							out[ 2 ][ 1 ] = decrypt( -32302, 32327 );
							dateDone = !legacyMode;
						}
						if ( !dateDone && EKPDate.isNull( startDate ) )
						{
							out[ 2 ][ 1 ] = EKPDate.showDate( startDate, false, locale, calendarFactory );
							dateDone = !legacyMode;
						}
						if ( !dateDone && EKPDate.isNull( endDate ) )
						{
							out[ 2 ][ 1 ] = EKPDate.showDate( endDate, false, locale, calendarFactory );
							dateDone = !legacyMode;
						}
						// Reached when both timestamps passed the earlier checks. The cell then
						// shows the start date, a separator text from the table, and the end date,
						// each formatted with the locale and calendar factory and no time part.
						if ( !dateDone )
						{
							out[ 2 ][ 1 ] = EKPDate.showDate( startDate, false, locale, calendarFactory ) + decrypt( -32305, 18982 ) + EKPDate.showDate( endDate, false, locale, calendarFactory );
						}
					}

					boolean priceDone = false;

					// JDBC getFloat returns 0 for SQL NULL, so a null amount and a zero amount
					// both take the fallback path below.
					if ( rs.getFloat( 6 ) != 0 )
					{
						// English grouping with at least two fraction digits, so an amount of
						// 1234.5 is shown as 1,234.50 after the currency display name and a space.
						NumberFormat currencyFormatter = NumberFormat.getInstance( Locale.ENGLISH );
						currencyFormatter.setMinimumFractionDigits( 2 );
						Currency priceDescriptor =
							new Currency( rs.getString( 5 ) );
						out[ 3 ][ 1 ] = Currency.getDisplayName( priceDescriptor, locale ) + " " + currencyFormatter.format( rs.getFloat( 6 ) );
						priceDone = !legacyMode;
					}

					// priceDone stays false in legacy mode, so there the fallback text is written
					// after any formatted price.
					if ( !priceDone )
					{
						out[ 3 ][ 1 ] = decrypt( -32302, 32327 );
					}
				}
			}
			finally
			{
				rs.close();
			}

			// The first statement is closed before the variable is reused, and the outer finally
			// then closes the second one. If prepareStatement throws, that finally closes the
			// first statement again, which JDBC treats as a no-op.
			cs.close();
			// The course-status clause from CourseStatus is appended to the table text, and only
			// one placeholder, the course, is bound.
			cs = con.prepareStatement( decrypt( -32291, -7313 ) + CourseStatus.getSqlClause() );

			cs.setString( 1, course );
			rs = cs.executeQuery();

			try
			{
				// Only column 1 of the first row is used, and outside legacy mode a found row
				// keeps its value. In legacy mode accountDone stays false, so the fallback
				// replaces the value.
				boolean accountDone = false;

				if ( rs.next() )
				{
					out [ 4 ][ 1 ] = rs.getString( 1 );
					accountDone = !legacyMode;
				}

				if ( !accountDone )
				{
					out[ 4 ][ 1 ] = decrypt( -32302, 32327 );
				}
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			cs.close();
		}

		return out;
	}

	/**
	 * Writes each row under a section title that changes whenever the row's group key differs from
	 * the previous row's. Rows must therefore arrive sorted by group, or one group is split into
	 * several sections. The cells array is overwritten in place for each row and handed to
	 * writeRow. endTable is called at the end even when rows is empty.
	 */
	private final void writeRows( List<RowDto> rows,
				      Cell[] cells,
				      ContextManager contextManager,
				      NameFormat userNameFormat,
				      TimeZone timeZone, Connection con )
		throws SQLException
	{
		// The same flag as in fillUserNames, so with it off both methods handle only the first
		// row, and that row is the one that got a name lookup.
		boolean debugEnabled = ReportGeneratorConstants.isEnabled();

		// Group key of the rows written last
		String group = null;

		for ( RowDto rowDto : rows )
		{
			String gender = rowDto.user.getGender();

			String firstName = rowDto.user.getFirstName();
			String lastName = rowDto.user.getLastName();
			String thisGroup = rowDto.group;

			if ( ! thisGroup.equals( group ) )
			{
				// On a fresh instance the first section gets no preceding endTable. From then on
				// each section change first closes the table that is open.
				if ( ! firstGroup )
				{
					outputFormatter.endTable();
				}

				outputFormatter.writeSectionTitle( rowDto.groupTitle );

				group = thisGroup;
			}

			// A gender counts as present only when it is non-null and differs from a marker text
			// in the table. With the flag on, the name is then prefixed by the gender and a space.
			boolean hasGender = gender != null && !gender.equals( decrypt( -32295, 18696 ) );
			if ( hasGender ) {
				cells[0] = CellFactory.text( gender + " " + userNameFormat.formatName(lastName, firstName) );
			}
			// With the flag off, this branch always runs and replaces the gendered text with the
			// plain formatted name.
			if ( !hasGender || !debugEnabled ) {
				cells[0] = CellFactory.text( userNameFormat.formatName(lastName, firstName) );
			}

			// The completed date is rendered in the time zone that generate resolved from the
			// session.
			cells[1] = CellFactory.dateTime( rowDto.completedDate, timeZone );

			// The third column is always written as empty text.
			cells[2] = CellFactory.text( "" );

			outputFormatter.writeRow(cells);

			// Cleared after a row is written, not when a section opens, so an empty row list
			// leaves the field unchanged.
			firstGroup = false;

			// Without the flag only the first row is written
			if ( !debugEnabled )
			{
				break;
			}
		}

		// Closes the last open table. It is called even when no section was opened.
		outputFormatter.endTable();
	}

	/**
	 * Each call returns a new anonymous mapper that builds a RowDto from the ResultSet's current
	 * row, and QueryRunner calls it once per row.
	 */
	private RowMapper<RowDto> createRowHandler()
	{
		return new RowMapper<RowDto>() {
			@Override
			public RowDto mapRow(ResultSet resultSet) throws SQLException
			{
				return new RowDto( resultSet );
			}
		};
	}

	/**
	 * Assembles a SQL text from fixed table fragments plus optional conditions. The status
	 * condition is used when status is non-blank, and the entry condition when ents is non-blank
	 * and differs from a table marker. The filter fragment comes from the context lookup, and the
	 * closing ordering depends on whether family names are shown first. Blank inputs contribute a
	 * single space, so the fragments still join.
	 */
	private static final String buildTitle( NameFormat userNameFormat,
											String ents,
											String status,
											ContextManager contextManager,
											Connection con,
											String courseId )
	{
		// Quotes are doubled because the value becomes part of the SQL text
		String quotedStatus = status == null ? null : status.replace( "'", "''" );
		// The doubled-quote value is spliced between two table fragments, so status text such as
		// O'Neil becomes O''Neil inside a quoted SQL literal.
		String statusCondition =
			!Validate.isBlank( status )
			? decrypt( -32306, -5789 )
				+ quotedStatus + decrypt( -32292, 20200 )
			: " ";
		String entryCondition =
			!Validate.isBlank( ents ) && !ents.equals( decrypt( -32299, 20176 ) )
			? decrypt( -32289, -29783 )
			+ quotedStatus + decrypt( -32292, 20200 )
			: " ";
		// The lookup is keyed by courseId, and its filter SQL for ObjectType.VISIBLE_USER is
		// wrapped in two table fragments only when it is non-blank.
		String courseName =
			contextManager.lookup( courseId, con )
				.getFilterSql( ObjectType.VISIBLE_USER );
		return decrypt( -32310, -32139 )
			+ decrypt( -32301, 30651 )
			+ decrypt( -32304, 22675 )
			+ decrypt( -32320, 25800 )
			+ decrypt( -32297, -25532 )

			+ "" + decrypt( -32292, 20200 )
			+ statusCondition
			+ entryCondition
			+ decrypt( -32317, -25348 ) + CourseStatus.getSqlClause() + (Validate.isBlank(courseName) ? "" : decrypt( -32300, 175 ) + courseName + decrypt( -32313, 23727 ))
			+ (userNameFormat.isShowFamilyNameFirst() ? decrypt( -32298, -18502 ) : decrypt( -32318, -5311 ));
	}


	static {
		/* Unpacks the encoded string table read by decrypt */
		String[] strings = new String[ 31 ];
		// count is the next free slot in strings. Across both packed sources, exactly 31 chunks
		// are expected to fill the table.
		int count = 0;
		boolean secondPart = false;
		String packed = "";
		int length = packed.length();
		int chunkLength = 18;
		// position starts at -1 because each loop pass increments it first. The first chunk
		// therefore begins at 0, and later passes step over the length character.
		int position = -1;
		int key = 163;
		while ( true )
		{
			position++;
			char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by index modulo 7, so characters 0, 7 and
				// 14 of a chunk share a mask.
				switch ( index % 7 )
				{
					case 0:
						mask = 234;
						break;
					case 1:
						mask = 224;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 155;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 64;
						break;
				}
				// Each character is XORed with key ^ mask. For example, with key 163 and mask 234
				// the character is XORed with 73.
				chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
				index++;
			}
			while ( index < chars.length );

			// Interning lets decrypt and callers share one instance per distinct table entry.
			strings[ count++ ] = new String( chars ).intern();
			position += chunkLength;
			// The character right after each chunk holds the next chunk's length. The next pass's
			// position++ then skips that length character.
			if ( position < length )
			{
				chunkLength = packed.charAt( position );
			}
			else if ( !secondPart )
			{
				// The second source starts with its own state: chunk length 2, position -1 and key
				// 158. After it is used up, the loop ends.
				secondPart = true;
				packed = "";
				length = packed.length();
				chunkLength = 2;
				position = -1;
				key = 158;
			}
			else
			{
				break;
			}
		}

		encryptedStrings = strings;
		decryptedCache = new String[ 31 ];
		// This must come after both arrays are assigned, because decrypt reads encryptedStrings
		// and writes decryptedCache.
		decodedConstant = decrypt( -32311, -281 );
	}



    /**
     * Returns the given exception as is, without wrapping or altering it.
     */
    private static SQLException wrapException(SQLException e) {
        return e;
    }

    /**
     * Returns a table entry by id, unpacking it on first use. The id selects the slot, and key
     * supplies two starting bytes for the character stream. Later calls with the same id return
     * the cached string whatever key they pass, so each id must always be paired with the same
     * key.
     */
    private static String decrypt(int id, final int key) {
        // The mask maps the id range onto table slots: -32319 is 0xFFFF81C1, giving index 0, and
        // -32289 gives 0x1E, which is 30, the last of the 31 slots.
        int index = (id ^ 0xFFFF81C1) & 0xFFFF;
        if (decryptedCache[index] == null) {
            char[] cs = encryptedStrings[index].toCharArray();
            int seed;
            // The first character's low byte picks a seed from this 256-case table, and any value
            // not listed falls to the default.
            switch (cs[0] & 0xff) {
                case 0:
                    seed = 54;
                    break;
                case 1:
                    seed = 142;
                    break;
                case 2:
                    seed = 39;
                    break;
                case 3:
                    seed = 58;
                    break;
                case 4:
                    seed = 128;
                    break;
                case 5:
                    seed = 167;
                    break;
                case 6:
                    seed = 57;
                    break;
                case 7:
                    seed = 17;
                    break;
                case 8:
                    seed = 187;
                    break;
                case 9:
                    seed = 36;
                    break;
                case 10:
                    seed = 180;
                    break;
                case 11:
                    seed = 139;
                    break;
                case 12:
                    seed = 25;
                    break;
                case 13:
                    seed = 238;
                    break;
                case 14:
                    seed = 132;
                    break;
                case 15:
                    seed = 85;
                    break;
                case 16:
                    seed = 159;
                    break;
                case 17:
                    seed = 140;
                    break;
                case 18:
                    seed = 214;
                    break;
                case 19:
                    seed = 37;
                    break;
                case 20:
                    seed = 80;
                    break;
                case 21:
                    seed = 220;
                    break;
                case 22:
                    seed = 71;
                    break;
                case 23:
                    seed = 59;
                    break;
                case 24:
                    seed = 47;
                    break;
                case 25:
                    seed = 78;
                    break;
                case 26:
                    seed = 104;
                    break;
                case 27:
                    seed = 70;
                    break;
                case 28:
                    seed = 88;
                    break;
                case 29:
                    seed = 157;
                    break;
                case 30:
                    seed = 20;
                    break;
                case 31:
                    seed = 102;
                    break;
                case 32:
                    seed = 143;
                    break;
                case 33:
                    seed = 234;
                    break;
                case 34:
                    seed = 11;
                    break;
                case 35:
                    seed = 163;
                    break;
                case 36:
                    seed = 49;
                    break;
                case 37:
                    seed = 77;
                    break;
                case 38:
                    seed = 199;
                    break;
                case 39:
                    seed = 64;
                    break;
                case 40:
                    seed = 67;
                    break;
                case 41:
                    seed = 51;
                    break;
                case 42:
                    seed = 14;
                    break;
                case 43:
                    seed = 222;
                    break;
                case 44:
                    seed = 18;
                    break;
                case 45:
                    seed = 162;
                    break;
                case 46:
                    seed = 192;
                    break;
                case 47:
                    seed = 15;
                    break;
                case 48:
                    seed = 83;
                    break;
                case 49:
                    seed = 237;
                    break;
                case 50:
                    seed = 202;
                    break;
                case 51:
                    seed = 230;
                    break;
                case 52:
                    seed = 79;
                    break;
                case 53:
                    seed = 107;
                    break;
                case 54:
                    seed = 211;
                    break;
                case 55:
                    seed = 155;
                    break;
                case 56:
                    seed = 184;
                    break;
                case 57:
                    seed = 94;
                    break;
                case 58:
                    seed = 124;
                    break;
                case 59:
                    seed = 223;
                    break;
                case 60:
                    seed = 9;
                    break;
                case 61:
                    seed = 224;
                    break;
                case 62:
                    seed = 183;
                    break;
                case 63:
                    seed = 131;
                    break;
                case 64:
                    seed = 194;
                    break;
                case 65:
                    seed = 93;
                    break;
                case 66:
                    seed = 235;
                    break;
                case 67:
                    seed = 50;
                    break;
                case 68:
                    seed = 168;
                    break;
                case 69:
                    seed = 196;
                    break;
                case 70:
                    seed = 116;
                    break;
                case 71:
                    seed = 1;
                    break;
                case 72:
                    seed = 217;
                    break;
                case 73:
                    seed = 119;
                    break;
                case 74:
                    seed = 247;
                    break;
                case 75:
                    seed = 198;
                    break;
                case 76:
                    seed = 7;
                    break;
                case 77:
                    seed = 125;
                    break;
                case 78:
                    seed = 166;
                    break;
                case 79:
                    seed = 81;
                    break;
                case 80:
                    seed = 0;
                    break;
                case 81:
                    seed = 55;
                    break;
                case 82:
                    seed = 115;
                    break;
                case 83:
                    seed = 228;
                    break;
                case 84:
                    seed = 189;
                    break;
                case 85:
                    seed = 215;
                    break;
                case 86:
                    seed = 136;
                    break;
                case 87:
                    seed = 255;
                    break;
                case 88:
                    seed = 62;
                    break;
                case 89:
                    seed = 120;
                    break;
                case 90:
                    seed = 24;
                    break;
                case 91:
                    seed = 182;
                    break;
                case 92:
                    seed = 248;
                    break;
                case 93:
                    seed = 61;
                    break;
                case 94:
                    seed = 244;
                    break;
                case 95:
                    seed = 117;
                    break;
                case 96:
                    seed = 242;
                    break;
                case 97:
                    seed = 72;
                    break;
                case 98:
                    seed = 38;
                    break;
                case 99:
                    seed = 106;
                    break;
                case 100:
                    seed = 254;
                    break;
                case 101:
                    seed = 147;
                    break;
                case 102:
                    seed = 28;
                    break;
                case 103:
                    seed = 111;
                    break;
                case 104:
                    seed = 216;
                    break;
                case 105:
                    seed = 206;
                    break;
                case 106:
                    seed = 101;
                    break;
                case 107:
                    seed = 213;
                    break;
                case 108:
                    seed = 232;
                    break;
                case 109:
                    seed = 229;
                    break;
                case 110:
                    seed = 152;
                    break;
                case 111:
                    seed = 186;
                    break;
                case 112:
                    seed = 127;
                    break;
                case 113:
                    seed = 134;
                    break;
                case 114:
                    seed = 105;
                    break;
                case 115:
                    seed = 185;
                    break;
                case 116:
                    seed = 141;
                    break;
                case 117:
                    seed = 204;
                    break;
                case 118:
                    seed = 173;
                    break;
                case 119:
                    seed = 138;
                    break;
                case 120:
                    seed = 207;
                    break;
                case 121:
                    seed = 233;
                    break;
                case 122:
                    seed = 44;
                    break;
                case 123:
                    seed = 236;
                    break;
                case 124:
                    seed = 231;
                    break;
                case 125:
                    seed = 69;
                    break;
                case 126:
                    seed = 179;
                    break;
                case 127:
                    seed = 108;
                    break;
                case 128:
                    seed = 99;
                    break;
                case 129:
                    seed = 27;
                    break;
                case 130:
                    seed = 240;
                    break;
                case 131:
                    seed = 210;
                    break;
                case 132:
                    seed = 31;
                    break;
                case 133:
                    seed = 10;
                    break;
                case 134:
                    seed = 219;
                    break;
                case 135:
                    seed = 29;
                    break;
                case 136:
                    seed = 21;
                    break;
                case 137:
                    seed = 13;
                    break;
                case 138:
                    seed = 34;
                    break;
                case 139:
                    seed = 43;
                    break;
                case 140:
                    seed = 112;
                    break;
                case 141:
                    seed = 75;
                    break;
                case 142:
                    seed = 227;
                    break;
                case 143:
                    seed = 250;
                    break;
                case 144:
                    seed = 12;
                    break;
                case 145:
                    seed = 137;
                    break;
                case 146:
                    seed = 84;
                    break;
                case 147:
                    seed = 205;
                    break;
                case 148:
                    seed = 158;
                    break;
                case 149:
                    seed = 253;
                    break;
                case 150:
                    seed = 172;
                    break;
                case 151:
                    seed = 73;
                    break;
                case 152:
                    seed = 246;
                    break;
                case 153:
                    seed = 161;
                    break;
                case 154:
                    seed = 66;
                    break;
                case 155:
                    seed = 109;
                    break;
                case 156:
                    seed = 212;
                    break;
                case 157:
                    seed = 22;
                    break;
                case 158:
                    seed = 52;
                    break;
                case 159:
                    seed = 3;
                    break;
                case 160:
                    seed = 60;
                    break;
                case 161:
                    seed = 153;
                    break;
                case 162:
                    seed = 46;
                    break;
                case 163:
                    seed = 181;
                    break;
                case 164:
                    seed = 249;
                    break;
                case 165:
                    seed = 135;
                    break;
                case 166:
                    seed = 98;
                    break;
                case 167:
                    seed = 68;
                    break;
                case 168:
                    seed = 154;
                    break;
                case 169:
                    seed = 144;
                    break;
                case 170:
                    seed = 121;
                    break;
                case 171:
                    seed = 40;
                    break;
                case 172:
                    seed = 113;
                    break;
                case 173:
                    seed = 35;
                    break;
                case 174:
                    seed = 45;
                    break;
                case 175:
                    seed = 164;
                    break;
                case 176:
                    seed = 16;
                    break;
                case 177:
                    seed = 170;
                    break;
                case 178:
                    seed = 176;
                    break;
                case 179:
                    seed = 8;
                    break;
                case 180:
                    seed = 19;
                    break;
                case 181:
                    seed = 190;
                    break;
                case 182:
                    seed = 86;
                    break;
                case 183:
                    seed = 23;
                    break;
                case 184:
                    seed = 203;
                    break;
                case 185:
                    seed = 145;
                    break;
                case 186:
                    seed = 245;
                    break;
                case 187:
                    seed = 175;
                    break;
                case 188:
                    seed = 241;
                    break;
                case 189:
                    seed = 42;
                    break;
                case 190:
                    seed = 122;
                    break;
                case 191:
                    seed = 129;
                    break;
                case 192:
                    seed = 188;
                    break;
                case 193:
                    seed = 156;
                    break;
                case 194:
                    seed = 114;
                    break;
                case 195:
                    seed = 218;
                    break;
                case 196:
                    seed = 191;
                    break;
                case 197:
                    seed = 169;
                    break;
                case 198:
                    seed = 87;
                    break;
                case 199:
                    seed = 193;
                    break;
                case 200:
                    seed = 195;
                    break;
                case 201:
                    seed = 26;
                    break;
                case 202:
                    seed = 252;
                    break;
                case 203:
                    seed = 6;
                    break;
                case 204:
                    seed = 177;
                    break;
                case 205:
                    seed = 96;
                    break;
                case 206:
                    seed = 100;
                    break;
                case 207:
                    seed = 200;
                    break;
                case 208:
                    seed = 160;
                    break;
                case 209:
                    seed = 239;
                    break;
                case 210:
                    seed = 146;
                    break;
                case 211:
                    seed = 32;
                    break;
                case 212:
                    seed = 97;
                    break;
                case 213:
                    seed = 118;
                    break;
                case 214:
                    seed = 91;
                    break;
                case 215:
                    seed = 209;
                    break;
                case 216:
                    seed = 74;
                    break;
                case 217:
                    seed = 148;
                    break;
                case 218:
                    seed = 174;
                    break;
                case 219:
                    seed = 89;
                    break;
                case 220:
                    seed = 63;
                    break;
                case 221:
                    seed = 56;
                    break;
                case 222:
                    seed = 95;
                    break;
                case 223:
                    seed = 41;
                    break;
                case 224:
                    seed = 197;
                    break;
                case 225:
                    seed = 171;
                    break;
                case 226:
                    seed = 90;
                    break;
                case 227:
                    seed = 33;
                    break;
                case 228:
                    seed = 65;
                    break;
                case 229:
                    seed = 130;
                    break;
                case 230:
                    seed = 103;
                    break;
                case 231:
                    seed = 151;
                    break;
                case 232:
                    seed = 5;
                    break;
                case 233:
                    seed = 150;
                    break;
                case 234:
                    seed = 201;
                    break;
                case 235:
                    seed = 30;
                    break;
                case 236:
                    seed = 149;
                    break;
                case 237:
                    seed = 178;
                    break;
                case 238:
                    seed = 76;
                    break;
                case 239:
                    seed = 4;
                    break;
                case 240:
                    seed = 165;
                    break;
                case 241:
                    seed = 243;
                    break;
                case 242:
                    seed = 110;
                    break;
                case 243:
                    seed = 53;
                    break;
                case 244:
                    seed = 82;
                    break;
                case 245:
                    seed = 221;
                    break;
                case 246:
                    seed = 251;
                    break;
                case 247:
                    seed = 123;
                    break;
                case 248:
                    seed = 225;
                    break;
                case 249:
                    seed = 208;
                    break;
                case 250:
                    seed = 126;
                    break;
                case 251:
                    seed = 2;
                    break;
                case 252:
                    seed = 48;
                    break;
                case 253:
                    seed = 133;
                    break;
                case 254:
                    seed = 92;
                    break;
                default:
                    seed = 226;
                    break;
            }

            // Both bytes are reduced by the seed modulo 256. For example, key 0x1234 with seed
            // 0x20 gives a low byte of 0x14, and a high byte of 0x12 - 0x20 = -14, corrected to
            // 242.
            int lowByte = (key & 0xFF) - seed;
            if ( lowByte < 0 ) { lowByte += 256; }

            int highByte = ( (key & 0xFFFF) >>> 8 ) - seed;
            if ( highByte < 0 ) { highByte += 256; }

            // Characters alternate between two independent byte streams, so even and odd positions
            // never affect each other's state.
            for ( int i = 0; i < cs.length; i++ )
            {
                if ( ( i % 2 ) == 0 ) { // Even positions use the low byte
                    cs[i] = (char) ( cs[i] ^ lowByte );
                    // The state rotates right by 3 within 8 bits and is then mixed with the
                    // character just produced, so 0x14 rotates to 0x82 before the XOR. Each output
                    // therefore depends on all earlier outputs at the same parity.
                    lowByte = ( ( lowByte >>> 3 | lowByte << 5 ) ^ cs[i] ) & 0xFF;
                } else { // Odd positions use the high byte
                    cs[i] = (char) ( cs[i] ^ highByte );
                    highByte = ( ( highByte >>> 3 | highByte << 5 ) ^ cs[i] ) & 0xFF;
                }
            }

            // Stored before returning, so the unpacking work runs once per slot and later calls
            // skip straight to the lookup.
            decryptedCache[index] = new String( cs ).intern();
        }
        return decryptedCache[index];
    }
}
