/*
 * Holds the two-part key of a course template frame, a frame number and a CourseTemplate, and
 * derives equality and a cached hash from both parts. Each setter resets the cached hash, so the
 * next hashCode call rebuilds it from the current values. Hashing also reads the static activation
 * flag of BaseCourseTemplateFrame, so its result depends on that shared state as well as on the
 * key parts.
 */
package com.lorlator.appl.course.template.base;

import com.lorlator.appl.course.template.CourseTemplate;
import com.lorlator.appl.course.template.CourseTemplateFramePK;

import java.io.Serializable;

/**
 * Base class for the primary key of a course template frame.
 */
public class BaseCourseTemplateFramePK implements Serializable {
	private static final long serialVersionUID = -3004601581371417339L;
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
	 * The PK fields
	 */
	private Integer _frameId;
	/**
	 * Second key part, compared through its own equals and folded into the hash through its own
	 * hashCode.
	 */
	private CourseTemplate _id;

	// ------------------------------------------------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------------------------------------------------

	/**
	 * Default constructor
	*/
	public BaseCourseTemplateFramePK() {
	}

	/**
	 * Constructor for the primary key fields
	*/
	public BaseCourseTemplateFramePK(Integer _frameId, CourseTemplate _id) {
		this.setFrameId(_frameId);
		this.setId(_id);
	}

	// ------------------------------------------------------------------------------------------------------------------
	// Getters and setters for the instance properties of the object
	// ------------------------------------------------------------------------------------------------------------------

	public Integer getFrameId() {
		return _frameId;
	}

	public void setFrameId(Integer _frameId) {
		// Integer.MIN_VALUE marks the hash as not yet computed, so hashCode rebuilds it from the
		// new value instead of returning a stale one.
		this.hashCode = Integer.MIN_VALUE;
		this._frameId = _frameId;
	}

	public CourseTemplate getId() {
		return _id;
	}

	public void setId(CourseTemplate _id) {
		this.hashCode = Integer.MIN_VALUE;
		this._id = _id;
	}

	// ------------------------------------------------------------------------------------------------------------------
	// Other utility methods
	// ------------------------------------------------------------------------------------------------------------------

	/**
	* Overriding of the equals method. Checks the primary key fields' values.
	*/
	public boolean equals(Object p) {
		if (null == p)
			return false;
		// The argument must be a CourseTemplateFramePK; an object of any other type is unequal.
		if (!(p instanceof CourseTemplateFramePK))
			return false;
		CourseTemplateFramePK castObj = (CourseTemplateFramePK) p;
		// A null part on either side makes the keys unequal, even when an object is compared with
		// itself.
		if (null == this.getFrameId() || null == castObj.getFrameId())
			return false;
		else {
			if (!(this.getFrameId().equals(castObj.getFrameId())))
				return false;
		}
		if (null == this.getId() || null == castObj.getId())
			return false;
		else {
			if (!(this.getId().equals(castObj.getId())))
				return false;
		}

		return true;
	}

	/**
	* Overriding of the hashCode method
	*/
	public int hashCode() {
		// The flag is read once, up front; while it reports deactivated, hashCode returns the
		// identity hash and caches nothing, so a key may hash differently once the flag changes.
		boolean deactivated = BaseCourseTemplateFrame.isDeactivated();
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuilder sb = new StringBuilder();
			// A missing part falls back to the identity hash without caching, which matches equals
			// treating such keys as unequal.
			if (null == this.getFrameId()) {
				return super.hashCode();
			} else {
				sb.append(this.getFrameId().hashCode()).append(":");
			}
			if (deactivated) {
				return super.hashCode();
			}
			if (null == this.getId()) {
				return super.hashCode();
			} else {
				sb.append(this.getId().hashCode()).append(":");
			}
			if (deactivated) {
				return super.hashCode();
			}
			// Example: frame id 7 and a template whose hash is 42 build the string "7:42:", whose
			// String hash is cached until a setter resets it.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;

	}
}
