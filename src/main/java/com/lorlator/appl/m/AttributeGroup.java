/*
 * Lists the attribute groups shown with a certificate award. Each constant holds a group key and
 * the attribute names of that group, in a fixed order.
 */
package com.lorlator.appl.m;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** The groups of attributes shown with an awarded certificate, each with the names of its attributes. */
public enum AttributeGroup {
    /**
     * The first argument is the group key; the others are the attribute names, kept in this order.
     */
    CERTIFICATE("certificate", "certificateTitle", "certificateName", "certificateDescription", "issuer", "certificateNote"),
    COURSE("course", "courseId"),
    LEARNER("learner", "userId", "firstName", "lastName", "email", "jobTitle", "department"),
    TASK_APPROVER("taskApprover", "approverName", "approverEmail");

    private final String groupKey;
    private final List<String> attributeNames;

    AttributeGroup(String groupKey, String... attributeNames) {
        this.groupKey = groupKey;
        // The copy cannot be modified, and a null attribute name makes it throw
        // NullPointerException when the enum is initialized.
        this.attributeNames = ImmutableList.copyOf(attributeNames);
    }

    public List<String> attributeNames() {
        return attributeNames;
    }

    public String groupKey() {
        return groupKey;
    }
}
