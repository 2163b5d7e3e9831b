package com.lorlator.dao.jobprofile;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.appl.search.criteria.SearchCriteria;
import com.lorlator.appl.user.profile.UserProfile;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.SqlUtil;
import com.lorlator.format.NameFormatter;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.model.entity.Assignment;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.sql.UserQuery;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class CompetencyDao {

  private static final String selectSql;

  private static final String insertSql;

  private Connection connection;

  private static final String deleteSql;

  private static final RowMapper<Assignment> assessmentMapper;

  private static final RowMapper<Assignment> summaryCache;

  private static RowHandler wrap(ImmutableSetMultimap.Builder<String, String> builder) {
    return new MultimapRowHandler(builder);
  }

  /**
   * Loads key/value pairs for the restricted users into an immutable multimap, then copies each
   * matching user's values onto that user. Names with no entry in usersByName are skipped.
   */
  public void assignUsers(QueryBuilder queryBuilder, Map<String, UserProfile> usersByName, boolean learnerTrack, String screen, String tenantId) {
    // The active flag is read once, before the query. A change made by setActive during the loop
    // does not stop it.
    boolean running = isActive();
    ImmutableSetMultimap.Builder<String, String> builder = new ImmutableSetMultimap.Builder<>();
    new UserQuery().from(decrypt(746, 30755))
        .valueColumn(decrypt(709, -12906))
        .keyColumn(decrypt(723, 15869))
        .filterColumn(decrypt(662, -29987))
        .restrict(learnerTrack, screen, tenantId)
        .execute(connection, wrap(builder), queryBuilder);
    Multimap<String, String> multimap = builder.build();
    // When the class is inactive, only the first key is visited before the loop stops.
    for (String name : multimap.keySet()) {
      UserProfile user = usersByName.get(name);
      if (user != null) {
        // The values are looked up by the user's id, while the user itself was found by the map
        // key. Both must match the same multimap key for values to be attached. An id with no
        // entries yields an empty set.
        user.setValues(ImmutableSet.copyOf(multimap.get(user.getId())));
      }
      if (!running) {
        break;
      }
    }
  }

  /**
   * Returns a count from countRows together with the rows of one page. A non-blank sponsor id is
   * checked by isValidId first, because it is concatenated directly into the SQL text. A blank
   * sponsor id leaves that condition out.
   */
  public Pair<Integer, List<Assignment>> listPage(String sponsorId, String filter, int offset, int maxRows, SearchCriteria searchCriteria, boolean clearFilter, NameFormatter formatter, boolean includeTenant, String tenantId, String columns, String sort, String order)
   {
    if (!Validate.isBlank(sponsorId) && !Validate.isValidId(sponsorId)) {
      throw new IllegalArgumentException("Invalid sponsor id");
    }
    List params = Lists.newArrayList();
    params.add(new StringParam(filter));
    PagedQuery<Assignment> pagedQuery = new PagedQuery<>(decrypt(605, 7268), decrypt(745, -23762), decrypt(640, 24949), decrypt(598, 10259) + (!Validate.isBlank(sponsorId) ? decrypt(725, -28125) + sponsorId + ")" : ""), connection, summaryCache, params);
    // The count is taken before the ORDER BY clause is built, and the same value is passed on to
    // fetchPage.
    int pages = pagedQuery.countRows(maxRows, offset);
    // The ordering clause comes from searchCriteria, followed by one of two fixed suffixes chosen
    // by clearFilter.
    String period = searchCriteria.toOrderBy(includeTenant, clearFilter, tenantId, columns, sort, order) + (clearFilter ? decrypt(587, -18055) : decrypt(643, 29915));
    return pagedQuery.fetchPage(pages, offset, period);
  }
  /**
   * Runs the update in batches of at most 1000 distinct ids. The HashSet removes duplicates, so
   * batch order does not follow the order of the input collection.
   */
  public void updateRecords(String tenantId, Collection<String> ids, Timestamp now, String validate) {
    // When the class is inactive at entry, only the first batch runs.
    boolean inactive = isInactive();
    SqlParam nowParam = SqlParam.of(now);
    // Partitioning keeps each IN list at 1000 entries or fewer. For example, 2500 distinct ids
    // become batches of 1000, 1000 and 500. An empty collection runs no statement.
    for (List<String> batch : Iterables.partition(new HashSet<>(ids), 1000)) {
      ExistenceQuery.create().append(decrypt(637, 22779))
          .setParams(decrypt(716, -23527), new SqlParam[]{nowParam})
          .setString(decrypt(656, 21129), validate)
          .setString(decrypt(681, -23766), tenantId)
          .where(ExistenceQuery.inList(decrypt(582, 19970), batch))
          .build()
          .execute(decrypt(613, -17303), connection);
      if (inactive) {
        break;
      }
    }
  }
  /**
   * Same batching as updateRecords, but filtered on a different column, with no tenant, and with
   * validate and update bound to different placeholders.
   */
  public void updateRecordsBy(Collection<String> ids, String validate, Timestamp now, String update) {
    // The active flag is read once. If it is false, the loop stops after the first batch.
    boolean running = isActive();
    SqlParam nowParam = SqlParam.of(now);
    for (List<String> batch : Iterables.partition(new HashSet<>(ids), 1000)) {
      ExistenceQuery.create().append(decrypt(637, 22779))
          .setParams(decrypt(716, -23527), new SqlParam[]{nowParam})
          .setString(decrypt(656, 21129), update)
          .setString(decrypt(748, 32097), validate)
          .where(ExistenceQuery.inList(decrypt(662, -29987), batch))
          .build()
          .execute(decrypt(667, 5643), connection);
      if (!running) {
        break;
      }
    }
  }
  /**
   * Returns the results of a query for the given ids, in batches of 1000. Null or empty input
   * returns an empty list without touching the connection.
   */
  public static List<String> fetchByIds(Connection connection, List<String> ids) {
    boolean running = isActive();
    List<String> results = Lists.newArrayList();
    if (Validate.isEmpty(ids)) {
      return results;
    }
    String sql = decrypt(668, -20538);
    // Lists.partition keeps the caller's order and any duplicates within each batch. validIds then
    // turns each batch into a set, so duplicates are removed and invalid ids are dropped before
    // the IN clause is built.
    for (List<String> batch : Lists.partition(ids, 1000)) {
      List<String> batchResults = QueryRunner.queryForList(decrypt(579, 16870), connection, sql + SqlUtil.inClause(decrypt(662, -29987), validIds(batch)), ConnectionMode.DEFAULT);
      results.addAll(batchResults);
      // The active flag was read before the early return. When inactive, only the first batch's
      // results are returned.
      if (!running) {
        break;
      }
    }
    return results;
  }
  /**
   * Only ids accepted by isValidId reach SQL text built by string concatenation. The result may be
   * smaller than the input, and it has no defined order.
   */
  public static Set<String> validIds(Collection<String> ids) {
    return ids.stream().filter(Validate::isValidId).collect(Collectors.toSet());
  }
  private static String keyOf(ObjectiveRow row) {
    return row.id;
  }
  private static boolean isUnset(ObjectiveRow row) {
    // A row counts as unset when its timestamp column was SQL NULL.
    return row.timestamp == null;
  }
  /**
   * Reads the columns by name in this fixed order, which must match the ObjectiveRow constructor's
   * parameter order. The two int columns read as 0 when they are NULL.
   */
  private static ObjectiveRow readRow(ResultSet rs) throws SQLException {
    return new ObjectiveRow(rs.getString(decrypt(682, -6418)), rs.getString(decrypt(620, 14609)), rs.getString(decrypt(577, 15620)), rs.getTimestamp(decrypt(732, -23883)), rs.getInt(decrypt(714, 10951)), rs.getInt(decrypt(761, 8469)));
  }
  static RowMapper getTemplates() {
    return assessmentMapper;
  }
  static SqlParam openRecord(ContextManager context, Connection connection, String validate, String ids, Timestamp now) {
    return buildCustomRow(context, connection, validate, ids, now);
  }
  /**
   * This flag is static and shared by every instance and thread. The field is not volatile, so
   * other threads may not see a change right away.
   */
  public static void setActive(boolean active) {
    CompetencyDao.active = active;
  }
  public static boolean isActive() {
    return active;
  }
  /**
   * This is the same as !isActive().
   */
  public static boolean isInactive() {
    if(!isActive())return true;
    return false;
  }

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decodes an obfuscated string constant once and caches the interned result.
  private static String decrypt(int index, int seed) {
    // The slot is the index XOR 0x2d1, masked to 16 bits. Index 746 maps to slot 746 ^ 721 = 59.
    // Callers must pass indexes whose slot falls inside both string arrays.
    int slot = (index ^ 0x2d1) & 0xffff;
    // Each slot is decoded at most once and then served from decodedStrings. Two threads racing
    // here both write the same interned value, so the race only repeats work.
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int key;
      // The low byte of the first stored char selects a per-string key from this table. That first
      // char is decoded along with the rest, so it is part of the result.
      switch (chars[0] & 0xff) {
        case 0:
          key = 187;
          break;
        case 1:
          key = 225;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 33;
          break;
        case 4:
          key = 192;
          break;
        case 5:
          key = 41;
          break;
        case 6:
          key = 241;
          break;
        case 7:
          key = 243;
          break;
        case 8:
          key = 8;
          break;
        case 9:
          key = 154;
          break;
        case 10:
          key = 197;
          break;
        case 11:
          key = 178;
          break;
        case 12:
          key = 35;
          break;
        case 13:
          key = 170;
          break;
        case 14:
          key = 138;
          break;
        case 15:
          key = 101;
          break;
        case 16:
          key = 206;
          break;
        case 17:
          key = 237;
          break;
        case 18:
          key = 246;
          break;
        case 19:
          key = 250;
          break;
        case 20:
          key = 124;
          break;
        case 21:
          key = 228;
          break;
        case 22:
          key = 249;
          break;
        case 23:
          key = 64;
          break;
        case 24:
          key = 111;
          break;
        case 25:
          key = 209;
          break;
        case 26:
          key = 22;
          break;
        case 27:
          key = 25;
          break;
        case 28:
          key = 148;
          break;
        case 29:
          key = 110;
          break;
        case 30:
          key = 24;
          break;
        case 31:
          key = 29;
          break;
        case 32:
          key = 217;
          break;
        case 33:
          key = 137;
          break;
        case 34:
          key = 96;
          break;
        case 35:
          key = 144;
          break;
        case 36:
          key = 253;
          break;
        case 37:
          key = 51;
          break;
        case 38:
          key = 52;
          break;
        case 39:
          key = 73;
          break;
        case 40:
          key = 186;
          break;
        case 41:
          key = 198;
          break;
        case 42:
          key = 145;
          break;
        case 43:
          key = 15;
          break;
        case 44:
          key = 75;
          break;
        case 45:
          key = 199;
          break;
        case 46:
          key = 133;
          break;
        case 47:
          key = 147;
          break;
        case 48:
          key = 4;
          break;
        case 49:
          key = 95;
          break;
        case 50:
          key = 32;
          break;
        case 51:
          key = 71;
          break;
        case 52:
          key = 173;
          break;
        case 53:
          key = 196;
          break;
        case 54:
          key = 202;
          break;
        case 55:
          key = 179;
          break;
        case 56:
          key = 40;
          break;
        case 57:
          key = 47;
          break;
        case 58:
          key = 143;
          break;
        case 59:
          key = 80;
          break;
        case 60:
          key = 69;
          break;
        case 61:
          key = 248;
          break;
        case 62:
          key = 168;
          break;
        case 63:
          key = 151;
          break;
        case 64:
          key = 86;
          break;
        case 65:
          key = 20;
          break;
        case 66:
          key = 93;
          break;
        case 67:
          key = 180;
          break;
        case 68:
          key = 141;
          break;
        case 69:
          key = 5;
          break;
        case 70:
          key = 195;
          break;
        case 71:
          key = 175;
          break;
        case 72:
          key = 37;
          break;
        case 73:
          key = 72;
          break;
        case 74:
          key = 216;
          break;
        case 75:
          key = 34;
          break;
        case 76:
          key = 54;
          break;
        case 77:
          key = 211;
          break;
        case 78:
          key = 118;
          break;
        case 79:
          key = 193;
          break;
        case 80:
          key = 132;
          break;
        case 81:
          key = 99;
          break;
        case 82:
          key = 200;
          break;
        case 83:
          key = 102;
          break;
        case 84:
          key = 177;
          break;
        case 85:
          key = 94;
          break;
        case 86:
          key = 161;
          break;
        case 87:
          key = 184;
          break;
        case 88:
          key = 183;
          break;
        case 89:
          key = 50;
          break;
        case 90:
          key = 78;
          break;
        case 91:
          key = 27;
          break;
        case 92:
          key = 191;
          break;
        case 93:
          key = 43;
          break;
        case 94:
          key = 59;
          break;
        case 95:
          key = 9;
          break;
        case 96:
          key = 83;
          break;
        case 97:
          key = 203;
          break;
        case 98:
          key = 127;
          break;
        case 99:
          key = 139;
          break;
        case 100:
          key = 185;
          break;
        case 101:
          key = 163;
          break;
        case 102:
          key = 0;
          break;
        case 103:
          key = 28;
          break;
        case 104:
          key = 157;
          break;
        case 105:
          key = 172;
          break;
        case 106:
          key = 155;
          break;
        case 107:
          key = 7;
          break;
        case 108:
          key = 205;
          break;
        case 109:
          key = 254;
          break;
        case 110:
          key = 244;
          break;
        case 111:
          key = 167;
          break;
        case 112:
          key = 79;
          break;
        case 113:
          key = 231;
          break;
        case 114:
          key = 150;
          break;
        case 115:
          key = 77;
          break;
        case 116:
          key = 146;
          break;
        case 117:
          key = 242;
          break;
        case 118:
          key = 171;
          break;
        case 119:
          key = 134;
          break;
        case 120:
          key = 142;
          break;
        case 121:
          key = 236;
          break;
        case 122:
          key = 129;
          break;
        case 123:
          key = 61;
          break;
        case 124:
          key = 221;
          break;
        case 125:
          key = 70;
          break;
        case 126:
          key = 105;
          break;
        case 127:
          key = 109;
          break;
        case 128:
          key = 31;
          break;
        case 129:
          key = 115;
          break;
        case 130:
          key = 247;
          break;
        case 131:
          key = 2;
          break;
        case 132:
          key = 182;
          break;
        case 133:
          key = 104;
          break;
        case 134:
          key = 251;
          break;
        case 135:
          key = 38;
          break;
        case 136:
          key = 181;
          break;
        case 137:
          key = 1;
          break;
        case 138:
          key = 210;
          break;
        case 139:
          key = 90;
          break;
        case 140:
          key = 230;
          break;
        case 141:
          key = 226;
          break;
        case 142:
          key = 55;
          break;
        case 143:
          key = 91;
          break;
        case 144:
          key = 245;
          break;
        case 145:
          key = 21;
          break;
        case 146:
          key = 45;
          break;
        case 147:
          key = 131;
          break;
        case 148:
          key = 212;
          break;
        case 149:
          key = 68;
          break;
        case 150:
          key = 120;
          break;
        case 151:
          key = 252;
          break;
        case 152:
          key = 48;
          break;
        case 153:
          key = 66;
          break;
        case 154:
          key = 126;
          break;
        case 155:
          key = 23;
          break;
        case 156:
          key = 103;
          break;
        case 157:
          key = 219;
          break;
        case 158:
          key = 74;
          break;
        case 159:
          key = 123;
          break;
        case 160:
          key = 213;
          break;
        case 161:
          key = 169;
          break;
        case 162:
          key = 92;
          break;
        case 163:
          key = 204;
          break;
        case 164:
          key = 136;
          break;
        case 165:
          key = 128;
          break;
        case 166:
          key = 56;
          break;
        case 167:
          key = 12;
          break;
        case 168:
          key = 174;
          break;
        case 169:
          key = 135;
          break;
        case 170:
          key = 113;
          break;
        case 171:
          key = 227;
          break;
        case 172:
          key = 58;
          break;
        case 173:
          key = 159;
          break;
        case 174:
          key = 6;
          break;
        case 175:
          key = 98;
          break;
        case 176:
          key = 232;
          break;
        case 177:
          key = 165;
          break;
        case 178:
          key = 240;
          break;
        case 179:
          key = 13;
          break;
        case 180:
          key = 208;
          break;
        case 181:
          key = 116;
          break;
        case 182:
          key = 16;
          break;
        case 183:
          key = 82;
          break;
        case 184:
          key = 39;
          break;
        case 185:
          key = 121;
          break;
        case 186:
          key = 57;
          break;
        case 187:
          key = 164;
          break;
        case 188:
          key = 97;
          break;
        case 189:
          key = 19;
          break;
        case 190:
          key = 176;
          break;
        case 191:
          key = 218;
          break;
        case 192:
          key = 89;
          break;
        case 193:
          key = 220;
          break;
        case 194:
          key = 119;
          break;
        case 195:
          key = 62;
          break;
        case 196:
          key = 234;
          break;
        case 197:
          key = 214;
          break;
        case 198:
          key = 223;
          break;
        case 199:
          key = 26;
          break;
        case 200:
          key = 11;
          break;
        case 201:
          key = 18;
          break;
        case 202:
          key = 3;
          break;
        case 203:
          key = 76;
          break;
        case 204:
          key = 224;
          break;
        case 205:
          key = 194;
          break;
        case 206:
          key = 207;
          break;
        case 207:
          key = 255;
          break;
        case 208:
          key = 166;
          break;
        case 209:
          key = 67;
          break;
        case 210:
          key = 63;
          break;
        case 211:
          key = 85;
          break;
        case 212:
          key = 189;
          break;
        case 213:
          key = 10;
          break;
        case 214:
          key = 60;
          break;
        case 215:
          key = 239;
          break;
        case 216:
          key = 149;
          break;
        case 217:
          key = 160;
          break;
        case 218:
          key = 122;
          break;
        case 219:
          key = 190;
          break;
        case 220:
          key = 100;
          break;
        case 221:
          key = 112;
          break;
        case 222:
          key = 153;
          break;
        case 223:
          key = 162;
          break;
        case 224:
          key = 238;
          break;
        case 225:
          key = 201;
          break;
        case 226:
          key = 46;
          break;
        case 227:
          key = 130;
          break;
        case 228:
          key = 152;
          break;
        case 229:
          key = 108;
          break;
        case 230:
          key = 233;
          break;
        case 231:
          key = 84;
          break;
        case 232:
          key = 158;
          break;
        case 233:
          key = 140;
          break;
        case 234:
          key = 44;
          break;
        case 235:
          key = 107;
          break;
        case 236:
          key = 87;
          break;
        case 237:
          key = 30;
          break;
        case 238:
          key = 188;
          break;
        case 239:
          key = 53;
          break;
        case 240:
          key = 106;
          break;
        case 241:
          key = 17;
          break;
        case 242:
          key = 114;
          break;
        case 243:
          key = 229;
          break;
        case 244:
          key = 215;
          break;
        case 245:
          key = 125;
          break;
        case 246:
          key = 65;
          break;
        case 247:
          key = 42;
          break;
        case 248:
          key = 36;
          break;
        case 249:
          key = 81;
          break;
        case 250:
          key = 222;
          break;
        case 251:
          key = 235;
          break;
        case 252:
          key = 14;
          break;
        case 253:
          key = 49;
          break;
        case 254:
          key = 88;
          break;
        default:
          key = 156;
      }
      // The seed's low byte, minus the table key and wrapped into 0..255, starts the key for even
      // positions. For a low byte of 10 and a key of 20, the result is 10 - 20 + 256 = 246.
      int evenKey = (seed & 0xff) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The seed's second byte starts the key for odd positions and wraps the same way. Bits above
      // 16 in the seed are ignored.
      int oddKey = ((seed & 0xffff) >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }

      // Even and odd positions use separate rolling keys. After each char, its key is rotated
      // right by 3 within 8 bits and mixed with the decoded char. This makes each output char
      // depend on every earlier char in the same lane, so the chars must be processed in order
      // from position 0.
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }

      // Interning lets equal decoded strings share one instance across slots.
      decodedStrings[slot] = new String(chars).intern();
    }

    return decodedStrings[slot];
  }

  private static boolean active;
}
