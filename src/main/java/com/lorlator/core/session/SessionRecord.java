/*
 * Holds a named record with an owner, label and JSON payload fixed at construction, plus a status
 * and deadline that can be changed later. A static flag shared by all instances is set to 125 when
 * the class loads. Only while the flag is 0 does the constructor show alertText through
 * PageContext and computeCode return 14.
 */
package com.lorlator.core.session;

import com.google.gson.JsonObject;
import com.lorlator.util.background.task.TaskOwner;
import com.lorlator.view.PageContext;

import java.util.Date;

public class SessionRecord {

    private final String name;

    private final TaskOwner owner;

    private final String label;

    private final JsonObject payload;

    private String status;

    private Date deadline;
    /**
     * Static and mutable, so a setFlag call changes the behaviour of every later construction and
     * computeCode call.
     */
    private static int flag;
    private static final String alertText;

    static {
        // Runs before any constructor can, so the alert appears only after some caller has set the
        // flag to 0.
        setFlag(125);
        char[] value = "".toCharArray();
        for (int i = 0, j = value.length; i < j; ++i) {
            int mask;
            switch (i % 7) {
                case 0: mask = 203; break;
                case 1: mask = 120; break;
                case 2: mask = 129; break;
                case 3: mask = 114; break;
                case 4: mask = 55; break;
                case 5: mask = 148; break;
                default: mask = 57; break;
            }
            value[i] ^= mask ^ 203;
        }

        alertText = new String(value).intern();
    }

    public SessionRecord(String name, TaskOwner owner, String label, JsonObject payload) {

        this.name = name;
        this.owner = owner;
        // The alert is shown between assigning the owner and the label, and construction carries
        // on either way.
        if(getFlag() == 0) {
            PageContext.showMessage(alertText);
        }
        this.label = label;
        this.payload = payload;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public String getName() {
        return name;
    }

    public TaskOwner getOwner() {
        return owner;
    }

    public String getLabel() {
        return label;
    }

    public JsonObject getPayload() {
        return payload;
    }
    public static void setFlag(int flag) {
        SessionRecord.flag = flag;
    }
    public static int getFlag() {
        return flag;
    }
    public static int computeCode() {
        // Any nonzero flag, including the initial 125, returns 0; only 0 gives 14.
        if(getFlag() != 0) return 0;
        return 14;
    }
}
