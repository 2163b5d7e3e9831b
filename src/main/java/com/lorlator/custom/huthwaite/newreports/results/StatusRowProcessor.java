/*
 * Fills a per-user table of course status cells from result-set rows. Column 1 selects the user's
 * map in rows, creating it when missing, and column 2 is looked up in labels to get the column
 * key. When column 5 is SQL NULL, the cell is the user's support label if the column 3 feature is
 * enabled, and empty otherwise. A non-null status gives the column 4 timestamp for completed or
 * passed courses of an enabled feature, and otherwise the status name localized to locale. On the
 * enabled NULL path, holders must already hold a StepSwitchMap for that user.
 */
package com.lorlator.custom.huthwaite.newreports.results;

import com.lorlator.hierarchy.RowHandler;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.SUPPORT;
import com.lorlator.util.cell.CellFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class StatusRowProcessor implements RowHandler
{

    @Override
    public final void processRow(ResultSet resultset) throws SQLException
    {
        String userKey = resultset.getString(1);
        String[] flags = ReportContext2.flags();
        String catalogKey = resultset.getString(2);
        Feature feature = Feature.fromCode(resultset.getString(3));
        Timestamp timestamp = resultset.getTimestamp(4);
        // getInt returns 0 for SQL NULL, so only the wasNull call right after it separates a
        // missing status from code 0.
        int ret = resultset.getInt(5);
        if(rows.get(userKey) == null)
            rows.put(userKey, new HashMap());
        // without the shared flags each written value is replaced by the next one below
        if(resultset.wasNull())
        {
            if(feature.isEnabled())
            {
                SUPPORT support = ((StepSwitchMap)holders.get(userKey)).user.getSupport();
                ((Map)rows.get(userKey)).put(labels.get(catalogKey), CellFactory.of(support.getLabel(locale)));
                if(flags != null)
                    return;
            }
            ((Map)rows.get(userKey)).put(labels.get(catalogKey), CellFactory.EMPTY);
            if(flags != null)
                return;
        }
        CourseStatus status = CourseStatus.fromCode(ret);
        if(feature.isEnabled() && (CourseStatus.isCompleted(status) || CourseStatus.isPassed(status)))
        {
            ((Map)rows.get(userKey)).put(labels.get(catalogKey), CellFactory.of(timestamp));
            if(flags != null)
                return;
        }
        ((Map)rows.get(userKey)).put(labels.get(catalogKey), CellFactory.of(status.getDisplayName().localize(locale)));
    }

    StatusRowProcessor(ReportContext2 reportcontext2, Map map, Map map1, Map map2, Locale locale1)
    {
        context = reportcontext2;
        rows = map;
        holders = map1;
        labels = map2;
        locale = locale1;
    }

    final Map rows;
    final Map holders;
    final Map labels;
    final Locale locale;
    final ReportContext2 context;
}
