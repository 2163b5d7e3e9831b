/*
 * Handles a request that edits a question pool's settings. It checks that the caller may manage
 * the pool, reads the new values and the requested (pk, ck) assignment pairs from the request, and
 * works out which stored assignments the request would drop. It then validates recipients, name
 * length, prefix length, blank code and duplicate code in a fixed order, and reduces the outcome
 * to one QuestionPoolStatus. Only a success status writes anything: pool fields, assignments,
 * recipients, association cleanup, optional template permissions and, for group 1, a parameter
 * reload. Request keys and URL pieces come from decode, which reads a string table built once in
 * the static initializer.
 */
package com.lorlator.tx.question;

import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.appl.ContentTypes;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.assessment.data.AssociationDao;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.questionpool.ItemRef;
import com.lorlator.appl.questionpool.PoolAssignment;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.appl.questionpool.PoolParameters;
import com.lorlator.appl.questionpool.PoolRecipient;
import com.lorlator.core.ContextManager;
import com.lorlator.core.IdGenerator;
import com.lorlator.core.ParameterSource;
import com.lorlator.core.model.catalog.PoolReference;
import com.lorlator.schedule.Frequency;
import com.lorlator.custom.huthwaite.PoolCode;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.template.record.TemplateRecordDao;
import com.lorlator.format.NameFormatter;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Each call to execute works only on its own locals and the request context; the only shared state
 * is the static string table and its lazily filled cache.
 */
public final class SetPoolDefaults implements Transaction {

	/**
	 * Set once in the static initializer from table slots 0 and 9 (27956 ^ 27956 = 0, 27965 ^
	 * 27956 = 9); it has to be assigned after both tables exist, which is why it comes last there.
	 */
	public final static String DECODED_KEY_A;
	public final static String DECODED_KEY_B;
	/**
	 * Checked in execute with <=, so a 50-character prefix passes and a 51-character one fails.
	 */
	public static final int MAX_PREFIX_LENGTH = 50;
	/**
	 * A name of exactly 150 characters passes; 151 gives QUESTION_POOL_FAILED_NAME_TOO_LONG once
	 * the earlier checks have passed.
	 */
	public static final int MAX_NAME_LENGTH = 150;
	/**
	 * Holds the 27 strings produced by unscramble, indexed by the slot that decode computes from
	 * its first argument.
	 */
	private static final String[] ENCODED_STRINGS;
	/**
	 * Same size as ENCODED_STRINGS; a null entry means that slot has not been decoded yet.
	 */
	private static final String[] DECODED_STRING_CACHE;

	@Override
	public final void execute(final TransactionContext tc) throws SQLException {
		// decode(27958, ...) reads slot 2, since 27958 ^ 27956 = 2; every request key below is
		// fetched the same way.
		int poolId = tc.getIntParameter(decode(27958, -18036));

		// Requires level 2 on this pool's criterion key and throws PermissionException, carrying
		// the user id, type code and pool id, before any other parameter is read.
		boolean canManagePool = tc.getUserSession().getPermissionChecker().hasPermission(tc.getConnection(),
				PermissionManager.criterionKey(ObjectType.QUESTION_POOL, poolId), ObjectType.QUESTION_POOL, 2);
		if (!canManagePool) {
			throw new PermissionException(tc.getUserSession().getUserId(),
					ObjectType.QUESTION_POOL.getCode(), Integer.toString(poolId));
		}
		
		int group = tc.getIntParameter(decode(27964, -3281));
		String name = tc.getStringParameter(decode(27955, -12171));
		// A blank or missing prefix becomes an empty string, so the length check below never sees
		// null.
		String mastery = StringUtils.defaultIfBlank(tc.getStringParameter(decode(27966, -2684)), "");

		// Defaults apply when a parameter is absent: tolerance 1, ability 0, and a question limit
		// of 999999.
		float defaultTolerance = tc.getFloatParameter(decode(27936, 23849), 1);
		float defaultAbility = tc.getFloatParameter(decode(27952, 17023), 0);
		int numberQuestions = tc.getIntParameter(decode(27939, -30664), 999999);
		boolean autoCalculate = tc.getYnParameter(decode(27948, -22144));

		// Compared case-insensitively with the new name, so a change in letter case alone never
		// triggers the duplicate lookup.
		String originalName = tc.getStringParameter(decode(27961, 15826));
		Set<String> recipients = parseRecipients(tc);
		// Falls back to the daily frequency code; Frequency.fromCode turns it into the stored
		// value on success.
		String maintenance = tc.getStringParameter(decode(27950, 28680), Frequency.DAILY.getCode());

		Connection conn = tc.getConnection();
		CourseCatalog courseCatalog = tc.getContextManager().getCourseCatalog();
		// Uses the cached course catalog when the context has one, else loads the pool from the
		// database; this same object is later changed and saved.
		ItemRef poolData = (courseCatalog == null) ?
			PoolHierarchy.loadPool(tc.getConnection(), poolId) :
			courseCatalog.getQuestionPool(conn, poolId)
			;

		// Each pair is (pk, ck) as parsed. Pairs with no stored hierarchy id are set aside and
		// checked for access before anything is validated.
		List<Pair<String, String>> rawPoolRecipients = parsePairs(tc);
		Map<Pair<String,String>, String> hierarchyId = Maps.newHashMap();
		List<Pair<String,String>> unreleasedPools = Lists.newArrayList();
		for (Pair<String,String> p : rawPoolRecipients) {
			String pk = p.first, ck=p.second;
			String resultHierarchyId = PoolHierarchy.findHierarchyId(conn, poolId, ck, pk);
			if (resultHierarchyId == null) {
				unreleasedPools.add(p);
			} else {
				hierarchyId.put(p, resultHierarchyId);
			}
		}

		IdGenerator rootIdGenerator = tc.getContextManager().getIdService().getGenerator();
		List<PoolAssignment> poolAssignments = Lists.newArrayList();
		// A pair with a stored hierarchy id reuses it, and any other pair gets a new id, so a new
		// pair listed twice gets two different ids. PoolAssignment takes ck before pk, the reverse
		// of the Pair order.
		for (Pair<String,String> p : rawPoolRecipients) {
			String assignedHierarchyId = hierarchyId.containsKey(p) ?
					hierarchyId.get(p) :
					rootIdGenerator.newId()
					;
			PoolAssignment a = new PoolAssignment(assignedHierarchyId, poolId, p.second/*ck*/, p.first/*pk*/);
			poolAssignments.add(a);
		}

		boolean hadUnreleasedItems = false;
		// The current assignments minus the requested ones leaves those the request drops;
		// removeAll matches them with PoolAssignment.equals.
		List<PoolAssignment> deletedAssignments = Lists.newArrayList(poolData.getAssignments());
		Set<String> deletedIgnoredItems = Sets.newHashSet();
		deletedAssignments.removeAll(poolAssignments);
		// Any dropped assignment that still has associations sets hadUnreleasedItems, which forces
		// the policy-failure status. Every dropped hierarchy id is kept so its associations can be
		// deleted after a successful save.
		if (deletedAssignments.size() > 0) {
			for (PoolAssignment a : deletedAssignments) {
				deletedIgnoredItems.add(a.getHierarchyId());
				if (AssociationDao.countAssociations(conn, a.getHierarchyId()) > 0) {
					hadUnreleasedItems = true;
				}
			}
		}

		// If any unmatched pair is not accessible to the user, an ERROR payload is sent and
		// execute returns before validation or any write, so no redirect is produced.
		JsonValue error = buildInvalidRecipientMessage(tc, unreleasedPools);
		if (error != null) {
			tc.setContent(JsonValue.create(ContentTypes.ERROR,
					new ContentField(decode(27960, 16844), error)).compactView());
			return;
		}

		// parentId is read at index group - 1, so group must be at least 1 and no larger than the
		// array length; group 1 reads parameters[0].
		int[] parameters = PoolParameters.read(tc);
		int parentId = parameters[group - 1];
		// True only when the name changed beyond letter case and the new name already exists under
		// parentId. For example, Algebra renamed to an existing Geometry gives true, while Algebra
		// to ALGEBRA gives false without a query.
		boolean renamed = !originalName.equalsIgnoreCase(name) && EditQuestionPool.isDuplicateCode(tc.getConnection(), name, parentId);

		// Each requested recipient must be among the user's visible-user keys; an empty recipient
		// set passes, since containsAll of an empty set is true.
		boolean userHasPermissionOverValidRecipients = tc.getContextManager().getPermittedObjects(tc.getUserSession().getUserId(), tc.getConnection())
			.getKeys(ObjectType.VISIBLE_USER)
			.containsAll(recipients);
		boolean validNameLength = name.length() <= MAX_NAME_LENGTH;
		boolean validPrefixLength = mastery.length() <= MAX_PREFIX_LENGTH;
		boolean cannotSetReserved = hadUnreleasedItems;

		// The first failure wins, in this order: dropped assignments with associations, then
		// recipients, name length, prefix length, blank code and duplicate code. For example, when
		// no dropped assignment has associations, a too-long name together with an invalid
		// recipient reports INVALID_RECIPIENT.
		QuestionPoolStatus result = QuestionPoolStatus.UNKNOWN;
		if (cannotSetReserved) {
			result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_POLICY_ENABLED;
		} else if (tc.getContextManager().getSettings().getFeatures().isCustomCodeValidationEnabled()) {
			PoolCode config = PoolCode.parse(name);
			if (!userHasPermissionOverValidRecipients) {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_INVALID_RECIPIENT;
			} else if (!validNameLength) {
				result = QuestionPoolStatus.QUESTION_POOL_FAILED_NAME_TOO_LONG;
			} else if (!validPrefixLength) {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_PREFIX_TOO_LONG;
			} else if (!Validate.isBlank(config.getValue()) && !renamed) {
				// Only the success branches set the code on poolData, so a failed request leaves
				// the loaded pool unchanged.
				poolData.setCode(name);
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_SUCCESSFUL;
			} else if (Validate.isBlank(config.getValue())) {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_BLANK_CODE;
			} else if (renamed) {
				result = QuestionPoolStatus.ADD_QUESTION_POOL_FAILED_DUPLICATE_CODE;
			} else {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_INVALID_CHAR;
			}
		} else {
			// Without custom validation the same order applies, and the blank test is made on the
			// raw name.
			if (!userHasPermissionOverValidRecipients) {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_INVALID_RECIPIENT;
			} else if (!validNameLength) {
				result = QuestionPoolStatus.QUESTION_POOL_FAILED_NAME_TOO_LONG;
			} else if (!validPrefixLength) {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_PREFIX_TOO_LONG;
			} else if (!Validate.isBlank(name) && !name.contains("") && !renamed) {
				poolData.setCode(name);
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_SUCCESSFUL;
			} else if (Validate.isBlank(name)) {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_BLANK_CODE;
			} else if (renamed) {
				result = QuestionPoolStatus.ADD_QUESTION_POOL_FAILED_DUPLICATE_CODE;
			} else {
				result = QuestionPoolStatus.EDIT_QUESTION_POOL_FAILED_INVALID_CHAR;
			}
		}


		// The suffix carries the status as its enum ordinal, so reordering the QuestionPoolStatus
		// constants changes what the redirected page receives.
		String url = null;
		if (result != QuestionPoolStatus.UNKNOWN) {
			url = decode(27963, -22963) + result.ordinal();
		} else { url = ""; }

		if (result == QuestionPoolStatus.EDIT_QUESTION_POOL_SUCCESSFUL) {
			poolData.setPrefix(mastery);  //prefix
			poolData.setDefaultAbility(defaultAbility);
			poolData.setQuestionLimit(numberQuestions);
			poolData.setDefaultTolerance(defaultTolerance);
			poolData.setMaintenanceFrequency(Frequency.fromCode(maintenance));

			// Auto-calculate is applied only for group 1 when the system setting allows it;
			// otherwise the loaded flag stays as it was.
			if (group == 1 && tc.getContextManager().getSystemSettings().getQuestionPoolSettings().isAutoCalculateEnabled()) {
				poolData.setAutoCalculate(autoCalculate);
			}

			poolData.setAssignments(poolAssignments);
			// Recipients are rebuilt from the de-duplicated set, each tied to this pool id, and
			// saved before the pool itself.
			List<PoolRecipient> poolRecipients = Lists.newArrayList();
			for (String ck : recipients) {
				PoolRecipient recipient = new PoolRecipient();
				recipient.setPoolId(poolId);
				recipient.setRecipientKey(ck);
				poolRecipients.add(recipient);
			}
			PoolHierarchy.saveRecipients(conn, tc.getContextManager().getIdService(), poolId, poolRecipients);
			// Associations for the pool's hierarchy ids are read before ph.save, so the list
			// reflects the state before the new assignments are written.
			List<String> hierarchyIdsForAccess = PoolHierarchy.getHierarchyIds(conn, poolId);
			List ckList = AssociationDao.findByHierarchyIds(conn, hierarchyIdsForAccess);

			try {
				PoolHierarchy ph = new PoolHierarchy(conn);
				ph.save(courseCatalog, poolData);
				// Only the associations that RemovedAssociationFilter accepts, given the dropped
				// hierarchy ids, are deleted.
				AssociationDao.deleteAll(conn, Lists.newArrayList(Iterables.filter(ckList, new RemovedAssociationFilter(this, deletedIgnoredItems))));

				// Grants run only when the permission-template feature is on, using
				// poolData.getId() after the save.
				if (tc.getContextManager().getSettings().getFeatures().isPermissionTemplateEnabled()) {
					grantPoolPermissions(tc, conn, poolData.getId());
				}

				// A group 1 change clears and reloads the shared ParameterSource, so later reads
				// see the new values.
				if (group == 1) {
					ParameterSource.clear();
					ParameterSource.reload(tc.getConnection());
				}

			} catch(SQLException sqle) {
				throw unwrap(sqle);
			}
		}

		StringBuilder buf = new StringBuilder();
		// Appends each parameter name followed by its value for indexes 1 to 15, stopping at the
		// first -1; parameters therefore needs at least 16 entries unless a -1 comes earlier.
		for (int i = 1; i <= 15 && parameters[i] != -1; i++) {
			String paramVal = "" + EditQuestionPool.getParameterNames()[i] + "" + parameters[i];
			buf.append(paramVal);
		}

		// The redirect is sent for every status, success or failure, because the status travels in
		// url.
		String redirectUrl = tc.getBaseUrl() + decode(27941, 28889) + EditQuestionPool.DECODED_KEY_A
				+ decode(27962, 9340) + group + buf.toString() + url;
		tc.setContent(
			JsonValue.create(ContentTypes.REDIRECT, new ContentField(decode(27940, 13), JsonValue.ofString(redirectUrl))).compactView());
	}

	// Builds the string table read by decode(int, int).
	static {
		// 27 slots, so the two loops together must yield exactly this many segments.
		String[] strings = new String[27];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		// The first segment has a fixed length. After each segment, the next char gives the
		// following segment's length and is skipped by the pos++ at the loop top. With length 6,
		// chars 0-5 form the first segment, char 6 holds the next length, and the next segment
		// starts at 7.
		int segmentLength = 6;
		int pos = -1;
		while (true) {
			pos++;
			strings[count++] = unscramble(blob.substring(pos, pos + segmentLength), 160);
			if ((pos += segmentLength) >= blobLength) {
				break;
			}
			segmentLength = blob.charAt(pos);
		}
		// The second run repeats the scheme with a starting length of 17 and unscramble key 176,
		// filling the slots after the first run's.
		blob = "";
		blobLength = blob.length();
		segmentLength = 17;
		pos = -1;
		while (true) {
			pos++;
			strings[count++] = unscramble(blob.substring(pos, pos + segmentLength), 176);
			if ((pos += segmentLength) >= blobLength) {
				break;
			}
			segmentLength = blob.charAt(pos);
		}
		// Both arrays are assigned before the two decode calls below, which read them.
		ENCODED_STRINGS = strings;
		DECODED_STRING_CACHE = new String[27];
		DECODED_KEY_A = decode(27956, -27994);
		DECODED_KEY_B = decode(27965, -22424);
	}

	/**
	 * Returns the same exception object it receives, so the throw in execute rethrows the original
	 * SQLException.
	 */
	private static <E extends Exception> E unwrap(E err) {
		return (err);
	}

	/**
	 * The cast to T is unchecked and erased at runtime, so any Throwable, checked or not, leaves
	 * through callers that infer T as RuntimeException and need no throws clause. It never
	 * returns; the return type only lets callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Splits one request string into pair strings and keeps only the pieces that split into
	 * exactly two parts, the first as pk and the second as ck; other pieces are dropped without
	 * error.
	 */
	private List<Pair<String, String>> parsePairs(TransactionContext pc)  {
		List<Pair<String, String>> pairs = Lists.newArrayList();
		String pkCkPairs = pc.getStringParameter(decode(27938, -5492));
		for (String pairString : Splitter.on("").splitToList(pkCkPairs)) {
			String[] pair = StringUtils.split(pairString, "");
			if (pair.length == 2) {
				String pk = pair[0], ck = pair[1];
				pairs.add(new Pair<String,String>(pk, ck));
			}
		}
		return (pairs);
	}

	/**
	 * Checks only the pairs that had no stored hierarchy id. Returns null when each one is
	 * accessible, otherwise a string value listing the inaccessible pools.
	 */
	private JsonValue buildInvalidRecipientMessage(TransactionContext pc,
			List<Pair<String, String>> invalidRecipients)  {
		ResourceBundle printer = pc.getBundle();
		ContextManager mgr = pc.getContextManager();
		Connection conn = pc.getConnection();
		// Permissions are looked up for the id returned by pc.assignmentId(), cast to String.
		PermittedObjectPool editableObjects = mgr.getPermittedObjects(
				(String)pc.assignmentId().get(), conn);

		List<PoolReference> invalidPools = Lists.newArrayList();
		for (Pair<String, String> p : invalidRecipients) {
			String pk = p.first, ck = p.second;
			if (!AccessChecker.canAccess(editableObjects, ck, pk)) {
				// The course and learning field are loaded only to build a readable reference with
				// titles, codes and the course revision.
				Course c = pc.getContextManager().getCourseCatalog().getCourse(pc.getConnection(), ck);
				LearningField pool = c.getLearningFields().get(pk);
				invalidPools.add(
					new PoolReference(ck, pk, pool.getTitle(), c.getTitle(), pool.getCode(), c.getCode(), c.getRevision()) );
			}					
		}

		
		if (!Validate.isEmpty(invalidPools)) {
			final NameFormatter formatter = pc.getTitleAndIdFormat();
			// The message is a bundle text and a decoded separator, followed by each pool
			// formatted by InvalidPoolFormatter with the context's title-and-id format, joined by
			// a decoded delimiter.
			String errorMessage = printer.getString(decode(27967, 29652)) +
					decode(27954, 18982) + StringUtils.join(
					FluentIterable.from(invalidPools)
						.transform(new InvalidPoolFormatter(this, formatter)),
					decode(27953, 23223));

			return JsonValue.ofString(errorMessage  );
		}
		return null;
	}
	
	/**
	 * A blank parameter gives an empty set, which passes the recipient permission check. Otherwise
	 * a leading marker is stripped before splitting, and duplicates collapse in the HashSet.
	 */
	private Set<String> parseRecipients(TransactionContext pc)  {
		String edcRecipients = pc.getStringParameter(decode(27937, -5054));
		Set<String> recipients = null;
		if (Validate.isBlank(edcRecipients)) {
			recipients = new HashSet<>();
		} else {
			String[] edcArray = StringUtils.removeStart(
					edcRecipients, "").split("");
			recipients = new HashSet<>(Arrays.asList(edcArray));
		}
		return (recipients);
	}

	/**
	 * Reads the template id and four flags, returns without granting anything when the template is
	 * not managed, then grants per pool. With tree grants on and both view and review set, each
	 * sub-pool id gets level 1 and level 2 template grants.
	 */
	private void grantPoolPermissions(TransactionContext tc, Connection conn, int poolId)  {
		String templateId = tc.getStringParameter(decode(27942, -12852));
		boolean viewPermission = tc.getBooleanParameter(decode(27959, 26752));
		boolean reviewPermission = tc.getBooleanParameter(decode(27957, -9767));
		boolean manageIndividualPermission = tc.getBooleanParameter(decode(27943, 3155));
		boolean grantTreePermissions = tc.getBooleanParameter(decode(27949, -31420));

		try {
			boolean usesManagedTemplate = new TemplateRecordDao(conn)
					.isManaged(templateId);
			if (!usesManagedTemplate) {
				return; //done if template id is not managed
			}
		} catch (Exception e) {
			// Failures from the managed-template check leave through rethrow unchanged, including
			// checked exceptions.
			throw rethrow(e);
		}

		PermissionDao dao = new PermissionDao(conn);
		List<Integer> poolsToAccess = Lists.newArrayList();
		try {
			// Tree grants use the ids from getSubPoolIds in place of adding poolId directly.
			if (grantTreePermissions) {
				poolsToAccess.addAll(PoolHierarchy.getSubPoolIds(conn, poolId));
			} else {
				poolsToAccess.add(poolId);
			}
			for (Integer k : poolsToAccess) {
				// An error for one pool is printed and the loop moves on, so the remaining pools
				// still get their grants; only errors outside this inner block reach the outer
				// catch.
				try {
					String criterionKey = PermissionManager.buildCriterionKey(ObjectType.QUESTION_POOL.getCode(), k);
					if (manageIndividualPermission) {
						dao.enableIndividualPermissions(ObjectType.QUESTION_POOL, Lists
								.newArrayList(criterionKey));
					}
					if (viewPermission) {
						dao.grantTemplatePermission(templateId, criterionKey,
								ObjectType.PERMISSION_TEMPLATE_SETUP,
								ObjectType.QUESTION_POOL,
								1);
					}
					if (reviewPermission) {
						dao.grantTemplatePermission(templateId, criterionKey,
								ObjectType.PERMISSION_TEMPLATE_SETUP,
								ObjectType.QUESTION_POOL,
								2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles through seven fixed values by
	 * position. At position 8, 8 % 7 = 1 picks 47, and with key 160 the char is XORed with 160 ^
	 * 47 = 143. The result is interned.
	 */
	private static String unscramble(String segment, int key) {
		char[] chars = segment.toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
			case 0: mask = 207; break;
			case 1: mask = 47; break;
			case 2: mask = 158; break;
			case 3: mask = 121; break;
			case 4: mask = 62; break;
			case 5: mask = 214; break;
			default: mask = 91; break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Maps index to a slot with index ^ 27956 kept to 16 bits, decodes that slot on first use and
	 * caches it; later calls for the slot return the cached string whatever key they pass.
	 */
	private static String decode(int index, int key) {
		final int s = index;
		int b = (s ^ 27_956) & 0_177_777;
		if (DECODED_STRING_CACHE[b] == null) {
			char[] array = ENCODED_STRINGS[b].toCharArray();
			
			// The low byte of the first stored char selects the value i from the 256-entry table
			// below.
			final int B = array[0] & 0_377;
			int i = 0;
			switch (B) {
			case 0: i = 110; break;
			case 1: i = 176; break;
			case 2: i = 122; break;
			case 3: i = 55; break;
			case 4: i = 156; break;
			case 5: i = 220; break;
			case 6: i = 155; break;
			case 7: i = 97; break;
			case 8: i = 143; break;
			case 9: i = 28; break;
			case 10: i = 17; break;
			case 11: i = 159; break;
			case 12: i = 136; break;
			case 13: i = 31; break;
			case 14: i = 77; break;
			case 15: i = 242; break;
			case 16: i = 95; break;
			case 17: i = 195; break;
			case 18: i = 248; break;
			case 19: i = 255; break;
			case 20: i = 227; break;
			case 21: i = 53; break;
			case 22: i = 151; break;
			case 23: i = 133; break;
			case 24: i = 10; break;
			case 25: i = 101; break;
			case 26: i = 145; break;
			case 27: i = 229; break;
			case 28: i = 188; break;
			case 29: i = 163; break;
			case 30: i = 157; break;
			case 31: i = 210; break;
			case 32: i = 107; break;
			case 33: i = 193; break;
			case 34: i = 25; break;
			case 35: i = 21; break;
			case 36: i = 174; break;
			case 37: i = 247; break;
			case 38: i = 18; break;
			case 39: i = 130; break;
			case 40: i = 173; break;
			case 41: i = 43; break;
			case 42: i = 202; break;
			case 43: i = 8; break;
			case 44: i = 117; break;
			case 45: i = 63; break;
			case 46: i = 215; break;
			case 47: i = 103; break;
			case 48: i = 29; break;
			case 49: i = 230; break;
			case 50: i = 126; break;
			case 51: i = 68; break;
			case 52: i = 204; break;
			case 53: i = 170; break;
			case 54: i = 26; break;
			case 55: i = 190; break;
			case 56: i = 186; break;
			case 57: i = 93; break;
			case 58: i = 37; break;
			case 59: i = 73; break;
			case 60: i = 216; break;
			case 61: i = 19; break;
			case 62: i = 30; break;
			case 63: i = 206; break;
			case 64: i = 201; break;
			case 65: i = 60; break;
			case 66: i = 82; break;
			case 67: i = 88; break;
			case 68: i = 148; break;
			case 69: i = 236; break;
			case 70: i = 76; break;
			case 71: i = 134; break;
			case 72: i = 7; break;
			case 73: i = 58; break;
			case 74: i = 146; break;
			case 75: i = 49; break;
			case 76: i = 135; break;
			case 77: i = 137; break;
			case 78: i = 252; break;
			case 79: i = 38; break;
			case 80: i = 205; break;
			case 81: i = 211; break;
			case 82: i = 228; break;
			case 83: i = 187; break;
			case 84: i = 74; break;
			case 85: i = 113; break;
			case 86: i = 235; break;
			case 87: i = 20; break;
			case 88: i = 114; break;
			case 89: i = 62; break;
			case 90: i = 224; break;
			case 91: i = 172; break;
			case 92: i = 100; break;
			case 93: i = 239; break;
			case 94: i = 171; break;
			case 95: i = 33; break;
			case 96: i = 231; break;
			case 97: i = 253; break;
			case 98: i = 34; break;
			case 99: i = 182; break;
			case 100: i = 132; break;
			case 101: i = 13; break;
			case 102: i = 119; break;
			case 103: i = 213; break;
			case 104: i = 192; break;
			case 105: i = 196; break;
			case 106: i = 1; break;
			case 107: i = 105; break;
			case 108: i = 254; break;
			case 109: i = 22; break;
			case 110: i = 131; break;
			case 111: i = 102; break;
			case 112: i = 125; break;
			case 113: i = 24; break;
			case 114: i = 245; break;
			case 115: i = 39; break;
			case 116: i = 142; break;
			case 117: i = 99; break;
			case 118: i = 47; break;
			case 119: i = 128; break;
			case 120: i = 14; break;
			case 121: i = 64; break;
			case 122: i = 72; break;
			case 123: i = 203; break;
			case 124: i = 164; break;
			case 125: i = 238; break;
			case 126: i = 198; break;
			case 127: i = 191; break;
			case 128: i = 50; break;
			case 129: i = 212; break;
			case 130: i = 96; break;
			case 131: i = 241; break;
			case 132: i = 153; break;
			case 133: i = 177; break;
			case 134: i = 181; break;
			case 135: i = 111; break;
			case 136: i = 183; break;
			case 137: i = 127; break;
			case 138: i = 141; break;
			case 139: i = 91; break;
			case 140: i = 218; break;
			case 141: i = 11; break;
			case 142: i = 78; break;
			case 143: i = 161; break;
			case 144: i = 158; break;
			case 145: i = 71; break;
			case 146: i = 6; break;
			case 147: i = 70; break;
			case 148: i = 233; break;
			case 149: i = 250; break;
			case 150: i = 92; break;
			case 151: i = 123; break;
			case 152: i = 106; break;
			case 153: i = 197; break;
			case 154: i = 52; break;
			case 155: i = 144; break;
			case 156: i = 94; break;
			case 157: i = 3; break;
			case 158: i = 69; break;
			case 159: i = 180; break;
			case 160: i = 189; break;
			case 161: i = 87; break;
			case 162: i = 225; break;
			case 163: i = 0; break;
			case 164: i = 85; break;
			case 165: i = 232; break;
			case 166: i = 59; break;
			case 167: i = 166; break;
			case 168: i = 98; break;
			case 169: i = 15; break;
			case 170: i = 223; break;
			case 171: i = 120; break;
			case 172: i = 243; break;
			case 173: i = 154; break;
			case 174: i = 140; break;
			case 175: i = 4; break;
			case 176: i = 79; break;
			case 177: i = 56; break;
			case 178: i = 162; break;
			case 179: i = 200; break;
			case 180: i = 150; break;
			case 181: i = 104; break;
			case 182: i = 23; break;
			case 183: i = 115; break;
			case 184: i = 36; break;
			case 185: i = 40; break;
			case 186: i = 244; break;
			case 187: i = 246; break;
			case 188: i = 184; break;
			case 189: i = 178; break;
			case 190: i = 149; break;
			case 191: i = 61; break;
			case 192: i = 65; break;
			case 193: i = 90; break;
			case 194: i = 57; break;
			case 195: i = 138; break;
			case 196: i = 175; break;
			case 197: i = 45; break;
			case 198: i = 16; break;
			case 199: i = 66; break;
			case 200: i = 199; break;
			case 201: i = 129; break;
			case 202: i = 169; break;
			case 203: i = 84; break;
			case 204: i = 67; break;
			case 205: i = 44; break;
			case 206: i = 121; break;
			case 207: i = 42; break;
			case 208: i = 116; break;
			case 209: i = 89; break;
			case 210: i = 51; break;
			case 211: i = 48; break;
			case 212: i = 86; break;
			case 213: i = 165; break;
			case 214: i = 168; break;
			case 215: i = 214; break;
			case 216: i = 240; break;
			case 217: i = 179; break;
			case 218: i = 112; break;
			case 219: i = 118; break;
			case 220: i = 12; break;
			case 221: i = 217; break;
			case 222: i = 109; break;
			case 223: i = 147; break;
			case 224: i = 27; break;
			case 225: i = 222; break;
			case 226: i = 160; break;
			case 227: i = 207; break;
			case 228: i = 83; break;
			case 229: i = 81; break;
			case 230: i = 219; break;
			case 231: i = 152; break;
			case 232: i = 9; break;
			case 233: i = 221; break;
			case 234: i = 80; break;
			case 235: i = 249; break;
			case 236: i = 108; break;
			case 237: i = 139; break;
			case 238: i = 167; break;
			case 239: i = 35; break;
			case 240: i = 41; break;
			case 241: i = 2; break;
			case 242: i = 54; break;
			case 243: i = 251; break;
			case 244: i = 237; break;
			case 245: i = 234; break;
			case 246: i = 209; break;
			case 247: i = 208; break;
			case 248: i = 185; break;
			case 249: i = 226; break;
			case 250: i = 46; break;
			case 251: i = 124; break;
			case 252: i = 32; break;
			case 253: i = 5; break;
			case 254: i = 75; break;
			default:  i = 194;  break;
			}
			
			/* k1 and k2 must be based on key */
			int k1 = key & 0_377, k2 = (key & 0_177_777) >>> 8;
			// k1 and k2 start as the low and high bytes of key, each lowered by i modulo 256. For
			// key -18036, which is 47500 as 16 bits, they start at 140 and 185, and with i = 110
			// they become 30 and 75.
			k1 = k1 - i;
			if (k1 < 0) k1 += 256;
			k2 = k2 - i;
			if (k2 < 0) k2 += 256;
			
			// Even positions use k1 and odd positions use k2. After each char, its key is rotated
			// right by 3 within 8 bits and XORed with the decoded char, so each output depends on
			// all earlier chars of the same parity.
			for (int i4 = 0; i4 < array.length; ++i4) {
				if ((i4 % 2) == 0) {
					 array[i4] ^= k1;
					 k1 = ((k1 >>> 3 | k1 << 5) ^ array[i4]) & 0_377;
				} else {
				     array[i4] ^= k2;
				     k2 = ((k2 >>> 3 | k2 << 5) ^ array[i4]) & 0_377;
				}
			}
			// Interned and stored, so this slot is not decoded again once its entry is set.
			DECODED_STRING_CACHE[b] = new String(array).intern();
		}
		return DECODED_STRING_CACHE[b];
	}
}
