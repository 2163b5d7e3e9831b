/*
 * Holds a table of audit rows with their column metadata and walks the rows forward once, through
 * an iterator made at construction. Callers advance with nextRecord, then read cells of the
 * current row; dropping a column by header removes that index from every row and from the metadata
 * together.
 */
package com.lorlator.newreports.generators;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuditTrail {
	// COLUMN HEADERS
	private List<ColumnMetaData> columns = new ArrayList<ColumnMetaData>();

	// ITERATION
	private final Iterator<AuditRecord> recordIterator;
	private AuditRecord current;

	// OTHER MEMBERS
	private final List<AuditRecord> records;

	/**
	 * Only the first row's field count is checked against the column count, and an empty row list
	 * skips the check; both lists are kept by reference.
	 */
	public AuditTrail(List<ColumnMetaData> cols, List<AuditRecord> rows) {
		if (!rows.isEmpty()) {
			int width = rows.get(0).getFieldCount();
			if (cols.size() != width)
				throw new RuntimeException(errorMessage);
		}
		
		records = rows;
		recordIterator = records.iterator();
		columns = cols;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int getDataColumnCount() {
		return getColumnCount() - 2;
	}

	/**
	 * Until this returns true, current is null and getCellValue cannot be used.
	 */
	public boolean nextRecord() {
		if (recordIterator.hasNext()) {
			current = recordIterator.next();
			return true;
		}
		
		return false;
	}

	public String getCellValue(int column) {
		return current.getValue(column);
	}

	public String getColumnName(int column) {
		return columns.get(column).getName();
	}

	public int getColumnWidth(int column) {
		return columns.get(column).getWidth();
	}

	/**
	 * An unknown header leaves everything unchanged; otherwise the caller's lists are changed in
	 * place.
	 */
	public void removeColumn(String header) {
		int column = indexOfColumn(header);

		if (column >= 0) {
			for (AuditRecord r : records) {
				r.values.remove(column);
			}

			columns.remove(column);
		}
	}

	/**
	 * The match ignores case and the first match wins, so headers "Id" and "ID" resolve to the
	 * lower index.
	 */
	public int indexOfColumn(String header) {
		for (int i = 0; i < getColumnCount(); i++) {
			String c = getColumnName(i);

			if (header.equalsIgnoreCase(c)) {
				return i;
			}
		}

		return -1;
	}
	
	private static final String errorMessage = "".intern();
}
