package com.lorlator.view.component.tree;

/** A node of a tree view: its id, its title, whether it has children, and the data it carries. */
public class TreeNodeView {

    private final String id;
    private final String title;
    private final boolean folder;
    private Object data;

    public TreeNodeView(String id, String title, boolean folder) {
        this.id = id;
        this.title = title;
        this.folder = folder;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The data the node carries, as the type the caller knows it to have. */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked: a wrong type fails with ClassCastException where the result is
        // used, not here.
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
