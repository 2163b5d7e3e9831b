/*
 * Base for fields made of child fields. Each subclass names a FieldId, and every call is forwarded
 * to that FieldId's children in order. render builds one FieldSet titled from the bundle by the
 * group's key and uses that key as its id. It lets each child render into the FieldSet and then
 * appends it to the parent, which must be a Div.
 */
package com.lorlator.appl.user.attributes;

import com.lorlator.appl.user.FormSession;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserForm;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.PageContext;

import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;

public abstract class FieldGroup extends UserField {
    @Override
    public void prepare(FormSession s) {
        for (FieldId f : getFields().getChildren())
            f.prepare(s);
    }
    
    @Override
    public void render(PageContext context, Element parent, User2 u, boolean edit, Map<FieldId, Object> highlightedFields, Map<FieldId, String> errorFields) {
        FieldSet fs = HtmlFactory.createFieldSet(
            context.getBundle().getString(getFields().getKey()));
        fs.setID(getFields().getKey());
        for (FieldId f : getFields().getChildren())
            f.render(context, fs, u, edit, highlightedFields, errorFields);
        ((Div) parent).addElement(fs);
    }
    
    @Override
    public void applyFromForm(UserForm form) {
        for (FieldId f : getFields().getChildren())
            f.applyFromForm(form);
    }
    
    @Override
    public void afterSave(UserForm form) {
        for (FieldId f : getFields().getChildren())
            f.afterSave(form);
    }
    
    public abstract FieldId getFields();
}
