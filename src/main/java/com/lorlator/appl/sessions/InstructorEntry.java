package com.lorlator.appl.sessions;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.tree.NodeEntry;
import com.lorlator.tx.instructor.CourseKey;

/**
 * A session taught by an instructor, in the tree of the sessions the instructor teaches.
 */
public class InstructorEntry {
    private final CourseKey target;
    private final Feature type;
    /**
     * True by default, and nothing in this class changes it.
     */
    private boolean included = true;
    private boolean children;

    /** The node of an entry with the entries of the tree below it marked as having children or not. */
    public static final Function<NodeEntry<InstructorEntry>, NodeEntry<InstructorEntry>> FROM_ITEM =
            new Function<NodeEntry<InstructorEntry>, NodeEntry<InstructorEntry>>() {
                @Override
                public NodeEntry<InstructorEntry> apply(NodeEntry<InstructorEntry> node) {
                    // Sets the flag on the node's own value, so the input tree's entries are
                    // changed in place.
                    node.value.setChildren(!node.children.isEmpty());
                    // Recurses through this same function. Lists.transform is lazy, so
                    // newArrayList forces it to run now, once per child.
                    return new NodeEntry<>(node.value, Lists.newArrayList(Lists.transform(node.children, this)));
                }
            };

    public InstructorEntry(CourseKey target, Feature type) {
        this.target = target;
        this.type = type;
    }

    public CourseKey getTarget() {
        return target;
    }

    public Feature getType() {
        return type;
    }

    /** Whether the entry counts in the capacity of its parent. */
    public boolean isIncluded() {
        return included;
    }

    public boolean hasChildren() {
        return children;
    }

    public void setChildren(boolean children) {
        this.children = children;
    }
}
