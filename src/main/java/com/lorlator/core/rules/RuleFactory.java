package com.lorlator.core.rules;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.m.AssignmentInfo;
import com.lorlator.core.ContextManager;
import com.lorlator.core.launch.registry.LauncherRegistry;
import com.lorlator.dao.localized.AttemptRange;
import com.lorlator.launch.CourseLauncher;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.util.Messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/**
 * The launch rules of one type of module: the launchers of its items by launch type, and the rows of
 * the launch settings the module editor shows.
 */
public class RuleFactory {

    private final Feature type;

    public RuleFactory(Feature type) {
        this.type = type;
    }

    public Feature getType() {
        return type;
    }

    /** The launcher of the launch type; null when none is registered for it. */
    public CourseLauncher getLauncher(Integer launchType) {
        // The module type plays no part here. The launcher depends on the launch type alone.
        return LauncherRegistry.getFactory(launchType);
    }

    /**
     * Appends the rows of the item's launch settings: the item's name and location, the server it is
     * launched from, and the certificate of the assignment it is shown for.
     */
    public void renderSettings(StringBuilder results, Locale locale, ContextManager manager, AttemptRange range,
            AssignmentInfo assignment, Feature moduleType, String personaId) {
        ResourceBundle bundle = Messages.getMessages(locale);
        // Without a range or a descriptor, the name and location rows are left out.
        ItemDescriptor descriptor = range == null ? null : range.getDescriptor();
        if (descriptor != null) {
            results.append(row(label(bundle, "moduleEditor.launch.name", "Name"), descriptor.name));
            results.append(row(label(bundle, "moduleEditor.launch.location", "Location"), descriptor.location));
        }
        // The launch server row appears only when the setting is present.
        if (manager != null && manager.getSettings().getLaunchServer().isPresent()) {
            results.append(row(label(bundle, "moduleEditor.launch.server", "Launch server"),
                    manager.getSettings().getLaunchServer().get()));
        }
        if (assignment != null) {
            results.append(row(label(bundle, "moduleEditor.launch.assignment", "Assignment"),
                    assignment.certTitle() == null ? assignment.id() : assignment.certTitle()));
        }
        // An empty persona id adds no row, just as a null one does.
        if (personaId != null && !personaId.isEmpty()) {
            results.append(row(label(bundle, "moduleEditor.launch.persona", "Shown as"), personaId));
        }
    }

    /**
     * Both the label and the value are escaped as HTML, and a null value gives an empty cell. The
     * row reaches the builder through its toString.
     */
    private static TR row(String label, String value) {
        return new TR().addElement(new TD(StringEscapeUtils.escapeHtml4(label)))
                .addElement(new TD(value == null ? "" : StringEscapeUtils.escapeHtml4(value)));
    }

    private static String label(ResourceBundle bundle, String key, String fallback) {
        try {
            // A null bundle or a missing key falls back to the English label given.
            return bundle == null ? fallback : bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
