package com.lorlator.appl.catalog.entry;

import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the stored fields of a catalog entry from a row into the entry, in the order the entry
 * saves them: name, description, subject, credit hours, nickname, level, notes, rank, icon path,
 * active, logo path, owner, status, enrollable, restricted, archived, summary.
 */
public class CatalogEntryLoader implements RowHandler {
    private final CatalogEntry entry;

    public CatalogEntryLoader(CatalogEntry entry) {
        this.entry = entry;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        // The row holds only entry fields, so they start at the first column.
        fill(entry, rs, 1);
    }

    /** Reads the fields from the columns that start at the given one. */
    static void fill(CatalogEntry e, ResultSet rs, int first) throws SQLException {
        // Each read advances i, so the calls must keep the column order of the query. A field
        // inserted in the middle shifts every field after it.
        int i = first;
        CatalogEntry.assignName(e, rs.getString(i++));
        CatalogEntry.assignDescription(e, rs.getString(i++));
        CatalogEntry.assignSubject(e, rs.getString(i++));
        // getInt yields 0 for a NULL column, so a missing credit hours, level, rank or status code
        // is read as 0.
        CatalogEntry.assignCreditHours(e, rs.getInt(i++));
        CatalogEntry.assignNickname(e, rs.getString(i++));
        CatalogEntry.assignLevel(e, rs.getInt(i++));
        CatalogEntry.assignNotes(e, rs.getString(i++));
        CatalogEntry.assignRank(e, rs.getInt(i++));
        CatalogEntry.assignIconPath(e, rs.getString(i++));
        CatalogEntry.assignActive(e, ResultSets.getBoolean(rs, i++));
        CatalogEntry.assignLogoPath(e, rs.getString(i++));
        CatalogEntry.assignOwnerUid(e, rs.getString(i++));
        CatalogEntry.assignStatusCode(e, rs.getInt(i++));
        CatalogEntry.assignEnrollable(e, ResultSets.getBoolean(rs, i++));
        CatalogEntry.assignRestricted(e, ResultSets.getBoolean(rs, i++));
        CatalogEntry.assignArchived(e, ResultSets.getBoolean(rs, i++));
        // The last read does not advance i. Starting at column 1, the summary is column 17.
        CatalogEntry.assignSummary(e, rs.getString(i));
    }
}
