package com.lorlator.custom.thales.newreports.attributes;

import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.classroom.roster.EnrollmentUser;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.Configuration;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the customer's attribute reports: the additional attributes (attribute_value rows of an attribute key, by
 * owner) they add to their rows, the enrolments of their sessions and the assessments they list. The attributes
 * besides the report's own are set by the settings lorlator.reports.attributes.second, .third and .fourth (codes
 * or ids of attribute definitions; none by default).
 */
public abstract class BaseReport implements ReportGenerator {

    /** The ids of the second, third and fourth attributes of the rows (the fourth is named nameFormatter). */
    protected String secondKey;
    protected String thirdKey;
    protected String nameFormatter;

    /**
     * Set by prepare. resolveAttributeId queries through this field, so prepare must run before
     * it.
     */
    private Connection connection;
    /**
     * Empty until setEnrollments, so getEnrolledUserIds answers null rather than failing.
     */
    private Map<String, List<String>> enrollments = Collections.emptyMap();

    @Override
    public void generate(ReportContext context) throws SQLException, ReportWizardException {
        writeReport(context);
    }

    /** Writes the report to its formatter. */
    public abstract void writeReport(ReportContext context) throws SQLException, ReportWizardException;

    /** Reads the values of the attributes of the report (see {@link #loadAttributeValues}). */
    protected abstract void loadAttributeMaps(Connection connection) throws SQLException;

    /** Takes the report's connection and resolves the ids of the attributes set for the report. */
    protected void prepare(ReportContext context) {
        // Must come before the lookups below, which read through this connection.
        connection = context.getConnection();
        Configuration settings = context.getContextManager().getConfiguration();
        ResourceBundle bundle = context.getResourceBundle();
        // An empty setting stays empty without a query, because both code and label are blank.
        secondKey = resolveAttributeId(settings.getString("lorlator.reports.attributes.second", ""), "", bundle);
        thirdKey = resolveAttributeId(settings.getString("lorlator.reports.attributes.third", ""), "", bundle);
        nameFormatter = resolveAttributeId(settings.getString("lorlator.reports.attributes.fourth", ""), "", bundle);
    }

    /**
     * The id of the attribute definition with the code, else of the one whose label key is the label (or whose label
     * key reads as the label's text in the bundle); the code itself when there is none.
     */
    protected String resolveAttributeId(String code, String label, ResourceBundle bundle) {
        // Nothing to look up, so the blank code is returned as it is.
        if (StringUtils.isBlank(code) && StringUtils.isBlank(label)) {
            return code;
        }
        String text = label;
        try {
            // A blank label is not looked up in the bundle.
            text = StringUtils.isBlank(label) ? label : bundle.getString(label);
        } catch (MissingResourceException e) {
            // the label is no key of the bundle: it is compared as it is
        }
        // The code, the label key and its bundle text are all matched. When several definitions
        // match, the lowest sequence wins.
        List<String> ids = strings(connection, "SELECT attribute_id FROM attribute_definition WHERE code = ? OR label_key = ?"
                + " OR label_key = ? ORDER BY sequence", code, label, text);
        // When no definition matches, the code itself serves as the id.
        return ids.isEmpty() ? code : ids.get(0);
    }

    /** A column of the query with the attribute value (attribute key bound as the next parameter) of the owner. */
    protected String attributeColumnSql(String ownerColumn, String suffix, AttributeType type) {
        // The owner column is put into the SQL text as given, while the key is a parameter. LIMIT
        // 1 with the sequence order takes the first value of an owner with several.
        return ", (SELECT " + valueColumn("v", type) + " FROM attribute_value v WHERE v.owner_id = " + ownerColumn
                + " AND v.attribute_key = ? ORDER BY v.sequence LIMIT 1)" + suffix;
    }

    /**
     * A join of the attribute values (attribute key bound as the next parameter) of the owner column under the alias;
     * a value of the type is read as the code the alias.attribute_value holds.
     */
    protected String attributeJoinSql(String alias, String suffix, String ownerColumn, AttributeType type) {
        // Unlike attributeColumnSql, this join yields one row per value, so an owner with several
        // values repeats the row.
        return " LEFT JOIN attribute_value " + alias + " ON " + alias + ".owner_id = " + ownerColumn + " AND " + alias
                + ".attribute_key = ?" + suffix;
    }

    /** Drop-down and checkbox values are read as their codes, other values as they are shown. */
    private static String valueColumn(String alias, AttributeType type) {
        return type == AttributeType.DROP_DOWN || type == AttributeType.CHECKBOX ? alias + ".attribute_value"
                : "COALESCE(" + alias + ".formatted_value, " + alias + ".attribute_value)";
    }

    /** The users enrolled in the session of the course, by name. */
    protected List<EnrollmentUser> findEnrollmentUsers(Connection connection, String courseCode, String sessionCode)
            throws SQLException {
        List<EnrollmentUser> users = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT u.user_id, u.first_name, u.last_name"
                + " FROM session_enrollment e JOIN users u ON u.user_id = e.user_id WHERE e.course_code = ?"
                + " AND e.session_code = ? ORDER BY u.last_name, u.first_name")) {
            ps.setString(1, courseCode);
            ps.setString(2, sessionCode);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    users.add(new EnrollmentUser(new UserName(null, rs.getString(2), rs.getString(3)), rs.getString(1)));
                }
            }
        }
        return users;
    }

    /** Writes the value (code) of the attribute and its labels (from the attribute's values) into two cells. */
    protected void addAttributeCells(ResourceBundle bundle, Cell2[] cells, int index, String attributeId, String value,
            Map<String, List<String>> values) {
        // For an unknown value or a null map the label cell is empty, and a null value shows as an
        // empty code cell.
        List<String> labels = value == null || values == null ? null : values.get(value);
        cells[index] = CellFactory.textCell(StringUtils.defaultString(value));
        // Example: the labels Red and Dark red give "Red, Dark red".
        cells[index + 1] = CellFactory.textCell(labels == null ? "" : String.join(", ", labels));
    }

    /** The labels of each value (code) the attribute has, in the order of the values. */
    protected Map<String, List<String>> loadAttributeValues(String attributeId, AttributeType type,
            Connection connection) throws SQLException {
        Map<String, List<String>> values = new LinkedHashMap<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT DISTINCT attribute_value, formatted_value, sequence"
                + " FROM attribute_value WHERE attribute_key = ? ORDER BY sequence")) {
            ps.setString(1, attributeId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Every code gets an entry, even one that ends with no label.
                    List<String> labels = values.computeIfAbsent(rs.getString(1), code -> new ArrayList<>());
                    // A drop-down value is labelled only by its formatted value; other types fall
                    // back to the code.
                    String label = type == AttributeType.DROP_DOWN || rs.getString(2) != null ? rs.getString(2) : rs.getString(1);
                    // A label repeated for a code is listed once.
                    if (label != null && !labels.contains(label)) {
                        labels.add(label);
                    }
                }
            }
        }
        return values;
    }

    /** The label an attribute value (code) is shown with at the position (sequence); the value when it has none. */
    protected String getAttributeValueName(Connection connection, int sequence, String value) throws SQLException {
        // A null value gives empty text with no query.
        if (value == null) {
            return "";
        }
        try (PreparedStatement ps = connection.prepareStatement("SELECT formatted_value FROM attribute_value"
                + " WHERE attribute_value = ? AND sequence = ? AND formatted_value IS NOT NULL LIMIT 1")) {
            ps.setString(1, value);
            ps.setInt(2, sequence);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : value;
            }
        }
    }

    /**
     * The catalog type (subgroup) of the row: that of the catalog item of the code, else the classification where it
     * names a catalog type; null for none. The organisation and feature of the row do not narrow it.
     */
    protected String resolveCatalogType(ReportContext context, Connection connection, String itemCode,
            String classification, Organization2 organization, Feature feature) {
        // The catalog item's own type takes precedence over the classification.
        List<String> types = strings(connection, "SELECT type_code FROM catalog_item WHERE code = ? AND type_code IS NOT NULL",
                itemCode);
        if (!types.isEmpty()) {
            return types.get(0);
        }
        // The classification counts only when a catalog type has that code.
        types = strings(connection, "SELECT code FROM catalog_type WHERE code = ?", classification);
        return types.isEmpty() ? null : types.get(0);
    }

    /** The users of the group (user_group_member) with access to each assessment, by assessment code. */
    protected Map<String, List<String>> loadEnrollments(Connection connection, String groupCode) {
        Map<String, List<String>> byAssessment = new LinkedHashMap<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT a.assessment_code, a.user_id"
                + " FROM assessment_access a JOIN user_group_member m ON m.user_id = a.user_id WHERE m.group_id = ?"
                + " ORDER BY a.assessment_code, a.user_id")) {
            ps.setString(1, groupCode);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    byAssessment.computeIfAbsent(rs.getString(1), code -> new ArrayList<>()).add(rs.getString(2));
                }
            }
        } catch (SQLException e) {
            // Unlike the checked SQLException of the other loaders, a failure here surfaces as an
            // unchecked exception.
            throw new IllegalStateException("Cannot read the enrolments of group " + groupCode, e);
        }
        return byAssessment;
    }

    /** The enrolments the next rows are written for (see {@link #loadEnrollments}). */
    protected void setEnrollments(Map<String, List<String>> enrollments) {
        // Null resets the enrolments to empty, so lookups never meet a null map.
        this.enrollments = enrollments == null ? Collections.<String, List<String>>emptyMap() : enrollments;
    }

    /** The users of the current enrolments with access to the assessment; null for none. */
    protected List<String> getEnrolledUserIds(String assessmentCode) {
        return enrollments.get(assessmentCode);
    }

    /** The assessment of the code, or null when there is none. */
    protected Assessment getAssessment(Connection connection, String assessmentCode) {
        try {
            // An IllegalArgumentException from the lookup is taken to mean there is no assessment
            // of the code.
            return Assessment.loadByCode(connection, assessmentCode);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static List<String> strings(Connection connection, String sql, String... params) {
        List<String> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Parameters are bound in order, so the SQL needs exactly one placeholder per value.
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the report's lookups", e);
        }
        return result;
    }
}
