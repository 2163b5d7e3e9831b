/*
 * Builds the attributes shown with an awarded certificate into a fresh ResolvedAttributes on each
 * resolve call. The certificate given at construction and the learner fill fixed labels, and the
 * learner's indexed attributes are paired with their names. When assignment info is given, two
 * queries on the connection, keyed by the assignment id, add the objectives and the scoped
 * attribute rows.
 */
package com.lorlator.appl.m;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;

import java.sql.Connection;

/** Resolves the attributes shown with an awarded certificate: of the certificate, its course and the learner. */
public class AttributeResolver {
    private final CertificateBean certificate;

    public AttributeResolver(CertificateBean certificate) {
        this.certificate = certificate;
    }

    public ResolvedAttributes resolve(ContextManager context, Connection connection, String userId, AssignmentInfo info,
            User2 learner) {
        ResolvedAttributes result = new ResolvedAttributes();
        // Each of certificate, learner and info only adds its own part when it is non-null, so any
        // mix of nulls still returns a result, only partly filled.
        if (certificate != null) {
            result.labels.put("certificateTitle", certificate.getTitle());
            result.labels.put("certificateName", certificate.getName());
            result.labels.put("certificateDescription", certificate.getDescription());
            result.labels.put("issuer", certificate.issuerName());
            result.labels.put("certificateNote", certificate.getNote());
            result.labels.put("courseId", certificate.getCourseId());
        }
        if (learner != null) {
            result.labels.put("userId", learner.getUserId());
            result.labels.put("firstName", learner.getFirstName());
            result.labels.put("lastName", learner.getLastName());
            result.labels.put("email", learner.getEmail());
            result.labels.put("jobTitle", learner.getJobTitle());
            result.labels.put("department", learner.getDepartment());
            result.labels.put("approverName", learner.getManagerName());
            result.labels.put("approverEmail", learner.getManagerEmail());
            // Attribute i of the learner is paired with the name at index i. Null values are
            // dropped, so the list may be shorter than the names but keeps their order.
            String[] names = User2.attributeNames();
            for (int i = 0; i < names.length; i++) {
                String value = learner.getAttribute(i);
                if (value != null) result.userAttributes.add(Pair.of(names[i], value));
            }
        }
        if (info != null) {
            // Objectives are added in the order of their sequence column, so the list order is the
            // stored order.
            QueryRunner.query("AttributeResolver.objectives", connection,
                    "SELECT objective_text FROM assignment_objective WHERE assignment_id = ? ORDER BY sequence",
                    rs -> { result.objectives.add(rs.getString(1)); }, new StringParam(info.id()));
            QueryRunner.query("AttributeResolver.attributes", connection,
                    "SELECT attribute_scope, name_key, value, detail_key, detail_value FROM assignment_attribute"
                            + " WHERE assignment_id = ? ORDER BY sequence",
                    rs -> {
                        // The columns map to name key, value, detail key and detail value.
                        AttributeDescriptor descriptor = new AttributeDescriptor(rs.getString(2), rs.getString(3), rs.getString(4),
                                rs.getString(5));
                        // The scope code decides which collection gets the row, and rows with any
                        // other code are dropped. For "I" only the name key and value are kept,
                        // and a later row with the same name key replaces an earlier one.
                        String scope = rs.getString(1);
                        if ("M".equals(scope)) result.moduleAttributes.add(descriptor);
                        else if ("C".equals(scope)) result.certificateAttributes.add(descriptor);
                        else if ("U".equals(scope)) result.userAttributeExtensions.add(descriptor);
                        else if ("I".equals(scope)) result.instructorValues.put(descriptor.nameKey(), descriptor.value());
                    }, new StringParam(info.id()));
        }
        return result;
    }
}
