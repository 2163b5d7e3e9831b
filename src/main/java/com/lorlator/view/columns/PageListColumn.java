/*
 * Builds, per function, a select named after the function's id. It holds an empty first option and
 * then one option per template, valued by the template's id and showing its HTML-escaped name.
 * Without a page model, the select is disabled.
 */
package com.lorlator.view.columns;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.page.PageModel;
import com.lorlator.appl.widget.WidgetPageTemplate;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** The column of selects of the page templates a function's page can be made from. */
public class PageListColumn extends MarkupColumn {

    private final PageModel model;
    private final List<WidgetPageTemplate> templates;

    public PageListColumn(ColumnBuilder builder, ResourceBundle messages, PageModel model,
            List<WidgetPageTemplate> templates) {
        super(builder, messages);
        this.model = model;
        this.templates = templates;
    }

    @Override
    public Object getValue(MenuFunction function) {
        final Select select = new Select("page" + function.getId());
        // With no option marked selected, browsers show and submit this empty first option.
        select.addElement(new Option("").addElement(""));
        // templates must not be null; an empty list leaves only the empty option.
        for (final WidgetPageTemplate template : templates) {
            select.addElement(new Option(template.getId()).addElement(StringEscapeUtils.escapeHtml4(
                    template.getTemplateName())));
        }
        select.setDisabled(model == null);
        return select.toString();
    }
}
