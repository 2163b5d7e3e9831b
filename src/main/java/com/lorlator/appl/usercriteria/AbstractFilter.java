package com.lorlator.appl.usercriteria;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.user.HrRecord;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.jobprofile.JobProfileDao;
import com.lorlator.util.DateRange;
import com.lorlator.util.TimeSpan;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The criteria of a user search: values per field, HR values, date criteria and the saved
 * competency, attribute-extension and organisation-attribute filters, kept under a search key.
 *
 * @param <T> the key the search is saved under
 */
public abstract class AbstractFilter<T> {
    /** Language id meaning "any language". */
    protected static final int ANY_LANGUAGE = 9999;

    /**
     * Fixed when the filter is made.
     */
    protected final boolean suppressed;
    private T searchKey;

    protected boolean hasSearchCriteria;
    protected boolean hasHrCriteria;
    protected boolean hrRecordSet;
    protected HrRecord hrRecord = new HrRecord();
    protected Timestamp updateTime;
    /**
     * Starts empty rather than null.
     */
    protected DateRange<Timestamp> dateRange = DateRange.empty();
    protected DateKind dateKind;
    protected TimeSpan timeSpan;
    /**
     * Without a language criterion, any language matches.
     */
    protected int languageId = ANY_LANGUAGE;
    protected String nameFormatter = "";

    protected List<String> orgs;
    protected List<String> userGroups;
    protected List<String> roles;
    protected List<String> completedCourses;
    protected boolean completedCourseEnrolledFlag;
    protected String completedCourseDelay = "";
    protected List<String> jobProfileNames;
    protected String jobProfileFilter = "";

    protected String attribute1 = "";
    protected String attribute2 = "";
    protected String attribute3 = "";
    protected String attribute4 = "";
    protected String attribute5 = "";
    protected String attribute6 = "";
    protected String attribute7 = "";
    protected String attribute8 = "";
    protected List<String> attribute1Values;
    protected List<String> attribute2Values;
    protected List<String> attribute3Values;
    protected List<String> attribute4Values;
    protected List<String> attribute5Values;
    protected List<String> attribute6Values;
    protected List<String> attribute7Values;
    protected List<String> attribute8Values;

    protected String manager = "";
    protected String hrManager = "";
    protected String directAppraiser = "";
    protected String departmentName = "";
    protected String costCenterName = "";
    /**
     * These lists start empty, but their setters take null as given, and a null list makes the
     * matching getter below throw NullPointerException.
     */
    private List<String> jobTitles = new ArrayList<>();
    private List<String> locations = new ArrayList<>();
    private List<String> departmentIds = new ArrayList<>();
    private List<String> costCenters = new ArrayList<>();
    private List<String> employeeNos = new ArrayList<>();

    /** Competency id to the level asked for. */
    protected Map<String, String> competencyFilter = new LinkedHashMap<>();
    private List<String> competencies = new ArrayList<>();
    /** Attribute extension to the value asked for. */
    protected Map<String, String> userAttributeExtension = new LinkedHashMap<>();
    /** Organisation attribute to the value asked for. */
    protected Map<String, String> organizationAttributes = new LinkedHashMap<>();

    protected AbstractFilter(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /** The user the search belongs to. */
    public abstract String getUserId();

    public T getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(T searchKey) {
        this.searchKey = searchKey;
    }

    /** The DAO the saved filters are kept with. */
    protected JobProfileDao newDao(Connection connection) {
        // Subclasses may override this to keep the saved filters elsewhere.
        return new JobProfileDao(connection);
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setHrManager(String hrManager) {
        this.hrManager = hrManager;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setCostCenterName(String costCenterName) {
        this.costCenterName = costCenterName;
    }

    public void setCompletedCourseDelay(String delay) {
        this.completedCourseDelay = delay;
    }

    public void setJobTitles(List<String> jobTitles) {
        this.jobTitles = jobTitles;
    }

    public void setLocations(List<String> locations) {
        this.locations = locations;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setCostCenters(List<String> costCenters) {
        this.costCenters = costCenters;
    }

    public void setEmployeeNos(List<String> employeeNos) {
        this.employeeNos = employeeNos;
    }

    /** The job titles asked for, separated by blanks. */
    public String getJobTitle() {
        // For example, ["A", "B"] gives "A B", and an empty list gives "".
        return String.join(" ", jobTitles);
    }

    public String getLocation() {
        return String.join(" ", locations);
    }

    public String getDepartmentId() {
        return String.join(" ", departmentIds);
    }

    public String getCostCenter() {
        return String.join(" ", costCenters);
    }

    public String getEmployeeNo() {
        return String.join(" ", employeeNos);
    }

    public void setCompetencies(List<String> competencies) {
        // Null becomes an empty list, so getCompetencies never returns null.
        this.competencies = competencies == null ? new ArrayList<>() : competencies;
    }

    public List<String> getCompetencies() {
        return competencies;
    }

    public void setCompetencyFilter(Map<String, String> competencyFilter) {
        // These three setters turn null into an empty map, so the value getters and
        // matchesDynamicAttributes never meet a null map.
        this.competencyFilter = competencyFilter == null ? new LinkedHashMap<>() : competencyFilter;
    }

    public void setUserAttributeExtension(Map<String, String> values) {
        this.userAttributeExtension = values == null ? new LinkedHashMap<>() : values;
    }

    public void setOrganizationAttributes(Map<String, String> values) {
        this.organizationAttributes = values == null ? new LinkedHashMap<>() : values;
    }

    /**
     * Keeps the map's order; for example, {"c1": "3", "c2": "5"} gives ["c1=3", "c2=5"], and a
     * null value shows as "null".
     */
    private static List<String> pairs(Map<String, String> map) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            out.add(e.getKey() + "=" + e.getValue());
        }
        return out;
    }

    /** The competency criteria as "competency=level" texts. */
    public List<String> getCompetencyValues() {
        return pairs(competencyFilter);
    }

    public List<String> getUserAttributeExtensionValues() {
        return pairs(userAttributeExtension);
    }

    public List<String> getOrganizationAttributeValues() {
        return pairs(organizationAttributes);
    }

    /** Whether the user has one of the roles asked for; without role criteria every user has. */
    public boolean matchesRoles(List<String> userRoles) {
        // No role criteria means every user matches, even one without roles.
        if (roles == null || roles.isEmpty()) {
            return true;
        }
        // When roles are asked for, a user without roles never matches.
        if (userRoles == null) {
            return false;
        }
        // One shared role is enough.
        for (String role : userRoles) {
            if (roles.contains(role)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether one of the object access roles lets the operation reach the user: the role's object is an
     * organisation of the user, or a company group (by number) whose company is one; without roles every user passes.
     */
    public boolean matchesObjectAccess(User2 user, Map<Integer, String> companyGroupIdMap,
            List<com.lorlator.security.access.ObjectAccessRole> objectAccessRoles, String operation) {
        if (objectAccessRoles == null || objectAccessRoles.isEmpty()) {
            return true;
        }
        for (com.lorlator.security.access.ObjectAccessRole role : objectAccessRoles) {
            // Roles that do not allow the operation, or that have no object, are skipped.
            if (!role.allows(operation) || role.getObjectId() == null) {
                continue;
            }
            String objectId = role.getObjectId();
            if (user.getMembership().isMember(objectId)) {
                return true;
            }
            // Only all-digit ids are read as company group numbers, which keeps Integer.valueOf
            // from failing on other ids.
            if (companyGroupIdMap != null && objectId.matches("\\d+")) {
                String company = companyGroupIdMap.get(Integer.valueOf(objectId));
                if (company != null && user.getMembership().isMember(company)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the search is about this user himself: the user it belongs to, or the user named in the criteria. */
    public boolean matchesUserCriteria(String userId, String criterion) {
        // A null user id never matches, and a null criterion matches only through getUserId.
        return userId != null && (userId.equals(getUserId()) || userId.equals(criterion));
    }

    /** Whether the user's attribute extensions (as given, by user id and attribute) have the values asked for. */
    public boolean matchesDynamicAttributes(User2 user, Map<String, Map<String, DynamicAttribute2>> changed) {
        // Without attribute criteria, every user matches.
        if (userAttributeExtension.isEmpty()) {
            return true;
        }
        // With no entry for the user, every criterion is compared with null and fails.
        Map<String, DynamicAttribute2> userChanges = changed == null ? null : changed.get(user.getUserId());
        for (Map.Entry<String, String> e : userAttributeExtension.entrySet()) {
            DynamicAttribute2 attribute = userChanges == null ? null : userChanges.get(e.getKey());
            String value = attribute == null ? null : attribute.getValue();
            // Values must be equal exactly, with case counting.
            if (!e.getValue().equals(value)) {
                return false;
            }
        }
        return true;
    }
}
