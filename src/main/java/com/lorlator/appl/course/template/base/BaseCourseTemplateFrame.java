package com.lorlator.appl.course.template.base;

import com.lorlator.appl.course.template.CourseTemplateFramePK;
import com.lorlator.view.PageContext;

import java.io.Serializable;

/**
 * Base class holding the data of a course template frame.
 */
public abstract class BaseCourseTemplateFrame implements Serializable {

	private static final long serialVersionUID = 1L;
	// ------------------------------------------------------------------------------------------------------------------
	// Class fields and methods
	// ------------------------------------------------------------------------------------------------------------------
	/**
	 * Constants and their representative field names
	 */
	public static String PROP_IS_PIXEL;
	public static String PROP_FRAME_TYPE;
	public static String PROP_STYLE_SHEET;
	public static String PROP_ID;
	public static String PROP_VELOCITY_TEMPLATE;
	public static String PROP_FRAME_LENGTH;
	static {
		String[] decoded = new String[6];
		int count = 0;
		setActivated(true);
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u000b';
		int pos = -1;
		int key = 250;
		boolean secondBlock = false;
		// Each chunk is XOR-decoded; the char after a chunk gives the length of the next one
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 206;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 228;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 225;
					break;
				case 5:
					mask = 138;
					break;
				default:
					mask = 201;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\t';
			pos = -1;
			key = 235;
			secondBlock = true;
		}
		PROP_IS_PIXEL = decoded[3];
		PROP_FRAME_TYPE = decoded[4];
		PROP_STYLE_SHEET = decoded[2];
		PROP_ID = decoded[1];
		PROP_VELOCITY_TEMPLATE = decoded[5];
		PROP_FRAME_LENGTH = decoded[0];
	}

	// ------------------------------------------------------------------------------------------------------------------
	// Instance variables
	// ------------------------------------------------------------------------------------------------------------------

	/**
	 * The cached hashCode of the object
	*/
	private int hashCode = Integer.MIN_VALUE;
	// ------------------------------------------------------------------------------------------------------------------
	// Instance fields
	// ------------------------------------------------------------------------------------------------------------------
	/**
	 * The internal fields
	 */
	private CourseTemplateFramePK _id;
	private String _isPixel;
	private String _frameType;
	private Integer _frameLength;
	private String _styleSheet;
	private String _velocityTemplate;
	// ------------------------------------------------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------------------------------------------------

	/**
	 * Default constructor
	*/
	public BaseCourseTemplateFrame() {
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Constructor for primary key
	*/
	public BaseCourseTemplateFrame(CourseTemplateFramePK _id) {
		this.hashCode = Integer.MIN_VALUE;
		this.setId(_id);
	}

	/**
	 * Constructor with primary key, frame length and velocity template
	*/
	public BaseCourseTemplateFrame(
		CourseTemplateFramePK _id,
		Integer frameLength,
			String velocityTemplate) {

		boolean deactivated = BaseCourseTemplateFrame.isDeactivated();

		this.hashCode = Integer.MIN_VALUE;
		this.setId(_id);
		this.setFrameLength(frameLength);
		this.setVelocityTemplate(velocityTemplate);

		if (PageContext.getCurrent() != null) {
			BaseCourseTemplateFrame.setActivated(!deactivated);
		}
	}

	// ------------------------------------------------------------------------------------------------------------------
	// Getters and setters for the instance properties of the object
	// ------------------------------------------------------------------------------------------------------------------

	/**
	 * Getter for primary key fields
	 */
	public CourseTemplateFramePK getId() {
		return _id;
	}

	/**
	 * Setter for primary key fields
	 */
	public void setId(CourseTemplateFramePK _id) {
		this._id = _id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getIsPixel() {
		return _isPixel;
	}

	public void setIsPixel(String isPixel) {
		this._isPixel = isPixel;
	}

	public String getFrameType() {
		return _frameType;
	}

	public void setFrameType(String frameType) {
		this._frameType = frameType;
	}

	public Integer getFrameLength() {
		return _frameLength;
	}

	public void setFrameLength(Integer frameLength) {
		this._frameLength = frameLength;
	}

	public String getStyleSheet() {
		return _styleSheet;
	}

	public void setStyleSheet(String styleSheet) {
		this._styleSheet = styleSheet;
	}

	public String getVelocityTemplate() {
		return _velocityTemplate;
	}

	public void setVelocityTemplate(String velocityTemplate) {
		this._velocityTemplate = velocityTemplate;
	}

	// ------------------------------------------------------------------------------------------------------------------
	// Other utility methods
	// ------------------------------------------------------------------------------------------------------------------

	/**
	* Override the equals method of the parent class
	*/
	public boolean equals(Object p) {

		if (null == p)
			return false;
		if (!(p instanceof BaseCourseTemplateFrame))
			return false;
		BaseCourseTemplateFrame courseTemplateFrame = (BaseCourseTemplateFrame) p;
		if (null == this.getId() || null == courseTemplateFrame.getId())
			return false;
		else
			return (this.getId().equals(courseTemplateFrame.getId()));
	}

	/**
	* Override the hashCode method of the parent class
	*/
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			} else {
				String hashStr = this.getClass().getName() + ""
						+ this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}

	public static void setActivated(boolean activated) {
		BaseCourseTemplateFrame.activated = activated;
	}

	public static boolean isActivated() {
		return BaseCourseTemplateFrame.activated;
	}
	
	public static boolean isDeactivated() {
		return isActivated() == false;
	}
	private static boolean activated;
}
