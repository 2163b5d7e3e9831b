/*
 * Checks SignatureSettings: its starting values and its lookup by name string or by
 * ESignatureConfig constant. It also checks how the setters treat unknown names, and that the copy
 * constructor yields an independent copy, including when the esignature.unrestricted system
 * property is set.
 */
package com.lorlator.appl.esignature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Optional;

import org.junit.jupiter.api.Test;

class SignatureSettingsTest {

  @Test
  void moduleLevelSettingsStartInheritedAndCopiesKeepTheirValues() {
    final SignatureSettings settings = new SignatureSettings();
    // COURSE_LAUNCH starts as "inherited", while CATALOG_EDITOR starts with no value at all.
    assertEquals(Optional.of("inherited"), settings.getValue(ESignatureConfig.COURSE_LAUNCH));
    assertFalse(settings.getValue(ESignatureConfig.CATALOG_EDITOR).isPresent());
    settings.setValue("CATALOG_EDITOR", "disabled");
    // At this point the meaning of CATALOG_EDITOR reads back as the key
    // esignature.meaning.catalog_editor.
    assertEquals(Optional.of("esignature.meaning.catalog_editor"),
        settings.getMeaning(ESignatureConfig.CATALOG_EDITOR));
    settings.setMeaning("COURSE_LAUNCH", "Launch");
    // setMeaning ignores an unknown name without throwing and creates no value for it. setValue
    // rejects the same name with IllegalArgumentException.
    settings.setMeaning("NOT_A_SETTING", "x");
    assertFalse(settings.getValue("NOT_A_SETTING").isPresent());
    assertThrows(IllegalArgumentException.class, () -> settings.setValue("NOT_A_SETTING", "x"));

    // The copy must carry over both the value and the meaning set above.
    final SignatureSettings copy = new SignatureSettings(settings);
    assertEquals(Optional.of("disabled"), copy.getValue(ESignatureConfig.CATALOG_EDITOR));
    assertEquals(Optional.of("Launch"), copy.getMeaning(ESignatureConfig.COURSE_LAUNCH));
  }

  @Test
  void changingACopyLeavesTheOriginal() {
    final SignatureSettings settings = new SignatureSettings();
    final SignatureSettings copy = new SignatureSettings(settings);
    // Changing the copy must leave the original's value unchanged.
    copy.setValue("COURSE_LAUNCH", "disabled");
    assertEquals(Optional.of("inherited"), settings.getValue(ESignatureConfig.COURSE_LAUNCH));
  }

  @Test
  void anUnrestrictedCopyShowsEverySettingAndKeepsTheValues() {
    final SignatureSettings settings = new SignatureSettings();
    settings.setValue("COURSE_LAUNCH", "disabled");
    // The property is set before the copy is made and cleared in finally, so later tests see it
    // unset. With it set, EXAM_LAUNCH and EQUIVALENCY read "inherited" in the copy.
    System.setProperty("esignature.unrestricted", "true");
    try {
      final SignatureSettings copy = new SignatureSettings(settings);
      assertEquals(Optional.of("disabled"), copy.getValue(ESignatureConfig.COURSE_LAUNCH));
      assertEquals(Optional.of("inherited"), copy.getValue(ESignatureConfig.EXAM_LAUNCH));
      assertEquals(Optional.of("inherited"), copy.getValue(ESignatureConfig.EQUIVALENCY));
    } finally {
      System.clearProperty("esignature.unrestricted");
    }
  }
}
