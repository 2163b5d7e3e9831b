/*
 * Builds one HTML report page in a single StringBuilder. execute writes the page header and title,
 * shows a message when no statistics option is given, and, when an option or the ReportParameters
 * marker is present, loads ReportData and hands each record to a section writer chosen by its
 * mode. The section writers start with appendHeader or appendSubHeader and end with
 * appendLabelLine or appendClosing. Every literal and resource key comes through decode, which
 * lazily turns entries of a table filled at class load into cached interned strings. A non-null
 * marker makes the mode switch fall through and stops every row loop after its first pass.
 */
package com.lorlator.tx.report;

import com.lorlator.custom.porsche.report.rating.ReportLoader;
import com.lorlator.newreports.ReportContextImpl;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.reportcore.ReportData;
import com.lorlator.reporting.ReportText;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.report.helper.ReportSupport;
import com.lorlator.util.ContextPageWriter;
import com.lorlator.util.Ranges;
import com.lorlator.view.form.HeaderCell;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 *The ReportR303 extends BStageReport to produce this particular report.
 *
 */
public final class ReportR303 extends BStageReport
{

    /** Create an instance of the report.
     */ 
    public ReportR303()
    {
        // decode can run here because class initialization, including the static block that fills
        // the encoded table, finishes before any instance is created.
        setPrimaryLabel(decode(12274, -11603));
        setSecondaryLabel(decode(12275, 1139));
    }
  
    /** Execute the reporting process.
     */
    @Override
    public final void execute(TransactionContext ctx) throws IOException, SQLException
    {
        HttpServletRequest req = ctx.getRequest();
        ResourceBundle bundle = ctx.getBundle();
        // The 3K capacity only sizes the buffer at the start; StringBuilder grows as the sections
        // append, so large reports still fit.
        StringBuilder html = new StringBuilder(3 * 1024);
        // The header must go in first because every later step appends to the same buffer, and the
        // buffer's order is the page's order.
        ContextPageWriter.writeHeader(html, ctx.getContextManager(), ctx);
        // The statistics option serves as the report type: it is passed to the loader and repeated
        // in every section header.
        String reportType = getOption(ReportOptionsKey.STATISTICS.toString(), req);
        // Each section writer reads the marker again itself rather than taking this value as an
        // argument.
        String first = ReportParameters.getMarker();
        Connection conn = ctx.getConnection();
        int records = 0;

        prepare(ctx);
        html.append(ReportText.renderTitle
              (1, bundle.getLocale(), ctx.calendarFactory(), bundle));
        
        // Null and empty options are treated the same: both add the message block, and unless the
        // marker is set, no data is loaded and the page holds only header, title, message and
        // footer.
        if (reportType == null || "".equals(reportType))
        {
            html.append(ReportText.renderMessage(bundle.getString(decode(12220, 3920)),
                  bundle.getString(decode(12249, 10907))));
        }
        
        // Data is loaded when a type is given or the marker is set, so with the marker set and no
        // type the loader receives the null or empty reportType unchanged.
        if ((reportType != null && !"".equals(reportType))
              || first != null)
        {
            html.append(decode(12230, -20010)).append(bundle.getString(decode(12210, 7002))).append(decode(12226, -16380));
            // The loader is given the transaction's connection, the report type, a context built
            // from this transaction and ConfigFlags, and the permitted object pool; load() returns
            // a ReportData that next() then advances.
            ReportLoader loader = new ReportLoader(conn, reportType,
                  Utility.createContext(new ReportContextImpl(ctx, ConfigFlags)),
                  ctx.getPermittedObjectPool());
            ReportData data = loader.load();
            
            html.append(decode(12272, 16291));
            // Each call to next() moves to the following record, and each record yields one
            // section followed by the closing markup appended after the switch.
            while (data.next())
            {
                // mode selects the writer: 2 detail rows, 7 flagged rows, 3 grouped table,
                // 4/5/10/11 column rows, 6 totals, 8 detailed blocks; any other value writes no
                // section but still gets the closing markup.
                int mode = data.getMode();
                // Each section falls through to the next one while the marker is set.
                switch (mode)
                {
                    // Example: mode 2 with the marker null runs only appendDetailRows; with the
                    // marker set, the same record runs all six writers in order (detail, flagged,
                    // grouped, column, totals, detailed), so the record must carry the data each
                    // of them reads.
                    case 2 :
                        appendDetailRows(data, reportType, html, bundle);
                        if (first == null)
                        {
                            break;
                        }
                    case 7 :
                        appendFlaggedRows(data, reportType, html, bundle);
                        if (first == null)
                        {
                            break;
                        }
                    case 3 :
                        appendGroupedTable(data, reportType, html, bundle);
                        if (first == null)
                        {
                            break;
                        }
                    case 4 :
                    case 5 :
                    case 10 :
                    case 11 :
                        appendColumnRows(data, reportType, html, bundle);
                        if (first == null)
                        {
                            break;
                        }
                    case 6 :
                        appendTotalsRows(data, reportType, html, bundle);
                        if (first == null)
                        {
                            break;
                        }
                    // Mode 8 is the last section and always breaks, so fall-through never reaches
                    // the default branch.
                    case 8 :
                        appendDetailedBlocks(data, reportType, html, bundle);
                        break;
                    default :
                        break;
                }
                // The closing markup is appended after every record, including records whose mode
                // matched no case.
                html.append(decode(12250, -24859));
                // With the marker set, only the first record is rendered, whatever its mode.
                if (first != null)
                {
                    break;
                }
            }
        }

        // This markup is appended on both paths, with or without loaded data, so it closes the
        // body in either case.
        html.append(decode(12273, 21524));

        // The four button captions are looked up in the bundle, and renderFooter receives them in
        // this order.
        String[] buttonLabels = new String[] {
            bundle.getString(decode(12219, -17254)),
            bundle.getString(decode(12224, 24944)),
            bundle.getString(decode(12231, 9104)),
            bundle.getString(decode(12211, 4858)) };

        html.append(ReportText.renderFooter(buttonLabels));
        html.append(decode(12255, -4190));
        final boolean closeContext = records == 0;
        setEmpty(closeContext);

        // writePage is handed the finished buffer; nothing is appended after this call.
        writePage(ctx, html);
    }
    
    /**
     * Writes one three-column row per index of keyData[0], reading keyData[1] and keyData[2] at
     * the same index, so both must be at least as long as row 0 or indexing fails. A marker cell
     * goes on the first row when the flag parses to 1, and on the second row otherwise.
     */
    private static final void appendDetailRows(ReportData data, String reportType,
          StringBuilder html, ResourceBundle bundle)
    {
        appendHeader(data, reportType, html, bundle);
        String[][] keyData = data.getRows();
        String rowFlag = data.getFlags();
        String check = ReportParameters.getMarker();
        boolean flagged = false;
        try
        {
            // The flag counts only when Integer.parseInt yields exactly 1: "1" and "01" give true,
            // while null, " 1" or "x" throw, the exception is swallowed, and flagged stays false.
            flagged = (Integer.parseInt(rowFlag) == 1);
        }
        catch (Exception exIgnore) {}
        for (int loop : Ranges.range(0, keyData[0].length))
        {
            html.append(decode(12254, -29900)).append(keyData[0][loop]);
            html.append(decode(12216, 16292));
            html.append(decode(12244, -7081)).append(keyData[1][loop]);
            html.append(decode(12216, 16292));
            html.append(decode(12244, -7081)).append(keyData[2][loop]);
            
            // Example: with three rows and flag "1" the mark sits on row 0; with flag "0" it sits
            // on row 1; with a single row and any flag other than 1, no row gets the mark.
            if (loop == 0 && flagged)
            {
                html.append(decode(12248, 5026) + bundle.getString(decode(12285, 15683)) + "");
            }
            else if (loop == 1 && !flagged)
            {
                html.append(decode(12248, 5026) + bundle.getString(decode(12285, 15683)) + "");
            }
            html.append(decode(12250, -24859));
          // Stopping after row 0 means that when the flag is not 1, the mark, which belongs on row
          // 1, is never written.
          if (check != null)
          {
              break;
          }
        }
        
        // The label line closes the section after the rows, using the record's label unchanged.
        appendLabelLine(data.getLabel(), html, bundle);
    }
    
    /**
     * Marks rows from a list of 1-based row numbers parsed from the record's flags, then writes
     * the same three-column rows as the detail section, adding the mark cell to each marked row.
     * Row i (0-based) is marked when the list holds String.valueOf(i + 1): flags listing "1" and
     * "3" mark rows 0 and 2. Matching is exact text, so "01" marks nothing.
     */
    private static final void appendFlaggedRows(ReportData data, String reportType,
          StringBuilder html, ResourceBundle bundle)
    {
        String check = ReportParameters.getMarker();
        appendHeader(data, reportType, html, bundle);
        String[][] keyData = data.getRows();
        // The array is sized from row 0, like the row loop below; Java fills it with false, so
        // resetting each entry inside the loop only restates that default.
        boolean[] flaggedRows = new boolean[keyData[0].length];
        List<String> postings = ReportSupport.parseList(data.getFlags());
        // The loop counts from 1 so that its value matches the 1-based numbers in postings, and
        // subtracts 1 to index the 0-based array.
        for (int loop : Ranges.range(1, keyData[0].length + 1))
        {
            flaggedRows[loop - 1] = false;
            try
            {
                int index = postings.indexOf(String.valueOf(loop));
                if (index >= 0)
                {
                    flaggedRows[loop - 1] = true;
                }
            }
            catch (Exception exIgnore) {}
            // With the marker set, only row 0 is checked; the other entries stay false, and the
            // row loop below also stops after row 0.
            if (check != null)
            {
                break;
            }
        }
        
        for (int loop : Ranges.range(0, keyData[0].length))
        {
            try
            {
                html.append(decode(12254, -29900)).append(keyData[0][loop]);
                html.append(decode(12216, 16292));
                html.append(decode(12244, -7081)).append(keyData[1][loop]);
                html.append(decode(12216, 16292));
                html.append(decode(12244, -7081)).append(keyData[2][loop]);
                
                if (flaggedRows[loop])
                {
                    html.append(decode(12248, 5026) + bundle.getString(decode(12285, 15683)) + "");
                }
            }
            catch (Exception ex)
            {
                // Any failure while writing a row is rethrown unchanged, so the caller sees the
                // original exception.
                throw ex;
            }
            html.append(decode(12250, -24859));
            
            if (check != null)
            {
                break;
            }
        }
        
        appendLabelLine(data.getLabel(), html, bundle);
    }

    /**
     * Renders a square grid of codeSize × codeSize cells. getGroups must return four elements in a
     * fixed order: account codes (String[]), labels (String[]), period values (String[][]) and
     * reference values (String[][]); any other order fails with ClassCastException. labels and
     * both matrices must cover codeSize entries in each dimension.
     */
    private static final void appendGroupedTable(ReportData data,
          String reportType, StringBuilder html, ResourceBundle bundle)
    {
        appendSubHeader(data, reportType, html, bundle);
        List groupedData = data.getGroups();
        String[] accountCodes = (String[]) groupedData.get(0);
        String check = ReportParameters.getMarker();
        String[] labels = (String[]) groupedData.get(1);
        String[][] periodData = (String[][]) groupedData.get(2);
        String[][] referenceData = (String[][]) groupedData.get(3);
        int codeSize = accountCodes.length;
        html.append(decode(12266, 1076)).append(bundle.getString(decode(12282, -11340))).append(decode(12284, 7451));
        html.append(decode(12264, 14351));
        html.append(decode(12245, 28835));
        // The heading row holds one label cell for each account code, so labels must be at least
        // as long as accountCodes.
        for (int loop : Ranges.range(0, codeSize))
        {
            html.append(decode(12251, -17629)).append(labels[loop]).append(decode(12276, -7807));
            if (check != null)
            {
                break;
            }
        }
        html.append(decode(12232, 18263));
        
        // Each body row starts with its account code, followed by one cell per column pairing
        // periodData and referenceData at [row][column]. Example: 2 codes give 2 heading cells and
        // 2 rows of 2 paired cells each.
        for (int loop : Ranges.range(0, codeSize))
        {
            html.append(decode(12258, -22838)).append(accountCodes[loop]).append(decode(12276, -7807));
            for (int inner = 0; inner < codeSize; inner++)
            {
                html.append(decode(12253, -27869)).append(periodData[loop][inner]).append("")
                        .append(referenceData[loop][inner]).append(decode(12212, -17564));
                // With the marker set, this inner break and the outer break below cut the grid
                // down to one code cell and one paired cell.
                if (check != null)
                {
                    break;
                }
            }
            html.append(decode(12232, 18263));
            if (check != null)
            {
                break;
            }
        }
        
        html.append(decode(12271, 20434));
        // The grouped table ends with appendClosing rather than appendLabelLine, matching the
        // sub-header used at its start.
        appendClosing(data.getLabel(), html, bundle);
    }

    /**
     * Only values[1] is read, so the record needs at least two rows; each entry becomes its own
     * row, headed by the bundle caption.
     */
    private static final void appendColumnRows(ReportData data, String reportType,
          StringBuilder html, ResourceBundle bundle)
    {
        appendSubHeader(data, reportType, html, bundle);
        String[][] values = data.getRows();
        String check = ReportParameters.getMarker();
        for (int loop : Ranges.range(0, values[1].length))
        {
            html.append(decode(12266, 1076)).append(bundle.getString(decode(12282, -11340))).append(decode(12269, 23953))
                  .append(values[1][loop]);
            html.append(decode(12240, 14089));
            if (check != null)
            {
                break;
            }
        }
        appendClosing(data.getLabel(), html, bundle);
    }

    /**
     * Writes three-column rows like the detail section, adding the record's start value to the
     * first row and its end value to the last. Example: with 3 rows, row 0 gets the start and row
     * 2 the end. With one row the end appears only when the marker is set, and an empty row 0
     * writes no rows at all.
     */
    private static final void appendTotalsRows(ReportData data, String reportType,
          StringBuilder html, ResourceBundle bundle)
    {
        appendHeader(data, reportType, html, bundle);
        String check = ReportParameters.getMarker();
        String[][] keyData = data.getRows();
        // lastRow is -1 for an empty array; no loop index equals it, so the end value is skipped
        // without an error.
        final int lastRow = keyData[0].length - 1;
        
        for (int loop : Ranges.range(0, keyData[0].length))
        {
            html.append(decode(12254, -29900)).append(keyData[0][loop]);

            if (loop == 0)
            {
                html.append("").append(data.getStart()).append("");
            }
            // The loop != 0 test keeps a single row from carrying both values unless the marker is
            // set. With the marker set and several rows, the loop stops at row 0 before reaching
            // lastRow.
            if (loop == lastRow && (loop != 0 || check != null))
            {
                html.append("").append(data.getEnd()).append("");
            }

            html.append(decode(12216, 16292));
            html.append(decode(12244, -7081)).append(keyData[1][loop]);

            html.append(decode(12216, 16292));
            html.append(decode(12244, -7081)).append(keyData[2][loop]);

            html.append(decode(12250, -24859));
            if (check != null)
            {
                break;
            }
        }
        
        // The label line shown below the totals combines the record's label, a bundle caption and
        // data.getTotal(), joined by decoded separators.
        final String label = data.getLabel() + decode(12233, 12984) +
                bundle.getString(decode(12235, -20957)) + decode(12246, -20236) + data.getTotal();
        appendLabelLine(label, html, bundle);
    }

    /**
     * Writes one block per label; each block has three value columns, each with a caption pair.
     * amountData is indexed [layer 0..2][label][detail], while references and counts are [layer
     * 0..2][label]. detailSize is taken from amountData[0][0] and applied to every label and
     * layer, so shorter arrays fail and longer ones are cut off.
     */
    private static final void appendDetailedBlocks(ReportData data,
          String reportType, StringBuilder html, ResourceBundle bundle)
    {
        appendSubHeader(data, reportType, html, bundle);
        String[][][] amountData = data.getAmounts();
        String[] headers = data.getHeaders();
        String check = ReportParameters.getMarker();
        String[] labels = data.getLabels();
        String[][] referenceData = data.getReferences();
        int[][] lineData = data.getCounts();

        final int detailSize = amountData[0][0].length;
        html.append(decode(12266, 1076)).append(bundle.getString(decode(12282, -11340))).append(decode(12267, -3807));

        html.append(decode(12266, 1076));
        // The range line pairs the start value with detail number 1 and the end value with
        // detailSize, the first and last numbers printed in the detail rows below.
        html.append(decode(12277, 24406)).append(data.getStart()).append("").append(1);
        html.append(decode(12222, 21727)).append(data.getEnd()).append("").append(detailSize);
        html.append(decode(12221, -13891));

        for (int loop : Ranges.range(0, labels.length))
        {
            html.append(decode(12268, -11360));

            html.append(decode(12279, -1676)).append(labels[loop]).append(decode(12221, -13891));

            // The span is detailSize + 2: for example, 4 details give a span of 6.
            html.append(decode(12247, -17732)).append(detailSize + 2).append(decode(12256, 20757));
            html.append(decode(12214, 20859)).append(headers[0]).append(decode(12239, 23552));
            html.append(decode(12214, 20859)).append(headers[1]).append(decode(12239, 23552));
            html.append(decode(12214, 20859)).append(headers[2]).append(decode(12239, 23552));
            html.append(decode(12252, 28157));

            html.append(decode(12257, -26353));

            // The two caption cells repeat once for each of the three layers, so the caption row
            // lines up with the three header cells above it.
            html.append(decode(12281, 27459)).append(bundle.getString(decode(12227, -31972))).append(decode(12239, 23552));
            html.append(decode(12281, 27459)).append(bundle.getString(decode(12223, -13636))).append(decode(12239, 23552));

            html.append(decode(12281, 27459)).append(bundle.getString(decode(12227, -31972))).append(decode(12239, 23552));
            html.append(decode(12281, 27459)).append(bundle.getString(decode(12223, -13636))).append(decode(12239, 23552));

            html.append(decode(12281, 27459)).append(bundle.getString(decode(12227, -31972))).append(decode(12239, 23552));
            html.append(decode(12281, 27459)).append(bundle.getString(decode(12223, -13636))).append(decode(12239, 23552));

            html.append(decode(12252, 28157));

            // Each detail row prints, for every layer, the 1-based detail number (inner + 1, so
            // index 0 shows as 1) next to that layer's amount for this label.
            for (int inner : Ranges.range(0, detailSize))
            {
                html.append(decode(12238, 32544));
                html.append(decode(12225, 25510)).append(inner + 1).append(decode(12239, 23552));
                html.append(decode(12225, 25510)).append(amountData[0][loop][inner]).append(decode(12239, 23552));

                html.append(decode(12225, 25510)).append(inner + 1).append(decode(12239, 23552));
                html.append(decode(12225, 25510)).append(amountData[1][loop][inner]).append(decode(12239, 23552));

                html.append(decode(12225, 25510)).append(inner + 1).append(decode(12239, 23552));
                html.append(decode(12225, 25510)).append(amountData[2][loop][inner]).append(decode(12239, 23552));
                html.append(decode(12237, 12916));
                if (check != null)
                {
                    break;
                }
            }

            // The block's footer row holds, per layer, the reference text joined to its line count
            // for this label.
            html.append(decode(12260, -4987)).append(bundle.getString(decode(12261, 16320))).append(decode(12263, -21763));

            html.append(decode(12214, 20859)).append(referenceData[0][loop]).append("")
                  .append(lineData[0][loop]).append(decode(12239, 23552));
            html.append(decode(12214, 20859)).append(referenceData[1][loop]).append("")
                  .append(lineData[1][loop]).append(decode(12239, 23552));
            html.append(decode(12214, 20859)).append(referenceData[2][loop]).append("")
                  .append(lineData[2][loop]).append(decode(12239, 23552));

            html.append(decode(12252, 28157));

            html.append(decode(12259, 23473));
            // With the marker set, each block shows one detail row and only the first label's
            // block is written.
            if (check != null)
            {
                break;
            }
        }

        // This markup is appended once after all blocks, even when labels is empty.
        html.append(decode(12262, 22345));
    }

    /**
     * Writes three rows: a title holding the report type and a caption, a row holding the record's
     * name, and a three-cell column heading. The first two span three columns, matching the three
     * data cells per row that the detail, flagged and totals sections write. The bundle parameter
     * is named data2 because the first parameter is already named data.
     */
    private static final void appendHeader(ReportData data, String reportType,
          StringBuilder html, ResourceBundle data2)
    {
        html.append(decode(12228, 13092));
        html.append(new HeaderCell(data2.getString(decode(12283, -11181)) + decode(12269, 23953) +
                reportType + decode(12233, 12984) + data2.getString(decode(12280, -2656)))
              .setColSpan(3));
        html.append(decode(12241, -23197));
        html.append(new HeaderCell(data2.getString(decode(12287, 16081)) + decode(12265, 27935) + data.getName()).setColSpan(3));
        html.append(decode(12232, 18263));

        html.append(decode(12236, -112)).append(new HeaderCell(data2.getString(decode(12227, -31972))));
        html.append(new HeaderCell(decode(12208, -23119) + data2.getString(decode(12223, -13636))));
        html.append(new HeaderCell(decode(12234, -25335) + data2.getString(decode(12215, -10601))));
        html.append(decode(12232, 18263));
    }

    /**
     * Ends a section with a single row: a bundle caption, a separator, and the given label.
     */
    private static final void appendLabelLine(String label, StringBuilder html,
          ResourceBundle data)
    {
        html.append(decode(12217, 13813)).append(data.getString(decode(12286, 15308))).append(decode(12246, -20236)).append(label)
              .append(decode(12242, -7713));

        html.append(decode(12229, 17618));
    }

    /**
     * Writes a two-row heading: the report type with a caption and the record's suffix, then the
     * record's name. The grouped, column and detailed sections use it in place of appendHeader.
     */
    private static final void appendSubHeader(ReportData data, String reportType,
          StringBuilder html, ResourceBundle data2)
    {
        html.append(decode(12228, 13092))
              .append(new HeaderCell(decode(12213, 30804) + reportType +
                    decode(12233, 12984) + data2.getString(decode(12280, -2656))
                    + decode(12270, 30340) + data.getSuffix())).append(decode(12232, 18263));

        html.append(decode(12243, 1613))
              .append(new HeaderCell(data2.getString(decode(12287, 16081)) + decode(12269, 23953) + data.getName()));
        html.append(decode(12232, 18263));
    }

    /**
     * Counterpart of appendLabelLine for the sub-header sections; it writes the caption and label
     * with different surrounding markup.
     */
    private static final void appendClosing(String label, StringBuilder html,
          ResourceBundle data)
    {
        html.append(decode(12278, -31451)).append(data.getString(decode(12286, 15308))).append(decode(12246, -20236)).append(label);

        html.append(decode(12218, 30224));
    }

    /**
     * Filled in order by the static initializer; decode finds an entry by an index derived from
     * its id.
     */
    private static final String[] encodedStrings;
    /**
     * Cache with the same length as encodedStrings; each slot stays null until decode first
     * handles that id.
     */
    private static final String[] decodedStrings;

    /**
     * id ^ 12286 picks the slot: 12286 gives 0, 12287 gives 1, 12208 gives 78, so the ids used
     * here cover slots 0 to 78. On a miss, the first char of the entry selects a key from the
     * table; the seed's low and high bytes, each minus that key and wrapped into 0..255, start two
     * rotors. Even positions are XORed with one rotor and odd positions with the other. The result
     * is interned and cached, so later calls return the same instance without decoding again.
     */
    private static String decode(int id, int seed)
    {
        int cacheIndex = (id ^ 12286) & 0xFFFF;
        if (ReportR303.decodedStrings[cacheIndex] == null)
        {
            char[] decodeChars = ReportR303.encodedStrings[cacheIndex].toCharArray();
            int xkey;
            switch (decodeChars[0] & 0xff)
            {
                case 0: xkey = 72; break;
                case 1: xkey = 162; break;
                case 2: xkey = 161; break;
                case 3: xkey = 211; break;
                case 4: xkey = 100; break;
                case 5: xkey = 124; break;
                case 6: xkey = 97; break;
                case 7: xkey = 123; break;
                case 8: xkey = 230; break;
                case 9: xkey = 247; break;
                case 10: xkey = 71; break;
                case 11: xkey = 252; break;
                case 12: xkey = 121; break;
                case 13: xkey = 248; break;
                case 14: xkey = 181; break;
                case 15: xkey = 46; break;
                case 16: xkey = 249; break;
                case 17: xkey = 94; break;
                case 18: xkey = 227; break;
                case 19: xkey = 57; break;
                case 20: xkey = 47; break;
                case 21: xkey = 178; break;
                case 22: xkey = 138; break;
                case 23: xkey = 191; break;
                case 24: xkey = 9; break;
                case 25: xkey = 176; break;
                case 26: xkey = 107; break;
                case 27: xkey = 212; break;
                case 28: xkey = 221; break;
                case 29: xkey = 143; break;
                case 30: xkey = 92; break;
                case 31: xkey = 120; break;
                case 32: xkey = 36; break;
                case 33: xkey = 165; break;
                case 34: xkey = 83; break;
                case 35: xkey = 198; break;
                case 36: xkey = 79; break;
                case 37: xkey = 105; break;
                case 38: xkey = 126; break;
                case 39: xkey = 56; break;
                case 40: xkey = 204; break;
                case 41: xkey = 16; break;
                case 42: xkey = 234; break;
                case 43: xkey = 177; break;
                case 44: xkey = 215; break;
                case 45: xkey = 170; break;
                case 46: xkey = 193; break;
                case 47: xkey = 35; break;
                case 48: xkey = 154; break;
                case 49: xkey = 41; break;
                case 50: xkey = 63; break;
                case 51: xkey = 186; break;
                case 52: xkey = 113; break;
                case 53: xkey = 205; break;
                case 54: xkey = 96; break;
                case 55: xkey = 88; break;
                case 56: xkey = 224; break;
                case 57: xkey = 246; break;
                case 58: xkey = 145; break;
                case 59: xkey = 192; break;
                case 60: xkey = 174; break;
                case 61: xkey = 251; break;
                case 62: xkey = 223; break;
                case 63: xkey = 149; break;
                case 64: xkey = 27; break;
                case 65: xkey = 48; break;
                case 66: xkey = 172; break;
                case 67: xkey = 183; break;
                case 68: xkey = 179; break;
                case 69: xkey = 156; break;
                case 70: xkey = 127; break;
                case 71: xkey = 70; break;
                case 72: xkey = 62; break;
                case 73: xkey = 231; break;
                case 74: xkey = 199; break;
                case 75: xkey = 239; break;
                case 76: xkey = 109; break;
                case 77: xkey = 238; break;
                case 78: xkey = 217; break;
                case 79: xkey = 53; break;
                case 80: xkey = 235; break;
                case 81: xkey = 137; break;
                case 82: xkey = 85; break;
                case 83: xkey = 73; break;
                case 84: xkey = 222; break;
                case 85: xkey = 228; break;
                case 86: xkey = 99; break;
                case 87: xkey = 153; break;
                case 88: xkey = 28; break;
                case 89: xkey = 61; break;
                case 90: xkey = 111; break;
                case 91: xkey = 22; break;
                case 92: xkey = 197; break;
                case 93: xkey = 101; break;
                case 94: xkey = 173; break;
                case 95: xkey = 118; break;
                case 96: xkey = 194; break;
                case 97: xkey = 117; break;
                case 98: xkey = 201; break;
                case 99: xkey = 128; break;
                case 100: xkey = 141; break;
                case 101: xkey = 236; break;
                case 102: xkey = 253; break;
                case 103: xkey = 214; break;
                case 104: xkey = 203; break;
                case 105: xkey = 226; break;
                case 106: xkey = 52; break;
                case 107: xkey = 86; break;
                case 108: xkey = 38; break;
                case 109: xkey = 106; break;
                case 110: xkey = 132; break;
                case 111: xkey = 65; break;
                case 112: xkey = 43; break;
                case 113: xkey = 33; break;
                case 114: xkey = 125; break;
                case 115: xkey = 114; break;
                case 116: xkey = 134; break;
                case 117: xkey = 250; break;
                case 118: xkey = 237; break;
                case 119: xkey = 196; break;
                case 120: xkey = 189; break;
                case 121: xkey = 110; break;
                case 122: xkey = 167; break;
                case 123: xkey = 119; break;
                case 124: xkey = 229; break;
                case 125: xkey = 242; break;
                case 126: xkey = 78; break;
                case 127: xkey = 112; break;
                case 128: xkey = 142; break;
                case 129: xkey = 3; break;
                case 130: xkey = 91; break;
                case 131: xkey = 25; break;
                case 132: xkey = 151; break;
                case 133: xkey = 160; break;
                case 134: xkey = 102; break;
                case 135: xkey = 209; break;
                case 136: xkey = 185; break;
                case 137: xkey = 6; break;
                case 138: xkey = 20; break;
                case 139: xkey = 108; break;
                case 140: xkey = 240; break;
                case 141: xkey = 131; break;
                case 142: xkey = 11; break;
                case 143: xkey = 213; break;
                case 144: xkey = 136; break;
                case 145: xkey = 255; break;
                case 146: xkey = 81; break;
                case 147: xkey = 104; break;
                case 148: xkey = 31; break;
                case 149: xkey = 184; break;
                case 150: xkey = 168; break;
                case 151: xkey = 80; break;
                case 152: xkey = 13; break;
                case 153: xkey = 54; break;
                case 154: xkey = 144; break;
                case 155: xkey = 29; break;
                case 156: xkey = 175; break;
                case 157: xkey = 40; break;
                case 158: xkey = 202; break;
                case 159: xkey = 244; break;
                case 160: xkey = 135; break;
                case 161: xkey = 130; break;
                case 162: xkey = 157; break;
                case 163: xkey = 98; break;
                case 164: xkey = 103; break;
                case 165: xkey = 115; break;
                case 166: xkey = 87; break;
                case 167: xkey = 190; break;
                case 168: xkey = 220; break;
                case 169: xkey = 147; break;
                case 170: xkey = 15; break;
                case 171: xkey = 44; break;
                case 172: xkey = 10; break;
                case 173: xkey = 14; break;
                case 174: xkey = 76; break;
                case 175: xkey = 241; break;
                case 176: xkey = 148; break;
                case 177: xkey = 64; break;
                case 178: xkey = 12; break;
                case 179: xkey = 182; break;
                case 180: xkey = 32; break;
                case 181: xkey = 37; break;
                case 182: xkey = 219; break;
                case 183: xkey = 24; break;
                case 184: xkey = 163; break;
                case 185: xkey = 133; break;
                case 186: xkey = 5; break;
                case 187: xkey = 146; break;
                case 188: xkey = 1; break;
                case 189: xkey = 21; break;
                case 190: xkey = 225; break;
                case 191: xkey = 69; break;
                case 192: xkey = 77; break;
                case 193: xkey = 19; break;
                case 194: xkey = 245; break;
                case 195: xkey = 122; break;
                case 196: xkey = 49; break;
                case 197: xkey = 59; break;
                case 198: xkey = 180; break;
                case 199: xkey = 152; break;
                case 200: xkey = 26; break;
                case 201: xkey = 218; break;
                case 202: xkey = 95; break;
                case 203: xkey = 210; break;
                case 204: xkey = 129; break;
                case 205: xkey = 206; break;
                case 206: xkey = 7; break;
                case 207: xkey = 2; break;
                case 208: xkey = 0; break;
                case 209: xkey = 74; break;
                case 210: xkey = 207; break;
                case 211: xkey = 243; break;
                case 212: xkey = 216; break;
                case 213: xkey = 187; break;
                case 214: xkey = 45; break;
                case 215: xkey = 195; break;
                case 216: xkey = 82; break;
                case 217: xkey = 232; break;
                case 218: xkey = 158; break;
                case 219: xkey = 155; break;
                case 220: xkey = 68; break;
                case 221: xkey = 34; break;
                case 222: xkey = 116; break;
                case 223: xkey = 17; break;
                case 224: xkey = 188; break;
                case 225: xkey = 50; break;
                case 226: xkey = 66; break;
                case 227: xkey = 8; break;
                case 228: xkey = 139; break;
                case 229: xkey = 159; break;
                case 230: xkey = 67; break;
                case 231: xkey = 89; break;
                case 232: xkey = 18; break;
                case 233: xkey = 171; break;
                case 234: xkey = 23; break;
                case 235: xkey = 169; break;
                case 236: xkey = 254; break;
                case 237: xkey = 84; break;
                case 238: xkey = 60; break;
                case 239: xkey = 42; break;
                case 240: xkey = 93; break;
                case 241: xkey = 51; break;
                case 242: xkey = 164; break;
                case 243: xkey = 58; break;
                case 244: xkey = 4; break;
                case 245: xkey = 75; break;
                case 246: xkey = 233; break;
                case 247: xkey = 39; break;
                case 248: xkey = 30; break;
                case 249: xkey = 55; break;
                case 250: xkey = 90; break;
                case 251: xkey = 208; break;
                case 252: xkey = 200; break;
                case 253: xkey = 140; break;
                case 254: xkey = 150; break;
                default: xkey = 166; break;
            }
            // The subtraction can go negative; adding 256 brings it back into byte range, for
            // example 10 - 30 = -20 becomes 236.
            int rotorA = (seed & 0xff) - xkey;
            if (rotorA < 0)
            {
                rotorA += 256;
            }
            int rotorB = ((seed >> 8) & 0xff) - xkey;
            if (rotorB < 0)
            {
                rotorB += 256;
            }
            for (int position = 0; position < decodeChars.length; position++)
            {
                // Each rotor is updated from the char just produced at its parity, so every char
                // depends on all earlier chars of that parity and an entry can only be decoded
                // from its start.
                decodeChars[position] ^= ((position % 2) == 0) ? rotorA : rotorB;
                if ((position % 2) == 0)
                {
                    // The rotor is shifted left by 5 and right by 3 and XORed with the decoded
                    // char; masking with 0xff then keeps the low 8 bits, so the rotor stays a
                    // byte.
                    int keyForward = ((rotorA << 5) | (rotorA >>> 3));
                    rotorA = (keyForward ^ decodeChars[position]) & 0xff;
                }
                else
                {
                    int keyForward = ((rotorB << 5) | (rotorB >>> 3));
                    rotorB = (keyForward ^ decodeChars[position]) & 0xff;
                }
            }
            // Interning makes equal decoded texts share one instance, and storing it in the cache
            // means this slot is decoded only once.
            ReportR303.decodedStrings[cacheIndex] = new String(decodeChars).intern();
        }
        return ReportR303.decodedStrings[cacheIndex];
    }
    /**
     * Fills the encoded table in two passes over packed text, each with its own key and first
     * segment length. Every segment is cut out, each char is XORed with the pass key combined with
     * a mask that repeats every 7 chars, and the result is stored at the next index. The pass
     * moves on while more text remains, reading the next segment's length from the char between
     * segments.
     */
    static
    {
        String[] strings = new String[79];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each segment is preceded by a character holding its length.
        int segmentLength = 10;
        // Starting at -1 lets the position++ at the loop head land on 0 for the first segment, and
        // later step over the length char that sits between segments.
        int position = -1;
        int key = 14;
        boolean secondPart = false;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask depends only on the char's offset within the segment, so every segment
                // starts again at the first of the seven masks.
                switch (index % 7)
                {
                    case 0: mask = 157; break;
                    case 1: mask = 77; break;
                    case 2: mask = 209; break;
                    case 3: mask = 249; break;
                    case 4: mask = 92; break;
                    case 5: mask = 180; break;
                    default: mask = 129; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // After a segment, position points at the following length char; if that lies inside
            // the text, its value becomes the next segment's length.
            if ((position += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt(position);
                continue;
            }
            // The first time the text runs out, the second pass is set up below; the second time,
            // the loop ends.
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            // The second pass resets all of its own parameters but keeps count running, so its
            // entries follow the first pass's in the same table.
            segmentLength = 12;
            position = -1;
            key = 86;
            secondPart = true;
        }
        encodedStrings = strings;
        // The cache is allocated with all slots null, so decode treats every entry as not yet
        // decoded.
        decodedStrings = new String[79];
    }
}
