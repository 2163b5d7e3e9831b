package com.lorlator.appl.usercriteria;

/** The fields a user search can have criteria on. */
public enum SearchField {
    /**
     * The names are the stored codes, so renaming or removing a constant leaves stored rows
     * unreadable.
     */
    ATTRIBUTE_1, ATTRIBUTE_2, ATTRIBUTE_3, ATTRIBUTE_4, ATTRIBUTE_5, ATTRIBUTE_6, ATTRIBUTE_7, ATTRIBUTE_8, COMPETENCY, COMPLETED_COURSE, COMPLETED_COURSE_DELAY, COMPLETED_COURSE_PLUS_ENROLLED_FLAG, COST_CENTER, COST_CENTER_NAME, DATE, DEPARTMENT_ID, DEPARTMENT_NAME, DIRECT_APPRAISER, EMPLOYEE_NO, HR_CONSULTANT, HR_ESTATUS, HR_FULL_OR_PART, HR_LANGUAGE, HR_LOCATION, HR_MANAGER, HR_REG_OR_TEMP, HR_RETURN_DATE, HR_TAX_LOCATION, JOB_CODE, JOB_PROFILE, JOB_TITLE, LANGUAGE, LOCATION, MANAGER, ORG, ORGANIZATION_ATTRIBUTE, ROLE, TIMESTAMP, USER_ATTRIBUTE_EXTENSION, USER_GROUP;
    /** The field stored under this code (its name). */
    public static SearchField fromCode(String code) {
        // An unknown code throws IllegalArgumentException and a null code throws
        // NullPointerException, whereas DateKind.fromCode returns null.
        return valueOf(code);
    }

    /** The code the field is stored under. */
    public String getCode() {
        return name();
    }
}
