/*
 * Stores a user search's criteria per user, reads them back, and tests whether a given user meets
 * them. addCriteria writes each non-empty criterion as one or more rows through the criteria DAO,
 * tagging every row with userId and sessionKey, and ends with a timestamp row plus an update
 * record. loadFromDatabase reads the rows for userId back into the inherited criteria fields, a
 * fresh HrRecord and the active flag. matches then applies the checks in a fixed order and stops
 * at the first one that fails. The criteria must be loaded or set before matches is called.
 */
package com.lorlator.appl.usersearch;

import com.google.common.net.UrlEscapers;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.search.criteria.CriteriaTokenizer;
import com.lorlator.appl.user.HrDetails.EmploymentStatus;
import com.lorlator.appl.user.HrRecord;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.usercriteria.AbstractFilter;
import com.lorlator.appl.usercriteria.DateKind;
import com.lorlator.appl.usercriteria.SearchField;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.JobProfileDao;
import com.lorlator.dao.search.SearchKey;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.net.UrlDecoder;
import com.lorlator.security.access.ObjectAccessRole;
import com.lorlator.util.DateRange;
import com.lorlator.util.TimeSpan;
import com.lorlator.util.TimeUnits;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Most of the criteria fields used here (orgs, userGroups, roles, the eight attribute strings and
 * value lists, hrRecord, languageId, dateRange, timeSpan, dateKind, the hasSearchCriteria and
 * hrRecordSet flags) are inherited from AbstractFilter. This class reads and writes them directly.
 */
public class UserSearchFilter extends AbstractFilter<SearchKey> {
	/**
	 * Assigned at the end of the static initializer, once the string tables exist. addCriteria
	 * writes it as the value of the TIMESTAMP criterion row.
	 */
	public static final String timestampFieldName;

	/**
	 * Set to true only by loadFromDatabase when it reads a DATE row, or through the setter. While
	 * it is false, matches skips every date and time-span test.
	 */
	private boolean dateRangeSet = false;
	/**
	 * Starts true. loadFromDatabase replaces it with the DAO's answer for this user and scope, and
	 * matches returns false at once when it is false.
	 */
	private boolean active = true;
	/**
	 * Stored and returned by getOffset only; nothing in this class reads it otherwise.
	 */
	private int offset = 0;
	/**
	 * When true, addCriteria clears all stored criteria for the user and writes no new criteria
	 * rows, but it still records the update.
	 */
	private boolean suppressCriteria = false;
	/**
	 * Passed with every criterion row written. loadFromDatabase overwrites it with each row's
	 * value, so the last row read wins.
	 */
	private String sessionKey;

	/**
	 * create new filter for user id
	 */
	public UserSearchFilter(String userId, boolean suppressCriteria) {
		// Delegates with a null session key, so rows written by this instance carry no session key
		// until setSessionKey is called.
		this(userId, suppressCriteria, null);
	}

	/**
	 * The flag goes both to the superclass and to the local field, because addCriteria reads the
	 * local field. setUserId also builds the search key, so it must run before any DAO call.
	 */
	public UserSearchFilter(String userId, boolean suppressCriteria, String sessionKey) {
		super(suppressCriteria);
		this.setSuppressCriteria(suppressCriteria);
		this.setUserId(userId);
		this.setSessionKey(sessionKey);
	}

	public boolean isDateRangeSet() {
		return dateRangeSet;
	}

	public void setDateRangeSet(boolean dateRangeSet) {
		this.dateRangeSet = dateRangeSet;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Null until a constructor calls setUserId. Every DAO read and write, and the search key, are
	 * keyed by this value.
	 */
	private String userId = null;

	public final String getUserIdValue() {
		return userId;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	/**
	 * Keeps the stored search key in step with the user id. getSearchKey still builds a fresh key
	 * from userId on each call.
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
		setSearchKey(new SearchKey(userId));
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	/**
	 * Rewrites this user's stored criteria to match the current field values. It first clears old
	 * rows: all of them for admins or when suppressed, otherwise only job-profile and competency
	 * rows. It then adds rows field by field, counting them in sourceCount. The timestamp row is
	 * written only when that count is above zero. recordUpdate runs on every path.
	 */
	public void addCriteria(Connection dbCon, EXPORT criteriaDao, AccessRights accessRights, ESignature eSignature) {
		SearchField fieldName; // variable for group select statements
		// Each time new transaction, update user criteria with
		// the same timestamp so that it can easily be retrieved
		updateTime = Clock.now();

		// Running total of rows written. Each helper returns either the new total or an increment,
		// and the timestamp step at the end depends on it being above zero.
		int sourceCount = 0; // number of criteria values added

		// Access to the user-search menu function decides two things: whether every old criterion
		// is cleared, and whether job-profile and competency criteria may be written at all.
		boolean addAdminUserSearchCriteria = accessRights.hasAccess(MenuFunction.USER_SEARCH);
		// A full clear also resets the job-profile DAO's saved search under this filter's search
		// key, so stale job-profile results do not remain after the criteria change.
		if (addAdminUserSearchCriteria || suppressCriteria) {
			criteriaDao.clearCriteria(dbCon, this.userId);
			// reset the saved search of the job profile dao
			newDao(dbCon).clearSearch(nameFormatter, getSearchKey());
		}
		else {
			// Without admin access and without suppression, only the two admin-only fields are
			// cleared. The other old rows stay and the rows below are added beside them.
			criteriaDao.clearFieldCriteria(dbCon, userId, EnumSet.of(SearchField.JOB_PROFILE, SearchField.COMPETENCY));
		}

		// Suppression skips every criterion below. Only the clearing above and recordUpdate at the
		// end take effect.
		if (suppressCriteria) {
			// do nothing
		}
		else {
			// Org, group and role lists are written as given, with no delimited string, so only
			// their non-blank entries become rows.
			if (!Validate.isEmpty(orgs)) {
				fieldName = SearchField.ORG;
				sourceCount += addListValues(dbCon, criteriaDao, orgs, null, fieldName);
			}

			if (!Validate.isEmpty(userGroups)) {
				fieldName = SearchField.USER_GROUP;
				sourceCount += addListValues(dbCon, criteriaDao, userGroups, null, fieldName);
			}

			if (!Validate.isEmpty(roles)) {
				fieldName = SearchField.ROLE;
				sourceCount += addListValues(dbCon, criteriaDao, roles, null, fieldName);
			}

			// The job-profile list is replaced by an empty list before the call, so the rows come
			// only from the delimited jobProfileFilter string. Without admin access, or with an
			// empty filter, the list is set to null.
			if (addAdminUserSearchCriteria && !jobProfileFilter.equals("")) {
				jobProfileNames = new ArrayList<String>();
				fieldName = SearchField.JOB_PROFILE;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, jobProfileNames, jobProfileFilter, fieldName);
			}
			else {
				jobProfileNames = null;
			}

			// Each of the eight attributes follows the same pattern. A non-empty attribute string
			// resets its value list to empty and writes the string's non-blank tokens. An empty
			// string nulls the list, which makes matches skip that attribute.
			if (!attribute1.equals("")) {
				attribute1Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_1;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute1Values, attribute1, fieldName);
			}
			else {
				attribute1Values = null;
			}

			if (!attribute2.equals("")) {
				attribute2Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_2;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute2Values, attribute2, fieldName);
			}
			else {
				attribute2Values = null;
			}

			if (!attribute3.equals("")) {
				attribute3Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_3;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute3Values, attribute3, fieldName);
			}
			else {
				attribute3Values = null;
			}

			if (!attribute4.equals("")) {
				attribute4Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_4;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute4Values, attribute4, fieldName);
			}
			else {
				attribute4Values = null;
			}

			if (!attribute5.equals("")) {
				attribute5Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_5;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute5Values, attribute5, fieldName);
			}
			else {
				attribute5Values = null;
			}

			if (!attribute6.equals("")) {
				attribute6Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_6;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute6Values, attribute6, fieldName);
			}
			else {
				attribute6Values = null;
			}

			if (!attribute7.equals("")) {
				attribute7Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_7;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute7Values, attribute7, fieldName);
			}
			else {
				attribute7Values = null;
			}

			if (!attribute8.equals("")) {
				attribute8Values = new ArrayList<String>();
				fieldName = SearchField.ATTRIBUTE_8;
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, attribute8Values, attribute8, fieldName);
			}
			else {
				attribute8Values = null;
			}
			// The direct appraiser adds at most one row, and only when it is non-blank.
			fieldName = SearchField.DIRECT_APPRAISER;
			sourceCount = addIfNotBlank(dbCon, criteriaDao, sourceCount, directAppraiser, fieldName);
			// Competency values are joined into one delimited string and split again by
			// addListValues. The raw filter is also saved through the job-profile DAO, which is
			// where loadFromDatabase reads it back from.
			if (addAdminUserSearchCriteria && !Validate.isEmpty(competencyFilter)) {
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, new ArrayList<>(),
						StringUtils.join(getCompetencyValues(), ""), SearchField.COMPETENCY);
				newDao(dbCon).saveCompetencyFilter(getSearchKey(), competencyFilter);
			}
			// Extension values are written as rows only when present, but the extension itself is
			// saved through the DAO on every path below, even when it is empty.
			if (!Validate.isEmpty(userAttributeExtension)) {
				sourceCount += addListValues(dbCon, criteriaDao, new ArrayList<>(),
						StringUtils.join(getUserAttributeExtensionValues(), ""), SearchField.USER_ATTRIBUTE_EXTENSION);
			}
			// This save runs whether or not the extension is empty, unlike organization
			// attributes, which are cleared when empty.
			newDao(dbCon).saveUserAttributeExtension(getSearchKey(), userAttributeExtension);

			// Organization attributes are both written as rows and saved through the DAO. When
			// they are empty, the DAO copy is cleared so a later load does not restore old values.
			if (!Validate.isEmpty(organizationAttributes)) {
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, new ArrayList<>(),
						StringUtils.join(getOrganizationAttributeValues(), ""), SearchField.ORGANIZATION_ATTRIBUTE);
				newDao(dbCon).saveOrganizationAttributes(getSearchKey(), organizationAttributes);
			}
			else {
				// no organization attributes feature
				newDao(dbCon).clearOrganizationAttributes(getSearchKey());
			}

			// Handle date range and time span criteria
			fieldName = SearchField.DATE;
			// A date row is wanted when the range has either bound or a time span is set.
			// addDateRange tests the same condition again, so calling it without this check would
			// write nothing either.
			if (dateRange.start.orNull() != null || dateRange.end.orNull() != null || timeSpan != null) {
				sourceCount = sourceCount + addDateRange(dbCon, criteriaDao, dateRange, dateKind, timeSpan, fieldName,
						decodeString(-13682, 20175));
			}

			// Handle Language Criteria
			if (languageId != 9999) {
				fieldName = SearchField.LANGUAGE;
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, languageId + "", fieldName);
			}

			// Handle text field criteria
			sourceCount = addEachToken(dbCon, criteriaDao, sourceCount, getJobTitle(), SearchField.JOB_TITLE);
			sourceCount = addEachToken(dbCon, criteriaDao, sourceCount, getLocation(), SearchField.LOCATION);
			sourceCount = addIfNotBlank(dbCon, criteriaDao, sourceCount, hrManager, SearchField.HR_MANAGER);
			sourceCount = addIfNotBlank(dbCon, criteriaDao, sourceCount, manager, SearchField.MANAGER);
			sourceCount = addIfNotBlank(dbCon, criteriaDao, sourceCount, costCenterName, SearchField.COST_CENTER_NAME);
			sourceCount = addEachToken(dbCon, criteriaDao, sourceCount, getDepartmentId(), SearchField.DEPARTMENT_ID);
			sourceCount = addIfNotBlank(dbCon, criteriaDao, sourceCount, departmentName, SearchField.DEPARTMENT_NAME);
			sourceCount = addEachToken(dbCon, criteriaDao, sourceCount, getCostCenter(), SearchField.COST_CENTER);
			sourceCount = addEachToken(dbCon, criteriaDao, sourceCount, getEmployeeNo(), SearchField.EMPLOYEE_NO);

			// Handle HR field criteria
			if (hasHrCriteria) {

				// An UNKNOWN employment status means no status criterion, so no row is written for
				// it.
				if (hrRecord.employmentStatus != EmploymentStatus.UNKNOWN) {
					sourceCount = sourceCount
							+ addValue(dbCon, criteriaDao, hrRecord.employmentStatus.getCode(), SearchField.HR_ESTATUS);
				}

				// Each HR scalar field goes through addValue, which writes nothing for a blank
				// value. The full/part and regular/temporary fields get an extra check inside
				// addValue.
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, hrRecord.fullOrPart, SearchField.HR_FULL_OR_PART);
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, hrRecord.regOrTemp, SearchField.HR_REG_OR_TEMP);
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, hrRecord.consultant, SearchField.HR_CONSULTANT);
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, hrRecord.language, SearchField.HR_LANGUAGE);

				// The return-date row carries no date kind or time span, so it is written only
				// when the range has a start or an end.
				fieldName = SearchField.HR_RETURN_DATE;
				sourceCount = sourceCount + addDateRange(dbCon, criteriaDao, hrRecord.returnDate, null, null, fieldName,
						decodeString(-13682, 20175));

				// HR location and tax-location lists add one row per non-blank entry. A null or
				// empty list adds none.
				sourceCount = sourceCount + addListValues(dbCon, criteriaDao, hrRecord.locations, null, SearchField.HR_LOCATION);
				sourceCount = sourceCount
						+ addListValues(dbCon, criteriaDao, hrRecord.taxLocations, null, SearchField.HR_TAX_LOCATION);
			}
			// The enrolled flag and delay are written only together with at least one completed
			// course, so loadFromDatabase meets them only after course rows exist.
			if (!Validate.isEmpty(completedCourses)) {
				sourceCount = sourceCount
						+ addListValues(dbCon, criteriaDao, completedCourses, null, SearchField.COMPLETED_COURSE);
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, completedCourseEnrolledFlag ? "" : "",
						SearchField.COMPLETED_COURSE_PLUS_ENROLLED_FLAG);
				sourceCount = sourceCount + addIfNotBlank(dbCon, criteriaDao, sourceCount, completedCourseDelay,
						SearchField.COMPLETED_COURSE_DELAY);
			}

			// Only use the timestamp search if some other criteria has been specified.
			if (sourceCount > 0) {
				// The timestamp row stores updateTime as both bounds, the same instant passed to
				// recordUpdate. loadFromDatabase restores updateTime from this row's start time.
				sourceCount = sourceCount + addDateRange(dbCon, criteriaDao,
						new DateRange<Timestamp>(updateTime, updateTime), null, null, SearchField.TIMESTAMP,
						timestampFieldName);
			}
		}
		// Runs even when suppressed or when no criteria were written, using the same timestamp as
		// start and end of the update.
		criteriaDao.recordUpdate(dbCon, updateTime, updateTime, eSignature);
	}

	/**
	 * Returns the running count plus one when a row is written, else unchanged. For example, a
	 * count of 3 stays 3 for a blank field and becomes 4 for a non-blank one.
	 */
	private int addIfNotBlank(Connection dbCon, EXPORT criteriaDao, int sourceCount, String field, SearchField fieldName) {
		if (!Validate.isBlank(field)) {
			sourceCount = sourceCount + addValue(dbCon, criteriaDao, field, fieldName);
		}
		return sourceCount;
	}

	/**
	 * Adds one row per token, each through addValue. For example, a count of 2 with three
	 * non-blank tokens returns 5, and a blank input returns 2 untouched.
	 */
	private int addEachToken(Connection dbCon, EXPORT criteriaDao, int sourceCount, String values,
			SearchField searchField) {
		if (!Validate.isBlank(values)) {
			List<String> tokenizedValues = CriteriaTokenizer.tokenize(values);
			for (String value : tokenizedValues) {
				sourceCount = sourceCount + addValue(dbCon, criteriaDao, value, searchField);
			}
		}
		return sourceCount;
	}

	/**
	 * Splits the delimited list and adds each URL-decoded token to the target.
	 */
	private final void tokenizeInto(Collection<String> target, String delimList) {
		StringTokenizer st = new StringTokenizer(delimList, "");
		while (st.hasMoreTokens()) {
			// Each token is URL-decoded through urlDecode, which turns '+' into a space first, and
			// is added in token order.
			target.add(urlDecode(st.nextToken()));
		}
	}

	/**
	 * Retrieves criteria from the database
	 */
	public final void loadFromDatabase(ContextManager ctxMgr, Connection dbCon) throws SQLException {
		// A fresh HrRecord replaces any earlier one, so HR values from a previous load or setter
		// do not mix with the rows read here.
		hrRecord = new HrRecord(); // allocate memory for hr record

		// These five lists are assigned to the filter only when non-empty after the loop, so a
		// field with no rows keeps whatever value it had before.
		List<String> costCenterList = new ArrayList<String>();
		List<String> locationList = new ArrayList<String>();
		List<String> jobTitleList = new ArrayList<String>();
		List<String> employeeNoList = new ArrayList<String>();
		List<String> departmentIdList = new ArrayList<String>();

		// The query's single parameter is bound to userId below. The statement is closed in the
		// outer finally, even if binding or execution throws.
		PreparedStatement pstmt = dbCon.prepareStatement(decodeString(-13686, -10203));

		// One DAO instance serves the competency, extension and organization-attribute lookups
		// inside the loop, and the active check afterwards.
		JobProfileDao dao = newDao(dbCon);

		try {
			pstmt.setString(1, userId);
			ResultSet rs = pstmt.executeQuery();

			try {
				while (rs.next()) {

					// Columns 1 to 8 are read by position and the session key by column name. All
					// are read for every row, even though each case uses only a few of them.
					SearchField fieldType = SearchField.fromCode(rs.getString(1));
					String fieldValue = rs.getString(2);
					Timestamp startTime = rs.getTimestamp(3);
					Timestamp endTime = rs.getTimestamp(4);
					// Column 5 is tested for SQL NULL separately because getInt on column 6
					// returns 0 for NULL. Without this test, a missing time span could not be told
					// apart from a span of zero.
					boolean timeSpanMagnitudeNotNull = ResultSets.isNotNull(rs, 5);
					int timeSpanMagnitude = rs.getInt(6);
					int timeSpanUnit = rs.getInt(7);
					String timeSpanDateKind = rs.getString(8);
					String sk = rs.getString(decodeString(-13688, 17168));

					switch (fieldType) {
					// The timestamp row restores updateTime from its start time. It is the only
					// row that does not mark any criteria flag.
					case TIMESTAMP:
						updateTime = startTime;
						break;
					// The range is always taken from the row. The time span and date kind are set
					// only when the magnitude column is non-null, and otherwise both become null
					// together, which matches relies on when it checks timeSpan before calling
					// dateKind.
					case DATE:
						hasSearchCriteria = true;
						dateRangeSet = true;
						dateRange = new DateRange<Timestamp>(startTime, endTime);
						TimeSpan tempTimeSpan = null;

						if (timeSpanMagnitudeNotNull) {
							tempTimeSpan = new TimeSpan(TimeUnits.fromId(timeSpanUnit), timeSpanMagnitude);
						}
						timeSpan = tempTimeSpan;
						DateKind tempDateKind = timeSpanMagnitudeNotNull ? DateKind.fromCode(timeSpanDateKind) : null;
						dateKind = tempDateKind;
						break;
					case JOB_PROFILE:
						hasSearchCriteria = true;
						if (jobProfileNames == null)
							jobProfileNames = new ArrayList<>();
						jobProfileNames.add(fieldValue);
						break;
					case ORG:
						hasSearchCriteria = true;
						if (this.orgs == null)
							orgs = new ArrayList<>();
						orgs.add(fieldValue);
						break;
					case USER_GROUP:
						hasSearchCriteria = true;
						if (userGroups == null)
							userGroups = new ArrayList<>();
						userGroups.add(fieldValue);
						break;
					// Attribute values are stored form-escaped; for example, a space becomes '+'.
					// matches passes each entry through UrlDecoder before comparing it with the
					// user's attribute.
					case ATTRIBUTE_1:
						hasSearchCriteria = true;
						if (attribute1Values == null)
							attribute1Values = new ArrayList<>();
						attribute1Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_2:
						hasSearchCriteria = true;
						if (attribute2Values == null)
							attribute2Values = new ArrayList<>();
						attribute2Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_3:
						hasSearchCriteria = true;
						if (attribute3Values == null)
							attribute3Values = new ArrayList<>();
						attribute3Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_4:
						hasSearchCriteria = true;
						if (attribute4Values == null)
							attribute4Values = new ArrayList<>();
						attribute4Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_5:
						hasSearchCriteria = true;
						if (attribute5Values == null)
							attribute5Values = new ArrayList<>();
						attribute5Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_6:
						hasSearchCriteria = true;
						if (attribute6Values == null)
							attribute6Values = new ArrayList<>();
						attribute6Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_7:
						hasSearchCriteria = true;
						if (attribute7Values == null)
							attribute7Values = new ArrayList<>();
						attribute7Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case ATTRIBUTE_8:
						hasSearchCriteria = true;
						if (attribute8Values == null)
							attribute8Values = new ArrayList<>();
						attribute8Values.add(UrlEscapers.urlFormParameterEscaper().escape(fieldValue));
						break;
					case COST_CENTER:
						hasSearchCriteria = true;
						costCenterList.add(fieldValue);
						break;
					case LANGUAGE:
						hasSearchCriteria = true;
						// Integer.parseInt throws NumberFormatException on a non-numeric stored
						// value, and that exception leaves this method after the finally blocks
						// close the result set and statement.
						languageId = Integer.parseInt(fieldValue);
						break;
					case JOB_TITLE:
						hasSearchCriteria = true;
						jobTitleList.add(fieldValue);
						break;
					case HR_MANAGER:
						hasSearchCriteria = true;
						setHrManager(fieldValue);
						break;
					case MANAGER:
						hasSearchCriteria = true;
						setManager(fieldValue);
						break;
					case COST_CENTER_NAME:
						hasSearchCriteria = true;
						setCostCenterName(fieldValue);
						break;
					case DEPARTMENT_ID:
						hasSearchCriteria = true;
						departmentIdList.add(fieldValue);
						break;
					case LOCATION:
						hasSearchCriteria = true;
						locationList.add(fieldValue);
						break;
					case EMPLOYEE_NO:
						hasSearchCriteria = true;
						employeeNoList.add(fieldValue);
						break;
					case DEPARTMENT_NAME:
						hasSearchCriteria = true;
						setDepartmentName(fieldValue);
						break;
					// Competencies come from the job-profile DAO by search key, not from this
					// row's value. Several COMPETENCY rows just repeat the same lookup.
					case COMPETENCY:
						hasSearchCriteria = true;
						setCompetencies(dao.getCompetencies(getSearchKey()));
						setCompetencyFilter(dao.getCompetencyFilter(userId));
						break;
					case ROLE:
						hasSearchCriteria = true;
						if (roles == null)
							roles = new ArrayList<>();
						roles.add(fieldValue);
						break;
					case DIRECT_APPRAISER:
						hasSearchCriteria = true;
						directAppraiser = fieldValue;
						break;
					case USER_ATTRIBUTE_EXTENSION:
						hasSearchCriteria = true;
						setUserAttributeExtension(dao.getUserAttributeExtension(getSearchKey()));
						break;
					case ORGANIZATION_ATTRIBUTE:
						hasSearchCriteria = true;
						setOrganizationAttributes(dao.getOrganizationAttributes(getSearchKey()));
						break;
					// A job-code row only marks that criteria exist; its value is not kept.
					case JOB_CODE:
						hasSearchCriteria = true;
						break;
					// HR rows set hrRecordSet but not hasSearchCriteria, so a filter with only HR
					// rows reaches the HR checks in matches only when hasHrCriteria is also true.
					case HR_TAX_LOCATION:
						hrRecordSet = true;
						if (hrRecord.taxLocations == null) {
							hrRecord.taxLocations = new ArrayList<String>();
						}
						hrRecord.taxLocations.add(fieldValue);
						break;
					case HR_LOCATION:
						hrRecordSet = true;
						if (hrRecord.locations == null) {
							hrRecord.locations = new ArrayList<String>();
						}
						hrRecord.locations.add(fieldValue);
						break;
					case HR_CONSULTANT:
						hrRecordSet = true;
						hrRecord.consultant = fieldValue;
						break;
					case HR_FULL_OR_PART:
						if (!"".equals(fieldValue)) {
							hrRecordSet = true;
							hrRecord.fullOrPart = fieldValue;
						}
						break;
					case HR_REG_OR_TEMP:
						if (!"".equals(fieldValue)) {
							hrRecordSet = true;
							hrRecord.regOrTemp = fieldValue;
						}
						break;
					case HR_LANGUAGE:
						hrRecordSet = true;
						hrRecord.language = fieldValue;
						break;
					case HR_ESTATUS:
						hrRecordSet = true;
						hrRecord.employmentStatus = EmploymentStatus.fromCode(fieldValue);
						break;
					case HR_RETURN_DATE:
						hrRecordSet = true;
						hrRecord.returnDate = new DateRange<Timestamp>(startTime, endTime);
						break;
					case COMPLETED_COURSE:
						hasSearchCriteria = true;
						if (completedCourses == null) {
							completedCourses = new ArrayList<>();
						}
						completedCourses.add(fieldValue);
						break;
					// The enrolled-flag and delay rows set no criteria flag; they only restore
					// values that were written alongside completed courses.
					case COMPLETED_COURSE_PLUS_ENROLLED_FLAG:
						completedCourseEnrolledFlag = "".equalsIgnoreCase(fieldValue);
						break;
					case COMPLETED_COURSE_DELAY:
						setCompletedCourseDelay(fieldValue);
						break;
					default:
						break;
					}
					// Runs for every row, so the filter ends up with the session key of the last
					// row returned.
					setSessionKey(sk);
				}
				// Each setter runs only when at least one matching row was read, which keeps
				// earlier values for fields that had no rows.
				if (!costCenterList.isEmpty())
					setCostCenters(costCenterList);
				if (!locationList.isEmpty())
					setLocations(locationList);
				if (!jobTitleList.isEmpty())
					setJobTitles(jobTitleList);
				if (!employeeNoList.isEmpty())
					setEmployeeNos(employeeNoList);
				if (!departmentIdList.isEmpty())
					setDepartmentIds(departmentIdList);

			}
			finally {
				rs.close();
			}
		}
		finally {
			pstmt.close();
		}

		// Runs after both closes. It needs the context manager's scope and overrides the default
		// true of active.
		setActive(dao.isActive(userId, ctxMgr.getScope()));
	}

	/**
	 * Checks run in this order, and the first failure returns false: active flag, presence of
	 * criteria, date range and time span, language, orgs, user groups, attributes 1 to 8. Then
	 * roles decide the branch: on a role match, object access, dynamic attributes and, when set,
	 * HR criteria are checked; otherwise the result comes from matchesUserCriteria.
	 */
	public final boolean matches(User2 user, boolean matchAny, boolean tokenMatch,
			List<String> filterUserGroupNames, Map<Integer, String> companyGroupIdMap,
			Map<String, Map<String, DynamicAttribute2>> changedDAs, List<ObjectAccessRole> objectAccessRoles,
			String operation, List<String> userRoleNames) {
		// First check whether criteria is active
		if (!active)
			return false;
		// Criteria without search values or HR values never match
		if (!hasSearchCriteria) {
			// With no search criteria, only a filter that has both HR criteria enabled and HR rows
			// loaded can go on to match.
			if (!hasHrCriteria) {
				return false;
			}
			if (!hrRecordSet) {
				return false;
			}
		}
		// A user with a date must fall in the range and must not be excluded by the time span. A
		// user without a date fails whenever the range has a bound or a time span is set.
		if (dateRangeSet) {
			if (user.getDate() != null) {
				// Test for simple date
				if (!dateRange.contains(user.getDate())) {
					return false;
				}
				// loadFromDatabase sets timeSpan and dateKind together, so a non-null timeSpan
				// comes with a dateKind.
				if (timeSpan != null && dateKind.excludes(user, timeSpan)) {
					return false;
				}
			}
			else {
				// No date was specified, so we have to return false
				if (dateRange.start.orNull() != null || dateRange.end.orNull() != null || timeSpan != null) {
					return false;
				}
			}
		}
		// 9999 is treated as "no language criterion". Any other value must equal the id of the
		// user's language.
		if (languageId != 9999) {
			if (languageId != user.getLanguage().getId()) {
				return false;
			}
		}
		boolean conditionMet;
		// Orgs are combined by OR: membership in any one listed org is enough. The loop does not
		// stop at the first hit, but the result is the same.
		if (!Validate.isEmpty(this.orgs)) {
			conditionMet = false;
			for (int i = 0; i < this.orgs.size(); i++) {
				String orgId = orgs.get(i);
				if (user.getMembership().isMember(orgId)) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}

		// Group names are compared with the filterUserGroupNames list passed by the caller, not
		// with data read from the user object.
		if (!Validate.isEmpty(userGroups)) {
			conditionMet = false;
			for (String filterUserGroup : userGroups) {
				if (filterUserGroupNames.contains(filterUserGroup)) {
					conditionMet = true;
					break;
				}
			}
			if (!conditionMet)
				return false;
		}

		// Within one attribute the stored values are combined by OR, and across attributes by AND.
		// With tokenMatch false, the decoded value must equal the user's attribute exactly. With
		// tokenMatch true, it must equal one trimmed token of that attribute.
		if ((attribute1Values != null) && (attribute1Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute1Values.size(); i++) {
				String uattribute1Val = UrlDecoder.decode(attribute1Values.get(i));
				if ((!tokenMatch && uattribute1Val.equals(user.getAttribute(1)))
						|| (tokenMatch && containsToken(user.getAttribute(1), uattribute1Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute2Values != null) && (attribute2Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute2Values.size(); i++) {
				String uattribute2Val = UrlDecoder.decode(attribute2Values.get(i));
				if ((!tokenMatch && uattribute2Val.equals(user.getAttribute(2)))
						|| (tokenMatch && containsToken(user.getAttribute(2), uattribute2Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute3Values != null) && (attribute3Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute3Values.size(); i++) {
				String uattribute3Val = UrlDecoder.decode(attribute3Values.get(i));
				// With matchAny, a value of attribute 3 may also be found in the user's attributes
				// 4 or 5. The inner else branch only tests attribute 3 again.
				if (matchAny == true) {
					if (tokenMatch && (containsToken(user.getAttribute(3), uattribute3Val)
							|| containsToken(user.getAttribute(4), uattribute3Val)
							|| containsToken(user.getAttribute(5), uattribute3Val))
							|| (!tokenMatch && (uattribute3Val.equals(user.getAttribute(3))
									|| uattribute3Val.equals(user.getAttribute(4))
									|| uattribute3Val.equals(user.getAttribute(5))))) {
						conditionMet = true;
					}
					else {
						if ((!tokenMatch && uattribute3Val.equals(user.getAttribute(3)))
								|| (tokenMatch && containsToken(user.getAttribute(3), uattribute3Val))) {
							conditionMet = true;
						}
					}
				}
				else {
					if ((!tokenMatch && uattribute3Val.equals(user.getAttribute(3)))
							|| (tokenMatch && containsToken(user.getAttribute(3), uattribute3Val))) {
						conditionMet = true;
					}
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute4Values != null) && (attribute4Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute4Values.size(); i++) {
				String uattribute4Val = UrlDecoder.decode(attribute4Values.get(i));
				if ((!tokenMatch && uattribute4Val.equals(user.getAttribute(4)))
						|| (tokenMatch && containsToken(user.getAttribute(4), uattribute4Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute5Values != null) && (attribute5Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute5Values.size(); i++) {
				String uattribute5Val = UrlDecoder.decode(attribute5Values.get(i));
				if ((!tokenMatch && uattribute5Val.equals(user.getAttribute(5)))
						|| (tokenMatch && containsToken(user.getAttribute(5), uattribute5Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute6Values != null) && (attribute6Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute6Values.size(); i++) {
				String uattribute6Val = UrlDecoder.decode(attribute6Values.get(i));
				if ((!tokenMatch && uattribute6Val.equals(user.getAttribute(6)))
						|| (tokenMatch && containsToken(user.getAttribute(6), uattribute6Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute7Values != null) && (attribute7Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute7Values.size(); i++) {
				String uattribute7Val = UrlDecoder.decode(attribute7Values.get(i));
				if ((!tokenMatch && uattribute7Val.equals(user.getAttribute(7)))
						|| (tokenMatch && containsToken(user.getAttribute(7), uattribute7Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		if ((attribute8Values != null) && (attribute8Values.size() > 0)) {
			conditionMet = false;
			for (int i = 0; i < attribute8Values.size(); i++) {
				String uattribute8Val = UrlDecoder.decode(attribute8Values.get(i));
				if ((!tokenMatch && uattribute8Val.equals(user.getAttribute(8)))
						|| (tokenMatch && containsToken(user.getAttribute(8), uattribute8Val))) {
					conditionMet = true;
				}
			}
			if (!conditionMet)
				return false;
		}
		// Roles decide the path. On a match the object-access and dynamic-attribute checks follow,
		// and either one can still reject the user.
		if (matchesRoles(userRoleNames)) {
			// user passed the criteria checks

			// So let's now apply the object access criteria
			if (!matchesObjectAccess(user, companyGroupIdMap, objectAccessRoles, operation))
				return false;
			if (!matchesDynamicAttributes(user, changedDAs)) {
				return false;
			}

			// Now safe to return true, since we have passed
			// all other tests.
			if (hasHrCriteria && hrRecordSet) {
				// HR criteria are applied only when HR criteria are enabled and HR rows were
				// loaded. Otherwise passing the checks above is enough.
				return matchesHrCriteria(user);
			}
			return true;

		}

		else {
			// Users who fail the role test are matched by user id through matchesUserCriteria with
			// a fixed decoded string argument.
			return matchesUserCriteria(user.getUserId(), decodeString(-13683, -15697));
		}
	}

	/**
	 * Determines whether a list of delimited values contains a certain token
	 *
	 * @param values
	 *            Delimited list
	 * @param searchToken
	 *            The token to search for in this list
	 *
	 * @return True if token is found in values, false if not found
	 */
	private static final boolean containsToken(String values, String searchToken) {
		// Blank tokens are skipped, and each token is trimmed before an exact, case-sensitive
		// comparison. searchToken itself is not trimmed, so a value with surrounding spaces never
		// matches.
		StringTokenizer st = new StringTokenizer(values, "");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (!Validate.isBlank(token) && token.trim().equals(searchToken)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether this user criteria is active
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Set this user criteria to be active or not
	 */
	protected final void setActive(boolean value) {
		active = value;
	}

	/**
	 * Sets the hr record
	 *
	 * @param hrRecord
	 *            The new hr record
	 */
	public final void setHrRecord(HrRecord hrRecord) {
		this.hrRecord = hrRecord;
	}

	/**
	 * Adds the non-blank values of the list and of the delimited search value as
	 * criteria for the given field.
	 *
	 * @param values
	 * @param searchValue
	 * @param fieldName
	 * @return number of values added
	 */
	private final int addListValues(Connection dbCon, EXPORT criteriaDao, List<String> values, String searchValue,
			SearchField fieldName) {
		List<String> tmp = new ArrayList<String>(values.size());

		// Expand delimited value into list of values
		if (!Validate.isBlank(searchValue)) {
			List<String> itemList = new ArrayList<String>();
			// Store list of strings into tmp list
			tokenizeInto(itemList, searchValue);
			Iterator<String> it = itemList.iterator();
			// Put it into temporary list
			while (it.hasNext()) {
				String cur = (String) it.next();
				if (!Validate.isBlank(cur)) {
					tmp.add(cur);
				}
			}
		}
		if (!Validate.isEmpty(values)) {
			Iterator<String> it = values.iterator();
			while (it.hasNext()) {
				String cur = (String) it.next();
				if (!Validate.isBlank(cur)) {
					tmp.add(cur);
				}
			}
		}

		if (tmp.isEmpty()) {
			return 0;
		}

		criteriaDao.addCriteriaValues(dbCon, tmp, fieldName, userId, sessionKey);
		return tmp.size();
	}

	/**
	 * Add value to this user criteria
	 */
	private final int addValue(Connection dbCon, EXPORT criteriaDao, String searchValue, SearchField fieldName) {
		int addCountInc = 0;
		if (!Validate.isBlank(searchValue)) {
			if (SearchField.HR_REG_OR_TEMP == fieldName || SearchField.HR_FULL_OR_PART == fieldName) {
				if (!searchValue.equals("")) {
					criteriaDao.addCriterion(dbCon, searchValue, fieldName, userId, null, null, null, null, sessionKey);
					addCountInc = 1;
				}
			}
			else {
				criteriaDao.addCriterion(dbCon, searchValue, fieldName, userId, null, null, null, null, sessionKey);
				addCountInc = 1;
			}
		}
		return addCountInc;
	}

	/**
	 * Adds a date range criterion if the range or the time span is set
	 */
	private final int addDateRange(Connection dbCon, EXPORT criteriaDao, DateRange<Timestamp> range,
			DateKind dateKind, TimeSpan timeSpan, SearchField fieldName, String sk) {
		int addCountInc = 0;
		if (range.start.orNull() != null || range.end.orNull() != null || timeSpan != null) {
			criteriaDao.addCriterion(dbCon, sk, fieldName, userId, range.start.orNull(), range.end.orNull(), dateKind,
					timeSpan, sessionKey);
			addCountInc = 1;
		}
		return addCountInc;
	}

	/**
	 * check if user matches all the hr criteria
	 */
	private final boolean matchesHrCriteria(User2 user) {

		// Evaluate date range
		if (user.getHrDetails().getReturnDate() != null) {
			if (hrRecord.returnDate.start.orNull() != null
					&& hrRecord.returnDate.start.orNull().after(user.getHrDetails().getReturnDate())) {
				return false;
			}
			if (hrRecord.returnDate.end.orNull() != null
					&& hrRecord.returnDate.end.orNull().before(user.getHrDetails().getReturnDate())) {
				return false;
			}
		}
		else {
			if (hrRecord.returnDate.start.orNull() != null || hrRecord.returnDate.end.orNull() != null) {
				return false;
			}
		}

		// consultant flag
		if (!Validate.isBlank(hrRecord.consultant)) {
			// Consultant, language, location and tax-location comparisons are exact and
			// case-sensitive, using String.equals against the user's HR details.
			if (!hrRecord.consultant.equals(user.getHrDetails().getConsultant())) {
				return false;
			}
		}
		// full or part time flag
		if (!Validate.isBlank(hrRecord.fullOrPart) && !"".equalsIgnoreCase(hrRecord.fullOrPart)) {
			if (!hrRecord.fullOrPart.equals(user.getHrDetails().getFullOrPart())) {
				return false;
			}
		}
		// reg or temporary flag
		if (!Validate.isBlank(hrRecord.regOrTemp) && !"".equalsIgnoreCase(hrRecord.regOrTemp)) {
			if (!hrRecord.regOrTemp.equals(user.getHrDetails().getRegOrTemp())) {
				return false;
			}
		}
		// language flag
		if (!Validate.isBlank(hrRecord.language)) {
			if (!hrRecord.language.equals(user.getHrDetails().getLanguage())) {
				return false;
			}
		}
		// e status
		if (hrRecord.employmentStatus != EmploymentStatus.UNKNOWN) {
			if (hrRecord.employmentStatus != user.getHrDetails().getEmploymentStatus()) {
				return false;
			}
		}
		// location
		if (hrRecord.locations != null && hrRecord.locations.size() > 0) {
			boolean ok = false;
			for (int i = 0; i < hrRecord.locations.size(); i++) {
				if (hrRecord.locations.get(i).equals(user.getHrDetails().getLocation())) {
					ok = true;
				}
			}
			if (!ok) {
				return false;
			}
		}
		// tax location
		if (hrRecord.taxLocations != null && hrRecord.taxLocations.size() > 0) {
			boolean ok = false;
			for (int i = 0; i < hrRecord.taxLocations.size(); i++) {
				if (hrRecord.taxLocations.get(i).equals(user.getHrDetails().getTaxLocation())) {
					ok = true;
				}
			}
			if (!ok) {
				return false;
			}
		}
		// The result still depends on hrRecordSet, so a record built only through setHrRecord,
		// without any loaded HR rows, never matches here.
		if (hrRecordSet) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the offset.
	 *
	 * @return
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Convenience method for performing a URL Decode operation on a String.
	 *
	 * @param encoded
	 *            String to be decoded
	 * @return decoded value
	 */
	private String urlDecode(String encoded) {
		// '+' is turned into a space before decoding so that form-encoded spaces survive. A
		// literal plus must therefore arrive percent-encoded.
		return UrlDecoder.decode(encoded.replace('+', ' '));
	}

	/**
	 * Each call builds a new DAO on the given connection, and addCriteria makes several calls
	 * within one update.
	 */
	public JobProfileDao newDao(Connection dbCon) {
		return new JobProfileDao(dbCon);
	}

	/**
	 * Builds a new key from the current userId on every call rather than returning the key stored
	 * by setUserId.
	 */
	@Override
	public SearchKey getSearchKey() {
		return new SearchKey(userId);
	}

	public void setSuppressCriteria(boolean suppressCriteria) {
		this.suppressCriteria = suppressCriteria;
	}

    // Decodes one of the encoded string constants.
    private static String decodeString(int index, int seed) {
        // The index is XORed with a fixed constant and masked to 16 bits to give the table slot.
        // Each slot is decoded once and then served from decodeCache.
        final int slot = (index ^ 0xffffca88) & 0xffff;
        if (decodeCache[slot] == null) {
            final char[] chars = encodedStrings[slot].toCharArray();
            int start;
            // The low byte of the first encoded character selects a starting offset from this
            // table. The default case covers only the value 255.
            switch (chars[0] & 0xff) {
                case 0: start = 63; break;
                case 1: start = 194; break;
                case 2: start = 238; break;
                case 3: start = 140; break;
                case 4: start = 1; break;
                case 5: start = 189; break;
                case 6: start = 172; break;
                case 7: start = 36; break;
                case 8: start = 150; break;
                case 9: start = 95; break;
                case 10: start = 145; break;
                case 11: start = 19; break;
                case 12: start = 3; break;
                case 13: start = 236; break;
                case 14: start = 105; break;
                case 15: start = 178; break;
                case 16: start = 129; break;
                case 17: start = 171; break;
                case 18: start = 64; break;
                case 19: start = 6; break;
                case 20: start = 239; break;
                case 21: start = 217; break;
                case 22: start = 114; break;
                case 23: start = 16; break;
                case 24: start = 45; break;
                case 25: start = 205; break;
                case 26: start = 58; break;
                case 27: start = 90; break;
                case 28: start = 128; break;
                case 29: start = 210; break;
                case 30: start = 44; break;
                case 31: start = 87; break;
                case 32: start = 131; break;
                case 33: start = 202; break;
                case 34: start = 72; break;
                case 35: start = 62; break;
                case 36: start = 10; break;
                case 37: start = 101; break;
                case 38: start = 49; break;
                case 39: start = 156; break;
                case 40: start = 104; break;
                case 41: start = 214; break;
                case 42: start = 60; break;
                case 43: start = 234; break;
                case 44: start = 119; break;
                case 45: start = 59; break;
                case 46: start = 25; break;
                case 47: start = 43; break;
                case 48: start = 61; break;
                case 49: start = 253; break;
                case 50: start = 141; break;
                case 51: start = 94; break;
                case 52: start = 32; break;
                case 53: start = 249; break;
                case 54: start = 112; break;
                case 55: start = 4; break;
                case 56: start = 41; break;
                case 57: start = 22; break;
                case 58: start = 99; break;
                case 59: start = 215; break;
                case 60: start = 230; break;
                case 61: start = 34; break;
                case 62: start = 228; break;
                case 63: start = 185; break;
                case 64: start = 8; break;
                case 65: start = 227; break;
                case 66: start = 70; break;
                case 67: start = 23; break;
                case 68: start = 139; break;
                case 69: start = 149; break;
                case 70: start = 28; break;
                case 71: start = 39; break;
                case 72: start = 183; break;
                case 73: start = 190; break;
                case 74: start = 120; break;
                case 75: start = 91; break;
                case 76: start = 229; break;
                case 77: start = 224; break;
                case 78: start = 126; break;
                case 79: start = 86; break;
                case 80: start = 42; break;
                case 81: start = 37; break;
                case 82: start = 121; break;
                case 83: start = 213; break;
                case 84: start = 51; break;
                case 85: start = 159; break;
                case 86: start = 65; break;
                case 87: start = 30; break;
                case 88: start = 109; break;
                case 89: start = 142; break;
                case 90: start = 40; break;
                case 91: start = 175; break;
                case 92: start = 252; break;
                case 93: start = 13; break;
                case 94: start = 219; break;
                case 95: start = 9; break;
                case 96: start = 52; break;
                case 97: start = 29; break;
                case 98: start = 164; break;
                case 99: start = 134; break;
                case 100: start = 151; break;
                case 101: start = 14; break;
                case 102: start = 18; break;
                case 103: start = 111; break;
                case 104: start = 71; break;
                case 105: start = 196; break;
                case 106: start = 66; break;
                case 107: start = 147; break;
                case 108: start = 7; break;
                case 109: start = 5; break;
                case 110: start = 48; break;
                case 111: start = 152; break;
                case 112: start = 117; break;
                case 113: start = 186; break;
                case 114: start = 254; break;
                case 115: start = 222; break;
                case 116: start = 15; break;
                case 117: start = 195; break;
                case 118: start = 88; break;
                case 119: start = 201; break;
                case 120: start = 173; break;
                case 121: start = 12; break;
                case 122: start = 144; break;
                case 123: start = 146; break;
                case 124: start = 204; break;
                case 125: start = 0; break;
                case 126: start = 20; break;
                case 127: start = 35; break;
                case 128: start = 85; break;
                case 129: start = 116; break;
                case 130: start = 38; break;
                case 131: start = 193; break;
                case 132: start = 184; break;
                case 133: start = 168; break;
                case 134: start = 83; break;
                case 135: start = 153; break;
                case 136: start = 124; break;
                case 137: start = 137; break;
                case 138: start = 102; break;
                case 139: start = 77; break;
                case 140: start = 225; break;
                case 141: start = 148; break;
                case 142: start = 92; break;
                case 143: start = 233; break;
                case 144: start = 67; break;
                case 145: start = 250; break;
                case 146: start = 55; break;
                case 147: start = 206; break;
                case 148: start = 143; break;
                case 149: start = 223; break;
                case 150: start = 211; break;
                case 151: start = 11; break;
                case 152: start = 26; break;
                case 153: start = 110; break;
                case 154: start = 165; break;
                case 155: start = 93; break;
                case 156: start = 24; break;
                case 157: start = 74; break;
                case 158: start = 127; break;
                case 159: start = 220; break;
                case 160: start = 226; break;
                case 161: start = 98; break;
                case 162: start = 203; break;
                case 163: start = 75; break;
                case 164: start = 154; break;
                case 165: start = 50; break;
                case 166: start = 135; break;
                case 167: start = 247; break;
                case 168: start = 115; break;
                case 169: start = 167; break;
                case 170: start = 181; break;
                case 171: start = 125; break;
                case 172: start = 246; break;
                case 173: start = 79; break;
                case 174: start = 46; break;
                case 175: start = 132; break;
                case 176: start = 133; break;
                case 177: start = 163; break;
                case 178: start = 218; break;
                case 179: start = 118; break;
                case 180: start = 107; break;
                case 181: start = 157; break;
                case 182: start = 174; break;
                case 183: start = 245; break;
                case 184: start = 78; break;
                case 185: start = 106; break;
                case 186: start = 232; break;
                case 187: start = 237; break;
                case 188: start = 97; break;
                case 189: start = 187; break;
                case 190: start = 136; break;
                case 191: start = 170; break;
                case 192: start = 57; break;
                case 193: start = 251; break;
                case 194: start = 160; break;
                case 195: start = 56; break;
                case 196: start = 243; break;
                case 197: start = 108; break;
                case 198: start = 242; break;
                case 199: start = 100; break;
                case 200: start = 69; break;
                case 201: start = 192; break;
                case 202: start = 81; break;
                case 203: start = 255; break;
                case 204: start = 130; break;
                case 205: start = 180; break;
                case 206: start = 209; break;
                case 207: start = 158; break;
                case 208: start = 188; break;
                case 209: start = 216; break;
                case 210: start = 241; break;
                case 211: start = 182; break;
                case 212: start = 96; break;
                case 213: start = 177; break;
                case 214: start = 212; break;
                case 215: start = 161; break;
                case 216: start = 73; break;
                case 217: start = 197; break;
                case 218: start = 54; break;
                case 219: start = 179; break;
                case 220: start = 248; break;
                case 221: start = 89; break;
                case 222: start = 207; break;
                case 223: start = 122; break;
                case 224: start = 103; break;
                case 225: start = 53; break;
                case 226: start = 27; break;
                case 227: start = 33; break;
                case 228: start = 169; break;
                case 229: start = 76; break;
                case 230: start = 198; break;
                case 231: start = 176; break;
                case 232: start = 2; break;
                case 233: start = 17; break;
                case 234: start = 199; break;
                case 235: start = 191; break;
                case 236: start = 244; break;
                case 237: start = 200; break;
                case 238: start = 166; break;
                case 239: start = 123; break;
                case 240: start = 240; break;
                case 241: start = 113; break;
                case 242: start = 155; break;
                case 243: start = 208; break;
                case 244: start = 68; break;
                case 245: start = 47; break;
                case 246: start = 162; break;
                case 247: start = 21; break;
                case 248: start = 80; break;
                case 249: start = 31; break;
                case 250: start = 231; break;
                case 251: start = 82; break;
                case 252: start = 84; break;
                case 253: start = 138; break;
                case 254: start = 235; break;
                default: start = 221; break;
            }
            // The low and high bytes of the seed, each minus start and wrapped into 0 to 255,
            // become the keys for even and odd positions.
            int evenKey = (seed & 0xff) - start;
            if (evenKey < 0) { evenKey = evenKey + 256; }
            int oddKey = ((seed & 0xffff) >>> 8) - start;
            if (oddKey < 0) { oddKey = oddKey + 256; }
            // Even and odd positions each keep their own running key. After each character, its
            // key is rotated right by 3 within 8 bits and XORed with the character just decoded,
            // so each output depends on every earlier character at the same parity.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The result is interned and cached. There is no locking, so two threads may both
            // decode a slot, but they store the same string.
            decodeCache[slot] = new String(chars).intern();
        }
        return decodeCache[slot];
    }

    private static final String[] encodedStrings;
    private static final String[] decodeCache;
    static {
        // Holds the seven decoded table entries, filled in the order their chunks appear across
        // both passes.
        final String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 101;
        boolean lastPart = false;
        while (true) {
            position++;
            // A chunk starts just past its length character. position starts at -1, and the
            // increment at the top of the loop skips each length character.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // values by the character's position within its chunk.
                switch (index % 7) {
                    case 0: mask = 74; break;
                    case 1: mask = 189; break;
                    case 2: mask = 30; break;
                    case 3: mask = 7; break;
                    case 4: mask = 116; break;
                    case 5: mask = 202; break;
                    default: mask = 50; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // While data remains, the next character gives the following chunk's length. After the
            // first string is used up, the loop restarts once on the second string with a new key
            // and initial chunk length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second part of the data uses another key
            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 239;
        }
        // Both arrays must be assigned before decodeString is called, because it reads
        // encodedStrings and writes decodeCache. That is why timestampFieldName is set last.
        encodedStrings = strings;
        decodeCache = new String[7];
        timestampFieldName = decodeString(-13684, 22740);
    }
}
