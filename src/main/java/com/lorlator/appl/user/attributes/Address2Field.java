/*
 * Shows and stores the second address line in the same way as the first-line field, using the
 * ADDRESS_2 label key. The submitted value is written straight onto the user's address with no
 * checks.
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

public class Address2Field extends UserField {
    public static final Address2Field INSTANCE = new Address2Field();
    
    @Override
    public void render(PageContext context, Element parent, User2 u, boolean editMode, Map<FieldId, Object> highlightedFields, Map<FieldId, String> errorFields) {
        // A parent that is not a FieldSet makes this cast throw ClassCastException.
        FieldSet container = (FieldSet) parent;
        ResourceBundle bundle = context.getBundle();
        container.addElement(HtmlFactory.createTextField(editMode,
            u.getAddress().getLine2(), 150,
            40, cssClass, bundle.getString(FieldId.ADDRESS_2.getKey())).toElement());
    }

    @Override
    public void applyFromForm(UserForm form) {
        String addressLine2 = form.getAddressLine2();
        form.getUser().getAddress().setLine2(addressLine2);
    }
    
    private static final String cssClass = "".intern();
}
