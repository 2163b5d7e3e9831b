package com.lorlator.util;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/** Writes the extra fields of a form as rows of a table: label and value. */
public final class ExtraFieldRenderer {
    private ExtraFieldRenderer() {
    }

    /**
     * @param exclude (label, value) of rows the form shows itself; fields with these labels are left out
     */
    public static void render(StringBuilder buffer, ExtraFields fields, List<Pair<String, String>> exclude,
            ResourceBundle bundle) {
        // Only the labels of the exclusions count; any field with a listed label is dropped
        // whatever its value.
        Set<String> excluded = new HashSet<>();
        for (Pair<String, String> e : exclude) {
            excluded.add(e.getFirst());
        }
        buffer.append("<table class=\"extraFields\">");
        for (Pair<String, String> field : fields.getFields()) {
            if (excluded.contains(field.getFirst())) {
                continue;
            }
            // A label that is a key of the bundle is translated; otherwise, or with no bundle, it
            // shows as given.
            String label = bundle != null && field.getFirst() != null && bundle.containsKey(field.getFirst())
                    ? bundle.getString(field.getFirst()) : field.getFirst();
            // Label and value are HTML-escaped; a null value gives an empty cell.
            buffer.append("<tr><th>").append(StringEscapeUtils.escapeHtml4(label)).append("</th><td>")
                    .append(StringEscapeUtils.escapeHtml4(field.getSecond() == null ? "" : field.getSecond())).append("</td></tr>");
        }
        buffer.append("</table>");
    }
}
