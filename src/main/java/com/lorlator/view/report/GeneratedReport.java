package com.lorlator.view.report;

import com.lorlator.store.StorageEntry;
import com.lorlator.view.ElementSequence;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.P;

/** A report written to a stored file, with the title it was generated under. */
public class GeneratedReport extends ElementSequence {

    private final StorageEntry storageEntry;
    private final String title;

    public GeneratedReport(StorageEntry storageEntry, String title) {
        this.storageEntry = storageEntry;
        this.title = title;
    }

    public StorageEntry getStorageEntry() {
        return storageEntry;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The text of a mail telling of the report: its title and, unless the report is generated for
     * each user, the link to its file below the base URL.
     */
    public String toHtml(ResourceBundle bundle, String baseUrl, boolean perUserReports) {
        final P text = new P();
        // Without a bundle or the key the intro is empty, and no space goes before the title.
        final String intro = bundle != null && bundle.containsKey("report.generated") ? bundle.getString("report.generated")
                : "";
        // The intro and title are escaped together as one text.
        text.addElement(StringEscapeUtils.escapeHtml4(intro + (intro.isEmpty() ? "" : " ") + (title == null ? "" : title)));
        if (!perUserReports) {
            // The base URL and the entry's name are joined as they are, so any separator must end
            // baseUrl. The link text is the file's name, not the title. Only this branch needs a
            // storage entry.
            text.addElement(" ").addElement(new A(baseUrl + storageEntry.getName(),
                    StringEscapeUtils.escapeHtml4(storageEntry.getFile().getName())));
        }
        return text.toString();
    }
}
