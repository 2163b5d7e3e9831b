/*
 * Exports a table built by a subclass to a spreadsheet. exportTable asks createTable for the
 * table, then fetches its header and rows using an empty map plus the caller's options, and writes
 * each row through writeRows. A static string array, shared by all exporters, is created at class
 * load if it is absent. That array decides whether export goes on past the first data row.
 */
package com.lorlator.external.export;

import com.google.common.collect.Lists;
import com.lorlator.core.ContextManager;
import com.lorlator.util.table.AUDITOR;
import com.lorlator.util.table.TraversalDirection;
import com.lorlator.util.web.SpreadsheetWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class AbstractTableExporter implements ConfigFlags {

    static
    {
        if (getStrings() == null) setStrings(new String[3]);
    }

    protected AbstractTableExporter() {}
	
	protected abstract AUDITOR createTable(ContextManager ctx);

	@Override
	public final void exportTable(StepSwitchMap tblX) 
		throws IOException 
	{
        SpreadsheetWriter w = new SpreadsheetWriter(tblX.output, Locale.getDefault());
        AUDITOR t = createTable(tblX.context);
        TraversalDirection p = t.getTable(Collections.emptyMap(), tblX.options);
        if (p.header != null) writeRows(w, true, p.header); 
        for (List<String> r : p.rows) {
            writeRows(w, false, r);
            // without the string table only the first data row is written
            if (getStrings() == null) break;
        }
	}

    private static void writeRows(
    		SpreadsheetWriter w, 
    		boolean h, 
    		List<String> r) 
    {
        // Each cell gets its own matching flag, so a header row of three cells passes three true
        // values.
        w.writeRow(Lists.transform(r, new key()),
        		Collections.nCopies(r.size(), h));
    }

	public static void setStrings(String[] i) {
		strings = i;
	}

	public static String[] getStrings() {
		return strings;
	}

	private static String[] strings;

}
