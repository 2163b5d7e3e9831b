/*
 * Holds one catalog record keyed by its code and moves it between the database and the shared
 * cache. Reads go through insert or findByCode, which fill the fields through row handlers and the
 * package-level assigners. Writes go through update or sqlSave, which check the level/credit limit
 * and uniqueness, then bind every field plus four e-signature audit values. After each successful
 * read or write, resolveDisplayFields derives the owner display name, icon and logo URLs,
 * abbreviated name and summary HTML. sqlDelete clears references, deletes the row, records an
 * audit row and evicts related entries from the cache.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.cache.CachedObject;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.Course;
import com.lorlator.appl.curriculum.CurriculumCourse;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.signer.SignerInfo;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.AppException;
import com.lorlator.error.AppException2;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.hierarchy.StatementSupport;
import com.lorlator.util.DateUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class CatalogEntry extends CachedObject {
    private static final long serialVersionUID = -6368741924413315984L;
    /**
     * Audit statement that sqlDelete runs after the row is removed. It is assigned at the end of
     * the static initialiser from the decoded string table.
     */
    private static final String sqlDeleteText;
    private static final String reservedText;
    private static final String spareText;
    private static final String standbyText;
    /**
     * Status codes held in statusCode. STATUS_ARCHIVED (3) is compared in resolveDisplayName to
     * choose the plain session title over the alternate one.
     */
    public static final int STATUS_DRAFT = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_HIDDEN = 2;
    public static final int STATUS_ARCHIVED = 3;
    public static final int LEVEL_BASIC = 4;
    public static final int LEVEL_ADVANCED = 5;
    public static final int LEVEL_EXPERT = 6;
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    private String code;
    private String name;
    private String domainId;
    /**
     * Starts empty rather than null. The package assigners can still store null, and
     * getDescription turns that back into an empty string.
     */
    private String description = "";
    private String subject = "";
    private int creditHours;
    /**
     * New entries start at 5, the value of LEVEL_ADVANCED. With that level, isWithinLimit lets a
     * save through only while creditHours is below 5.
     */
    private int level = 5;
    private String notes = "";
    private int rank;
    /** The enrollment policy linked to the entry and the number of places it grants. */
    private String linkedId;
    private int count;
    private String nickname;
    /**
     * Derived from nickname by resolveDisplayFields. Neither update nor sqlSave binds it, so it
     * exists only in memory.
     */
    private String abbreviatedName;
    private String iconPath;
    /**
     * Resolved from iconPath by resolveDisplayFields. It keeps its previous value when the path is
     * blank or resolution throws.
     */
    private String iconUrl;
    private boolean active = false;
    private String logoPath;
    /**
     * Resolved from logoPath in the same way as iconUrl, and likewise not written by either save
     * statement.
     */
    private String logoUrl;
    private String ownerUid;
    /**
     * Selects the branch taken in resolveDisplayName. Only 0 to 6 are handled there, and any other
     * value makes that method throw.
     */
    private int statusCode = 0;
    /**
     * Formatted name and id of the owner, set by resolveDisplayFields when ownerUid finds a user;
     * setDisplayName can also overwrite it.
     */
    private String displayName = "";
    private UserName ownerUser;
    /**
     * enrollable, restricted and archived are bound through StatementSupport.setBoolean in both
     * update and sqlSave. enrollable also decides whether getLabel appends its trailing part.
     */
    private boolean enrollable = false;
    private boolean restricted = false;
    private boolean archived = false;
    private String summary;
    /**
     * HTML form of summary produced by resolveDisplayFields. Like the URLs, it is not persisted.
     */
    private String summaryHtml;
    /**
     * May be null when the entry was built through findByCode without a context manager. In that
     * case resolveDisplayFields uses a default name format and sqlDelete skips cache eviction.
     */
    private ContextManager contextManager;
    private UserContext userContext;
    /**
     * Parallel to decodedStrings. Slot i here holds the stored form, and decodedStrings[i]
     * receives its decoded text the first time decode asks for that slot; both arrays have 37
     * entries.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    /**
     * Builds an entry for one code. A null context manager hands the superclass a null cache, and
     * the user context may stay null until attach supplies one.
     */
    public CatalogEntry(final ContextManager cm, final String code,
            final UserContext auc) {
        super(cm == null ? null : cm.getCache());
        this.code = code;
        this.contextManager = cm;
        this.userContext = auc;
    }

    /** A catalog of the domain, by name (as the catalog list reads it). */
    public CatalogEntry(final String domainId, final String name) {
        // Uses the current context but passes no code and no user context, so primaryKey returns
        // null until setCode is called.
        this(ContextManager.current(), null, null);
        this.domainId = domainId;
        this.name = name;
    }

    public final String getDomainId() {
        return this.domainId;
    }

    /**
     * Fills only what is still missing and never replaces a context already held. session must be
     * non-null whenever the user context is unset, because getUserContext is called on it.
     */
    public void attach(final ContextManager session) {
        if (contextManager == null)
            contextManager = session;
        if (userContext == null)
            userContext = session.getUserContext();
    }

    public final String getCode() {
        return code;
    }

    @Override
    protected final String primaryKey() {
        return code;
    }

    public final void setCode(final String code) {
        this.code = code;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getDescription() {
        // A null description is returned as an empty string. The other getters wrapped in
        // defaultString behave the same way.
        return StringUtils.defaultString(this.description);
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final String getSubject() {
        return StringUtils.defaultString(this.subject);
    }

    public final void setSubject(final String subject) {
        this.subject = subject;
    }

    public final int getCreditHours() {
        return this.creditHours;
    }

    public final void setCreditHours(final int credit) {
        this.creditHours = credit;
    }

    public final String getNickname() {
        return StringUtils.defaultString(this.nickname);
    }

    public final String getAbbreviatedName() {
        return StringUtils.defaultString(this.abbreviatedName);
    }

    /**
     * A whitespace-only nickname such as "   " is stored as null. resolveDisplayFields then skips
     * it and getNickname returns an empty string.
     */
    public final void setNickname(String nickname) {
        if (nickname != null && nickname.trim().equals(""))
            nickname = null;
        this.nickname = nickname;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getSummary() {
        return StringUtils.defaultString(this.summary);
    }

    public final String getSummaryHtml() {
        return StringUtils.defaultString(this.summaryHtml);
    }

    /**
     * Same normalising as setNickname: blank becomes null, so no summary HTML is resolved for it.
     */
    public final void setSummary(String summary) {
        if (summary != null && summary.trim().equals(""))
            summary = null;
        this.summary = summary;
    }

    public final void setLevel(final int level) {
        this.level = level;
    }

    /**
     * Returns the field as stored with no defaulting. The assigner can leave it null even though
     * setNotes cannot.
     */
    public final String getNotes() {
        return this.notes;
    }

    /**
     * Null and the empty string both become the empty string. Unlike the nickname and summary
     * setters, whitespace such as " " is kept as given.
     */
    public final void setNotes(final String notes) {
        if (notes == null || notes.equals("")) {
            this.notes = "";
            return;
        }
        this.notes = notes;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(final int rank) {
        this.rank = rank;
    }

    public final String getLinkedId() {
        return this.linkedId;
    }

    public final void setLinkedId(final String linkedId) {
        this.linkedId = linkedId;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(final int count) {
        this.count = count;
    }

    public final String getIconPath() {
        return StringUtils.defaultString(this.iconPath);
    }

    public final String getIconUrl() {
        return StringUtils.defaultString(this.iconUrl);
    }

    /**
     * A blank icon path is stored as null. resolveDisplayFields then leaves iconUrl alone and
     * getIconPath returns an empty string.
     */
    public final void setIconPath(String iconPath) {
        if (iconPath != null && iconPath.trim().equals(""))
            iconPath = null;
        this.iconPath = iconPath;
    }

    public final String getLogoPath() {
        return StringUtils.defaultString(this.logoPath);
    }

    public final String getLogoUrl() {
        return StringUtils.defaultString(this.logoUrl);
    }

    /**
     * Null and whitespace-only input both end as null. Any other value is stored unchanged,
     * without trimming.
     */
    public final void setLogoPath(final String logoPath) {
        if (logoPath == null || logoPath.trim().equals(""))
            this.logoPath = null;
        else
            this.logoPath = logoPath;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * A level of 0 means no limit. Otherwise credit must be strictly below the level: level 5 with
     * credit 3 passes, level 5 with credit 5 fails, and level 0 with credit 99 passes.
     */
    public static final boolean isWithinLimit(final int level, final int credit) {
        return level == 0 || level > credit;
    }

    /**
     * A negative rank returns false without touching the database, so update and sqlSave reject
     * any entry whose rank is below zero. For rank 0 or more, the answer comes from a boolean
     * query.
     */
    public final boolean isUnique(final Connection conn) {
        if (rank >= 0) {
            // The boolean query is bound with name, rank and code in that order. A true answer is
            // treated as a clash and makes the method return false.
            if (QueryRunner.query(decode(-8290, -11975), conn,
                    decode(-8284, -17464), QueryFlags.BOOLEAN,
                    new SqlParam[] { new StringParam(name),
                            new IntParam2(rank),
                            new StringParam(code) }))
                return false;
            return true;
        }
        return false;
    }

    /**
     * Refreshes the in-memory derived fields from the persisted ones. It is called after each load
     * and each successful write on the same connection, and it changes nothing in the database.
     */
    public final void resolveDisplayFields(final Connection conn) {
        NameFormat fmt;
        // Without a context manager, a fixed NameFormat is built from two boolean flags instead of
        // using the session's format.
        if (contextManager == null)
            fmt = new NameFormat(true, false);
        else
            fmt = contextManager.getNameFormat();
        // The owner is looked up only when ownerUid is non-blank. contextManager is passed through
        // even when it is null.
        if (!Validate.isBlank(ownerUid)) {
            final User2 owner = User2.findByUid(contextManager, conn, ownerUid);
            // An unknown uid leaves displayName and ownerUser with whatever values they held
            // before.
            if (owner != null) {
                displayName = fmt.formatNameAndPid(owner.getUserName());
                ownerUser = owner.getUserName();
            }
        }
        // Each of the four resolutions has its own try block. A failure in one is logged and
        // clears only that source field, while the remaining resolutions still run.
        try {
            if (!Validate.isBlank(iconPath))
                iconUrl = SignerInfo.resolve(contextManager, conn, iconPath, userContext).getValue();
        } catch (final AppException e) {
            AppLogger.getLogger().error(
                    decode(-8269, -9658) + name
                            + decode(-8288, -25616)
                            + iconPath);
            // Clearing the path stops the failed value from being resolved again and makes
            // getIconPath return an empty string. A later update or sqlSave then binds null for
            // it.
            iconPath = null;
        }
        try {
            if (!Validate.isBlank(nickname))
                this.abbreviatedName = SignerInfo.resolve(contextManager, conn, nickname, userContext).getValue();
        } catch (final AppException e) {
            AppLogger.getLogger().error(
                    decode(-8269, -9658) + name
                            + decode(-8288, -25616)
                            + nickname);
            nickname = null;
        }
        try {
            if (!Validate.isBlank(logoPath))
                this.logoUrl = SignerInfo.resolve(contextManager, conn, logoPath, userContext).getValue();
        } catch (final AppException e) {
            AppLogger.getLogger().error(
                    decode(-8269, -9658) + name
                            + decode(-8288, -25616)
                            + logoPath);
            logoPath = null;
        }
        try {
            // Summary HTML is resolved last. A failure clears summary, so a subsequent save stores
            // null in its column.
            if (!Validate.isBlank(summary))
                this.summaryHtml = SignerInfo.resolve(contextManager, conn, summary, userContext).getValue();
        } catch (final AppException e) {
            AppLogger.getLogger().error(
                    decode(-8269, -9658) + name
                            + decode(-8288, -25616)
                            + summary);
            summary = null;
        }
    }

    /**
     * Full write of the entry, including its code. The steps run in order: the limit check, the
     * uniqueness check, the icon path check, then the statement. Any failing check stops the
     * method before a statement is prepared.
     */
    public final void update(final Connection conn, final ESignature esig)
            throws AppException2 {
        if (!isWithinLimit(this.level, this.creditHours))
            throw new IllegalArgumentException(
                    decode(-8275, -13151));
        if (!isUnique(conn))
            throw new IllegalArgumentException(
                    decode(-8262, -25247));
        // The icon path must be known to SignerInfo. Otherwise AppException2 is thrown with the
        // path followed by a decoded message, and nothing is written.
        if (SignerInfo.exists(conn, this.iconPath)) {
            try {
                final String sql = decode(-8273, -5177);
                final PreparedStatement st = conn.prepareStatement(sql);
                try {
                    // Placeholders are filled strictly in sequence: code first, then seventeen
                    // entry fields, then the four e-signature values, 22 in all. A new column
                    // needs its set call at exactly the matching position.
                    int k = 1;
                    st.setString(k++, this.code);
                    st.setString(k++, this.name);
                    st.setString(k++, this.description);
                    st.setString(k++, this.subject);
                    st.setInt(k++, this.creditHours);
                    st.setString(k++, this.nickname);
                    st.setInt(k++, this.level);
                    st.setString(k++, this.notes);
                    st.setInt(k++, this.rank);
                    st.setString(k++, this.iconPath);
                    StatementSupport.setBoolean(st, k++, this.active);
                    st.setString(k++, this.logoPath);
                    st.setString(k++, this.ownerUid);
                    st.setInt(k++, this.statusCode);
                    StatementSupport
                            .setBoolean(st, k++, this.enrollable);
                    StatementSupport
                            .setBoolean(st, k++, this.restricted);
                    StatementSupport
                            .setBoolean(st, k++, this.archived);
                    st.setString(k++, this.summary);
                    // esig must be non-null here. Its four audit values always follow summary.
                    st.setString(k++, esig.getLastUpdatedByUid());
                    st.setTimestamp(k++,
                            esig.getLastUpdatedDate());
                    st.setString(k++, esig.getUpdateMeaning());
                    st.setString(k++,
                            esig.getUpdaterLegalName());
                    st.executeUpdate();
                    // Derived fields are refreshed only after executeUpdate returns without an
                    // exception.
                    resolveDisplayFields(conn);
                } finally {
                    // The statement is closed in finally, so it is released even when binding or
                    // execution throws.
                    st.close();
                }
            } catch (final SQLException e) {
                // SQLException is rethrown unchecked, so callers see a RuntimeException rather
                // than AppException2.
                throw new RuntimeException(e);
            }
        } else
            throw new AppException2(this.iconPath + decode(-8287, 1744));
    }

    /**
     * Despite its name, this reads the row for code into this instance rather than writing one.
     * code must already be set, and findByCode and sqlDelete rely on this method to load.
     */
    public final void insert(final Connection conn) {
        // Counts one single-row load in the shared QueryLog statistics before the query runs.
        QueryLog.catalog.singleLoads.incrementAndGet();
        final String sqlNext = decode(-8285, 4188);
        // CatalogEntryLoader receives this instance and fills its fields from the row found by
        // code.
        QueryRunner.query(decode(-8264, 15138), conn,
                sqlNext, new CatalogEntryLoader(this),
                new SqlParam[] { new StringParam(this.code) });
        // Derived fields are computed after the fields have been loaded, because resolution reads
        // ownerUid, iconPath, nickname, logoPath and summary.
        resolveDisplayFields(conn);
    }

    /**
     * Loads all entries matching code as new instances. The list handler gives each row the
     * session, user context and connection it needs to build and resolve entries.
     */
    public final static List<CatalogEntry> findAll(final ContextManager session,
            final Connection conn, final String code, final UserContext auc) {
        QueryLog.catalog.listLoads.incrementAndGet();
        final List<CatalogEntry> list = QueryRunner.selectList(decode(-8260, -14243),
                conn, decode(-8267, 22989),
                new CatalogEntryListHandler(session, auc, conn),
                new SqlParam[] { new StringParam(code) });
        // Adds the number of rows returned to the list statistics, after the list-load counter was
        // bumped once for this call.
        QueryLog.catalog.listRows.addAndGet(list.size());
        return list;
    }

    @Override
    protected final void sqlSave(final Connection conn, final String sqlNext) {
        final ESignature esig = getEsignature();
        if (!isWithinLimit(this.level, this.creditHours))
            throw new IllegalArgumentException(decode(-8275, -13151));
        if (!isUnique(conn))
            throw new IllegalArgumentException(
                    decode(-8262, -25247));
        final String sql = decode(-8268, 689);
        try {
            final PreparedStatement st = conn.prepareStatement(sql);
            try {
                // Binding order differs from update: the seventeen entry fields and the four
                // e-signature values come first, and code is bound last as the 22nd value.
                int k = 1;
                st.setString(k++, this.name);
                st.setString(k++, this.description);
                st.setString(k++, this.subject);
                st.setInt(k++, this.creditHours);
                st.setString(k++, this.nickname);
                st.setInt(k++, this.level);
                st.setString(k++, this.notes);
                st.setInt(k++, this.rank);
                st.setString(k++, this.iconPath);
                st.setString(k++, this.active ? ""
                        : "");
                st.setString(k++, this.logoPath);
                st.setString(k++, this.ownerUid);
                st.setInt(k++, this.statusCode);
                StatementSupport.setBoolean(st, k++, this.enrollable);
                StatementSupport.setBoolean(st, k++, this.restricted);
                StatementSupport.setBoolean(st, k++, this.archived);
                st.setString(k++, this.summary);
                st.setString(k++,
                        esig.getLastUpdatedByUid());
                st.setTimestamp(k++, esig.getLastUpdatedDate());
                st.setString(k++, esig.getUpdateMeaning());
                st.setString(k++,
                        esig.getUpdaterLegalName());
                st.setString(k++, this.code);
                // If no row was changed, AppException is thrown and derived fields are not
                // refreshed. For example, an unknown code updates 0 rows and takes this branch.
                if (st.executeUpdate() < 1)
                    throw new AppException();
                resolveDisplayFields(conn);
            } finally {
                st.close();
            }
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final void sqlDelete(final Connection conn) throws AppException,
            AppException2 {
        final ESignature esig = getEsignature();
        // With no name known, the row is first loaded by code, so name and rank are available for
        // clearing references and for the audit row.
        if (name == null)
            insert(conn);
        // References are cleared by name before the row itself is deleted.
        CatalogEntryReferences.clear(conn, name);
        final String sql = decode(-8270, 24044);
        int n = QueryRunner.execute(decode(-8274, -17917), conn,
                sql, new SqlParam[] { new StringParam(this.code) });
        // Deleting 0 rows throws AppException before the audit statement or cache eviction runs.
        if (n < 1)
            throw new AppException();
        // The audit statement binds the four e-signature values, then the name and the rank, in
        // that order.
        QueryRunner.execute(
                decode(-8263, 30209),
                conn,
                sqlDeleteText,
                new SqlParam[] {
                        new StringParam(esig.getLastUpdatedByUid()),
                        new TimestampParam(
                                esig.getLastUpdatedDate()),
                        new StringParam(esig.getUpdateMeaning()),
                        new StringParam(esig.getUpdaterLegalName()),
                        new StringParam(this.name),
                        new IntParam2(rank) });
        // Without a context manager no cache is reachable, so eviction is skipped.
        if (contextManager != null) {
            // Entries are found through an EnrollmentPolicy named after this entry's name, and
            // each one returned is evicted from the cache.
            final EnrollmentPolicy fep = new EnrollmentPolicy(this.name,
                    contextManager.getUserContext());
            final List<CatalogEntry> cnp = fep.findEntries(contextManager, conn,
                    contextManager.getUserContext());
            final Iterator<CatalogEntry> iter = cnp.iterator();
            while (iter.hasNext()) {
                final CatalogEntry tmpCnp = iter.next();
                tmpCnp.removeFromCache();
            }
        }
    }

    /**
     * Static delete by code. It clears references for the given code, then runs the delete. It
     * writes no audit row, evicts nothing from the cache and ignores the number of rows removed.
     */
    public final static void deleteByCode(final Connection conn,
            final String code) throws AppException2 {
        CatalogEntryReferences.clear(conn, code);
        final String sql = decode(-8291, -15046);
        QueryRunner.execute(decode(-8280, 31712), conn, sql,
                new SqlParam[] { new StringParam(code) });
    }

    /**
     * With a context manager the entry comes from its cache. Without one, a fresh uncached
     * instance is built and loaded straight from the database on each call.
     */
    public final static CatalogEntry findByCode(final ContextManager cm,
            final Connection conn, final String code) throws AppException {
        CatalogEntry cne = null;
        if (cm != null)
            cne = cm.getCache().getCatalogEntry(conn, code);
        else {
            // The null manager is passed on here, so this instance has no cache and no user
            // context.
            cne = new CatalogEntry(cm, code, null);
            cne.insert(conn);
        }
        return cne;
    }

    /**
     * Single-row read matching both code and level. It returns whatever CatalogEntryHandler builds
     * from the result, and it counts as a single load in QueryLog.
     */
    public final static CatalogEntry findByCodeAndLevel(final Connection conn,
            final String code, final int level, final UserContext auc) {
        QueryLog.catalog.singleLoads.incrementAndGet();
        final String sql = decode(-8292, -32425);
        final CatalogEntry cne = QueryRunner.query(
                decode(-8295, 31991), conn,
                sql, new CatalogEntryHandler(auc, conn),
                new SqlParam[] { new StringParam(code),
                        new IntParam2(level) });
        return cne;
    }

    /**
     * Counts rows for a code. A null result from the query becomes 0 through defaultIfNull, so no
     * matching rows gives 0, not null.
     */
    public final static int countByCode(final Connection conn, final String code) {
        final String sql = decode(-8286, -14425);
        final SqlParam[] params = new SqlParam[] { new StringParam(code) };
        return DateUtils.defaultIfNull(
                QueryRunner.selectValue(decode(-8289, -19012), conn,
                        sql, ConnectionMode.INTEGER,
                        params),
                Integer.valueOf(0)).intValue();
    }

    /**
     * Same shape as countByCode, but keyed by name, with the same null-to-0 default.
     */
    public final static int countByName(final Connection conn, final String name) {
        final String sql = decode(-8282, 15317);
        final SqlParam[] params = new SqlParam[] { new StringParam(name) };
        return DateUtils.defaultIfNull(
                QueryRunner.selectValue(decode(-8281, -12934), conn,
                        sql, ConnectionMode.INTEGER,
                        params),
                Integer.valueOf(0)).intValue();
    }

    public final void setOwnerUid(final String uid) {
        ownerUid = uid;
    }

    public final String getOwnerUid() {
        return ownerUid;
    }

    public final void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * The value set here is replaced whenever resolveDisplayFields finds the owner.
     */
    public final void setDisplayName(final String owner) {
        displayName = owner;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final UserName getOwnerUser() {
        return ownerUser;
    }

    public final void setEnrollable(final boolean v) {
        enrollable = v;
    }

    public final boolean isEnrollable() {
        return enrollable;
    }

    public final void setRestricted(final boolean v) {
        restricted = v;
    }

    public final boolean isRestricted() {
        return restricted;
    }

    public final void setArchived(final boolean archived) {
        this.archived = archived;
    }

    public final boolean isArchived() {
        return archived;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null)
            return false;
        final CatalogEntry other = (CatalogEntry) obj;
        if (other.getCode().equals(code))
            return true;
        return false;
    }

    /**
     * Builds a label from a bundle string, a space, the rank, a decoded separator and the
     * HTML-escaped description. For example, rank 3 with description "A<B" yields the label text,
     * " 3", the separator, then "A&lt;B".
     */
    public final String getLabel(final ResourceBundle labels) {
        // Enrollable entries get a further decoded piece, a second bundle string and EMPTY_SUFFIX
        // appended. Only the description is escaped; rank and bundle texts go in as they are.
        if (isEnrollable())
            return labels
                    .getString(decode(-8277, -478)) + " "
                    + rank + decode(-8272, 17790)
                    + StringEscapeUtils.escapeHtml4(getDescription()) + decode(-8266, 32724) + labels.getString(decode(-8258, -15830))
                    + EMPTY_SUFFIX;
        return labels.getString(decode(-8277, -478)) + " " + rank + decode(-8272, 17790)
                + StringEscapeUtils.escapeHtml4(getDescription());
    }

    /**
     * Picks the name to show for a certification record according to statusCode. The certification
     * title serves as the fallback in most branches.
     */
    public final String resolveDisplayName(final Connection conn,
            final AppContext app, final CertificationRecord cer) {
        // The user and the certification title are fetched before the switch, so every branch
        // performs both lookups, including case 0.
        final User2 user = cer.getUser(conn);
        String name = cer.getCertification(conn).getTitle();
        String title;
        switch (getStatusCode()) {
        // Status 0 shows the certification title as is.
        case 0:
            return name;
        // Status 1 prefers the user's alias. When the alias is blank, the full name is used if
        // present, otherwise the title.
        case 1:
            final String alias = user.getAlias().orNull();
            if (Validate.isBlank(alias)) {
                if (!Validate.isBlank(user.getFullName()))
                    return user.getFullName();
                return name;
            } else if (alias != null) {
                return alias;
            } else if (app.getSettings().isFullNameFallbackEnabled() && StringUtils.isNotEmpty(user.getFullName())) {
                AppLogger
                        .getLogger()
                        .info(decode(-8278, -30968)
                                + user.getId()
                                + decode(-8279, -5802)
                                + alias
                                + decode(-8276, -32013));
                return user.getFullName();
            }
            AppLogger
                    .getLogger()
                    .info(decode(-8278, -30968) + user.getId() + decode(-8279, -5802)
                            + alias);
            return name;
        // Status 2 shows ownerUid when it is set, otherwise the title.
        case 2:
            if (Validate.isBlank(ownerUid))
                return name;
            return ownerUid;
        // Statuses 3 and 4 show a session title from the record's item. The chosen session is
        // stored back into the record with setSession, so this call changes cer.
        case 3:
        case 4:
            BaseItem course = cer.getItem(conn);
            CourseSession course_session;
            String session_title;
            // Items of type NONE are cast to CurriculumCourse and the rest to Course. The item
            // returned by getItem must match that class.
            if (cer.getType() == Feature.NONE) {
                cer.setSession(((CurriculumCourse) course).getSession(cer.getSessionIndex()));
                // Status 3 takes the session's title; status 4 takes its alternate title.
                if (getStatusCode() == STATUS_ARCHIVED) {
                    session_title = cer.getSession(conn).getTitle();
                    title = session_title;
                } else {
                    session_title = cer.getSession(conn).getAlternateTitle();
                    title = session_title;
                }
            } else {
                course_session = ((Course) course).getSession(cer.getSessionIndex());
                cer.setSession(course_session);
                if (getStatusCode() == STATUS_ARCHIVED) {
                    session_title = course_session.getTitle();
                    title = session_title;
                } else {
                    session_title = course_session.getAlternateTitle();
                    title = session_title;
                }
            }
            // A blank session title falls back to the certification title.
            if (Validate.isBlank(title))
                title = name;
            return title;
        // Status 5 shows the user's e-mail only when it is non-blank and passes Validate.isEmail;
        // otherwise the title.
        case 5:
            if (Validate.isBlank(user.getEmail()) || !Validate.isEmail(user.getEmail()))
                return name;
            return user.getEmail();
        // Status 6 shows an organization name. It comes from the record's organization when the
        // record-organization setting is on, otherwise from the user's organization.
        case 6:
            String alternate_name = null;
            Organization2 certifying_organization = null;
            try {
                if (app.getSettings().isRecordOrganizationUsed()) {
                    certifying_organization = Organization2.find(contextManager, conn,
                            cer.getOrganizationId());
                    alternate_name = certifying_organization.getName();
                } else
                    alternate_name = user.getOrganization().getName();
                // An empty organization name falls back to the certification title.
                alternate_name = (String) StringUtils.defaultIfEmpty(
                        alternate_name, name);

                return alternate_name;
            } catch (final AppException e) {
                return name;
            }
        // Any status outside 0 to 6 throws IllegalArgumentException, with the offending code
        // appended to a decoded message.
        default:
            throw new IllegalArgumentException(decode(-8259, 17648)
                    + getStatusCode());
        }
    }

    @Override
    public void removeFromCache() {
        if (store != null)
            store.remove(code);
    }

    // Field setters used by the row handlers of this package.
    static String assignName(CatalogEntry instance, String value) {
        instance.name = value;
        return (value);
    }

    static String assignDescription(CatalogEntry instance, String value) {
        instance.description = value;
        return (value);
    }

    static String assignSubject(CatalogEntry instance, String value) {
        instance.subject = value;
        return (value);
    }

    static int assignCreditHours(CatalogEntry instance, int value) {
        instance.creditHours = value;
        return (value);
    }

    static String assignNickname(CatalogEntry instance, String value) {
        instance.nickname = value;
        return (value);
    }

    static int assignLevel(CatalogEntry instance, int value) {
        instance.level = value;
        return (value);
    }

    static String assignNotes(CatalogEntry instance, String value) {
        instance.notes = value;
        return (value);
    }

    static int assignRank(CatalogEntry instance, int value) {
        instance.rank = value;
        return (value);
    }

    static String assignIconPath(CatalogEntry instance, String value) {
        instance.iconPath = value;
        return (value);
    }

    static boolean assignActive(CatalogEntry instance, boolean value) {
        instance.active = value;
        return (value);
    }

    static String assignLogoPath(CatalogEntry instance, String value) {
        instance.logoPath = value;
        return (value);
    }

    static String assignOwnerUid(CatalogEntry instance, String value) {
        instance.ownerUid = value;
        return (value);
    }

    static int assignStatusCode(CatalogEntry instance, int value) {
        instance.statusCode = value;
        return (value);
    }

    static boolean assignEnrollable(CatalogEntry instance, boolean value) {
        instance.enrollable = value;
        return (value);
    }

    static boolean assignRestricted(CatalogEntry instance, boolean value) {
        instance.restricted = value;
        return (value);
    }

    static boolean assignArchived(CatalogEntry instance, boolean value) {
        instance.archived = value;
        return (value);
    }

    static String assignSummary(CatalogEntry instance, String value) {
        instance.summary = value;
        return (value);
    }

    // Decodes the stored string of the given slot once and caches the result.
    private static String decode(final int slot, final int key) {
        // The slot is XORed with a fixed constant and cut to its low 16 bits to give the array
        // index. Every slot passed in must map into 0 to 36.
        final int index = (slot ^ 0xffffdfbd) & 0xffff;
        // Each slot is decoded at most once; later calls return the interned string stored in
        // decodedStrings.
        if (CatalogEntry.decodedStrings[index] == null) {
            final char[] array = CatalogEntry.encodedStrings[index]
                    .toCharArray();
            int seed;
            // The seed comes from a 256-entry table indexed by the low byte of the stored string's
            // first character. The default branch covers 255.
            switch (array[0] & 0xff) {
            case 0:
                seed = 198;
                break;
            case 1:
                seed = 126;
                break;
            case 2:
                seed = 188;
                break;
            case 3:
                seed = 13;
                break;
            case 4:
                seed = 231;
                break;
            case 5:
                seed = 117;
                break;
            case 6:
                seed = 184;
                break;
            case 7:
                seed = 49;
                break;
            case 8:
                seed = 93;
                break;
            case 9:
                seed = 124;
                break;
            case 10:
                seed = 20;
                break;
            case 11:
                seed = 166;
                break;
            case 12:
                seed = 151;
                break;
            case 13:
                seed = 235;
                break;
            case 14:
                seed = 32;
                break;
            case 15:
                seed = 27;
                break;
            case 16:
                seed = 134;
                break;
            case 17:
                seed = 91;
                break;
            case 18:
                seed = 183;
                break;
            case 19:
                seed = 242;
                break;
            case 20:
                seed = 137;
                break;
            case 21:
                seed = 150;
                break;
            case 22:
                seed = 43;
                break;
            case 23:
                seed = 140;
                break;
            case 24:
                seed = 206;
                break;
            case 25:
                seed = 119;
                break;
            case 26:
                seed = 162;
                break;
            case 27:
                seed = 129;
                break;
            case 28:
                seed = 135;
                break;
            case 29:
                seed = 160;
                break;
            case 30:
                seed = 60;
                break;
            case 31:
                seed = 76;
                break;
            case 32:
                seed = 82;
                break;
            case 33:
                seed = 36;
                break;
            case 34:
                seed = 203;
                break;
            case 35:
                seed = 250;
                break;
            case 36:
                seed = 102;
                break;
            case 37:
                seed = 89;
                break;
            case 38:
                seed = 152;
                break;
            case 39:
                seed = 176;
                break;
            case 40:
                seed = 106;
                break;
            case 41:
                seed = 33;
                break;
            case 42:
                seed = 75;
                break;
            case 43:
                seed = 156;
                break;
            case 44:
                seed = 238;
                break;
            case 45:
                seed = 74;
                break;
            case 46:
                seed = 6;
                break;
            case 47:
                seed = 107;
                break;
            case 48:
                seed = 197;
                break;
            case 49:
                seed = 98;
                break;
            case 50:
                seed = 215;
                break;
            case 51:
                seed = 64;
                break;
            case 52:
                seed = 179;
                break;
            case 53:
                seed = 29;
                break;
            case 54:
                seed = 122;
                break;
            case 55:
                seed = 123;
                break;
            case 56:
                seed = 143;
                break;
            case 57:
                seed = 62;
                break;
            case 58:
                seed = 248;
                break;
            case 59:
                seed = 42;
                break;
            case 60:
                seed = 34;
                break;
            case 61:
                seed = 172;
                break;
            case 62:
                seed = 153;
                break;
            case 63:
                seed = 146;
                break;
            case 64:
                seed = 204;
                break;
            case 65:
                seed = 255;
                break;
            case 66:
                seed = 228;
                break;
            case 67:
                seed = 232;
                break;
            case 68:
                seed = 54;
                break;
            case 69:
                seed = 138;
                break;
            case 70:
                seed = 7;
                break;
            case 71:
                seed = 212;
                break;
            case 72:
                seed = 114;
                break;
            case 73:
                seed = 45;
                break;
            case 74:
                seed = 9;
                break;
            case 75:
                seed = 145;
                break;
            case 76:
                seed = 133;
                break;
            case 77:
                seed = 46;
                break;
            case 78:
                seed = 66;
                break;
            case 79:
                seed = 165;
                break;
            case 80:
                seed = 230;
                break;
            case 81:
                seed = 218;
                break;
            case 82:
                seed = 192;
                break;
            case 83:
                seed = 174;
                break;
            case 84:
                seed = 144;
                break;
            case 85:
                seed = 55;
                break;
            case 86:
                seed = 209;
                break;
            case 87:
                seed = 77;
                break;
            case 88:
                seed = 17;
                break;
            case 89:
                seed = 79;
                break;
            case 90:
                seed = 202;
                break;
            case 91:
                seed = 39;
                break;
            case 92:
                seed = 15;
                break;
            case 93:
                seed = 178;
                break;
            case 94:
                seed = 2;
                break;
            case 95:
                seed = 190;
                break;
            case 96:
                seed = 141;
                break;
            case 97:
                seed = 23;
                break;
            case 98:
                seed = 205;
                break;
            case 99:
                seed = 37;
                break;
            case 100:
                seed = 194;
                break;
            case 101:
                seed = 59;
                break;
            case 102:
                seed = 161;
                break;
            case 103:
                seed = 41;
                break;
            case 104:
                seed = 110;
                break;
            case 105:
                seed = 199;
                break;
            case 106:
                seed = 213;
                break;
            case 107:
                seed = 226;
                break;
            case 108:
                seed = 31;
                break;
            case 109:
                seed = 85;
                break;
            case 110:
                seed = 253;
                break;
            case 111:
                seed = 159;
                break;
            case 112:
                seed = 185;
                break;
            case 113:
                seed = 28;
                break;
            case 114:
                seed = 87;
                break;
            case 115:
                seed = 35;
                break;
            case 116:
                seed = 149;
                break;
            case 117:
                seed = 0;
                break;
            case 118:
                seed = 19;
                break;
            case 119:
                seed = 121;
                break;
            case 120:
                seed = 244;
                break;
            case 121:
                seed = 180;
                break;
            case 122:
                seed = 120;
                break;
            case 123:
                seed = 99;
                break;
            case 124:
                seed = 61;
                break;
            case 125:
                seed = 173;
                break;
            case 126:
                seed = 90;
                break;
            case 127:
                seed = 171;
                break;
            case 128:
                seed = 186;
                break;
            case 129:
                seed = 18;
                break;
            case 130:
                seed = 25;
                break;
            case 131:
                seed = 115;
                break;
            case 132:
                seed = 65;
                break;
            case 133:
                seed = 52;
                break;
            case 134:
                seed = 195;
                break;
            case 135:
                seed = 136;
                break;
            case 136:
                seed = 249;
                break;
            case 137:
                seed = 225;
                break;
            case 138:
                seed = 187;
                break;
            case 139:
                seed = 96;
                break;
            case 140:
                seed = 243;
                break;
            case 141:
                seed = 83;
                break;
            case 142:
                seed = 44;
                break;
            case 143:
                seed = 245;
                break;
            case 144:
                seed = 24;
                break;
            case 145:
                seed = 154;
                break;
            case 146:
                seed = 12;
                break;
            case 147:
                seed = 94;
                break;
            case 148:
                seed = 177;
                break;
            case 149:
                seed = 191;
                break;
            case 150:
                seed = 169;
                break;
            case 151:
                seed = 14;
                break;
            case 152:
                seed = 69;
                break;
            case 153:
                seed = 175;
                break;
            case 154:
                seed = 26;
                break;
            case 155:
                seed = 4;
                break;
            case 156:
                seed = 251;
                break;
            case 157:
                seed = 207;
                break;
            case 158:
                seed = 11;
                break;
            case 159:
                seed = 48;
                break;
            case 160:
                seed = 80;
                break;
            case 161:
                seed = 239;
                break;
            case 162:
                seed = 254;
                break;
            case 163:
                seed = 196;
                break;
            case 164:
                seed = 95;
                break;
            case 165:
                seed = 92;
                break;
            case 166:
                seed = 88;
                break;
            case 167:
                seed = 220;
                break;
            case 168:
                seed = 224;
                break;
            case 169:
                seed = 21;
                break;
            case 170:
                seed = 193;
                break;
            case 171:
                seed = 71;
                break;
            case 172:
                seed = 164;
                break;
            case 173:
                seed = 236;
                break;
            case 174:
                seed = 97;
                break;
            case 175:
                seed = 219;
                break;
            case 176:
                seed = 51;
                break;
            case 177:
                seed = 68;
                break;
            case 178:
                seed = 132;
                break;
            case 179:
                seed = 200;
                break;
            case 180:
                seed = 1;
                break;
            case 181:
                seed = 109;
                break;
            case 182:
                seed = 217;
                break;
            case 183:
                seed = 103;
                break;
            case 184:
                seed = 229;
                break;
            case 185:
                seed = 142;
                break;
            case 186:
                seed = 189;
                break;
            case 187:
                seed = 237;
                break;
            case 188:
                seed = 67;
                break;
            case 189:
                seed = 130;
                break;
            case 190:
                seed = 125;
                break;
            case 191:
                seed = 118;
                break;
            case 192:
                seed = 128;
                break;
            case 193:
                seed = 56;
                break;
            case 194:
                seed = 131;
                break;
            case 195:
                seed = 201;
                break;
            case 196:
                seed = 234;
                break;
            case 197:
                seed = 211;
                break;
            case 198:
                seed = 233;
                break;
            case 199:
                seed = 252;
                break;
            case 200:
                seed = 40;
                break;
            case 201:
                seed = 157;
                break;
            case 202:
                seed = 3;
                break;
            case 203:
                seed = 158;
                break;
            case 204:
                seed = 163;
                break;
            case 205:
                seed = 70;
                break;
            case 206:
                seed = 10;
                break;
            case 207:
                seed = 148;
                break;
            case 208:
                seed = 86;
                break;
            case 209:
                seed = 58;
                break;
            case 210:
                seed = 147;
                break;
            case 211:
                seed = 168;
                break;
            case 212:
                seed = 16;
                break;
            case 213:
                seed = 78;
                break;
            case 214:
                seed = 101;
                break;
            case 215:
                seed = 105;
                break;
            case 216:
                seed = 104;
                break;
            case 217:
                seed = 50;
                break;
            case 218:
                seed = 47;
                break;
            case 219:
                seed = 208;
                break;
            case 220:
                seed = 214;
                break;
            case 221:
                seed = 170;
                break;
            case 222:
                seed = 116;
                break;
            case 223:
                seed = 240;
                break;
            case 224:
                seed = 241;
                break;
            case 225:
                seed = 63;
                break;
            case 226:
                seed = 81;
                break;
            case 227:
                seed = 38;
                break;
            case 228:
                seed = 227;
                break;
            case 229:
                seed = 53;
                break;
            case 230:
                seed = 223;
                break;
            case 231:
                seed = 139;
                break;
            case 232:
                seed = 113;
                break;
            case 233:
                seed = 5;
                break;
            case 234:
                seed = 22;
                break;
            case 235:
                seed = 181;
                break;
            case 236:
                seed = 8;
                break;
            case 237:
                seed = 247;
                break;
            case 238:
                seed = 155;
                break;
            case 239:
                seed = 210;
                break;
            case 240:
                seed = 182;
                break;
            case 241:
                seed = 216;
                break;
            case 242:
                seed = 127;
                break;
            case 243:
                seed = 108;
                break;
            case 244:
                seed = 73;
                break;
            case 245:
                seed = 30;
                break;
            case 246:
                seed = 246;
                break;
            case 247:
                seed = 167;
                break;
            case 248:
                seed = 111;
                break;
            case 249:
                seed = 222;
                break;
            case 250:
                seed = 112;
                break;
            case 251:
                seed = 100;
                break;
            case 252:
                seed = 57;
                break;
            case 253:
                seed = 221;
                break;
            case 254:
                seed = 72;
                break;
            default:
                seed = 84;
                break;
            }
            // The even-position key is the key's low byte minus the seed, wrapped into 0 to 255.
            // For example, a low byte of 10 with seed 20 gives -10, which wraps to 246.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key is built the same way from the key's second byte, so the two
            // halves of the int key drive alternate characters.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Characters at even indexes are XORed with the even key and odd indexes with the odd
            // key. Because the keys are below 256, only the low byte of each character changes.
            for (int i = 0; i < array.length; ++i) {
                if (i % 2 == 0) {
                    array[i] = (char) (array[i] ^ evenKey);
                    // After each character, its key is rotated right by 3 within 8 bits and XORed
                    // with the decoded character. For example, key 11 and character 'A' (65) give
                    // 1|352=353, 353^65=288, then 288&0xff=32, so each output depends on all
                    // earlier ones.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ array[i]) & 0xff;
                } else {
                    array[i] = (char) (array[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ array[i]) & 0xff;
                }
            }
            // The result is interned and stored, so repeated calls for the slot return the same
            // String instance.
            CatalogEntry.decodedStrings[index] = new String(array).intern();
        }
        return CatalogEntry.decodedStrings[index];
    }

    // Splits the two length-prefixed blocks into chunks and unmasks each chunk.
    static {
        // Receives one chunk per slot, 37 in all, matching the size of decodedStrings.
        final String[] strings = new String[37];
        int count = 0;
        String s = "";
        int n = s.length();
        // The first chunk of a block has a fixed length. Each later chunk's length is read from
        // the character that follows the previous chunk.
        int y = 35;
        // i starts at -1 because substring pre-increments it. After a chunk, i += y lands on the
        // length character for the next chunk.
        int i = -1;
        int mask = 164;
        boolean lastBlock = false;
        while (true) {
            final char[] array = s.substring(++i, i + y).toCharArray();
            int j = 0;
            do {
                int step;
                // The per-character mask cycles through seven step values combined with the block
                // mask. For example, j=0 in the first block gives 164^65=229.
                switch (j % 7) {
                case 0:
                    step = 65;
                    break;
                case 1:
                    step = 58;
                    break;
                case 2:
                    step = 209;
                    break;
                case 3:
                    step = 123;
                    break;
                case 4:
                    step = 197;
                    break;
                case 5:
                    step = 30;
                    break;
                default:
                    step = 153;
                    break;
                }
                array[j] = (char) (array[j] ^ (mask ^ step));
                j++;
            } while (j < array.length);
            strings[count++] = new String(array).intern();
            // While more characters remain in the block, the next length is read and the loop
            // continues with another chunk.
            if ((i += y) < n) {
                y = s.charAt(i);
                continue;
            }
            // Stops after the second block. Otherwise the loop switches to the second block with
            // its own starting length and mask.
            if (lastBlock) {
                break;
            }
            s = "";
            n = s.length();
            y = 41;
            i = -1;
            mask = 19;
            lastBlock = true;
        }
        // Both arrays must be assigned before the decode calls below, because decode reads
        // encodedStrings and writes decodedStrings.
        encodedStrings = strings;
        decodedStrings = new String[37];
        // The four static texts are decoded last, once the tables exist. sqlDeleteText is the only
        // one of them that sqlDelete uses.
        standbyText = decode(-8283, -21000);
        spareText = decode(-8257, 23215);
        reservedText = decode(-8265, 25647);
        sqlDeleteText = decode(-8271, 6822);
    }
}
