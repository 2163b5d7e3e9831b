package com.lorlator.view.attachment.upload;

import com.lorlator.appl.attachment.model.AttachmentRecord;
import com.lorlator.format.NameFormatter;
import com.lorlator.util.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/** The attachments of a form: the field that uploads a file and the list of the attached files. */
public class AttachmentWidget<T> {

    /** The request parameter of the uploaded file and of the attachments to delete. */
    public static final String UPLOAD_PARAM = "attachment";
    public static final String DELETE_PARAM = "deleteAttachment";

    private final List<T> attachments;

    public AttachmentWidget(List<T> attachments) {
        // A null list becomes an empty one, so renderList always has a list to walk. A given list
        // is kept as is, not copied.
        this.attachments = attachments == null ? new ArrayList<>() : attachments;
    }

    /** The field that uploads a file. */
    public Element renderUploader() {
        final Input file = new Input(Input.FILE, UPLOAD_PARAM, "");
        // The field's id and its name are both UPLOAD_PARAM.
        file.setID(UPLOAD_PARAM);
        return file;
    }

    /** The list of the attachments, each named in the format; with a checkbox to delete it in that mode. */
    public Element renderList(ResourceBundle bundle, ListMode mode, NameFormatter format) {
        final UL list = new UL();
        list.setClass("attachments");
        for (final T attachment : attachments) {
            // Records are named by their id, and anything else by String.valueOf, so a null entry
            // shows as "null".
            final String name = attachment instanceof AttachmentRecord ? ((AttachmentRecord) attachment).getId()
                    : String.valueOf(attachment);
            // format is dereferenced for every attachment, so it must not be null when the list is
            // not empty.
            final LI item = new LI(format.format(new ContactInfo(name, null, name, true)));
            if (mode == ListMode.WITH_DELETE) {
                // Each checkbox posts its name under DELETE_PARAM, so several checked boxes send
                // several values. The title is empty when the bundle or its key is missing.
                item.addElement(" ").addElement(new Input(Input.CHECKBOX, DELETE_PARAM, name).setTitle(
                        bundle != null && bundle.containsKey("attachment.delete") ? bundle.getString("attachment.delete") : ""));
            }
            list.addElement(item);
        }
        final Div div = new Div();
        return div.addElement(list);
    }
}
