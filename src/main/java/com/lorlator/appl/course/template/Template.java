package com.lorlator.appl.course.template;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/**
 * The page layout of a content package, laid out in the given dimensions: its top region (the frame
 * above the content; length 0 when there is none).
 */
public class Template {

	/** A region of the page and the frame it is drawn in. */
	public static final class Region {
		private final CourseTemplateFrame frame;

		public Region(CourseTemplateFrame frame) {
			this.frame = frame;
		}

		public CourseTemplateFrame getFrame() {
			return frame;
		}
	}

	private final String id;
	private final TemplateDimensions dimensions;
	public final Region top;

	/** A template without a top frame. */
	public Template(String id, TemplateDimensions dimensions) {
		this(id, dimensions, new CourseTemplateFrame(null, 0, null));
	}

	private Template(String id, TemplateDimensions dimensions, CourseTemplateFrame topFrame) {
		this.id = id;
		this.dimensions = dimensions;
		this.top = new Region(topFrame);
	}

	/** The template of the id with its top frame as stored; without one when none is stored. */
	public static Template load(Connection connection, String templateId, TemplateDimensions dimensions) {
		// A one-element array lets the row callback replace the frame. It starts as the no-frame
		// value, which is kept when no row is found.
		CourseTemplateFrame[] topFrame = {new CourseTemplateFrame(null, 0, null)};
		QueryRunner.query("Template.load", connection,
				"SELECT f.frame_id, f.frame_length, f.velocity_template FROM course_template_frame f"
						+ " WHERE f.template_id = ? AND f.frame_type = 'TOP'",
				rs -> {
					CourseTemplateFramePK key = new CourseTemplateFramePK(rs.getInt(1), null);
					// With several TOP rows, the last one read wins. The key's template is left
					// null.
					topFrame[0] = new CourseTemplateFrame(key, rs.getInt(2), rs.getString(3));
				}, new StringParam(templateId));
		return new Template(templateId, dimensions, topFrame[0]);
	}

	public String getId() {
		return id;
	}
}
