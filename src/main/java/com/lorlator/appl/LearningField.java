package com.lorlator.appl;

import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.WaitlistMode;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.DateRange;
import com.lorlator.view.catalog.CatalogItem;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A section (session, offering) of a learning module with its dates, charges and settings.
 */
public class LearningField extends CatalogItem implements com.lorlator.appl.catalog.Chargeable,
        com.lorlator.appl.catalog.LinkedModuleRef {
    /** The key (course id and session id) of a session. */
    public static final com.google.common.base.Function<LearningField, com.lorlator.tx.instructor.CourseKey> TO_COURSE_KEY =
            f -> new com.lorlator.tx.instructor.CourseKey(f.getCourseId(), f.getSessionId());

    /**
     * Duplicates are allowed; addDescriptors appends without checking.
     */
    private final List<LearningObjectDescriptor> descriptors = new ArrayList<>();
    private String title;
    private String detail;
    private String key;
    private boolean userSpecificName = false;
    private String name;
    /**
     * This is a separate list from chargeItems, the one behind getCharges; a change to one does
     * not show in the other.
     */
    private List<ChargeItem> items = new ArrayList<>();
    private LearningField definition;
    private List<Object> members = new ArrayList<>();
    private boolean inactive = false;
    private ChargeMode chargeModeSetting;
    private Amount totalFeeSetting;
    private Amount registrationFeeSetting;
    private boolean chargeModified = false;
    private String fieldKey;
    private List<ChargeItem> chargeItems = new ArrayList<>();
    private String courseKey;
    private String id;
    private EnrollmentStatus enrollmentStatus;
    private String sessionId;
    private String courseId;
    private String courseTitle;
    private CompletionSettings completionSettings = new CompletionSettings();
    private String code;
    private ChargeMode chargeMode;
    private TimeZone timeZone;
    private String description;
    private Locale locale;
    private Feature feature;
    private WaitlistMode waitlistMode;
    private DateRange dates;
    private DateRange availability;
    private String joinByDate;
    private int requiredHours = 0;
    private Object settingSource;
    private CourseTemplate2 template;
    private String category;
    private String duration;

    /** Reloads the cached copy of the field's course after its enrolments changed. */
    public void refresh(java.sql.Connection connection, com.lorlator.appl.course.CourseObject courses) {
        // The course id is passed on as it is, even when it is null.
        courses.refresh(connection, getCourseId());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getKey() {
        return key;
    }

    public boolean hasUserSpecificName() {
        return userSpecificName;
    }

    public String getName() {
        return name;
    }

    /**
     * This is the live list, so a caller's change alters the field.
     */
    public List<? extends ChargeItem> getItems() {
        return items;
    }

    /** The course or session that the field of a plan stands for. */
    public LearningField getDefinition() {
        return definition;
    }

    public String getID() {
        return getId();
    }

    public List<Object> getMembers() {
        return members;
    }

    public boolean isInactive() {
        return inactive;
    }

    public ChargeMode getChargeModeSetting() {
        return chargeModeSetting;
    }

    public Amount getTotalFeeSetting() {
        return totalFeeSetting;
    }

    public Amount getRegistrationFeeSetting() {
        return registrationFeeSetting;
    }

    public boolean isChargeModified() {
        return chargeModified;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    /** The items charged for the field, as an enrollment passes them on; inactive ones only when asked for. */
    public List<ChargeItem> loadDetails(java.sql.Connection connection, boolean includeInactive) {
        // A copy, so clearing it below leaves the field's own charges intact.
        List<ChargeItem> details = new ArrayList<>(getCharges());
        // An active field always returns all of its charges. The connection is not used.
        if (!includeInactive && isInactive()) {
            details.clear();
        }
        return details;
    }

    @Override
    public List<ChargeItem> getCharges() {
        return getChargeItems();
    }

    public List<ChargeItem> getChargeItems() {
        // This is the live list, not a copy.
        return chargeItems;
    }

    public String getCourseKey() {
        return courseKey;
    }

    public String getId() {
        return id;
    }

    /** What learners may do with the field. */
    public Permissions getPermissions() {
        // A new object on each call; it reads the field's state when asked, so later changes show
        // in its answers.
        return new Permissions();
    }

    /** What learners may do with a field. */
    public final class Permissions {
        /**
         * Whether a learner may enroll: the field is active and takes enrollments; one taking them by
         * invitation only for an invited learner.
         */
        public boolean canEnroll(boolean invited) {
            // Inactive wins over any enrollment status.
            if (isInactive()) {
                return false;
            }
            EnrollmentStatus status = getEnrollmentStatus();
            // && binds tighter than ||, so INVITATION counts only when invited is true. A null
            // status counts as open, and every other status refuses.
            return status == null || status == EnrollmentStatus.ACTIVE || status == EnrollmentStatus.PROMPT_USER
                    || invited && status == EnrollmentStatus.INVITATION;
        }
    }

    public EnrollmentStatus getEnrollmentStatus() {
        return enrollmentStatus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CompletionSettings getCompletionSettings() {
        return completionSettings;
    }

    /** How completions of the field are kept: when they expire (by default never). */
    public static final class CompletionSettings {
        /**
         * Never reassigned, so getExpirationPolicy never returns null; the default policy is built
         * from two nulls.
         */
        private com.lorlator.appl.course.ExpirationPolicy expirationPolicy = new com.lorlator.appl.course.ExpirationPolicy(null, null);

        public com.lorlator.appl.course.ExpirationPolicy getExpirationPolicy() {
            return expirationPolicy;
        }
    }

    public String getCode() {
        return code;
    }

    /** The code the field is launched under: its code. */
    public String getLaunchCode() {
        return getCode();
    }

    public ChargeMode getChargeMode() {
        return chargeMode;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getDescription() {
        return description;
    }

    public Locale getLocale() {
        return locale;
    }

    public Feature getFeature() {
        return feature;
    }

    /** The instructors of the item; a plain field has none. */
    public List<Object> getInstructors(Connection connection) {
        // A new, empty and modifiable list on each call. The connection is not used.
        return new ArrayList<>();
    }

    public WaitlistMode getWaitlistMode() {
        return waitlistMode;
    }

    public void setWaitlistMode(WaitlistMode waitlistMode) {
        this.waitlistMode = waitlistMode;
    }

    public DateRange getDates() {
        return dates;
    }

    public DateRange getAvailability() {
        return availability;
    }

    public String getJoinByDate() {
        return joinByDate;
    }

    public int getRequiredHours() {
        return requiredHours;
    }

    public Object getSettingSource() {
        return settingSource;
    }

    public CourseTemplate2 getTemplate() {
        return template;
    }

    /**
     * The date (else the fallback date) moved so that this server's calendar shows the day it falls on in
     * the zone; null when both are null.
     */
    public static java.sql.Timestamp toLocalDate(java.sql.Timestamp date, TimeZone zone, java.sql.Timestamp fallback) {
        java.sql.Timestamp value = date != null ? date : fallback;
        // Without a zone, the value is returned unshifted.
        if (value == null || zone == null) {
            return value;
        }
        final long time = value.getTime();
        // Both offsets are read at the original instant. With the zone at +2h and the server at
        // UTC, 23:00 UTC becomes 01:00 server time on the next day, which is the day it falls on
        // in the zone.
        return new java.sql.Timestamp(time + zone.getOffset(time) - TimeZone.getDefault().getOffset(time));
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDuration() {
        return duration;
    }

    /** Whether the field carries the language bundle. */
    public boolean hasDescriptor(LearningObjectDescriptor descriptor) {
        return descriptors.contains(descriptor);
    }

    public List<LearningObjectDescriptor> addDescriptors(List<LearningObjectDescriptor> added) {
        descriptors.addAll(added);
        return descriptors;
    }

    /** Lets the validator check the charges of this field. */
    public void validate(ChargeValidator validator) throws ValidationException2 {
        // The check is keyed by fieldKey, which may be null.
        validator.checkByKey(getFieldKey(), true);
    }

    /** The charge mode, the module's when the field defers to it. */
    public ChargeMode getChargeMode(ContextManager context, Connection connection) {
        // The field defers only when it has a course id. A missing course id or course returns
        // USE_MODULE_SETTING itself. The context is not used.
        if (chargeMode == ChargeMode.USE_MODULE_SETTING && courseId != null) {
            Course course = Course.find(connection, courseId);
            return course == null ? chargeMode : course.getChargeModeSetting();
        }
        return chargeMode;
    }

    public Amount getRegistrationFee(ContextManager context, Connection connection) {
        // Without a setting, a new Amount(0.0, null) is built on each call.
        return registrationFeeSetting != null ? registrationFeeSetting : new Amount(0.0, null);
    }

    /** The amount charged for the session: its total fee. */
    @Override
    public Amount resolveAmount(ContextManager context, Connection connection) {
        // resolveAmount, getAmount and getTotalFee all give the total fee; the registration fee is
        // not added.
        return getTotalFee(context, connection);
    }

    public Amount getTotalFee(ContextManager context, Connection connection) {
        return totalFeeSetting != null ? totalFeeSetting : new Amount(0.0, null);
    }

    public Amount getAmount(ContextManager context, Connection connection) {
        return getTotalFee(context, connection);
    }

    public static LearningField find(String fieldId, Course course) {
        // A null course gives null rather than an error.
        return course == null ? null : course.getFields().get(fieldId);
    }

    /** The name the user sees: the field's own name when it has a user-specific one, else the module's title. */
    public String getNameFor(User user, Course course) {
        // A null course returns the field's own name, even when that name is not user-specific;
        // the name may be null. The user is not used.
        if (userSpecificName || course == null) {
            return name;
        }
        return course.getTitle();
    }

    /** Parses a date of the form yyyy-MM-dd HH:mm (or yyyy-MM-dd) in the given time zone. */
    public static java.sql.Timestamp toTimestamp(String value, Feature feature, String timeZone) {
        // Null or blank input gives null, not an error.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        // Text longer than the 10 characters of a bare date must carry the time part. A new format
        // is built on each call because SimpleDateFormat is not thread-safe. The feature is not
        // used.
        SimpleDateFormat format = new SimpleDateFormat(v.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
        // A null zone parses in the server's default zone; TimeZone.getTimeZone turns an unknown
        // id into GMT.
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        try {
            return new java.sql.Timestamp(format.parse(v).getTime());
        } catch (ParseException e) {
            // A ParseException is rethrown unchecked.
            throw new AppException(e);
        }
    }

    /** The object's dynamic attributes of these keys, as catalog attributes by key; keys without a value are left out. */
    public java.util.Map<String, com.lorlator.appl.catalog.records.CatalogAttribute> getAttributes(List<String> keys) {
        // Follows the order of the keys list; a repeated key yields one entry.
        java.util.Map<String, com.lorlator.appl.catalog.records.CatalogAttribute> attributes = new java.util.LinkedHashMap<>();
        java.util.Map<String, com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2> values = getDynamicAttributes();
        for (String key : keys) {
            com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2 value = values.get(key);
            // Keys that are absent or mapped to null are left out.
            if (value != null) {
                attributes.put(key, new com.lorlator.appl.catalog.records.CatalogAttribute(key, value.getAttributeId(), value.getValue()));
            }
        }
        return attributes;
    }

    /** How the object's attribute values are shown. */
    public DisplaySettings getDisplaySettings(com.lorlator.core.ContextManager context, java.sql.Connection connection) {
        // A new object on each call; the arguments are not used.
        return new DisplaySettings();
    }

    /** The display settings of an object: attribute values are shown as stored. */
    public static final class DisplaySettings {
        private final com.lorlator.util.DisplayFormat format = new com.lorlator.util.DisplayFormat() { };

        public com.lorlator.util.DisplayFormat getFormat() {
            return format;
        }
    }

    /** The values of the object's dynamic attributes, by attribute name. */
    public java.util.Map<String, String> getSessionAttributeValues() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
        // Unlike getAttributes, an attribute without a value stays as a null entry. The order is
        // that of getDynamicAttributes.
        for (java.util.Map.Entry<String, com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2> e : getDynamicAttributes().entrySet()) {
            values.put(e.getKey(), e.getValue() == null ? null : e.getValue().getValue());
        }
        return values;
    }
}
