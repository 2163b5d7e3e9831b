/*
 * Handles the user's alternative mail address. render shows it in a text field inside a FieldSet
 * parent. applyFromForm validates the submission before storing it. Which check runs depends on
 * the form's profile selection status, so the mail text itself is only checked in the BY_MAIL
 * case.
 */
package com.lorlator.appl.user.attributes;

import com.lorlator.appl.user.ProfileSelectionStatus;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserForm;
import com.lorlator.tx.user.SetUser;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;

public class AlternativeMailField extends UserField {
    public static final AlternativeMailField INSTANCE = new AlternativeMailField();

    @Override
    public void render(PageContext context, Element parent, User2 u, boolean editMode, Map<FieldId, Object> highlightedFields, Map<FieldId, String> errorFields) {
        FieldSet container = (FieldSet) parent;
        ResourceBundle bundle = context.getBundle();
        container.addElement(HtmlFactory.createTextField(editMode,
            u.getContactInfo().getAlternativeMail(), 85,
            50, cssClass, bundle.getString(FieldId.ALTERNATIVE_MAIL.getKey())).toElement());
    }
    
    @Override
    public void applyFromForm(UserForm form) {
        User2 toModify = form.getUser();
        String mail = form.getAlternativeMail();
        ProfileSelectionStatus aProfileId = form.getProfileSelectionStatus();
        // valCode is 0 on success, or one of the codes from validateMail, which
        // SetUser.getErrorMessage turns into text from the form's bundle.
        int valCode = validateMail(toModify, aProfileId, mail, form.getVol(), form.getAcid());
        if (valCode != 0) {
            form.addError(FieldId.ALTERNATIVE_MAIL, SetUser.getErrorMessage
                (valCode, form.getBundle()));
            // Returning here leaves the previously stored address on the user, so a rejected entry
            // never replaces it.
            return;
        }
        form.getUser().getContactInfo().setAlternativeMail(mail);
    }
    
    /**
     * A null status skips the switch and yields 0. For example, BY_VOL with a blank vol gives 205
     * even when mail is malformed. BY_MAIL with a nonblank mail that fails Validate.isEmail gives
     * 208.
     */
    private int validateMail(User2 u, ProfileSelectionStatus aProfileSelStatus, String mail, String vol, String acid) {
        int res = 0;
        if (aProfileSelStatus != null)
            switch (aProfileSelStatus) {
            case NONE_CHOSEN_OR_ERROR:
                res = 0;
                break;
            case BY_VOL: {
                if (Validate.isBlank(vol)) {
                    res = 205;
                }
                break;
            }
            case BY_MAIL: {
                if (Validate.isBlank(mail)) {
                    res = 206;
                } else if (!Validate.isEmail(mail)) {
                    res = 208;
                }
                break;
            }
            case BY_ACID: {
                if (Validate.isBlank(acid)) {
                    res = 207;
                }
                break;
            }
            }
        return res;
    }
    
    private static final String cssClass = "".intern();
}
