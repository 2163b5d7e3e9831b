/*
 * Shows and stores the first line of a user's address. render puts the address's first line into a
 * text field labelled from the page bundle under the ADDRESS_1 key. applyFromForm copies the
 * submitted line onto the form's user without any validation.
 */
package com.lorlator.appl.user.attributes;

import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserForm;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.PageContext;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;

public class Address1Field extends UserField {
    public static final Address1Field INSTANCE = new Address1Field();

    @Override
    public void render(PageContext context, Element parent, User2 u, boolean editMode, Map<FieldId, Object> highlightedFields, Map<FieldId, String> errorFields) {
        // The parent must be a FieldSet or the cast throws; FieldGroup passes its own FieldSet to
        // each child here.
        FieldSet container = (FieldSet) parent;
        ResourceBundle bundle = context.getBundle();
        container.addElement(HtmlFactory.createTextField(editMode,
            u.getAddress().getLine1(), 150,
            40, cssClass, bundle.getString(FieldId.ADDRESS_1.getKey())).toElement());
    }
    
    @Override
    public void applyFromForm(UserForm form) {
        String addressLine1 = form.getAddressLine1();
        form.getUser().getAddress().setLine1(addressLine1);
    }
    
    private static final String cssClass = "".intern();
}
