package com.lorlator.appl.widget;

/**
 * A template of widget pages an organization can use.
 */
public class WidgetPageTemplate {
    private final String id;
    private final String templateName;

    /**
     * Both values are kept as given, and with no setters a template cannot change.
     */
    public WidgetPageTemplate(String id, String templateName) {
        this.id = id;
        this.templateName = templateName;
    }

    public String getId() {
        return id;
    }

    public String getTemplateName() {
        return templateName;
    }
}
