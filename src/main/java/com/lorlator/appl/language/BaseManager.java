/*
 * Bundles are read by building one IN query per call and then loading each bundle's entries with
 * one more query per bundle. A save runs checkBundleRights, then saveBundleRecord (update, else
 * insert), then saveBundleFields (delete and reinsert per field and language), and indexes last.
 * Every statement uses the one connection given at construction, and nothing here commits or rolls
 * back. SQL failures surface as IllegalStateException, while rule violations such as a duplicate
 * language or a missing title surface as AppException.
 */
package com.lorlator.appl.language;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.AppException;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.localized.BundleEntry;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.dao.localized.LocalizedField;
import com.lorlator.dao.localized.StatusLog;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the language bundles of one kind of object: a bundle is the texts of an object in one
 * language, a row of language_bundle with its entries (one value per field, several for
 * multi-valued fields) in bundle_entry. Subclasses say which kind of object, create the bundle
 * objects, check access and index what changed.
 */
public abstract class BaseManager {
    /**
     * Each entry row is keyed by object_id, language_id, field_key and seq, and also carries an
     * entry id, a value and a tag.
     */
    static final String ENTRY_TABLE = "bundle_entry";

    private final Connection connection;
    private final SessionContext sessionContext;
    private final Object dao;
    private final PermittedObjectPool permissionPool;

    protected BaseManager(Connection connection, SessionContext sessionContext, Object dao, PermittedObjectPool pool) {
        this.connection = connection;
        this.sessionContext = sessionContext;
        this.dao = dao;
        this.permissionPool = pool;
    }

    protected Connection getConnection() {
        return connection;
    }

    protected SessionContext getSessionContext() {
        return sessionContext;
    }

    protected Object getDao() {
        return dao;
    }

    protected PermittedObjectPool getPermissionPool() {
        return permissionPool;
    }

    /** The log of changes to the bundle entries. */
    protected StatusLog getStatusLog() {
        // A new StatusLog is created on every call, bound to the manager's connection and to
        // LanguageField.LANGUAGE.
        return new StatusLog(connection, LanguageField.LANGUAGE);
    }

    /**
     * The code of this type scopes every query on the bundle table, so managers of different
     * object types never see each other's bundle rows.
     */
    protected abstract ObjectType getObjectType();

    /** The fields the bundles of this kind of object have. */
    protected abstract LocalizedField[] getFieldTypes();

    /** A new, empty bundle of the object in the language. */
    public abstract LocalizedEntity createBundle(String languageCode, String objectId, String creator, ESignature sig,
            boolean necessary);

    public abstract boolean canAccess(LocalizedEntity d);

    public abstract boolean canEdit(LocalizedEntity d);

    protected abstract void indexLearningObject(LocalizedEntity d, boolean newObject);

    protected abstract void indexLanguageBundle(LocalizedEntity d, boolean newObject);

    protected abstract void removeBundle(LocalizedEntity d) throws AppException;

    protected abstract void checkBundleRights(LocalizedEntity d) throws AppException;

    protected abstract LocalizedEntity bindValue(LocalizedEntity d, String value) throws AppException;

    // ---- reading -----------------------------------------------------------------------------

    private List<LocalizedEntity> query(String where, Collection<?> values) {
        List<LocalizedEntity> bundles = new ArrayList<>();
        // An empty collection returns at once, because an empty "IN ()" list is not valid SQL.
        if (values.isEmpty()) {
            return bundles;
        }
        // The where argument is concatenated into the SQL, so it must be a column name fixed in
        // code, as the callers' "object_id" and "bundle_id" are. For 3 values the list reads "IN
        // (?, ?, ?)", and sorting by is_main DESC puts the main bundle of each object first.
        String sql = "SELECT object_id, language_id FROM " + LanguageBundles.TABLE + " WHERE object_type = ? AND "
                + where + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ") ORDER BY object_id, is_main DESC";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, getObjectType().getCode());
            // Parameter 1 is the object type, so the values start at index 2. Each value is bound
            // through String.valueOf, so a null element is bound as the text "null".
            int i = 2;
            for (Object value : values) {
                ps.setString(i++, String.valueOf(value));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Column 2 (the language) and column 1 (the object id) are passed in the order
                    // createBundle takes them, with no creator or signature and necessary set to
                    // false.
                    bundles.add(createBundle(rs.getString(2), rs.getString(1), null, null, false));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // Entries are loaded only after the first result set is closed, which costs one extra
        // query per bundle.
        for (LocalizedEntity bundle : bundles) {
            loadBundleDetails(bundle);
        }
        return bundles;
    }

    /** The bundles of the object, the main one first. */
    public List listByCourse(String objectId) {
        return query("object_id", Collections.singletonList(objectId));
    }

    /** The bundles of the objects. */
    public List fetchBundles(Collection objectIds) {
        return query("object_id", objectIds);
    }

    /** The bundles with the ids. */
    public List fetchBundlesByIds(Collection bundleIds) {
        // Bundle ids are written by saveBundleRecord as objectId:languageTag, for example C1:en.
        return query("bundle_id", bundleIds);
    }

    /** The bundles with the ids, as {@link #fetchBundlesByIds(Collection)}. */
    public List findByIds(Collection bundleIds) {
        return fetchBundlesByIds(bundleIds);
    }

    /** Whether the id names an object (rather than one of its bundles). */
    public boolean isBundleForCourse(Connection c, String objectId) {
        // This uses the connection passed in rather than the manager's own, and it is true when at
        // least one bundle row of this object type has the id.
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT 1 FROM " + LanguageBundles.TABLE + " WHERE object_id = ? AND object_type = ?")) {
            ps.setString(1, objectId);
            ps.setString(2, getObjectType().getCode());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the entries of the bundle. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadBundleDetails(LocalizedEntity d) {
        // This lookup by field key means stored entries whose key is not among getFieldTypes are
        // skipped silently.
        Map<String, LocalizedField> fields = new HashMap<>();
        for (LocalizedField field : getFieldTypes()) {
            fields.put(field.getKey(), field);
        }
        // A linked multimap keeps insertion order, so the values of each field stay in the seq
        // order the query returns.
        ListMultimap values = LinkedListMultimap.create();
        String sql = "SELECT field_key, entry_id, value, tag FROM " + ENTRY_TABLE
                + " WHERE object_id = ? AND language_id = ? ORDER BY field_key, seq";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Entries are matched by object identifier and language tag, not by bundle id.
            ps.setString(1, d.getIdentifier());
            ps.setString(2, d.getLanguageTag());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    LocalizedField field = fields.get(rs.getString(1));
                    if (field != null) {
                        BundleEntry entry = new BundleEntry(field.getKey(), rs.getString(3), rs.getString(4));
                        entry.setId(rs.getString(2));
                        values.put(field, entry);
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // The loaded multimap replaces the bundle's values as a whole, so a field with no stored
        // rows ends up with no values.
        d.setValues(values);
    }

    // ---- writing -----------------------------------------------------------------------------

    /** Refuses a second bundle of the object in the same language. */
    protected void ensureBundleAllowed(LocalizedEntity d) throws AppException {
        try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + LanguageBundles.TABLE
                + " WHERE object_id = ? AND object_type = ? AND language_id = ?")) {
            ps.setString(1, d.getIdentifier());
            ps.setString(2, getObjectType().getCode());
            ps.setString(3, d.getLanguageTag());
            try (ResultSet rs = ps.executeQuery()) {
                // Any existing row for the same object, type and language refuses the save before
                // anything is written.
                if (rs.next() && rs.getInt(1) > 0) {
                    throw new AppException("A bundle in " + d.getLanguageTag() + " already exists for " + d.getIdentifier());
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the row of the bundle: adds it, or updates its name and state. */
    protected void saveBundleRecord(LocalizedEntity d, String objectId) throws AppException {
        int updated;
        // Only name, active and sequence are updated, so is_main and bundle_id keep the values
        // from the first insert.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE " + LanguageBundles.TABLE
                + " SET name = ?, active = ?, sequence = ? WHERE object_id = ? AND object_type = ? AND language_id = ?")) {
            ps.setString(1, d.getName());
            ps.setBoolean(2, d.isActive());
            ps.setObject(3, d.getSequence());
            ps.setString(4, objectId);
            ps.setString(5, getObjectType().getCode());
            ps.setString(6, d.getLanguageTag());
            updated = ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // At least one updated row means the bundle already existed, so the insert is skipped.
        if (updated > 0) {
            return;
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + LanguageBundles.TABLE
                + " (bundle_id, object_id, object_type, language_id, is_main, name, active, sequence)"
                + " VALUES (?, ?, ?, ?, NOT EXISTS (SELECT 1 FROM " + LanguageBundles.TABLE
                + " WHERE object_id = ? AND object_type = ?), ?, ?, ?)")) {
            ps.setString(1, objectId + ":" + d.getLanguageTag());
            ps.setString(2, objectId);
            ps.setString(3, getObjectType().getCode());
            ps.setString(4, d.getLanguageTag());
            ps.setString(5, objectId);
            ps.setString(6, getObjectType().getCode());
            ps.setString(7, d.getName());
            ps.setBoolean(8, d.isActive());
            ps.setObject(9, d.getSequence());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the stored entries of the given fields of the object, in the languages of the given
     * entries, with those of the bundles.
     * Without ensureTitles a field left without entries is simply cleared; with it an empty title
     * is refused.
     */
    protected void saveBundleFields(Collection<BundleEntry> entries, LocalizedField[] fields, String objectId,
            boolean ensureTitles) throws AppException {
        // Entries are grouped by getBundleName, which is matched against field keys below. Only
        // the languages that occur in the entries are touched. For example, title en, title de and
        // description en give the languages {en, de}, so both description rows are deleted and
        // only the en one is reinserted.
        Map<String, List<BundleEntry>> byField = new HashMap<>();
        Set<String> languages = new HashSet<>();
        for (BundleEntry entry : entries) {
            byField.computeIfAbsent(entry.getBundleName(), k -> new ArrayList<>()).add(entry);
            languages.add(entry.getTag());
        }
        for (LocalizedField field : fields) {
            List<BundleEntry> fieldEntries = byField.getOrDefault(field.getKey(), Collections.emptyList());
            // Fields are rewritten in array order, so fields before the title have already been
            // changed when this throws. With no entries at all, the language set is empty and
            // nothing is deleted.
            if (ensureTitles && field == LanguageField.TITLE && fieldEntries.isEmpty()) {
                throw new AppException("A title is required for " + objectId);
            }
            try (PreparedStatement ps = connection.prepareStatement(
                    "DELETE FROM " + ENTRY_TABLE + " WHERE object_id = ? AND field_key = ? AND language_id = ?")) {
                for (String language : languages) {
                    ps.setString(1, objectId);
                    ps.setString(2, field.getKey());
                    ps.setString(3, language);
                    ps.executeUpdate();
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            // seq counts across all languages of a field (en 0, de 1), yet loading filters by
            // language and sorts by seq, so the order within each language holds.
            int seq = 0;
            for (BundleEntry entry : fieldEntries) {
                try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + ENTRY_TABLE
                        + " (object_id, language_id, field_key, seq, entry_id, value, tag) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                    ps.setString(1, objectId);
                    ps.setString(2, entry.getTag());
                    ps.setString(3, field.getKey());
                    ps.setInt(4, seq++);
                    ps.setString(5, entry.getId());
                    ps.setString(6, entry.getValue());
                    // The entry's tag is stored both as language_id and in the tag column.
                    ps.setString(7, entry.getTag());
                    ps.executeUpdate();
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Saves the bundle: checks the rights, stores its row and all its fields, then indexes the
     * object (when new) and the bundle.
     */
    protected void saveLanguageBundles(LocalizedEntity d, boolean newObject, boolean updatePresentation,
            boolean ensureTitles) throws AppException {
        // Rights are checked before any write, so a refused bundle leaves the tables untouched.
        checkBundleRights(d);
        saveBundleRecord(d, d.getIdentifier());
        @SuppressWarnings("unchecked")
        Collection<BundleEntry> entries = d.getValueMultimap().values();
        // Every field type is rewritten, not only those the bundle has values for, within the
        // bundle's languages.
        saveBundleFields(entries, getFieldTypes(), d.getIdentifier(), ensureTitles);
        if (newObject) {
            // Indexing runs only after all the rows are written. The learning object is indexed
            // only for a new object, while the bundle is indexed every time.
            indexLearningObject(d, true);
        }
        indexLanguageBundle(d, newObject);
    }

    /** Saves the bundle; a bundle of a new object must first be allowed (one bundle per language). */
    public void save(LocalizedEntity d, boolean newObject) throws AppException {
        if (newObject) {
            // The duplicate check runs only for new objects. An existing object falls through to
            // the update-or-insert in saveBundleRecord.
            ensureBundleAllowed(d);
        }
        // ensureTitles is passed as false, so this path never refuses a missing title.
        saveLanguageBundles(d, newObject, true, false);
    }

    /** Deletes the bundles, with their entries, of the session of the course. */
    public void delete(String courseCode, String sessionCode) {
        String objectId = com.lorlator.appl.catalog.access.AccessChecker.objectId(courseCode, sessionCode);
        // Entries are deleted by object id alone, whatever the object type. Bundle rows are
        // deleted only for this manager's type.
        try (PreparedStatement entries = connection.prepareStatement("DELETE FROM " + ENTRY_TABLE + " WHERE object_id = ?");
                PreparedStatement rows = connection.prepareStatement(
                        "DELETE FROM " + LanguageBundles.TABLE + " WHERE object_id = ? AND object_type = ?")) {
            entries.setString(1, objectId);
            entries.executeUpdate();
            rows.setString(1, objectId);
            rows.setString(2, getObjectType().getCode());
            rows.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
