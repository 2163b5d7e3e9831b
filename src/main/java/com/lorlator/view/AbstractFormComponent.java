/*
 * Gives form pages protected helpers that each forward to one ElementBuilder owned by the
 * instance, so subclasses build fields, labels, selects, buttons and text areas through a single
 * builder. Concrete subclasses must implement formatBody, and a static helper joins strings with
 * "!" after each entry.
 */
package com.lorlator.view;

import com.lorlator.view.util.ElementBuilder;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;

public abstract class AbstractFormComponent extends BasePage {
    /**
     * Created once per instance and shared by every create and encode helper below.
     */
    private final ElementBuilder elementFactory = new ElementBuilder();

    public AbstractFormComponent() {
        super();
    }

    /**
     * Renders a PageRenderer for the context, with null as its second argument, and passes its
     * string form to the superclass constructor.
     */
    public AbstractFormComponent(ComponentContext context)  {
        super(new PageRenderer(context, null).toString());
    }

    protected Element createElement(String name) {
        return elementFactory.createElement(name);
    }

    /**
     * Declared final, as is createHidden, so subclasses cannot override how plain and hidden
     * fields are made.
     */
    protected final Element createField(String name, String value) {
        return elementFactory.createField(name, value);
    }

    protected Element createLabel(String text) {
        return elementFactory.createLabel(text);
    }

    protected String createText(String s, boolean isSingular) {
        return elementFactory.createText(s, isSingular);
    }

    protected String encodeText(String s) {
        return elementFactory.encodeText(s);
    }

    protected final Element createHidden(String fieldName) {
        return elementFactory.createHidden(fieldName);
    }

    protected Element createComponent(String componentID, PageContext pageContext) {
        return elementFactory.createComponent(componentID, pageContext);
    }

    protected Element createSizedField(String fieldName, String value, String type,
                                       int size, int maxlength) {
        return elementFactory.createSizedField(fieldName, value, type, size, maxlength);
    }

    /**
     * Same arguments as createSizedField plus the disabled flag, all passed through unchanged.
     */
    protected Element createSizedFieldFlagged(String fieldName, String value, String type,
                                              int size, int maxlength, boolean disabled) {
        return elementFactory.createSizedFieldFlagged(fieldName, value, type, size, maxlength, disabled);
    }

    protected Element createPair(String key, String label) {
        return elementFactory.createPair(key, label);
    }

    protected Element createButton(String name) {
        return elementFactory.createButton(name);
    }

    protected Element createSelect(String selectName, Option[] options, String selectedOptionValue) {
        return elementFactory.createSelect(selectName, options, selectedOptionValue);
    }

    protected Element createTextArea(String text) {
        return elementFactory.createTextArea(text);
    }

    /**
     * Redeclared abstract, so each concrete form must supply its own body rendering.
     */
    @Override
    public abstract void formatBody(PageContext pageContext);

    /**
     * Appends each argument followed by "!", so {"a","b"} gives "a!b!" when flags is non-null, and
     * an empty array gives "".
     */
    public static final String joinBangSeparated(String[] args) {
        // Only tested for null below; its contents are never read.
        int[] flags = ArrayUtils2.flags();
        StringBuilder b = new StringBuilder();

        for (String arg : args) {
            b.append(arg).append("!");
            // without flags only the first entry is appended
            if (flags == null) {
                // With null flags, {"a","b"} gives "a!".
                break;
            }
        }

        return b.toString();
    }
}
