package com.lorlator.appl.user.attributes;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.user.FormSession;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserForm;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.ecs.Element;

/**
 * The fields and field sets of the user form. Each names the field that renders and reads it,
 * its message key, and for a field set the fields it holds.
 */
public enum FieldId {
    /**
     * Each supplier reads INSTANCE only when called. Initializing FieldId therefore does not need
     * the field classes to be initialized first.
     */
    ADDRESS_1(() -> Address1Field.INSTANCE),
    ADDRESS_2(() -> Address2Field.INSTANCE),
    ALTERNATIVE_MAIL(() -> AlternativeMailField.INSTANCE),
    USER_ATTRIBUTES_FIELDSET(() -> UserAttributeFields.INSTANCE),
    /**
     * Children must be constants declared earlier in the enum. A later constant here would be an
     * illegal forward reference.
     */
    EXCHANGE_SERVER_FIELDSET(() -> ExchangeServerFieldSet.INSTANCE, ALTERNATIVE_MAIL),
    PERSONAL_INFORMATION_FIELDSET(() -> PersonalInformationFieldSet.STANDARD, ADDRESS_1, ADDRESS_2),
    PERSONAL_INFORMATION_FIELDSET_USERID_AUTOGEN(() -> PersonalInformationFieldSet.USERID_AUTOGEN, ADDRESS_1, ADDRESS_2);

    private final Supplier<UserField> field;
    private final List<FieldId> children;

    FieldId(Supplier<UserField> field, FieldId... children) {
        this.field = field;
        // ImmutableList.copyOf makes the children unmodifiable and rejects null elements.
        this.children = ImmutableList.copyOf(children);
    }

    /** Message key of the field's label, also the id of its element. */
    public String getKey() {
        // ROOT keeps the key fixed in every locale, which matters for the "I" in names like
        // PERSONAL_INFORMATION. ADDRESS_1 gives "user.field.address_1".
        return "user.field." + name().toLowerCase(Locale.ROOT);
    }

    public List<FieldId> getChildren() {
        return children;
    }

    public void prepare(FormSession session) {
        // The field is looked up through the supplier on every call.
        field.get().prepare(session);
    }

    public void render(PageContext context, Element parent, User2 user, boolean edit, Map<FieldId, Object> highlightedFields,
            Map<FieldId, String> errorFields) {
        field.get().render(context, parent, user, edit, highlightedFields, errorFields);
    }

    public void applyFromForm(UserForm form) {
        field.get().applyFromForm(form);
    }

    public void afterSave(UserForm form) {
        field.get().afterSave(form);
    }
}
