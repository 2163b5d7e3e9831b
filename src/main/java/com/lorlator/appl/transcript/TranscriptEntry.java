package com.lorlator.appl.transcript;

import com.lorlator.context.app.AppContext;

import com.google.common.base.Optional;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.tx.transcript.ApprovalStatus;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Transcript object.
 */
public class TranscriptEntry {

    /** Maximum length for long text fields. */
    public static final int MAX_TEXT_LENGTH = 1024;

    /** Maximum length for short text fields. */
    public static final int MAX_SHORT_LENGTH = 255;

    /** Course that transcript entry is linked to. */
    private String courseCode;

    /** Course name. */
    private String courseName;

    /** Remarks. */
    private String remark;

    /** Course semester. */
    private String semester;

    /** Course year. */
    private String year;

    /** Course start date. */
    private Timestamp startDate;

    /** Course end date. */
    private Timestamp endDate;

    /** Course instructor. */
    private String instructor;

    /** Course department. */
    private String department;

    /** Transcript score. */
    private float score = 0;

    /** Level/type of transcript entry, code only -- see TranscriptType. */
    private String levelCode;

    /** Transcript mark. */
    private String mark;

    /** Comment. */
    private String comment;

    /** Hours. */
    private int hours;

    /** Weight. */
    private float weight;

    /** Course note. */
    private String note;

    /** Status. */
    private String status;

    /** Title. */
    private String title;

    /** Issuer. */
    private String issuer;

    /** Location. */
    private String location;

    /** Issue date. */
    private Timestamp issueDate;

    /** Whether the entry was issued by a valid issuer or not. */
    private boolean valid;

    /** Display name for this transcript entry. */
    public String alias = null;

    /** Reference about a transcript entry. */
    private String reference;

    /** Source or transcript entry. */
    private String source;

    /** Origin of transcript entry. */
    private String origin;

    private ApprovalStatus template;

    /** Default value string. */
    private static final String defaultValue = "";


    public ApprovalStatus getTemplate() {
        return template;
    }

    public void setTemplate(ApprovalStatus approvalStatus) {
        this.template = approvalStatus;
    }

    /**
     * Constructor.
     */
    public TranscriptEntry() {
        year = "";
        instructor = "";
        department = "";
        startDate = null;
        endDate = null;
        semester = "";
        score = 0;
        weight = 0;
        unitCode = ApprovalOptions.defaultUnit.code;
        note = "";
        hours = 0;
        mark = "";
        levelCode = "";
        status = "";
        comment = "";
        template = ApprovalStatus.getDefault();
        title = "";
        issuer = "";
        location = "";
        issueDate = null;
    }

    /**
     * @return whether the course code is blank
     */
    public boolean isCourseCodeBlank() {
        return Validate.isBlank(courseCode);
    }

    /**
     * Set course code.
     * @param courseCode The courseCode to set.
     */
    public final void setCourseCode(final String courseCode) {
        this.courseCode = courseCode;
    }

    /**
     * Returns the course code.
     * @return The course code.
     */
    public final String getCourseCode() {
        return courseCode;
    }

    /**
     * @param courseName The courseName to set.
     */
    public final void setCourseName(final String courseName) {
        this.courseName = courseName;
    }

    /**
     * @return The courseName.
     */
    public final String getCourseName() {
        return courseName;
    }

    /**
     * @return remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(final String remark) {
        this.remark = remark;
    }

    /**
     * Set semester.
     * @param semester The semester to set.
     */
    public final void setSemester(final String semester) {
        this.semester = semester;
    }

    /**
     * Returns the semester.
     * @return The semester.
     */
    public final String getSemester() {
        return semester;
    }

    /**
     * Set year.
     * @param year The year to set.
     */
    public final void setYear(final String year) {
        this.year = year;
    }

    /**
     * Returns the year.
     * @return The year.
     */
    public final String getYear() {
        return year;
    }

    /**
     * Set startDate.
     * @param startDate The startDate to set.
     */
    public final void setStartDate(final Timestamp startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the startDate.
     * @return The startDate.
     */
    public final Timestamp getStartDate() {
        return startDate;
    }

    /**
     * Set endDate.
     * @param endDate The endDate to set.
     */
    public final void setEndDate(final Timestamp endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the endDate.
     * @return The endDate.
     */
    public final Timestamp getEndDate() {
        return endDate;
    }

    /**
     * Set instructor.
     * @param instructor The instructor to set.
     */
    public final void setInstructor(final String instructor) {
        this.instructor = instructor;
    }

    /**
     * Returns the instructor.
     * @return The instructor.
     */
    public final String getInstructor() {
        return instructor;
    }

    /**
     * Set department.
     * @param department The department to set.
     */
    public final void setDepartment(final String department) {
        this.department = department;
    }

    /**
     * Returns the department.
     * @return The department.
     */
    public final String getDepartment() {
        return department;
    }

    /**
     * Returns the score.
     * @return The score.
     */
    public float getScore() {
        return score;
    }

    /**
     * Set score.
     * @param score The score to set.
     */
    public void setScore(final float score) {
        this.score = score;
    }

    /** Unit code. */
    private String unitCode;

    /**
     * Get the code of the unit used to measure this grade.
     * @return unit code
     */
    public String getUnitCode() {
        return unitCode;
    }

    /**
     * Set the unit used to measure this grade.
     * @param unit option
     */
    public void setUnit(ApprovalOptions unit) {
        this.unitCode = unit.code;
    }

    /**
     * Retrieve the transcript type code.
     * @return type code
     */
    public String getLevelCode() {
        return levelCode;
    }

    /**
     * Retrieve the transcript type.
     * @param context application context
     * @return transcript type
     */
    public Optional<TranscriptType> findLevel(AppContext context) {
        return TranscriptType.findByName(context, levelCode);
    }

    /**
     * Retrieve the name of the level in the user's locale.
     * @param context application context
     * @param locale user's current locale
     * @return display name of level
     */
    public String getLocalizedLevel(AppContext context, Locale locale) {
        Optional<TranscriptType> type = findLevel(context);
        return type.isPresent() ? type.get().getLabel(locale) : "";
    }

    /**
     * Set the transcript type code.
     * @param levelCode type code
     */
    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    /**
     * @return the mark
     */
    public String getMark() {
        return mark;
    }

    /**
     * @param mark The mark to set.
     */
    public void setMark(final String mark) {
        if (StringUtils.isBlank(mark)) {
            this.mark = String.valueOf(0);
        } else {
            this.mark = mark;
        }
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment The comment to set.
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * @return the hours
     */
    public int getHours() {
        return hours;
    }

    /**
     * @param hours The hours to set.
     */
    public void setHours(final int hours) {
        this.hours = hours;
    }

    /**
     * Returns the weight.
     * @return The weight.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Set weight.
     * @param weight The weight to set.
     */
    public void setWeight(final float weight) {
        this.weight = weight;
    }

    /**
     * Returns the note.
     * @return The note.
     */
    public String getNote() {
        return note;
    }

    /**
     * Set note.
     * @param note The note to set.
     */
    public void setNote(final String note) {
        this.note = note;
    }

    /**
     * Returns the Status.
     * @return The Status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Set status.
     * @param status The status to set.
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Returns the title.
     * @return The title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set title.
     * @param title The title to set.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Returns the issuer.
     * @return The issuer.
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Set issuer.
     * @param issuer The issuer to set.
     */
    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    /**
     * Returns the location.
     * @return The location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * Set location.
     * @param location The location to set.
     */
    public void setLocation(final String location) {
        this.location = location;
    }

    /**
     * Returns the issueDate.
     * @return The issueDate.
     */
    public Timestamp getIssueDate() {
        return issueDate;
    }

    /**
     * Set issueDate.
     * @param issueDate The issueDate to set.
     */
    public void setIssueDate(final Timestamp issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Sets whether the entry has been issued by a valid issuer.
     * @param valid
     *          Whether the entry has been issued by a valid issuer.
     */
    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    /**
     * Returns true if the transcript entry has been issued by a valid
     * issuer, false otherwise.
     * @return
     *          Whether or not the transcript entry has been issued by a valid issuer.
     */
    public boolean isValid() {
        return valid;
    }


    /**
     * Returns a localized version of the transcript unit for the specified
     * locale, primarily used for a UI presentation. If the parameter unit is
     * not found among the unit codes, an empty string is returned.
     *
     * @param messages
     *          The Resource Bundle messages.
     * @param unit
     *          The unit code.
     * @return
     *          The localized version of unit.
     */
    public static final String localizeUnit(final ResourceBundle messages, final String unit) {
        if (Validate.isBlank(unit)) {
            return ApprovalOptions.getLabels(messages)[0];
        }

        for (int i = 0; i < ApprovalOptions.getCodes().length; i++) {
            if (unit.equalsIgnoreCase(ApprovalOptions.getCodes()[i])) {
                return ApprovalOptions.getLabels(messages)[i];
            }
        }

        return "";
    }

    // --------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------

    /**
     * Returns whether or not this {@link TranscriptEntry} is a duplicate
     * of the {@link TranscriptEntry} specified as the parameter.
     *
     * @param entry
     *          The {@link TranscriptEntry}
     * @param connection
     *          The database connection.
     * @return
     *          Whether this {@link TranscriptEntry}
     *          is a duplicate of the {@link TranscriptEntry}
     *          specified as the parameter.
     */
    public boolean isDuplicate(
            final TranscriptEntry entry,
            final Connection connection) {

        if (entry == null) {
            return false;
        }

        EqualsBuilder builder = buildComparison(entry);

        if (!builder.isEquals()) {
            return false;
        }

        if (!existsInDatabase(entry, connection)) {
            return false;
        }

        if (differsInTitle(entry)) {
            return false;
        }

        return true;
    }

    private boolean differsInTitle(final TranscriptEntry entry) {

        String title = getTitle();
        String entryTitle = entry.getTitle();

        boolean differentTitle = false;

        if (!Validate.isBlank(title) && !Validate.isBlank(entryTitle)) {
            if (!title.equals(entryTitle)) {
                differentTitle = true;
            }
        } else if (!Validate.isBlank(title) && Validate.isBlank(entryTitle)) {
            if (entry.isValid()) {
                differentTitle = true;
            }
        } else if (Validate.isBlank(title) && !Validate.isBlank(entryTitle)) {
            differentTitle = true;
        }

        return differentTitle;

    }

    private boolean existsInDatabase(final TranscriptEntry entry, Connection connection) {
        TranscriptDao transcriptDao = new TranscriptDao(connection);
        boolean existingEntry = transcriptDao.exists(entry.getCourseName(), getCourseName());
        return existingEntry;
    }

    private EqualsBuilder buildComparison(final TranscriptEntry entry) {

        EqualsBuilder builder = new EqualsBuilder();

        builder
                .append(getCourseCode(), entry.getCourseCode())
                .append(Clock.normalize(getStartDate()), Clock.normalize(entry.getStartDate()))
                .append(Clock.normalize(getEndDate()), Clock.normalize(entry.getEndDate()))
                .append(getScore(), entry.getScore())
                .append(getHours(), entry.getHours())
                .append(getWeight(), entry.getWeight());

        appendDefaultString(builder, getSemester(), entry.getSemester());
        appendDefaultString(builder, getYear(), entry.getYear());
        appendDefaultString(builder,
                StringUtils.defaultIfBlank(getInstructor(), defaultValue),
                StringUtils.defaultIfBlank(entry.getInstructor(), defaultValue));
        appendDefaultString(builder,
                StringUtils.defaultIfBlank(getDepartment(), defaultValue),
                StringUtils.defaultIfBlank(entry.getDepartment(), defaultValue));
        appendDefaultString(builder, getLevelCode(), entry.getLevelCode());
        appendDefaultString(builder, getMark(), entry.getMark());
        appendDefaultString(builder, getComment(), entry.getComment());
        appendDefaultString(builder, getUnitCode(), entry.getUnitCode());
        appendDefaultString(builder, getNote(), entry.getNote());
        appendDefaultString(builder, getStatus(), entry.getStatus());

        return builder;
    }

    private void appendDefaultString(
            final EqualsBuilder builder,
            final String stringA,
            final String stringB) {

        builder.append(StringUtils.defaultString(stringA), StringUtils.defaultString(stringB));
    }

    /**
     * @return reference
     */
    public String getReference() {
        return reference;
    }

    /**
     * @param reference reference to set
     */
    public void setReference(final String reference) {
        this.reference = reference;
    }

    /**
     * @return source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source source to set
     */
    public void setSource(final String source) {
        this.source = source;
    }

    /**
     * @return origin
     */
    public String getOrigin() {
        return origin;
    }

    /**
     * @param origin origin to set
     */
    public void setOrigin(final String origin) {
        this.origin = origin;
    }
}
