/*
 * Holds a certificate's editable state as a mutable bean: texts, owner and signer names, status,
 * expiry and validity settings, selected signer roles and flags. Many fields can be read but not
 * set through this class. issuerName derives a display name from the owner reference or the
 * signer's names. computeDate adds a count of units to a timestamp through a Calendar.
 */
package com.lorlator.appl.certification;

import com.lorlator.appl.signer.SignerRole;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DurationUnit;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A certificate (certification) as edited and shown: its texts, validity and expiry settings.
 */
public class CertificateBean {

    private ExpiryMode expiryMode;
    /**
     * Booleans and counters start as false or zero, so a fresh bean has expiry off with a count of
     * 0.
     */
    private boolean expiryEnabled = false;
    private Timestamp expireDate;
    private int expiryCount = 0;
    private String courseId;
    private String name;
    /**
     * id is an Integer so that a certificate can have none yet; setId takes an int, so once an id
     * is set, the setter cannot clear it.
     */
    private Integer id;
    /**
     * bundles and selectedRoles start as empty mutable collections, and their getters return them
     * directly, so callers change the bean's own contents.
     */
    private List<Object> bundles = new ArrayList<>();
    private String note;
    private String description;
    private String shortName;
    private CertificateStatus status;
    private String language;
    private String typeId;
    private String rankId;
    private String title;
    private Date issueDate;
    private CertificateKind kind;
    private int expiryDays;
    private int expiryMonths;
    private String lastName;
    private String firstName;
    private boolean verified = false;
    private Object ownerReference;
    private int counter;
    private com.lorlator.util.DurationUnit expiryStart;
    private int expiryEnd;
    private boolean enabled = false;
    private com.lorlator.util.DurationUnit validFrom;
    private int validTo;
    private RenewalOption renewal;
    private boolean approved = false;
    private Set<SignerRole> selectedRoles = new HashSet<>();
    private boolean locked = false;
    private String subject;
    private boolean shareable = false;
    private DurationUnit durationUnit;

    public ExpiryMode getExpiryMode() {
        return expiryMode;
    }

    public void setExpiryMode(ExpiryMode expiryMode) {
        this.expiryMode = expiryMode;
    }

    public boolean isExpiryEnabled() {
        return expiryEnabled;
    }

    public void setExpiryEnabled(boolean expiryEnabled) {
        this.expiryEnabled = expiryEnabled;
    }

    public Timestamp getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Timestamp expireDate) {
        this.expireDate = expireDate;
    }

    public int getExpiryCount() {
        return expiryCount;
    }

    public void setExpiryCount(int expiryCount) {
        this.expiryCount = expiryCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public List<Object> getBundles() {
        return bundles;
    }

    public String getNote() {
        return note;
    }

    public String getDescription() {
        return description;
    }

    public String getShortName() {
        return shortName;
    }

    public CertificateStatus getStatus() {
        return status;
    }

    public String getLanguage() {
        return language;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getRankId() {
        return rankId;
    }

    public String getTitle() {
        return title;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public CertificateKind getKind() {
        return kind;
    }

    public int getExpiryDays() {
        return expiryDays;
    }

    public int getExpiryMonths() {
        return expiryMonths;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean isVerified() {
        return verified;
    }

    public Object getOwnerReference() {
        return ownerReference;
    }

    public int getCounter() {
        return counter;
    }

    public com.lorlator.util.DurationUnit getExpiryStart() {
        return expiryStart;
    }

    public int getExpiryEnd() {
        return expiryEnd;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public com.lorlator.util.DurationUnit getValidFrom() {
        return validFrom;
    }

    public int getValidTo() {
        return validTo;
    }

    public RenewalOption getRenewal() {
        return renewal;
    }

    public boolean isApproved() {
        return approved;
    }

    public Set<SignerRole> getSelectedRoles() {
        return selectedRoles;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Once an owner reference is set, issuerName ignores the first and last names.
     */
    public void setOwnerReference(Object ownerReference) {
        this.ownerReference = ownerReference;
    }

    public boolean isShareable() {
        return shareable;
    }

    /** The name of the issuer: the owner's reference, else the first and last name of the signer. */
    public String issuerName() {
        // The owner reference wins whenever it is non-null, rendered with String.valueOf.
        if (ownerReference != null) {
            return String.valueOf(ownerReference);
        }
        // Missing names become empty strings and the joining space is trimmed away; e.g. first
        // name X with no last name gives "X", while no names at all give an empty string, returned
        // as null.
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        return name.isEmpty() ? null : name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDurationUnit(DurationUnit durationUnit) {
        this.durationUnit = durationUnit;
    }

    /** The date count units after the start date, in the calendar of the factory. */
    public Timestamp computeDate(CalendarFactory calendarFactory, Timestamp start, DurationUnit unit, int count) {
        // Without a factory, Calendar.getInstance uses the JVM's default time zone and locale, so
        // results can depend on those defaults.
        Calendar calendar = calendarFactory != null ? calendarFactory.get() : Calendar.getInstance();
        // getTime gives milliseconds, so any nanoseconds of the start beyond the millisecond are
        // dropped.
        calendar.setTimeInMillis(start.getTime());
        // Calendar.add carries into larger fields and clamps the day; e.g. one month after 31
        // January gives the last day of February, and a negative count moves backwards.
        calendar.add(unit.calendarField, count);
        return new Timestamp(calendar.getTimeInMillis());
    }
}
