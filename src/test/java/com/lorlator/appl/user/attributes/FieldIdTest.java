/*
 * Applies two field sets to a user through UserForm objects in EDIT mode, each built from posted
 * values and a one-entry resource bundle. The personal information set copies the two address
 * lines. The exchange server set rejects a malformed alternative mail, records the bundle's
 * message under ALTERNATIVE_MAIL and leaves the stored value empty. It then accepts a valid
 * address posted on a new form.
 */
package com.lorlator.appl.user.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserForm;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FieldIdTest {

  /**
   * The bundle supplies the text for key setUser.error.208, which the bad-mail case expects as its
   * error message.
   */
  private static UserForm form(User2 user, Map<String, String> posted) {
    return new UserForm(null, null, null, user, null, UserForm.Mode.EDIT, new ListResourceBundle() {
      @Override
      protected Object[][] getContents() {
        return new Object[][] {{"setUser.error.208", "bad mail"}};
      }
    }, Locale.ENGLISH, posted);
  }

  @Test
  void fieldSetsApplyTheirFieldsAndRejectABadMail() {
    final User2 user = new User2();
    FieldId.PERSONAL_INFORMATION_FIELDSET.applyFromForm(
        form(user, Map.of("address1", "Main St 1", "address2", "Flat 2")));
    assertEquals("Main St 1", user.getAddress().getLine1());
    assertEquals("Flat 2", user.getAddress().getLine2());

    final UserForm bad = form(user, Map.of("alternativeMail", "nomail", "profileSelection", "BY_MAIL"));
    FieldId.EXCHANGE_SERVER_FIELDSET.applyFromForm(bad);
    assertEquals(Map.of(FieldId.ALTERNATIVE_MAIL, "bad mail"), bad.getErrors());
    // The rejected value is not stored, so the field keeps its empty string.
    assertEquals("", user.getContactInfo().getAlternativeMail());
    FieldId.EXCHANGE_SERVER_FIELDSET.applyFromForm(form(user, Map.of("alternativeMail", "a@b.org", "profileSelection",
        "BY_MAIL")));
    assertEquals("a@b.org", user.getContactInfo().getAlternativeMail());
  }
}
