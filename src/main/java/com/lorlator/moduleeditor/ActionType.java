package com.lorlator.moduleeditor;

import com.lorlator.appl.AppException;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import java.util.Locale;

/**
 * The actions of the module editor. Each checks the request before it runs (start), applies the fields of
 * the request to the language bundle edited (apply: true when it changed it) and checks the result
 * (finish). VIEW_EXAM_DETAIL is the action of the exam result links; the editor does nothing for it.
 */
public enum ActionType {
  /**
   * This uses all the defaults: start and finish do nothing, and apply reports no change.
   */
  VIEW_EXAM_DETAIL,

  /** A new language bundle of the module. */
  CREATE {
    @Override
    public void start(ModuleEditorPage page) throws AppException {
      // The create check runs before anything is applied, so a rejected request changes nothing.
      page.validateCreate();
    }

    @Override
    public boolean apply(ModuleEditorPage page, LearningObjectDescriptor module) {
      return applyTexts(page, module);
    }

    @Override
    public void finish(ModuleEditorPage page) throws AppException {
      // The checks run in this order, and the first one that throws stops the rest.
      page.validateName();
      page.validateFields();
      page.validateItems();
    }
  },

  /** Changes of the texts of a language bundle. */
  UPDATE {
    @Override
    public void start(ModuleEditorPage page) throws AppException {
      // The same check as SETTINGS, so both require the module to be updatable.
      page.validateUpdate();
    }

    @Override
    public boolean apply(ModuleEditorPage page, LearningObjectDescriptor module) {
      return applyTexts(page, module);
    }

    @Override
    public void finish(ModuleEditorPage page) throws AppException {
      page.validateFields();
      page.validateItems();
    }
  },

  /** A new name of a language bundle. */
  RENAME {
    @Override
    public void start(ModuleEditorPage page) throws AppException {
      // RENAME applies nothing; only the new name is checked afterwards.
      page.validateRename();
    }

    @Override
    public void finish(ModuleEditorPage page) throws AppException {
      page.validateName();
    }
  },

  /** The removal of a language bundle. */
  REMOVE {
    @Override
    public void start(ModuleEditorPage page) throws AppException {
      // REMOVE keeps the default apply (no change) and the default finish (no check).
      page.validateRemoval();
    }
  },

  /** Changes of the launch settings of the module. */
  SETTINGS {
    @Override
    public void start(ModuleEditorPage page) throws AppException {
      // This reuses the update check; the settings themselves are checked only in finish.
      page.validateUpdate();
    }

    @Override
    public void finish(ModuleEditorPage page) throws AppException {
      page.validateSettings();
    }
  };

  /** Checks the request before the action runs. */
  public void start(ModuleEditorPage page) throws AppException {
  }

  /** Applies the request to the bundle; true when it changed it. */
  public boolean apply(ModuleEditorPage page, LearningObjectDescriptor module) throws AppException {
    return false;
  }

  /** Checks the outcome of the action. */
  public void finish(ModuleEditorPage page) throws AppException {
  }

  /**
   * A null text means the field was not sent and leaves the bundle's text as it is. An empty text
   * is still set and counts as a change.
   */
  private static boolean applyTexts(ModuleEditorPage page, LearningObjectDescriptor module) {
    boolean changed = false;
    if (page.getTitleText() != null) {
      module.setTitle(page.getTitleText());
      changed = true;
    }
    if (page.getDescriptionText() != null) {
      module.setDescription(page.getDescriptionText());
      changed = true;
    }
    return changed;
  }

  /**
   * The action of the request parameter (its name, ignoring case); without one, an update where the module
   * has content and a new bundle where it has none.
   */
  public static ActionType resolve(String name, boolean contentPresent, ModuleEditorPage page) {
    // A blank name like "  " passes this test but trims to "", which valueOf rejects, so it falls
    // back to the default.
    if (name != null && !name.isEmpty()) {
      try {
        // The name is trimmed and upper-cased, so " update " resolves to UPDATE.
        return valueOf(name.trim().toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException e) {
        // not an action of the editor: fall back to the default one
      }
    }
    // This is also reached for any name that is not a constant, e.g. "publish".
    return contentPresent ? UPDATE : CREATE;
  }
}
