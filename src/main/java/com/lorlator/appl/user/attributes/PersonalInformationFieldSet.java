/*
 * Renders the personal information group in one of two shapes, chosen by the constructor flag that
 * decides which FieldId supplies the children. The constructor is private, so STANDARD and
 * USERID_AUTOGEN are the only instances. render repeats the group layout without setting a
 * fieldset id, then closes it with a paragraph holding a bare text input. Preparation, form
 * application and afterSave are inherited.
 */
package com.lorlator.appl.user.attributes;

import com.lorlator.appl.user.User2;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.form.FormField;
import com.lorlator.view.PageContext;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.P;

public class PersonalInformationFieldSet extends FieldGroup {
    public static final PersonalInformationFieldSet STANDARD = new PersonalInformationFieldSet(false);
    public static final PersonalInformationFieldSet USERID_AUTOGEN = new PersonalInformationFieldSet(true);
    
    private boolean useAutogenUserId;
    
    private PersonalInformationFieldSet(boolean useAutogenUserId) {
        this.useAutogenUserId = useAutogenUserId;
    }
    
    @Override
    public void render(PageContext context, Element parent, User2 u, boolean edit, Map<FieldId, Object> highlightedFields, Map<FieldId, String> errorFields) {
        PageContext[] ctx = UserField.getContexts();
        ResourceBundle bundle = context.getBundle();
        FieldSet fs = HtmlFactory.createFieldSet(
            bundle.getString(getFields().getKey()));
        for (FieldId f : getFields().getChildren())
            f.render(context, fs, u, edit, highlightedFields, errorFields);
        
        // closing paragraph holding an empty form field
        FormField formGroup = HtmlFactory.createTextField(edit,
            "", 1, 1, "", null);
        P clear = new P();
        clear.setClass(cssClass);
        // Forces an explicit closing tag so the paragraph is written as a full element around the
        // input.
        clear.setNeedClosingTag(true);
        clear.addElement(formGroup.getInputElement());

        fs.addElement(clear);
        ((Div) parent).addElement(fs);
    }

    @Override
    public FieldId getFields() {
        if (useAutogenUserId) {
            return FieldId.PERSONAL_INFORMATION_FIELDSET_USERID_AUTOGEN;
        } else {
            return FieldId.PERSONAL_INFORMATION_FIELDSET;
        }
    }
    
    private static final String cssClass = "".intern();
}
