package com.lorlator.dao.jobprofile;

import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.objects.ObjectType;
import com.lorlator.source.ProfileSource;
import com.lorlator.appl.language.LanguageBundleLoader;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.lookup.SignerInfo;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.localized.LocalizedBundle;
import com.lorlator.dao.localized.LocalizedLookup;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.progress.model.ProgressInfo;
import com.lorlator.progress.model.ProgressKey;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data access for job profiles. SQL text and query names come from decodeString, and each is
 * decoded at most once per slot.
 */
public class JobProfileDao {
    private final Connection connection;
    private static final String baseSql;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    /**
     * Builds the SQL from three decoded fragments and binds the single value as its only
     * parameter.
     */
    public static final List<String> selectNames(Connection connection, String value) {
        StringBuilder builder = new StringBuilder();
        builder.append(decodeString(21998, 32206)).append(decodeString(21947, -28344)).append(decodeString(21927, 17178));
        return QueryRunner.queryList(decodeString(21836, -29925), connection, builder.toString(), ConnectionMode.DEFAULT, SqlParam.of(value));
    }

    public static final ProfileSource getProfile(int profileId, String name, PermittedObjectPool pool) {
        return createProfile(profileId, name, null, pool);
    }

    /**
     * Returns null, not an empty source, when no permitted profile id remains, so callers must
     * check for null.
     */
    public static final ProfileSource createProfile(int profileId, String name, SystemLanguage language, PermittedObjectPool pool) {
        boolean inactive = CompetencyDao.isInactive();
        boolean allProfiles = false;
        try {
            // A parse failure here surfaces as NumberFormatException, a subclass of
            // IllegalArgumentException, and is rethrown unchanged.
            allProfiles = (profileId == -1) || (profileId == Integer.parseInt(decodeString(21873, -5036)));
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        List profileIds = Lists.newArrayList();
        try {
            // In the all-profiles case every catalog id the pool permits is taken. The value of
            // profileId itself is not checked here.
            if (allProfiles) {
                profileIds.addAll(pool.getPermittedIds(ObjectType.JOB_PROFILE_CATALOG));
            }
            // When inactive, the requested id is also checked and added even in the all-profiles
            // case, so it may appear twice in the list.
            if (!allProfiles || inactive) {
                if (pool.isPermitted(ObjectType.JOB_PROFILE_CATALOG, String.valueOf(profileId))) {
                    profileIds.add(String.valueOf(profileId));
                }
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        try {
            // An empty list means neither branch produced a permitted id.
            if (profileIds.isEmpty()) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        return new ObjectiveSource(name, profileIds, language);
    }

    /**
     * Runs a fixed query with no parameters and returns the names as listed by the query.
     */
    public List<String> listNames() {
        String sql = decodeString(21886, -4204);
        String queryName = decodeString(21888, 25287);
        return QueryRunner.selectList(queryName, connection, sql, ConnectionMode.DEFAULT);
    }

    public List<String> listNamesByLanguage(SystemLanguage language, PermittedObjectPool pool) {
        QueryBuilder queryBuilder = new QueryBuilder(decodeString(21895, -31872));
        String filter = pool.getFilterClause(ObjectType.JOB_PROFILE);
        try {
            // The permission filter is only spliced in when it is non-blank. A blank filter leaves
            // the query unrestricted by permissions.
            if (!Validate.isBlank(filter)) {
                queryBuilder.append((CharSequence) decodeString(21997, -7242)).append((CharSequence) filter).append((CharSequence) decodeString(21956, -19169));
            }
        } catch (IllegalArgumentException e) {
            throw wrapError(e);
        }
        // The language condition is always added, after any permission filter.
        queryBuilder.addCondition(new LocalizedLookup(connection).buildCondition(decodeString(21878, 24527), language));
        return queryBuilder.orderBy(decodeString(21992, 19546)).list(connection, ConnectionMode.DEFAULT);
    }

    /**
     * Does nothing for an empty collection. Otherwise bundles are loaded in one call for the
     * distinct ids, and the ids are deduplicated by ImmutableSet.
     */
    public static void loadLanguageBundles(Connection connection, Collection<ProgressInfo> infos) {
        boolean inactive = CompetencyDao.isInactive();
        if (!infos.isEmpty()) {
            Multimap<String, LocalizedBundle> bundles = new LanguageBundleLoader(connection, null, null, null, null).loadBundles(ImmutableSet.copyOf(Iterables.transform(infos, ProgressInfo.TO_ID)));
            // Each bundle is stored under its own language, so a later bundle for the same
            // language replaces an earlier one.
            for (final ProgressInfo info : infos) {
                for (final LocalizedBundle bundle : bundles.get(info.getId())) {
                    info.setLanguageBundle(bundle.getLanguage(), bundle);
                    // When inactive, only the first bundle of the first info is applied and the
                    // rest are left unset.
                    if (inactive) {
                        break;
                    }
                }
                if (inactive) {
                    break;
                }
            }
        }
    }

    /**
     * Collects the six keys of every info into a HashSet, so a key shared between infos is looked
     * up and named once.
     */
    public static void resolveKeyNames(Connection connection, Collection<ProgressInfo> infos) {
        boolean inactive = CompetencyDao.isInactive();
        List<String> codes = new ArrayList<>();
        Set<ProgressKey> keys = new HashSet<>();
        if (!infos.isEmpty()) {
            for (final ProgressInfo info : infos) {
                keys.add(info.getFirstKey());
                keys.add(info.getSecondKey());
                keys.add(info.getThirdKey());
                keys.add(info.getFourthKey());
                keys.add(info.getFifthKey());
                keys.add(info.getSixthKey());
                // When inactive, only the first info's keys are collected, only one code is
                // queried, and only one key receives a name.
                if (inactive) {
                    break;
                }
            }
            for (final ProgressKey key : keys) {
                codes.add(key.getCode());
                if (inactive) {
                    break;
                }
            }
            // All codes are resolved in a single lookup rather than one query per key.
            Map<String, String> names = SignerInfo.loadNames(connection, codes);
            for (final ProgressKey key : keys) {
                // A code missing from the result map sets the key's name to null.
                key.setName(names.get(key.getCode()));
                if (inactive) {
                    break;
                }
            }
        }
    }

    /**
     * Converts each id with toString before joining, e.g. ids 3 and 17 become "3" and "17".
     */
    private static String joinIds(String column, Collection<Integer> ids) {
        return DaoUtil.joinValues(column, Collections2.transform(ids, Functions.toStringFunction()));
    }

    /**
     * The statement is executed for its effect. The returned list always holds exactly one fixed
     * pair, whatever the statement did.
     */
    public static final List<Pair<String, String>> loadPairs(Connection connection, ContextManager context, String value) {
        QueryRunner.execute(decodeString(21978, -30174), connection, decodeString(21916, -24089), new StringParam(value));
        List<Pair<String, String>> pairs = new LinkedList<>();
        pairs.add(new Pair<>(decodeString(22014, -20543), decodeString(21833, -21333)));
        return pairs;
    }

    /**
     * The key is bound as a one-element string value list.
     */
    public static List<String> listByKey(Connection connection, String key) {
        return QueryRunner.queryList(decodeString(21933, 31527), connection, decodeString(21994, 7711), ConnectionMode.DEFAULT, ValueList.ofString(key));
    }

    /**
     * Values of any type are accepted, because the joining only calls toString on each element.
     */
    static String formatValues(String column, Collection values) {
        return joinIds(column, values);
    }

    /**
     * Returns the same exception object, so the stack trace and message are kept.
     */
    private static IllegalArgumentException wrapError(IllegalArgumentException e) {
        return e;
    }

    // Decodes an encoded string constant of this class and caches the result.
    private static String decodeString(int index, int key) {
        // The slot is the low 16 bits of index XOR 0x55e9. Each call site's index must map to an
        // existing slot, or the array access throws.
        int k = ((index ^ 0x55e9) & 0xffff);
        // Decoded text is cached per slot, so later calls skip the work. The check and the write
        // are not synchronized, so two threads may both decode the same slot.
        if (decryptedStrings[k] == null) {
            char[] encodedStr = encryptedStrings[k].toCharArray();
            int keyBase = 0;
            // The low byte of the first encoded char selects a base from a fixed 256-entry table,
            // and both running keys are offset by that base.
            switch (encodedStr[0] & 0xff) {
                case 0: keyBase = 60; break;
                case 1: keyBase = 241; break;
                case 2: keyBase = 149; break;
                case 3: keyBase = 217; break;
                case 4: keyBase = 227; break;
                case 5: keyBase = 244; break;
                case 6: keyBase = 14; break;
                case 7: keyBase = 135; break;
                case 8: keyBase = 143; break;
                case 9: keyBase = 158; break;
                case 10: keyBase = 207; break;
                case 11: keyBase = 1; break;
                case 12: keyBase = 214; break;
                case 13: keyBase = 233; break;
                case 14: keyBase = 45; break;
                case 15: keyBase = 205; break;
                case 16: keyBase = 177; break;
                case 17: keyBase = 107; break;
                case 18: keyBase = 90; break;
                case 19: keyBase = 223; break;
                case 20: keyBase = 76; break;
                case 21: keyBase = 176; break;
                case 22: keyBase = 190; break;
                case 23: keyBase = 40; break;
                case 24: keyBase = 35; break;
                case 25: keyBase = 252; break;
                case 26: keyBase = 22; break;
                case 27: keyBase = 50; break;
                case 28: keyBase = 110; break;
                case 29: keyBase = 11; break;
                case 30: keyBase = 208; break;
                case 31: keyBase = 44; break;
                case 32: keyBase = 42; break;
                case 33: keyBase = 148; break;
                case 34: keyBase = 174; break;
                case 35: keyBase = 62; break;
                case 36: keyBase = 75; break;
                case 37: keyBase = 137; break;
                case 38: keyBase = 31; break;
                case 39: keyBase = 136; break;
                case 40: keyBase = 240; break;
                case 41: keyBase = 187; break;
                case 42: keyBase = 2; break;
                case 43: keyBase = 128; break;
                case 44: keyBase = 194; break;
                case 45: keyBase = 254; break;
                case 46: keyBase = 169; break;
                case 47: keyBase = 153; break;
                case 48: keyBase = 78; break;
                case 49: keyBase = 249; break;
                case 50: keyBase = 71; break;
                case 51: keyBase = 104; break;
                case 52: keyBase = 0; break;
                case 53: keyBase = 33; break;
                case 54: keyBase = 28; break;
                case 55: keyBase = 55; break;
                case 56: keyBase = 122; break;
                case 57: keyBase = 17; break;
                case 58: keyBase = 59; break;
                case 59: keyBase = 183; break;
                case 60: keyBase = 230; break;
                case 61: keyBase = 204; break;
                case 62: keyBase = 140; break;
                case 63: keyBase = 106; break;
                case 64: keyBase = 32; break;
                case 65: keyBase = 243; break;
                case 66: keyBase = 21; break;
                case 67: keyBase = 192; break;
                case 68: keyBase = 238; break;
                case 69: keyBase = 117; break;
                case 70: keyBase = 67; break;
                case 71: keyBase = 130; break;
                case 72: keyBase = 88; break;
                case 73: keyBase = 57; break;
                case 74: keyBase = 161; break;
                case 75: keyBase = 108; break;
                case 76: keyBase = 147; break;
                case 77: keyBase = 172; break;
                case 78: keyBase = 86; break;
                case 79: keyBase = 170; break;
                case 80: keyBase = 54; break;
                case 81: keyBase = 100; break;
                case 82: keyBase = 152; break;
                case 83: keyBase = 242; break;
                case 84: keyBase = 74; break;
                case 85: keyBase = 165; break;
                case 86: keyBase = 15; break;
                case 87: keyBase = 126; break;
                case 88: keyBase = 26; break;
                case 89: keyBase = 65; break;
                case 90: keyBase = 25; break;
                case 91: keyBase = 184; break;
                case 92: keyBase = 46; break;
                case 93: keyBase = 164; break;
                case 94: keyBase = 72; break;
                case 95: keyBase = 201; break;
                case 96: keyBase = 157; break;
                case 97: keyBase = 109; break;
                case 98: keyBase = 68; break;
                case 99: keyBase = 61; break;
                case 100: keyBase = 51; break;
                case 101: keyBase = 155; break;
                case 102: keyBase = 112; break;
                case 103: keyBase = 3; break;
                case 104: keyBase = 154; break;
                case 105: keyBase = 144; break;
                case 106: keyBase = 81; break;
                case 107: keyBase = 83; break;
                case 108: keyBase = 24; break;
                case 109: keyBase = 118; break;
                case 110: keyBase = 52; break;
                case 111: keyBase = 123; break;
                case 112: keyBase = 235; break;
                case 113: keyBase = 69; break;
                case 114: keyBase = 131; break;
                case 115: keyBase = 121; break;
                case 116: keyBase = 111; break;
                case 117: keyBase = 79; break;
                case 118: keyBase = 30; break;
                case 119: keyBase = 19; break;
                case 120: keyBase = 84; break;
                case 121: keyBase = 220; break;
                case 122: keyBase = 195; break;
                case 123: keyBase = 253; break;
                case 124: keyBase = 141; break;
                case 125: keyBase = 85; break;
                case 126: keyBase = 159; break;
                case 127: keyBase = 138; break;
                case 128: keyBase = 119; break;
                case 129: keyBase = 178; break;
                case 130: keyBase = 211; break;
                case 131: keyBase = 91; break;
                case 132: keyBase = 124; break;
                case 133: keyBase = 160; break;
                case 134: keyBase = 48; break;
                case 135: keyBase = 218; break;
                case 136: keyBase = 226; break;
                case 137: keyBase = 94; break;
                case 138: keyBase = 115; break;
                case 139: keyBase = 116; break;
                case 140: keyBase = 38; break;
                case 141: keyBase = 231; break;
                case 142: keyBase = 224; break;
                case 143: keyBase = 167; break;
                case 144: keyBase = 43; break;
                case 145: keyBase = 198; break;
                case 146: keyBase = 64; break;
                case 147: keyBase = 18; break;
                case 148: keyBase = 247; break;
                case 149: keyBase = 10; break;
                case 150: keyBase = 39; break;
                case 151: keyBase = 97; break;
                case 152: keyBase = 105; break;
                case 153: keyBase = 63; break;
                case 154: keyBase = 245; break;
                case 155: keyBase = 236; break;
                case 156: keyBase = 221; break;
                case 157: keyBase = 47; break;
                case 158: keyBase = 20; break;
                case 159: keyBase = 212; break;
                case 160: keyBase = 146; break;
                case 161: keyBase = 219; break;
                case 162: keyBase = 70; break;
                case 163: keyBase = 8; break;
                case 164: keyBase = 151; break;
                case 165: keyBase = 120; break;
                case 166: keyBase = 168; break;
                case 167: keyBase = 215; break;
                case 168: keyBase = 248; break;
                case 169: keyBase = 133; break;
                case 170: keyBase = 82; break;
                case 171: keyBase = 250; break;
                case 172: keyBase = 239; break;
                case 173: keyBase = 95; break;
                case 174: keyBase = 103; break;
                case 175: keyBase = 41; break;
                case 176: keyBase = 163; break;
                case 177: keyBase = 191; break;
                case 178: keyBase = 127; break;
                case 179: keyBase = 27; break;
                case 180: keyBase = 9; break;
                case 181: keyBase = 237; break;
                case 182: keyBase = 175; break;
                case 183: keyBase = 139; break;
                case 184: keyBase = 156; break;
                case 185: keyBase = 225; break;
                case 186: keyBase = 16; break;
                case 187: keyBase = 53; break;
                case 188: keyBase = 37; break;
                case 189: keyBase = 58; break;
                case 190: keyBase = 162; break;
                case 191: keyBase = 56; break;
                case 192: keyBase = 234; break;
                case 193: keyBase = 229; break;
                case 194: keyBase = 181; break;
                case 195: keyBase = 5; break;
                case 196: keyBase = 4; break;
                case 197: keyBase = 210; break;
                case 198: keyBase = 101; break;
                case 199: keyBase = 188; break;
                case 200: keyBase = 92; break;
                case 201: keyBase = 93; break;
                case 202: keyBase = 251; break;
                case 203: keyBase = 77; break;
                case 204: keyBase = 36; break;
                case 205: keyBase = 99; break;
                case 206: keyBase = 129; break;
                case 207: keyBase = 166; break;
                case 208: keyBase = 87; break;
                case 209: keyBase = 142; break;
                case 210: keyBase = 49; break;
                case 211: keyBase = 186; break;
                case 212: keyBase = 7; break;
                case 213: keyBase = 125; break;
                case 214: keyBase = 134; break;
                case 215: keyBase = 222; break;
                case 216: keyBase = 6; break;
                case 217: keyBase = 246; break;
                case 218: keyBase = 96; break;
                case 219: keyBase = 180; break;
                case 220: keyBase = 145; break;
                case 221: keyBase = 196; break;
                case 222: keyBase = 199; break;
                case 223: keyBase = 193; break;
                case 224: keyBase = 113; break;
                case 225: keyBase = 171; break;
                case 226: keyBase = 197; break;
                case 227: keyBase = 255; break;
                case 228: keyBase = 185; break;
                case 229: keyBase = 12; break;
                case 230: keyBase = 209; break;
                case 231: keyBase = 34; break;
                case 232: keyBase = 29; break;
                case 233: keyBase = 200; break;
                case 234: keyBase = 228; break;
                case 235: keyBase = 13; break;
                case 236: keyBase = 150; break;
                case 237: keyBase = 66; break;
                case 238: keyBase = 232; break;
                case 239: keyBase = 89; break;
                case 240: keyBase = 23; break;
                case 241: keyBase = 203; break;
                case 242: keyBase = 213; break;
                case 243: keyBase = 182; break;
                case 244: keyBase = 114; break;
                case 245: keyBase = 102; break;
                case 246: keyBase = 98; break;
                case 247: keyBase = 206; break;
                case 248: keyBase = 216; break;
                case 249: keyBase = 80; break;
                case 250: keyBase = 202; break;
                case 251: keyBase = 132; break;
                case 252: keyBase = 179; break;
                case 253: keyBase = 173; break;
                case 254: keyBase = 73; break;
                default: keyBase = 189; break;
            }
            int keyA = keyBase;
            // keyA is the low byte of key minus the base, wrapped into 0..255. For key -28344
            // (0x9148 in 16 bits) the low byte is 0x48 = 72.
            keyA = (key & 0xff) - keyA;
            if (keyA < 0) keyA += 256;
            // keyB is bits 8 to 15 of key minus the base, wrapped into 0..255. For the same key
            // the high byte is 0x91 = 145.
            int keyB = (key & 0xffff) >>> 8;
            keyB = keyB - keyBase;
            if (keyB < 0) keyB += 256;
            int i = 0;
            while (i < encodedStr.length) {
                // Even and odd positions use separate running keys, so each half depends only on
                // the characters before it at the same parity.
                if ((i % 2) == 0) {
                    encodedStr[i] = (char) (encodedStr[i] ^ keyA);
                    // After each char, its key is rotated right by 3 within 8 bits and mixed with
                    // the just-decoded char. The chars must therefore be processed strictly in
                    // order.
                    keyA = (((keyA >>> 3) | (keyA << 5)) ^ (int) encodedStr[i]) & 0xff;
                } else {
                    encodedStr[i] = (char) (encodedStr[i] ^ keyB);
                    keyB = (((keyB >>> 3) | (keyB << 5)) ^ (int) encodedStr[i]) & 0xff;
                }
                i++;
            }
            // The result is interned, so equal decoded strings share one instance.
            decryptedStrings[k] = new String(encodedStr).intern();
        }
        return decryptedStrings[k];
    }
}
