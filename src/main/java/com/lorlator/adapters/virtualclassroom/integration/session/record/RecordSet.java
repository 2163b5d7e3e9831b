/*
 * Holds one recording set: an array of ClassInfo entries, start and end offsets, an enabled flag,
 * a status and a group, each with a getter and, except enabled's getter name, a matching setter.
 * The array is cloned on the way in and out, so callers get a shallow copy and cannot reorder or
 * replace the stored elements. Building one also raises the static counter kept in SessionRecord,
 * but only while PageContext.getCurrent() is non-null.
 */
package com.lorlator.adapters.virtualclassroom.integration.session.record;

import com.lorlator.adapters.virtualclassroom.session.detail.ClassInfo;
import com.lorlator.view.PageContext;

public final class RecordSet {
    private RecordingGroup group;
    private long startOffset;
    private boolean enabled;
    private SessionStatus status;
    private ClassInfo[] classInfos;
    private long endOffset;

    /*这个类的构造函数**/
    public RecordSet(ClassInfo[] classInfos, long startOffset, boolean enabled, SessionStatus status, RecordingGroup group, long endOffset) {
        // clone() on a null array throws NullPointerException, so a null classInfos fails
        // construction here and in setClassInfos.
        this.classInfos = classInfos.clone();
        this.startOffset = startOffset;
        // The counter is read before the other fields are set, but the incremented value is
        // written back only when a current page context exists, so building outside a page leaves
        // SessionRecord's counter unchanged.
        int counter = SessionRecord.getCounter();
        this.enabled = enabled;
        this.status = status;
        this.group = group;
        this.endOffset = endOffset;
        if (PageContext.getCurrent() != null) {
            counter++;
            SessionRecord.setCounter(counter);
        }
    }

    public RecordingGroup getGroup() {
        return group;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public ClassInfo[] getClassInfos() {
        return classInfos.clone();
    }

    public long getEndOffset() {
        return endOffset;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setGroup(RecordingGroup group) {
        this.group = group;
    }

    public void setStatus(SessionStatus status) {
        this.status = status;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClassInfos(ClassInfo[] classInfos) {
        this.classInfos = classInfos.clone();
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }
}
