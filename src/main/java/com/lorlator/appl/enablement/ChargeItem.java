package com.lorlator.appl.enablement;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.recent.ItemKind;

import com.lorlator.util.BooleanFormat;

import java.sql.Connection;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * An item of a course or program: a field, session or sub-module, with the charge a learner pays
 * when choosing it.
 */
@Getter
@Setter
public class ChargeItem extends GradeRecord {
    private String id;
    private String code;
    private String title;
    private String name;
    private String displayName;
    private String displayId;
    private ItemKind kind;
    private Feature feature;
    private Feature learningType;
    private String mode;
    private String courseKey;
    private String courseCode;
    private String fieldKey;
    private String parentCourseKey;
    private String parentFieldKey;
    private String moduleId;
    private String sessionId;
    private String offeringId;
    private String instructorId;
    private String learningId;
    private String termKey;
    private double charge;
    private boolean inactive;
    private boolean freeText;
    private boolean enrolled;
    private boolean primary;
    private boolean flagged;
    private boolean required;
    private boolean countedInFull;
    private String ownerCourseKey;
    private String ownerFieldKey;

    /** Points the item at another field of its course. */
    public void replaceFieldKey(String fieldKey) {
        // Changing the field key changes what matches compares against.
        this.fieldKey = fieldKey;
    }

    /** Whether both items stand for the same field of the same course. */
    public boolean matches(ChargeItem other) {
        // A null other never matches. Two items whose course and field keys are both null match
        // each other.
        return other != null && Objects.equals(courseKey, other.courseKey) && Objects.equals(fieldKey, other.fieldKey);
    }

    /** The given text followed by this item's charge. */
    public String formatCharge(String text) {
        // Formats with two decimals in the default locale: "Fee" with charge 12.5 gives "Fee
        // (12.50)". Some locales write a comma instead of a point.
        return text + " (" + String.format("%.2f", charge) + ")";
    }

    /** Reads the title, charge and free-text flag of the item. */
    public void load(Connection connection) {
        // When no row has this id, the fields keep their previous values. When a row is found,
        // displayName is overwritten with the title.
        QueryRunner.query("ChargeItem.load", connection,
                "SELECT i.title, i.charge, i.free_text FROM course_item i WHERE i.item_id = ?",
                rs -> {
                    title = rs.getString(1);
                    displayName = title;
                    charge = rs.getDouble(2);
                    freeText = BooleanFormat.parse(rs.getString(3));
                }, new StringParam(id));
    }
}
