/*
 * Handles a request that creates, renames, merges or deletes question and test pools, then either
 * redirects or re-renders a selector page. execute reads the request parameters and derives a pool
 * type from two name fields, then asks checkPoolError for a code. The sentinel -1 lets applyChange
 * make its database change on the context's connection before redirectWithQuery sets where the
 * browser goes next; any other code goes to buildPage as the report id. The pool id parameter
 * picks the mode (5, 6 or 7) at every step, and the pool type picks the operation within that
 * mode. Parameter names, messages and URL parts all come from decodeString, which lazily fills a
 * cache from the table the static initializer builds.
 */
package com.lorlator.tx.question;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.assessment.data.PoolStore;
import com.lorlator.core.PoolInUseException;
import com.lorlator.core.PoolNotFoundException;
import com.lorlator.core.UserSession;
import com.lorlator.errors.DuplicateNameException;
import com.lorlator.appl.rows.CacheItem;
import com.lorlator.dao.appl.access.AccessDao;
import com.lorlator.dao.appl.pool.QuestionPoolDao;
import com.lorlator.dao.appl.pool.sync.PoolRenamer;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.selector.PoolSelectorForm;
import com.lorlator.store.StorageLocation;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.RequestParams;
import com.lorlator.view.ErrorView;

import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * All fields are static and final, so the only state shared between requests is the string table
 * and its decode cache.
 */
public class SetTP implements Transaction {
   protected static final String emptyTextA = "";
   protected static final String emptyTextB = "";
   protected static final String emptyTextC = "";
   /**
    * Also serves as the "input passed" result of checkPoolError; execute compares the result with
    * a literal -1, so the two values must stay equal.
    */
   protected static final int NOT_FOUND = -1;

   /**
    * Filled once by the static initializer and indexed by the slot that decodeString derives;
    * nothing else writes to it.
    */
   private static final String[] encodedStrings;
   /**
    * Lazy cache the same length as the table; a null entry means that slot has not been decoded
    * yet.
    */
   private static final String[] decodedStrings;

   // Unpacks the string table that decodeString reads from.
   static {
      // Room for 22 entries; if the loop produced more, the count++ store would throw
      // ArrayIndexOutOfBoundsException during class loading.
      String[] strings = new String[22];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      // The first piece has a fixed length of 6; the length of each later piece is read from the
      // character that follows the previous piece.
      int partLength = 6;
      int pos = -1;
      // Mixed into every position key, so the same character decodes differently in the first blob
      // and the second.
      int xorBase = 120;
      boolean lastBlob = false;
      while (true) {
         // Steps over the length character before the piece is cut; on the first pass this moves
         // pos from -1 to 0.
         pos++;
         char[] chars = blob.substring(pos, pos + partLength).toCharArray();
         // Forces at least one pass through the loop for pieces of one character or less.
         boolean decodeFirst = chars.length <= 1;
         for (int j = 0; decodeFirst || j < chars.length; j++) {
            decodeFirst = false;
            int key;
            // The position key cycles with period 7, and positions 1 and 6 share 251. Example: j =
            // 9 gives 9 % 7 = 2, so key 200, and the character is XORed with xorBase ^ 200.
            switch (j % 7) {
               case 0:
                  key = 95;
                  break;
               case 1:
                  key = 251;
                  break;
               case 2:
                  key = 200;
                  break;
               case 3:
                  key = 82;
                  break;
               case 4:
                  key = 236;
                  break;
               case 5:
                  key = 42;
                  break;
               default:
                  key = 251;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (xorBase ^ key));
         }
         // Interning lets equal decoded strings share one instance.
         strings[count++] = new String(chars).intern();
         pos += partLength;
         // More text remains in this blob: the character at pos holds the next piece's length, and
         // pos stays on it so that the pos++ at the top of the loop skips it.
         if (pos < blobLength) {
            partLength = blob.charAt(pos);
            continue;
         }
         // Both blobs are finished once the second one runs out.
         if (lastBlob) {
            break;
         }
         // Switches to the second blob, whose first piece is 34 ('"') characters long and whose
         // pieces use xorBase 240.
         blob = "";
         blobLength = blob.length();
         partLength = '"';
         pos = -1;
         xorBase = 240;
         lastBlob = true;
      }
      encodedStrings = strings;
      // Final values are produced lazily by decodeString, not here.
      decodedStrings = new String[22];
   }

   /**
    * Used when a pool is still in use (PoolInUseException). Replaces the response with an
    * ErrorView that holds a message from the string table; it is protected so a subclass can
    * supply its own view.
    */
   protected void showFailureView(TransactionContext txContext, StringBuilder pageBfr) {
      txContext.setView(ErrorView.of(decodeString(22510, 23584)));
   }

   /**
    * Used for DuplicateNameException, which is raised when a new or target name is already taken.
    */
   protected void showConflictView(TransactionContext txContext, StringBuilder pageBfr) {
      txContext.setView(ErrorView.of(decodeString(22502, 22603)));
   }

   /**
    * Used for PoolNotFoundException, which is raised for the reserved pool names and for a zero
    * action id in checkPoolError.
    */
   protected void showErrorView(TransactionContext txContext, StringBuilder pageBfr) {
      txContext.setView(ErrorView.of(decodeString(22497, -24894)));
   }

   /**
    * Refuses a taken name before allocating an id, so a duplicate leaves the store untouched.
    * After the insert, the requesting user is granted ownership under a key built from the
    * test-pool type code and the new id.
    */
   private static final void createTestPool(Connection connection, String name, String userId) throws DuplicateNameException {
      if (PoolStore.nameExists(connection, name)) {
         throw new DuplicateNameException();
      }
      int poolId = PoolStore.nextId(connection);
      PoolStore.insert(connection, poolId, name);
      PermissionManager.grantOwnership(connection, PermissionManager.objectKey(ObjectType.TEST_POOL.getCode(), poolId), ObjectType.TEST_POOL, userId);
   }

   /**
    * Checks the new name against existing question pools first, so DuplicateNameException is
    * thrown before any change. It then registers a style path for the user recorded on the old
    * pool's access entry and only after that renames the pool row. The style path is a child of
    * the styles location, built from that user's repository path. Its child name is the same
    * reserved literal that removePool refuses to delete.
    */
   protected static final void renamePool(Connection connection, String oldName, String newName, TransactionContext txContext) throws DuplicateNameException, IOException {
      if (QuestionPoolDao.nameExists(connection, newName)) {
         throw new DuplicateNameException();
      }
      CacheItem cacheItem = AccessDao.find(connection, oldName);
      txContext.getContextManager().getStyleRegistry().register(cacheItem.user, StorageLocation.STYLES.childPath(txContext.getInfo(), decodeString(22516, -30341), StorageLocation.REPOSITORY.pathFor(txContext.getInfo(), cacheItem.user)));
      QuestionPoolDao.rename(connection, oldName, newName);
   }

   /**
    * name is the requested name, id is the pool being saved, and poolId is an optional pool to
    * merge into. A name that is given and already exists throws DuplicateNameException with
    * nothing changed. With a blank poolId, the pool is just saved under name. Otherwise id is
    * deleted without an in-use check, the poolId pool is renamed to name (or to id's old name when
    * name is blank), and PoolRenamer is then run with id and poolId.
    */
   protected static final void savePoolAndSync(Connection connection, String name, String id, String poolId, TransactionContext txContext) throws DuplicateNameException, PoolInUseException, PoolNotFoundException, IOException {
      if (Validate.isBlank(name) || !QuestionPoolDao.nameExists(connection, name)) {
         if (Validate.isBlank(poolId)) {
            QuestionPoolDao.save(connection, name, id);
            return;
         }
         // Has to run before removePool on the next line, which deletes the pool this lookup
         // reads.
         String sourceName = Validate.isBlank(name) ? QuestionPoolDao.getName(connection, id) : name;
         // With confirmDelete false the in-use test is skipped, so a pool still in use is deleted
         // here instead of raising PoolInUseException; the reserved names still raise
         // PoolNotFoundException.
         removePool(connection, id, false);
         renamePool(connection, poolId, sourceName, txContext);
         new PoolRenamer(connection).rename(id, poolId);
         return;
      }
      throw new DuplicateNameException();
   }

   /**
    * The two reserved names can never be deleted and raise PoolNotFoundException. For any other
    * name, confirmDelete true adds an in-use check that raises PoolInUseException, while false
    * deletes unconditionally. Example: applyChange passes true, and savePoolAndSync passes false.
    */
   protected static final void removePool(Connection connection, String poolName, boolean confirmDelete) throws PoolInUseException, PoolNotFoundException {
      if (!decodeString(22516, -30341).equals(poolName)) {
         if (!decodeString(22505, 28158).equals(poolName)) {
            if (!confirmDelete || !QuestionPoolDao.isInUse(connection, poolName)) {
               QuestionPoolDao.delete(connection, poolName);
               return;
            }
            throw new PoolInUseException();
         }
      }
      throw new PoolNotFoundException();
   }

   @Override
   public void execute(TransactionContext txContext) throws IOException {
      HttpServletRequest request = txContext.getRequest();
      UserSession userSession = txContext.getUserSession();
      String str = getViewName();
      StringBuilder pageBfr = txContext.getPageBuffer();
      // actionId and oldName come from the same request parameter, read once as an int with
      // default 0 and once as a string.
      int actionId = RequestParams.getInt(decodeString(22499, 21531), request, 0);
      String oldName = RequestParams.getString(decodeString(22499, 21531), request, "");
      String poolName = RequestParams.getString(decodeString(22519, 28796), request, "");
      // Trimmed, so a description made only of spaces reaches checkPoolError as an empty string.
      String poolDesc = RequestParams.getString(decodeString(22496, 16512), request, "").trim();
      // Looked up case-insensitively, unlike the other parameters; checkPoolError only tests it
      // for blankness.
      String checkConflict = txContext.getStringParameterIgnoreCase(decodeString(22511, -16947), "");
      String fixedName = RequestParams.getString(decodeString(22507, -23153), request, "");
      String fixedName2 = RequestParams.getString(decodeString(22504, 12275), request, "");
      int poolId = getPoolIdParameter(txContext);
      boolean navigate = txContext.getBooleanParameter(decodeString(22506, 2155));
      // Optional; when empty it is left out of the query string.
      String md5 = RequestParams.getString(decodeString(22500, 2121), request, "");
      String poolType = computePoolType(fixedName, fixedName2);
      // In mode 5 with this pool type, the target pool name replaces the name read from the action
      // parameter, so the later rename or removal works on poolName.
      if (poolId == 5 && poolType.equals("")) {
         oldName = poolName;
      }
      int reportId = -1;
      // Built before validation so that the error views and the redirect get the same string.
      StringBuilder queryString = buildQueryString(txContext, poolId, navigate, str, md5);
      try {
         // -1 means the input passed; any other value is an error code that buildPage shows.
         int error = checkPoolError(actionId, poolName, poolDesc, poolId, poolType, checkConflict);
         if (error == -1) {
            Connection conn = txContext.getConnection();
            // The change is made before the redirect is set, so a pool exception here leaves no
            // redirect and leads to an error view instead.
            applyChange(txContext, userSession, actionId, oldName, poolName, poolDesc, poolId, poolType, conn);
            redirectWithQuery(txContext, poolId, navigate, queryString);
            return;
         }
         // The error code is passed on as the report id of the selector form.
         buildPage(txContext, userSession, pageBfr, poolId, error, queryString);
      } catch (PoolInUseException e) {
         showFailureView(txContext, queryString);
      } catch (DuplicateNameException e) {
         showConflictView(txContext, queryString);
      } catch (PoolNotFoundException e) {
         showErrorView(txContext, queryString);
      }
   }

   /**
    * Name of the view placed in the redirect query string. buildPage uses the same literal
    * directly, so overriding this method does not change the form's target.
    */
   protected String getViewName() {
      return decodeString(22517, 8260);
   }

   /**
    * Reads the mode id. buildPage writes it back as a hidden field under the same parameter name,
    * so a re-rendered form posts the same mode again.
    */
   protected int getPoolIdParameter(TransactionContext txContext) {
      return txContext.getIntParameter(decodeString(22512, 29947));
   }

   /**
    * Re-renders the pool selector after a validation error, keeping the mode id as a hidden field
    * so the next submission returns to this mode. Here reportId carries the error code from
    * checkPoolError (4, 6 or 14).
    */
   protected void buildPage(TransactionContext txContext, UserSession userSession, StringBuilder pageBfr, int poolId, int reportId, StringBuilder queryString) {
      Map<String, String> hiddenFields = new HashMap<>();
      hiddenFields.put(decodeString(22512, 29947), String.valueOf(poolId));
      PoolSelectorForm.buildResponse(pageBfr, userSession, reportId, txContext.getBaseUrl(), decodeString(22517, 8260), hiddenFields, null, txContext.getContextManager(), txContext);
   }

   /**
    * Without navigate, the redirect carries the query string unchanged. With navigate, mode 6 does
    * the same, mode 7 sets the top-level location to a fixed prefix followed by the form-escaped
    * query string, and any other id throws IllegalArgumentException.
    */
   protected void redirectWithQuery(TransactionContext txContext, int poolId, boolean navigate, StringBuilder queryString) {
      if (!navigate) {
         txContext.setRedirectQueryString(queryString.toString());
      } else {
         switch (poolId) {
            case 6:
               txContext.setRedirectQueryString(queryString.toString());
               return;
            case 7:
               // Form escaping turns the whole query string into a single parameter value, so its
               // own separators cannot split the outer URL. Example: a space becomes + and &
               // becomes %26.
               txContext.setTopLocationQueryString(decodeString(22513, 30444) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(queryString.toString())));
               return;
            default:
               throw new IllegalArgumentException(decodeString(22518, 439) + poolId);
         }
      }
   }

   /**
    * The layout is prefix, view name, separator, mode id, separator, navigate flag, then an
    * optional md5 segment. Example: mode 6 with navigate false and an empty md5 gives prefix +
    * view + separator + "6" + separator + "false".
    */
   protected StringBuilder buildQueryString(TransactionContext txContext, int poolId, boolean navigate, String str, String md5) {
      StringBuilder queryString = new StringBuilder(decodeString(22503, -20926)).append(str).append(decodeString(22501, -31289)).append(poolId).append(decodeString(22508, -6774)).append(navigate);
      // An empty md5 adds nothing, so the segment appears only when the request sent a value.
      if (!"".equals(md5)) {
         queryString.append(decodeString(22509, -17616)).append(md5);
      }
      return queryString;
   }

   /**
    * Mode 5 works on question pools: it renames oldName to poolDesc, merges through
    * savePoolAndSync (poolDesc as the new name, oldName as the source, poolName as the target), or
    * deletes oldName with the in-use check. Mode 6 works on test pools: it creates one named
    * poolDesc owned by the session user, or renames or deletes the pool whose id is actionId. Type
    * tests run in order and the first match returns; any other mode, 7 included, changes nothing.
    */
   protected void applyChange(TransactionContext txContext, UserSession userSession, int actionId, String oldName, String poolName, String poolDesc, int poolId, String poolType, Connection conn) throws DuplicateNameException, PoolInUseException, IOException, PoolNotFoundException {
      switch (poolId) {
         case 5:
            if ("".equals(poolType)) {
               renamePool(conn, oldName, poolDesc, txContext);
               return;
            }
            if ("".equals(poolType)) {
               savePoolAndSync(conn, poolDesc, oldName, poolName, txContext);
               return;
            }
            removePool(conn, oldName, true);
            return;
         case 6:
            if (poolType.equals("")) {
               createTestPool(conn, poolDesc, userSession.getUserId());
               return;
            }
            if (poolType.equals("")) {
               PoolStore.rename(conn, poolDesc, actionId);
               return;
            }
            if (poolType.equals("")) {
               PoolStore.delete(conn, actionId);
            }
            return;
         default:
            return;
      }
   }

   /**
    * Returns -1 when the input may be applied, otherwise an error code: 4 for a blank description,
    * 14 for a blank conflict flag, and 6 for a pool name that is not a valid id. Modes 6 and 7
    * throw PoolNotFoundException when the selected branch needs an action id and got 0. An unknown
    * mode throws IllegalArgumentException.
    */
   protected int checkPoolError(int actionId, String poolName, String poolDesc, int poolId, String poolType, String checkConflict) throws PoolNotFoundException {
      switch (poolId) {
         case 5:
            if (poolType.equals("")) {
               return NOT_FOUND;
            }
            if (poolType.equals("")) {
               // Tested in this order, so a blank description reports 4 even when the conflict
               // flag is also blank.
               if (Validate.isBlank(poolDesc)) {
                  return 4;
               } else if (Validate.isBlank(checkConflict)) {
                  return 14;
               } else if (Validate.isValidId(poolName)) {
                  return NOT_FOUND;
               } else {
                  return 6;
               }
            }
            if (!poolType.equals("")) {
               return NOT_FOUND;
            }
            // From here on, 4 is returned only when poolDesc and poolName are both blank;
            // otherwise the input passes.
            if (!Validate.isBlank(poolDesc)) {
               return NOT_FOUND;
            }
            if (!Validate.isBlank(poolName)) {
               return NOT_FOUND;
            }
            return 4;
         case 6:
            if (poolType.equals("")) {
               // execute reads actionId with default 0, so 0 here means no pool was selected.
               if (actionId != 0) {
                  return NOT_FOUND;
               }
               throw new PoolNotFoundException();
            } else if (!Validate.isBlank(poolDesc)) {
               return NOT_FOUND;
            } else {
               return 4;
            }
         case 7:
            // Same rules as mode 6, with the action-id test written the other way round.
            if (poolType.equals("")) {
               if (actionId == 0) {
                  throw new PoolNotFoundException();
               }
               return NOT_FOUND;
            } else if (Validate.isBlank(poolDesc)) {
               return 4;
            } else {
               return NOT_FOUND;
            }
         default:
            throw new IllegalArgumentException(decodeString(22498, 671) + poolId);
      }
   }

   /**
    * Tests fixedName first, so when both are sent, fixedName decides; fixedName2 is consulted only
    * when fixedName is empty. Each of the three outcomes is a type value that checkPoolError and
    * applyChange compare against.
    */
   protected String computePoolType(String fixedName, String fixedName2) {
      if (!fixedName.equals("")) {
         return "";
      }
      if (fixedName2.equals("")) {
         return "";
      }
      return "";
   }

   // Returns the string stored at the slot derived from index, decoding it with seed and caching it on first use.
   private static String decodeString(int index, int seed) {
      // XOR with 0x57e5 turns the caller's index into a table slot. Example: 22510 is 0x57EE, and
      // 0x57EE ^ 0x57E5 = 0x0B, so the slot is 11.
      int slot = (index ^ 0x57e5) & 0xffff;
      // Each slot is decoded once; later calls return the cached instance and ignore their seed.
      if (decodedStrings[slot] == null) {
         char[] chars = encodedStrings[slot].toCharArray();
         int key;
         // The first character's low byte picks a key from a table of 256 cases; byte 255 is the
         // only value that reaches the default.
         switch (chars[0] & 0xff) {
            case 0:
               key = 187;
               break;
            case 1:
               key = 236;
               break;
            case 2:
               key = 81;
               break;
            case 3:
               key = 11;
               break;
            case 4:
               key = 103;
               break;
            case 5:
               key = 60;
               break;
            case 6:
               key = 106;
               break;
            case 7:
               key = 24;
               break;
            case 8:
               key = 32;
               break;
            case 9:
               key = 153;
               break;
            case 10:
               key = 200;
               break;
            case 11:
               key = 72;
               break;
            case 12:
               key = 15;
               break;
            case 13:
               key = 113;
               break;
            case 14:
               key = 216;
               break;
            case 15:
               key = 5;
               break;
            case 16:
               key = 35;
               break;
            case 17:
               key = 83;
               break;
            case 18:
               key = 225;
               break;
            case 19:
               key = 21;
               break;
            case 20:
               key = 39;
               break;
            case 21:
               key = 193;
               break;
            case 22:
               key = 167;
               break;
            case 23:
               key = 227;
               break;
            case 24:
               key = 76;
               break;
            case 25:
               key = 189;
               break;
            case 26:
               key = 1;
               break;
            case 27:
               key = 101;
               break;
            case 28:
               key = 70;
               break;
            case 29:
               key = 27;
               break;
            case 30:
               key = 86;
               break;
            case 31:
               key = 247;
               break;
            case 32:
               key = 180;
               break;
            case 33:
               key = 239;
               break;
            case 34:
               key = 242;
               break;
            case 35:
               key = 253;
               break;
            case 36:
               key = 209;
               break;
            case 37:
               key = 218;
               break;
            case 38:
               key = 68;
               break;
            case 39:
               key = 155;
               break;
            case 40:
               key = 20;
               break;
            case 41:
               key = 119;
               break;
            case 42:
               key = 172;
               break;
            case 43:
               key = 85;
               break;
            case 44:
               key = 244;
               break;
            case 45:
               key = 232;
               break;
            case 46:
               key = 46;
               break;
            case 47:
               key = 132;
               break;
            case 48:
               key = 229;
               break;
            case 49:
               key = 14;
               break;
            case 50:
               key = 115;
               break;
            case 51:
               key = 95;
               break;
            case 52:
               key = 67;
               break;
            case 53:
               key = 71;
               break;
            case 54:
               key = 174;
               break;
            case 55:
               key = 26;
               break;
            case 56:
               key = 228;
               break;
            case 57:
               key = 69;
               break;
            case 58:
               key = 120;
               break;
            case 59:
               key = 87;
               break;
            case 60:
               key = 161;
               break;
            case 61:
               key = 196;
               break;
            case 62:
               key = 52;
               break;
            case 63:
               key = 151;
               break;
            case 64:
               key = 122;
               break;
            case 65:
               key = 170;
               break;
            case 66:
               key = 219;
               break;
            case 67:
               key = 245;
               break;
            case 68:
               key = 222;
               break;
            case 69:
               key = 23;
               break;
            case 70:
               key = 139;
               break;
            case 71:
               key = 226;
               break;
            case 72:
               key = 89;
               break;
            case 73:
               key = 184;
               break;
            case 74:
               key = 22;
               break;
            case 75:
               key = 204;
               break;
            case 76:
               key = 198;
               break;
            case 77:
               key = 138;
               break;
            case 78:
               key = 96;
               break;
            case 79:
               key = 142;
               break;
            case 80:
               key = 148;
               break;
            case 81:
               key = 192;
               break;
            case 82:
               key = 49;
               break;
            case 83:
               key = 215;
               break;
            case 84:
               key = 214;
               break;
            case 85:
               key = 44;
               break;
            case 86:
               key = 182;
               break;
            case 87:
               key = 57;
               break;
            case 88:
               key = 2;
               break;
            case 89:
               key = 9;
               break;
            case 90:
               key = 252;
               break;
            case 91:
               key = 110;
               break;
            case 92:
               key = 118;
               break;
            case 93:
               key = 133;
               break;
            case 94:
               key = 61;
               break;
            case 95:
               key = 220;
               break;
            case 96:
               key = 77;
               break;
            case 97:
               key = 194;
               break;
            case 98:
               key = 50;
               break;
            case 99:
               key = 241;
               break;
            case 100:
               key = 82;
               break;
            case 101:
               key = 147;
               break;
            case 102:
               key = 13;
               break;
            case 103:
               key = 107;
               break;
            case 104:
               key = 199;
               break;
            case 105:
               key = 42;
               break;
            case 106:
               key = 169;
               break;
            case 107:
               key = 160;
               break;
            case 108:
               key = 206;
               break;
            case 109:
               key = 131;
               break;
            case 110:
               key = 121;
               break;
            case 111:
               key = 48;
               break;
            case 112:
               key = 7;
               break;
            case 113:
               key = 80;
               break;
            case 114:
               key = 43;
               break;
            case 115:
               key = 33;
               break;
            case 116:
               key = 240;
               break;
            case 117:
               key = 224;
               break;
            case 118:
               key = 130;
               break;
            case 119:
               key = 45;
               break;
            case 120:
               key = 127;
               break;
            case 121:
               key = 62;
               break;
            case 122:
               key = 156;
               break;
            case 123:
               key = 249;
               break;
            case 124:
               key = 73;
               break;
            case 125:
               key = 84;
               break;
            case 126:
               key = 146;
               break;
            case 127:
               key = 88;
               break;
            case 128:
               key = 135;
               break;
            case 129:
               key = 183;
               break;
            case 130:
               key = 108;
               break;
            case 131:
               key = 53;
               break;
            case 132:
               key = 94;
               break;
            case 133:
               key = 124;
               break;
            case 134:
               key = 223;
               break;
            case 135:
               key = 40;
               break;
            case 136:
               key = 41;
               break;
            case 137:
               key = 90;
               break;
            case 138:
               key = 235;
               break;
            case 139:
               key = 3;
               break;
            case 140:
               key = 176;
               break;
            case 141:
               key = 38;
               break;
            case 142:
               key = 234;
               break;
            case 143:
               key = 201;
               break;
            case 144:
               key = 185;
               break;
            case 145:
               key = 231;
               break;
            case 146:
               key = 31;
               break;
            case 147:
               key = 136;
               break;
            case 148:
               key = 162;
               break;
            case 149:
               key = 181;
               break;
            case 150:
               key = 233;
               break;
            case 151:
               key = 137;
               break;
            case 152:
               key = 159;
               break;
            case 153:
               key = 66;
               break;
            case 154:
               key = 16;
               break;
            case 155:
               key = 64;
               break;
            case 156:
               key = 93;
               break;
            case 157:
               key = 59;
               break;
            case 158:
               key = 114;
               break;
            case 159:
               key = 190;
               break;
            case 160:
               key = 177;
               break;
            case 161:
               key = 117;
               break;
            case 162:
               key = 98;
               break;
            case 163:
               key = 56;
               break;
            case 164:
               key = 157;
               break;
            case 165:
               key = 17;
               break;
            case 166:
               key = 6;
               break;
            case 167:
               key = 197;
               break;
            case 168:
               key = 37;
               break;
            case 169:
               key = 63;
               break;
            case 170:
               key = 111;
               break;
            case 171:
               key = 28;
               break;
            case 172:
               key = 178;
               break;
            case 173:
               key = 78;
               break;
            case 174:
               key = 164;
               break;
            case 175:
               key = 36;
               break;
            case 176:
               key = 79;
               break;
            case 177:
               key = 105;
               break;
            case 178:
               key = 166;
               break;
            case 179:
               key = 158;
               break;
            case 180:
               key = 211;
               break;
            case 181:
               key = 18;
               break;
            case 182:
               key = 74;
               break;
            case 183:
               key = 248;
               break;
            case 184:
               key = 75;
               break;
            case 185:
               key = 97;
               break;
            case 186:
               key = 173;
               break;
            case 187:
               key = 202;
               break;
            case 188:
               key = 221;
               break;
            case 189:
               key = 47;
               break;
            case 190:
               key = 100;
               break;
            case 191:
               key = 175;
               break;
            case 192:
               key = 251;
               break;
            case 193:
               key = 34;
               break;
            case 194:
               key = 191;
               break;
            case 195:
               key = 8;
               break;
            case 196:
               key = 65;
               break;
            case 197:
               key = 92;
               break;
            case 198:
               key = 128;
               break;
            case 199:
               key = 58;
               break;
            case 200:
               key = 186;
               break;
            case 201:
               key = 149;
               break;
            case 202:
               key = 29;
               break;
            case 203:
               key = 112;
               break;
            case 204:
               key = 134;
               break;
            case 205:
               key = 91;
               break;
            case 206:
               key = 129;
               break;
            case 207:
               key = 163;
               break;
            case 208:
               key = 212;
               break;
            case 209:
               key = 140;
               break;
            case 210:
               key = 10;
               break;
            case 211:
               key = 210;
               break;
            case 212:
               key = 144;
               break;
            case 213:
               key = 250;
               break;
            case 214:
               key = 208;
               break;
            case 215:
               key = 0;
               break;
            case 216:
               key = 237;
               break;
            case 217:
               key = 123;
               break;
            case 218:
               key = 51;
               break;
            case 219:
               key = 207;
               break;
            case 220:
               key = 141;
               break;
            case 221:
               key = 30;
               break;
            case 222:
               key = 12;
               break;
            case 223:
               key = 126;
               break;
            case 224:
               key = 243;
               break;
            case 225:
               key = 195;
               break;
            case 226:
               key = 54;
               break;
            case 227:
               key = 143;
               break;
            case 228:
               key = 165;
               break;
            case 229:
               key = 238;
               break;
            case 230:
               key = 213;
               break;
            case 231:
               key = 102;
               break;
            case 232:
               key = 25;
               break;
            case 233:
               key = 55;
               break;
            case 234:
               key = 125;
               break;
            case 235:
               key = 4;
               break;
            case 236:
               key = 150;
               break;
            case 237:
               key = 205;
               break;
            case 238:
               key = 154;
               break;
            case 239:
               key = 188;
               break;
            case 240:
               key = 19;
               break;
            case 241:
               key = 246;
               break;
            case 242:
               key = 255;
               break;
            case 243:
               key = 109;
               break;
            case 244:
               key = 145;
               break;
            case 245:
               key = 168;
               break;
            case 246:
               key = 116;
               break;
            case 247:
               key = 203;
               break;
            case 248:
               key = 152;
               break;
            case 249:
               key = 254;
               break;
            case 250:
               key = 104;
               break;
            case 251:
               key = 179;
               break;
            case 252:
               key = 171;
               break;
            case 253:
               key = 99;
               break;
            case 254:
               key = 230;
               break;
            default:
               key = 217;
               break;
         }
         // Low byte of the seed minus the table key, wrapped into the range 0 to 255. Example:
         // seed 23584 is 0x5C20 with low byte 32; with key 40 this gives -8, which is corrected to
         // 248.
         int evenKey = (seed & 0xff) - key;
         if (evenKey < 0) {
            evenKey += 256;
         }
         // Masking to 16 bits first means negative seeds work too. Example: -24894 & 0xffff is
         // 40642 (0x9EC2), whose high byte is 158.
         int oddKey = ((seed & 0xffff) >>> 8) - key;
         if (oddKey < 0) {
            oddKey += 256;
         }
         // Even and odd positions use separate keys. After each character, its key is rotated
         // right by 3 within one byte and XORed with the character just decoded, so each output
         // depends on every earlier one of the same parity. Example: key 248 (11111000) rotates to
         // 31 (00011111) before the XOR.
         for (int j = 0; j < chars.length; j++) {
            if (j % 2 == 0) {
               chars[j] = (char) (chars[j] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
            } else {
               chars[j] = (char) (chars[j] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
            }
         }
         // Interned so that every caller gets one shared instance; the equals comparisons in
         // removePool work either way.
         decodedStrings[slot] = new String(chars).intern();
      }
      return decodedStrings[slot];
   }
}
