/*
 * Copies course rows of eleven record types for one week and writes matching results back through
 * ResultWriter, once that week has no stored rows. execute empties the week tables, works out an
 * ISO-style week number and the year of a nearby Monday, counts stored rows for that pair, and
 * calls processWeek only when the count is zero. runForWeek deletes a given week's rows and
 * rebuilds them without that count check. processWeek shares one pooled connection across the
 * eleven copyType methods, each pairing a select builder, a row mapper and an insert builder. All
 * SQL text and statement labels come from decode, which reads a static table filled when the class
 * loads.
 */
package com.lorlator.custom.tcc.weekly;

import com.lorlator.appl.user.SUPPORT;
import com.lorlator.core.ContextManager;
import com.lorlator.core.scheduling.AbstractTask;
import com.lorlator.custom.tcc.dao.ResultWriter;
import com.lorlator.custom.tcc.dao.WeekDataCleaner;
import com.lorlator.custom.tcc.model.CourseRecord;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 *
 * Scheduled task that copies the rows of the current week when they do not
 * exist yet.
 *
 */
public class WeeklyRolloverTask
    extends AbstractTask
    {
    
    /**
     * Class-wide array reached only through setViews and getViews; the static initializer sets it
     * to null, and nothing in this class reads it.
     */
    private static PageContext[] views;
    /**
     * Encoded strings in the order the static initializer unpacked them; decode turns a slot of
     * this array into text on first use and never changes the array.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache of decoded text, parallel to encodedStrings; a null entry means that slot has not
     * been decoded yet.
     */
    private static final String[] decodedStrings;

    

    
  /**
   *
   * Cleans the week tables, then checks whether rows exist for the current
   * week and, if there are none, copies them.
   *
   */
  @Override
  public void execute( final TaskContext context, final TaskProperty config )
      throws Exception
      {
      // Both the calendar factory and the connection pool come from this one context manager;
      // processWeek later reads the same manager from the context.
      final ContextManager cm = context.getContextManager();
      // The settings below are applied to this calendar instance only, so the week rules hold just
      // for the computation in this method.
      final Calendar calendar = cm.getCalendarFactory().get();
      
      //first clean up the week tables.
      cleanWeekTables(context);

      
      //go back to the Monday that starts the current four-week block and take its year
      calendar.setFirstDayOfWeek( Calendar.MONDAY );
      // With Monday as the first day and at least four days required in week one, WEEK_OF_YEAR
      // follows ISO-8601 numbering: week 1 is the week holding the year's first Thursday.
      calendar.setMinimalDaysInFirstWeek( 4 );
      // Read before the calendar is moved, so this stays the week number of the calendar's own
      // date and is the value bound into the count query.
      final int weekOfEndYear = calendar.get( Calendar.WEEK_OF_YEAR );
      // The remainder after dividing by four is how many weeks the calendar steps back: week 10
      // gives 2, so the calendar moves to week 8; week 12 gives 0 and stays put.
      final int weekOfStartYear=weekOfEndYear%4;
      // For the weeks that pass the range check (4 to 52) the step back never goes below week 4,
      // so the moved date stays in the same year; week 7, for example, steps back 3 to week 4.
      calendar.add(Calendar.WEEK_OF_YEAR, -weekOfStartYear);
      // Moves the date to the Monday of the week reached above while keeping the time of day, so
      // the effective date below is that Monday.
      calendar.set( Calendar.DAY_OF_WEEK, Calendar.MONDAY );
      // Taken from the moved Monday; for accepted weeks it is the same calendar year, because week
      // 4's Monday falls in late January at the earliest.
      final int year = calendar.get( Calendar.YEAR );

      try {
      
      // Weeks 1 to 3 and week 53 end the run with no copy, but the week tables have already been
      // cleaned by then.
      if (weekOfEndYear<4 || weekOfEndYear>52) {
    	  return;
      } 
      
      // Acquired for the count only and given back before processWeek, which acquires its own
      // connection.
      final Connection connection = cm.getConnectionPool().acquire( this );

      // Binds the unmoved week number first and the Monday's year second; the SQL text and the
      // label in the first argument both come from decode.
      final long count = QueryRunner.queryLong(decode(-31817,-17537), connection, 
				 decode(-31811,9745), ConnectionMode.DEFAULT, 
				 new IntParam2(weekOfEndYear), new IntParam2(year));

      // Released before the copy starts so processWeek never holds two pooled connections at once.
      cm.getConnectionPool().release( connection );

      // Any stored row for the week and year skips the copy, so running the task again in the same
      // week does nothing after the first successful copy. On a zero count processWeek gets the
      // Monday timestamp and the unmoved week number.
      if ( count == 0 ) {
          // no rows exist yet for this week and year, so copy them
          processWeek( context, new Timestamp( calendar.getTime().getTime() ), weekOfEndYear, year );
          }
      }
		catch (Exception e){
			// unwrap returns its argument unchanged, so any failure from the range check onward is
			// rethrown as it was raised.
			throw unwrap(e);
		}

    }
  
  
  /**
   * Runs the four cleaner steps on one pooled connection; if a step throws, the later steps are
   * skipped, and the finally block still returns the connection.
   */
  private void cleanWeekTables(TaskContext context) throws SQLException {

    final ContextManager cm = context.getContextManager();
    final Connection connection = cm.getConnectionPool().acquire( this );
    final WeekDataCleaner cleaner = new WeekDataCleaner(connection);
    try {
	
	  // The steps run in a fixed order, primary to quaternary, each through the same
	  // WeekDataCleaner bound to this connection.
	  cleaner.cleanPrimaryTable();
	  cleaner.cleanSecondaryTable();
	  cleaner.cleanTertiaryTable();
	  cleaner.cleanQuaternaryTable();

    }
    finally {
      cm.getConnectionPool().release( connection );
    }

  
	 
  }
/*****************************************************************************************************
  This method is used for the refresh process to delete the existing week data from the database. 
*******************************************************************************************************/  
private void deleteWeekRows(TaskContext context, int weekOfStartYear, int year) throws SQLException {

	// Reached only from runForWeek, which calls processWeek right after, so the rows removed here
	// are the ones that call writes again.
	final ContextManager cm = context.getContextManager();
	final Connection connection = cm.getConnectionPool().acquire( this );

	try {
		
		// Both updates bind the week first and the year second; they share the decoded label in
		// the first argument and differ only in their decoded SQL text.
		QueryRunner.update(decode(-31859,20485), connection,
				decode(-31816,-1525), new IntParam2(weekOfStartYear), new IntParam2(year));

		// If the first update throws, this second one does not run, yet the connection is still
		// released below.
		QueryRunner.update(decode(-31859,20485), connection,
				decode(-31865,-2681), new IntParam2(weekOfStartYear), new IntParam2(year));
	}
	finally {
	  // Released here because processWeek, called next by runForWeek, acquires a connection of its
	  // own.
	  cm.getConnectionPool().release( connection );
	}

  
 
}

/**
 * Rebuilds one week on demand: removes its rows and copies them again whether or not any existed.
 * The week number is used as given, with no range check and no step back to a four-week boundary
 * as in execute.
 */
public void runForWeek( final ContextManager contextManager, final int weekOfStartYear, final int year )
    throws SQLException
    {
    // Only the context manager of this context is read by deleteWeekRows and processWeek; the
    // default logger and the null third argument are passed just to build it.
    final TaskContext context = new TaskContext( contextManager, AppLogger.getDefault(), null );
    final Calendar calendar = contextManager.getCalendarFactory().get();
    // Same week rules as execute, so a given week number names the same ISO week in both paths.
    calendar.setFirstDayOfWeek( Calendar.MONDAY );
    calendar.setMinimalDaysInFirstWeek( 4 );
    // Calendar combines YEAR, WEEK_OF_YEAR and DAY_OF_WEEK when getTime is called, so the order of
    // these three set calls does not matter; with Monday first, Sunday is the last day of the
    // week, so week 10 of a year gives the Sunday that ends week 10.
    calendar.set( Calendar.DAY_OF_WEEK, Calendar.SUNDAY );
    calendar.set( Calendar.WEEK_OF_YEAR, weekOfStartYear );
    calendar.set( Calendar.YEAR, year );

    // The delete must come first: processWeek does not check for rows that are already stored, so
    // without it each run would add the same rows again.
    deleteWeekRows( context, weekOfStartYear, year);  

    // Unlike execute, which passes a Monday, the effective date here is that Sunday, carrying the
    // time of day of the factory's calendar.
    processWeek( context, new Timestamp( calendar.getTime().getTime() ), weekOfStartYear, year );
    }

/***********************************************************************************************************
  Copies the rows of every record type for the given week: the records are read with a query and the
  matching results are written back to the database.
***********************************************************************************************************/

private void processWeek( final TaskContext context, final Timestamp effectiveDate,
                              final int weekOfStartYear, final int year )
                                  throws SQLException
                                  {
    final ContextManager cm = context.getContextManager();
    // One connection serves all eleven copies, their cleaner and their result writers, and is
    // released only after the last copy.
    final Connection connection = cm.getConnectionPool().acquire( this );
    
    // copy the rows of every record type
    try {
      // Bound to the shared connection; each copy method calls its cleanRecord once per record
      // read, before that record's statement runs.
      final WeekDataCleaner cleaner=new WeekDataCleaner(connection);
      
	// The types run in order one to eleven; an exception in any copy stops the rest, and the rows
	// of the types already copied remain.
	copyTypeOne(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

    copyTypeTwo(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeThree(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeFour(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeFive(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeSix(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeSeven(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeEight(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeNine(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeTen(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);

	copyTypeEleven(effectiveDate,weekOfStartYear,year,cm,connection,cleaner);
	
    }
  
    finally {
      // Reached on success and on failure alike, so the connection goes back to the pool even when
      // a copy throws partway.
      cm.getConnectionPool().release( connection );
    }

}

/**
 * Copies type five records: reads them with selectTypeFive, then for each record runs
 * insertTypeFive and passes every returned row to ResultWriter. The other ten copy methods follow
 * these same steps and differ only in their builders, their mapper and style, and which record
 * fields they bind.
 */
private void copyTypeFive(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
				final ContextManager contextManager, final Connection connection, 
				final WeekDataCleaner cleaner) 
                                    throws SQLException
{
    // The SQL is assembled once per call and used for the single record read below.
    final String copyQuery= selectTypeFive();
	// Primary mapper with style 5; the week and year reach the records only through this mapper,
	// since the query binds only the effective date.
	final RowMapper<CourseRecord> mapper = selectRowsPrimary(weekOfStartYear,year,contextManager, 5);
    // The timestamp is the only bound parameter, so the select text must hold exactly one
    // placeholder; an empty result skips the loop and writes nothing.
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31864,-22427), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	// One writer per copy call, on the shared connection, reused for every record and every
	// returned row.
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       // Runs before the record's statement is prepared, so any clean-up for the record happens
       // before its rows are written.
       cleaner.cleanRecord(record);		
	

	// The insert text is rebuilt and a new statement prepared for each record, then closed in the
	// finally block below at the end of that iteration.
	final String sql = insertTypeFive();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Seven parameters in this order: effective date, label, level, notes, section,
		// instructor, room; insertTypeFive must have seven placeholders in the same order.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getNotes());
		pstmt.setString( 5, record.getSection());
		pstmt.setString( 6, record.getInstructor());
		pstmt.setString( 7, record.getRoom());
		
		// Run with executeQuery, so the statement must return rows; each row gives one write call.
		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						// The code comes from the record, not from the row, so every row of one
						// record is written under the same code.
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						// The third column works only as a flag: any value Validate.isNull does
						// not treat as null makes this row the default.
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						// Arguments in this order: record code, first column, second column, and
						// the default flag.
						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				// Closes the rows before the statement; an exception in the loop still reaches
				// both closes.
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

}

/**
 * Returns a new PrimaryRecordMapper on each call, given this task, the style number, the context
 * manager, the week and the year; copyTypeOne to copyTypeFive pass styles 1 to 5.
 */
private RowMapper<CourseRecord> selectRowsPrimary(final int w,final int y,  
					final ContextManager contextManager, int style ) {
	 return new PrimaryRecordMapper( this, style, contextManager, w, y );
}
/**
 * Used by copyTypeSix, copyTypeSeven and copyTypeEight with styles 3, 4 and 5.
 */
private RowMapper<CourseRecord> selectRowsSecondary(final int w, final int y,
					 final ContextManager contextManager, int style) {
 		return new SecondaryRecordMapper( this, style, contextManager, w, y );
}


/**
 * Used by copyTypeNine, copyTypeTen and copyTypeEleven with styles 3, 4 and 5.
 */
private RowMapper<CourseRecord> selectRowsTertiary(final int w, final int y,
					 final ContextManager contextManager, int style) {
 		return new TertiaryRecordMapper( this, style, contextManager, w, y );
}

/**
 * Same steps as copyTypeFive, with style 4 and one parameter fewer: room is not bound.
 */
private void copyTypeFour(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
				final ContextManager contextManager, final Connection connection, 
				final WeekDataCleaner cleaner) 
                                    throws SQLException
	{
    final String copyQuery= selectTypeFour();
	// Primary mapper, style 4.
	final RowMapper<CourseRecord> mapper = selectRowsPrimary(weekOfStartYear,year,contextManager, 4);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31850,-27548), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeFour();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Six parameters: effective date, label, level, notes, section, instructor; insertTypeFour
		// must match this count and order.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getNotes());
		pstmt.setString( 5, record.getSection());
		pstmt.setString( 6, record.getInstructor());
		
		
		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

    }

/**
 * Same steps as copyTypeFive, with style 3 and five parameters, ending at section.
 */
private void copyTypeThree(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
				final ContextManager contextManager, final Connection connection, 
				final WeekDataCleaner cleaner)
                                    throws SQLException
  {
    final String copyQuery= selectTypeThree();
	// Primary mapper, style 3.
	final RowMapper<CourseRecord> mapper = selectRowsPrimary(weekOfStartYear,year,contextManager, 3);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31827,-6369), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeThree();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Five parameters: effective date, label, level, notes, section.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getNotes());
		pstmt.setString( 5, record.getSection());
		
		
		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

    }

/**
 * Same steps as copyTypeFive, with style 2 and four parameters, ending at notes.
 */
private void copyTypeTwo(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
				final ContextManager contextManager, final Connection connection, 
				final WeekDataCleaner cleaner) 
                                    throws SQLException
	{
    final String copyQuery= selectTypeTwo();
	// Primary mapper, style 2.
	final RowMapper<CourseRecord> mapper = selectRowsPrimary(weekOfStartYear,year,contextManager, 2);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31848,9426), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeTwo();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Four parameters: effective date, label, level, notes.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getNotes());
		
		
		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

      
    }

	/**
	 * First copy run by processWeek; same steps as copyTypeFive with style 1 and the fewest
	 * primary parameters.
	 */
	private void copyTypeOne(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
											final ContextManager contextManager, final Connection connection, 
											final WeekDataCleaner cleaner) 
                                    throws SQLException
    {
    final String copyQuery= selectTypeOne();
	  // Primary mapper, style 1.
	  final RowMapper<CourseRecord> mapper = selectRowsPrimary(weekOfStartYear,year,contextManager, 1);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31870,23347), connection, copyQuery, mapper, 
	  			new TimestampParam( effectiveDate ) );
    
	   final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	   final String sql = insertTypeOne();
		 final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	   try {
			 // Three parameters: effective date, label, level.
			 pstmt.setTimestamp( 1, effectiveDate);
			 pstmt.setString( 2, record.getLabel());
			 pstmt.setString( 3, record.getLevel());
		
		
			 final ResultSet rs = pstmt.executeQuery();
		   try {
				  if ( rs != null ) {
					    while ( rs.next() ) {
						      final String code = record.getCode();
     					  final String major = rs.getString( 1 );
						      final String degree = rs.getString( 2 );
						      final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						      resultWriter.write( code, major, degree, defaultMajor );
					    }
				  }
			 }
			 finally {
				   rs.close();
			 }
		 }
		  finally {
			   pstmt.close();
		}
	    
	}
}

/**
 * Secondary mapper with style 3; the bound fields skip notes and go from level straight to
 * section.
 */
private void copyTypeSix(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
				final ContextManager contextManager, final Connection connection, 
				final WeekDataCleaner cleaner) 
                                    throws SQLException
  {
   final String copyQuery= selectTypeSix();
   // Style 3 on the secondary mapper, not the primary one.
   final RowMapper<CourseRecord> mapper = selectRowsSecondary(weekOfStartYear,year,contextManager, 3);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31824,-12926), connection, copyQuery, mapper, 
	  				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeSix();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Four parameters: effective date, label, level, section.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getSection());
		
		
		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

      
    }

/**
 * Secondary mapper with style 4; like copyTypeSix plus instructor.
 */
private void copyTypeSeven(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
			final ContextManager contextManager, final Connection connection, 
			final WeekDataCleaner cleaner) 
		throws SQLException
{
    final String copyQuery= selectTypeSeven();
	// Secondary mapper, style 4.
	final RowMapper<CourseRecord> mapper = selectRowsSecondary(weekOfStartYear,year, contextManager, 4);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31849,7827), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeSeven();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Five parameters: effective date, label, level, section, instructor.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getSection());
		pstmt.setString( 5, record.getInstructor());

		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

      
    }

/**
 * Secondary mapper with style 5; like copyTypeSeven plus room.
 */
private void copyTypeEight(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
			final ContextManager contextManager, final Connection connection, 
			final WeekDataCleaner cleaner) 
                                    throws SQLException
	{
    final String copyQuery= selectTypeEight();
	// Secondary mapper, style 5.
	final RowMapper<CourseRecord> mapper = selectRowsSecondary(weekOfStartYear,year,contextManager, 5);
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31826,-1129), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
    for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeEight();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Six parameters: effective date, label, level, section, instructor, room.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getLevel());
		pstmt.setString( 4, record.getSection());
		pstmt.setString( 5, record.getInstructor());
		pstmt.setString( 6, record.getRoom());
			

		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

	}
	
	
	
/**
 * Tertiary mapper with style 3; the bound fields drop level and notes and keep label and section.
 */
private void copyTypeNine(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
			final ContextManager contextManager, final Connection connection, 
			final WeekDataCleaner cleaner) 
                                    throws SQLException
{
	final String copyQuery= selectTypeNine();
	// Tertiary mapper, style 3.
	final RowMapper<CourseRecord> mapper = selectRowsTertiary(weekOfStartYear, year, contextManager, 3);
	final List<CourseRecord> records = QueryRunner.queryList(decode(-31866,-31923), connection, copyQuery, mapper, 
			new TimestampParam( effectiveDate ) );

	final ResultWriter resultWriter=new ResultWriter(connection);

	for ( final CourseRecord record : records ) {

		cleaner.cleanRecord(record); 


		final String sql = insertTypeNine();
		final PreparedStatement pstmt = connection.prepareStatement( sql );

		try {
			// Three parameters: effective date, label, section.
			pstmt.setTimestamp( 1, effectiveDate);
			pstmt.setString( 2, record.getLabel());
			pstmt.setString( 3, record.getSection());

			final ResultSet rs = pstmt.executeQuery();
			try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}

	}

}

/**
 * Tertiary mapper with style 4; like copyTypeNine plus instructor.
 */
private void copyTypeTen(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
					final ContextManager contextManager, final Connection connection, 
					final WeekDataCleaner cleaner) 
		                                    throws SQLException
	{
		final String copyQuery= selectTypeTen();
		// Tertiary mapper, style 4.
		final RowMapper<CourseRecord> mapper = selectRowsTertiary(weekOfStartYear,year, contextManager, 4);
		final List<CourseRecord> records = QueryRunner.queryList(decode(-31856,-24603), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );

		final ResultWriter resultWriter=new ResultWriter(connection);

		for ( final CourseRecord record : records ) {

			cleaner.cleanRecord(record); 


			final String sql = insertTypeTen();
			final PreparedStatement pstmt = connection.prepareStatement( sql );

			try {
				// Four parameters: effective date, label, section, instructor.
				pstmt.setTimestamp( 1, effectiveDate);
				pstmt.setString( 2, record.getLabel());
				pstmt.setString( 3, record.getSection());
				pstmt.setString( 4, record.getInstructor());

				final ResultSet rs = pstmt.executeQuery();
				try {
					if ( rs != null ) {
						while ( rs.next() ) {
							final String code = record.getCode();
							final String major = rs.getString( 1 );
							final String degree = rs.getString( 2 );
							final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

							resultWriter.write( code, major, degree, defaultMajor );
						}
					}
				}
				finally {
					rs.close();
				}


			}
			finally {
				pstmt.close();
			}

		}

	}
	
/**
 * Last copy run by processWeek; tertiary mapper with style 5, like copyTypeTen plus room.
 */
private void copyTypeEleven(final Timestamp effectiveDate, final int weekOfStartYear, final int year, 
							final ContextManager contextManager, final Connection connection, 
							final WeekDataCleaner cleaner) 
                                    throws SQLException
		{
    final String copyQuery= selectTypeEleven();
	// Tertiary mapper, style 5.
	final RowMapper<CourseRecord> mapper = selectRowsTertiary(weekOfStartYear,year,contextManager, 5);
	
    final List<CourseRecord> records = QueryRunner.queryList(decode(-31836,29797), connection, copyQuery, mapper, 
				new TimestampParam( effectiveDate ) );
    
	final ResultWriter resultWriter=new ResultWriter(connection);
    
	for ( final CourseRecord record : records ) {
	        
       cleaner.cleanRecord(record);		
	

	final String sql = insertTypeEleven();
	final PreparedStatement pstmt = connection.prepareStatement( sql );
	
	try {
		// Five parameters: effective date, label, section, instructor, room.
		pstmt.setTimestamp( 1, effectiveDate);
		pstmt.setString( 2, record.getLabel());
		pstmt.setString( 3, record.getSection());
		pstmt.setString( 4, record.getInstructor());
		pstmt.setString( 5, record.getRoom());

		final ResultSet rs = pstmt.executeQuery();
		try {
				if ( rs != null ) {
					while ( rs.next() ) {
						final String code = record.getCode();
						final String major = rs.getString( 1 );
						final String degree = rs.getString( 2 );
						final boolean defaultMajor = !Validate.isNull( rs.getString( 3 ) );

						resultWriter.write( code, major, degree, defaultMajor );
					}
				}
			}
			finally {
				rs.close();
			}


		}
		finally {
			pstmt.close();
		}
	    
	}

      
    }
	
/**
 * Joins decoded fragments in order. Calls with the same first argument return the same cached
 * text, so fragments repeated across builders are shared; selectTypeOne alone starts with its own
 * fragment and uses -31840 where the other selects use -31819.
 */
private String selectTypeOne() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31861,13263));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31840,10354));	
       sb.append(decode(-31853,-12083));	
       // The SUPPORT.ACTIVE value is joined into the SQL text, followed by a space, rather than
       // bound as a parameter, in every select and insert builder.
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       // Each select builder ends with a fragment of its own; the inserts all end with the same
       // one.
       sb.append(decode(-31867,20821));	
	return sb.toString();
  }

/**
 * Every insert builder starts with the fragment passed -31852 and ends with -31858. This one alone
 * uses -31840 and -31868 where the others use -31819 and -31872, and it must hold placeholders for
 * the three values copyTypeOne binds.
 */
private String insertTypeOne() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31840,10354));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31868,-32191));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31869,13458));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}


  
/**
 * Selects two to five start with -31812 and -31860 and each adds fragments to the one before; this
 * base form has the fewest.
 */
private String selectTypeTwo() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31860,-29949));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31844,5876));	
	return sb.toString();
  }
 
/**
 * Needs four placeholders for copyTypeTwo; it differs from the later inserts in the single
 * fragment -31809 before the ACTIVE part.
 */
private String insertTypeTwo() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31809,-17832));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}
 
  
/**
 * Adds -31842 and -31814 to the type two form.
 */
private String selectTypeThree() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31860,-29949));	
       sb.append(decode(-31842,11659));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31814,-2169));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31843,3569));	
	return sb.toString();
  }

/**
 * Needs five placeholders for copyTypeThree; its tail fragments -31814, -31813 and -31823 follow
 * the shared middle part.
 */
private String insertTypeThree() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31814,-2169));	
       sb.append(decode(-31813,3981));	
       sb.append(decode(-31823,29468));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}

  /**
   * Adds -31825, -31854, -31818 and -31857 to the type two form.
   */
  private String selectTypeFour() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31860,-29949));	
       sb.append(decode(-31825,15897));	
       sb.append(decode(-31854,-12272));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31834,-20951));	
	return sb.toString();
  }

/**
 * Needs six placeholders for copyTypeFour, with the tail fragments -31818, -31857, -31813 and
 * -31810.
 */
private String insertTypeFour() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31813,3981));	
       sb.append(decode(-31810,14131));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}

/**
 * Adds -31833 and -31820 to the type four form.
 */
private String selectTypeFive() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31860,-29949));	
       sb.append(decode(-31825,15897));	
       sb.append(decode(-31854,-12272));	
       sb.append(decode(-31833,-10476));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31820,-3629));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31851,-31879));	
	return sb.toString();
  }

/**
 * Needs seven placeholders for copyTypeFive; its tail is the longest of the primary inserts.
 */
private String insertTypeFive() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31820,-3629));	
       sb.append(decode(-31813,3981));	
       sb.append(decode(-31862,-16355));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();

}

/**
 * Starts with -31812 but not -31860, matching the tertiary-style field set bound in copyTypeSix.
 */
private String selectTypeSix() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31842,11659));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31814,-2169));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31828,-11182));	
	   return sb.toString();
    }
  
/**
 * Needs four placeholders for copyTypeSix; it uses -31869 where the type three insert uses -31813.
 */
private String insertTypeSix() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31814,-2169));	
       sb.append(decode(-31869,13458));	
       sb.append(decode(-31823,29468));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}

/**
 * Like selectTypeSix, with -31825, -31854, -31818 and -31857 in place of -31842 and -31814.
 */
private String selectTypeSeven() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31825,15897));	
       sb.append(decode(-31854,-12272));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31837,-17086));	
	   return sb.toString();
}

/**
 * Needs five placeholders for copyTypeSeven, with the tail fragments -31869 and -31810.
 */
private String insertTypeSeven() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31869,13458));	
       sb.append(decode(-31810,14131));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
  }

/**
 * Adds -31833 and -31820 to the type seven form.
 */
private String selectTypeEight() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31812,3306));	
       sb.append(decode(-31825,15897));	
       sb.append(decode(-31854,-12272));	
       sb.append(decode(-31833,-10476));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31820,-3629));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31831,29543));	
	   return sb.toString();
}

/**
 * Needs six placeholders for copyTypeEight, with the tail fragments -31869 and -31862.
 */
private String insertTypeEight() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31820,-3629));	
       sb.append(decode(-31869,13458));	
       sb.append(decode(-31862,-16355));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}

/**
 * Selects nine to eleven start with -31821 instead of -31812; otherwise this matches
 * selectTypeSix.
 */
private String selectTypeNine() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31821,23720));	
       sb.append(decode(-31842,11659));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31814,-2169));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31855,-18684));	
	   return sb.toString();
}


/**
 * Needs three placeholders for copyTypeNine; -31863 takes the place that -31869 holds in the type
 * six insert.
 */
private String insertTypeNine() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31814,-2169));	
       sb.append(decode(-31863,-30897));	
       sb.append(decode(-31823,29468));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();

}
/**
 * Matches selectTypeSeven apart from the first fragment.
 */
private String selectTypeTen() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31821,23720));	
       sb.append(decode(-31825,15897));	
       sb.append(decode(-31854,-12272));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31815,16553));	
	   return sb.toString();
}

/**
 * Needs four placeholders for copyTypeTen, with the tail fragments -31863 and -31810.
 */
private String insertTypeTen() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31863,-30897));	
       sb.append(decode(-31810,14131));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}

/**
 * Matches selectTypeEight apart from the first fragment.
 */
private String selectTypeEleven() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31821,23720));	
       sb.append(decode(-31825,15897));	
       sb.append(decode(-31854,-12272));	
       sb.append(decode(-31833,-10476));	
       sb.append(decode(-31822,18503));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31820,-3629));	
       sb.append(decode(-31853,-12083));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31841,-23076));
	return sb.toString();
}

/**
 * Needs five placeholders for copyTypeEleven, with the tail fragments -31863 and -31862.
 */
private String insertTypeEleven() {
       final StringBuilder sb=new StringBuilder();
       sb.append(decode(-31852,2346));	
       sb.append(decode(-31871,750));	
       sb.append(decode(-31835,-29450));	
       sb.append(decode(-31838,-15845));	
       sb.append(decode(-31830,-7219));	
       sb.append(decode(-31819,18612));	
       sb.append(decode(-31847,-8825));	
       sb.append(decode(-31832,2452));	
       sb.append(decode(-31872,12919));	
       sb.append(decode(-31845,26448));	
       sb.append(decode(-31829,3094));	
       sb.append(decode(-31818,25));	
       sb.append(decode(-31857,9074));	
       sb.append(decode(-31820,-3629));	
       sb.append(decode(-31863,-30897));	
       sb.append(decode(-31862,-16355));	
       sb.append(decode(-31839,8196)+SUPPORT.ACTIVE+" ");
       sb.append(decode(-31858,7884));	
	return sb.toString();
}

// unpacks the scrambled string table: two packed blocks of length-prefixed chunks
static {
      // Room for 63 entries; the order in which chunks are unpacked fixes the slot that decode
      // later reads.
      final String[] strings = new String[63];
      int count = 0;
      String packed = "";
      int packedLength = ""
              .length();
      // Used as a number: a char's code gives the length of the first chunk.
      char chunkLength = '\\';
      int position = -1;
      // Runs during class loading, so views is null before any task method is called.
      setViews(null);
      // Key for the first block; every char of its chunks is XOR-ed with this key combined with a
      // position mask.
      int key = 187;
      boolean lastBlock = false;
      while (true) {
            position++;
            // The chunk starts one past position, because position points at the char holding the
            // chunk's length.
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                  final int mask;
                  // The mask repeats every seven chars: index 8 gives 8 % 7 = 1, so mask 56.
                  switch (index % 7) {
                        case 0: mask = 69; break;
                        case 1: mask = 56; break;
                        case 2: mask = 165; break;
                        case 3: mask = 212; break;
                        case 4: mask = 248; break;
                        case 5: mask = 254; break;
                        default: mask = 124; break;
                  }
                  // Applying XOR with the same key and mask again restores the char, so the
                  // packing and this step are mirror images.
                  chars[index] = (char) (chars[index] ^ (key ^ mask));
                  index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance; count is the slot number
            // just filled.
            strings[count++] = new String(chars).intern();
            // Moves to the char after the chunk, which holds the next chunk's length when any data
            // remain.
            position += chunkLength;
            // While data remain in this block, the char at position becomes the next length and
            // the loop reads another chunk.
            if (position < packedLength) {
                  chunkLength = packed.charAt(position);
                  continue;
            }
            // The second block is the last, so running out of data here ends unpacking.
            if (lastBlock) {
                  break;
            }
            // Switches once to the second block, with its own first length and key 147, and resets
            // position so the next read starts at its start.
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '7';
            position = -1;
            key = 147;
            lastBlock = true;
      }
		// Assigned once, after all chunks are unpacked, as the final field requires.
		encodedStrings=strings;
      // All slots start null, so every string is decoded on its first request.
      decodedStrings=new String[63];
	}

/**
 * Has no set-up of its own; all shared state is static and set when the class loads.
 */
public WeeklyRolloverTask() {
		
	}

/**
 * Replaces the class-wide array for every instance, since the field is static.
 */
public static void setViews(PageContext[] _views) {
		views = _views;
	}

/**
 * Returns the stored array itself, so a caller's change to its elements is seen by later callers.
 */
public static PageContext[] getViews() {
		return views;
	}

/**
 * Returns the exception as given, so execute rethrows failures unchanged.
 */
private static Exception unwrap(Exception exception) {
		return exception;
	}

// descrambles the string in the slot selected by index on first use and caches it
private static String decode(int index, int seed) {
	// Only the index picks the slot: the XOR with the mask, then the low 16 bits. An index of
	// -31835 equals the mask as an int and gives slot 0.
	final int slot = (index ^ 0xffff83a5) & 0xffff;
	// A cached slot returns at once, so the seed only matters on the first call for each slot;
	// later calls with another seed get the same text.
	if (decodedStrings[slot] == null) {
		final char[] chars = encodedStrings[slot].toCharArray();
		final int offset;
		// The low byte of the first char picks an offset from this 256-entry table, which is
		// subtracted from both halves of the seed.
		switch (chars[0] & 0xff) {
			case 0: offset = 158; break;
			case 1: offset = 221; break;
			case 2: offset = 186; break;
			case 3: offset = 80; break;
			case 4: offset = 211; break;
			case 5: offset = 21; break;
			case 6: offset = 74; break;
			case 7: offset = 62; break;
			case 8: offset = 218; break;
			case 9: offset = 155; break;
			case 10: offset = 96; break;
			case 11: offset = 77; break;
			case 12: offset = 26; break;
			case 13: offset = 250; break;
			case 14: offset = 108; break;
			case 15: offset = 148; break;
			case 16: offset = 235; break;
			case 17: offset = 100; break;
			case 18: offset = 173; break;
			case 19: offset = 240; break;
			case 20: offset = 219; break;
			case 21: offset = 2; break;
			case 22: offset = 191; break;
			case 23: offset = 176; break;
			case 24: offset = 192; break;
			case 25: offset = 55; break;
			case 26: offset = 124; break;
			case 27: offset = 65; break;
			case 28: offset = 189; break;
			case 29: offset = 227; break;
			case 30: offset = 225; break;
			case 31: offset = 31; break;
			case 32: offset = 237; break;
			case 33: offset = 4; break;
			case 34: offset = 135; break;
			case 35: offset = 249; break;
			case 36: offset = 241; break;
			case 37: offset = 86; break;
			case 38: offset = 98; break;
			case 39: offset = 194; break;
			case 40: offset = 27; break;
			case 41: offset = 33; break;
			case 42: offset = 177; break;
			case 43: offset = 90; break;
			case 44: offset = 9; break;
			case 45: offset = 236; break;
			case 46: offset = 140; break;
			case 47: offset = 7; break;
			case 48: offset = 91; break;
			case 49: offset = 52; break;
			case 50: offset = 127; break;
			case 51: offset = 88; break;
			case 52: offset = 207; break;
			case 53: offset = 228; break;
			case 54: offset = 119; break;
			case 55: offset = 66; break;
			case 56: offset = 6; break;
			case 57: offset = 151; break;
			case 58: offset = 49; break;
			case 59: offset = 170; break;
			case 60: offset = 69; break;
			case 61: offset = 131; break;
			case 62: offset = 232; break;
			case 63: offset = 95; break;
			case 64: offset = 168; break;
			case 65: offset = 138; break;
			case 66: offset = 212; break;
			case 67: offset = 172; break;
			case 68: offset = 150; break;
			case 69: offset = 223; break;
			case 70: offset = 53; break;
			case 71: offset = 195; break;
			case 72: offset = 154; break;
			case 73: offset = 0; break;
			case 74: offset = 79; break;
			case 75: offset = 139; break;
			case 76: offset = 114; break;
			case 77: offset = 205; break;
			case 78: offset = 107; break;
			case 79: offset = 198; break;
			case 80: offset = 245; break;
			case 81: offset = 16; break;
			case 82: offset = 113; break;
			case 83: offset = 84; break;
			case 84: offset = 188; break;
			case 85: offset = 39; break;
			case 86: offset = 234; break;
			case 87: offset = 160; break;
			case 88: offset = 3; break;
			case 89: offset = 174; break;
			case 90: offset = 92; break;
			case 91: offset = 231; break;
			case 92: offset = 217; break;
			case 93: offset = 43; break;
			case 94: offset = 60; break;
			case 95: offset = 30; break;
			case 96: offset = 182; break;
			case 97: offset = 5; break;
			case 98: offset = 247; break;
			case 99: offset = 64; break;
			case 100: offset = 213; break;
			case 101: offset = 22; break;
			case 102: offset = 89; break;
			case 103: offset = 24; break;
			case 104: offset = 12; break;
			case 105: offset = 175; break;
			case 106: offset = 121; break;
			case 107: offset = 133; break;
			case 108: offset = 8; break;
			case 109: offset = 57; break;
			case 110: offset = 156; break;
			case 111: offset = 20; break;
			case 112: offset = 123; break;
			case 113: offset = 197; break;
			case 114: offset = 134; break;
			case 115: offset = 152; break;
			case 116: offset = 116; break;
			case 117: offset = 115; break;
			case 118: offset = 208; break;
			case 119: offset = 38; break;
			case 120: offset = 61; break;
			case 121: offset = 239; break;
			case 122: offset = 243; break;
			case 123: offset = 166; break;
			case 124: offset = 101; break;
			case 125: offset = 42; break;
			case 126: offset = 110; break;
			case 127: offset = 159; break;
			case 128: offset = 10; break;
			case 129: offset = 238; break;
			case 130: offset = 125; break;
			case 131: offset = 11; break;
			case 132: offset = 70; break;
			case 133: offset = 23; break;
			case 134: offset = 209; break;
			case 135: offset = 32; break;
			case 136: offset = 122; break;
			case 137: offset = 202; break;
			case 138: offset = 118; break;
			case 139: offset = 82; break;
			case 140: offset = 78; break;
			case 141: offset = 136; break;
			case 142: offset = 75; break;
			case 143: offset = 179; break;
			case 144: offset = 17; break;
			case 145: offset = 196; break;
			case 146: offset = 102; break;
			case 147: offset = 87; break;
			case 148: offset = 44; break;
			case 149: offset = 50; break;
			case 150: offset = 59; break;
			case 151: offset = 130; break;
			case 152: offset = 72; break;
			case 153: offset = 163; break;
			case 154: offset = 117; break;
			case 155: offset = 103; break;
			case 156: offset = 143; break;
			case 157: offset = 164; break;
			case 158: offset = 67; break;
			case 159: offset = 56; break;
			case 160: offset = 153; break;
			case 161: offset = 1; break;
			case 162: offset = 132; break;
			case 163: offset = 63; break;
			case 164: offset = 94; break;
			case 165: offset = 200; break;
			case 166: offset = 149; break;
			case 167: offset = 180; break;
			case 168: offset = 47; break;
			case 169: offset = 203; break;
			case 170: offset = 178; break;
			case 171: offset = 215; break;
			case 172: offset = 206; break;
			case 173: offset = 222; break;
			case 174: offset = 204; break;
			case 175: offset = 41; break;
			case 176: offset = 83; break;
			case 177: offset = 76; break;
			case 178: offset = 233; break;
			case 179: offset = 167; break;
			case 180: offset = 147; break;
			case 181: offset = 109; break;
			case 182: offset = 34; break;
			case 183: offset = 226; break;
			case 184: offset = 230; break;
			case 185: offset = 169; break;
			case 186: offset = 145; break;
			case 187: offset = 120; break;
			case 188: offset = 40; break;
			case 189: offset = 58; break;
			case 190: offset = 144; break;
			case 191: offset = 37; break;
			case 192: offset = 242; break;
			case 193: offset = 201; break;
			case 194: offset = 229; break;
			case 195: offset = 254; break;
			case 196: offset = 15; break;
			case 197: offset = 187; break;
			case 198: offset = 18; break;
			case 199: offset = 224; break;
			case 200: offset = 171; break;
			case 201: offset = 105; break;
			case 202: offset = 68; break;
			case 203: offset = 129; break;
			case 204: offset = 190; break;
			case 205: offset = 51; break;
			case 206: offset = 157; break;
			case 207: offset = 181; break;
			case 208: offset = 214; break;
			case 209: offset = 104; break;
			case 210: offset = 210; break;
			case 211: offset = 251; break;
			case 212: offset = 146; break;
			case 213: offset = 73; break;
			case 214: offset = 45; break;
			case 215: offset = 97; break;
			case 216: offset = 106; break;
			case 217: offset = 183; break;
			case 218: offset = 13; break;
			case 219: offset = 252; break;
			case 220: offset = 54; break;
			case 221: offset = 216; break;
			case 222: offset = 112; break;
			case 223: offset = 35; break;
			case 224: offset = 244; break;
			case 225: offset = 93; break;
			case 226: offset = 71; break;
			case 227: offset = 248; break;
			case 228: offset = 142; break;
			case 229: offset = 184; break;
			case 230: offset = 141; break;
			case 231: offset = 19; break;
			case 232: offset = 85; break;
			case 233: offset = 137; break;
			case 234: offset = 28; break;
			case 235: offset = 161; break;
			case 236: offset = 25; break;
			case 237: offset = 246; break;
			case 238: offset = 111; break;
			case 239: offset = 199; break;
			case 240: offset = 185; break;
			case 241: offset = 99; break;
			case 242: offset = 36; break;
			case 243: offset = 255; break;
			case 244: offset = 126; break;
			case 245: offset = 14; break;
			case 246: offset = 46; break;
			case 247: offset = 165; break;
			case 248: offset = 48; break;
			case 249: offset = 29; break;
			case 250: offset = 193; break;
			case 251: offset = 253; break;
			case 252: offset = 162; break;
			case 253: offset = 220; break;
			case 254: offset = 81; break;
			default: offset = 128; break;
		}

		// The seed's low byte minus the offset, wrapped into 0 to 255: a low byte of 0x34 (52)
		// with offset 80 gives 52 − 80 + 256 = 228.
		int evenKey = (seed & 0xff) - offset;
		if (evenKey < 0) {
			evenKey += 256;
		}
		// The same rule applied to the seed's second byte; this key handles the chars at odd
		// positions.
		int oddKey = ((seed & 0xffff) >>> 8) - offset;
		if (oddKey < 0) {
			oddKey += 256;
		}

		// Even and odd positions use separate keys, and each key changes after every char it
		// handles, so a char's value depends on all earlier chars at positions of the same parity.
		for (int i = 0; i < chars.length; i++) {
			if (i % 2 == 0) {
				chars[i] = (char) (chars[i] ^ evenKey);
				// Rotates the 8-bit key right by 3 and then XORs in the char just decoded; a key
				// of 1 becomes 32 before that XOR.
				evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
			}
			else {
				chars[i] = (char) (chars[i] ^ oddKey);
				oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
			}
		}
		// Interned and stored so later calls for this slot skip decoding.
		decodedStrings[slot] = new String(chars).intern();
	}
	// Returns the cached text for the slot, either decoded by this call or by an earlier one.
	return decodedStrings[slot];
}
}
