package com.lorlator.util;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.course.ChargeLine;
import com.lorlator.core.ContextManager;

import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.ResourceBundle;

/** The table of how a user can get access to an offering: the ways open to him and their charges. */
public final class AccessTable {
    private AccessTable() {
    }

    /**
     * The rows of the ways open (enroll, request, approval) and, with charges shown, one row per
     * charge line; null when there is nothing to show.
     */
    public static Table build(ContextManager context, Connection connection, ResourceBundle bundle, Course course,
            LearningField item, EnrollmentOptions options, boolean showCharges) {
        // No options means no table.
        if (options == null) {
            return null;
        }
        Table table = new Table();
        table.setClass("accessTable");
        // |= evaluates every addWay even after one added a row, so each open way gets its row.
        boolean rows = false;
        rows |= addWay(table, bundle, "access.enroll", options.allowsEnroll());
        rows |= addWay(table, bundle, "access.request", options.allowsRequest());
        rows |= addWay(table, bundle, "access.approval", options.allowsApproval());
        if (showCharges) {
            // Two decimals in the bundle's locale, or the default locale without a bundle, e.g.
            // 1234.5 in Locale.US gives "1,234.50".
            NumberFormat amount = NumberFormat.getNumberInstance(bundle == null ? java.util.Locale.getDefault() : bundle.getLocale());
            amount.setMinimumFractionDigits(2);
            amount.setMaximumFractionDigits(2);
            for (ChargeLine line : options.getChargeLines()) {
                // A null cost gives an empty cell; a unit follows the amount after one space.
                String cost = line.cost == null ? "" : amount.format(line.cost.amount)
                        + (line.cost.getUnit() == null ? "" : " " + line.cost.getUnit());
                table.addElement(new TR().addElement(new TD(line.label == null ? "" : line.label)).addElement(new TD(cost)));
                rows = true;
            }
        }
        // Null when no way is open and no charge line was shown, so the caller can leave the table
        // out.
        return rows ? table : null;
    }

    private static boolean addWay(Table table, ResourceBundle bundle, String key, boolean open) {
        if (!open) {
            return false;
        }
        // The key itself is shown when the bundle lacks it.
        String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
        table.addElement(new TR().addElement(new TD(text).setColSpan(2)));
        return true;
    }
}
