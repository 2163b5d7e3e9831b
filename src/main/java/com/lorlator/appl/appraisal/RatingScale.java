package com.lorlator.appl.appraisal;

import com.lorlator.view.PageContext;

import com.lorlator.skill.model.CompetencyItem;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

public class RatingScale {
	private String accessKey;
	private String code;
	private String id;
	private String name;
	private Object ratingStage;
	private boolean ratingHidden;
	public String getAccessKey() { return accessKey; }
	public String getCode() { return code; }
	public String getId() { return id; }
	public String getName() { return name; }
	public Object getRatingStage() { return ratingStage; }
	public boolean isRatingHidden() { return ratingHidden; }
	/** The levels of the scale, lowest first. */
	private final List<CompetencyItem> levels = new java.util.ArrayList<>();


	/** The name and description of the scale, shown above a table with rating columns. */
	public Element renderInfo(PageContext context, List<AppraisalCommentField> columns) {
		Div info = new Div();
		info.setClass("ratingScaleInfo");
		// A null name is shown as an empty text; the name is HTML-escaped.
		info.addElement(StringEscapeUtils.escapeHtml4(name == null ? "" : name));
		info.addElement(renderLegend(context, columns));
		return info;
	}

	/** The levels of the scale: code and name of each. */
	public Element renderLegend(PageContext context, List<?> columns) {
		UL legend = new UL();
		legend.setClass("ratingLegend");
		for (CompetencyItem level : levels) {
			// Each level shows as "code - name", e.g. "3 - Good", HTML-escaped.
			legend.addElement(new LI(StringEscapeUtils.escapeHtml4(level.getCode() + " - " + level.getName())));
		}
		return legend;
	}
}
