package com.lorlator.view.editor;

/**
 * The view of an editor: of the model M (with its language bundles B) edited on the page P.
 */
public interface EditorView<M, B, P> {

    /** The model edited. */
    M getModel();

    /** The page the editor is shown on. */
    P getPage();

    /** Whether the model can be changed. */
    boolean isEditable();
}
