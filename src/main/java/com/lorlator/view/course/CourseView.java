package com.lorlator.view.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.group.GroupService;
import com.lorlator.core.SystemSettings;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/** The group option of a module's item in the module editor: whether the item opens for groups of users. */
public class CourseView {

    /** The parameter the option is posted under. */
    public static final String GROUP_OPTION = "groupOption";

    private final Course course;
    private final GroupService groups;
    private final ResourceBundle bundle;

    public CourseView(Course course, GroupService groups, ResourceBundle bundle,
            SystemSettings.SessionSettings sessionSettings) {
        this.course = course;
        this.groups = groups;
        this.bundle = bundle;
    }

    /** A check box for the option, checked when it is on; a note instead when groups are switched off. */
    public Element render(boolean selected) {
        Span span = new Span();
        // The note replaces the box only when a service reports groups off; with no service the
        // box is shown.
        if (groups != null && !groups.isEnabled()) {
            return span.addElement(label("moduleEditor.groupOption.unavailable", "Groups are switched off"));
        }
        // A browser posts the parameter, with the value Y, only while the box is checked.
        Input box = new Input(Input.CHECKBOX, GROUP_OPTION, "Y");
        // The course id keeps the box's id distinct when several items share a page.
        box.setID(GROUP_OPTION + "_" + course.getId());
        box.setChecked(selected);
        return span.addElement(box).addElement(label("moduleEditor.groupOption", "Open for groups"));
    }

    /**
     * A missing bundle or key gives the English fallback instead of an exception.
     */
    private String label(String key, String fallback) {
        try {
            return bundle == null ? fallback : bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
