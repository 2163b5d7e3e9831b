/*
 * Fills one shared AnalyticsUser from a query, one row at a time. Each row rewrites the user's id
 * and locale. When the row's type matches the configured assignment type, the row also sets the
 * assignment id and analytics org. Role keys from two columns are appended to the user's role list
 * through SUPPORT.addRoles. The org found through SUPPORT.findViewOptions decides both the
 * analytics org and whether roles may be added under org restriction, so that lookup must come
 * before either step.
 */
package com.lorlator.appl.sync;

import com.lorlator.appl.user.SUPPORT;

import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.view.PageContext;
import com.netdimensions.analyticsuser.AnalyticsUser;
import com.netdimensions.analyticsuser.ObjectFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.xml.bind.JAXBException;

class AnalyticsUserRowHandler
implements RowHandler {
    final String assignmentType;
    final boolean checkOrg;
    final SUPPORT owner;
    /**
     * The same instance is changed by every processRow call, so after the whole query it holds the
     * last row's id and locale plus roles gathered from all qualifying rows.
     */
    final AnalyticsUser user;
    final ObjectFactory factory;
    final Map userMap;
    final Map orgMap;
    final String orgCode;
    private static final String errorMessage;

    AnalyticsUserRowHandler(SUPPORT owner, AnalyticsUser analyticsUser, Map userMap, boolean checkOrg, String assignmentType, ObjectFactory objectFactory, String orgCode, Map orgMap) {
        this.owner = owner;
        this.user = analyticsUser;
        this.userMap = userMap;
        this.checkOrg = checkOrg;
        this.assignmentType = assignmentType;
        this.factory = objectFactory;
        this.orgCode = orgCode;
        this.orgMap = orgMap;
    }

    @Override
    public final void processRow(ResultSet resultSet) throws SQLException {
        PageContext[] contexts = IMPORT.getContexts();
        try {
            String userId = ResultSets.getString(resultSet, 1);
            String assignmentId = ResultSets.getString(resultSet, 2);
            String orgKey = ResultSets.getString(resultSet, 3);
            String roleKeys = ResultSets.getString(resultSet, 4);
            String extraRoleKeys = ResultSets.getString(resultSet, 5);
            String localeId = ResultSets.getString(resultSet, 6);
            String rowType = ResultSets.getString(resultSet, 7);
            this.user.setNtsUserId(userId);
            // Column 6 must hold a numeric locale id. Integer.parseInt throws
            // NumberFormatException on null or non-numeric text, and that exception is not caught
            // below.
            this.user.setLocale(LocaleRegistry.forId(Integer.parseInt(localeId)).toString());
            // The resolved view options feed three later steps: the analytics org, the org key
            // passed to addRoles, and the org-code check.
            ViewOptions viewOptions = SUPPORT.findViewOptions(this.owner, this.userMap, orgKey, this.checkOrg);
            // Comparison ignores case, and a null row type gives false. In that case the
            // assignment id and org keep whatever an earlier row set.
            if (this.assignmentType.equalsIgnoreCase(rowType)) {
                this.user.setNtsAssignmentId(assignmentId);
                if (viewOptions != null) {
                    this.user.setAnalyticsOrg(ViewOptions.getOrg(viewOptions));
                }
            }
            // The roles container is created only on the first row that finds none, so later rows
            // add to the same list instead of replacing it.
            if (this.user.getAnalyticsRoles() == null) {
                this.user.setAnalyticsRoles(this.factory.createAnalyticsRoles());
            }
            this.user.setAnalyticsRoles(this.user.getAnalyticsRoles());
            // When no view options are found, addRoles receives a null org key.
            String viewOrgKey = viewOptions == null ? null : ViewOptions.getOrgKey(viewOptions);
            // Roles are always added unless restricted to the configured org, in which case the user's org must match it.
            boolean addRoles = false;
            if (!SUPPORT.restrictsToOrg(this.owner)) {
                addRoles = true;
            } else if (viewOptions != null && ViewOptions.getOrg(viewOptions) != null && this.orgCode.equalsIgnoreCase(ViewOptions.getOrg(viewOptions).getOrgCode())) {
                addRoles = true;
                if (contexts == null) {
                    PageContext.post(errorMessage);
                }
            }
            if (addRoles) {
                // Columns 4 and 5 are added separately, each with the same org key, into the live
                // list returned by getAnalyticsRole.
                SUPPORT.addRoles(this.owner, this.orgMap, roleKeys, viewOrgKey, this.user.getAnalyticsRoles().getAnalyticsRole());
                SUPPORT.addRoles(this.owner, this.orgMap, extraRoleKeys, viewOrgKey, this.user.getAnalyticsRoles().getAnalyticsRole());
            }
        }
        catch (JAXBException e) {
            // processRow may only throw SQLException, so a checked JAXBException from the body is
            // rethrown unchecked with the original as its cause.
            throw new RuntimeException(e);
        }
    }

    // XORs each character with 104 and a rotating seven-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 211;
                    break;
                }
                case 1: {
                    key = 136;
                    break;
                }
                case 2: {
                    key = 223;
                    break;
                }
                case 3: {
                    key = 148;
                    break;
                }
                case 4: {
                    key = 15;
                    break;
                }
                case 5: {
                    key = 181;
                    break;
                }
                default: {
                    key = 23;
                }
            }
            chars[i] = (char)(chars[i] ^ (104 ^ key));
        }
        return new String(chars).intern();
    }

    static {
        errorMessage = decode("");
    }
}
