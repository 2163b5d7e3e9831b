/*
 * Turns each result-set row of an assessment query into one cell of a per-user table. Column 1
 * picks the user's map inside rows, which is created on first sight, and column 2 is looked up in
 * labels to get the column key. Columns 3 to 5 choose the cell: a resource text for surveys
 * completed but not graded, a percentage score for graded non-surveys, and otherwise the report
 * code label in the bundle's locale. The caller supplies the maps and they are filled in place, so
 * a later row for the same user and column overwrites the cell.
 */
package com.lorlator.custom.huthwaite.newreports.results;

import com.lorlator.hierarchy.RowHandler;
import com.lorlator.appl.assessment.ReportCode;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.util.cell.CellFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

class ScoreRowProcessor implements RowHandler
{

    @Override
    public final void processRow(ResultSet rs) throws SQLException
    {
        String s = rs.getString(1);
        String s1 = rs.getString(2);
        ReportCode reportcode = ReportCode.fromCode(rs.getInt(3));
        String[] flags = ReportContext2.flags();
        // The score is multiplied by 100 below before formatting, so a stored 0.85 is shown as 85.
        float f = rs.getFloat(4);
        AssessmentType assessmenttype = AssessmentType.fromCode(rs.getInt(5));
        if(rows.get(s) == null)
            rows.put(s, new HashMap());
        // without the shared flags the report code label replaces the value written here
        if(assessmenttype == AssessmentType.SURVEY && reportcode == ReportCode.COMPLETED_BUT_NOT_GRADED)
        {
            ((Map)rows.get(s)).put(labels.get(s1), CellFactory.of(resources.getString(bundleKey)));
            if(flags != null)
                return;
        } else
        if(assessmenttype != AssessmentType.SURVEY && reportcode == ReportCode.COMPLETED_AND_GRADED)
        {
            ((Map)rows.get(s)).put(labels.get(s1), CellFactory.of(ReportContext2.formatScore(f * 100F)));
            if(flags != null)
                return;
        }
        ((Map)rows.get(s)).put(labels.get(s1), CellFactory.of(reportcode.getLabel(resources.getLocale())));
    }

    ScoreRowProcessor(ReportContext2 reportcontext2, Map map, Map map1, ResourceBundle resourcebundle)
    {
        context = reportcontext2;
        rows = map;
        labels = map1;
        resources = resourcebundle;
    }

    final Map rows;
    final Map labels;
    final ResourceBundle resources;
    final ReportContext2 context;
    /**
     * Set once by the static initializer and used as the resources key for the survey text.
     */
    private static final String bundleKey;

    static 
    {
        char ac[] = "".toCharArray();
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            char c = ac[j];
            int k = j % 7;
            char c1 = k != 0 ? k != 1 ? k != 2 ? k != 3 ? k != 4 ? k != 5 ? '0' : '%' : '\311' : '&' : 'R' : '\t' : '\216';
            // Each character is XORed with a fixed value combined with a mask picked by its
            // position modulo 7, and the result is interned.
            ac[j] = (char)(c ^ ('\253' ^ c1));
        }

        bundleKey = (new String(ac)).intern();
    }
}
