/*
 * Declares the same set of section renderers for an organisation's page, each returning markup as
 * a string or, for buildButtons, an Element. It adds a static helper that lays out a list of
 * SectionElement rows as a two-column table. The helper needs no implementation and is called as
 * SectionRenderer.render.
 */
package com.lorlator.view.section;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** Renders the sections of an organization's page; and the rows of a section as a table. */
public interface SectionRenderer {

    String renderMainSection(PageContext pageContext, Organization2 organization);

    String renderSettingsSection(ResourceBundle bundle, Organization2 organization, Organization2 parent);

    String renderCatalogSection(ContextManager contextManager, ResourceBundle bundle, Organization2 organization,
            Organization2 parent, Map<ESignatureConfig, SettingEntry> signatureSettings);

    String renderEnrollmentPolicy(PageContext pageContext, UserRecord data);

    String renderNamesSection(PageContext pageContext, Organization2 organization, Map<String, UserName> names);

    String renderReviewSection(PageContext pageContext, UserRecord data);

    String renderPaymentSection(PageContext pageContext, UserRecord data);

    String renderDynamicAttributes(PageContext pageContext, ResourceBundle bundle, UserRecord data);

    String renderOwnerSection(PageContext pageContext, UserRecord data);

    String renderTemplateSection(PageContext pageContext, UserRecord data);

    Element buildButtons(ResourceBundle bundle);

    /** The rows of a section as a table of labels and contents. */
    static Element render(PageContext context, List<SectionElement> elements) {
        final Table table = new Table();
        table.setClass("section");
        // Rows keep the list's order; an empty list gives a table with no rows, and a null list
        // throws a NullPointerException.
        for (final SectionElement element : elements) {
            // The label is HTML-escaped into a header cell, with a null label shown as empty; the
            // content element goes into the data cell as it is, without escaping.
            table.addElement(new TR()
                    .addElement(new TH(StringEscapeUtils.escapeHtml4(element.getLabel() == null ? "" : element.getLabel())))
                    .addElement(new TD(element.getContent())));
        }
        return table;
    }
}
