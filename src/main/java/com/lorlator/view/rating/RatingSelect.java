package com.lorlator.view.rating;

import com.lorlator.skill.model.CompetencyItem;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * The select of a rating of a competency: the levels of its rating scale, then the further options of the
 * scale, by name, the level given so far selected.
 */
public class RatingSelect extends Select {

    /**
     * @param name the field name
     * @param competencyId the competency rated
     * @param selectedName the name of the level given so far
     * @param current the level given so far
     * @param levels the levels of the rating scale
     * @param blankLabel the text of the empty choice, none without
     * @param blank whether the select starts with an empty choice
     * @param showScore whether each level shows its score
     * @param showCode whether each level shows its code
     * @param cssClass the style class of the select
     * @param options further choices of the scale (not applicable ...)
     * @param displayOptions how the appraisal shows ratings
     */
    public RatingSelect(ResourceBundle bundle, String name, String competencyId, String selectedName, CompetencyItem current,
            List<CompetencyItem> levels, String blankLabel, boolean blank, boolean showScore, boolean showCode, String cssClass,
            List<CompetencyItem> options, Object displayOptions) {
        super(name);
        // The id equals the field name, so the name must be unique on the page.
        setID(name);
        if (cssClass != null) {
            setClass(cssClass);
        }
        // The current level's name wins. selectedName is used only when there is no current level
        // or it has no name.
        final String selected = current != null && current.getName() != null ? current.getName() : selectedName;
        if (blank) {
            // The empty choice has value "", so picking it submits an empty rating.
            addElement(new Option("").addElement(blankLabel == null ? "" : StringEscapeUtils.escapeHtml4(blankLabel)));
        }
        addLevels(levels, selected, showScore, showCode);
        // Further options never show a score, only their code.
        addLevels(options, selected, false, showCode);
    }

    private void addLevels(List<CompetencyItem> levels, String selected, boolean showScore, boolean showCode) {
        if (levels == null) {
            return;
        }
        for (final CompetencyItem level : levels) {
            final StringBuilder text = new StringBuilder();
            // For example, code "E", name "Expert" and score 4 give "E - Expert (4)".
            if (showCode && level.getCode() != null) {
                text.append(level.getCode()).append(" - ");
            }
            text.append(level.getName());
            if (showScore && level.getScore() != null) {
                text.append(" (").append(level.getScore()).append(')');
            }
            // Options are matched to the selection by name, so levels that share a name are all
            // selected. A level without a name is never selected.
            addElement(new Option(level.getName()).setSelected(level.getName() != null && level.getName().equals(selected))
                    .addElement(StringEscapeUtils.escapeHtml4(text.toString())));
        }
    }
}
