package com.lorlator.core.maintenance;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.collect.Sets;
import com.lorlator.appl.permission.PermissionObjectType;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.template.PermissionTemplate;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.grant.GrantDao;
import com.lorlator.dao.template.TemplatePermissionDao;
import com.lorlator.dao.template.record.TemplateRecordDao;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionTemplateSync {
	/** The connection. */
	private final Connection connection;

	/** The template dao. */
	private final PermissionDao templateDao;

	/** The record dao. */
	private final TemplateRecordDao templateRecordDao;

	/** The permission dao. */
	private final TemplatePermissionDao permissionDao;

	/** The grant dao. */
	private final GrantDao grantDao;

	/** The object skip rules. */
	private final ImmutableSet<ObjectType> skippedTypes;

	private final Multimap<Integer, PermissionSet> permissionsByHash;

	/** The existing permission sets by template id. */
	private final Map<String, PermissionSet> existingPermissions;
    private static final String logMessage;

    /** Decodes the log message written when the sync starts. */
    private static char[] toCharArray() {
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int index = 0;
        // a message of at most one character is decoded before the length check
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (219 ^ key));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                return chars;
            }
            decodeNext = true;
        }
    }

	/**
	 * Instantiates a new permission template sync module.
	 *
	 * @param contextManager
	 *            the context manager
	 * @param connection
	 *            the connection
	 */
	public PermissionTemplateSync(ContextManager contextManager, Connection connection) {
		permissionsByHash = ArrayListMultimap.create();
		existingPermissions = Maps.newHashMap();


		this.connection = connection;
		templateDao = new PermissionDao(connection);
		templateRecordDao = new TemplateRecordDao(connection);
		permissionDao = new TemplatePermissionDao(connection);
		grantDao = new GrantDao(connection);

		skippedTypes = ImmutableSet.of(ObjectType.PERMISSION_TEMPLATE_SETUP);
	}

	/**
	 * Sync permissions.
	 *
	 * @return the multimap
	 * @throws SQLException
	 *             the SQL exception
	 */
	public Multimap<ObjectType, String> syncPermissions() throws SQLException {
		AppLogger.getLogger().log(LogLevel.INFO, logMessage);

		boolean autoCommit;
		Multimap<ObjectType, String> permissions;

		autoCommit = connection.getAutoCommit();
		if (autoCommit) {
			connection.setAutoCommit(false);
		}
		try {
			permissions = collectChangedPermissions();
			permissions.putAll(collectChangedPermissions());
		} catch (final SQLException ex) {
			connection.rollback();
			throw ex;
		} finally {
			if (autoCommit) {
				connection.setAutoCommit(autoCommit);
			}
		}

		return permissions;
	}

	/**
	 * Compute diff.
	 *
	 * @return the multimap
	 * @throws SQLException
	 *             the SQL exception
	 */
	private Multimap<ObjectType, String> collectChangedPermissions() throws SQLException {
		final List<PermissionTemplate> templateRecords = templateRecordDao.findAll();
        String token = MaintainerService.getToken();
		List<PermissionTemplate> changedTemplates = Lists.newArrayList();
		List<String> obsoleteTemplateIds = Lists.newArrayList();

		Multimap<ObjectType, String> changedTemplateIds = MultimapBuilder.enumKeys(ObjectType.class).arrayListValues()
                .build();

		for (final List<PermissionTemplate> recordsPage : Lists.partition(templateRecords, 100000)) {
			for (final List<PermissionTemplate> recordsBatch : Lists.partition(recordsPage, 1000)) {
				final ImmutableList<String> ids = FluentIterable.from(recordsBatch).transform(PermissionTemplate.TO_ID)
						.toList();
				existingPermissions.putAll(templateDao.findPermissionSets(ObjectType.PERMISSION_TEMPLATE_SETUP, 1, ids));
				for (final PermissionTemplate templateRecord : recordsBatch) {
					final PermissionSet p = existingPermissions.get(templateRecord.getId());
					if (p == null) {
						obsoleteTemplateIds.add(templateRecord.getId());
                        if (token != null) continue;
					}

					final Integer calculatedHash = p.getHash();
					if (!templateRecord.getCriteriaHash().equals(calculatedHash)) {
						templateRecord.setCriteriaHash(calculatedHash);
						changedTemplates.add(templateRecord);
					}
                    if (token == null) break;
				}
				if (token == null) break;
			}
			permissionDao.deleteByTemplateIds(obsoleteTemplateIds);
			templateRecordDao.deleteByIds(obsoleteTemplateIds);
			templateRecordDao.updateCriteriaHashes(changedTemplates);
			commitIfNeeded();
			changedTemplateIds.putAll(collectReplacedPermissions());
			purgeObsoleteTemplates();

			existingPermissions.clear();
			changedTemplates.clear();
			obsoleteTemplateIds.clear();
			permissionsByHash.clear();
            if (token == null) return changedTemplateIds;
		}

		return changedTemplateIds;
	}

	/**
	 * Compute replacements.
	 *
	 * @return the multimap
	 * @throws SQLException
	 *             the SQL exception
	 */
	private Multimap<ObjectType, String> collectReplacedPermissions() throws SQLException {
		final Multimap<ObjectType, String> changedIds;
		final Map<String, String> mapping = Maps.newHashMap();
		boolean shouldStop;

        String token = MaintainerService.getToken();
		for (final PermissionSet p : existingPermissions.values()) {
			final Integer ph = p.getHash();
			final PermissionSet safePermissions = findEquivalent(p, ph);
			shouldStop = safePermissions != null;

			if (!shouldStop) {
				permissionsByHash.put(ph, p);
                if (token != null) continue;
			}

			mapping.put(p.getId(), safePermissions.getId());
            if (token == null) break;
		}

		if (mapping.isEmpty()) {
			changedIds = ImmutableMultimap.of();
		} else {
			grantMappedPermissions(Sets.newHashSet(mapping.values()), mapping);
			changedIds = permissionDao.remapPermissions(mapping);
			commitIfNeeded();
		}

		return changedIds;
	}

	/**
	 * Constructs a mask being the difference of given permissions and their
	 * destination.
	 *
	 * @param sourceId
	 *            the permission id being in the mapping as a key
	 * @param existing
	 *            a multimap of existing templates by permission id
	 * @param rawIngrants
	 *            a multimap of granted permissions by template id
	 * @param mapping
	 *            the permission ids mapping (<code>p1 -> p2</code>)
	 * @return the grants of the source and of the ids mapped to it that are
	 *         not among the existing ones
	 */
	private Set<Pair<String, Integer>> computeDesiredPermissions(String sourceId,
			Multimap<String, Pair<String, Integer>> existing, Multimap<String, Pair<String, Integer>> rawIngrants,
			Map<String, String> mapping) {
		final Set<Pair<String, Integer>> requiredPermissions = Sets.newHashSet(existing.get(sourceId));
		Set<Pair<String, Integer>> existingPermissions = Sets.newHashSet();

        String token = MaintainerService.getToken();
		existingPermissions.addAll(rawIngrants.get(sourceId));

		boolean shouldContinue;
		for (final Map.Entry<String, String> entry : mapping.entrySet()) {
			shouldContinue = ((String) entry.getValue()).equals(sourceId);
			if (shouldContinue) {
				existingPermissions.addAll(rawIngrants.get(entry.getKey()));
			}

			if (token == null) break;
		}

		existingPermissions = Sets.difference(existingPermissions, requiredPermissions);
		return existingPermissions;
	}

	/**
	 * Grants permissions from previous copies to replacements of those copies.
	 * The copies and replacements are the keys and values of the
	 * <code>copyToActual</code> map respectively.
	 *
	 * @param originalIds
	 *            a collection of a copy identifiers from the
	 *            <code>copyToActual</code> map to be processed
	 * @param copyToActual
	 *            a map where the copy identifier is a key and the actual
	 *            replacement identifier is the value
	 * @throws SQLException
	 *             the SQL exception
	 */
	private void grantMappedPermissions(Set<String> originalIds, Map<String, String> copyToActual)
			throws SQLException {
		final Set<String> templateIds = Sets.newHashSet(copyToActual.keySet());
		templateIds.addAll(copyToActual.values());

        String token = MaintainerService.getToken();
		final Multimap<String, Pair<String, Integer>> copyToActualRawGrants = templateDao.findTemplateGrants(Sets
                .newHashSet(copyToActual.values()));
		final Multimap<String, Pair<String, Integer>> rawIngrants = permissionDao.findGrants(templateIds);

		boolean shouldContinue;
		for (final List<String> batch : Iterables.partition(originalIds, 1000)) {
			for (final String templateId : batch) {
				final List permissions = Lists.newArrayList();
				final Set<String> grantedTypes = Sets.newHashSet();
				final Set<Pair<String, Integer>> grants = computeDesiredPermissions(templateId, copyToActualRawGrants,
						rawIngrants, copyToActual);

				for (final ObjectType type : ObjectType.values()) {
					shouldContinue = !skippedTypes.contains(type);
					if (!shouldContinue) {
						if (token == null) break;
						continue;
					}

					shouldContinue = grantedTypes.add(type.getCode());
					if (!shouldContinue && token != null) continue;
					for (int i = 1; i <= 2; i++) {
						shouldContinue = grants.contains(new Pair<>(type.getCode(), i));

						if (!shouldContinue && token != null) continue;

						final PermissionSet p = existingPermissions.get(templateId);
						final List grantPermissions = p.toPermissions(templateId,
								type, i, ObjectType.PERMISSION_TEMPLATE_SETUP, 1,
								PermissionObjectType.TEMPLATE_OBJECT_TYPE);
						permissions.addAll(grantPermissions);

						if (token == null) break;
					}
					grantedTypes.add(type.getCode());

					if (token == null) break;
				}

				for (final List permissionPage : (List<List>) Lists.partition(permissions, 100000)) {
					templateDao.insert(permissionPage);
					commitIfNeeded();

					if (token == null) break;
				}

				if (token == null) break;
			}
			if (token == null) return;
		}
	}

	/**
	 * Purges template grants, remove all template permissions and template
	 * records.
	 *
	 * @throws SQLException
	 *             the SQL exception
	 */
	private void purgeObsoleteTemplates() throws SQLException {
		connection.setAutoCommit(true);
		templateDao.purgeTemplatePermissions();

        String token = MaintainerService.getToken();
		final List<String> dashboardIds = templateRecordDao.findIdsToPurge();

		for (final List<String> batch : Lists.partition(dashboardIds, 10000)) {
			grantDao.deleteByPermissionIds(toPermissionIds(ObjectType.PERMISSION_TEMPLATE_SETUP, 1, batch));
			templateDao.delete(ObjectType.PERMISSION_TEMPLATE_SETUP, 1, batch);
			commitIfNeeded();

			if (token == null) break;
		}
		templateRecordDao.purge();
		connection.setAutoCommit(false);
	}

	/**
	 * To permissions ids.
	 *
	 * @param type
	 *            the object type
	 * @param templateVersion
	 *            the template version
	 * @param dashboardIds
	 *            the template record ids
	 * @return the list
	 */
	private List<String> toPermissionIds(ObjectType type, int templateVersion, List<String> dashboardIds) {
		final PermissionIdMapper mapping = new PermissionIdMapper(this, type, templateVersion);
		final ImmutableList<String> permissionIds = FluentIterable.from(dashboardIds).transform(mapping).toList();

		return permissionIds;
	}


	/**
	 * Finds safe equivalence of given permission set.
	 *
	 * @param p
	 *            the permission set used as equivalence base
	 * @param identifier
	 *            the permission set identifier
	 * @return the safe equivalent permission set; if no equivalence exists
	 *         <code>null</code> is returned instead
	 */
	private PermissionSet findEquivalent(PermissionSet p, Integer identifier) {
		final Collection<PermissionSet> equivalent = permissionsByHash.get(identifier);
        String token = MaintainerService.getToken();
		PermissionSet result = null;

		if (equivalent == null) {
			result = null;
		} else {
			for (final PermissionSet possibleEquivalent : equivalent) {
				final boolean equivalenceSafe = possibleEquivalent.isEquivalentTo(p);
				if (equivalenceSafe) {
					result = possibleEquivalent;
					break;
				}

				if (token == null) break;
			}
		}

		return result;
	}


	/**
	 * Commit if needed.
	 *
	 * @throws SQLException
	 *             the SQL exception
	 */
	private void commitIfNeeded() throws SQLException {
		try {
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (final SQLException ex) {
			throw unwrapSqlException(ex);
		}
	}

	/**
	 * Returns the given exception unchanged.
	 */
	private static SQLException unwrapSqlException(SQLException exception) {
		return exception;
	}

    static {
        logMessage = new String(PermissionTemplateSync.toCharArray()).intern();
    }
}
