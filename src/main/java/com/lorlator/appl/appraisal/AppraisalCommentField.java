package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.view.PageContext;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.TextArea;

/**
 * A field of an appraisal section: what kind of input it has, its default label, and which role
 * of the appraisal fills it in (none: any role). The request field of a field is its name
 * followed by the name suffix of the section (and row) it stands in.
 */
public enum AppraisalCommentField {
	/**
	 * Constants are in alphabetical order, so a new one shifts the ordinals after it. A null
	 * editor means any role may fill the field in; a null label means the section gives the label.
	 */
	AGREED_RATING(Kind.RATING, Role2.APPRAISER, "Agreed rating"),
	ALLOW_COPY(Kind.CHECK, null, "Allow copy"),
	APPRAISEE_ACCEPTANCE(Kind.CHECK, Role2.APPRAISEE, "Appraisee acceptance"),
	APPRAISEE_COMMENTS(Kind.TEXT, Role2.APPRAISEE, "Appraisee comments"),
	APPRAISEE_FINAL_COMMENT(Kind.TEXT, Role2.APPRAISEE, "Appraisee final comment"),
	APPRAISEE_RATING(Kind.RATING, Role2.APPRAISEE, "Appraisee rating"),
	APPRAISER_ACCEPTANCE(Kind.CHECK, Role2.APPRAISER, "Appraiser acceptance"),
	APPRAISER_COMMENTS(Kind.TEXT, Role2.APPRAISER, "Appraiser comments"),
	APPRAISER_FINAL_COMMENT(Kind.TEXT, Role2.APPRAISER, "Appraiser final comment"),
	APPRAISER_RATING(Kind.RATING, Role2.APPRAISER, "Appraiser rating"),
	AUTO_COPY(Kind.CHECK, null, "Copy automatically"),
	CAREER_DEV_DIALOGUE(Kind.CHECK, null, "Career development dialogue"),
	COMPLIANCE_ATTITUDE(Kind.CHECK, null, "Compliance attitude"),
	DETAILS(Kind.TEXT, null, null),
	HOW(Kind.TEXT, null, null),
	MEASURE(Kind.TEXT, null, null),
	OBJECTIVES(Kind.TEXT, null, null),
	PAST_TARGET_DATE(Kind.DATE, null, "Past target date"),
	RATING_NA(Kind.CHECK, null, "Not applicable"),
	SUPER_APPRAISER_ACCEPTANCE(Kind.CHECK, Role2.SUPER_APPRAISER, "Super appraiser acceptance"),
	SUPER_APPRAISER_FINAL_COMMENT(Kind.TEXT, Role2.SUPER_APPRAISER, "Super appraiser final comment"),
	TARGET_DATE(Kind.DATE, null, null);

	/** The kinds of input. */
	enum Kind {
		TEXT, CHECK, DATE, RATING
	}

	private final Kind kind;
	private final Role2 editor;
	private final String defaultLabel;

	AppraisalCommentField(Kind kind, Role2 editor, String defaultLabel) {
		this.kind = kind;
		this.editor = editor;
		this.defaultLabel = defaultLabel;
	}

	/** The label of the field when it has a fixed one; the others are labelled per section. */
	public String getDefaultLabel() { return defaultLabel; }

	public boolean hasDefaultLabel() {
		return defaultLabel != null;
	}

	public boolean hasFixedLabel() {
		// Same rule as hasDefaultLabel.
		return hasDefaultLabel();
	}

	public boolean isRating() { return kind == Kind.RATING; }

	/** The number of width units of the columns: text columns take two, the others one. */
	public static int getWidthBase(List<AppraisalCommentField> columns) {
		int base = 0;
		for (AppraisalCommentField column : columns) {
			// E.g. one text and two check columns give 2 + 1 + 1 = 4.
			base += column.kind == Kind.TEXT ? 2 : 1;
		}
		// At least 1, so an empty list never leads getWidth to divide by zero.
		return Math.max(base, 1);
	}

	/** The number of columns that carry a label of their own section (no default label). */
	public static int countLabels(List<AppraisalCommentField> columns) {
		int count = 0;
		for (AppraisalCommentField column : columns) {
			if (!column.hasDefaultLabel()) {
				count++;
			}
		}
		// At least 1, even when every column has a default label or the list is empty.
		return Math.max(count, 1);
	}

	/** The width of the column in a table of the width base, in per cent. */
	public String getWidth(int widthBase) {
		// Integer division rounds down: a text column in base 4 gives "50%", and a check column in
		// base 3 gives "33%". The widths may therefore add up to less than 100.
		return ((kind == Kind.TEXT ? 2 : 1) * 100 / Math.max(widthBase, 1)) + "%";
	}

	// ---- who may fill in the field ------------------------------------------------------------

	private boolean isEditorAmong(Object roles) {
		// A field without an editor role is open to every role.
		if (editor == null) {
			return true;
		}
		// Roles may be a collection, tested for containing the editor role, or a single value the
		// editor role matches itself against.
		if (roles instanceof Collection) {
			return ((Collection<?>) roles).contains(editor);
		}
		return editor.matches(roles);
	}

	/**
	 * Whether a user in the roles may change the field: not when read-only, not a hidden rating,
	 * and only in the role the field belongs to.
	 */
	public boolean isEditable(RatingScale scale, Object stage, Object roles, boolean readOnly) {
		// Read-only blocks every field. A scale that hides ratings blocks only rating fields, and
		// a null scale blocks none.
		if (readOnly || (isRating() && scale != null && scale.isRatingHidden())) {
			return false;
		}
		return isEditorAmong(roles);
	}

	/**
	 * Always the negation of isEditable.
	 */
	public boolean isLockedFor(RatingScale scale, Object stage, List<Role2> roles, boolean readOnly) {
		return !isEditable(scale, stage, roles, readOnly);
	}

	/** Whether the field is read-only for the level: locked, or a rating on a scale the level may not use. */
	public boolean isReadOnlyFor(RatingScale scale, Employee employee, List<Role2> roles, boolean readOnly) {
		if (isLockedFor(scale, employee, roles, readOnly)) {
			return true;
		}
		// An editable rating is still read-only when the employee lacks access to the scale's key.
		// A null employee or null scale skips this check.
		return isRating() && scale != null && employee != null && !employee.hasAccess(scale.getAccessKey());
	}

	/**
	 * Always the negation of isEditable.
	 */
	public boolean isRestricted(RatingScale scale, Object stage, Object role, boolean readOnly) {
		return !isEditable(scale, stage, role, readOnly);
	}

	// ---- rendering ---------------------------------------------------------------------------

	/** The label of the field in the locale. */
	public String localize(Locale locale) {
		try {
			// Looks up "appraisal.field." plus the constant name in the Appraisal bundle. On a
			// miss it falls back to the default label, else to the name in sentence case, e.g.
			// TARGET_DATE gives "Target date".
			return ResourceBundle.getBundle("Appraisal", locale).getString("appraisal.field." + name());
		} catch (MissingResourceException e) {
			return defaultLabel != null ? defaultLabel : name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
		}
	}

	private static String text(Object value) {
		// Null gives an empty string, never "null".
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * The input of the field named by the name suffix (its id prefixed), holding the value;
	 * disabled when asked, marked as required when asked, and shown as plain text for printing.
	 */
	public Element renderInput(PageContext context, String idPrefix, String nameSuffix, RatingScale scale,
			Object value, boolean disabled, boolean required, boolean print) {
		// Print mode ignores disabled and required and shows the value as plain text.
		if (print) {
			return renderValue(context, scale, value);
		}
		// E.g. APPRAISER_RATING with suffix "_3" gives "APPRAISER_RATING_3". When an id prefix is
		// given, the id is the prefix followed by this name.
		String name = name() + nameSuffix;
		org.apache.ecs.ConcreteElement input;
		switch (kind) {
			case CHECK: {
				// Checked when the value is "Y" or Boolean.TRUE. The box submits "Y", and an
				// unchecked box submits nothing.
				Input box = new Input(Input.CHECKBOX, name, "Y");
				box.setChecked("Y".equals(text(value)) || Boolean.TRUE.equals(value));
				box.setDisabled(disabled);
				input = box;
				break;
			}
			case TEXT: {
				TextArea area = new TextArea(name, 3, 40);
				area.addElement(StringEscapeUtils.escapeHtml4(text(value)));
				area.setDisabled(disabled);
				input = area;
				break;
			}
			default: {
				Input field = new Input(Input.TEXT, name, StringEscapeUtils.escapeHtml4(text(value)));
				// Date and rating fields share a plain text input: dates get size 10, ratings size
				// 5.
				field.setSize(kind == Kind.DATE ? 10 : 5);
				field.setDisabled(disabled);
				input = field;
				break;
			}
		}
		if (idPrefix != null) {
			input.setID((idPrefix + name));
		}
		// The required marker wraps only enabled inputs. A disabled input comes back bare even
		// when it is required.
		if (required && !disabled) {
			Span wrapper = new Span();
			wrapper.setClass("required");
			wrapper.addElement(input);
			return wrapper;
		}
		return input;
	}

	/** The value of the field as text (a check box as Y or N). */
	public Element renderValue(PageContext context, RatingScale scale, Object value) {
		// A check shows Y for "Y" or Boolean.TRUE and N for anything else, including null. Other
		// kinds show the value's text, with null as empty.
		String shown = kind == Kind.CHECK ? ("Y".equals(text(value)) || Boolean.TRUE.equals(value) ? "Y" : "N") : text(value);
		Span span = new Span();
		span.addElement(StringEscapeUtils.escapeHtml4(shown));
		return span;
	}

	/** A cell with the input of the field when it is enabled, else its value when it may be seen. */
	public Element renderCell(PageContext context, String idPrefix, String nameSuffix, RatingScale scale,
			Object value, boolean visible, boolean enabled, boolean disabled) {
		TD cell = new TD();
		// Enabled wins over visible, and the cell stays empty when neither is set. The input here
		// is never marked required and never printed.
		if (enabled) {
			cell.addElement(renderInput(context, idPrefix, nameSuffix, scale, value, disabled, false, false));
		} else if (visible) {
			cell.addElement(renderValue(context, scale, value));
		}
		return cell;
	}

	/** A row with the label of the field and its value. */
	public Element renderRow(PageContext context, RatingScale scale, Object value) {
		TR row = new TR();
		// The label is localized first, then escaped.
		row.addElement(new TH(StringEscapeUtils.escapeHtml4(localize(context.getLocale()))));
		row.addElement(new TD(renderValue(context, scale, value)));
		return row;
	}
}
