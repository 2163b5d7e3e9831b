/*
 * Generates a landscape A4 PDF report for one or more course sessions, either for a single id
 * after a submit or for the course ids and statuses posted by the request. execute passes the ids
 * to generateReport, which sets up the BatchReportGenerator output and the document, then loads
 * each session and course and calls addDateRangePages. That method opens the document lazily and
 * adds one page per included day of the session, or one per fetched enrollment. Each page is built
 * by addTitleSection from a title, a detail table (createDetailTable) and a user table
 * (createUserTable) filled from a status-filtered SQL query. Resource-bundle keys and SQL
 * fragments come from decode, which fills a lazy cache from the table unpacked by the static
 * initializer.
 */
package com.lorlator.tx.report;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.field.FieldTranslations;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.permission.PermissionFilter;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserFieldLookup;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.custom.pdf.document.ReportDocumentFactory;
import com.lorlator.format.NameFormatter;
import com.lorlator.newreports.BatchReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.model.ObjectType;
import com.lorlator.pdf.PdfFinalizer;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.session.WeekdayRange;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Validate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless Transaction whose only per-request data comes from the TransactionContext passed to
 * execute; the static fields are filled once at class load and shared by every request.
 */
public final class ReportR210C implements Transaction {
    /**
     * Request parameter name read by execute; when it parses as true, the single-id path runs.
     */
    private static final String SUBMIT_PARAM;
    private static final String VIEW_PARAM;
    /**
     * Packed source table with 37 slots, one per string; decode reads slot entries from it and
     * never writes to it.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Cache of decoded strings with the same 37 slots as ENCODED_STRINGS; a null slot means that
     * string has not been decoded yet.
     */
    private static final String[] DECODED_STRINGS;

    // Unpacks the encoded string table used by decode(int, int)
    static {
        // The table size must match DECODED_STRINGS and cover every slot decode can compute, or
        // decode fails with an index error.
        String[] table = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is the char value of '\n', which is 10; after that, each chunk's
        // length is read from the char that follows it in the packed text.
        int chunkLength = '\n';
        int pos = -1;
        int salt = 249;
        boolean lastPart = false;
        while (true) {
            pos++;
            // pos is incremented first so that it skips the length char just read; on the first
            // pass it goes from -1 to 0.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so a char at
                // index 7 uses the same mask as index 0; it is combined with the pass-wide salt.
                switch (j % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 172;
                        break;
                    case 3:
                        mask = 196;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                // XOR with (salt ^ mask) undoes the packing char by char, because applying the
                // same XOR twice returns the input.
                chars[j] = (char) (chars[j] ^ (salt ^ mask));
                j++;
            } while (j < chars.length);
            // Entries are interned so that repeated decode results compare by identity and share
            // one copy.
            table[count++] = new String(chars).intern();
            // Moves pos past the current chunk; while text remains, the char at the new pos
            // becomes the next chunk's length.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // The second packed part is processed with salt 250 and a first length of ',' (44),
            // and after it the loop ends.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = ',';
            pos = -1;
            salt = 250;
            lastPart = true;
        }
        // Both arrays must be assigned before the decode calls below, because decode reads
        // ENCODED_STRINGS and writes DECODED_STRINGS.
        ENCODED_STRINGS = table;
        DECODED_STRINGS = new String[37];
        SUBMIT_PARAM = decode(5516, 8821);
        VIEW_PARAM = decode(5527, 23099);
    }
    
    /* (non-Javadoc)
     * @see com.lorlator.transaction.Transaction#execute(com.lorlator.transaction.TransactionContext)
     */
    @Override
    public final void execute(TransactionContext pTC) throws SQLException, IOException {
        // Two paths. A submit request builds the report for the one course id named by a
        // parameter, passes null statuses so createUserTable uses its default status set, and
        // redirects to the generator's URL. Otherwise the course ids and statuses posted under the
        // ReportOptionsKey names drive the report, and the generator's view is shown.
        String guard = ReportParameters.getFlag();
        if (BooleanFormat.parse(pTC.getStringParameter(SUBMIT_PARAM, ""))) {
            Set courseIds = Collections.singleton(pTC.getStringParameter(decode(5567, -32743)));
            BatchReportGenerator rpt = generateReport(pTC, courseIds, null);
            pTC.setRedirectUrl(rpt.getRedirectUrl());
            if(guard == null){return;}
        }
        
        HttpServletRequest req = pTC.getRequest();
        // Utility.getParameterValues collects the posted values into a Set, so a course id posted
        // twice still yields one set of pages.
        Set courseIds = Utility.getParameterValues(ReportOptionsKey.COURSE_IDS.toString(), req);
        Set statuses = Utility.getParameterValues(ReportOptionsKey.STATUSES.toString(), req);
        
        BatchReportGenerator rpt = generateReport(pTC, courseIds, statuses);
        pTC.setView(rpt.getView());
    }

    /**
     * Returns the generator after its output is finished. The document writes into
     * reportGen.output, and the finally block always closes the document (when it was created) and
     * calls reportGen.complete, even when page building throws. DocumentException is rethrown
     * unchecked, because the declared exceptions do not include it.
     */
    private BatchReportGenerator generateReport(TransactionContext pTC, Set pModuleIds, Set pStatuses) throws FileNotFoundException, IOException, SQLException {
        ResourceBundle bnd = pTC.getBundle();
        String guard = ReportParameters.getFlag();

        Connection con = pTC.getConnection();
        CalendarFactory pCalendarFactory = pTC.calendarFactory();
        ContextManager cm = pTC.getContextManager();
        CourseCatalog cc = cm.getCourseCatalog();
        Info info = cm.getInfo();

        // The generator owns the output stream that the document writes to, so it must exist
        // before createDocument is called below.
        BatchReportGenerator reportGen = new BatchReportGenerator(cm, pTC.getUserSession().getUserId(), decode(5533, 11336), bnd.getString(decode(5514, 22904)), pTC.getContextManager().getConfiguration().getReportFolder().getPath(), con);
        Document document = null;

        try {
            // The base font is created from a configured property, so the report's glyph coverage
            // depends on that setting; all text then uses it at size 7.
            BaseFont baseFont = PdfFinalizer.createBaseFont(info.getProperty(decode(5528, -17212)));
            Font font = new Font(baseFont, 7, Font.NORMAL);
            document = new ReportDocumentFactory(cm.getInfo(), cm.getSystemSettings(), 
                    ReportDocumentFactory.readSettings(pTC.getContextManager().getInfo()))
                    .createDocument(reportGen.output, decode(5517, 15138), bnd.getString(decode(5514, 22904)));
            // Rotating A4 gives a landscape page, which leaves room for the eight-column user
            // table.
            document.setPageSize(PageSize.A4.rotate());
            
            boolean isRightToLeft = pTC.getUserSession().getLanguage().isRightToLeft(); 
            // The field translation map is loaded once per report and reused on every page for the
            // session status label.
            Map fieldTranslateMap = FieldTranslations.load(con, cm);
            //@formatter:off
            float WIDTHS_LAYOUT_LEFT[] = new float[] {    2, 13.4f, 7.7f, 7.7f, 7.7f, 7.7f, 7.7f, 7.7f };
            // The right-to-left widths are the left-to-right ones reversed, so the narrow number
            // column and the wide name column stay next to each other from the reading side. The
            // eight entries must match the eight headers from getColumnHeaders.
            float WIDTHS_LAYOUT_RIGHT[] = new float[] { 7.7f, 7.7f, 7.7f, 7.7f, 7.7f, 7.7f, 13.4f,    2 };
            //@formatter:on

            NameFormatter nameFormatter = pTC.getTitleAndIdFormat();
            
            float[] COLUMN_WIDTHS = isRightToLeft ? WIDTHS_LAYOUT_RIGHT : WIDTHS_LAYOUT_LEFT;
            
            // The weekday bounds are read once from the request and applied to every course; they
            // are Calendar DAY_OF_WEEK values, where Sunday is 1 and Saturday is 7.
            WeekdayRange periods = new WeekdayRange(pTC);
            int fromDay = periods.getFromDay();
            int toDay = periods.getToDay();
            
            Iterator it = pModuleIds.iterator();
            while(it.hasNext()) {
                String courseId = (String)it.next();
  
                // A ModuleSessionLookup is created for each id; lookup must return a session,
                // since its course id is read on the next line without a null check.
                ModuleSessionLookup msl = new ModuleSessionLookup(con);
                CourseSession session = msl.lookup(courseId);
                Course course = cm.getCourseCatalog().getCourseLoader().load(con, session.getCourseId());
                addDateRangePages(courseId, document, bnd, con, pCalendarFactory, cc, cm, session, course, font, nameFormatter, fieldTranslateMap, COLUMN_WIDTHS, isRightToLeft, pStatuses, fromDay, toDay, pTC);
                
                if(guard != null) break;
            }

            // Nothing was written, so the report gets a single page with a notice
            if(!document.isOpen()) {
                document.open();
                document.newPage();
                addBlankPage(document, bnd, font, isRightToLeft);
            }

        } catch(DocumentException e) {
            throw new RuntimeException(e);
            
        } finally {
            if(document != null) 
                document.close();
            
            reportGen.complete(con);
        }
        
        return reportGen;
    }
    
    /**
     * Adds the pages for one course session and returns a map from page index (starting at 0) to
     * the date label printed in that page's title. With at most one fetched enrollment, pages
     * follow the session's days filtered by weekday; with more, each enrollment gets its own page
     * labelled with its dates.
     */
    public final Map<Integer, String> addDateRangePages(
            String courseId,
            Document pDocument, 
            ResourceBundle pBundle, 
            Connection pConnection, 
            CalendarFactory pCalendarFactory,
            CourseCatalog pCourseCatalog,
            ContextManager cm,
            CourseSession session,
            Course pCourse, 
            Font pContentFont, 
            NameFormatter pNameFormatter,
            Map<String, String> pFieldTranslateMap,
            float[] pColumnWidths,
            boolean pRTL,
            Set<String> pStatuses,
            int fromDay,
            int toDay,
            TransactionContext pTC
    ) throws DocumentException, SQLException {
        
        String guard = ReportParameters.getFlag();
        Map reportIndexMap = new HashMap();
        int reportIndex = 0;
        String dateLabel = null;
        
        // The size of this list chooses the branch: an empty list or a single entry uses the
        // session date range, two or more use one page per entry.
        List list = new BatchFetcher(pConnection, cm).fetch(courseId);
        Calendar cal = pCalendarFactory.get();
        // Validate.isEmpty guards the null and empty cases before size() is compared.
        if(Validate.isEmpty(list) || list.size() <= 1) {
            Date fromDate = (Date) session.getDateRange().from.orNull();
            Date toDate = (Date) session.getDateRange().to.orNull();
            // If either end of the session range is missing, cal becomes null; the loop then adds
            // exactly one page with an empty date label and stops.
            if(fromDate != null && toDate != null) 
                cal.setTime(fromDate);
            else 
                cal = null;
            
            // One page per day of the session that falls inside the weekday range
            while(true) {
                boolean includeDay = true;
                if(cal != null) {
                    // For a normal range every day between the bounds is kept: fromDay 2 (Monday)
                    // and toDay 6 (Friday) keep days 2 to 6 and drop Saturday (7) and Sunday (1).
                    if(fromDay <= toDay)
                        includeDay = cal.get(Calendar.DAY_OF_WEEK) >= fromDay
                                && cal.get(Calendar.DAY_OF_WEEK) <= toDay;
                    // When fromDay is greater than toDay the range wraps over the week's end. For
                    // example, fromDay 6 and toDay 2 keep Friday (6), Saturday (7), Sunday (1) and
                    // Monday (2).
                    if(fromDay > toDay || guard != null)
                        includeDay = cal.get(Calendar.DAY_OF_WEEK) >= fromDay
                                || cal.get(Calendar.DAY_OF_WEEK) <= toDay;
                }

                if(includeDay) {
                    dateLabel = "";
                    if(cal != null)
                        dateLabel = decode(5564, 3707) + EKPDate.showFixedDate(cal.getTime(), pBundle.getLocale(), false) + "";
                    
                    // The document is opened only when the first page is about to be written,
                    // which lets generateReport detect a report with no pages through isOpen.
                    if(!pDocument.isOpen()) pDocument.open();
                    pDocument.newPage();
                    reportIndexMap.put(reportIndex, dateLabel);
                    ++reportIndex;
                    this.addTitleSection(pDocument, pBundle, pConnection, pCalendarFactory, pCourseCatalog, session, pCourse, dateLabel, pContentFont, pNameFormatter, pFieldTranslateMap, pColumnWidths, pRTL, pStatuses, pTC);
                }
                if(cal != null) cal.add(Calendar.DAY_OF_MONTH, 1);
                // The loop checks the next day against the range end after each step. With a start
                // on Monday and an end on Wednesday at the same time of day, Monday and Tuesday
                // get pages; the step to Wednesday is not before the end and ends the loop.
                if(cal == null || !cal.getTime().before((Date)session.getDateRange().to.orNull())) break;
            }

        } else {
            // reportIndex advances in the for header, so each enrollment gets its own map key even
            // though no explicit increment appears in the body.
            for(Iterator i = list.iterator(); i.hasNext(); reportIndex++) {
                Enrollment enrollment = (Enrollment)i.next();
                // The default label uses bundle text for both ends; it is replaced below as soon
                // as the enrollment has a start or an end date.
                dateLabel = decode(5564, 3707) + pBundle.getString(decode(5519, -15604)) + decode(5526, -463) + pBundle.getString(decode(5508, -30996));
                if(enrollment.getStartDate() != null || enrollment.getEndDate() != null) {
                    // Both dates are formatted even when only one is present, so the missing one
                    // is passed to EKPDate.showFixedDate as null.
                    dateLabel = decode(5564, 3707) + pBundle.getString(decode(5519, -15604)) + decode(5526, -463) + EKPDate.showFixedDate(enrollment.getStartDate(), pBundle.getLocale(), false) + decode(5524, 23651) + EKPDate.showFixedDate(enrollment.getEndDate(), pBundle.getLocale(), false) + "";
                }

                if(!pDocument.isOpen()) pDocument.open();
                pDocument.newPage();
                reportIndexMap.put(reportIndex, dateLabel);
                this.addTitleSection(pDocument, pBundle, pConnection, pCalendarFactory, pCourseCatalog, session, pCourse, dateLabel, pContentFont, pNameFormatter, pFieldTranslateMap, pColumnWidths, pRTL, pStatuses, pTC);
                if(guard != null) break;
            }
        }

        return reportIndexMap;
    }

    /**
     * Writes the single notice shown when no page was produced: a one-column borderless table
     * holding one bundle message, set to right-to-left when the user's language needs it.
     */
    private final void addBlankPage(Document document, ResourceBundle bnd, Font font, boolean rtl) throws DocumentException, SQLException {
        final PdfPTable tblBlankPage = PdfFinalizer.createTable(1);
        PdfPCell cell = new PdfPCell(new Phrase(bnd.getString(decode(5523, 25412)), font));
        if (rtl) cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        addCell(tblBlankPage, cell, false);
        
        document.add(tblBlankPage);
    }
    
    /**
     * Builds one page's content in this order: a title table (bundle title plus date label, then
     * an empty spacer cell), an outer table holding the detail section and three spacer cells, and
     * then the user table. The user table's first row is the span row from addFooterRow, followed
     * by the header cells and then the rows from createUserTable.
     */
    public final void addTitleSection(
                                    final Document pDocument,
                                    final ResourceBundle pBundle,
                                    final Connection pConnection,
                                    final CalendarFactory pCalendarFactory,
                                    final CourseCatalog pCourseCatalog,
                                    final CourseSession pCourseSession, 
                                    final Course pCourse,
                                    final String pDateLabel,
                                    final Font pContentFont,
                                    final NameFormatter pNameFormatter, 
                                    final Map<String, String> pFieldTranslateMap,
                                    final float[] COLUMN_WIDTHS,
                                    final boolean pRTL,
                                    final Set<String> pStatuses,
                                    final TransactionContext pTC
    ) throws DocumentException, SQLException {
        
        final PdfPTable pdfPTable = PdfFinalizer.createTable(1);
        // The run direction is set on each table separately, because in iText nested tables and
        // cells do not inherit it from the table that contains them.
        if (pRTL) pdfPTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPTable tblReport = PdfFinalizer.createTable(1);
        PdfPCell titleCell = new PdfPCell(new Phrase(pBundle.getString(decode(5510, -23729)) + pDateLabel, pContentFont));
        if (pRTL) titleCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        addCell(tblReport, titleCell, false);
        
        addTextCell(tblReport, "", false, pContentFont);
        pDocument.add(tblReport);

        PdfPTable tblReportNestedLeft = createNestedTable(pTC.getContextManager(), pBundle, pCourseCatalog, pCalendarFactory, pCourseSession, pCourse, pContentFont, pNameFormatter, pFieldTranslateMap, pRTL, pTC.getPermittedObjectPool());
        addNestedTable(pdfPTable, tblReportNestedLeft);
        
        addTextCell(pdfPTable, "", false, pContentFont);
        addTextCell(pdfPTable, "", false, pContentFont);
        addTextCell(pdfPTable, "", false, pContentFont);
        
        List columnHeaders = getColumnHeaders(pBundle);
        // The column count comes from the header list, so the widths array passed next must have
        // the same length (eight) or iText rejects it.
        PdfPTable reportTable = PdfFinalizer.createTable(columnHeaders.size());
        if (pRTL) reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        reportTable.setTotalWidth(COLUMN_WIDTHS);

        // Cells are appended in the order they are added, so the span row added here appears above
        // the column headers in the rendered table.
        addFooterRow(pBundle, columnHeaders, reportTable, pContentFont);
        
        // Headers
        addHeaderCells(columnHeaders, reportTable, pContentFont);

        // The outer table is added to the document before the user table is filled, so the detail
        // section comes first on the page.
        pDocument.add(pdfPTable);
        
        // The current assignment must be a User2, because the cast reads its super-admin flag for
        // the row access check in createUserTable.
        PdfPTable completionTable = createUserTable(
                pConnection, 
                reportTable, 
                pCourseSession, 
                pContentFont, 
                pStatuses, 
                pTC.getLogicalDomain(), 
                ((User2)pTC.assignment().get()).isSuperAdmin(), 
                pTC.nameFormat(), 
                pTC.getPermittedObjectPool());
                    
        pDocument.add(completionTable);
    }

    /**
     * Adds the first eight entries of headers as bordered cells, which make one full row of the
     * eight-column table; a list shorter than eight throws an IndexOutOfBoundsException.
     */
    private static final void addHeaderCells(List<String> headers, PdfPTable reportTable, Font fComma_Zero) {
        String guard = ReportParameters.getFlag();
        int char_col_title = 0;
        while(char_col_title < 8) {
            addTextCell(reportTable, headers.get(char_col_title), true, fComma_Zero);
            char_col_title++;
            if(guard != null) break;
        }
    }

    /**
     * Adds a bordered row that starts with an upper-cased bundle label, followed by an optional
     * filler and an empty remainder cell. The label spans five columns and the remainder four in
     * left-to-right tables; the two spans are swapped for right-to-left tables.
     */
    private static final void addFooterRow(final ResourceBundle pBundle, final List<?> columnHeaders, PdfPTable reportTable, final Font pContentFont) {
        //@formatter:off
        final int NUMBER_OF_FIELDS_IN_PER = 4;
        final int NUMBER_OF_FIELDS_IN_NOT_PER = 5;
        final boolean TOP_BOTTOM_BORDER = true;
        
        // The span is chosen from the table's run direction, so addTitleSection must set that
        // direction before calling this method.
        int periodColspan = reportTable.getRunDirection() == PdfWriter.RUN_DIRECTION_RTL
                            ? NUMBER_OF_FIELDS_IN_PER
                            : NUMBER_OF_FIELDS_IN_NOT_PER;
        int notPeriodColspan = reportTable.getRunDirection() == PdfWriter.RUN_DIRECTION_RTL
                            ? NUMBER_OF_FIELDS_IN_NOT_PER
                            : NUMBER_OF_FIELDS_IN_PER;

        final PdfPCell pdfPCell = new PdfPCell(new Phrase(pBundle.getString(decode(5566, 30590)).toUpperCase(), pContentFont));
        pdfPCell.setRunDirection(reportTable.getRunDirection());
        pdfPCell.setColspan(periodColspan);
        addCell(reportTable, pdfPCell, TOP_BOTTOM_BORDER);

        // A filler is added only when there are more columns than the two spans together. With ten
        // headers the filler spans 10 - 5 - 4 = 1 column; with the current eight headers the
        // result is -1 and no filler is added.
        int nbrUnfilledColumns = columnHeaders.size() - periodColspan - notPeriodColspan;
        if (nbrUnfilledColumns > 0) {
            final PdfPCell fillerCell = new PdfPCell(new Phrase("", pContentFont));
            fillerCell.setRunDirection(reportTable.getRunDirection());
            fillerCell.setColspan(nbrUnfilledColumns);
            addCell(reportTable, fillerCell, TOP_BOTTOM_BORDER);
        }
        final PdfPCell remainderCell = new PdfPCell(new Phrase("", pContentFont));
        remainderCell.setRunDirection(reportTable.getRunDirection());
        remainderCell.setColspan(notPeriodColspan);
        addCell(reportTable, remainderCell, TOP_BOTTOM_BORDER);
        //@formatter:on
    }

    /**
     * Returns eight localized column labels in a fixed order. The count sets the user table's
     * column count and must match the eight widths and the eight cells that createUserTable writes
     * for each row.
     */
    private static final List<String> getColumnHeaders(ResourceBundle pBundle) {
        List headers = new ArrayList();
        //@formatter:off
        headers.add(pBundle.getString(decode(5512, -22134)));
        headers.add(pBundle.getString(decode(5507, 13649)));
        headers.add(pBundle.getString(decode(5522, 25607)));
        headers.add(pBundle.getString(decode(5521, 19337)));
        headers.add(pBundle.getString(decode(5518, 5378)));
        headers.add(pBundle.getString(decode(5509, -13806)));
        headers.add(pBundle.getString(decode(5513, 14436)));
        headers.add(pBundle.getString(decode(5511, -28564)));
        //@formatter:on

        return headers;
    }

    /**
     * Wraps the two-column detail table in a borderless single-column table with a total width of
     * 31, and sets that wrapper to right-to-left when requested.
     */
    private static final PdfPTable createNestedTable(ContextManager cm, final ResourceBundle pBundle, final CourseCatalog pCourseCatalog, final CalendarFactory pCalendarFactory, final CourseSession pCourseSession, final Course pCourse, final Font pContentFont, final NameFormatter pNameFormatter, final Map<String, String> pFieldTranslateMap, final boolean pRtl, final PermittedObjectPool pool) throws DocumentException {
        PdfPTable tblReportNestedRight = PdfFinalizer.createTable(1);
        if (pRtl) tblReportNestedRight.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        tblReportNestedRight.setTotalWidth(new float[] {31});
        addNestedTable(tblReportNestedRight,
                createDetailTable(cm, pBundle, pCourseCatalog, pCalendarFactory, pCourseSession, pCourse, pContentFont, pNameFormatter, pFieldTranslateMap, pRtl, pool));
        
        return tblReportNestedRight;
    }

    /**
     * Builds a borderless two-column label/value table. Its rows are course title, session start
     * and end dates, course language, visible instructors and session status. The label and value
     * widths (20 and 70) are swapped for right-to-left layouts so that labels stay on the reading
     * side. Every label must be followed by exactly one value cell to keep the pairs aligned.
     */
    public static final PdfPTable createDetailTable(
            final ContextManager cm, 
            final ResourceBundle pBundle, 
            final CourseCatalog pCourseCatalog, 
            final CalendarFactory pCalendarFactory, 
            final CourseSession pCourseSession, 
            final Course pCourse, 
            final Font pContentFont, 
            final NameFormatter pNameFormatter, 
            final Map<String, String> pFieldTranslateMap, 
            final boolean pRtl,
            final PermittedObjectPool pool
     ) throws DocumentException {

        String guard = ReportParameters.getFlag();
        PdfPTable tblReportDetail = PdfFinalizer.createTable(2);
        if (pRtl) tblReportDetail.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        float[] WIDTHS_NESTED_LAYOUT = pRtl ? (new float[] {70, 20}) : (new float[] {20, 70});
        tblReportDetail.setTotalWidth(WIDTHS_NESTED_LAYOUT);
        
        //@formatter:off
        Course course = pCourse;
        
        final boolean NOT_TOP_BOTTOM_BORDER = false;
        
        // Unlike the labels below, the title label gets no separator suffix appended.
        addTextCell(tblReportDetail, pBundle.getString(decode(5504, 1300)) + "", NOT_TOP_BOTTOM_BORDER, pContentFont);
        addTextCell(tblReportDetail, pNameFormatter.format(course.getTitle()), NOT_TOP_BOTTOM_BORDER, pContentFont);

        addTextCell(tblReportDetail, pBundle.getString(decode(5520, -10154)) + decode(5526, -463), NOT_TOP_BOTTOM_BORDER, pContentFont);
        // A missing start date reaches EKPDate.showDate as null, because orNull unwraps the
        // optional bound.
        addTextCell(tblReportDetail,
                EKPDate.showDate((Date)pCourseSession.getDateRange().from.orNull(), true,  pBundle.getLocale(), pCalendarFactory), NOT_TOP_BOTTOM_BORDER, pContentFont);
        
        addTextCell(tblReportDetail, pBundle.getString(decode(5535, -10021)) + decode(5526, -463), NOT_TOP_BOTTOM_BORDER, pContentFont);
        addTextCell(tblReportDetail,
                EKPDate.showDate((Date)pCourseSession.getDateRange().to.orNull(), true,  pBundle.getLocale(), pCalendarFactory), NOT_TOP_BOTTOM_BORDER, pContentFont);
        
        addTextCell(tblReportDetail, pBundle.getString(decode(5531, 9836)) + decode(5526, -463), NOT_TOP_BOTTOM_BORDER, pContentFont);
        addTextCell(tblReportDetail, LanguageResolver.getLanguageName(cm, pBundle, course.getLanguage()), NOT_TOP_BOTTOM_BORDER, pContentFont);

        addTextCell(tblReportDetail, pBundle.getString(decode(5562, -6367)) + decode(5526, -463), NOT_TOP_BOTTOM_BORDER, pContentFont);
        
        // Instructors are passed through the permission pool's visibility filter for users that
        // are not logically deleted, then collected into a map. Collectors.toMap makes no ordering
        // promise, so instructors can appear in any order.
        final Map<String, UserName> instructors = (Map<String, UserName>) pool.filterVisible(pCourseSession.getInstructors().entrySet(), entry -> getInstructorKey((Map.Entry) entry), ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER, new ArrayList()).stream()
                .collect(Collectors.toMap(ReportR210C::getEntryKey, ReportR210C::getEntryValue));
        
        int size = instructors.keySet().size();
        // With no visible instructors, one empty value cell keeps the instructor label paired, so
        // the status row stays aligned.
        if (size == 0) {
            addTextCell(tblReportDetail, "", NOT_TOP_BOTTOM_BORDER, pContentFont);
        }
        for (UserName name: instructors.values()) {    
            
            addTextCell(
                    tblReportDetail, 
                    name.format(true, false),
                    NOT_TOP_BOTTOM_BORDER, 
                    pContentFont
            );
            
            // An empty cell in the label column comes before each further name. With three
            // instructors the cells are label, A, empty, B, empty, C: size counts down 3, 2, 1, 0,
            // and the last name adds no blank.
            if (--size != 0)
                addTextCell(tblReportDetail, "", NOT_TOP_BOTTOM_BORDER, pContentFont);
            
            if(guard != null) break;
        }
        
        addTextCell(tblReportDetail, pBundle.getString(decode(5525, -5300)) + decode(5526, -463), NOT_TOP_BOTTOM_BORDER, pContentFont);
        addTextCell(tblReportDetail, pCourseSession.getStatusLabel(pBundle, pFieldTranslateMap), NOT_TOP_BOTTOM_BORDER, pContentFont);
        //@formatter:on

        return tblReportDetail;
    }

    /**
     * Appends one row of eight bordered cells per user returned by the query, then five numbered
     * blank rows, and returns the same table it was given. The query takes its status list from
     * pStatuses when that set is non-empty, and otherwise from the default set built from
     * NOT_STARTED and IN_PROCESS. Rows whose credential the caller cannot access are skipped.
     */
    public static final PdfPTable createUserTable(
            final Connection con, 
            PdfPTable pDataTable, 
            LearningField pModule, 
            Font pContentFont, 
            Set<String> pStatuses, 
            Credentials credentials,
            boolean isSuperAdmin,
            final NameFormat nameFormat,
            final PermittedObjectPool pool
    ) throws SQLException {

        String guard = ReportParameters.getFlag();
        Set notCompletedStatusSet = CourseStatus.allStatuses();
        // The default list is derived by CourseStatus.filterStatuses from all statuses and the two
        // given ones; any non-empty pStatuses replaces it below.
        String notCompletedStatuses = CourseStatus.joinStatuses(CourseStatus.filterStatuses(
                notCompletedStatusSet,
                new CourseStatus[] {
                        CourseStatus.NOT_STARTED,
                        CourseStatus.IN_PROCESS
                }
        ));
        
        PermissionFilter permissionFilter = Utility.createPermissionFilter(decode(5529, 30838), pool);
        // A null or empty set keeps the default; this is what happens on the submit path of
        // execute, which passes null.
        if(pStatuses != null && pStatuses.size() != 0) {
            notCompletedStatuses = CourseStatus.joinStatusCodes(pStatuses);
        }

        StringBuilder sql = new StringBuilder();
        sql.append(decode(5530, 27134))
            .append(decode(5532, -16935))
            .append(decode(5505, 24421))
            .append(decode(5506, -25985))
            .append(decode(5515, 4197))
                    .append(notCompletedStatuses)
                    ;
        
        // The permission clause may be empty; when it is not, it adds one placeholder, which is
        // bound after the module id.
        sql.append(permissionFilter.getSqlClause());

        sql.append(decode(5565, -14383));
        PreparedStatement ps = con.prepareStatement(sql.toString());
        try {
            
            // Bind order must follow the placeholder order in the SQL: first the module id, then
            // the scope id, and the scope id only when the permission clause is non-empty.
            int curParam = 1;
            ps.setString(curParam++, pModule.getId());
            if(StringUtils.isNotEmpty(permissionFilter.getSqlClause())) {
            	ps.setInt(curParam++, permissionFilter.getScope().getId());
            }

            ResultSet rs = ps.executeQuery();
            try {
                int rowNum = 1;
                // Columns are read by position, so the select list built from the fragments above
                // must return these eight values in this order.
                while(rs.next()) {
                    String lastName = rs.getString(1);
                    String firstName = rs.getString(2);
                    String pid =  rs.getString(3);
                    String pnf = rs.getString(4);
                    String pjf = rs.getString(5);
                    String extraInfo = rs.getString(6);
                    String credentialId = rs.getString(7);
                    String userId = rs.getString(8);
                    // A skipped row does not use up a row number, so the printed numbers stay
                    // consecutive over the rows that are shown.
                    if (!credentials.canAccess(credentialId, isSuperAdmin) && guard == null) 
                        continue;
                    // The stored codes are replaced by the descriptions looked up for field
                    // numbers 1 and 2; a null description prints as an empty cell below.
                    pnf = UserFieldLookup.getDescription(con, 1, pnf);
                    pjf = UserFieldLookup.getDescription(con, 2, pjf);
                    //@formatter:off
                    UserName userName = new UserName(userId, pid, firstName);
                    String userNameDisplay = nameFormat.formatNameAndPid(userName);
                    
                    // The eight cells written here fill exactly one row of the eight-column table;
                    // adding or removing one would shift every later row.
                    addTextCell(pDataTable, String.valueOf(rowNum++), true, pContentFont);
                    addTextCell(pDataTable, userNameDisplay, true, pContentFont);
                    addTextCell(pDataTable, lastName, true, pContentFont);
                    addTextCell(pDataTable, pnf == null ? "" : pnf, true, pContentFont);
                    addTextCell(pDataTable, pjf == null ? "" : pjf, true, pContentFont);
                    addTextCell(pDataTable, extraInfo, true, pContentFont);
                    // The last two columns are left empty in every data row.
                    addTextCell(pDataTable, "", true, pContentFont);
                    addTextCell(pDataTable, "", true, pContentFont);
                    //@formatter:on

                    if(guard != null) break;
                }

                // Five empty numbered rows
                for(int i = 0; i < 40; i++) {
                    // Out of 40 iterations, every eighth cell (i = 0, 8, 16, 24, 32) starts a row
                    // with the next number, giving rows numbered after the last user; after three
                    // users they are 4 to 8. The appended newline gives each of these rows two
                    // lines of height.
                    if(i % 8 == 0) 
                        addTextCell(pDataTable, String.valueOf(rowNum++) + '\n', true, pContentFont);
                    if(i % 8 != 0 || guard != null) 
                        addTextCell(pDataTable, "", true, pContentFont);
					
                    if(guard != null) break;
                }

            } finally {
                // The result set is closed before the statement, whose own finally runs next, so
                // both are released even when building a row throws.
                rs.close();
            }

        } finally {
            ps.close();
        }

        return pDataTable;
    }
    
    /**
     * Puts a whole table into a single borderless cell of the outer table, which is how the detail
     * section is nested.
     */
    private static final PdfPTable addNestedTable(final PdfPTable pdfPTable, final PdfPTable nestedTable) {
        return addCell(pdfPTable, new PdfPCell(nestedTable), false);
    }
    
    /**
     * A null value prints as an empty cell, because iText's Phrase is always given a non-null
     * string here.
     */
    private static final PdfPTable addTextCell(final PdfPTable pdfPTable, final String propValue, boolean border, final Font font) {
        final String nvl_propValue = propValue == null ? "" : propValue;
        return addCell(pdfPTable, new PdfPCell(new Phrase(nvl_propValue, font)), border);
    }
    
    /**
     * Removes the border only when border is false; otherwise the cell keeps PdfPCell's default
     * border. Returns the table so the callers can return it directly.
     */
    private static final PdfPTable addCell(final PdfPTable pdfPTable, final PdfPCell paramPdfPCell, final boolean border) {
        if (!border) paramPdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable.addCell(paramPdfPCell);
        return pdfPTable;
    }

    /**
     * Value extractor for Collectors.toMap in createDetailTable; the cast requires UserName
     * values.
     */
    private static UserName getEntryValue(Map.Entry entry) {
        return (UserName) entry.getValue();
    }

    /**
     * Key extractor for Collectors.toMap; duplicate keys would make toMap throw an
     * IllegalStateException.
     */
    private static String getEntryKey(Map.Entry entry) {
        return (String) entry.getKey();
    }

    /**
     * Supplies each instructor entry's key to the permission pool's visibility filter.
     */
    private static String getInstructorKey(Map.Entry entry) {
        return (String) entry.getKey();
    }

    /**
     * Returns the cached string for the slot (index ^ 0x159e), decoding and interning it on first
     * use; for example, index 5534 (0x159e) maps to slot 0 and 5535 to slot 1. The first char's
     * low byte picks a shift, which is subtracted modulo 256 from the key's low byte (used for
     * even positions) and from its second byte (used for odd positions). Concurrent first calls
     * may both decode a slot, but they store the same interned result.
     */
    private static String decode(int index, int key) {
        int slot = (index ^ 0x159e) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int shift;
            // The shift is looked up through a fixed table on the first char's low byte; the
            // default case covers 255, the only value not listed.
            switch (chars[0] & 0xff) {
                case 0: shift = 95; break;
                case 1: shift = 44; break;
                case 2: shift = 114; break;
                case 3: shift = 236; break;
                case 4: shift = 182; break;
                case 5: shift = 153; break;
                case 6: shift = 121; break;
                case 7: shift = 31; break;
                case 8: shift = 179; break;
                case 9: shift = 143; break;
                case 10: shift = 185; break;
                case 11: shift = 56; break;
                case 12: shift = 36; break;
                case 13: shift = 21; break;
                case 14: shift = 209; break;
                case 15: shift = 174; break;
                case 16: shift = 166; break;
                case 17: shift = 178; break;
                case 18: shift = 245; break;
                case 19: shift = 79; break;
                case 20: shift = 255; break;
                case 21: shift = 112; break;
                case 22: shift = 231; break;
                case 23: shift = 19; break;
                case 24: shift = 142; break;
                case 25: shift = 88; break;
                case 26: shift = 105; break;
                case 27: shift = 133; break;
                case 28: shift = 161; break;
                case 29: shift = 217; break;
                case 30: shift = 197; break;
                case 31: shift = 203; break;
                case 32: shift = 191; break;
                case 33: shift = 90; break;
                case 34: shift = 138; break;
                case 35: shift = 220; break;
                case 36: shift = 223; break;
                case 37: shift = 98; break;
                case 38: shift = 238; break;
                case 39: shift = 205; break;
                case 40: shift = 29; break;
                case 41: shift = 130; break;
                case 42: shift = 139; break;
                case 43: shift = 50; break;
                case 44: shift = 207; break;
                case 45: shift = 144; break;
                case 46: shift = 233; break;
                case 47: shift = 123; break;
                case 48: shift = 176; break;
                case 49: shift = 9; break;
                case 50: shift = 248; break;
                case 51: shift = 229; break;
                case 52: shift = 151; break;
                case 53: shift = 172; break;
                case 54: shift = 180; break;
                case 55: shift = 239; break;
                case 56: shift = 18; break;
                case 57: shift = 38; break;
                case 58: shift = 129; break;
                case 59: shift = 208; break;
                case 60: shift = 136; break;
                case 61: shift = 254; break;
                case 62: shift = 74; break;
                case 63: shift = 83; break;
                case 64: shift = 193; break;
                case 65: shift = 26; break;
                case 66: shift = 252; break;
                case 67: shift = 216; break;
                case 68: shift = 110; break;
                case 69: shift = 92; break;
                case 70: shift = 89; break;
                case 71: shift = 53; break;
                case 72: shift = 115; break;
                case 73: shift = 155; break;
                case 74: shift = 62; break;
                case 75: shift = 97; break;
                case 76: shift = 35; break;
                case 77: shift = 3; break;
                case 78: shift = 227; break;
                case 79: shift = 42; break;
                case 80: shift = 59; break;
                case 81: shift = 177; break;
                case 82: shift = 113; break;
                case 83: shift = 1; break;
                case 84: shift = 249; break;
                case 85: shift = 6; break;
                case 86: shift = 55; break;
                case 87: shift = 149; break;
                case 88: shift = 145; break;
                case 89: shift = 152; break;
                case 90: shift = 8; break;
                case 91: shift = 111; break;
                case 92: shift = 242; break;
                case 93: shift = 188; break;
                case 94: shift = 213; break;
                case 95: shift = 13; break;
                case 96: shift = 43; break;
                case 97: shift = 54; break;
                case 98: shift = 84; break;
                case 99: shift = 63; break;
                case 100: shift = 81; break;
                case 101: shift = 2; break;
                case 102: shift = 27; break;
                case 103: shift = 232; break;
                case 104: shift = 23; break;
                case 105: shift = 198; break;
                case 106: shift = 101; break;
                case 107: shift = 17; break;
                case 108: shift = 253; break;
                case 109: shift = 5; break;
                case 110: shift = 230; break;
                case 111: shift = 107; break;
                case 112: shift = 173; break;
                case 113: shift = 4; break;
                case 114: shift = 77; break;
                case 115: shift = 171; break;
                case 116: shift = 76; break;
                case 117: shift = 86; break;
                case 118: shift = 148; break;
                case 119: shift = 117; break;
                case 120: shift = 20; break;
                case 121: shift = 165; break;
                case 122: shift = 119; break;
                case 123: shift = 104; break;
                case 124: shift = 37; break;
                case 125: shift = 183; break;
                case 126: shift = 201; break;
                case 127: shift = 196; break;
                case 128: shift = 16; break;
                case 129: shift = 118; break;
                case 130: shift = 134; break;
                case 131: shift = 135; break;
                case 132: shift = 65; break;
                case 133: shift = 131; break;
                case 134: shift = 160; break;
                case 135: shift = 167; break;
                case 136: shift = 204; break;
                case 137: shift = 109; break;
                case 138: shift = 163; break;
                case 139: shift = 126; break;
                case 140: shift = 57; break;
                case 141: shift = 156; break;
                case 142: shift = 200; break;
                case 143: shift = 210; break;
                case 144: shift = 85; break;
                case 145: shift = 226; break;
                case 146: shift = 122; break;
                case 147: shift = 80; break;
                case 148: shift = 24; break;
                case 149: shift = 140; break;
                case 150: shift = 192; break;
                case 151: shift = 82; break;
                case 152: shift = 186; break;
                case 153: shift = 61; break;
                case 154: shift = 169; break;
                case 155: shift = 244; break;
                case 156: shift = 51; break;
                case 157: shift = 189; break;
                case 158: shift = 72; break;
                case 159: shift = 195; break;
                case 160: shift = 162; break;
                case 161: shift = 184; break;
                case 162: shift = 224; break;
                case 163: shift = 222; break;
                case 164: shift = 211; break;
                case 165: shift = 225; break;
                case 166: shift = 212; break;
                case 167: shift = 52; break;
                case 168: shift = 146; break;
                case 169: shift = 157; break;
                case 170: shift = 39; break;
                case 171: shift = 251; break;
                case 172: shift = 49; break;
                case 173: shift = 93; break;
                case 174: shift = 170; break;
                case 175: shift = 241; break;
                case 176: shift = 235; break;
                case 177: shift = 70; break;
                case 178: shift = 78; break;
                case 179: shift = 132; break;
                case 180: shift = 214; break;
                case 181: shift = 30; break;
                case 182: shift = 12; break;
                case 183: shift = 75; break;
                case 184: shift = 91; break;
                case 185: shift = 41; break;
                case 186: shift = 168; break;
                case 187: shift = 219; break;
                case 188: shift = 47; break;
                case 189: shift = 147; break;
                case 190: shift = 67; break;
                case 191: shift = 164; break;
                case 192: shift = 64; break;
                case 193: shift = 106; break;
                case 194: shift = 250; break;
                case 195: shift = 66; break;
                case 196: shift = 202; break;
                case 197: shift = 28; break;
                case 198: shift = 181; break;
                case 199: shift = 15; break;
                case 200: shift = 187; break;
                case 201: shift = 215; break;
                case 202: shift = 127; break;
                case 203: shift = 100; break;
                case 204: shift = 103; break;
                case 205: shift = 68; break;
                case 206: shift = 25; break;
                case 207: shift = 137; break;
                case 208: shift = 154; break;
                case 209: shift = 243; break;
                case 210: shift = 22; break;
                case 211: shift = 69; break;
                case 212: shift = 120; break;
                case 213: shift = 150; break;
                case 214: shift = 237; break;
                case 215: shift = 206; break;
                case 216: shift = 108; break;
                case 217: shift = 7; break;
                case 218: shift = 60; break;
                case 219: shift = 34; break;
                case 220: shift = 141; break;
                case 221: shift = 0; break;
                case 222: shift = 228; break;
                case 223: shift = 102; break;
                case 224: shift = 40; break;
                case 225: shift = 221; break;
                case 226: shift = 14; break;
                case 227: shift = 32; break;
                case 228: shift = 159; break;
                case 229: shift = 99; break;
                case 230: shift = 125; break;
                case 231: shift = 96; break;
                case 232: shift = 218; break;
                case 233: shift = 73; break;
                case 234: shift = 33; break;
                case 235: shift = 240; break;
                case 236: shift = 234; break;
                case 237: shift = 87; break;
                case 238: shift = 94; break;
                case 239: shift = 10; break;
                case 240: shift = 116; break;
                case 241: shift = 71; break;
                case 242: shift = 46; break;
                case 243: shift = 11; break;
                case 244: shift = 190; break;
                case 245: shift = 247; break;
                case 246: shift = 158; break;
                case 247: shift = 45; break;
                case 248: shift = 194; break;
                case 249: shift = 175; break;
                case 250: shift = 124; break;
                case 251: shift = 58; break;
                case 252: shift = 48; break;
                case 253: shift = 246; break;
                case 254: shift = 128; break;
                default: shift = 199; break;
            }
            // Subtraction modulo 256: a key low byte of 10 with shift 95 gives 10 - 95 = -85,
            // which becomes 171.
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ evenKey);
                    // Each running key is rotated right by three bits within eight bits and then
                    // XORed with the char just decoded, so every char depends on all earlier chars
                    // at the same parity. For example, a key of 1 rotates to 32 before the XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
                }
            }
            // The cache write is what later calls hit; because strings are interned, equal results
            // share one instance.
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }
}
