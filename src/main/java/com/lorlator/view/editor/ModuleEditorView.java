/*
 * Holds the module, course, action, editable flag and page exactly as given to the constructor,
 * with no checks or changes. The module serves as the editor's model. The bundle type parameter is
 * fixed to LanguageBundleManager, but the interface declares no method that uses it.
 */
package com.lorlator.view.editor;

import com.lorlator.appl.Course;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.moduleeditor.ActionType;
import com.lorlator.moduleeditor.ModuleEditorPage;

/** The view of the editor of a learning module: the module, its course and the action under way. */
public class ModuleEditorView
        implements EditorView<LearningObjectDescriptor, LanguageBundleManager, ModuleEditorPage> {

    /**
     * Every field is final and set once by the constructor.
     */
    private final LearningObjectDescriptor module;
    private final Course course;
    private final ActionType action;
    /**
     * Returned as passed in; nothing here derives it from the module or the action.
     */
    private final boolean editable;
    private final ModuleEditorPage page;

    public ModuleEditorView(LearningObjectDescriptor module, Course course, ActionType action, boolean editable,
            ModuleEditorPage page) {
        this.module = module;
        this.course = course;
        this.action = action;
        this.editable = editable;
        this.page = page;
    }

    @Override
    public LearningObjectDescriptor getModel() {
        return module;
    }

    public Course getCourse() {
        return course;
    }

    /** The action under way; null when none is. */
    public ActionType getAction() {
        return action;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public ModuleEditorPage getPage() {
        return page;
    }
}
