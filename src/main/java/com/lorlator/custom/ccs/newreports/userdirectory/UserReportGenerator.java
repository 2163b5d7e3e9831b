package com.lorlator.custom.ccs.newreports.userdirectory;

import com.lorlator.hierarchy.ResultSets;
import com.lorlator.appl.permission.model.Permission;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.StringJoiner;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class UserReportGenerator implements ReportGenerator {

    private final OutputFormatter formatter;

    private final UserAttr userAttr1;
    private final UserAttr userAttr2;
    private final UserAttr userAttr3;
    private final UserAttr userAttr4;
    private final UserAttr userAttr5;
    private final UserAttr userAttr6;
    private final UserAttr userAttr7;
    private final UserAttr userAttr8;

    private Timestamp date = null;
    private String filter = "";
    private Set<String> selectedValues = null;
    private Set<String> selectedFilters = null;

    // Seed for each encrypted string, chosen by the low byte of its first character
    private static final int[] KEY_TABLE = {
            93, 102, 152, 127, 19, 71, 0, 41, 192, 58,
            12, 199, 194, 198, 232, 8, 155, 183, 24, 234,
            96, 144, 75, 158, 230, 203, 217, 150, 112, 125,
            97, 28, 21, 187, 240, 129, 214, 10, 95, 88,
            114, 140, 148, 212, 185, 179, 9, 67, 233, 70,
            173, 72, 91, 197, 215, 249, 219, 107, 51, 254,
            154, 195, 11, 237, 236, 87, 216, 223, 247, 172,
            105, 82, 193, 92, 83, 255, 14, 15, 170, 191,
            120, 162, 13, 64, 235, 26, 18, 147, 141, 180,
            4, 94, 135, 139, 34, 184, 39, 134, 108, 49,
            100, 161, 47, 200, 151, 48, 63, 68, 119, 7,
            17, 61, 89, 130, 69, 46, 166, 104, 121, 220,
            143, 25, 62, 225, 246, 40, 38, 29, 137, 31,
            115, 209, 118, 44, 50, 250, 131, 167, 210, 136,
            242, 146, 231, 133, 43, 59, 85, 251, 202, 22,
            56, 126, 32, 218, 111, 1, 33, 45, 66, 222,
            205, 160, 228, 123, 53, 213, 181, 23, 138, 145,
            5, 229, 113, 52, 128, 55, 244, 201, 78, 239,
            77, 122, 6, 149, 208, 20, 169, 227, 238, 109,
            142, 207, 175, 74, 241, 90, 163, 196, 101, 211,
            243, 106, 177, 132, 168, 42, 30, 190, 73, 79,
            86, 176, 36, 206, 2, 80, 98, 204, 54, 224,
            174, 116, 252, 37, 81, 182, 3, 103, 60, 186,
            248, 84, 253, 99, 157, 16, 65, 188, 171, 165,
            124, 117, 245, 110, 76, 221, 153, 27, 156, 189,
            35, 226, 57, 159, 164, 178
    };

    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] DECRYPTED_STRINGS;

    // Splits the two length-prefixed data chunks into the encrypted string table
    static {
        String[] strings = new String[111];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u00b2';
        int position = -1;
        int key = 99;
        boolean secondChunk = false;
        int[] mask = {239, 54, 204, 207, 4, 63, 158};
        while (true) {
            String segment = data.substring(++position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondChunk) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u000e';
            position = -1;
            key = 220;
            secondChunk = true;
        }
        ENCRYPTED_STRINGS = strings;
        DECRYPTED_STRINGS = new String[111];
    }

    public UserReportGenerator(OutputFormatter formatter) {
        this.userAttr1 = new UserAttr(1, Permission.USER_ATTRIBUTE_1);
        this.userAttr2 = new UserAttr(2, Permission.USER_ATTRIBUTE_2);
        this.userAttr3 = new UserAttr(3, Permission.USER_ATTRIBUTE_3);
        this.userAttr4 = new UserAttr(4, Permission.USER_ATTRIBUTE_4);
        this.userAttr5 = new UserAttr(5, Permission.USER_ATTRIBUTE_5);
        this.userAttr6 = new UserAttr(6, Permission.USER_ATTRIBUTE_6);
        this.userAttr7 = new UserAttr(7, Permission.USER_ATTRIBUTE_7);
        this.userAttr8 = new UserAttr(8, Permission.USER_ATTRIBUTE_8);
        this.formatter = formatter;
    }

    @Override
    public void generate(ReportContext context) throws SQLException, ReportWizardException {
        ResourceBundle rb = context.getResourceBundle();
        Connection conn = context.getConnection();
        int pageSize = UserDirectoryReport.getPageSize();
        HttpServletRequest request = context.getRequest();
        List<String> headers = new ArrayList<>();
        headers.add(rb.getString(decrypt(-2627, 1986)));
        headers.add(rb.getString(decrypt(-2669, 3031)));
        headers.add(rb.getString(decrypt(-2652, 27245)));
        headers.add(rb.getString(decrypt(-2574, -29063)));
        headers.add(rb.getString(decrypt(-2622, 19218)));
        headers.add(rb.getString(decrypt(-2673, -592)));
        headers.add(rb.getString(decrypt(-2677, -17837)));
        headers.add(rb.getString(decrypt(-2642, -27368)));
        headers.add(rb.getString(decrypt(-2614, 16009)));
        headers.add(rb.getString(decrypt(-2688, -10322)));
        headers.add(rb.getString(decrypt(-2599, 228)));
        headers.add(rb.getString(decrypt(-2640, -24589)));
        headers.add(rb.getString(decrypt(-2636, 24393)));
        headers.add(rb.getString(decrypt(-2661, -23257)));
        headers.add(rb.getString(decrypt(-2593, 31263)));
        headers.add(rb.getString(decrypt(-2609, 820)));
        headers.add(rb.getString(decrypt(-2563, -1564)));

        filter = Utility.getParameter(ReportOptionsKey.FILTER.toString(), request);
        selectedValues = new HashSet<>(StringJoiner.split(
                Utility.getParameterValues(ReportOptionsKey.SELECTED_VALUES.toString(), request), ""));
        selectedFilters = ReportOptionsKey.SELECTED_FILTERS.getValues(context);
        date = EKPDate.getTimestamp(ReportOptionsKey.DATE.toString(), request, context.getTimeZone());

        if (context.getSite().getSettings().getUserAttribute1().isEnabled()) {
            userAttr1.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute2().isEnabled()) {
            userAttr2.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute3().isEnabled()) {
            userAttr3.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute4().isEnabled()) {
            userAttr4.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute5().isEnabled()) {
            userAttr5.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute6().isEnabled()) {
            userAttr6.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute7().isEnabled()) {
            userAttr7.setupDisplayValue(context.getSite(), conn);
        }
        if (context.getSite().getSettings().getUserAttribute8().isEnabled()) {
            userAttr8.setupDisplayValue(context.getSite(), conn);
        }

        String query = buildFilteredQuery();
        ArrayList<String[]> userList = new ArrayList<>();
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(query);
        try {
            int paramIndex = 1;
            stmt.setString(paramIndex++, filter);
            if (selectedFilters != null && !selectedFilters.isEmpty()) {
                paramIndex = Utility.setParameters(paramIndex, stmt, selectedFilters);
            }
            if (date != null) {
                stmt.setTimestamp(paramIndex++, date);
            }
            readUserRows(stmt, context, userList);
        } finally {
            stmt.close();
        }

        Map<String, ArrayList<String[]>> roleData = new HashMap<>();
        String roleQuery = buildAttributeQuery();
        stmt = conn.prepareStatement(roleQuery);
        try {
            int paramIndex = 1;
            stmt.setString(paramIndex++, filter);
            paramIndex = Utility.setFilterParameters(paramIndex, stmt, selectedValues, true);
            if (date != null) {
                stmt.setTimestamp(paramIndex++, date);
            }
            groupRowsByKey(stmt, roleData);
        } finally {
            stmt.close();
        }

        query = buildMainQuery();

        stmt = conn.prepareStatement(query);
        try {
            int paramIndex = 1;
            stmt.setString(paramIndex++, filter);
            Utility.setFilterParameters(paramIndex, stmt, selectedValues, true);
            writeReport(stmt, context, rb, headers, userList, roleData);
        } finally {
            stmt.close();
            formatter.finish();
        }
        if (pageSize == 0) {
            PageContext.register(decrypt(-2650, -3800));
        }

    }

    private final void writeReport(PreparedStatement stmt, ReportContext context, ResourceBundle rb,
            List<String> headers, List<String[]> userData, Map<String, ArrayList<String[]>> roleData)
            throws SQLException {
        int pageSize = UserDirectoryReport.getPageSize();
        ResultSet rs = null;
        rs = stmt.executeQuery();
        try {
            boolean firstRow = true;
            String firstKey = "";
            String secondKey = "";
            String thirdKey = "";
            String companyNamekey = "";
            int currIndent = 0;
            while (rs.next()) {
                firstKey = ResultSets.getString(rs, decrypt(-2630, -8147));
                secondKey = ResultSets.getString(rs, decrypt(-2561, 18273));
                thirdKey = ResultSets.getString(rs, decrypt(-2597, -19458));
                companyNamekey = ResultSets.getString(rs, decrypt(-2618, 9770));
                headers.add(rb.getString(ResultSets.getString(rs, decrypt(-2638, 10426))));
                if (companyNamekey.equalsIgnoreCase("")) {
                    headers.add(rb.getString(ResultSets.getString(rs, decrypt(-2643, -12916))));
                }
                if (secondKey.equalsIgnoreCase("")) {
                    headers.add(rb.getString(ResultSets.getString(rs, decrypt(-2653, 24601))));
                }
                if (thirdKey.equalsIgnoreCase("")) {
                    headers.add(rb.getString(ResultSets.getString(rs, decrypt(-2605, 29846))));
                }
                String[] header = headers.toArray(new String[headers.size()]);
                if (firstRow) {
                    formatter.writeHeader(rb.getString(decrypt(-2654, 19448)), rb.getString(decrypt(-2615, -1845)),
                            new String[0]);
                    if (context.getSite() != null) {
                        formatter.writeSectionTitle(context.getLabel(decrypt(-2668, -3735)));
                        if (pageSize == 0) {
                            formatter.endTable();
                            formatter.endSection();
                        }
                    }
                } else {
                    // close the previous section before starting the next one
                    formatter.endTable();
                    formatter.endSection();
                }

                formatter.writeSectionTitle(
                        ResultSets.getString(rs, decrypt(-2674, 26596)) + decrypt(-2655, -8105)
                                + ResultSets.getString(rs, decrypt(-2562, -11338)));
                formatter.writeHeaderRow(header);
                headers.remove(rb.getString(ResultSets.getString(rs, decrypt(-2638, 10426))));
                headers.remove(rb.getString(ResultSets.getString(rs, decrypt(-2653, 24601))));
                headers.remove(rb.getString(ResultSets.getString(rs, decrypt(-2605, 29846))));
                headers.remove(rb.getString(ResultSets.getString(rs, decrypt(-2643, -12916))));
                firstRow = false;

                int columns = header.length;
                for (String[] row : userData) {
                    List<String[]> myRows = roleData.get(row[0] + firstKey);
                    if (myRows == null) {
                        Cell2[] cells = new Cell2[columns];
                        int col = fillRowCells(context, rb, currIndent, row, cells);
                        cells[col++] = CellFactory.text("");
                        if (companyNamekey.equalsIgnoreCase("")) {
                            cells[col++] = CellFactory.text("");
                        }
                        if (secondKey.equalsIgnoreCase("")) {
                            cells[col++] = CellFactory.text("");
                        }
                        if (thirdKey.equalsIgnoreCase("")) {
                            cells[col++] = CellFactory.text("");
                        }
                        formatter.writeRow(cells);
                        currIndent = 0;
                        if (pageSize != 0) {
                            continue;
                        }
                    }
                    for (String[] role : myRows) {
                        Cell2[] cells = new Cell2[columns];
                        int col = fillRowCells(context, rb, currIndent, row, cells);
                        cells[col++] = CellFactory.text(role[0]);
                        if (companyNamekey.equalsIgnoreCase("")) {
                            cells[col++] = role[1].equals("") ? CellFactory.text("") : CellFactory.date(new Date(Long.valueOf(role[1]).longValue()));
                        }
                        if (secondKey.equalsIgnoreCase("")) {
                            cells[col++] = CellFactory.text(role[2]);
                        }
                        if (thirdKey.equalsIgnoreCase("")) {
                            cells[col++] = CellFactory.text(role[3]);
                        }
                        formatter.writeRow(cells);
                        currIndent = 0;

                        if (pageSize == 0) {
                            break;
                        }
                    }
                    if (pageSize == 0) {
                        break;
                    }
                }
                if (pageSize == 0) {
                    break;
                }
            }

            if (firstRow) {
                String[] header = headers.toArray(new String[headers.size()]);
                formatter.writeHeader(rb.getString(decrypt(-2654, 19448)), rb.getString(decrypt(-2615, -1845)),
                        header);
                if (context.getSite() != null) {
                    formatter.writeSectionTitle(context.getLabel(decrypt(-2668, -3735)));
                }
                formatter.startRows();
                if (pageSize != 0) {
                    return;
                }
            }
            formatter.endTable();
            formatter.endSection();
        } finally {
            rs.close();
        }
    }

    private int fillRowCells(ReportContext context, ResourceBundle rb, int currIndent, String[] row, Cell2[] cells) {
        cells[currIndent++] = CellFactory.text(row[1]);
        cells[currIndent++] = CellFactory.text(row[2]);
        cells[currIndent++] = CellFactory.text(row[3]);
        cells[currIndent++] = CellFactory.text(row[4]);
        cells[currIndent++] = CellFactory.text(row[5]);
        cells[currIndent++] = CellFactory.text(row[6]);
        cells[currIndent++] = CellFactory.text(row[7]);
        cells[currIndent++] = CellFactory.text(row[8]);
        cells[currIndent++] = CellFactory.text(row[9]);
        cells[currIndent++] = userAttr1.db2CellValue(row[10], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr2.db2CellValue(row[11], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr3.db2CellValue(row[12], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr4.db2CellValue(row[13], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr5.db2CellValue(row[14], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr6.db2CellValue(row[15], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr7.db2CellValue(row[16], rb.getLocale(), context.getDisplayTimeZone());
        cells[currIndent++] = userAttr8.db2CellValue(row[17], rb.getLocale(), context.getDisplayTimeZone());
        return currIndent;
    }

    private final void readUserRows(PreparedStatement stmt, ReportContext context, List<String[]> userData)
            throws SQLException {
        NameFormat nameFormat = context.getNameFormat();
        int controlFlag = UserDirectoryReport.getFlag();
        ResultSet rs = null;
        rs = stmt.executeQuery();

        try {
            while (rs.next()) {
                String[] row = new String[18];
                row[0] = ResultSets.getString(rs, decrypt(-2663, 6320));
                row[1] = ResultSets.getString(rs, decrypt(-2576, -12699));
                row[2] = ResultSets.getString(rs, decrypt(-2612, 24128));
                row[3] = ResultSets.getString(rs, decrypt(-2610, 23672));
                row[4] = nameFormat.formatName(ResultSets.getString(rs, decrypt(-2666, -10342)),
                        ResultSets.getString(rs, decrypt(-2656, -15454)));
                row[5] = ResultSets.getString(rs, decrypt(-2671, -3533));
                row[6] = ResultSets.getString(rs, decrypt(-2637, -22413));
                row[7] = ResultSets.getString(rs, decrypt(-2681, -26130));
                row[8] = ResultSets.getString(rs, decrypt(-2683, -28589));
                row[9] = ResultSets.getString(rs, decrypt(-2575, -28326));
                row[10] = ResultSets.getString(rs, decrypt(-2619, -18432));
                row[11] = ResultSets.getString(rs, decrypt(-2676, 23605));
                row[12] = ResultSets.getString(rs, decrypt(-2670, 25372));
                row[13] = ResultSets.getString(rs, decrypt(-2675, -2306));
                row[14] = ResultSets.getString(rs, decrypt(-2569, 25943));
                row[15] = ResultSets.getString(rs, decrypt(-2633, -27092));
                row[16] = ResultSets.getString(rs, decrypt(-2635, -14047));
                row[17] = ResultSets.getString(rs, decrypt(-2680, -29167));
                userData.add(row);

                if (controlFlag != 0) {
                    break;
                }
            }
        } finally {
            rs.close();
        }
    }

    private final void groupRowsByKey(PreparedStatement roleStmt, Map<String, ArrayList<String[]>> roleData)
            throws SQLException {

        String roleKey = "";
        int pageSize = UserDirectoryReport.getPageSize();
        ResultSet roleRs = null;
        roleRs = roleStmt.executeQuery();
        try {
            while (roleRs.next()) {

                roleKey = ResultSets.getString(roleRs, decrypt(-2573, -7561))
                        + ResultSets.getString(roleRs, decrypt(-2630, -8147));

                String[] role = new String[4];
                role[0] = ResultSets.getString(roleRs, decrypt(-2572, 21993));
                role[1] = ResultSets.getTimestamp(roleRs, 3) == null ? "" : ResultSets.getTimestamp(roleRs, 3).getTime() + "";
                role[2] = ResultSets.getString(roleRs, decrypt(-2607, -24429));
                role[3] = ResultSets.getString(roleRs, decrypt(-2623, -9653));

                if (roleData.get(roleKey) == null) {
                    ArrayList<String[]> list = new ArrayList<>();
                    list.add(role);
                    roleData.put(roleKey, list);
                    if (pageSize != 0) {
                        continue;
                    }
                }
                roleData.get(roleKey).add(role);
                if (pageSize == 0) {
                    break;
                }
            }
        } finally {
            roleRs.close();
        }
    }

    private final String buildMainQuery() {
        StringBuilder buf = new StringBuilder();
        buf.append(decrypt(-2624, 22358));
        buf.append(decrypt(-2608, -18503));
        buf.append(decrypt(-2604, 16905));
        buf.append(decrypt(-2595, -31061));
        buf.append(decrypt(-2639, -21487));
        buf.append(decrypt(-2565, -12022));
        buf.append(decrypt(-2570, -25448));
        buf.append(decrypt(-2686, 9427));
        buf.append(decrypt(-2602, -15195));
        buf.append(decrypt(-2632, -26470));
        buf.append(decrypt(-2659, -23557));
        buf.append(decrypt(-2594, 15083));
        buf.append(decrypt(-2567, 17046));
        buf.append(decrypt(-2667, -31282));
        buf.append(decrypt(-2679, -28592));
        buf.append(decrypt(-2647, -32737));
        Utility.appendInList(buf, decrypt(-2687, -2370), selectedValues);
        buf.append(decrypt(-2657, -7751));
        return buf.toString();
    }

    private final String buildFilteredQuery() {
        StringBuilder buf = new StringBuilder();
        buf.append(decrypt(-2598, -18143));
        buf.append(decrypt(-2606, -8884));
        buf.append(decrypt(-2571, -6853));
        buf.append(decrypt(-2566, 22448));
        buf.append(decrypt(-2684, -11857));
        buf.append(decrypt(-2662, -2042));
        buf.append(decrypt(-2616, -1011));
        buf.append(decrypt(-2682, 11067));
        buf.append(decrypt(-2649, 20448));
        buf.append(decrypt(-2665, 10226));
        buf.append(decrypt(-2658, 16151));
        buf.append(decrypt(-2645, -27754));
        buf.append(decrypt(-2611, -4488));
        buf.append(decrypt(-2644, -11522));
        buf.append(decrypt(-2685, -14668));
        buf.append(decrypt(-2629, 5868));
        buf.append(decrypt(-2626, -4577));
        buf.append(decrypt(-2634, -16998));
        buf.append(decrypt(-2601, 4267));
        buf.append(decrypt(-2631, 16465));
        buf.append(decrypt(-2660, -18900));
        buf.append(decrypt(-2672, -1376));
        buf.append(decrypt(-2564, -31620));
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            buf.append(decrypt(-2646, 29449));
        }
        buf.append(decrypt(-2641, -17100));
        if (selectedFilters != null && !selectedFilters.isEmpty()) {
            Utility.appendInList(buf, decrypt(-2613, 25719), selectedFilters);
        }
        if (date != null) {
            buf.append(decrypt(-2600, 15776));
        }
        buf.append(decrypt(-2617, -7610));
        return buf.toString();
    }

    private final String buildAttributeQuery() {
        StringBuilder buf = new StringBuilder();
        buf.append(decrypt(-2678, -4511));
        buf.append(decrypt(-2621, 18447));
        buf.append(decrypt(-2628, 22086));
        buf.append(decrypt(-2603, -8450));
        buf.append(decrypt(-2651, 3060));
        buf.append(decrypt(-2664, -19187));
        buf.append(decrypt(-2625, 16191));
        buf.append(decrypt(-2620, -31066));
        buf.append(decrypt(-2648, -25744));
        buf.append(decrypt(-2641, -17100));
        Utility.appendInList(buf, decrypt(-2687, -2370), selectedValues);
        if (date != null) {
            buf.append(decrypt(-2600, 15776));
        }
        buf.append(decrypt(-2596, -19865));
        return buf.toString();
    }

    // Decrypts the table entry selected by id with the given key and caches the result
    private static String decrypt(int id, int key) {
        int index = (id ^ 0xfffff597) & 0xffff;
        if (DECRYPTED_STRINGS[index] == null) {
            char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
            int seed = KEY_TABLE[chars[0] & 0xff];
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECRYPTED_STRINGS[index] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[index];
    }
}
