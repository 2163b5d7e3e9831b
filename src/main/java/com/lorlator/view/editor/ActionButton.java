package com.lorlator.view.editor;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.moduleeditor.ActionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A button of the module editor: the action it starts and whether the user may start it. */
public final class ActionButton {
    private final ActionType action;
    private final boolean enabled;

    public ActionButton(ActionType action, boolean enabled) {
        this.action = action;
        this.enabled = enabled;
    }

    public ActionType getAction() {
        return action;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The value the button sends as the action parameter. */
    public String getName() {
        // Locale.ROOT keeps the value independent of the server's default locale; UPDATE sends
        // "update".
        return action.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The buttons of the editor of a module of the feature: a new bundle where it has no content; else update,
     * rename (where the user may change the bundle's name) and remove (where the user may change the bundle).
     */
    public static List<ActionButton> create(Feature feature, boolean contentPresent, LearningObjectDescriptor module,
            LanguageBundleManager service, String baseName) {
        final List<ActionButton> buttons = new ArrayList<>();
        // Without content, only CREATE is offered, and it is always enabled.
        if (!contentPresent) {
            buttons.add(new ActionButton(ActionType.CREATE, true));
            return buttons;
        }
        // UPDATE is always enabled; the other two buttons depend on the service's permission
        // checks.
        buttons.add(new ActionButton(ActionType.UPDATE, true));
        // Rename is checked against the bundle's base name, and remove with null in its place.
        buttons.add(new ActionButton(ActionType.RENAME, service.isPermitted(module, baseName)));
        buttons.add(new ActionButton(ActionType.REMOVE, service.isPermitted(module, null)));
        return buttons;
    }
}
