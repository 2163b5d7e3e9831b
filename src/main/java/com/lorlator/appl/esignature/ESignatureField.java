package com.lorlator.appl.esignature;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;

/**
 * A button that asks for an electronic signature before its form is submitted. The button keeps
 * its look; the attributes added to it tell the signature dialog which action, records and form
 * it signs.
 */
public class ESignatureField {
    private final Input button;
    private String[] assignmentIds;
    private String buttonId;
    private ESignatureConfig config;
    private String formId;
    private String formName;
    private String mode;
    private String[] recordIds;
    private String action;
    /**
     * Starts empty so that a field with no parameters renders no data-esign-params attribute:
     * joining an empty array gives "", which set() skips.
     */
    private String[] actionParams = new String[0];
    private String title;
    private String message;

    public ESignatureField(Input button) {
        this.button = button;
    }

    /**
     * setFormName writes the same parameter array, so whichever of the two is called last decides
     * data-esign-params.
     */
    public void setAction(String action, String[] params) {
        this.action = action;
        this.actionParams = params;
    }
    public void setAssignmentIds(String[] a) { this.assignmentIds = a; }
    public void setButtonId(String a) { this.buttonId = a; }
    public void setConfig(ESignatureConfig a) { this.config = a; }
    public void setFormId(String a) { this.formId = a; }
    /** The form to submit, by name, and the parameters to add to it. */
    public void setFormName(String name, String[] params) {
        this.formName = name;
        this.actionParams = params;
    }
    /** The title and the message of the signature dialog. */
    public void setMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }
    public void setMessages(String title, String message) {
        setMessage(title, message);
    }
    public void setMode(String a) { this.mode = a; }
    public void setRecordIds(String[] a) { this.recordIds = a; }

    public Element render() {
        return toElement();
    }

    public Element toElement() {
        // The attributes are added to the Input passed in, not to a copy, so each render sets them
        // on that same button again.
        if (buttonId != null) button.setID(buttonId);
        if (config != null) button.addAttribute("data-esign-config", config.name());
        set("data-esign-mode", mode);
        set("data-esign-form", formId);
        set("data-esign-form-name", formName);
        set("data-esign-action", action);
        set("data-esign-params", join(actionParams));
        set("data-esign-records", join(recordIds));
        set("data-esign-assignments", join(assignmentIds));
        set("data-esign-title", title);
        set("data-esign-message", message);
        // Returning the result lets the dialog's answer decide whether the click goes on to submit
        // the form.
        button.setOnClick("return eSignature.open(this);");
        return new ElementContainer().addElement(button);
    }

    /**
     * Null and empty values leave the attribute out entirely rather than rendering it blank.
     */
    private void set(String attribute, String value) {
        if (value != null && !value.isEmpty()) button.addAttribute(attribute, value);
    }

    /**
     * Null stays null, so the attribute is left out; {"a", "b"} gives "a,b".
     */
    private static String join(String[] values) {
        return values == null ? null : String.join(",", values);
    }
}
