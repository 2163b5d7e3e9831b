/*
 * Holds one enrollment policy row keyed by its code, caches it in the course catalog, and reads,
 * inserts, updates and deletes it over a JDBC connection. sqlLoad, sqlInsert and sqlSave bind the
 * persisted fields in one fixed column order, and each then calls resolveTranslations, which turns
 * every text id field into display text through TextResource using the transient session and user
 * context. Related rows (settings, details, levels, rules, assignments, targets) are reached
 * through static helpers keyed by the same code, and sqlDelete removes them before the policy row.
 * SQL text and log fragments come from a small packed string table that the static initializer
 * unpacks and decodeString decodes on first use. A class-wide deferred-mode flag, switched on
 * during class initialization, changes how several text setters treat blank input.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.appl.cache.CachedObject;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.text.TextResource;
import com.lorlator.appl.AppException;
import com.lorlator.error.AppException2;
import com.lorlator.common.report.ReportStorable;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.policy.DetailsDao;
import com.lorlator.dao.appl.catalog.policy.PolicyNameDao;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.hierarchy.BooleanBinder;
import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.model.ObjectType;
import com.lorlator.context.user.UserContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class EnrollmentPolicy extends CachedObject implements ReportStorable, ESignature {
    /**
     * Kept fixed so instances serialized earlier can still be read; readObject then rebuilds the
     * transient context fields.
     */
    private static final long serialVersionUID = 9222120754483290460L;
    /**
     * Assigned once by the static initializer from table slot 0 (id 7033), after both string
     * arrays exist.
     */
    public static final String tableName;
    /**
     * Filled from the table at class load; it uses the same id and seed as the query in sqlLoad,
     * so that later call finds the slot already decoded.
     */
    private static final String selectSql;
    private static final String otherSql;
    /**
     * Written by sqlInsert and read back by sqlLoad; sqlSave binds no parameter for it.
     */
    private String auditNote = null;
    /**
     * sqlInsert stamps this with the current time just before binding it; sqlSave binds no value
     * for it.
     */
    private Timestamp createdDate = null;
    private String lastUpdatedByUid = null;
    /**
     * sqlSave overwrites this with the current time before binding it, while sqlInsert binds
     * whatever the caller set, possibly null.
     */
    private Timestamp lastUpdatedDate = null;
    /**
     * Primary key of the policy; every related-row helper, the cache key and eviction are all
     * driven by it.
     */
    private String code;
    /**
     * Both default to empty, and getName and getDescription also map a loaded null to "", so
     * callers never get null from those two getters.
     */
    private String name = "";
    private String description = "";
    /**
     * Read by isClosed together with locked; a new policy starts active.
     */
    private boolean active = true;
    /**
     * Each text field from altName to region holds a text id rather than display text; its
     * translated twin is filled only by resolveTranslations or the apply bridges and is bound by
     * neither sqlInsert nor sqlSave.
     */
    private String altName;
    private String translatedAltName;
    private String shortDescription;
    private String translatedShortDescription;
    private String longDescription;
    private String notes;
    private String translatedNotes;
    private String translatedLongDescription;
    private String reference;
    private String translatedReference;
    private boolean mandatory = false;
    private boolean hidden = false;
    private boolean exclusive = false;
    private String remarks;
    private String translatedRemarks;
    /**
     * published, locked and reviewable are bound as strings through BooleanFormat.toFlag, while
     * archived and the flags above go through BooleanBinder, so each must keep the encoding its
     * column expects.
     */
    private boolean published = true;
    private boolean locked = false;
    private boolean archived = false;
    private boolean reviewable = false;
    /**
     * Transient, so it is null after deserialization until readObject or attachContext sets it;
     * resolveTranslations and sqlLoad pass it on to TextResource and loadDetails.
     */
    private transient ContextManager session = null;
    /**
     * Defaults to empty; sqlLoad maps a null column to "" and trims it, but setTags can still
     * store null.
     */
    private String tags = "";
    private String category;
    private String translatedCategory;
    private String region;
    private String translatedRegion;
    /**
     * Transient user context handed to every TextResource lookup; set by the constructor,
     * readObject or attachContext.
     */
    private transient UserContext resolver = null;
    /**
     * Null until loadDetails runs, after which it is never null; the four signer getters return
     * null while it is unset.
     */
    private PolicyDetails details;
    /**
     * Both updater fields are bound by sqlInsert and sqlSave exactly as the setters left them.
     */
    private String updateMeaning;
    private String updaterLegalName;
    /**
     * Static, so one flag governs every instance at once; the static initializer turns it on
     * before any instance exists, and setDeferredMode changes it for all.
     */
    private static boolean deferredMode = false;
    /**
     * Twelve packed entries built by the static initializer; decodeString reads slot n here and
     * stores its decoded form in the same slot of decodedCache.
     */
    private static final String[] encodedStrings;
    /**
     * Starts with every slot null; a slot is filled on its first decode and returned unchanged
     * afterwards.
     */
    private static final String[] decodedCache;

    /**
     * Takes the course catalog of the current ContextManager as the parent's store; with no
     * current context the store is null and removeFromCache does nothing. Only the code is set,
     * and the other fields keep their defaults until sqlLoad or the setters run.
     */
    public EnrollmentPolicy(String id, UserContext userSession) {
        super(ContextManager.current()!=null?ContextManager.current().getCourseCatalog():null);
        this.code = id;
        this.session = ContextManager.current();
        this.resolver = userSession;
    }

    /**
     * Runs during Java deserialization: restores the non-transient fields, then rebinds session,
     * resolver and the parent's store to whatever ContextManager.current() returns at that moment.
     * With no current context all three stay null; attachContext can later supply session and
     * resolver but not the store.
     */
    private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
        // Must come first so code and the other saved fields are in place before the context is
        // attached.
        inStream.defaultReadObject();
        this.session = ContextManager.current();
        UserContext userSession = this.session!=null?this.session.getUserContext():null;
        this.resolver = userSession;
        CourseCatalog courseCatalog = this.session!=null?this.session.getCourseCatalog():null;
        this.store = courseCatalog;
    }

    /**
     * Fills only the context fields that are still null, so a context set earlier wins over the
     * argument. If resolver is null, a null argument throws NullPointerException from
     * getUserContext; the parent's store is not touched here.
     */
    public void attachContext(ContextManager userSession) {
        if (this.session == null) {
            this.session = userSession;
        }
        if (this.resolver == null) {
            this.resolver = userSession.getUserContext();
        }
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * The key CachedObject uses for this object, always the same value as getCode.
     */
    @Override
    protected final String primaryKey() {
        return this.code;
    }

    /**
     * Changes the key for every later load, save, delete and eviction; related rows stored under
     * the old code are not moved with it.
     */
    public final void setCode(String newValue) {
        this.code = newValue;
    }

    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public void setName(String newValue) {
        this.name = newValue;
    }

    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    public void setDescription(String newValue) {
        this.description = newValue;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean newValue) {
        this.active = newValue;
    }

    public String getShortDescription() {
        return this.shortDescription == null ? "" : this.shortDescription;
    }

    public String getTranslatedShortDescription() {
        return this.translatedShortDescription == null ? "" : this.translatedShortDescription;
    }

    /** The summary of the policy: its translated short description, else its short description. */
    public String getSummary() {
        // Only null falls back, so a translation that resolved to an empty string is returned as
        // empty; the fallback itself maps a null short description to "".
        return this.translatedShortDescription != null ? this.translatedShortDescription : getShortDescription();
    }

    /**
     * Null or whitespace-only input: in deferred mode the field ends up null; in immediate mode
     * the early null is overwritten by the input itself, so "  " is stored as "  ". Non-blank
     * input is stored unchanged in either mode.
     */
    public void setShortDescription(String newValue) {
        if (newValue == null || newValue.trim().equals("")) {
            this.shortDescription = null;
            if (EnrollmentPolicy.isDeferredMode()) {
                return;
            }
        }
        this.shortDescription = newValue;
    }

    public String getLongDescription() {
        return this.longDescription == null ? "" : this.longDescription;
    }

    /**
     * Unlike most getters here, returns the stored value as is, possibly null; getReference below
     * does the same.
     */
    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String newValue) {
        this.notes = newValue;
    }

    public String getTranslatedNotes() {
        return this.translatedNotes == null ? "" : this.translatedNotes;
    }

    public String getReference() {
        return this.reference;
    }

    public void setReference(String newValue) {
        this.reference = newValue;
    }

    public String getTranslatedReference() {
        // defaultString maps a null translation to "", matching the other translated getters.
        return StringUtils.defaultString(this.translatedReference, "");
    }

    public String getTranslatedLongDescription() {
        return this.translatedLongDescription == null ? "" : this.translatedLongDescription;
    }

    /**
     * Same outcome as setShortDescription: the early return happens when not in immediate mode,
     * which is deferred mode, so blanks become null only then.
     */
    public void setLongDescription(String newValue) {
        if (newValue == null || newValue.trim().equals("")) {
            this.longDescription = null;
            if (!EnrollmentPolicy.isImmediateMode()) {
                return;
            }
        }
        this.longDescription = newValue;
    }

    public String getRemarks() {
        return this.remarks == null ? "" : this.remarks;
    }

    /**
     * Only a non-null blank is special: in deferred mode it is stored as "", in immediate mode as
     * given. Null is stored as null in both modes, and getRemarks later reports it as "".
     */
    public void setRemarks(String newValue) {
        if (newValue != null && newValue.trim().equals("")) {
            this.remarks = "";
            if (!EnrollmentPolicy.isImmediateMode()) {
                return;
            }
        }
        this.remarks = newValue;
    }

    public String getTranslatedRemarks() {
        return this.translatedRemarks == null ? "" : this.translatedRemarks;
    }

    public String getTranslatedAltName() {
        return this.translatedAltName == null ? "" : this.translatedAltName;
    }

    public String getAltName() {
        return this.altName == null ? "" : this.altName;
    }

    /**
     * Follows the same blank rule as setRemarks: a non-null blank becomes "" in deferred mode and
     * stays as given otherwise.
     */
    public void setAltName(String newValue) {
        if (newValue != null && newValue.trim().equals("")) {
            this.altName = "";
            if (!EnrollmentPolicy.isImmediateMode()) {
                return;
            }
        }
        this.altName = newValue;
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    public void setMandatory(boolean newValue) {
        this.mandatory = newValue;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean newValue) {
        this.hidden = newValue;
    }

    public boolean isExclusive() {
        return this.exclusive;
    }

    public void setExclusive(boolean newValue) {
        this.exclusive = newValue;
    }

    public String getCategory() {
        return this.category == null ? "" : this.category;
    }

    public String getTranslatedCategory() {
        return this.translatedCategory == null ? "" : this.translatedCategory;
    }

    /**
     * Same blank rule as setShortDescription: blanks become null in deferred mode and are stored
     * as given in immediate mode.
     */
    public void setCategory(String newValue) {
        if (newValue == null || newValue.trim().equals("")) {
            this.category = null;
            if (EnrollmentPolicy.isDeferredMode()) {
                return;
            }
        }
        this.category = newValue;
    }

    public String getRegion() {
        return this.region == null ? "" : this.region;
    }

    public String getTranslatedRegion() {
        return this.translatedRegion == null ? "" : this.translatedRegion;
    }

    /**
     * Same blank rule as setCategory; setRegionValue below writes the field without this check.
     */
    public void setRegion(String newValue) {
        if (newValue == null || newValue.trim().equals("")) {
            this.region = null;
            if (EnrollmentPolicy.isDeferredMode()) {
                return;
            }
        }
        this.region = newValue;
    }

    /** Resolves each text id to its translated text; an id that cannot be resolved is logged and cleared. */
    public final void resolveTranslations(Connection connection) {
        // Handles eight fields in the order reference, altName, shortDescription, longDescription,
        // notes, remarks, category, region, each in its own try, so one failed lookup does not
        // stop the others. Only AppException is caught; any other exception ends the method and
        // leaves the later translated fields as they were.
        try {
            // Clearing before the lookup means a blank id or a failed lookup leaves the
            // translation null instead of a value from an earlier call.
            this.translatedReference = null;
            if (!Validate.isBlank(this.reference)) {
                this.translatedReference = TextResource.load(this.session, connection, this.reference, this.resolver).getText();
            }
        } catch (AppException e) {
            // The log line joins two table entries with the policy code and the id that failed;
            // the id is logged before the field is cleared.
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.reference);
            // Clearing the id makes later resolves skip it; sqlInsert and sqlSave have already
            // bound the old id when they call this method, so the cleared value is not what they
            // write.
            this.reference = null;
        }
        try {
            this.translatedAltName = null;
            if (!Validate.isBlank(this.altName)) {
                this.translatedAltName = TextResource.load(this.session, connection, this.altName, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.altName);
            // After this, getAltName reports "" and the translated alt name stays null.
            this.altName = null;
        }
        try {
            this.translatedShortDescription = null;
            if (!Validate.isBlank(this.shortDescription)) {
                this.translatedShortDescription = TextResource.load(this.session, connection, this.shortDescription, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.shortDescription);
            // With both shortDescription and its translation now null, getSummary returns "" for
            // this policy.
            this.shortDescription = null;
        }
        try {
            this.translatedLongDescription = null;
            if (!Validate.isBlank(this.longDescription)) {
                this.translatedLongDescription = TextResource.load(this.session, connection, this.longDescription, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.longDescription);
            // Both getLongDescription and getTranslatedLongDescription return "" after this.
            this.longDescription = null;
        }
        try {
            this.translatedNotes = null;
            if (!Validate.isBlank(this.notes)) {
                this.translatedNotes = TextResource.load(this.session, connection, this.notes, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.notes);
            // getNotes now returns null, while getTranslatedNotes returns "".
            this.notes = null;
        }
        try {
            this.translatedRemarks = null;
            if (!Validate.isBlank(this.remarks)) {
                this.translatedRemarks = TextResource.load(this.session, connection, this.remarks, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.remarks);
            // getRemarks and getTranslatedRemarks both report "" once this field is cleared.
            this.remarks = null;
        }
        try {
            this.translatedCategory = null;
            if (!Validate.isBlank(this.category)) {
                this.translatedCategory = TextResource.load(this.session, connection, this.category, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.category);
            // A cleared category reads as "" through getCategory and is bound as null by the next
            // insert or save.
            this.category = null;
        }
        try {
            this.translatedRegion = null;
            if (!Validate.isBlank(this.region)) {
                this.translatedRegion = TextResource.load(this.session, connection, this.region, this.resolver).getText();
            }
        } catch (AppException e) {
            AppLogger.get().error(decodeString(7034, 81) + this.code + decodeString(7025, 2257) + this.region);
            // Same for region; getRegionValue returns the null directly.
            this.region = null;
        }
    }

    /**
     * Null-safe view: setTags may store null, which this reports as "".
     */
    public final String getTags() {
        return StringUtils.defaultString(this.tags);
    }

    public final void setTags(String newValue) {
        this.tags = newValue;
    }

    /** Rejects a name that already belongs to another policy. */
    private final void checkNameUnique(Connection connection, String policyName) {
        // A null code from the lookup means no policy has this name; a match on this policy's own
        // code lets a policy be saved again under its own name. Example: name A belongs to code
        // P1; saving P1 with name A passes, inserting P2 with name A throws.
        String existingCode = new PolicyNameDao(connection).findCodeByName(policyName);
        if (existingCode == null || existingCode.equals(this.code)) {
            return;
        }
        // Carries no message, and neither sqlInsert nor sqlSave catches it, so it reaches their
        // caller unwrapped.
        throw new IllegalArgumentException();
    }

    /**
     * Writes a new row for this policy, then creates its settings row and details row from the
     * code. The name check runs before the insert, so a clash writes nothing; an SQLException is
     * rethrown wrapped in RuntimeException, and nothing here commits or rolls back.
     */
    public final void sqlInsert(Connection connection) {
        try {
            this.checkNameUnique(connection, this.name);
            decodeString(7037, 14286);
            PreparedStatement statement = connection.prepareStatement(decodeString(7037, 14286));
            try {
                // Placeholders are filled strictly by position through i++, from 1 to 26: code,
                // text and flag fields, tags, category, region, the audit fields, then notes and
                // reference. Moving a column means moving its line here and its index in sqlLoad
                // to match.
                int i = 1;
                statement.setString(i++, this.code);
                statement.setString(i++, this.name);
                statement.setString(i++, this.description);
                BooleanBinder.setBoolean(statement, i++, this.active);
                statement.setString(i++, this.shortDescription);
                statement.setString(i++, this.longDescription);
                BooleanBinder.setBoolean(statement, i++, this.mandatory);
                BooleanBinder.setBoolean(statement, i++, this.hidden);
                BooleanBinder.setBoolean(statement, i++, this.exclusive);
                statement.setString(i++, this.remarks);
                statement.setString(i++, this.altName);
                // These three flags go in as strings from BooleanFormat.toFlag rather than through
                // BooleanBinder.
                statement.setString(i++, BooleanFormat.toFlag(this.published));
                statement.setString(i++, BooleanFormat.toFlag(this.locked));
                statement.setString(i++, BooleanFormat.toFlag(this.reviewable));
                BooleanBinder.setBoolean(statement, i++, this.archived);
                statement.setString(i++, this.tags);
                statement.setString(i++, this.category);
                statement.setString(i++, this.region);
                // Stamped before binding, so the object and the inserted row carry the same
                // creation time.
                this.createdDate = new Timestamp(System.currentTimeMillis());
                statement.setString(i++, this.auditNote);
                statement.setTimestamp(i++, this.createdDate);
                // These getters return the raw fields, so any updater data must be set before the
                // insert; unset fields are bound as null.
                statement.setString(i++, this.getLastUpdatedByUid());
                statement.setTimestamp(i++, this.getLastUpdatedDate());
                statement.setString(i++, this.getUpdateMeaning());
                statement.setString(i++, this.getUpdaterLegalName());
                statement.setString(i++, this.getNotes());
                statement.setString(i++, this.getReference());
                // Runs after every parameter is bound, so an id it clears on failure still reaches
                // the insert; the translations are ready on this object once the insert returns.
                this.resolveTranslations(connection);
                statement.executeUpdate();
            } finally {
                // Closes the statement even when binding or the insert fails; the follow-up
                // creates run only after a successful insert.
                statement.close();
            }
            // The settings and details rows are created from the code alone, and only after the
            // policy row exists.
            PolicySetting.create(connection, this.code);
            DetailsDao.create(connection, this.code);
            return;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the row for this code into every persisted field, then loads details and resolves
     * translations. The mode is read once at entry, so a change to the static flag during the load
     * does not change how the load ends.
     */
    public final void sqlLoad(Connection connection) {
        boolean deferred = EnrollmentPolicy.isDeferredMode();
        // Counted before the query, so failed and missing loads are counted too.
        QueryLog.counters.objectLoads.incrementAndGet();
        try {
            PreparedStatement statement = connection.prepareStatement(decodeString(7038, -10643));
            try {
                // Columns 1 to 17 line up with sqlSave's parameters 1 to 17; from 18 on this row
                // has auditNote and createdDate first, which shifts the remaining fields by two
                // (reference is 25 here, 23 in sqlSave).
                statement.setString(1, this.code);
                ResultSet set = statement.executeQuery();
                try {
                    if (set.next()) {
                        this.name = set.getString(1);
                        this.description = set.getString(2);
                        this.active = ResultSets.getBoolean(set, 3);
                        this.shortDescription = set.getString(4);
                        this.longDescription = set.getString(5);
                        this.mandatory = ResultSets.getBoolean(set, 6);
                        this.hidden = ResultSets.getBoolean(set, 7);
                        this.exclusive = ResultSets.getBoolean(set, 8);
                        this.remarks = set.getString(9);
                        this.altName = set.getString(10);
                        this.published = ResultSets.getBoolean(set, 11);
                        this.locked = ResultSets.getBoolean(set, 12);
                        this.reviewable = ResultSets.getBoolean(set, 13);
                        this.archived = ResultSets.getBoolean(set, 14);
                        // Null becomes "" and surrounding spaces are dropped before the value is
                        // kept.
                        this.tags = StringUtils.defaultString(set.getString(15)).trim();
                        this.category = set.getString(16);
                        this.region = set.getString(17);
                        this.auditNote = set.getString(18);
                        this.createdDate = set.getTimestamp(19);
                        this.lastUpdatedByUid = set.getString(20);
                        this.lastUpdatedDate = set.getTimestamp(21);
                        this.updateMeaning = set.getString(22);
                        this.updaterLegalName = set.getString(23);
                        this.notes = set.getString(24);
                        this.reference = set.getString(25);
                        // After this call details is never null: a missing details row yields an
                        // empty PolicyDetails for the code.
                        this.loadDetails(this.session, connection);
                        this.resolveTranslations(connection);
                        // A row found in deferred mode returns here; the throw below is reached
                        // when no row matches, and otherwise whenever deferred mode is off.
                        if (deferred) {
                            return;
                        }
                    }
                    // Needs no throws clause on this method, so this AppException is unchecked,
                    // and the SQLException handler below does not wrap it.
                    throw new AppException();
                } finally {
                    // The result set is closed before the statement, through the nested finally
                    // blocks, on every path.
                    set.close();
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The catalog entries this policy is assigned to. */
    public final List<CatalogEntry> findEntries(ContextManager contextManager, Connection connection, UserContext userContext) {
        // Collects across all targets in turn; only targets whose type string equals the CATALOG
        // constant's name count, and an entry reached through two targets is added twice, since
        // the list is not deduplicated.
        List<CatalogEntry> entries = new java.util.ArrayList<>();
        for (PolicyTarget target : PolicyTarget.listFor(connection, this.code)) {
            if (ObjectType.CATALOG.name().equals(target.getTargetType())) {
                entries.addAll(CatalogEntry.findAll(contextManager, connection, target.getTargetId(), userContext));
            }
        }
        return entries;
    }

    /**
     * Runs one list query through QueryRunner, handing each row to a PolicyRowMapper built from
     * the user context, context manager and connection; the two strings passed come from table ids
     * 7024 and 7027.
     */
    public static final List<EnrollmentPolicy> loadAll(ContextManager contextManager, Connection connection, UserContext userContext) {
        decodeString(7027, -27223);
        return QueryRunner.queryList(decodeString(7024, 24986), connection, decodeString(7027, -27223), new PolicyRowMapper(userContext, contextManager, connection));
    }

    @Override
    protected final void sqlSave(Connection connection, String userId) {
        this.checkNameUnique(connection, this.name);
        try {
            // Statement text comes from table id 7026 (slot 11); 24 parameters are bound below.
            PreparedStatement statement = connection.prepareStatement(decodeString(7026, -3178));
            try {
                statement.setString(1, this.name);
                statement.setString(2, this.description);
                BooleanBinder.setBoolean(statement, 3, this.active);
                statement.setString(4, this.shortDescription);
                statement.setString(5, this.longDescription);
                BooleanBinder.setBoolean(statement, 6, this.mandatory);
                BooleanBinder.setBoolean(statement, 7, this.hidden);
                BooleanBinder.setBoolean(statement, 8, this.exclusive);
                statement.setString(9, this.remarks);
                statement.setString(10, this.altName);
                statement.setString(11, BooleanFormat.toFlag(this.published));
                statement.setString(12, BooleanFormat.toFlag(this.locked));
                statement.setString(13, BooleanFormat.toFlag(this.reviewable));
                BooleanBinder.setBoolean(statement, 14, this.archived);
                statement.setString(15, this.tags);
                statement.setString(16, this.category);
                statement.setString(17, this.region);
                statement.setString(18, this.lastUpdatedByUid);
                // The in-memory stamp changes even if the update later fails, so after a failed
                // save it can be ahead of the stored row.
                this.lastUpdatedDate = new Timestamp(System.currentTimeMillis());
                statement.setTimestamp(19, this.lastUpdatedDate);
                statement.setString(20, this.updateMeaning);
                statement.setString(21, this.updaterLegalName);
                statement.setString(22, this.notes);
                statement.setString(23, this.reference);
                // The code is bound last, after the 23 data values.
                statement.setString(24, this.code);
                this.resolveTranslations(connection);
                // Fewer than one updated row means no row carries this code; the throw sits inside
                // the try, so the finally still closes the statement.
                if (statement.executeUpdate() < 1) {
                    throw new AppException();
                }
            } finally {
                statement.close();
            }
            return;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final void sqlDelete(Connection connection) throws AppException2 {
        PolicyAssignment.deleteAll(connection, this.code);
        PolicyLevel.deleteAll(connection, this.code);
        PolicyRule.deleteAll(connection, this.code);
        PolicySetting.deleteAll(connection, this.code);
        DetailsDao.delete(connection, this.code);
        try {
            decodeString(7032, 2853);
            PreparedStatement statement = connection.prepareStatement(decodeString(7032, 2853));
            try {
                statement.setString(1, this.code);
                // Zero deleted rows means no policy row had this code.
                if (statement.executeUpdate() < 1) {
                    throw new AppException();
                }
            } finally {
                statement.close();
            }
            return;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public final List<PolicyRule> getRules(Connection connection) {
        return PolicyRule.listFor(connection, this.code);
    }

    public final List<PolicyTarget> getTargets(Connection connection) {
        return PolicyTarget.listFor(connection, this.code);
    }

    public final List<PolicyLevel> getLevels(ContextManager contextManager, Connection connection, UserContext userContext) {
        return PolicyLevel.listFor(contextManager, connection, this.code, userContext);
    }

    /** Returns the level after the given one, the first level for null, or null after the last level. */
    public final PolicyLevel getNextLevel(Connection connection, PolicyLevel current, UserContext userContext) throws AppException {
        // Levels are numbered from 1. Example with levels 1 to 3: null gives find(…, 1), level 2
        // gives find(…, 3), and level 3 gives null because 3 >= maxNumber.
        if (current == null) {
            return PolicyLevel.find(connection, this.code, 1, userContext);
        }
        // Queries the highest level number on every call instead of caching it.
        if (current.getNumber() >= PolicyLevel.maxNumber(connection, this.code)) {
            return null;
        }
        return PolicyLevel.find(connection, this.code, current.getNumber() + 1, userContext);
    }

    @Override
    public final String getObjectId() {
        return this.getCode();
    }

    /**
     * Same value as getObjectId and getCode.
     */
    public final String getId() {
        return this.getCode();
    }

    @Override
    public final ObjectType getObjectType() {
        return ObjectType.ENROLLMENT_POLICY;
    }

    /**
     * One count query per call; hasLevels builds on it.
     */
    public final int countLevels(Connection connection) {
        return PolicyLevel.count(connection, this.code);
    }

    public final boolean getPublished() {
        return this.published;
    }

    public final void setPublished(boolean newValue) {
        this.published = newValue;
    }

    /** Whether the policy takes no more enrolments: it is locked or no longer active. */
    public final boolean isClosed(Connection connection) {
        // Answers from the in-memory flags alone, so the result reflects the last load or setter
        // call.
        return this.locked || !this.active;
    }

    public final boolean getLocked() {
        return this.locked;
    }

    public final void setLocked(boolean newValue) {
        this.locked = newValue;
    }

    public final boolean getReviewable() {
        return this.reviewable;
    }

    public final void setReviewable(boolean newValue) {
        this.reviewable = newValue;
    }

    public final boolean getArchived() {
        return this.archived;
    }

    public final void setArchived(boolean newValue) {
        this.archived = newValue;
    }

    public String getAuditNote() {
        return this.auditNote;
    }

    public void setAuditNote(String newValue) {
        this.auditNote = newValue;
    }

    public Timestamp getCreatedDate() {
        return this.createdDate;
    }

    @Override
    public String getLastUpdatedByUid() {
        return this.lastUpdatedByUid;
    }

    @Override
    public Timestamp getLastUpdatedDate() {
        return this.lastUpdatedDate;
    }

    /**
     * Raw access to region: no "" mapping on read, and setRegionValue stores blanks as given
     * whatever the mode.
     */
    public String getRegionValue() {
        return this.region;
    }

    public void setRegionValue(String newValue) {
        this.region = newValue;
    }

    public void setCreatedDate(Timestamp newValue) {
        this.createdDate = newValue;
    }

    @Override
    public void setLastUpdatedByUid(String newValue) {
        this.lastUpdatedByUid = newValue;
    }

    @Override
    public void setLastUpdatedDate(Timestamp newValue) {
        this.lastUpdatedDate = newValue;
    }

    @Override
    public void setUpdateMeaning(String updateMeaning) {
        this.updateMeaning = updateMeaning;
    }

    @Override
    public String getUpdateMeaning() {
        return this.updateMeaning;
    }

    @Override
    public void setUpdaterLegalName(String updaterLegalName) {
        this.updaterLegalName = updaterLegalName;
    }

    @Override
    public String getUpdaterLegalName() {
        return this.updaterLegalName;
    }

    /**
     * The private translated setters are reached from outside only through the static apply
     * bridges further down.
     */
    private void setTranslatedAltName(String newValue) {
        this.translatedAltName = newValue;
    }

    private void setTranslatedShortDescription(String newValue) {
        this.translatedShortDescription = newValue;
    }

    private void setTranslatedReference(String newValue) {
        this.translatedReference = newValue;
    }

    private void setTranslatedLongDescription(String newValue) {
        this.translatedLongDescription = newValue;
    }

    private void setTranslatedNotes(String newValue) {
        this.translatedNotes = newValue;
    }

    private void setTranslatedRemarks(String newValue) {
        this.translatedRemarks = newValue;
    }

    private void setTranslatedCategory(String newValue) {
        this.translatedCategory = newValue;
    }

    private void setTranslatedRegion(String newValue) {
        this.translatedRegion = newValue;
    }

    public PolicyDetails getDetails() {
        return this.details;
    }

    /**
     * Each of the four signer getters returns null while details is unset and otherwise delegates
     * to it.
     */
    public String getPrimarySignerId() { return this.details == null ? null : this.details.getPrimarySignerId(); }

    public String getSecondarySignerId() { return this.details == null ? null : this.details.getSecondarySignerId(); }

    public String getTertiarySignerId() { return this.details == null ? null : this.details.getTertiarySignerId(); }

    public String getAdditionalSignerId() { return this.details == null ? null : this.details.getAdditionalSignerId(); }

    /**
     * Uses the contextManager argument rather than the session field; both sqlLoad and
     * applyDetails come here.
     */
    private final void loadDetails(ContextManager contextManager, Connection con) {
        this.details = DetailsDao.find(contextManager, con, this.code);
        if (this.details == null) {
            this.details = new PolicyDetails(this.code);
        }
    }

    public final String getDisplayCode() {
        String code2 = this.getCode();
        // For StringUtils.isBlank, null, "" and "  " all count as blank, and all three show table
        // text id 7039 instead of the code.
        return StringUtils.isBlank(code2) ? decodeString(7039, -20491) : code2;
    }

    public final boolean hasLevels(Connection con) {
        // A count of zero means no levels.
        return this.countLevels(con) > 0;
    }

    @Override
    public void removeFromCache() {
        if (this.store != null) {
            this.store.evict(this.code);
        }
    }

    /**
     * Package-level bridge to the private setter, letting other classes of this package set a
     * translated value without a lookup; the other apply methods below follow the same pattern.
     */
    static void applyTranslatedShortDescription(EnrollmentPolicy p, String v) {
        p.setTranslatedShortDescription(v);
    }

    static void applyTranslatedLongDescription(EnrollmentPolicy p, String v) {
        p.setTranslatedLongDescription(v);
    }

    static void applyTranslatedRemarks(EnrollmentPolicy p, String v) {
        p.setTranslatedRemarks(v);
    }

    static void applyTranslatedAltName(EnrollmentPolicy p, String v) {
        p.setTranslatedAltName(v);
    }

    static void applyTranslatedCategory(EnrollmentPolicy p, String v) {
        p.setTranslatedCategory(v);
    }

    static void applyTranslatedRegion(EnrollmentPolicy p, String v) {
        p.setTranslatedRegion(v);
    }

    static void applyTranslatedNotes(EnrollmentPolicy p, String v) {
        p.setTranslatedNotes(v);
    }

    static void applyTranslatedReference(EnrollmentPolicy p, String v) {
        p.setTranslatedReference(v);
    }

    /**
     * Loads details through the same path sqlLoad uses.
     */
    static void applyDetails(EnrollmentPolicy p, ContextManager contextManager, Connection con) {
        p.loadDetails(contextManager, con);
    }

    /**
     * Changes the mode for every instance at once; it affects the blank handling of the text
     * setters and where sqlLoad ends.
     */
    public static void setDeferredMode(boolean mode) {
        deferredMode = mode;
    }

    public static boolean isDeferredMode() {
        return deferredMode;
    }

    /**
     * Always the opposite of deferred mode; setLongDescription, setRemarks and setAltName test
     * this form.
     */
    public static boolean isImmediateMode() {
        return !EnrollmentPolicy.isDeferredMode();
    }

    /** Decodes one entry of the packed string table and caches the result. */
    private static String decodeString(int id, int seed) {
        // The ids passed here all lie between 7024 and 7039 and land on slots 0 to 11 of the
        // 12-entry arrays; for example 7033 gives 0, 7034 gives 3 and 7026 gives 11.
        int index = (id ^ 0x1b79) & 0xFFFF;
        // Cached by slot only, so the seed of the first call decides the stored text; each id in
        // this class is always passed with the same seed.
        if (decodedCache[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int base;
            // The low byte of the first encoded character picks a base value; values 0 to 254 each
            // have a case, and 255 takes the default.
            switch (chars[0] & 0xFF) {
                case 0: {
                    base = 250;
                    break;
                }
                case 1: {
                    base = 92;
                    break;
                }
                case 2: {
                    base = 146;
                    break;
                }
                case 3: {
                    base = 234;
                    break;
                }
                case 4: {
                    base = 183;
                    break;
                }
                case 5: {
                    base = 165;
                    break;
                }
                case 6: {
                    base = 139;
                    break;
                }
                case 7: {
                    base = 211;
                    break;
                }
                case 8: {
                    base = 222;
                    break;
                }
                case 9: {
                    base = 73;
                    break;
                }
                case 10: {
                    base = 110;
                    break;
                }
                case 11: {
                    base = 175;
                    break;
                }
                case 12: {
                    base = 37;
                    break;
                }
                case 13: {
                    base = 121;
                    break;
                }
                case 14: {
                    base = 82;
                    break;
                }
                case 15: {
                    base = 9;
                    break;
                }
                case 16: {
                    base = 185;
                    break;
                }
                case 17: {
                    base = 105;
                    break;
                }
                case 18: {
                    base = 145;
                    break;
                }
                case 19: {
                    base = 87;
                    break;
                }
                case 20: {
                    base = 32;
                    break;
                }
                case 21: {
                    base = 14;
                    break;
                }
                case 22: {
                    base = 134;
                    break;
                }
                case 23: {
                    base = 243;
                    break;
                }
                case 24: {
                    base = 63;
                    break;
                }
                case 25: {
                    base = 58;
                    break;
                }
                case 26: {
                    base = 219;
                    break;
                }
                case 27: {
                    base = 176;
                    break;
                }
                case 28: {
                    base = 140;
                    break;
                }
                case 29: {
                    base = 242;
                    break;
                }
                case 30: {
                    base = 142;
                    break;
                }
                case 31: {
                    base = 182;
                    break;
                }
                case 32: {
                    base = 168;
                    break;
                }
                case 33: {
                    base = 17;
                    break;
                }
                case 34: {
                    base = 249;
                    break;
                }
                case 35: {
                    base = 240;
                    break;
                }
                case 36: {
                    base = 86;
                    break;
                }
                case 37: {
                    base = 124;
                    break;
                }
                case 38: {
                    base = 52;
                    break;
                }
                case 39: {
                    base = 236;
                    break;
                }
                case 40: {
                    base = 151;
                    break;
                }
                case 41: {
                    base = 202;
                    break;
                }
                case 42: {
                    base = 108;
                    break;
                }
                case 43: {
                    base = 245;
                    break;
                }
                case 44: {
                    base = 88;
                    break;
                }
                case 45: {
                    base = 33;
                    break;
                }
                case 46: {
                    base = 181;
                    break;
                }
                case 47: {
                    base = 13;
                    break;
                }
                case 48: {
                    base = 8;
                    break;
                }
                case 49: {
                    base = 10;
                    break;
                }
                case 50: {
                    base = 248;
                    break;
                }
                case 51: {
                    base = 23;
                    break;
                }
                case 52: {
                    base = 15;
                    break;
                }
                case 53: {
                    base = 239;
                    break;
                }
                case 54: {
                    base = 143;
                    break;
                }
                case 55: {
                    base = 94;
                    break;
                }
                case 56: {
                    base = 104;
                    break;
                }
                case 57: {
                    base = 154;
                    break;
                }
                case 58: {
                    base = 194;
                    break;
                }
                case 59: {
                    base = 5;
                    break;
                }
                case 60: {
                    base = 115;
                    break;
                }
                case 61: {
                    base = 40;
                    break;
                }
                case 62: {
                    base = 2;
                    break;
                }
                case 63: {
                    base = 38;
                    break;
                }
                case 64: {
                    base = 230;
                    break;
                }
                case 65: {
                    base = 31;
                    break;
                }
                case 66: {
                    base = 18;
                    break;
                }
                case 67: {
                    base = 44;
                    break;
                }
                case 68: {
                    base = 200;
                    break;
                }
                case 69: {
                    base = 173;
                    break;
                }
                case 70: {
                    base = 192;
                    break;
                }
                case 71: {
                    base = 135;
                    break;
                }
                case 72: {
                    base = 116;
                    break;
                }
                case 73: {
                    base = 198;
                    break;
                }
                case 74: {
                    base = 148;
                    break;
                }
                case 75: {
                    base = 213;
                    break;
                }
                case 76: {
                    base = 160;
                    break;
                }
                case 77: {
                    base = 29;
                    break;
                }
                case 78: {
                    base = 11;
                    break;
                }
                case 79: {
                    base = 75;
                    break;
                }
                case 80: {
                    base = 232;
                    break;
                }
                case 81: {
                    base = 65;
                    break;
                }
                case 82: {
                    base = 81;
                    break;
                }
                case 83: {
                    base = 122;
                    break;
                }
                case 84: {
                    base = 103;
                    break;
                }
                case 85: {
                    base = 138;
                    break;
                }
                case 86: {
                    base = 43;
                    break;
                }
                case 87: {
                    base = 79;
                    break;
                }
                case 88: {
                    base = 80;
                    break;
                }
                case 89: {
                    base = 19;
                    break;
                }
                case 90: {
                    base = 123;
                    break;
                }
                case 91: {
                    base = 203;
                    break;
                }
                case 92: {
                    base = 91;
                    break;
                }
                case 93: {
                    base = 221;
                    break;
                }
                case 94: {
                    base = 156;
                    break;
                }
                case 95: {
                    base = 190;
                    break;
                }
                case 96: {
                    base = 170;
                    break;
                }
                case 97: {
                    base = 174;
                    break;
                }
                case 98: {
                    base = 20;
                    break;
                }
                case 99: {
                    base = 196;
                    break;
                }
                case 100: {
                    base = 83;
                    break;
                }
                case 101: {
                    base = 85;
                    break;
                }
                case 102: {
                    base = 247;
                    break;
                }
                case 103: {
                    base = 24;
                    break;
                }
                case 104: {
                    base = 12;
                    break;
                }
                case 105: {
                    base = 188;
                    break;
                }
                case 106: {
                    base = 254;
                    break;
                }
                case 107: {
                    base = 150;
                    break;
                }
                case 108: {
                    base = 166;
                    break;
                }
                case 109: {
                    base = 220;
                    break;
                }
                case 110: {
                    base = 216;
                    break;
                }
                case 111: {
                    base = 95;
                    break;
                }
                case 112: {
                    base = 172;
                    break;
                }
                case 113: {
                    base = 111;
                    break;
                }
                case 114: {
                    base = 48;
                    break;
                }
                case 115: {
                    base = 144;
                    break;
                }
                case 116: {
                    base = 120;
                    break;
                }
                case 117: {
                    base = 101;
                    break;
                }
                case 118: {
                    base = 241;
                    break;
                }
                case 119: {
                    base = 60;
                    break;
                }
                case 120: {
                    base = 62;
                    break;
                }
                case 121: {
                    base = 22;
                    break;
                }
                case 122: {
                    base = 246;
                    break;
                }
                case 123: {
                    base = 178;
                    break;
                }
                case 124: {
                    base = 155;
                    break;
                }
                case 125: {
                    base = 163;
                    break;
                }
                case 126: {
                    base = 226;
                    break;
                }
                case 127: {
                    base = 41;
                    break;
                }
                case 128: {
                    base = 97;
                    break;
                }
                case 129: {
                    base = 78;
                    break;
                }
                case 130: {
                    base = 84;
                    break;
                }
                case 131: {
                    base = 25;
                    break;
                }
                case 132: {
                    base = 179;
                    break;
                }
                case 133: {
                    base = 189;
                    break;
                }
                case 134: {
                    base = 54;
                    break;
                }
                case 135: {
                    base = 125;
                    break;
                }
                case 136: {
                    base = 93;
                    break;
                }
                case 137: {
                    base = 204;
                    break;
                }
                case 138: {
                    base = 206;
                    break;
                }
                case 139: {
                    base = 229;
                    break;
                }
                case 140: {
                    base = 76;
                    break;
                }
                case 141: {
                    base = 102;
                    break;
                }
                case 142: {
                    base = 208;
                    break;
                }
                case 143: {
                    base = 214;
                    break;
                }
                case 144: {
                    base = 217;
                    break;
                }
                case 145: {
                    base = 153;
                    break;
                }
                case 146: {
                    base = 126;
                    break;
                }
                case 147: {
                    base = 237;
                    break;
                }
                case 148: {
                    base = 35;
                    break;
                }
                case 149: {
                    base = 27;
                    break;
                }
                case 150: {
                    base = 57;
                    break;
                }
                case 151: {
                    base = 69;
                    break;
                }
                case 152: {
                    base = 133;
                    break;
                }
                case 153: {
                    base = 209;
                    break;
                }
                case 154: {
                    base = 118;
                    break;
                }
                case 155: {
                    base = 74;
                    break;
                }
                case 156: {
                    base = 132;
                    break;
                }
                case 157: {
                    base = 147;
                    break;
                }
                case 158: {
                    base = 177;
                    break;
                }
                case 159: {
                    base = 36;
                    break;
                }
                case 160: {
                    base = 106;
                    break;
                }
                case 161: {
                    base = 164;
                    break;
                }
                case 162: {
                    base = 244;
                    break;
                }
                case 163: {
                    base = 127;
                    break;
                }
                case 164: {
                    base = 21;
                    break;
                }
                case 165: {
                    base = 59;
                    break;
                }
                case 166: {
                    base = 223;
                    break;
                }
                case 167: {
                    base = 235;
                    break;
                }
                case 168: {
                    base = 45;
                    break;
                }
                case 169: {
                    base = 46;
                    break;
                }
                case 170: {
                    base = 99;
                    break;
                }
                case 171: {
                    base = 201;
                    break;
                }
                case 172: {
                    base = 233;
                    break;
                }
                case 173: {
                    base = 109;
                    break;
                }
                case 174: {
                    base = 228;
                    break;
                }
                case 175: {
                    base = 117;
                    break;
                }
                case 176: {
                    base = 119;
                    break;
                }
                case 177: {
                    base = 187;
                    break;
                }
                case 178: {
                    base = 51;
                    break;
                }
                case 179: {
                    base = 210;
                    break;
                }
                case 180: {
                    base = 6;
                    break;
                }
                case 181: {
                    base = 218;
                    break;
                }
                case 182: {
                    base = 129;
                    break;
                }
                case 183: {
                    base = 70;
                    break;
                }
                case 184: {
                    base = 128;
                    break;
                }
                case 185: {
                    base = 253;
                    break;
                }
                case 186: {
                    base = 169;
                    break;
                }
                case 187: {
                    base = 212;
                    break;
                }
                case 188: {
                    base = 42;
                    break;
                }
                case 189: {
                    base = 55;
                    break;
                }
                case 190: {
                    base = 72;
                    break;
                }
                case 191: {
                    base = 49;
                    break;
                }
                case 192: {
                    base = 96;
                    break;
                }
                case 193: {
                    base = 67;
                    break;
                }
                case 194: {
                    base = 0;
                    break;
                }
                case 195: {
                    base = 77;
                    break;
                }
                case 196: {
                    base = 16;
                    break;
                }
                case 197: {
                    base = 152;
                    break;
                }
                case 198: {
                    base = 231;
                    break;
                }
                case 199: {
                    base = 34;
                    break;
                }
                case 200: {
                    base = 7;
                    break;
                }
                case 201: {
                    base = 158;
                    break;
                }
                case 202: {
                    base = 238;
                    break;
                }
                case 203: {
                    base = 225;
                    break;
                }
                case 204: {
                    base = 30;
                    break;
                }
                case 205: {
                    base = 199;
                    break;
                }
                case 206: {
                    base = 71;
                    break;
                }
                case 207: {
                    base = 1;
                    break;
                }
                case 208: {
                    base = 56;
                    break;
                }
                case 209: {
                    base = 26;
                    break;
                }
                case 210: {
                    base = 89;
                    break;
                }
                case 211: {
                    base = 180;
                    break;
                }
                case 212: {
                    base = 193;
                    break;
                }
                case 213: {
                    base = 47;
                    break;
                }
                case 214: {
                    base = 131;
                    break;
                }
                case 215: {
                    base = 3;
                    break;
                }
                case 216: {
                    base = 171;
                    break;
                }
                case 217: {
                    base = 197;
                    break;
                }
                case 218: {
                    base = 251;
                    break;
                }
                case 219: {
                    base = 50;
                    break;
                }
                case 220: {
                    base = 184;
                    break;
                }
                case 221: {
                    base = 68;
                    break;
                }
                case 222: {
                    base = 255;
                    break;
                }
                case 223: {
                    base = 205;
                    break;
                }
                case 224: {
                    base = 39;
                    break;
                }
                case 225: {
                    base = 191;
                    break;
                }
                case 226: {
                    base = 207;
                    break;
                }
                case 227: {
                    base = 100;
                    break;
                }
                case 228: {
                    base = 98;
                    break;
                }
                case 229: {
                    base = 130;
                    break;
                }
                case 230: {
                    base = 227;
                    break;
                }
                case 231: {
                    base = 186;
                    break;
                }
                case 232: {
                    base = 167;
                    break;
                }
                case 233: {
                    base = 114;
                    break;
                }
                case 234: {
                    base = 53;
                    break;
                }
                case 235: {
                    base = 195;
                    break;
                }
                case 236: {
                    base = 61;
                    break;
                }
                case 237: {
                    base = 28;
                    break;
                }
                case 238: {
                    base = 4;
                    break;
                }
                case 239: {
                    base = 161;
                    break;
                }
                case 240: {
                    base = 112;
                    break;
                }
                case 241: {
                    base = 64;
                    break;
                }
                case 242: {
                    base = 224;
                    break;
                }
                case 243: {
                    base = 252;
                    break;
                }
                case 244: {
                    base = 159;
                    break;
                }
                case 245: {
                    base = 107;
                    break;
                }
                case 246: {
                    base = 113;
                    break;
                }
                case 247: {
                    base = 137;
                    break;
                }
                case 248: {
                    base = 90;
                    break;
                }
                case 249: {
                    base = 157;
                    break;
                }
                case 250: {
                    base = 141;
                    break;
                }
                case 251: {
                    base = 162;
                    break;
                }
                case 252: {
                    base = 66;
                    break;
                }
                case 253: {
                    base = 149;
                    break;
                }
                case 254: {
                    base = 136;
                    break;
                }
                default: {
                    base = 215;
                }
            }
            // Two starting keys come from the seed: its low byte minus base and its next byte
            // minus base, each wrapped into 0..255. Example with seed 0x1234 and base 0x40:
            // evenKey = 0x34 - 0x40 = -12, plus 256 gives 244; oddKey = 0x12 - 0x40 = -46, plus
            // 256 gives 210.
            int evenKey = (seed & 0xFF) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xFFFF) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even positions use evenKey and odd positions use oddKey, so the two keys evolve
            // apart; position 0 is decoded too, after its raw value has already chosen the base.
            // Each key is then rotated right by three bits within a byte and XORed with the
            // decoded character, e.g. 244 (11110100) rotates to 158 (10011110) before that XOR.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char)(chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }
            // Interned, so every caller gets one shared String instance for the slot.
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }

    static {
        // Unpacks the string table: two packed sources, each a run of length-prefixed chunks.
        String[] strings = new String[12];
        // Counts table entries as they are produced; it must not pass 12, the size of strings.
        int count = 0;
        // Both sources are read the same way: a first chunk of the length given below, then
        // repeatedly a length character followed by that many characters.
        String packed = "";
        int packedLength = packed.length();
        // Length of the first source's first chunk; '\t' is 9.
        char chunkLength = '\t';
        // Runs during class initialization, so deferred mode is on from class load until
        // setDeferredMode(false) is called.
        EnrollmentPolicy.setDeferredMode(true);
        // Per-source key, combined below with a position-dependent mask; the second source uses
        // 180.
        int key = 20;
        boolean secondSource = false;
        // Starts at -1 because the loop increments before reading: the first chunk then starts at
        // 0, and each later chunk starts just past the length character that was read.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // The do-while touches chars[0] before testing, so every chunk must be at least one
            // character long.
            do {
                int mask;
                // The mask cycles through seven values by index mod 7, and each character is XORed
                // with key ^ mask for its index.
                switch (index % 7) {
                    case 0: {
                        mask = 27;
                        break;
                    }
                    case 1: {
                        mask = 1;
                        break;
                    }
                    case 2: {
                        mask = 194;
                        break;
                    }
                    case 3: {
                        mask = 173;
                        break;
                    }
                    case 4: {
                        mask = 165;
                        break;
                    }
                    case 5: {
                        mask = 130;
                        break;
                    }
                    default: {
                        mask = 230;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each chunk becomes the next table entry, in order.
            strings[count++] = new String(chars).intern();
            // If characters remain, the one at the new position is the next chunk's length, and
            // the increment at the loop top then skips it.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop ends only after the second source is used up; reaching the end of the first
            // source switches to the second.
            if (secondSource) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0567';
            position = -1;
            key = 180;
            secondSource = true;
        }
        // Both arrays must be assigned before the decodeString calls below, which read them.
        encodedStrings = strings;
        decodedCache = new String[12];
        // Runs last, once the full table exists; these fields take slots 0, 7 and 5.
        tableName = EnrollmentPolicy.decodeString(7033, -27527);
        selectSql = EnrollmentPolicy.decodeString(7038, -10643);
        otherSql = EnrollmentPolicy.decodeString(7036, -24059);
    }
}
