/*
 * Builds report entries from result rows. Column 1 gives an integer key and column 2 a string
 * handed to ProfileDao.load. When a profile comes back, its name, a text summary of its entries'
 * bounds, an empty detail list and a zero count are stored under that key in the four maps given
 * at construction. Rows whose load returns null add nothing.
 */
package com.lorlator.reportcore;

import com.lorlator.appl.domain.model.profile.Profile;
import com.lorlator.appl.user.ProfileEntry;
import com.lorlator.dao.appl.profile.ProfileDao;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ListRowProcessor implements RowHandler {

   final ReportSource source;
   /**
    * All four maps are raw and keyed by the row's integer id, and a repeated id overwrites the
    * earlier values.
    */
   final Map names;
   final Map summaries;
   final Map details;
   final Map counts;


   ListRowProcessor(ReportSource source, Map names, Map summaries, Map details, Map counts) {
      this.source = source;
      this.names = names;
      this.summaries = summaries;
      this.details = details;
      this.counts = counts;
   }

   @Override
   public void processRow(ResultSet set) throws SQLException {
      // Read once per row; a non-null result cuts the summary down to the first entry.
      PageContext[] contexts = ReportData.getContexts();
      int id = set.getInt(1);
      String data = set.getString(2);
      // A new DAO is built for every row on the source's connection.
      ProfileDao dao = new ProfileDao(ReportSource.connectionOf(this.source));
      Profile profile = dao.load(data);
      if(profile != null) {
         List summary = new ArrayList<>();

         for (ProfileEntry entry : profile.getEntries()) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            // An entry with bounds 1, 2, 30, 40 becomes "[1,2,30,40]".
            builder.append(entry.getLeft() + "," + entry.getTop() + "," + entry.getRight() + "," + entry.getBottom());
            builder.append("]");
            summary.add(builder.toString());
            // Only the first entry is described when page contexts are present.
            if(contexts != null) {
               break;
            }
         }

         this.names.put(id, profile.getName());
         // The list's own toString wraps the parts, e.g. "[[1,2,30,40], [5,6,7,8]]", or "[]" when
         // the profile has no entries.
         this.summaries.put(id, summary.toString());
         // Each matched id starts with an empty detail list and a zero count.
         this.details.put(id, new ArrayList<>());
         this.counts.put(id, Integer.valueOf(0));
      }

   }
}
