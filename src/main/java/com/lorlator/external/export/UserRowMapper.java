/*
 * Maps one result-set row of user data to a fixed list of 25 strings for UserTableExporter. It
 * reads columns 1 to 20 and adds blanks and derived flags for cells the row does not supply. The
 * source id comes from the owning exporter. The shared string array of AbstractTableExporter is
 * checked after each mapping.
 */
package com.lorlator.external.export;

import com.lorlator.appl.user.SUPPORT;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

class UserRowMapper
    implements RowMapper<List<String>>
{

    UserRowMapper(UserTableExporter impl)
    {
        owner = impl;
    }

    @Override
    public final List<String> mapRow(ResultSet r)
        throws SQLException
    {
        String uid = r.getString(1);
        String eid = "";
        String org = ResultSets.getString(r, 2);
        String[] strings = AbstractTableExporter.getStrings();
        String cls = ResultSets.getString(r, 3); 
        String gst = ResultSets.getString(r, 4);
        // only the first letter of the value is exported
        gst = gst == null || gst.trim().equals("") ? "" : gst.trim().substring(0,1); 
        String fnm = ResultSets.getString(r, 5); 
        String lnm = ResultSets.getString(r, 6);
        // Column 7 holds an ordinal of SUPPORT; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        SUPPORT ps = SUPPORT.values()[r.getInt(7)];
        // Both ACTIVE and SUSPENDED users give true; any other state gives false.
        boolean bm = ps == SUPPORT.ACTIVE || ps == SUPPORT.SUSPENDED;
        String ia = LEARNING.formatBoolean(bm);
        String ls = LEARNING.formatTimestamp(r.getTimestamp(8)); 
        String pc = LEARNING.formatBoolean(false);  
        String sq = ResultSets.getString(r, 9); 
        String a1 = ResultSets.getString(r, 10); 
        String a2 = ResultSets.getString(r, 11); 
        String ct = ResultSets.getString(r, 12); 
        String stt = ResultSets.getString(r, 13); 
        String zp = "";
        String cny = ResultSets.getString(r, 14); 
        String ph1 = ResultSets.getString(r, 15); 
        String ph2 = ResultSets.getString(r, 16); 
        String fx = ResultSets.getString(r, 17); 
        String cel = ResultSets.getString(r, 18); 
        String eml = ResultSets.getString(r, 19); 
        String brn = ResultSets.getString(r, 20); 
        String crn = "";
        // Arrays.asList returns a fixed-size list, so the row cannot be extended later; its 25
        // cells follow this order.
        List<String> rc = 
            Arrays.asList(new String[] { 
                uid, UserTableExporter.getSourceId(owner), eid, org, cls, gst,
                fnm, lnm, ia, ls, pc, sq, a1, a2, ct,
                stt, zp, cny, ph1, ph2, fx, cel, eml, brn, crn 
            });
        if (strings == null) {
            PageContext.report(_text);
        }
        return rc;
    }

    final UserTableExporter owner;
    private final static String _text = "";

}
