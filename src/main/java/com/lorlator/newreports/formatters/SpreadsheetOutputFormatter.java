/*
 * Turns report content into rows of cells and passes each row, with a bold flag per cell, to a
 * RowWriter. The two header overloads also store default column labels, which startRows later
 * writes as a label row. Table writers such as writeScoreTable and writeChapterTable first write a
 * three-row report header through the private writeHeader, then their data rows, then a footer
 * line. Most writes add to a running row count; once that count passes rowsPerPage on a paginated
 * report, writeRow throws and a page break is marked so that finish appends a footer. Label
 * strings come from the user's resource bundle, and their keys come from a static string table
 * read through decode. A static context array, shared by every instance, makes each loop that
 * checks it stop after its first pass whenever it is non-null.
 */
package com.lorlator.newreports.formatters;

import com.google.common.collect.Lists;
import com.lorlator.appl.user.User2;
import com.lorlator.hierarchy.Clock;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.newreports.ReportInterruptedException;
import com.lorlator.reportcore.ReportData;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.util.table.RowWriter;
import com.lorlator.util.web.SpreadsheetWriter;
import com.lorlator.view.PageContext;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

public class SpreadsheetOutputFormatter implements OutputFormatter {
	/**
	 * Rows counted so far. Only calls to countRows raise it; the empty rows written by flushPage
	 * and some data rows are not counted.
	 */
	private int rowCount = 0;
	/**
	 * Set to true once the page is full. No code here resets it, so after the first overflow every
	 * later finish call writes the footer.
	 */
	private boolean pageBreakPending = false;
	private final int rowsPerPage;
	private final RowWriter writer;

	/**
	 * Column labels for startRows. They stay null until a header method or setDefaultColumns
	 * stores them.
	 */
	private String[] defaultColumns = null;
	private final CalendarFactory dateStyle;
	private final Locale locale;
	private final ResourceBundle bundle;
    private final boolean paginated;

    	
	/****************************** CONSTRUCTORS ******************************/
	public SpreadsheetOutputFormatter(
			final RowWriter writer,
			final CalendarFactory style,
			final Locale locale,
			final int rowsPerPage,
			final User2 user,
            final boolean paginated
	) {
		this.dateStyle = style;
		this.writer = writer;
		this.locale = locale;
		this.rowsPerPage = rowsPerPage;
		// The bundle is chosen from the user's language, so user must be non-null. The locale
		// field is used only to format the header date.
		this.bundle = Messages.localeOf(user.getLanguage());
		this.paginated = paginated;
	}


	/****************************** PUBLIC METHODS ****************************/

	/** Whether rows may have more than 255 columns: the CSV rows of a SpreadsheetWriter have no limit. */
	public boolean allowsExtendedColumns() {
		return writer instanceof com.lorlator.util.web.SpreadsheetWriter;
	}

	/**
	 * Writes a two-cell titled row; the current date is appended to the second cell.
	 */
	@Override
	public void writeHeader(String cell1, String cell2, String... strings) {
		// The varargs array is kept as it is and becomes the label row that a later startRows
		// writes.
		this.defaultColumns = strings;

        // The first cell is bold and the second is not. The date is concatenated straight after
        // cell2, so any separator must already be part of cell2.
        this.writer.writeRow(asList(
				CellFactory.create(cell1),
				CellFactory.create(this.appendDate(cell2))),
               asList(true, false));

        this.countRows(1);
	}
	
	@Override
	public void writeHeader(String cell1, String cell2, String cell3, String... strings) {
		// Works like the two-cell overload, except that a third plain cell follows the dated one.
		this.defaultColumns = strings;

        this.writer.writeRow(asList(
				CellFactory.create(cell1),
				CellFactory.create(this.appendDate(cell2)),
				CellFactory.create(cell3)),
               asList(true, false, false));

        this.countRows(1);
	}

	private final String appendDate(final String s) {
		// Reads the current time on each call, so two headers written at different moments can
		// show different dates.
		return s + EKPDate.showDate(Clock.now(), true, this.locale, this.dateStyle);
	}


	/**
	 * Writes every row whose second cell is not blank, between two section breaks.
	 */
	@Override
	public void writeCriteria(String[][] rows) {
		// The shared context is read once before the loop. If it is non-null, only the first
		// criteria row is looked at.
		final String[] context = getContext();
		if (rows != null) {
			// The leading break is counted as one row even though flushPage itself writes an
			// uncounted empty row. A null rows array writes nothing, not even the breaks.
			this.endSection();
			this.countRows(1);
			for (String[] row: rows) {
				// Each row must have at least two entries. A row whose value is blank is skipped,
				// so only criteria that have a value appear.
				if (!Validate.isBlank(row[1])) {
                    this.writer.writeRow(asList(
							CellFactory.create(row[0]),
							CellFactory.create(row[1])),
                       asList(true, false));

                    this.countRows(1);
				}
				if (context != null) {
					break;
				}
			}
			this.endSection();
		}
	}


    //-- Marks a pending page break once the page is full, otherwise writes an empty row
    protected final void flushPage() {
        // Called by every section, blank-row and footer-line method, so this is the one place
        // where the page-full state is first noticed outside writeRow and writeRecord.
        final String[] context = getContext();
        // Once the page is full and context is null, the empty separator row is left out. Sections
        // then run together until the footer is written.
        if (this.needsPageBreak()) {
            this.pageBreakPending = true;
            if (context == null) {
                return;
            }
        }
        this.writer.writeRow(Collections.<Cell2>emptyList(), Collections.<Boolean>emptyList());
	}

	private final boolean needsPageBreak() {
        // A strict comparison: with rowsPerPage 50, a count of 50 still fits and 51 triggers the
        // break. An unpaginated report never breaks, whatever the count.
        return this.rowCount > this.rowsPerPage && this.paginated;
	}

	@Override
	public final void finish() {
		// An empty array writes no rows, so this only appends the footer if a page break is
		// pending.
		this.finish(new String[0][0]);
	}


	@Override
	public final void finish(final String text) {
		final String[] context = getContext();
        // A non-empty text becomes a single two-cell row with an empty second cell. For example,
        // "Done" gives the cells "Done" and "".
        if (text != null && !text.isEmpty()) {
            this.finish(new String[][]{{text, ""}});
        } else {
            this.finish(new String[0][0]);
            // When context is non-null, a null or empty text is written as a row after the footer
            // check has already run once. A pending break can then give two footers.
            if (context != null) {
                this.finish(new String[][]{{text, ""}});
            }
        }
	}


	/**
	 * Writes two-cell rows, then the footer when a page break is pending.
	 */
    @Override
	public final void finish(String[][] cells) {
		final String[] context = getContext();
		// Each entry must hold at least two strings. An empty array skips the section break and
		// goes straight to the footer check.
		if(cells.length > 0) {
			this.endSection();
			for (int i = 0; i < cells.length; ++i) {
                this.writer.writeRow(asList(
						CellFactory.create(cells[i][0]),
						CellFactory.create(cells[i][1])),
                       asList(true, false));

                this.countRows(1);
                if (context != null) {
                    break;
                }
			}
		}

        // The footer is added only after an overflow. A report that fits on its pages ends without
        // one.
        if ((this.pageBreakPending)) {
			this.endSection();
			this.writeFooter();
        }
	}

	@Override
	public void startRows() {
		// Writes defaultColumns as a bold label row followed by a break. If no header has set
		// them, the null array leads writeStringRow to write breaks only.
		this.writeLabelRow(this.defaultColumns);
	}

	/**
	 * Writes one row of cells; throws once the page is full.
	 */
	@Override
	public void writeRow(Cell2... cells) {
        // The break is marked before the exception is thrown, so the caller can still call finish
        // and get the footer, while this row and any later rows are dropped.
        if (this.needsPageBreak()) {
			this.pageBreakPending = true;
            throw new ReportInterruptedException(decode(9955, 10018));
		}

        // Data cells are never bold.
        this.writer.writeRow(asList(cells), Collections.nCopies(cells.length, false));
        this.countRows(1);
	}

    @Override
	public final void writeRecord(String[] headers, String[] rows) {
		final String[] context = getContext();
        // A full page with a null context returns before anything is written, so the whole record
        // is dropped without any exception.
        if (this.needsPageBreak()) {
			this.pageBreakPending = true;
			if (context == null) {
				return;
			}
		}
        this.flushPage();
       
		// In each row the value from rows goes first, in bold, and the matching headers entry goes
		// second. headers must therefore be at least as long as rows. These rows are not counted.
		if(rows != null) {
			for (int i = 0; i < rows.length; ++i) {				
                this.writer.writeRow(asList(
						CellFactory.create(rows[i]),
						CellFactory.create(headers[i])),
                       asList(true, false));

                if (context != null) {
                    break;
                }
			}		
		}
        this.flushPage();
	}
	
	@Override
	public final void writeHeaderRow(final String... strings) {
		// Same path as startRows, but with explicit labels rather than the stored defaults.
		this.writeLabelRow(strings);
	}

	@Override
	public final void endSection() {
        // A section ends with one empty row, which is left out once the page is full.
        this.flushPage();
	}

	@Override
	public final void endTable() {
		this.endSection();
	}

	@Override
	public final void writeSectionTitle(String cell) {
        // The title row is counted, while the break after it is not.
        this.writer.writeRow(asList(CellFactory.create(cell)), singletonList(true));
        this.countRows(1);
        this.flushPage();
	}
	
	@Override
	public final void writeBlankRow() {
        this.flushPage();
	}

    @Override
	public final void writeSummary(String[][] texts) {
        // The summary opens with a break counted as one row. Each text array then becomes a bold
        // label row followed by its own break.
        this.flushPage();
        this.countRows(1);

		final String[] context = getContext();
		for (final String[] text : texts) {
			this.writeLabelRow(text);
			if (context != null) {
				break;
			}
		}
	}


	@Override
	public final void writeSummaryRows(String[][] texts, int column) {
		// The column argument is not used, and the layout matches writeSummary.
		this.writeSummary(texts);
	}
	
	public void writeLabelRow(String[] labels) {
		this.writeStringRow(true, labels);
	}

	public void writeStringRow(boolean end, String[] strings) {
		final String[] context = getContext();
		// A null array writes only a break. With end set, a second break follows, so
		// writeLabelRow(null) asks for two empty rows.
		if (strings == null) {
            this.flushPage();
		}
		if (strings != null || context != null) {
            // Lists.transform maps lazily through TO_CELL_2, so null entries become empty cells.
            // When end is true every cell is bold.
            this.writer.writeRow(Lists.transform(asList(strings), TO_CELL_2),
                    Collections.nCopies(strings.length, true));
			this.countRows(1);
		}
		
		if (end) {
           this.flushPage();
		}
	}


	/****************************** PROTECTED METHODS *************************/
	protected final void countRows(int i) {
		// The page check in needsPageBreak depends on this count, so a write that should fill the
		// page must call this method.
		this.rowCount += i;
	}

	private final void writeFooter() {
		// The page-limit message sits between two empty rows. The limit value is placed between
		// two decoded text pieces.
		this.writer.writeRow(Collections.<Cell2>emptyList(), Collections.<Boolean>emptyList());
        this.writer.writeRow(asList(
			CellFactory.create(decode(9967, 13386) + this.rowsPerPage + decode(9972, -10019))),
           singletonList(true));
		
        this.writer.writeRow(Collections.<Cell2>emptyList(), Collections.<Boolean>emptyList());
	}
	
	
	@Override
	public final void writeScoreTable(final ReportData rdata, final int pageNr, final boolean stripes) {
		// Writes the report header and then the column labels: header rows, a bold label row and a
		// break.
		this.writeHeader(rdata, pageNr, true);

		final String[] context = getContext();
		// results holds three parallel arrays, one per column. Their length gives the number of
		// rows, and every array must be at least as long as results[0].
		final String[][] results = rdata.getResults();
		final String searchResults = rdata.getFlagValue();
		boolean searchResultsFound = false;
		try {
			// A flag value that is null or not a number throws in parseInt. The exception is
			// caught, and the flag counts as not found.
			if(Integer.parseInt(searchResults) == 1) {
				searchResultsFound = true;
			}
		} catch (Exception e) {}
		
		for(int i=0; i < results[0].length; i++) {
			final Cell2[] cells = new Cell2[4];
			
			cells[0] = CellFactory.create(results[0][i]);
			cells[1] = CellFactory.create(results[1][i]);
			cells[2] = CellFactory.create(results[2][i]);
			
			// With stripes, the marker cell goes on the first row when the flag parses to 1, and
			// on the second row otherwise. Without stripes the fourth cell is always empty.
			if(stripes && i == 0 && searchResultsFound) {
				cells[3] = CellFactory.create("" + bundle.getString(decode(9975, 6010)) + "");
			} else if(stripes && i == 1 && !searchResultsFound) {
				cells[3] = CellFactory.create("" + bundle.getString(decode(9975, 6010)) + "");
			} else {
				cells[3] = CellFactory.EMPTY;
			}
			if (context != null) {
				cells[3] = CellFactory.EMPTY;
			}
			
			// The score rows are not passed to countRows, so they do not move the table toward a
			// page break.
			this.writer.writeRow(asList(cells), Collections.nCopies(4, false));
			if (context != null) {
				break;
			}
		}
		
		this.writeFooterLine(rdata.getFooterText());
	}
	
	
	@Override
	public final void writeMultiScoreTable(final ReportData rdata, final int pageNr, final boolean stripes) {
		this.writeHeader(rdata, pageNr, true);

		final String[] context = getContext();
		final String[][] results = rdata.getResults();
		// Java sets every element to false at creation. The loop below decides which 1-based
		// column numbers to mark.
		final boolean[] columnsToFlag = new boolean[results[0].length];
		final String flaggedColumns = rdata.getFlagValue();
		
		for (int i=1; i<=results[0].length; i++){
			columnsToFlag[i-1] = false;
			try {
				// This is a substring test on the decimal column number, so a flag value of "12"
				// marks columns 1, 2 and 12. A null flag value throws, the exception is caught,
				// and the column stays unmarked.
				if(flaggedColumns.indexOf(i + "") > -1){
					columnsToFlag[i-1] = true;
				}
			} catch (Exception e){}
			if (context != null) {
				break;
			}
		}

		for(int i=0; i < results[0].length; i++) {
			final Cell2[] cells = new Cell2[4];
			
			cells[0] = CellFactory.create(results[0][i]);
			cells[1] = CellFactory.create(results[1][i]);
			cells[2] = CellFactory.create(results[2][i]);
			
			// columnsToFlag is zero-based, so row i uses the test made for column number i + 1.
			if(stripes && columnsToFlag[i]) {
				cells[3] = CellFactory.create("" + bundle.getString(decode(9975, 6010)) + "");
			} else {
				cells[3] = CellFactory.EMPTY;
			}
			if (context != null) {
				cells[3] = CellFactory.EMPTY;
			}
			
            this.writer.writeRow(asList(cells), Collections.nCopies(4, false));

            // Unlike writeScoreTable, this method counts each row it writes.
            this.countRows(1);
            if (context != null) {
                break;
            }
		}
		
		this.writeFooterLine(rdata.getFooterText());
	}
	
	

	@Override
	public final void writeMatrixTable(final ReportData report_data, final int pageNr) {
		this.writeHeader(report_data, pageNr, false);
		// The comparison list must hold, in order: the row labels, the column header names, then
		// two square arrays of strings indexed [row][column].
		final List data = report_data.getComparisonData();
		final String[] columns = (String[]) data.get(0);
		final String[] context = getContext();
		final String[] cn = (String[]) data.get(1);
		final String[][] cs = (String[][]) data.get(2);
		final String[][] sums = (String[][]) data.get(3);

		// The size of the table comes from the row labels, so cn, cs and sums must all cover sz
		// entries in each direction.
		final int sz = columns.length;

		this.writer.writeRow(asList(
			CellFactory.create("" + bundle.getString(decode(9962, 23686)) + "")),
           singletonList(false));

		this.countRows(1);
		
		final Cell2[] header = new Cell2[sz + 1];
		// The top-left cell stays empty so that the column names line up above the data columns.
		header[0] = CellFactory.EMPTY;
		
		for(int i=0; i < sz; i++) {
			header[i + 1] = CellFactory.create(cn[i]);
			if (context != null) {
				break;
			}
		}
		
        this.writer.writeRow(asList(header), Collections.nCopies(sz + 1, false));
		
		for(int i = 0; i < sz; i++) {
			final Cell2[] row = new Cell2[sz + 1];
			
			row[0] = CellFactory.create(columns[i]);
			
			for(int j = 0; j < sz; j++) {
				// The two values are joined with no separator. For example, "3" and "7" give the
				// cell "37".
				row[j + 1] = CellFactory.create(cs[i][j] + "" + sums[i][j] + "");
				if (context != null) {
					break;
				}
			}
			
            // Matrix rows and the header row are not counted. Only the title row before them adds
            // to rowCount.
            this.writer.writeRow(asList(row), Collections.nCopies(sz + 1, false));
            if (context != null) {
                break;
            }
		}
		
		this.writeFooterLine(report_data.getFooterText());
	}


	@Override
	public final void writeOptionTable(final ReportData cdata, final int pageNr) {
		this.writeHeader(cdata, pageNr, false);
		final String[] context = getContext();
		final String[][] results = cdata.getResults();

		// Each option gets one row: the same localized label followed by the text from results[1].
		// results[0] is not read here.
		for(int i=0; i < results[1].length; i++) {
            this.writer.writeRow(asList(
					CellFactory.create("" + bundle.getString(decode(9962, 23686)) + ""),
					CellFactory.create(results[1][i])),
                   asList(false, false));

            if (context != null) {
                break;
            }
		}
		
		this.writeFooterLine(cdata.getFooterText());
	}

	
	@Override
	public final void writeAnswerTable(final ReportData cdata, final int pageNr) {
		// The shared context is read before the header is written, unlike the other table methods.
		final String[] context = getContext();
		this.writeHeader(cdata, pageNr, false);
		final String searchResults = cdata.getFlagValue();
		final String[][] results = cdata.getResults();

		for(int i=0; i < results[1].length; i++) {
            this.writer.writeRow(asList(
					CellFactory.create("" + bundle.getString(decode(9962, 23686)) + ""),
					CellFactory.create(results[1][i]),
					CellFactory.create(searchResults != null && searchResults.equalsIgnoreCase(results[1][i]) ? "" + bundle.getString(decode(9975, 6010)) + "" : "")),
                   Collections.nCopies(4, false));
            if (context != null) {
                break;
            }
		}
		
		this.writeFooterLine(cdata.getFooterText());
	}
	

	@Override
	public final void writeRangeTable(final ReportData cdata, final int pageNr) {
		this.writeHeader(cdata, pageNr, true);
		final String[] context = getContext();
		final String[][] results = cdata.getResults();

		// max is the index of the last row. With an empty results[0] it is -1 and the loop body
		// never runs.
		final int max = results[0].length - 1;
		for(int i=0; i < results[0].length; ++i) {
			String append = "";
			if(i == 0) {
				append = "" + cdata.getFirstLabel() + "";
			}
			// The last label goes on the final row, replacing the first label when both apply.
			// With a single row (max 0) and a null context, only the first label is shown.
			if((i != 0 || context != null) && i == max) {
				append = "" + cdata.getLastLabel() + "";
			} 

			this.writer.writeRow(asList(
					CellFactory.create(results[0][i] + append),
					CellFactory.create(results[1][i]),
					CellFactory.create(results[2][i])),
                   Collections.nCopies(4, false));

			this.countRows(1);
			if (context != null) {
				break;
			}
		}
		
        // After the rows comes a counted summary row: a bold localized label and the report
        // summary.
        this.writer.writeRow(asList(
				CellFactory.create("" + bundle.getString(decode(9960, 22071)) + ""),
				CellFactory.create(cdata.getSummary())),
               asList(true, false));

		this.countRows(1);
		this.writeFooterLine(cdata.getFooterText());
	}

	
	@Override
	public final void writeChapterTable(final ReportData rdata, final int num) {
		this.writeHeader(rdata, num, false);

		final String[][][] breakdownData = rdata.getBreakdownData();
		final String[] counterNames = rdata.getCounterNames();
		final String[] context = getContext();
		final String[] questions = rdata.getQuestions();
		final String[][] sums = rdata.getSums();
		final int[][] counts = rdata.getCounts();

		
		// The number of categories is taken from the first counter's first question. Every
		// breakdownData[i][j] must therefore have at least that many entries.
		final int cats = breakdownData[0][0].length;
		// Each counter takes two columns, plus one leading column. For example, two counters give
		// five columns: B, C and D hold five cells and A holds four.
		final int columns = counterNames.length * 2 + 1;
        this.writer.writeRow(asList(CellFactory.create("" + bundle.getString(decode(9962, 23686)) + "")),
				singletonList(false));
		
		this.countRows(1);
		
		// The range line joins localized words, the first and last labels, decoded separators and
		// the category count. The empty string adds nothing, so the count follows the last label
		// directly.
		String r = "";
		r += bundle.getString(decode(9965, 15461));
		r += decode(9954, 9460);
		r += rdata.getFirstLabel();
		r += decode(9958, -3959);
		r += bundle.getString(decode(9963, -1335));
		r += decode(9954, 9460);
		r += rdata.getLastLabel();
		r += "";
		r += cats;
		
        this.writer.writeRow(asList(CellFactory.create(r)),
				singletonList(false));

		for (int j = 0; j < questions.length; j++) {
			
            this.writer.writeRow(asList(CellFactory.create(questions[j])),
					singletonList(true));

			this.countRows(1);
			
			final Cell2[] A = new Cell2[columns - 1];
			final Cell2[] B = new Cell2[columns];
			final Cell2[][] C = new Cell2[cats][columns];
			final Cell2[] D = new Cell2[columns];
			
			
			// The first cell of each row stays empty except in D, which carries a localized label
			// for the totals row.
			A[0] = CellFactory.EMPTY;
			B[0] = CellFactory.EMPTY;
			D[0] = CellFactory.create(bundle.getString(decode(9959, -2885)));

			
			for(int i=0; i < counterNames.length; i++) {
				// Row A puts each counter name in the second of its two columns. A[2 * i]
				// overwrites the earlier cell, so A[0] stays empty.
				A[2 * i] = CellFactory.EMPTY;
				A[2 * i + 1] = CellFactory.create(counterNames[i]);
				
				B[2 * i + 1] = CellFactory.create(bundle.getString(decode(9974, 23168)));
				B[2 * i + 2] = CellFactory.create(bundle.getString(decode(9961, -28643)));
				
				for(int k=0; k < cats; k++) {
					C[k][0] = CellFactory.EMPTY;
					// Each category row shows its 1-based number next to the breakdown value for
					// this counter and question. For example, category k = 0 shows 1.
					C[k][2 * i + 1] = CellFactory.create(k + 1);
					C[k][2 * i + 2] = CellFactory.create(breakdownData[i][j][k]);
					if (context != null) {
						break;
					}
				}
				
				// The sum and count are joined with no separator. The second column under each
				// counter stays empty in the totals row.
				D[2 * i + 1] = CellFactory.create(sums[i][j] + "" + counts[i][j]);
				D[2 * i + 2] = CellFactory.EMPTY;
				if (context != null) {
					break;
				}
			}
			
            this.writer.writeRow(asList(A), Collections.nCopies(columns - 1, false));

            this.countRows(1);
            this.writer.writeRow(asList(B), Collections.nCopies(columns, false));

            this.countRows(1);
			
			for(int k=0; k < cats; k++) {
                this.writer.writeRow(asList(C[k]), Collections.nCopies(columns, false));

                this.countRows(1);
                if (context != null) {
                    break;
                }
			}
			
            this.writer.writeRow(asList(D), Collections.nCopies(columns, false));

            this.countRows(1);
            // Each question block ends with a break. Once the page is full and context is null,
            // that break is left out.
            this.endSection();
            if (context != null) {
                break;
            }
		}
		// When a page context exists, the shared context becomes non-null. From then on, every
		// loop in every instance that checks it stops after its first pass.
		if(PageContext.getContext() != null) {
			setContext(new String[1]);
		}
	}


	@Override
	public final void writeCountSummary(int total, int shown) {
		// A total of zero writes only the empty-result message, unless context is non-null, in
		// which case the count line follows it.
		if (total == 0)
		{
            this.writer.writeRow(asList(CellFactory.create("" + bundle.getString(decode(9952, -15277)) + "")),
					asList(true,false));
            if (getContext() == null) {
                return;
            }
		}
        // The message gets the shown count and the rest as strings. For example, total 120 and
        // shown 100 pass "100" and "20".
        this.writer.writeRow(asList(
			CellFactory.create(MessageFormat.format(bundle.getString(decode(9969, -11057)), "" + shown, "" + (total - shown)))),
				asList(true, false));
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}


	private final void writeHeader(
            final ReportData rdata, final int pageNum, final boolean includeCols)
	{
        // Three counted rows: the report name with the page number, then the description, then the
        // result count. Each has a bold localized label.
        this.writer.writeRow(asList(
				CellFactory.create("" + bundle.getString(decode(9966, -11398)) + ""),
				CellFactory.create(rdata.getName()),
				CellFactory.create(pageNum + "")),
               asList(true, false, false));

		this.countRows(1);
				
        this.writer.writeRow(asList(
				CellFactory.create("" + bundle.getString(decode(9956, -10556)) + ""),
				CellFactory.create(rdata.getDescription())),
               asList(true, false));

		this.countRows(1);
		
        this.writer.writeRow(asList(
				CellFactory.create("" + bundle.getString(decode(9973, -11690)) + ""),
				CellFactory.create(new Integer(rdata.getCount()).toString())),
               asList(true, false));

		this.countRows(1);
		
		// The three localized column labels replace any earlier defaultColumns, so a later
		// startRows with no arguments writes these labels again.
		if(includeCols) {
			final String[] columns = new String[3];
			columns[0] = bundle.getString(decode(9974, 23168));
			columns[1] = bundle.getString(decode(9961, -28643));
			columns[2] = "" + bundle.getString(decode(9957, -12123));
			this.defaultColumns = columns;
			
			this.startRows();
		}
	}

	
	private final void writeFooterLine(final String results) {
        // The localized label and a decoded suffix are joined into one bold cell, followed by the
        // footer text. A counted row and a break follow.
        this.writer.writeRow(asList(
                CellFactory.create(bundle.getString(decode(9953, 19601)) + decode(9964, -7733)),
                CellFactory.create(results)),
               asList(true, false));

        this.countRows(1);
        this.flushPage();
	}

	protected final String[] getDefaultColumns() {
		// Returns the stored array itself, not a copy, so changes made by the caller show up in
		// later label rows.
		return this.defaultColumns;
	}

	protected final void setDefaultColumns(final String[] defaultColumns) {
		this.defaultColumns = defaultColumns;
	}

	protected final RowWriter getWriter() {
		return this.writer;
	}

	@Override
	public ReportFormat getFormat() {
		return ReportFormat.SPREADSHEET;
	}


	@Override
	public void startRows(Cell2... row) {
		// Each given cell is written as a separate one-cell row through writeRow. A full page
		// throws there before the label row is reached.
		final String[] context = getContext();
		if (row != null)
		{
			for (Cell2 c: row)
			{
				this.writeRow(c);
				if (context != null) {
					break;
				}
			}
		}
		// The default label row is written after the given cells, even when row is null.
		this.startRows();
		
	}
	
	public boolean isSpreadsheet() {
		// Uses the same instanceof test as allowsExtendedColumns, so the two always give the same
		// answer.
		return this.writer instanceof SpreadsheetWriter;
	}
	
	private static final com.google.common.base.Function<String, Cell2> TO_CELL_2 = new com.google.common.base.Function<String, Cell2>() {
		@Override
		public Cell2 apply(final String s) {
			// Null becomes an empty cell, so string rows with gaps still keep their column
			// positions.
			return CellFactory.create(s == null ? "" : s);
		}
	};

    /**
     * Static, so it is shared by every instance and every thread. Any loop that checks it sees the
     * value set by the most recent setContext call.
     */
    private static String[] context;
    /**
     * Holds 21 entries filled by the static block. decode reads them and never changes them.
     */
    private static final String[] STRINGS;
    /**
     * Lazily filled alongside STRINGS, index for index. An entry stays null until decode first
     * asks for it.
     */
    private static final String[] STRING_CACHE;

    // Decodes the class's string table
    static {
        // Each chunk of the data starts at position + 1 and has partLength characters. The
        // character right after the chunk gives the next chunk's length.
        String[] strings = new String[21];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0010';
        int position = -1;
        // The shared context starts as null when the class loads.
        setContext(null);
        int key = 169;
        boolean lastPart = false;
        while (true) {
            position++;
            String part = data.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 231; break;
                    case 1: mask = 177; break;
                    case 2: mask = 246; break;
                    case 3: mask = 121; break;
                    case 4: mask = 142; break;
                    case 5: mask = 134; break;
                    default: mask = 13; break;
                }
                // Each character is XORed with the run key combined with a mask that repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // When a run's data is used up, a second run with its own key and first length is
            // read, and lastPart makes sure the loop stops after it.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0011';
            position = -1;
            key = 225;
            lastPart = true;
        }
        STRINGS = strings;
        // Sized to match STRINGS, so every valid index has a cache slot.
        STRING_CACHE = new String[21];
    }

    public static void setContext(String[] context) {
        // Replaces the shared value for all instances at once, and no locking is applied.
        SpreadsheetOutputFormatter.context = context;
    }

    public static String[] getContext() {
        return context;
    }

    private static String decode(int id, int seed) {
        // The id is XORed with a constant and cut to 16 bits. The result must fall within the
        // 21-entry table, or the array access throws.
        int index = (id ^ 0x26e5) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = STRINGS[index].toCharArray();
            int key;
            // The low byte of the stored string's first character picks a base key from a fixed
            // 256-way table.
            switch (chars[0] & 0xff) {
                case 0: key = 92; break;
                case 1: key = 216; break;
                case 2: key = 58; break;
                case 3: key = 229; break;
                case 4: key = 154; break;
                case 5: key = 96; break;
                case 6: key = 127; break;
                case 7: key = 56; break;
                case 8: key = 240; break;
                case 9: key = 64; break;
                case 10: key = 185; break;
                case 11: key = 11; break;
                case 12: key = 200; break;
                case 13: key = 145; break;
                case 14: key = 12; break;
                case 15: key = 140; break;
                case 16: key = 223; break;
                case 17: key = 164; break;
                case 18: key = 41; break;
                case 19: key = 201; break;
                case 20: key = 86; break;
                case 21: key = 1; break;
                case 22: key = 182; break;
                case 23: key = 47; break;
                case 24: key = 23; break;
                case 25: key = 37; break;
                case 26: key = 202; break;
                case 27: key = 97; break;
                case 28: key = 20; break;
                case 29: key = 199; break;
                case 30: key = 78; break;
                case 31: key = 136; break;
                case 32: key = 125; break;
                case 33: key = 71; break;
                case 34: key = 87; break;
                case 35: key = 172; break;
                case 36: key = 67; break;
                case 37: key = 222; break;
                case 38: key = 148; break;
                case 39: key = 144; break;
                case 40: key = 134; break;
                case 41: key = 126; break;
                case 42: key = 44; break;
                case 43: key = 166; break;
                case 44: key = 63; break;
                case 45: key = 29; break;
                case 46: key = 249; break;
                case 47: key = 146; break;
                case 48: key = 3; break;
                case 49: key = 204; break;
                case 50: key = 16; break;
                case 51: key = 33; break;
                case 52: key = 59; break;
                case 53: key = 221; break;
                case 54: key = 170; break;
                case 55: key = 9; break;
                case 56: key = 6; break;
                case 57: key = 149; break;
                case 58: key = 55; break;
                case 59: key = 205; break;
                case 60: key = 74; break;
                case 61: key = 183; break;
                case 62: key = 8; break;
                case 63: key = 14; break;
                case 64: key = 68; break;
                case 65: key = 163; break;
                case 66: key = 107; break;
                case 67: key = 17; break;
                case 68: key = 113; break;
                case 69: key = 34; break;
                case 70: key = 138; break;
                case 71: key = 220; break;
                case 72: key = 160; break;
                case 73: key = 132; break;
                case 74: key = 42; break;
                case 75: key = 251; break;
                case 76: key = 118; break;
                case 77: key = 103; break;
                case 78: key = 108; break;
                case 79: key = 198; break;
                case 80: key = 212; break;
                case 81: key = 233; break;
                case 82: key = 61; break;
                case 83: key = 91; break;
                case 84: key = 155; break;
                case 85: key = 250; break;
                case 86: key = 143; break;
                case 87: key = 131; break;
                case 88: key = 151; break;
                case 89: key = 193; break;
                case 90: key = 241; break;
                case 91: key = 213; break;
                case 92: key = 175; break;
                case 93: key = 177; break;
                case 94: key = 77; break;
                case 95: key = 112; break;
                case 96: key = 72; break;
                case 97: key = 13; break;
                case 98: key = 253; break;
                case 99: key = 159; break;
                case 100: key = 43; break;
                case 101: key = 69; break;
                case 102: key = 180; break;
                case 103: key = 65; break;
                case 104: key = 119; break;
                case 105: key = 105; break;
                case 106: key = 244; break;
                case 107: key = 26; break;
                case 108: key = 45; break;
                case 109: key = 227; break;
                case 110: key = 219; break;
                case 111: key = 85; break;
                case 112: key = 232; break;
                case 113: key = 52; break;
                case 114: key = 236; break;
                case 115: key = 215; break;
                case 116: key = 157; break;
                case 117: key = 226; break;
                case 118: key = 21; break;
                case 119: key = 10; break;
                case 120: key = 115; break;
                case 121: key = 206; break;
                case 122: key = 135; break;
                case 123: key = 238; break;
                case 124: key = 54; break;
                case 125: key = 252; break;
                case 126: key = 18; break;
                case 127: key = 90; break;
                case 128: key = 106; break;
                case 129: key = 0; break;
                case 130: key = 73; break;
                case 131: key = 133; break;
                case 132: key = 120; break;
                case 133: key = 2; break;
                case 134: key = 27; break;
                case 135: key = 111; break;
                case 136: key = 114; break;
                case 137: key = 194; break;
                case 138: key = 187; break;
                case 139: key = 195; break;
                case 140: key = 139; break;
                case 141: key = 98; break;
                case 142: key = 62; break;
                case 143: key = 66; break;
                case 144: key = 137; break;
                case 145: key = 209; break;
                case 146: key = 245; break;
                case 147: key = 196; break;
                case 148: key = 100; break;
                case 149: key = 156; break;
                case 150: key = 210; break;
                case 151: key = 5; break;
                case 152: key = 28; break;
                case 153: key = 174; break;
                case 154: key = 168; break;
                case 155: key = 165; break;
                case 156: key = 130; break;
                case 157: key = 150; break;
                case 158: key = 207; break;
                case 159: key = 81; break;
                case 160: key = 255; break;
                case 161: key = 19; break;
                case 162: key = 89; break;
                case 163: key = 109; break;
                case 164: key = 123; break;
                case 165: key = 176; break;
                case 166: key = 225; break;
                case 167: key = 94; break;
                case 168: key = 230; break;
                case 169: key = 141; break;
                case 170: key = 231; break;
                case 171: key = 124; break;
                case 172: key = 190; break;
                case 173: key = 116; break;
                case 174: key = 153; break;
                case 175: key = 38; break;
                case 176: key = 49; break;
                case 177: key = 242; break;
                case 178: key = 234; break;
                case 179: key = 76; break;
                case 180: key = 93; break;
                case 181: key = 181; break;
                case 182: key = 203; break;
                case 183: key = 247; break;
                case 184: key = 117; break;
                case 185: key = 192; break;
                case 186: key = 237; break;
                case 187: key = 101; break;
                case 188: key = 99; break;
                case 189: key = 39; break;
                case 190: key = 121; break;
                case 191: key = 235; break;
                case 192: key = 188; break;
                case 193: key = 184; break;
                case 194: key = 218; break;
                case 195: key = 129; break;
                case 196: key = 191; break;
                case 197: key = 122; break;
                case 198: key = 217; break;
                case 199: key = 25; break;
                case 200: key = 224; break;
                case 201: key = 208; break;
                case 202: key = 102; break;
                case 203: key = 60; break;
                case 204: key = 189; break;
                case 205: key = 24; break;
                case 206: key = 147; break;
                case 207: key = 142; break;
                case 208: key = 171; break;
                case 209: key = 186; break;
                case 210: key = 158; break;
                case 211: key = 179; break;
                case 212: key = 239; break;
                case 213: key = 169; break;
                case 214: key = 57; break;
                case 215: key = 4; break;
                case 216: key = 167; break;
                case 217: key = 36; break;
                case 218: key = 31; break;
                case 219: key = 15; break;
                case 220: key = 7; break;
                case 221: key = 211; break;
                case 222: key = 48; break;
                case 223: key = 243; break;
                case 224: key = 246; break;
                case 225: key = 51; break;
                case 226: key = 110; break;
                case 227: key = 214; break;
                case 228: key = 83; break;
                case 229: key = 75; break;
                case 230: key = 84; break;
                case 231: key = 22; break;
                case 232: key = 248; break;
                case 233: key = 30; break;
                case 234: key = 35; break;
                case 235: key = 80; break;
                case 236: key = 88; break;
                case 237: key = 40; break;
                case 238: key = 173; break;
                case 239: key = 70; break;
                case 240: key = 104; break;
                case 241: key = 32; break;
                case 242: key = 53; break;
                case 243: key = 161; break;
                case 244: key = 197; break;
                case 245: key = 178; break;
                case 246: key = 254; break;
                case 247: key = 79; break;
                case 248: key = 162; break;
                case 249: key = 228; break;
                case 250: key = 82; break;
                case 251: key = 152; break;
                case 252: key = 46; break;
                case 253: key = 95; break;
                case 254: key = 128; break;
                default: key = 50; break;
            }
            // The low byte of seed drives the even positions and the high byte drives the odd
            // ones. A negative difference wraps into 0 to 255, so -40 becomes 216.
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character, its key is rotated right by three bits within one byte
                    // and XORed with the decoded character. Each output character therefore
                    // depends on the ones before it in the same half.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The result is interned and cached, so later calls with the same id return it without
            // decoding again, whatever seed they pass.
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }
}
