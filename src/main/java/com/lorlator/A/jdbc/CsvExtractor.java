/*
 * Renders a whole result set as CSV text: a header line of column names, then one line per row,
 * each field passed through quote and comma-separated.
 */
package com.lorlator.A.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

class CsvExtractor implements ResultSetExtractor<StringBuilder>
{

    final QueryContext context;

    CsvExtractor(QueryContext context)
    {
        this.context = context;
    }

    @Override
    public StringBuilder extractData(ResultSet rs) throws SQLException
    {

        final StringBuilder sb = new StringBuilder(1024);

        ResultSetMetaData rsmd = rs.getMetaData();
        final int count = rsmd.getColumnCount();

        // The loop variable counts columns, not rows; the last column ends the line with a newline
        // instead of a comma.
        for (int row = 1; row <= count; row++)
        {
            sb.append(quote(rsmd.getColumnName(row)));
            sb.append(row == count ? '\n' : ',');
        }

        while (rs.next())
        {
            for (int row = 1; row <= count; row++)
            {
                sb.append(quote(rs.getString(row)));
                sb.append(row == count ? '\n' : ',');
            }
        }

        return sb;
    }

    private static String quote(String value)
    {
        // SQL NULL becomes an empty field.
        if (value == null)
            return "";
        // A field with a comma, quote or line break is quoted with inner quotes doubled, e.g. a"b
        // becomes "a""b".
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)
            return value;
        return '"' + value.replace("\"", "\"\"") + '"';
    }
}
