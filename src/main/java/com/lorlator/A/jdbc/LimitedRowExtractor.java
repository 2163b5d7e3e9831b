/*
 * Passes at most limit rows of a result set to a RowHandler, in cursor order, and returns null.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

final class LimitedRowExtractor implements ResultSetExtractor<Object>
{

   final int limit;
   final RowHandler processor;

   LimitedRowExtractor(int limit, RowHandler processor)
   {
      this.limit = limit;
      this.processor = processor;
   }

   @Override
   public final Object extractData(ResultSet rs) throws SQLException
   {
      int count = 0;

      while (rs.next())
      {
         // The check follows next(), so with limit 2 and five rows next() runs three times; a
         // limit of zero or less hands over no rows.
         if (count < limit)
         {
            processor.processRow(rs);
            ++count;
         } else
         {
            break;
         }
      }
      return null;
   }
}
