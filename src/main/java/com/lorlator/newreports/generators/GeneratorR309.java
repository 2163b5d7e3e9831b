/*
 * Builds an assessment report as rows of cells. generate reads the department and date options
 * from the request, checks the column count against the formatter and writes the header and
 * criteria. It then queries one row per assessment response and writes each row as cells. The
 * query text comes from one of two builders, chosen by a per-department lookup, and every literal
 * string is taken from a static string table through decrypt, which decodes an entry once and
 * caches it. Each output row starts with ten fixed cells, after which fillRowCells merges the
 * response's answer rows against the filter's answer columns and calls writeCell once per column.
 * The instance field ci is the shared cursor into the current row's cell array: it is reset for
 * each row and advanced by every method that writes a cell.
 */
package com.lorlator.newreports.generators;

import com.lorlator.hierarchy.RowMapper;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.appl.language.LanguageBundles;
import com.lorlator.appl.assessment.ReportCode;
import com.lorlator.appl.resource.booking.Rule2;
import com.lorlator.appl.appraisal.scoring.model.RuleRating;
import com.lorlator.appl.domain.model.template.Template2;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.view.CourseFilter;
import com.lorlator.dao.localized.CourseTransformer;
import com.lorlator.appl.assessment.rating.RatingDao;
import com.lorlator.appl.assessment.rating.ScoreDao;
import com.lorlator.appl.report.wizard.ReportWizardError;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.AncestorTraversal;
import com.lorlator.dao.appl.review.scoring.jdbc.TemplateDao;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.formatters.SpreadsheetOutputFormatter;
import com.lorlator.model.ObjectType;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Pair;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.Validate;
import com.lorlator.util.cell.Cell;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * ci is instance state that is rewritten for every row, so concurrent generate calls on the same
 * instance would share one cell cursor and one formatter.
 */
public final class GeneratorR309 implements ReportGenerator
{
    /**
     * Bundle key for the no-data text. The methods below call decrypt(9254, 2947) directly, which
     * returns this same cached, interned string.
     */
    private static final String noDataKey;

    /**
     * Bundle key for the fallback label used for item type 3 and for unknown item types; it is the
     * same entry as decrypt(9243, -24199).
     */
    private static final String fallbackKey;

    private static final String spareKey;

    /**
     * Bundle key used by item type 2 when the selected value is neither 0 nor 1, which includes
     * non-numeric answers; it is the same entry as decrypt(9238, 18009).
     */
    private static final String otherAnswerKey;

    /**
     * During each generate call this receives writeHeader, writeCriteria and startRows, then one
     * writeRow per result row, then finish, in that order.
     */
    private final OutputFormatter formatter;

    // Index of the next cell to fill in the current row.
    private int ci;

    /**
     * Holds the 49 encoded entries built by the static block; decrypt maps an id to a slot here by
     * XORing it with 0x2438.
     */
    private static final String[] encodedStrings;

    /**
     * Decode cache that runs parallel to encodedStrings; a null slot means that entry has not been
     * decoded yet.
     */
    private static final String[] decodedStrings;

    static
    {
        // Unpacks the two encoded string blocks into the string table.
        String[] table = new String[49];
        // Next free slot in table, advanced once per decoded chunk across both blocks.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk of a block, preset here: 10 for the first block and 9 after
        // the reset below. Every later chunk's length is read from the character just after the
        // previous chunk.
        char chunkLength = '\n';
        // Starts at -1 so that the increment at the top of the loop lands on 0 for the first
        // chunk; for later chunks the same increment steps over the length character.
        int position = -1;
        // Block key combined with the rotating mask: 97 for the first block and 172 for the
        // second.
        int key = 97;
        boolean secondBlock = false;
        while (true)
        {
            position++;
            // Worked trace: with position 0 and chunkLength 10, the chunk is characters 0 to 9.
            // position then becomes 10, the character there gives the next length, and the next
            // chunk starts at 11.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                // The mask repeats every seven characters, so characters 0 and 7 of a chunk are
                // XORed with the same value.
                switch (j % 7)
                {
                    case 0: mask = 214; break;
                    case 1: mask = 238; break;
                    case 2: mask = 194; break;
                    case 3: mask = 181; break;
                    case 4: mask = 27; break;
                    case 5: mask = 247; break;
                    default: mask = 164; break;
                }
                // XOR with key ^ mask is its own inverse, so applying the same key and mask again
                // would give back the stored character.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            // More data remains in this block, so the next chunk length is read and the loop goes
            // on.
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop covers exactly two blocks. The first time the data runs out it switches to
            // the second block; the second time it leaves the loop.
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            // Every cursor is reset for the second block, with that block's own first-chunk length
            // and key. count is not reset, so second-block entries follow the first-block entries
            // in table.
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 172;
        }
        // Both arrays must be assigned before the key fields below, because decrypt reads both of
        // them and would fail on a null array.
        encodedStrings = table;
        decodedStrings = new String[49];
        // Each key is decoded once here; later decrypt calls with the same id are served from the
        // cache.
        noDataKey = decrypt(9254, 2947);
        fallbackKey = decrypt(9243, -24199);
        otherAnswerKey = decrypt(9238, 18009);
        spareKey = decrypt(9233, -3532);
    }

    /**
     * The formatter decides the output form; generate checks its type only for the column-limit
     * rule.
     */
    public GeneratorR309(OutputFormatter f)
    {
        this.formatter = f;
    }

    @Override
    public final void generate(ReportContext ctx)
            throws SQLException, ReportWizardException
    {
        HttpServletRequest request       = ctx.getRequest();
        Connection         con           = ctx.getConnection();
        ResourceBundle     bundle        = ctx.getResourceBundle();
        NameFormat         nameFormat    = ctx.getNameFormat();
        // Falls back to the JVM default time zone when the user has no setting. The zone is
        // applied to each row's created and completed timestamps.
        TimeZone           tz            = ctx.getUser().getTimeZoneSetting().getOrDefault(
                TimeZone.getDefault());

        String deptId = Utility.getParameter(
                ReportOptionsKey.DEPARTMENT.toString(), request);
        // The end option is read as an end-of-day timestamp, so a chosen end date includes the
        // whole of that day. Either bound may be null, in which case the query builders leave out
        // that condition.
        Timestamp dateStart = EKPDate.getTimestamp(
                ReportOptionsKey.START_DATE.toString(), request, ctx.getDateSettings());
        Timestamp dateEnd   = EKPDate.getDayEndTimestamp(
                ReportOptionsKey.END_DATE.toString(), request, ctx.getDateSettings());

        // Column definitions of the report.
        CourseFilter filter = new CourseFilter(con, bundle, deptId);

        // The hard column limit is 255.
        if (filter.getColumnTitles().length > 255)
        {
            // Only spreadsheet formatters that do not allow extended columns reject more than 255
            // titles; other formatters accept any count. For example, 300 titles with such a
            // formatter throw before any header is written.
            if (formatter instanceof SpreadsheetOutputFormatter)
            {
                SpreadsheetOutputFormatter xlsx =
                        (SpreadsheetOutputFormatter) formatter;
                if (!xlsx.allowsExtendedColumns())
                    throw new ReportWizardException(
                            ReportWizardError
                            .COLUMN_NUMBER_EXCEEDS_LIMIT);
            }
        }

        // The header must go out before the criteria and startRows. The column titles passed here
        // set the width that each row's cell array must fill.
        formatter.writeHeader(
                bundle.getString(decrypt(9235, 9842)),
                bundle.getString(decrypt(9246, -30991)),
                filter.getColumnTitles());

        formatter.writeCriteria(ctx.getGenerationInfo(decrypt(9272, -11473)));
        // Rows are queried and written only after the header and criteria are out.
        formatter.startRows();

        // Query assessment rows.
        List<RowDto> rows = queryRows(
                con, deptId, dateStart, dateEnd,
                ctx.getTraversal(), ctx.getCourseId(), ctx);

        // Write rows to the report.
        writeRows(ctx, rows, nameFormat, filter, tz);

        // finish is reached only if no SQLException escapes the query or the row writing; an
        // exception leaves the formatter unfinished.
        formatter.finish();
    }

    /**
     * Returns one RowDto per result row, in the order the query yields them. params is filled by
     * the chosen builder in the same order as the placeholders it appends, and QueryRunner binds
     * them.
     */
    List<RowDto> queryRows(
            Connection con, String deptId,
            Timestamp dateStart, Timestamp dateEnd,
            AncestorTraversal at, String courseId,
            ReportContext ctx)
    {
        // Extra filter options from the context; Utility.appendExtendedParams appends them to the
        // query text.
        Utility.ExtendedParams adv = Utility.getExtendedParams(ctx);

        // SQL filter text that limits rows to users visible under the traversal's permission for
        // this course. It reaches the builders as currentUserId, is spliced into the query text
        // there, and is skipped when blank.
        String assessedUserId = at.getPermission(courseId, con)
                .getSqlFilter(ObjectType.VISIBLE_USER);

        ResourceBundle bundle = ctx.getResourceBundle();
        List<SqlParam> params = new ArrayList<>();

        String sql;
        // The department lookup decides between the two query shapes. If the lookup fails,
        // isSurveyEnabled returns false and the base query is used.
        if (isSurveyEnabled(con, deptId))
        {
            sql = buildFilteredQuery(deptId, dateStart, dateEnd, params,
                    adv, assessedUserId);
        }
        else
        {
            sql = buildBaseQuery(deptId, dateStart, dateEnd, params,
                    adv, assessedUserId);
        }

        // Map each row to the corresponding RowDto.
        ValueList.Mapper<RowDto>  ma =
                new ValueList.Mapper<RowDto>() {
            // Reads columns 1 to 16 by position, so both builders must select them in this order.
            // Column 12 is read as a short and converted through AssessmentType.valueOf.
            public RowDto map(ResultSet rs, int i)
                    throws SQLException {
                RowDto ret = new RowDto();
                ret.typeId = rs.getInt(1);
                ret.activityTitle = rs.getString(2);
                ret.respondent = rs.getString(3);
                ret.assesseeId = rs.getString(4);
                ret.assesseeLastName = rs.getString(5);
                ret.assesseeFirstName = rs.getString(6);
                ret.assessorId = rs.getString(7);
                ret.assessorLastName = rs.getString(8);
                ret.assessorFirstName = rs.getString(9);
                ret.formId = rs.getString(10);
                ret.responseId = rs.getString(11);
                ret.type = AssessmentType.valueOf(
                        rs.getShort(12));
                ret.groupName = rs.getString(13);
                ret.statusText = rs.getString(14);
                ret.createdAt = rs.getTimestamp(15);
                ret.completedAt = rs.getTimestamp(16);
                return ret;
            }
        };
        return QueryRunner.queryList(
                decrypt(9251, 13520), con, sql, ma, params);
    }

    /**
     * Each row's cell array has filter.getColumnCount() slots. The ten fixed cells plus one cell
     * per answer column written by fillRowCells must fit in it, or the array index runs past the
     * end.
     */
    private void writeRows(
            ReportContext ctx, List<RowDto> rows,
            NameFormat nf, CourseFilter filter, TimeZone tz)
            throws SQLException
    {
        ResourceBundle bundle = ctx.getResourceBundle();

        for (RowDto row : rows)
        {
            // Resets the shared cursor; fillRowCells and writeCell carry on from wherever this
            // method stops.
            ci = 0;
            Cell[] cells = new Cell[filter.getColumnCount()];

            cells[ci++] = CellFactory.of(row.activityTitle);

            // Supervisor assessments show both the assessor and the assessee as a formatted name
            // with id, the assessor first.
            if (row.typeId == AssessmentType.SUPERVISOR_ASSESSMENT.id)
            {
                cells[ci++] = CellFactory.of(
                        nf.formatNameAndPid(
                                new UserName(
                                        row.assessorId, row.assessorLastName,
                                        row.assessorFirstName)));

                cells[ci++] = CellFactory.of(
                        nf.formatNameAndPid(
                                new UserName(
                                        row.assesseeId, row.assesseeLastName,
                                        row.assesseeFirstName)));
            }
            else
            {
                // For other types the first person cell depends on the report setting. Survey rows
                // show the respondent when the setting is on and a fixed table string when it is
                // off; non-survey rows show the assessee id either way.
                if (ctx.getTraversal().getSettings().getReportSettings()
                        .isSurveyRespondentShown())
                {
                    cells[ci++] = CellFactory.of(
                            row.typeId == AssessmentType.SURVEY.id
                                    ? row.respondent
                                    : row.assesseeId);
                }
                else
                {
                    cells[ci++] = CellFactory.of(
                            row.typeId == AssessmentType.SURVEY.id
                                    ? decrypt(9239, -19841)
                                    : row.assesseeId);
                }

                // Survey rows get the same fixed table string in the name cell, while other rows
                // get the formatted assessee name.
                cells[ci++] = CellFactory.of(
                        row.typeId == AssessmentType.SURVEY.id
                                ? decrypt(9239, -19841)
                                : nf.formatNameAndPid(
                                new UserName(
                                        row.assesseeId, row.assesseeLastName,
                                        row.assesseeFirstName)));
            }

            // Seven fixed cells follow, so every row has exactly ten cells before the answer
            // columns, whichever branch ran above.
            cells[ci++] = CellFactory.of(
                    row.formId);
            cells[ci++] = CellFactory.of(
                    row.responseId);
            // The type label is localized with the bundle's locale, so it matches the language of
            // the other labels.
            cells[ci++] = CellFactory.of(
                    row.getType().localize(
                            bundle.getLocale()));
            cells[ci++] = CellFactory.of(
                    row.groupName);
            cells[ci++] = CellFactory.of(
                    row.statusText);
            // Both timestamps are rendered in the user's time zone, as resolved in generate.
            cells[ci++] = CellFactory.of(
                    row.createdAt, tz);
            cells[ci++] = CellFactory.of(
                    row.completedAt, tz);

            // Fills the remaining slots, starting at ci = 10, by merging the response's answers
            // with the filter's answer columns.
            fillRowCells(
                    ctx.getConnection(), filter, row.responseId,
                    cells, bundle);

            formatter.writeRow(cells);
        }
    }

    /**
     * Builds the query by appending fixed fragments and then the optional conditions. Placeholder
     * values are added to params in the order their conditions appear, with deptId first.
     */
    private String buildBaseQuery(String deptId,
                                  Timestamp dateStart, Timestamp dateEnd,
                                  List<SqlParam> params,
                                  Utility.ExtendedParams adv,
                                  String currentUserId)
    {
        StringBuilder sql = new StringBuilder(256);

        sql.append(decrypt(9253, 28236)).append(decrypt(9268, -3411))
                .append(decrypt(9249, -9690)).append(decrypt(9240, -19717))
                .append(decrypt(9271, 13800));
        sql.append(decrypt(9266, -630));
        sql.append(decrypt(9276, -19626));
        sql.append(decrypt(9257, 21280));
        sql.append(decrypt(9260, 2196));
        sql.append(decrypt(9250, -26145));
        sql.append(decrypt(9273, 30781));
        sql.append(decrypt(9236, -20710));
        sql.append(decrypt(9255, 25502));
        sql.append(decrypt(9242, -28278));
        sql.append(decrypt(9270, -23141));
        sql.append(decrypt(9263, -6801));
        sql.append(decrypt(9274, 13950));
        sql.append(decrypt(9278, 2901));

        // deptId is always the first bound value and is always present, whatever the other options
        // are.
        params.add(ValueList.of(deptId));

        // Each date condition is appended only together with its value, which keeps placeholders
        // and params aligned. With both dates null, only deptId is bound.
        if (dateStart != null)
        {
            sql.append(decrypt(9241, -7548));
            params.add(ValueList.of(dateStart));
        }
        if (dateEnd != null)
        {
            sql.append(decrypt(9245, -7312));
            params.add(ValueList.of(dateEnd));
        }

        // Extended options are appended with an empty prefix, after the date conditions.
        Utility.appendExtendedParams(sql, "", adv);

        // The filter text is concatenated into the query between two fragments rather than bound
        // as a parameter; a blank filter adds nothing.
        String uf = Validate.isBlank(currentUserId) ? "" :
                decrypt(9234, -31028) + currentUserId + decrypt(9259, 9876);
        sql.append(uf);

        // The closing fragment is appended last, after all conditions.
        sql.append(decrypt(9244, -8870));

        return sql.toString();
    }

    /**
     * Same as buildBaseQuery except for three extra fragments: one in the first chained append,
     * one after the seventh single fragment and one after the last fixed fragment. The parameters
     * are added in the same order.
     */
    private String buildFilteredQuery(String deptId,
                                      Timestamp dateStart, Timestamp dateEnd,
                                      List<SqlParam> params,
                                      Utility.ExtendedParams adv,
                                      String currentUserId)
    {
        StringBuilder sql = new StringBuilder(256);

        sql.append(decrypt(9253, 28236)).append(decrypt(9268, -3411))
                .append(decrypt(9249, -9690)).append(decrypt(9240, -19717))
                .append(decrypt(9261, -21284)).append(decrypt(9271, 13800));
        sql.append(decrypt(9266, -630));
        sql.append(decrypt(9276, -19626));
        sql.append(decrypt(9257, 21280));
        sql.append(decrypt(9260, 2196));
        sql.append(decrypt(9250, -26145));
        sql.append(decrypt(9273, 30781));
        sql.append(decrypt(9236, -20710));
        sql.append(decrypt(9252, -24875));
        sql.append(decrypt(9255, 25502));
        sql.append(decrypt(9242, -28278));
        sql.append(decrypt(9270, -23141));
        sql.append(decrypt(9263, -6801));
        sql.append(decrypt(9274, 13950));
        sql.append(decrypt(9278, 2901));
        sql.append(decrypt(9247, -7769));

        params.add(ValueList.of(deptId));

        if (dateStart != null)
        {
            sql.append(decrypt(9241, -7548));
            params.add(ValueList.of(dateStart));
        }
        if (dateEnd != null)
        {
            sql.append(decrypt(9245, -7312));
            params.add(ValueList.of(dateEnd));
        }

        Utility.appendExtendedParams(sql, "", adv);

        String uf = Validate.isBlank(currentUserId) ? "" :
                decrypt(9234, -31028) + currentUserId + decrypt(9259, 9876);
        sql.append(uf);

        sql.append(decrypt(9244, -8870));

        return sql.toString();
    }

    /**
     * Walks the answer rows for responseId and the filter's answer columns from index 1 upward
     * side by side. Each column receives exactly one cell, holding either an answer or the no-data
     * text.
     */
    private void fillRowCells(Connection con, CourseFilter filter,
                              String responseId, Cell[] cells,
                              ResourceBundle bundle)
            throws SQLException
    {
        // Runs one query per output row, bound with the response id. The statement and result set
        // are closed in the finally blocks, even on an early return.
        PreparedStatement ps = con.prepareStatement(decrypt(9269, 3130));
        try
        {
            ps.setString(1, responseId);
            ResultSet rs = ps.executeQuery();
            try
            {
                // ii is the index of the next column to fetch; getColumn returning null marks the
                // end of the columns.
                int ii = 1;
                CourseTransformer ct = filter.getColumn(ii);

                while (rs.next())
                {
                    // No answer columns are left, so the remaining answer rows are dropped and the
                    // trailing fill is skipped.
                    if (ct == null)
                        return;
                    ii++;

                    int catGroup   = rs.getInt(1);
                    int catIdx     = rs.getInt(2);
                    String itemId  = rs.getString(3);
                    int itemType   = rs.getInt(4);
                    String respId  = rs.getString(5);

                    // Columns that do not match this answer get the no-data cell.
                    while ((ct.sectionNo <= catGroup && ct.questionNo < catIdx)
                            || !itemId.equals(ct.itemId)) {
                        // Worked example: a column at section 2, question 3 against an answer at
                        // group 2, index 5 of the same item gives 3 < 5, so that column gets
                        // no-data and is passed over. A column whose itemId differs is always
                        // passed over, so an answer with no matching column can use up every
                        // remaining column and end the method.
                        cells[ci++] = CellFactory.of(
                                bundle.getString(
                                        decrypt(9254, 2947)));

                        ct = filter.getColumn(ii);
                        if (ct == null)
                            return;
                        ii++;
                    }

                    // Exactly one cell is written for the matched column, whatever the item type.
                    writeCell(con, cells, responseId,
                            catGroup, catIdx, itemId,
                            itemType, respId, bundle);

                    // ii already points past the matched column, so this fetches the column for
                    // the next answer row.
                    ct = filter.getColumn(ii);
                }

                // Every column left after the last answer row gets the no-data text. With no
                // answer rows at all, every column is filled this way.
                while (ct != null) {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9254, 2947)));

                    ii++;
                    ct = filter.getColumn(ii);
                }
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }

    /**
     * Writes exactly one cell at ci for every item type, which keeps the column count in
     * fillRowCells correct.
     */
    private void writeCell(Connection con, Cell[] cells,
                           String responseId,
                           int catGroup, int catIdx,
                           String itemId,
                           int itemType, String respId,
                           ResourceBundle bundle)
            throws SQLException
    {
        // -1 marks a missing or non-numeric answer and stays distinct from 0, which the cases
        // below treat as no data.
        int selected = -1;
        try
        {
            // Integer.parseInt throws on null as well as on non-numeric text, so both leave
            // selected at -1.
            selected = Integer.parseInt(respId);
        }
        catch (Exception ex)
        {
            // Not numeric.
        }

        switch (itemType)
        {
            // Types 1 and 6 show the number itself, so a non-numeric answer is shown as -1.
            case 1:
                if (selected == 0)
                {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9254, 2947)));
                }
                else
                {
                    cells[ci++] = CellFactory.of(selected);
                }
                break;

            // Type 2 maps 0 to no data and 1 to the label at id 9224. Anything else, including -1
            // from non-numeric text, maps to the otherAnswerKey label.
            case 2:
                if (selected == 0)
                {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9254, 2947)));
                }
                else if (selected == 1)
                {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9224, 25901)));
                }
                else
                {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9238, 18009)));
                }
                break;

            // Type 3 ignores the answer value and always shows the fallback label.
            case 3:
                cells[ci++] = CellFactory.of(
                        bundle.getString(
                                decrypt(9243, -24199)));
                break;

            // Types 4 and 5 read their text with a further query keyed by response, group, index
            // and item.
            case 4:
                cells[ci++] = queryCellValue(
                        con, responseId, catGroup, catIdx,
                        itemId, 4, bundle);
                break;

            case 5:
                cells[ci++] = queryCellValue(
                        con, responseId, catGroup, catIdx,
                        itemId, 5, bundle);
                break;

            case 6:
                if (selected == 0)
                {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9254, 2947)));
                }
                else
                {
                    cells[ci++] = CellFactory.of(selected);
                }
                break;

            // Type 7 shows the raw respId text: a non-numeric answer appears as stored, while 0
            // means no data.
            case 7:
                if (selected == 0)
                {
                    cells[ci++] = CellFactory.of(
                            bundle.getString(
                                    decrypt(9254, 2947)));
                }
                else
                {
                    cells[ci++] = CellFactory.of(respId);
                }
                break;

            // Type 10 builds one combined text from the ratings and the template's rules.
            case 10:
                cells[ci++] = buildMultiValueCell(
                        con, responseId, catGroup, catIdx,
                        itemId, itemType, bundle);
                break;

            // Type 11 shows a stored pair of values.
            case 11:
                cells[ci++] = lookupPairCell(
                        con, responseId, catGroup, catIdx,
                        itemType, bundle);
                break;

            // Any other type, such as 8 or 9, gets the fallback label.
            default:
                cells[ci++] = CellFactory.of(
                        bundle.getString(
                                decrypt(9243, -24199)));
                break;
        }
    }

    /**
     * Runs one extra query per answer cell of type 4 or 5. Any other type returns a fixed table
     * string that is not localized.
     */
    private static Cell queryCellValue(
            Connection con,
            String responseId, int catGroup, int catIdx,
            String itemId, int itemType,
            ResourceBundle bundle)
            throws SQLException
    {
        String query;
        switch (itemType)
        {
            case 4:
                query = decrypt(9275, -10936);
                break;

            case 5:
                query = decrypt(9265, -22211);
                break;

            default:
                return CellFactory.of(decrypt(9256, 29004));
        }

        // Placeholders are bound in the order response, group, index, item, so both queries must
        // declare them in that order.
        PreparedStatement ps = con.prepareStatement(query);
        try
        {
            ps.setString(1, responseId);
            ps.setInt(2, catGroup);
            ps.setInt(3, catIdx);
            ps.setString(4, itemId);

            ResultSet rs = ps.executeQuery();
            try
            {
                String text;
                // Only the first result row is used; any further rows are ignored.
                if (rs.next())
                {
                    text = cleanText(rs.getString(1), bundle);
                }
                else
                {
                    text = bundle.getString(decrypt(9254, 2947));
                }
                return CellFactory.of(text);
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            ps.close();
        }
    }

    /**
     * Loads every rating for the answer and the rule template for itemId. The output follows the
     * template's rule order, not the order of the ratings.
     */
    private static Cell buildMultiValueCell(
            Connection con,
            String responseId, int catGroup, int catIdx,
            String itemId, int itemType,
            ResourceBundle bundle)
    {
        if (itemType != 10)
        {
            return CellFactory.of(decrypt(9256, 29004));
        }

        RatingDao transform =
                new RatingDao(con);
        List<RuleRating> matches =
                transform.findRatings(responseId, catGroup, catIdx);

        // With no ratings, the template is never loaded.
        if (matches.isEmpty())
        {
            return CellFactory.of(
                    bundle.getString(decrypt(9254, 2947)));
        }

        StringBuilder sb = new StringBuilder();
        Template2 template =
                new TemplateDao(con).findById(itemId);

        // Example: for rules A and B with a rating only for B, the text is A followed by the
        // unrated fragment, then B with its score and comment. Ratings whose rule is not in the
        // template produce no text.
        for (Rule2 rule : template.getRules())
        {
            boolean found = false;
            for (RuleRating ratingMatch : matches)
            {
                // Only the first rating per rule is used, because the inner loop breaks on the
                // first match.
                if (rule.getId().equals(ratingMatch.getRuleId()))
                {
                    found = true;
                    sb.append(rule.getName())
                            .append(decrypt(9264, 23911))
                            .append(ratingMatch.getScore())
                            .append(decrypt(9258, -14023))
                            .append(ratingMatch.getComment())
                            .append(decrypt(9232, 21931));
                    break;
                }
            }
            if (!found)
            {
                sb.append(rule.getName())
                        .append(decrypt(9262, -22106));
            }
        }

        return CellFactory.of(sb.toString());
    }

    /**
     * Joins first and second with the same separator that buildMultiValueCell places between score
     * and comment. A null pair gives the no-data text.
     */
    private static Cell lookupPairCell(
            Connection con,
            String responseId, int catGroup, int catIdx,
            int itemType,
            ResourceBundle bundle)
    {
        if (itemType != 11)
        {
            return CellFactory.of(decrypt(9256, 29004));
        }

        ScoreDao transform =
                new ScoreDao(con);
        Pair pair = transform.findScore(
                responseId, catGroup, catIdx);

        if (pair == null)
        {
            return CellFactory.of(
                    bundle.getString(decrypt(9254, 2947)));
        }

        // Because of the string concatenation, a null member of the pair is printed as the text
        // null.
        return CellFactory.of(
                "" + pair.first + decrypt(9258, -14023) + pair.second + "");
    }

    /**
     * Blank text becomes the no-data label. Otherwise each line feed and each carriage return
     * becomes one space, so a CRLF pair yields two spaces.
     */
    private static String cleanText(
            String text, ResourceBundle bundle)
    {
        if (Validate.isBlank(text))
        {
            return bundle.getString(decrypt(9254, 2947));
        }

        return StringUtils.replace(
                StringUtils.replace(
                        StringUtils.replace(text, "\n", " "),
                        "\r", " "),
                "", " ");
    }

    /**
     * Returns true only when the first column of the first row equals 6. No row, any other value
     * or any exception gives false, so the base query is the default.
     */
    private boolean isSurveyEnabled(
            Connection con, String deptId)
    {
        String sql = decrypt(9279, 11868);
        boolean enabled = false;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = con.prepareStatement(sql);
            ps.setString(1, deptId);
            rs = ps.executeQuery();
            if (rs.next())
            {
                int ss = rs.getInt(1);
                if (ss == 6)
                {
                    enabled = true;
                }
            }
        }
        catch (Exception ex)
        {
            // The error is logged with the department id and not rethrown, so the caller cannot
            // tell a failed lookup from a disabled setting.
            AppLogger.getLogger().error(
                    decrypt(9277, 8525) + deptId + "" +
                            ex.toString());
        }
        finally
        {
            // Both handles are closed in finally, whether the query succeeded or failed.
            ResourceUtil.closeQuietly(rs);
            ResourceUtil.closeQuietly(ps);
        }
        return enabled;
    }

    // Decodes an entry of the string table and caches the result.
    private static String decrypt(int id, int seed)
    {
        // Worked example: id 9272 equals 0x2438 and so maps to slot 0, while id 9224 maps to 0x30,
        // slot 48, the last of the 49 slots.
        int index = (id ^ 0x2438) & 0xffff;
        // Each slot is decoded at most once, so the seed passed on the first call for an id
        // decides the cached value for all later calls.
        if (decodedStrings[index] == null)
        {
            char[] chars = encodedStrings[index].toCharArray();
            int shift;
            // The low byte of the entry's first character selects a fixed shift from this switch;
            // the default branch covers the value 255.
            switch (chars[0] & 0xff)
            {
                case 0: shift = 128; break;
                case 1: shift = 78; break;
                case 2: shift = 91; break;
                case 3: shift = 254; break;
                case 4: shift = 253; break;
                case 5: shift = 99; break;
                case 6: shift = 13; break;
                case 7: shift = 242; break;
                case 8: shift = 115; break;
                case 9: shift = 73; break;
                case 10: shift = 213; break;
                case 11: shift = 105; break;
                case 12: shift = 61; break;
                case 13: shift = 76; break;
                case 14: shift = 19; break;
                case 15: shift = 125; break;
                case 16: shift = 169; break;
                case 17: shift = 142; break;
                case 18: shift = 20; break;
                case 19: shift = 55; break;
                case 20: shift = 214; break;
                case 21: shift = 45; break;
                case 22: shift = 221; break;
                case 23: shift = 186; break;
                case 24: shift = 8; break;
                case 25: shift = 234; break;
                case 26: shift = 124; break;
                case 27: shift = 65; break;
                case 28: shift = 255; break;
                case 29: shift = 54; break;
                case 30: shift = 211; break;
                case 31: shift = 102; break;
                case 32: shift = 230; break;
                case 33: shift = 151; break;
                case 34: shift = 228; break;
                case 35: shift = 201; break;
                case 36: shift = 241; break;
                case 37: shift = 43; break;
                case 38: shift = 162; break;
                case 39: shift = 17; break;
                case 40: shift = 77; break;
                case 41: shift = 106; break;
                case 42: shift = 23; break;
                case 43: shift = 174; break;
                case 44: shift = 74; break;
                case 45: shift = 197; break;
                case 46: shift = 146; break;
                case 47: shift = 26; break;
                case 48: shift = 207; break;
                case 49: shift = 0; break;
                case 50: shift = 27; break;
                case 51: shift = 136; break;
                case 52: shift = 32; break;
                case 53: shift = 103; break;
                case 54: shift = 248; break;
                case 55: shift = 95; break;
                case 56: shift = 11; break;
                case 57: shift = 87; break;
                case 58: shift = 167; break;
                case 59: shift = 226; break;
                case 60: shift = 120; break;
                case 61: shift = 196; break;
                case 62: shift = 49; break;
                case 63: shift = 90; break;
                case 64: shift = 127; break;
                case 65: shift = 44; break;
                case 66: shift = 194; break;
                case 67: shift = 21; break;
                case 68: shift = 153; break;
                case 69: shift = 206; break;
                case 70: shift = 12; break;
                case 71: shift = 56; break;
                case 72: shift = 34; break;
                case 73: shift = 9; break;
                case 74: shift = 66; break;
                case 75: shift = 188; break;
                case 76: shift = 244; break;
                case 77: shift = 98; break;
                case 78: shift = 155; break;
                case 79: shift = 7; break;
                case 80: shift = 154; break;
                case 81: shift = 92; break;
                case 82: shift = 173; break;
                case 83: shift = 182; break;
                case 84: shift = 135; break;
                case 85: shift = 246; break;
                case 86: shift = 138; break;
                case 87: shift = 39; break;
                case 88: shift = 225; break;
                case 89: shift = 166; break;
                case 90: shift = 232; break;
                case 91: shift = 101; break;
                case 92: shift = 131; break;
                case 93: shift = 36; break;
                case 94: shift = 222; break;
                case 95: shift = 93; break;
                case 96: shift = 94; break;
                case 97: shift = 217; break;
                case 98: shift = 107; break;
                case 99: shift = 209; break;
                case 100: shift = 42; break;
                case 101: shift = 75; break;
                case 102: shift = 113; break;
                case 103: shift = 229; break;
                case 104: shift = 202; break;
                case 105: shift = 132; break;
                case 106: shift = 243; break;
                case 107: shift = 239; break;
                case 108: shift = 191; break;
                case 109: shift = 16; break;
                case 110: shift = 233; break;
                case 111: shift = 84; break;
                case 112: shift = 205; break;
                case 113: shift = 89; break;
                case 114: shift = 30; break;
                case 115: shift = 137; break;
                case 116: shift = 18; break;
                case 117: shift = 183; break;
                case 118: shift = 37; break;
                case 119: shift = 15; break;
                case 120: shift = 118; break;
                case 121: shift = 200; break;
                case 122: shift = 141; break;
                case 123: shift = 122; break;
                case 124: shift = 4; break;
                case 125: shift = 48; break;
                case 126: shift = 63; break;
                case 127: shift = 31; break;
                case 128: shift = 69; break;
                case 129: shift = 71; break;
                case 130: shift = 170; break;
                case 131: shift = 110; break;
                case 132: shift = 121; break;
                case 133: shift = 58; break;
                case 134: shift = 240; break;
                case 135: shift = 2; break;
                case 136: shift = 28; break;
                case 137: shift = 238; break;
                case 138: shift = 148; break;
                case 139: shift = 193; break;
                case 140: shift = 218; break;
                case 141: shift = 223; break;
                case 142: shift = 82; break;
                case 143: shift = 47; break;
                case 144: shift = 212; break;
                case 145: shift = 104; break;
                case 146: shift = 199; break;
                case 147: shift = 208; break;
                case 148: shift = 33; break;
                case 149: shift = 80; break;
                case 150: shift = 3; break;
                case 151: shift = 134; break;
                case 152: shift = 62; break;
                case 153: shift = 51; break;
                case 154: shift = 144; break;
                case 155: shift = 5; break;
                case 156: shift = 231; break;
                case 157: shift = 204; break;
                case 158: shift = 29; break;
                case 159: shift = 165; break;
                case 160: shift = 152; break;
                case 161: shift = 158; break;
                case 162: shift = 50; break;
                case 163: shift = 176; break;
                case 164: shift = 251; break;
                case 165: shift = 203; break;
                case 166: shift = 1; break;
                case 167: shift = 180; break;
                case 168: shift = 68; break;
                case 169: shift = 126; break;
                case 170: shift = 117; break;
                case 171: shift = 86; break;
                case 172: shift = 237; break;
                case 173: shift = 192; break;
                case 174: shift = 88; break;
                case 175: shift = 97; break;
                case 176: shift = 245; break;
                case 177: shift = 219; break;
                case 178: shift = 25; break;
                case 179: shift = 108; break;
                case 180: shift = 210; break;
                case 181: shift = 35; break;
                case 182: shift = 185; break;
                case 183: shift = 129; break;
                case 184: shift = 198; break;
                case 185: shift = 83; break;
                case 186: shift = 224; break;
                case 187: shift = 22; break;
                case 188: shift = 189; break;
                case 189: shift = 179; break;
                case 190: shift = 6; break;
                case 191: shift = 72; break;
                case 192: shift = 109; break;
                case 193: shift = 220; break;
                case 194: shift = 14; break;
                case 195: shift = 24; break;
                case 196: shift = 160; break;
                case 197: shift = 249; break;
                case 198: shift = 195; break;
                case 199: shift = 187; break;
                case 200: shift = 40; break;
                case 201: shift = 171; break;
                case 202: shift = 177; break;
                case 203: shift = 116; break;
                case 204: shift = 143; break;
                case 205: shift = 175; break;
                case 206: shift = 215; break;
                case 207: shift = 227; break;
                case 208: shift = 119; break;
                case 209: shift = 10; break;
                case 210: shift = 53; break;
                case 211: shift = 236; break;
                case 212: shift = 147; break;
                case 213: shift = 150; break;
                case 214: shift = 247; break;
                case 215: shift = 156; break;
                case 216: shift = 163; break;
                case 217: shift = 64; break;
                case 218: shift = 145; break;
                case 219: shift = 172; break;
                case 220: shift = 159; break;
                case 221: shift = 130; break;
                case 222: shift = 164; break;
                case 223: shift = 70; break;
                case 224: shift = 96; break;
                case 225: shift = 235; break;
                case 226: shift = 140; break;
                case 227: shift = 250; break;
                case 228: shift = 133; break;
                case 229: shift = 168; break;
                case 230: shift = 216; break;
                case 231: shift = 157; break;
                case 232: shift = 111; break;
                case 233: shift = 38; break;
                case 234: shift = 60; break;
                case 235: shift = 181; break;
                case 236: shift = 79; break;
                case 237: shift = 85; break;
                case 238: shift = 100; break;
                case 239: shift = 252; break;
                case 240: shift = 149; break;
                case 241: shift = 46; break;
                case 242: shift = 184; break;
                case 243: shift = 57; break;
                case 244: shift = 190; break;
                case 245: shift = 59; break;
                case 246: shift = 139; break;
                case 247: shift = 178; break;
                case 248: shift = 112; break;
                case 249: shift = 67; break;
                case 250: shift = 41; break;
                case 251: shift = 114; break;
                case 252: shift = 161; break;
                case 253: shift = 81; break;
                case 254: shift = 52; break;
                default: shift = 123; break;
            }
            // The low byte of seed feeds the even positions and its second byte the odd positions,
            // each reduced by shift modulo 256. Example: seed -24199 masks to 0xA179, giving 121
            // and 161; with a shift of 200 these become 177 and 217.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0)
            {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0)
            {
                oddKey += 256;
            }
            // After each step the key is rotated right by three bits within a byte and XORed with
            // the character just decoded, so every output character depends on all earlier
            // characters of the same parity.
            for (int i = 0; i < chars.length; i++)
            {
                char c = chars[i];
                if (i % 2 == 0)
                {
                    chars[i] = (char) (c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else
                {
                    chars[i] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Carries one result row. The first sixteen fields are set directly by the mapper in queryRows
     * and read by writeRows; the rest are set only through the static setters that
     * AttemptRowMapper calls.
     */
    static final class RowDto
    {
        private int typeId;
        private String activityTitle;
        private String respondent;
        private String assesseeId;
        private String assesseeLastName;
        private String assesseeFirstName;
        private String assessorId;
        private String assessorLastName;
        private String assessorFirstName;
        private String formId;
        private String responseId;
        private AssessmentType type;
        private String groupName;
        private String statusText;
        private Timestamp createdAt;
        private Timestamp completedAt;
        private String userId;
        private String lastName;
        private String firstName;
        private String courseTitle;
        private String reportCode;
        private float score;
        private Timestamp startDate;
        private String status;
        private String comments;
        private Timestamp endDate;
        private int assessmentType;
        private String assessmentTitle;
        private LanguageBundle language;
        private String supervisorId;
        private String supervisorLastName;
        private String supervisorFirstName;
        /**
         * These setters take the target instance as their first argument instead of being instance
         * methods.
         */
        static void setUserId(RowDto d, String v) { d.userId = v; }
        static void setLastName(RowDto d, String v) { d.lastName = v; }
        static void setFirstName(RowDto d, String v) { d.firstName = v; }
        static void setCourseTitle(RowDto d, String v) { d.courseTitle = v; }
        static void setReportCode(RowDto d, String v) { d.reportCode = v; }
        static void setScore(RowDto d, float v) { d.score = v; }
        static void setStartDate(RowDto d, Timestamp v) { d.startDate = v; }
        static void setStatus(RowDto d, String v) { d.status = v; }
        static void setComments(RowDto d, String v) { d.comments = v; }
        static void setEndDate(RowDto d, Timestamp v) { d.endDate = v; }
        static void setAssessmentType(RowDto d, int v) { d.assessmentType = v; }
        static int getAssessmentType(RowDto d) { return d.assessmentType; }
        static void setAssessmentTitle(RowDto d, String v) { d.assessmentTitle = v; }
        static void setLanguage(RowDto d, LanguageBundle v) { d.language = v; }
        static void setSupervisorId(RowDto d, String v) { d.supervisorId = v; }
        static void setSupervisorLastName(RowDto d, String v) { d.supervisorLastName = v; }
        static void setSupervisorFirstName(RowDto d, String v) { d.supervisorFirstName = v; }

        public AssessmentType getType()
        {
            return type;
        }
    }

    /**
     * Maps a result row with a different column layout into the second group of RowDto fields.
     * Columns 7, 9, 15 and 16 are not read, and one column is read by the label decoded in the
     * static block.
     */
    static final class AttemptRowMapper
    implements RowMapper<GeneratorR309.RowDto> {
        final /* synthetic */ GeneratorR309 this$0;
        /**
         * Its locale localizes the report code read from column 5.
         */
        final /* synthetic */ ResourceBundle val$bundle;
        private static final String COLUMN_LABEL;
        static {
            // Decodes the label in place: each character is XORed with seed ^ key, where key
            // cycles through seven values by position.
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            int seed = 28;
            // a string of at most one character is decoded before the length check
            boolean checkFirst = length > 1;
            while (true) {
                if (!checkFirst) {
                    int key;
                    switch (index % 7) {
                        case 0: {
                            key = 49;
                            break;
                        }
                        case 1: {
                            key = 47;
                            break;
                        }
                        case 2: {
                            key = 127;
                            break;
                        }
                        case 3: {
                            key = 161;
                            break;
                        }
                        case 4: {
                            key = 120;
                            break;
                        }
                        case 5: {
                            key = 33;
                            break;
                        }
                        default: {
                            key = 213;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ (seed ^ key));
                    ++index;
                }
                if (length <= index) {
                    break;
                }
                checkFirst = false;
            }
            COLUMN_LABEL = new String(chars).intern();
        }

        AttemptRowMapper(GeneratorR309 generatorR309, ResourceBundle resourceBundle) {
            this.this$0 = generatorR309;
            this.val$bundle = resourceBundle;
        }

        @Override
        public GeneratorR309.RowDto mapRow(ResultSet resultSet) throws SQLException {
            GeneratorR309.RowDto rowDto = new GeneratorR309.RowDto();
            try {
                GeneratorR309.RowDto.setUserId(rowDto, resultSet.getString(1));
                GeneratorR309.RowDto.setLastName(rowDto, resultSet.getString(2));
                GeneratorR309.RowDto.setFirstName(rowDto, resultSet.getString(3));
                GeneratorR309.RowDto.setCourseTitle(rowDto, resultSet.getString(4));
                // ReportCode.fromId turns the numeric code into a label for the bundle's locale.
                GeneratorR309.RowDto.setReportCode(rowDto, ReportCode.fromId(resultSet.getInt(5)).getLabel(this.val$bundle.getLocale()));
                GeneratorR309.RowDto.setScore(rowDto, resultSet.getFloat(6));
                GeneratorR309.RowDto.setStartDate(rowDto, resultSet.getTimestamp(8));
                GeneratorR309.RowDto.setStatus(rowDto, resultSet.getString(10));
                GeneratorR309.RowDto.setComments(rowDto, resultSet.getString(11));
                GeneratorR309.RowDto.setEndDate(rowDto, resultSet.getTimestamp(12));
                GeneratorR309.RowDto.setAssessmentType(rowDto, resultSet.getInt(13));
                GeneratorR309.RowDto.setAssessmentTitle(rowDto, resultSet.getString(14));
                // Unlike every other column here, this one is read by label rather than by
                // position.
                GeneratorR309.RowDto.setLanguage(rowDto, LanguageBundles.fromString(resultSet.getString(COLUMN_LABEL)));
                // Columns 17 to 19 are read only for supervisor assessments; for other types the
                // supervisor fields stay null.
                if (GeneratorR309.RowDto.getAssessmentType(rowDto) == AssessmentType.SUPERVISOR_ASSESSMENT.id) {
                    GeneratorR309.RowDto.setSupervisorId(rowDto, resultSet.getString(17));
                    GeneratorR309.RowDto.setSupervisorLastName(rowDto, resultSet.getString(18));
                    GeneratorR309.RowDto.setSupervisorFirstName(rowDto, resultSet.getString(19));
                }
                return rowDto;
            } catch (SQLException exception) {
                throw exception;
            }
        }
    }
}
