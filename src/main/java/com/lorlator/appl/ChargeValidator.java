/*
 * Checks the charge settings of a course, its learning fields, module sessions and charge items,
 * and reports every problem found in one pass as a ValidationException2 holding a set of
 * ValidationError. Each public check starts a fresh error set, walks the relevant fields, sessions
 * or items through the given JDBC connection, and throws only at the end if the set is not empty.
 * One rule recurs: an online-payment plan with a zero total fee and a positive registration fee
 * conflicts with sessions charged per registration. Separately, checkPairedCharges looks for two
 * charge items of the same course that point at different fields. Message texts are kept packed in
 * static arrays and decoded on first use by decryptString.
 */
package com.lorlator.appl;

import com.google.common.collect.ListMultimap;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.ChargeRuleLookup;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.jobprofile.JobProfileDao;
import com.lorlator.tx.system.ValidationError;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates the charge settings of courses, course sessions, learning fields and their charge items.
 */
public class ChargeValidator
{
    /**
     * May be null; checkByKey and isOnlinePaymentOnly then read courses straight from the database
     * instead of the context's course cache.
     */
    private final ContextManager context;
    /**
     * Every DAO, lookup and load call in this class runs on this one connection; the class never
     * opens or closes it.
     */
    private final Connection connection;
    
    // shared by every rule lookup of this validator
    private Map<String, Set<String>> dependencies = new HashMap<String, Set<String>>();

    /**
     * Filled once by the static block with one packed message per slot; decryptString reads a slot
     * by index.
     */
    private static final String[] PACKED_STRINGS;
    /**
     * Decoded messages, filled lazily by decryptString; a null slot means it has not been decoded
     * yet.
     */
    private static final String[] STRING_CACHE;

    static
    {
        String[] strings = new String[4];
        // Each unpack call writes its segments starting at the given slot and returns the next
        // free slot, so the second call continues where the first stopped.
        int count = unpack("", '$', 212, strings, 0);
        unpack("", '\u001e', 46, strings, count);
        PACKED_STRINGS = strings;
        // Same length as PACKED_STRINGS so every packed slot has a cache slot.
        STRING_CACHE = new String[4];
    }

    /**
     * Does not validate anything itself; each public check below reads the context and connection
     * as they were passed in here.
     */
    public ChargeValidator(ContextManager context, Connection connection)
    {
        this.context = context;
        this.connection = connection;
    }

    /**
     * An online-payment session without a total fee but with a registration fee must not have sessions that are
     * charged per registration.
     */
    public void checkPaymentPlan(CourseSession courseSession) throws ValidationException2
    {
        // All matching sessions are gathered before anything is thrown, so one exception reports
        // them all.
        Set<ValidationError> errors = new HashSet<ValidationError>();
        // The context is passed as null here, unlike the fee calls that follow. The total fee must
        // be exactly 0.0 and the registration fee strictly above 0.0; for example, fees of 0.0 and
        // 25.0 run the session check, while 0.0 and 0.0 do not.
        if (courseSession.getChargeMode(null, connection) == ChargeMode.ONLINE_PAYMENT
                && courseSession.getTotalFee(context, connection).getPrice().amount == 0.0
                && courseSession.getRegistrationFee(context, connection).getPrice().amount > 0.0)
            checkRegistrationCharges(courseSession.getCourseKey(), errors);
        if (!errors.isEmpty())
            throw new ValidationException2(errors);
    }

    /**
     * Adds one error for each module session of the course that is charged per registration and
     * not exempt; the caller decides whether to throw.
     */
    private void checkRegistrationCharges(String courseKey, Set<ValidationError> errors)
    {
        ListMultimap<String, LearningSession> sessionsMap = new ModuleSessionLookup(connection).findByCourse(courseKey);
        if (sessionsMap.values() != null)
        {
            for (LearningSession session : sessionsMap.values())
            {
                // Each session is loaded before its charge mode and exemption are read.
                session.load(connection);
                // This uses the resolved mode from getChargeMode, not the raw setting that
                // checkItemCharges reads.
                if (ChargeMode.CHARGED_PER_REGISTRATION == session.getChargeMode(context, connection)
                        && !session.isExempt())
                    errors.add(new ValidationError(decryptString(20160, 5201), courseKey, session.getId()));
            }
        }
    }

    /**
     * Only module courses are handled here; for any other feature the method returns without
     * checking anything.
     */
    public void accept(Course course) throws ValidationException2
    {
        if (course.getFeature() == Feature.MODULE)
        { // only module courses let each field validate itself
            for (LearningField field : course.getFields().values())
            {
                // Fields are validated in map order, and the first ValidationException2 thrown
                // ends the loop and reaches the caller.
                field.validate(this);
            }
        }
    }

    /**
     * Checks the charge items of a learning session: module items need a matching charge rule, other items of a
     * session charged per registration need their own field to be charged accordingly.
     */
    public void checkItemCharges(LearningSession moduleSession) throws ValidationException2
    {
        // Errors from both rules below go into one set and are thrown together at the end.
        Set<ValidationError> errors = new HashSet<ValidationError>();
        if (moduleSession.getChargeItems() != null)
        {
            for (ChargeItem chargeItem : moduleSession.getChargeItems())
            {
                // Inactive items and items without a field key are skipped by both rules.
                if (!chargeItem.isInactive() && chargeItem.getFieldKey() != null)
                {
                    if (chargeItem.getFeature().equals(Feature.MODULE))
                    {
                        // The same dependencies map is handed to every lookup, so whatever one
                        // lookup puts there is seen by later lookups of this validator.
                        boolean hasInclusiveRule = new ChargeRuleLookup(connection).hasRule(moduleSession.getCourseKey(), chargeItem.getCourseKey(), dependencies);
                        if (!hasInclusiveRule)
                            errors.add(new ValidationError(decryptString(20162, 7638), chargeItem.getName(), moduleSession.getTitle()));
                    }
                    // Reads the session's raw setting rather than a resolved mode.
                    // isOnlinePaymentOnly is false only when the item's field is online payment
                    // with a registration fee above 0 and a total fee of exactly 0, so the error
                    // marks a per-registration session pointing at such a field.
                    if (!chargeItem.getFeature().equals(Feature.MODULE) && moduleSession.getChargeModeSetting() == ChargeMode.CHARGED_PER_REGISTRATION
                            && !moduleSession.isExempt()
                            && !isOnlinePaymentOnly(chargeItem.getCourseKey(), chargeItem.getFieldKey()))
                        errors.add(new ValidationError(decryptString(20160, 5201), moduleSession.getId(),
                                chargeItem.getName()));
                }
            }
        }
        // Throws once, carrying every error from every item of the session.
        if (!errors.isEmpty())
        {
            throw new ValidationException2(errors);
        }
    }

    /**
     * For each active field of a non-module course, the field's own charge settings (or the course's when the field
     * uses the module setting) decide whether the registration charges of the course must be checked.
     */
    public void checkFeeCharges(Course course) throws ValidationException2
    {
        Set<ValidationError> errors = new HashSet<ValidationError>();
        // Module courses are skipped here; accept handles them by letting each field validate
        // itself.
        if (course.getFields() != null && course.getFeature() != Feature.MODULE)
        {
            for (LearningField field : course.getFields().values())
            {
                if (field.isInactive())
                    continue; // skip inactive
                
                // for overriding of the course definition
                boolean overRidden = ChargeMode.USE_MODULE_SETTING != field.getChargeModeSetting();
                // With USE_MODULE_SETTING the field falls back to the course's mode. Otherwise the
                // field's own setting and fee settings are used; the course side uses its resolved
                // fees through the context.
                ChargeMode interMode = (overRidden ? field.getChargeModeSetting() : course.getChargeModeSetting());
                Amount facTotalFee = (overRidden ? field.getTotalFeeSetting()
                        : course.getTotalFee(context, connection));
                Amount facRegisFee = (overRidden ? field.getRegistrationFeeSetting()
                        : course.getRegistrationFee(context, connection));
                
                // The registration check runs with the course key, not the field's, so each
                // matching field queries the sessions of the whole course again. The set keeps
                // repeated errors out only if ValidationError treats them as equal.
                if (ChargeMode.ONLINE_PAYMENT == interMode
                        && facTotalFee.getPrice().amount == 0.0
                        && facRegisFee.getPrice().amount > 0.0)
                    checkRegistrationCharges(course.getCourseKey(), errors);
            }
        }
        if (!errors.isEmpty())
        {
            throw new ValidationException2(errors);
        }
    }

    /**
     * Resolves the course by key, through the context's course cache when there is a context, and
     * then runs the paired-charge check on it.
     */
    public void checkByKey(String activityKey, boolean moduleMod) throws ValidationException2
    {
        if (context != null)
        {
            Course course = context.getCourseCache().getCourse(connection, activityKey);
            checkPairedCharges(course, moduleMod);
        }
        else
            checkPairedCharges(Course.find(connection, activityKey), moduleMod);
    }

    /**
     * With moduleMod true every active field is checked; otherwise only fields whose charges were
     * modified. At most one conflicting pair is reported per active charge item of a field.
     */
    public void checkPairedCharges(Course course, boolean moduleMod) throws ValidationException2
    {
        Set<ValidationError> errors = new HashSet<ValidationError>();
        if (course.getFields() != null)
        {
            for (LearningField field : course.getFields().values())
            {
                if (field.isInactive())
                    continue; // skip inactive ones
                
                if (moduleMod || field.isChargeModified())
                {
                    // Charge items stored for this course and field. Each active one supplies the
                    // base list of linked items that the field's in-memory selection is merged
                    // into.
                    List<ChargeItem> chargeItems = CourseDao.findChargeItems(connection, course.getCourseKey(), field.getFieldKey(), true);
                    for (ChargeItem byFieldItem : chargeItems)
                    {
                        if (!byFieldItem.isInactive())
                        {
                            List<ChargeItem> fieldItems = CourseDao.findFieldChargeItems(connection,
                                    byFieldItem.getCourseKey(), byFieldItem.getFieldKey());
                            List<ChargeItem> finalItems = new ArrayList<ChargeItem>();
                            // Without an in-memory selection, only the stored items are searched
                            // for a conflict.
                            if (field.getChargeItems() != null)
                            {
                                // Merges the field's selected items into fieldItems first;
                                // absorbDuplicate may rewrite field keys or drop child entries in
                                // that list.
                                collectLinkedItems(field.getChargeItems(), fieldItems);
                                for (ChargeItem selectedItem : field.getChargeItems())
                                {
                                    if (!selectedItem.isInactive())
                                    {
                                        // Sets owner keys on the field's own item objects, so the
                                        // caller sees them after this check returns.
                                        selectedItem.setOwnerCourseKey(field.getCourseKey()); // assign course key
                                        selectedItem.setOwnerFieldKey(field.getFieldKey()); // assign field key
                                        // The stored items of each selected item are gathered in a
                                        // separate list and appended only after the loop, so this
                                        // loop never adds to fieldItems.
                                        finalItems.addAll(CourseDao
                                                .findFieldChargeItems(connection, selectedItem.getCourseKey(), selectedItem.getFieldKey()));
                                    }
                                }
                                fieldItems.addAll(finalItems);
                            }
                            // Null when no two items share a course key with different field keys;
                            // otherwise a two-element list in list order.
                            List<ChargeItem> itemsParis = findConflictingPair(fieldItems);
                            if (itemsParis != null)
                            {
                                // Both items are loaded before their texts and display names are
                                // read.
                                itemsParis.get(0).load(connection);
                                itemsParis.get(1).load(connection);
                                
                                CatalogDao catalogDao = new CatalogDao(connection);
                                // A free-text item shows its field key as its charge text; any
                                // other item gets its text from the catalog by field key.
                                String[] chargeText = { itemsParis.get(0).isFreeText() ? itemsParis.get(0).getFieldKey()
                                        : catalogDao.getChargeText(itemsParis.get(0).getFieldKey()),
                                        itemsParis.get(1).isFreeText() ? itemsParis.get(1).getFieldKey()
                                        : catalogDao.getChargeText(itemsParis.get(1).getFieldKey()) };
                                errors.add(new ValidationError(
                                        decryptString(20163, 11873),
                                        itemsParis.get(0).getDisplayName(),
                                        itemsParis.get(0).formatCharge(chargeText[0]),
                                        itemsParis.get(1).getDisplayName(),
                                        itemsParis.get(1).formatCharge(chargeText[1])
                                ));
                            }
                        }
                    }
                }
            }
        }
        if (!errors.isEmpty())
        {
            throw new ValidationException2(errors);
        }
    }

    /**
     * For each active selected item, either folds it into a matching entry already in finalItems
     * or appends it if no equal entry is present.
     */
    private void collectLinkedItems(List<ChargeItem> seleteds, List<ChargeItem> finalItems)
    {
        for (ChargeItem selectedItem : seleteds)
        {
            if (!selectedItem.isInactive())
            {
                // An absorbed item is never added itself; the entry it matched takes over its
                // field key.
                if (absorbDuplicate(selectedItem, finalItems))
                    continue;
                // Uses ChargeItem equality, so an item already in the list is not added twice.
                if (finalItems.contains(selectedItem))
                    continue;
                
                // add the item only if it was neither absorbed nor already present
                finalItems.add(selectedItem);
            }
        }
    }

    /**
     * Returns true at the first entry that matches the selected item but names a different field,
     * after rewriting that entry to the selected item's field key.
     */
    private boolean absorbDuplicate(ChargeItem selectedItem, List<ChargeItem> finalStates)
    {
        for (ChargeItem finalItem : finalStates)
        {
            if (finalItem.matches(selectedItem)
                    && !finalItem.getFieldKey().equals(selectedItem.getFieldKey()))
            {
                // Must run before replaceFieldKey, because it finds children by the entry's
                // current field key.
                removeMatching(finalItem, finalStates);
                finalItem.replaceFieldKey(selectedItem.getFieldKey());
                // Returning right after the list was changed means the for-each iterator is never
                // advanced again, so the removal does not trip its modification check.
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry whose parent course and field keys equal this item's course and field
     * keys.
     */
    private void removeMatching(ChargeItem finalItem, List<ChargeItem> finalStates)
    {
        // Walks backwards so a removal never shifts an index that is still to be visited.
        for (int i = finalStates.size() - 1; i >= 0; i--)
        {
            ChargeItem remainedItem = finalStates.get(i);
            if (remainedItem.getParentCourseKey().equals(finalItem.getCourseKey())
                    && remainedItem.getParentFieldKey().equals(finalItem.getFieldKey()))
                finalStates.remove(remainedItem);
        }
    }

    /**
     * Scans pairs in list order and returns the first two items with the same course key but
     * different field keys. For example, A(course C1, field F1), B(C1, F2) gives [A, B]. An empty
     * list or no such pair gives null.
     */
    private List<ChargeItem> findConflictingPair(List<ChargeItem> fieldItems)
    {
        List<ChargeItem> failedPair = new ArrayList<ChargeItem>();
        for (int i = 0; i < fieldItems.size(); i++)
        {
            ChargeItem firstItem = fieldItems.get(i);
            // j starts at i, so each item is also compared with itself; that never matches,
            // because its field keys are equal.
            for (int j = i; j < fieldItems.size(); j++)
            {
                ChargeItem secondItem = fieldItems.get(j);
                if (firstItem.getCourseKey().equals(secondItem.getCourseKey())
                        && !firstItem.getFieldKey().equals(secondItem.getFieldKey()))
                {
                    failedPair.add(firstItem);
                    failedPair.add(secondItem);
                    return failedPair;
                }
            }
        }
        return null;
    }

    /**
     * Returns false only when the field is online payment with a registration fee above 0.0 and a
     * total fee of exactly 0.0; any other mode or fee combination gives true.
     */
    private boolean isOnlinePaymentOnly(String courseKey, String fieldKey)
    {
        CourseSection courseSection;
        // The course is cast to CourseSection whether it comes from the cache or from Course.find.
        if (context != null)
            courseSection = (CourseSection) context.getCourseCache().getCourse(connection,
                    courseKey);
        else
            courseSection = (CourseSection) Course.find(connection, courseKey);
        
        // A missing field is not caught here; it surfaces as a NullPointerException on the first
        // call inside the try.
        LearningField field = courseSection.getField(fieldKey);
        try
        {
            if (field.getChargeMode(context, connection) != ChargeMode.ONLINE_PAYMENT)
                return true;
            else
            {
                // 0 charge with partial/full payment by registration
                return field.getRegistrationFee(context, connection).getPrice().amount > 0.0
                        && field.getTotalFee(context, connection).getPrice().amount == 0.0 ? false : true;
            }
        }
        catch (NullPointerException ex) // unknown state fall through
        {
            // Any null on the way, such as a missing field, mode or fee, is logged at debug level
            // with the course and field keys.
            AppLogger.getLogger().debug(
                    decryptString(20161, 26411) + courseKey + "" + fieldKey + "");
            // Returning true means checkItemCharges reports no error for an item whose state could
            // not be read.
            return true;
        }
    }

    /**
     * True when some job profile name is found for the code. Otherwise true only if the name
     * differs from the code and the code already exists; for example, a name equal to its code
     * with no job profile gives false.
     */
    public static final boolean isValidCode(Connection connection, String _name, String _code)
    {
        // true when a job profile already has the code, or the code differs from the name and already exists
        String _job_profile = JobProfileDao.selectName(connection, _code);
        if (!Validate.isBlank(_job_profile))
            return true;
        
        return (!_name.equals(_code) && ApplicationDao.exists(connection, _code));
    }

    // unpacks length-prefixed segments of a packed string, masking each char with the key and a 7-step pattern
    private static int unpack(String packed, int firstLength, int key, String[] target, int count)
    {
        // Each segment starts one character after the previous one ends; that character holds the
        // next segment's length.
        int length = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true)
        {
            position++;
            // position first becomes 0, so the first segment starts at the very beginning of the
            // packed string and is firstLength characters long.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                // Each character is masked with the key combined with a value that cycles with the
                // character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ segmentMask(index % 7)));
                index++;
            }
            while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += segmentLength;
            // Stops when the end of the packed string is reached and returns the next free target
            // slot.
            if (position >= length)
                return count;
            segmentLength = packed.charAt(position);
        }
    }

    /**
     * Gives one of seven fixed values for a step from 0 to 6; unpack passes index % 7, so the
     * values repeat every seven characters.
     */
    private static int segmentMask(int step)
    {
        switch (step)
        {
            case 0: return 39;
            case 1: return 226;
            case 2: return 228;
            case 3: return 135;
            case 4: return 32;
            case 5: return 191;
            default: return 153;
        }
    }

    /**
     * Decodes a slot on its first request and caches it; later calls with the same id return the
     * cached string without decoding again.
     */
    private static String decryptString(int id, int salt)
    {
        // Maps the id onto a slot index; the ids used here, 20160 to 20163, XOR with 0x4ec3 to
        // slots 3, 2, 1 and 0.
        int index = (id ^ 0x4ec3) & 0xffff;
        if (STRING_CACHE[index] == null)
        {
            char[] chars = PACKED_STRINGS[index].toCharArray();
            // The low byte of the first packed character, passed through the substitution table,
            // gives a seed that is taken off both keys.
            int seed = substitute(chars[0] & 0xff);
            // The key for even positions comes from the low byte of salt, the key for odd
            // positions from its second byte. Each is reduced by the seed and wrapped back into 0
            // to 255.
            int evenKey = (salt & 0xff) - seed;
            if (evenKey < 0)
                evenKey += 256;
            int oddKey = ((salt & 0xffff) >>> 8) - seed;
            if (oddKey < 0)
                oddKey += 256;
            for (int i = 0; i < chars.length; i++)
            {
                if (i % 2 == 0)
                {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character the key is rotated right by three bits within one byte
                    // and mixed with the decoded character, so every position depends on the ones
                    // before it.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else
                {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }

    /**
     * A fixed table that maps each value from 0 to 254 to a byte; any other value, 255 included,
     * falls to the default.
     */
    private static int substitute(int value)
    {
        switch (value)
        {
            case 0: return 20; case 1: return 65; case 2: return 186; case 3: return 178;
            case 4: return 44; case 5: return 248; case 6: return 3; case 7: return 164;
            case 8: return 154; case 9: return 224; case 10: return 8; case 11: return 181;
            case 12: return 89; case 13: return 99; case 14: return 142; case 15: return 191;
            case 16: return 222; case 17: return 207; case 18: return 121; case 19: return 232;
            case 20: return 58; case 21: return 136; case 22: return 216; case 23: return 95;
            case 24: return 210; case 25: return 189; case 26: return 131; case 27: return 39;
            case 28: return 226; case 29: return 25; case 30: return 2; case 31: return 183;
            case 32: return 180; case 33: return 205; case 34: return 217; case 35: return 26;
            case 36: return 91; case 37: return 137; case 38: return 70; case 39: return 72;
            case 40: return 107; case 41: return 204; case 42: return 177; case 43: return 242;
            case 44: return 225; case 45: return 198; case 46: return 110; case 47: return 233;
            case 48: return 21; case 49: return 156; case 50: return 200; case 51: return 4;
            case 52: return 221; case 53: return 202; case 54: return 103; case 55: return 33;
            case 56: return 203; case 57: return 132; case 58: return 146; case 59: return 162;
            case 60: return 123; case 61: return 199; case 62: return 15; case 63: return 28;
            case 64: return 249; case 65: return 68; case 66: return 42; case 67: return 151;
            case 68: return 174; case 69: return 152; case 70: return 45; case 71: return 128;
            case 72: return 36; case 73: return 149; case 74: return 98; case 75: return 109;
            case 76: return 201; case 77: return 122; case 78: return 41; case 79: return 46;
            case 80: return 129; case 81: return 229; case 82: return 223; case 83: return 119;
            case 84: return 80; case 85: return 88; case 86: return 250; case 87: return 147;
            case 88: return 106; case 89: return 111; case 90: return 113; case 91: return 6;
            case 92: return 17; case 93: return 34; case 94: return 73; case 95: return 138;
            case 96: return 114; case 97: return 94; case 98: return 97; case 99: return 50;
            case 100: return 141; case 101: return 190; case 102: return 115; case 103: return 22;
            case 104: return 251; case 105: return 112; case 106: return 64; case 107: return 209;
            case 108: return 74; case 109: return 102; case 110: return 7; case 111: return 211;
            case 112: return 9; case 113: return 215; case 114: return 140; case 115: return 57;
            case 116: return 32; case 117: return 218; case 118: return 135; case 119: return 61;
            case 120: return 238; case 121: return 24; case 122: return 52; case 123: return 160;
            case 124: return 220; case 125: return 246; case 126: return 244; case 127: return 161;
            case 128: return 150; case 129: return 254; case 130: return 157; case 131: return 35;
            case 132: return 11; case 133: return 188; case 134: return 104; case 135: return 5;
            case 136: return 247; case 137: return 125; case 138: return 194; case 139: return 235;
            case 140: return 187; case 141: return 245; case 142: return 130; case 143: return 124;
            case 144: return 83; case 145: return 10; case 146: return 77; case 147: return 155;
            case 148: return 69; case 149: return 176; case 150: return 75; case 151: return 127;
            case 152: return 213; case 153: return 163; case 154: return 71; case 155: return 234;
            case 156: return 144; case 157: return 230; case 158: return 30; case 159: return 240;
            case 160: return 166; case 161: return 43; case 162: return 47; case 163: return 255;
            case 164: return 53; case 165: return 196; case 166: return 16; case 167: return 236;
            case 168: return 206; case 169: return 145; case 170: return 165; case 171: return 175;
            case 172: return 116; case 173: return 79; case 174: return 59; case 175: return 100;
            case 176: return 117; case 177: return 48; case 178: return 231; case 179: return 0;
            case 180: return 66; case 181: return 81; case 182: return 195; case 183: return 118;
            case 184: return 105; case 185: return 63; case 186: return 219; case 187: return 84;
            case 188: return 212; case 189: return 228; case 190: return 92; case 191: return 184;
            case 192: return 96; case 193: return 31; case 194: return 173; case 195: return 153;
            case 196: return 168; case 197: return 179; case 198: return 185; case 199: return 14;
            case 200: return 133; case 201: return 29; case 202: return 169; case 203: return 101;
            case 204: return 40; case 205: return 1; case 206: return 18; case 207: return 51;
            case 208: return 241; case 209: return 214; case 210: return 171; case 211: return 159;
            case 212: return 87; case 213: return 13; case 214: return 56; case 215: return 86;
            case 216: return 172; case 217: return 120; case 218: return 170; case 219: return 82;
            case 220: return 90; case 221: return 76; case 222: return 134; case 223: return 78;
            case 224: return 139; case 225: return 167; case 226: return 252; case 227: return 158;
            case 228: return 253; case 229: return 192; case 230: return 239; case 231: return 55;
            case 232: return 182; case 233: return 60; case 234: return 85; case 235: return 143;
            case 236: return 12; case 237: return 19; case 238: return 23; case 239: return 148;
            case 240: return 126; case 241: return 197; case 242: return 38; case 243: return 54;
            case 244: return 227; case 245: return 108; case 246: return 62; case 247: return 243;
            case 248: return 93; case 249: return 193; case 250: return 49; case 251: return 27;
            case 252: return 67; case 253: return 237; case 254: return 208;
            default: return 37;
        }
    }

}
