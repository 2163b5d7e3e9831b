/*
 * Builds report entries from result rows for templates. Column 1 gives an integer key and column 2
 * a string handed to TemplateDao.load. When a template comes back, five maps get values under that
 * key: its name, its rule collection, a text summary of each rule's name and bounds, an empty
 * detail map and a zero count. Rows whose load returns null add nothing, and a repeated key
 * overwrites earlier values.
 */
package com.lorlator.reportcore;

import com.lorlator.appl.resource.booking.Rule2;
import com.lorlator.appl.domain.model.template.Template2;
import com.lorlator.dao.appl.review.scoring.jdbc.TemplateDao;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProfileRowProcessor implements RowHandler {

   final ReportSource source;
   final Map names;
   final Map rules;
   final Map summaries;
   final Map details;
   final Map counts;


   ProfileRowProcessor(ReportSource source, Map names, Map rules, Map summaries, Map details, Map counts) {
      this.source = source;
      this.names = names;
      this.rules = rules;
      this.summaries = summaries;
      this.details = details;
      this.counts = counts;
   }

   @Override
   public void processRow(ResultSet set) throws SQLException {
      int id = set.getInt(1);
      // A non-null result cuts the summary down to the first rule.
      PageContext[] contexts = ReportData.getContexts();
      String data = set.getString(2);
      TemplateDao dao = new TemplateDao(ReportSource.connectionOf(this.source));
      Template2 template = dao.load(data);
      if(template != null) {
         List summary = new ArrayList<>();
         this.names.put(id, template.getName());

         for (Rule2 rule : template.getRules()) {
            StringBuilder builder = new StringBuilder();
            // Each part starts with the rule name and sep, then the bounds, e.g. a rule with
            // bounds 1, 2, 3, 4 gives its name, sep and "[1,2,3,4]".
            builder.append(rule.getName() + sep);
            builder.append("[");
            builder.append(rule.getLeft() + "," + rule.getTop() + "," + rule.getRight() + "," + rule.getBottom());
            builder.append("]");
            summary.add(builder.toString());
            // Only the first rule is described when page contexts are present.
            if(contexts != null) {
               break;
            }
         }

         // Holds what getRules returns rather than the summary, so every rule stays reachable even
         // when contexts cut the summary to one.
         this.rules.put(id, template.getRules());
         this.summaries.put(id, summary.toString());
         // Unlike the profile processor, details here start as an empty map, not a list.
         this.details.put(id, new HashMap<>());
         this.counts.put(id, Integer.valueOf(0));
      }

   }

   /**
    * Placed between a rule's name and its bracketed bounds in each summary part.
    */
   private static final String sep = "".intern();

}
