package com.lorlator.view.stage;

import com.google.common.base.Function;
import com.lorlator.appl.appraisal.Employee;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/**
 * The stages of the appraisal chain that give the appraisee, appraiser and agreed ratings of a section:
 * a line for each with the label of its stage and a field carrying the stage id.
 */
public final class StageSettings {
    /**
     * Each name serves as the hidden input's field name and id, and as the bundle key of its
     * label.
     */
    public static final String APPRAISEE_STAGE = "appraiseeStage";
    public static final String APPRAISER_STAGE = "appraiserStage";
    public static final String AGREED_STAGE = "agreedStage";

    private StageSettings() {
    }

    /** Appends the three stages to the div; locked stages can't be changed. */
    public static void render(Div div, ResourceBundle bundle, Function<String, String> stageLabels, Employee appraisee,
            Employee appraiser, Employee agreed, boolean locked) {
        // The lines always come in this order: appraisee, appraiser, agreed.
        div.addElement(line(bundle, APPRAISEE_STAGE, stageLabels, appraisee, locked));
        div.addElement(line(bundle, APPRAISER_STAGE, stageLabels, appraiser, locked));
        div.addElement(line(bundle, AGREED_STAGE, stageLabels, agreed, locked));
    }

    private static Div line(ResourceBundle bundle, String name, Function<String, String> stageLabels, Employee stage,
            boolean locked) {
        // A missing stage gives an empty value, so the field is still present but empty.
        final String id = stage == null ? "" : stage.getId();
        // When the bundle lacks the key, the field name itself is the label, for example
        // "agreedStage".
        final String label = bundle.containsKey(name) ? bundle.getString(name) : name;
        final Input input = new Input(Input.HIDDEN, name, id);
        input.setID(name);
        if (locked) {
            // Browsers don't submit disabled inputs, so a locked chain sends no stage ids.
            input.setDisabled(true);
        }
        final Div line = new Div();
        line.addElement(new Label(name).addElement(StringEscapeUtils.escapeHtml4(label)));
        line.addElement(" ");
        // With no stage the label function is not called; otherwise it maps the stage id to the
        // text shown.
        line.addElement(StringEscapeUtils.escapeHtml4(stage == null ? "" : stageLabels.apply(id)));
        line.addElement(input);
        return line;
    }
}
