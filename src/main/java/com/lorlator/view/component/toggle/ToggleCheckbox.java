package com.lorlator.view.component.toggle;

import com.lorlator.view.component.ElementGroup;
import com.lorlator.view.form.CheckboxElement;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** A checkbox that turns the controls below it on and off. */
public class ToggleCheckbox {

    private final CheckboxElement checkbox;
    private ElementGroup children;

    public ToggleCheckbox(String id, String name, String value, boolean checked, String label) {
        this.checkbox = new CheckboxElement(id, name, value, checked, label, null);
    }

    /** The controls the checkbox turns on and off. */
    public void setChildren(ElementGroup children) {
        this.children = children;
    }

    /** The checkbox and, below it, its controls (disabled in the page while it is unchecked). */
    public Element render() {
        final Div div = new Div();
        div.setClass("toggle-checkbox");
        div.addElement(checkbox.getElement());
        if (children != null) {
            // The handler is set only when there are children; unchecking disables every input
            // under .toggle-children in this div, checking enables them.
            checkbox.getInput().setOnClick("var c=this.parentNode.querySelectorAll('.toggle-children input');"
                    + "for(var i=0;i<c.length;i++){c[i].disabled=!this.checked;}");
            final Div inner = new Div();
            inner.setClass("toggle-children");
            // The children sit in the same div as the checkbox, where the handler's parentNode
            // search finds them.
            div.addElement(inner.addElement(children.render()));
        }
        return div;
    }
}
