package com.lorlator.appl.catalog.entry;

import com.lorlator.appl.catalog.AttributeValueField;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.catalog.AttributeValueLoader;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.AppException;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.util.BooleanFormat;
import com.lorlator.view.PageContext;
import com.lorlator.view.course.CourseAttributeHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogSettings {
    public static final String KEY_PREFIX;
    public static final String FIELD_NAME;
    public static final String ALT_FIELD_NAME;
    private String code;
    private boolean option1 = false;
    private boolean option2 = false;
    private boolean option3 = false;
    private boolean option4 = false;
    private boolean option5 = false;
    private boolean option6 = false;
    private boolean option7 = false;
    private boolean option8 = false;
    private boolean option9 = false;
    private boolean option10 = false;
    private boolean option11 = false;
    private boolean option12 = false;
    private boolean option13 = false;
    private boolean option14 = false;
    private boolean option15 = false;
    private boolean option16 = false;
    private boolean option17 = false;
    private boolean option18 = false;
    private boolean option19 = false;
    private boolean option20 = false;
    private boolean option21 = false;
    private boolean option22 = false;
    private boolean option23 = false;
    private boolean option24 = false;
    private boolean option25 = false;
    private boolean option26 = false;
    private boolean option27 = false;
    private boolean option28 = false;
    private String note;
    private String label;
    private String category;
    private Map<String, String> optionsMap;
    private Map<String, String> settingsMap;
    private List<AttributeValueField> items;
    private Map<String, String> values;
    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    public CatalogSettings(final String code) {
        this.values = new HashMap<String, String>();
        this.code = code;
        this.values = this.defaultValues();
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof CatalogSettings)) {
            return false;
        }
        final CatalogSettings catalogSettings = (CatalogSettings)o;
        return this.values.equals(catalogSettings.values);
    }

    public final void setCode(final String code) {
        this.code = code;
    }

    public final boolean isOption1() {
        return this.option1;
    }

    public final boolean isOption2() {
        return this.option2;
    }

    public final boolean isOption3() {
        return this.option3;
    }

    public final boolean isOption4() {
        return this.option4;
    }

    public final boolean isOption5() {
        return this.option5;
    }

    public final boolean isOption6() {
        return this.option6;
    }

    public final boolean isOption7() {
        return this.option7;
    }

    public final boolean isOption8() {
        return this.option8;
    }

    public final boolean isOption9() {
        return this.option9;
    }

    public final boolean isOption10() {
        return this.option10;
    }

    public final boolean isOption11() {
        return this.option11;
    }

    public final boolean isOption12() {
        return this.option12;
    }

    public final boolean isOption13() {
        return this.option13;
    }

    public final boolean isOption14() {
        return this.option14;
    }

    public final boolean isOption15() {
        return this.option15;
    }

    public final boolean isOption16() {
        return this.option16;
    }

    public final Map<String, String> getValues() {
        return this.values;
    }

    public final boolean isValid() {
        final Map<String, String> values = new HashMap<String, String>();
        values.putAll(this.values);
        values.remove(decode(31699, -12000));
        values.remove(decode(31692, -4733));
        return values.containsValue(BooleanFormat.format(true)) || this.hasItemFlag();
    }

    private boolean hasItemFlag() {
        final boolean deferredMode = EnrollmentPolicy.isDeferredMode();
        if (this.items != null) {
            for (final AttributeValueField attributeValueField : this.items) {
                if (attributeValueField.isEnabled() || attributeValueField.isRequired()) {
                    return true;
                }
                if (!deferredMode) {
                    return false;
                }
                continue;
            }
        }
        return false;
    }

    public final boolean isOption28() {
        return this.option28;
    }

    public final void setOption28(final boolean option28) {
        this.option28 = option28;
    }

    public final String getNote() {
        if (this.note == null) {
            return "";
        }
        return this.note;
    }

    public final void setNote(final String note) {
        this.note = note;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(final String category) {
        this.category = category;
    }

    public final Map<String, String> getOptions() {
        return this.optionsMap;
    }

    public final Map<String, String> getSettingsMap() {
        return this.settingsMap;
    }

    public final boolean hasAnyFlagSet() {
        boolean b = false;
        final boolean immediateMode = EnrollmentPolicy.isImmediateMode();
        final Iterator<String> iterator = this.values.keySet().iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            // only prefixed keys count, and only when their base key is set too
            if (s.startsWith(decode(31735, -5237)) && BooleanFormat.parse(this.values.get(s.replace(decode(31735, -5237), ""))) && BooleanFormat.parse(this.values.get(s))) {
                b = true;
                break;
            }
            if (immediateMode) {
                break;
            }
        }
        if (!b) {
            b = this.hasItemFlagOnItems();
        }
        return b;
    }

    private boolean hasItemFlagOnItems() {
        final boolean deferredMode = EnrollmentPolicy.isDeferredMode();
        if (this.items != null) {
            for (final AttributeValueField attributeValueField : this.items) {
                if (attributeValueField.isRequired()) {
                    return true;
                }
                if (!deferredMode) {
                    return false;
                }
                continue;
            }
        }
        return false;
    }

    public final int insert(final Connection connection) {
        final boolean immediateMode = EnrollmentPolicy.isImmediateMode();
        final String sql = decode(31686, 7252);
        final int a = QueryRunner.execute(decode(31687, -14534), connection, sql, new StringParam(this.code), new StringParam(BooleanFormat.format(this.option1)), new StringParam(BooleanFormat.format(this.option2)), new StringParam(BooleanFormat.format(this.option3)), new StringParam(BooleanFormat.format(this.option4)), new StringParam(BooleanFormat.format(this.option5)), new StringParam(BooleanFormat.format(this.option6)), new StringParam(BooleanFormat.format(this.option7)), new StringParam(BooleanFormat.format(this.option8)), new StringParam(BooleanFormat.format(this.option9)), new StringParam(BooleanFormat.format(this.option10)), new StringParam(BooleanFormat.format(this.option11)), new StringParam(BooleanFormat.format(this.option12)), new StringParam(BooleanFormat.format(this.option13)), new StringParam(BooleanFormat.format(this.option14)), new StringParam(BooleanFormat.format(this.option15)), new StringParam(BooleanFormat.format(this.option16)), new StringParam(BooleanFormat.format(this.option17)), new StringParam(BooleanFormat.format(this.option18)), new StringParam(BooleanFormat.format(this.option20)), new StringParam(BooleanFormat.format(this.option19)), new StringParam(BooleanFormat.format(this.option21)), new StringParam(BooleanFormat.format(this.option22)), new StringParam(BooleanFormat.format(this.option23)), new StringParam(BooleanFormat.format(this.option24)), new StringParam(BooleanFormat.format(this.option25)), new StringParam(BooleanFormat.format(this.option26)), new StringParam(BooleanFormat.format(this.option27)), new StringParam(BooleanFormat.format(this.option28)), new StringParam(this.note), new StringParam(this.label));
        if (PageContext.getCurrent() != null) {
            EnrollmentPolicy.setDeferredMode(!immediateMode);
        }
        return a;
    }

    public final int update(final Connection connection) {
        final boolean immediateMode = EnrollmentPolicy.isImmediateMode();
        final String sql = decode(31705, 29354);
        final int a = QueryRunner.execute(decode(31710, 30188), connection, sql, new StringParam(BooleanFormat.format(this.option1)), new StringParam(BooleanFormat.format(this.option2)), new StringParam(BooleanFormat.format(this.option3)), new StringParam(BooleanFormat.format(this.option4)), new StringParam(BooleanFormat.format(this.option5)), new StringParam(BooleanFormat.format(this.option6)), new StringParam(BooleanFormat.format(this.option7)), new StringParam(BooleanFormat.format(this.option8)), new StringParam(BooleanFormat.format(this.option9)), new StringParam(BooleanFormat.format(this.option10)), new StringParam(BooleanFormat.format(this.option11)), new StringParam(BooleanFormat.format(this.option12)), new StringParam(BooleanFormat.format(this.option13)), new StringParam(BooleanFormat.format(this.option14)), new StringParam(BooleanFormat.format(this.option15)), new StringParam(BooleanFormat.format(this.option16)), new StringParam(BooleanFormat.format(this.option17)), new StringParam(BooleanFormat.format(this.option18)), new StringParam(BooleanFormat.format(this.option20)), new StringParam(BooleanFormat.format(this.option19)), new StringParam(BooleanFormat.format(this.option21)), new StringParam(BooleanFormat.format(this.option22)), new StringParam(BooleanFormat.format(this.option23)), new StringParam(BooleanFormat.format(this.option24)), new StringParam(BooleanFormat.format(this.option25)), new StringParam(BooleanFormat.format(this.option26)), new StringParam(BooleanFormat.format(this.option27)), new StringParam(BooleanFormat.format(this.option28)), new StringParam(this.note), new StringParam(this.label), new StringParam(this.code));
        if (immediateMode) {
            PageContext.addMessage(decode(31695, -15483));
        }
        return a;
    }

    public void assignOwner(final Connection connection, final SessionContext sessionContext, final String id) {
        final AttributeValueLoader attributeValueLoader = new AttributeValueLoader(connection);
        final boolean immediateMode = EnrollmentPolicy.isImmediateMode();
        if (this.items != null) {
            final Iterator<AttributeValueField> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                final AttributeValueField attributeValueField = iterator.next();
                if (attributeValueField.isEnabled()) {
                    attributeValueField.setObjectId(id);
                    attributeValueField.setCreatedBy(sessionContext.getUser().getId());
                    attributeValueLoader.insert(attributeValueField);
                }
                if (!immediateMode) {
                    continue;
                }
                break;
            }
        }
    }

    public void syncItems(final Connection connection, final SessionContext sessionContext, final Set<String> set, final Set<String> set2) {
        final boolean deferredMode = EnrollmentPolicy.isDeferredMode();
        final AttributeValueLoader attributeValueLoader = new AttributeValueLoader(connection);
        if (this.items != null) {
            final Iterator<AttributeValueField> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                final AttributeValueField attributeValueField = iterator.next();
                final boolean b = set.contains(attributeValueField.getId());
                final boolean b2 = set2.contains(decode(31735, -5237) + attributeValueField.getId());
                if (b) {
                    if (attributeValueField.isEnabled()) {
                        attributeValueField.setRequired(b2);
                        attributeValueLoader.update(attributeValueField);
                        if (deferredMode) {
                            continue;
                        }
                    }
                    attributeValueField.setEnabled(b);
                    attributeValueField.setRequired(b2);
                    attributeValueField.setCreatedBy(sessionContext.getUser().getId());
                    attributeValueLoader.insert(attributeValueField);
                    if (deferredMode) {
                        continue;
                    }
                }
                if (attributeValueField.isEnabled()) {
                    attributeValueField.setEnabled(false);
                    attributeValueField.setRequired(false);
                    attributeValueLoader.delete(attributeValueField);
                }
                if (deferredMode) {
                    continue;
                }
                break;
            }
        }
    }

    public final int remove(final Connection connection) {
        return QueryRunner.execute(decode(31680, -9547), connection, decode(31684, 15598), new StringParam(this.code));
    }

    public final void resetValues() {
        this.values.putAll(this.defaultValues());
        this.refreshFlags();
    }

    public final void markEnabled(final String[] array) {
        final boolean immediateMode = EnrollmentPolicy.isImmediateMode();
        int n = 0;
        while (n < array.length) {
            this.values.put(array[n], BooleanFormat.format(true));
            ++n;
            if (immediateMode) {
                break;
            }
        }
        this.refreshFlags();
    }

    public final void putValue(final String s, final String s2) {
        this.values.put(s, s2);
        this.refreshFlags();
    }

    private final void refreshFlags() {
        this.option1 = BooleanFormat.parse(this.values.get(decode(31704, 27441)));
        this.option2 = BooleanFormat.parse(this.values.get(decode(31732, -30698)));
        this.option3 = BooleanFormat.parse(this.values.get(decode(31711, -17899)));
        this.option4 = BooleanFormat.parse(this.values.get(decode(31694, -22139)));
        this.option5 = BooleanFormat.parse(this.values.get(decode(31702, 927)));
        this.option6 = BooleanFormat.parse(this.values.get(decode(31701, 5199)));
        this.option7 = BooleanFormat.parse(this.values.get(decode(31739, 9883)));
        this.option8 = BooleanFormat.parse(this.values.get(decode(31706, 18348)));
        this.option9 = BooleanFormat.parse(this.values.get(decode(31733, -3624)));
        this.option10 = BooleanFormat.parse(this.values.get(decode(31731, 19732)));
        this.option11 = BooleanFormat.parse(this.values.get(decode(31730, -7902)));
        this.option12 = BooleanFormat.parse(this.values.get(decode(31700, 18216)));
        this.option13 = BooleanFormat.parse(this.values.get(decode(31688, 2148)));
        this.option14 = BooleanFormat.parse(this.values.get(decode(31734, 22813)));
        this.option15 = BooleanFormat.parse(this.values.get(decode(31685, 2877)));
        this.option16 = BooleanFormat.parse(this.values.get(decode(31693, 19368)));
        this.option24 = BooleanFormat.parse(this.values.get(decode(31708, 14289)));
        this.option17 = BooleanFormat.parse(this.values.get(decode(31698, 15482)));
        this.option18 = BooleanFormat.parse(this.values.get(decode(31696, -20043)));
        this.option21 = BooleanFormat.parse(this.values.get(decode(31729, -32044)));
        this.option22 = BooleanFormat.parse(this.values.get(decode(31709, -5029)));
        this.option25 = BooleanFormat.parse(this.values.get(decode(31737, 3373)));
        this.option19 = BooleanFormat.parse(this.values.get(decode(31690, 17923)));
        this.option20 = BooleanFormat.parse(this.values.get(decode(31703, 19709)));
        this.option26 = BooleanFormat.parse(this.values.get(decode(31697, 25318)));
        this.option27 = BooleanFormat.parse(this.values.get(decode(31728, 24435)));
        this.option23 = BooleanFormat.parse(this.values.get(decode(31707, -5349)));
        this.option28 = BooleanFormat.parse(this.values.get(decode(31699, -12000)));
        this.note = this.values.get(decode(31692, -4733));
    }

    public static final CatalogSettings open(final Connection connection, final String s) {
        return open(connection, s, null);
    }

    public static final CatalogSettings open(final Connection connection, final String s, final PermittedObjectPool permittedObjectPool) {
        if (s == null) {
            throw new NullPointerException(decode(31681, -1428));
        }
        final CatalogSettings catalogSettings = new CatalogSettings(s);
        try {
            catalogSettings.load(connection);
            catalogSettings.loadItems(connection, permittedObjectPool);
            return catalogSettings;
        }
        catch (SQLException cause) {
            throw new RuntimeException(cause);
        }
    }

    public final EntryRecord toRecord(final EntryValues source) {
        if (this.isValid()) {
            final EntryRecord record = new EntryRecord();
            if (this.isOption14()) {
                record.setOption14(source.option14);
            }
            if (this.isOption15()) {
                record.setOption15(source.option15);
            }
            if (this.isOption12()) {
                record.setOption12(source.option12);
            }
            if (this.isOption11()) {
                record.setOption11(source.option11);
            }
            if (this.isOption13()) {
                record.setOption13(source.option13);
            }
            if (this.isOption1()) {
                record.setOption1(source.option1);
            }
            if (this.isOption5()) {
                record.setOption5(source.option5);
            }
            if (this.isOption2()) {
                record.setOption2(source.option2);
            }
            if (this.isOption3()) {
                record.setOption3(source.option3);
            }
            if (this.isOption10()) {
                record.setOption10(source.option10);
            }
            if (this.isOption4()) {
                record.setOption4(source.option4);
            }
            if (this.isOption8()) {
                record.setOption8(source.option8);
            }
            if (this.isOption9()) {
                record.setOption9(source.option9);
            }
            if (this.isOption16()) {
                record.setOption16(source.option16);
            }
            if (this.isOption6()) {
                record.setOption6(source.option6);
            }
            if (this.isOption7()) {
                record.setOption7(source.option7);
            }
            record.setBaseValue(source.baseValue);
            return record;
        }
        return null;
    }

    public static final void save(final Connection connection, final String s) {
        new CatalogSettings(s).insert(connection);
    }

    public static final void delete(final Connection connection, final String s) {
        new CatalogSettings(s).remove(connection);
        new AttributeValueLoader(connection).deleteAll(s);
    }

    private final Map<String, String> defaultValues() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(decode(31704, 27441), BooleanFormat.format(false));
        hashMap.put(decode(31732, -30698), BooleanFormat.format(false));
        hashMap.put(decode(31711, -17899), BooleanFormat.format(false));
        hashMap.put(decode(31694, -22139), BooleanFormat.format(false));
        hashMap.put(decode(31702, 927), BooleanFormat.format(false));
        hashMap.put(decode(31701, 5199), BooleanFormat.format(false));
        hashMap.put(decode(31739, 9883), BooleanFormat.format(false));
        hashMap.put(decode(31706, 18348), BooleanFormat.format(false));
        hashMap.put(decode(31733, -3624), BooleanFormat.format(false));
        hashMap.put(decode(31731, 19732), BooleanFormat.format(false));
        hashMap.put(decode(31730, -7902), BooleanFormat.format(false));
        hashMap.put(decode(31700, 18216), BooleanFormat.format(false));
        hashMap.put(decode(31688, 2148), BooleanFormat.format(false));
        hashMap.put(decode(31734, 22813), BooleanFormat.format(false));
        hashMap.put(decode(31685, 2877), BooleanFormat.format(false));
        hashMap.put(decode(31693, 19368), BooleanFormat.format(false));
        hashMap.put(decode(31708, 14289), BooleanFormat.format(false));
        hashMap.put(decode(31698, 15482), BooleanFormat.format(false));
        hashMap.put(decode(31696, -20043), BooleanFormat.format(false));
        hashMap.put(decode(31729, -32044), BooleanFormat.format(false));
        hashMap.put(decode(31709, -5029), BooleanFormat.format(false));
        hashMap.put(decode(31737, 3373), BooleanFormat.format(false));
        hashMap.put(decode(31690, 17923), BooleanFormat.format(false));
        hashMap.put(decode(31703, 19709), BooleanFormat.format(false));
        hashMap.put(decode(31697, 25318), BooleanFormat.format(false));
        hashMap.put(decode(31728, 24435), BooleanFormat.format(false));
        hashMap.put(decode(31707, -5349), BooleanFormat.format(false));
        hashMap.put(decode(31699, -12000), BooleanFormat.format(false));
        hashMap.put(decode(31738, 9766), "");
        return hashMap;
    }

    public void load(final Connection connection) throws SQLException {
        final boolean immediateMode = EnrollmentPolicy.isImmediateMode();
        final PreparedStatement prepareStatement = connection.prepareStatement(decode(31689, 22591));
        try {
            prepareStatement.setString(1, this.code);
            final ResultSet executeQuery = prepareStatement.executeQuery();
            try {
                boolean found = false;
                if (executeQuery.next()) {
                    this.values.put(decode(31704, 27441), executeQuery.getString(1));
                    this.values.put(decode(31732, -30698), executeQuery.getString(2));
                    this.values.put(decode(31711, -17899), executeQuery.getString(3));
                    this.values.put(decode(31694, -22139), executeQuery.getString(4));
                    this.values.put(decode(31702, 927), executeQuery.getString(5));
                    this.values.put(decode(31701, 5199), executeQuery.getString(6));
                    this.values.put(decode(31739, 9883), executeQuery.getString(7));
                    this.values.put(decode(31706, 18348), executeQuery.getString(8));
                    this.values.put(decode(31733, -3624), executeQuery.getString(9));
                    this.values.put(decode(31731, 19732), executeQuery.getString(10));
                    this.values.put(decode(31730, -7902), executeQuery.getString(11));
                    this.values.put(decode(31700, 18216), executeQuery.getString(12));
                    this.values.put(decode(31688, 2148), executeQuery.getString(13));
                    this.values.put(decode(31734, 22813), executeQuery.getString(14));
                    this.values.put(decode(31685, 2877), executeQuery.getString(15));
                    this.values.put(decode(31693, 19368), executeQuery.getString(16));
                    this.values.put(decode(31698, 15482), executeQuery.getString(17));
                    this.values.put(decode(31696, -20043), executeQuery.getString(18));
                    this.values.put(decode(31703, 19709), executeQuery.getString(19));
                    this.values.put(decode(31690, 17923), executeQuery.getString(20));
                    this.values.put(decode(31729, -32044), executeQuery.getString(21));
                    this.values.put(decode(31709, -5029), executeQuery.getString(22));
                    this.values.put(decode(31707, -5349), executeQuery.getString(23));
                    this.values.put(decode(31708, 14289), executeQuery.getString(24));
                    this.values.put(decode(31737, 3373), executeQuery.getString(25));
                    this.values.put(decode(31697, 25318), executeQuery.getString(26));
                    this.values.put(decode(31728, 24435), executeQuery.getString(27));
                    this.values.put(decode(31699, -12000), executeQuery.getString(28));
                    this.values.put(decode(31692, -4733), executeQuery.getString(29));
                    this.label = ResultSets.readString(executeQuery, 30);
                    if (!immediateMode) {
                        found = true;
                    }
                }
                if (!found) {
                    throw new AppException();
                }
            }
            finally {
                executeQuery.close();
            }
        }
        finally {
            prepareStatement.close();
        }
        this.refreshFlags();
    }

    public boolean isOption24() {
        return this.option24;
    }

    public boolean isOption17() {
        return this.option17;
    }

    public boolean isOption18() {
        return this.option18;
    }

    public boolean isOption21() {
        return this.option21;
    }

    public boolean isOption22() {
        return this.option22;
    }

    public boolean isOption25() {
        return this.option25;
    }

    public boolean isOption19() {
        return this.option19;
    }

    public boolean isOption20() {
        return this.option20;
    }

    public boolean isOption26() {
        return this.option26;
    }

    public boolean isOption27() {
        return this.option27;
    }

    public boolean isOption23() {
        return this.option23;
    }

    public void loadItems(final Connection connection, final PermittedObjectPool permittedObjectPool) {
        this.items = CourseAttributeHelper.getInstance().loadAttributes(connection, this.code, permittedObjectPool);
    }

    public List<AttributeValueField> getItems() {
        return this.items;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decode(final int id, final int key) {
        final int index = (id ^ 0x7bd3) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            final char[] chars = ENCODED_STRINGS[index].toCharArray();
            final int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 50; break;
                case 1: seed = 207; break;
                case 2: seed = 147; break;
                case 3: seed = 84; break;
                case 4: seed = 186; break;
                case 5: seed = 40; break;
                case 6: seed = 160; break;
                case 7: seed = 89; break;
                case 8: seed = 48; break;
                case 9: seed = 119; break;
                case 10: seed = 229; break;
                case 11: seed = 139; break;
                case 12: seed = 224; break;
                case 13: seed = 27; break;
                case 14: seed = 241; break;
                case 15: seed = 159; break;
                case 16: seed = 188; break;
                case 17: seed = 231; break;
                case 18: seed = 10; break;
                case 19: seed = 93; break;
                case 20: seed = 223; break;
                case 21: seed = 99; break;
                case 22: seed = 121; break;
                case 23: seed = 111; break;
                case 24: seed = 254; break;
                case 25: seed = 212; break;
                case 26: seed = 83; break;
                case 27: seed = 104; break;
                case 28: seed = 28; break;
                case 29: seed = 80; break;
                case 30: seed = 14; break;
                case 31: seed = 163; break;
                case 32: seed = 191; break;
                case 33: seed = 106; break;
                case 34: seed = 102; break;
                case 35: seed = 180; break;
                case 36: seed = 189; break;
                case 37: seed = 242; break;
                case 38: seed = 175; break;
                case 39: seed = 135; break;
                case 40: seed = 29; break;
                case 41: seed = 23; break;
                case 42: seed = 49; break;
                case 43: seed = 96; break;
                case 44: seed = 171; break;
                case 45: seed = 200; break;
                case 46: seed = 234; break;
                case 47: seed = 113; break;
                case 48: seed = 20; break;
                case 49: seed = 65; break;
                case 50: seed = 16; break;
                case 51: seed = 43; break;
                case 52: seed = 190; break;
                case 53: seed = 15; break;
                case 54: seed = 6; break;
                case 55: seed = 59; break;
                case 56: seed = 211; break;
                case 57: seed = 123; break;
                case 58: seed = 198; break;
                case 59: seed = 78; break;
                case 60: seed = 213; break;
                case 61: seed = 134; break;
                case 62: seed = 12; break;
                case 63: seed = 100; break;
                case 64: seed = 178; break;
                case 65: seed = 155; break;
                case 66: seed = 94; break;
                case 67: seed = 248; break;
                case 68: seed = 46; break;
                case 69: seed = 73; break;
                case 70: seed = 115; break;
                case 71: seed = 124; break;
                case 72: seed = 144; break;
                case 73: seed = 5; break;
                case 74: seed = 70; break;
                case 75: seed = 44; break;
                case 76: seed = 219; break;
                case 77: seed = 131; break;
                case 78: seed = 227; break;
                case 79: seed = 141; break;
                case 80: seed = 2; break;
                case 81: seed = 103; break;
                case 82: seed = 194; break;
                case 83: seed = 153; break;
                case 84: seed = 142; break;
                case 85: seed = 235; break;
                case 86: seed = 108; break;
                case 87: seed = 222; break;
                case 88: seed = 112; break;
                case 89: seed = 72; break;
                case 90: seed = 158; break;
                case 91: seed = 152; break;
                case 92: seed = 125; break;
                case 93: seed = 35; break;
                case 94: seed = 61; break;
                case 95: seed = 117; break;
                case 96: seed = 133; break;
                case 97: seed = 128; break;
                case 98: seed = 151; break;
                case 99: seed = 146; break;
                case 100: seed = 177; break;
                case 101: seed = 237; break;
                case 102: seed = 217; break;
                case 103: seed = 240; break;
                case 104: seed = 97; break;
                case 105: seed = 126; break;
                case 106: seed = 107; break;
                case 107: seed = 247; break;
                case 108: seed = 47; break;
                case 109: seed = 176; break;
                case 110: seed = 154; break;
                case 111: seed = 236; break;
                case 112: seed = 225; break;
                case 113: seed = 118; break;
                case 114: seed = 101; break;
                case 115: seed = 55; break;
                case 116: seed = 172; break;
                case 117: seed = 41; break;
                case 118: seed = 209; break;
                case 119: seed = 42; break;
                case 120: seed = 208; break;
                case 121: seed = 95; break;
                case 122: seed = 67; break;
                case 123: seed = 250; break;
                case 124: seed = 182; break;
                case 125: seed = 203; break;
                case 126: seed = 202; break;
                case 127: seed = 238; break;
                case 128: seed = 90; break;
                case 129: seed = 136; break;
                case 130: seed = 21; break;
                case 131: seed = 53; break;
                case 132: seed = 75; break;
                case 133: seed = 33; break;
                case 134: seed = 205; break;
                case 135: seed = 193; break;
                case 136: seed = 57; break;
                case 137: seed = 68; break;
                case 138: seed = 13; break;
                case 139: seed = 85; break;
                case 140: seed = 143; break;
                case 141: seed = 149; break;
                case 142: seed = 216; break;
                case 143: seed = 129; break;
                case 144: seed = 56; break;
                case 145: seed = 197; break;
                case 146: seed = 74; break;
                case 147: seed = 170; break;
                case 148: seed = 64; break;
                case 149: seed = 221; break;
                case 150: seed = 162; break;
                case 151: seed = 45; break;
                case 152: seed = 220; break;
                case 153: seed = 157; break;
                case 154: seed = 66; break;
                case 155: seed = 253; break;
                case 156: seed = 52; break;
                case 157: seed = 38; break;
                case 158: seed = 24; break;
                case 159: seed = 168; break;
                case 160: seed = 7; break;
                case 161: seed = 79; break;
                case 162: seed = 120; break;
                case 163: seed = 63; break;
                case 164: seed = 34; break;
                case 165: seed = 245; break;
                case 166: seed = 215; break;
                case 167: seed = 114; break;
                case 168: seed = 226; break;
                case 169: seed = 132; break;
                case 170: seed = 204; break;
                case 171: seed = 140; break;
                case 172: seed = 92; break;
                case 173: seed = 39; break;
                case 174: seed = 1; break;
                case 175: seed = 165; break;
                case 176: seed = 201; break;
                case 177: seed = 76; break;
                case 178: seed = 161; break;
                case 179: seed = 232; break;
                case 180: seed = 60; break;
                case 181: seed = 110; break;
                case 182: seed = 62; break;
                case 183: seed = 51; break;
                case 184: seed = 0; break;
                case 185: seed = 127; break;
                case 186: seed = 255; break;
                case 187: seed = 239; break;
                case 188: seed = 199; break;
                case 189: seed = 214; break;
                case 190: seed = 87; break;
                case 191: seed = 169; break;
                case 192: seed = 230; break;
                case 193: seed = 91; break;
                case 194: seed = 30; break;
                case 195: seed = 71; break;
                case 196: seed = 179; break;
                case 197: seed = 36; break;
                case 198: seed = 81; break;
                case 199: seed = 17; break;
                case 200: seed = 122; break;
                case 201: seed = 181; break;
                case 202: seed = 252; break;
                case 203: seed = 137; break;
                case 204: seed = 195; break;
                case 205: seed = 206; break;
                case 206: seed = 244; break;
                case 207: seed = 156; break;
                case 208: seed = 184; break;
                case 209: seed = 166; break;
                case 210: seed = 187; break;
                case 211: seed = 183; break;
                case 212: seed = 173; break;
                case 213: seed = 4; break;
                case 214: seed = 145; break;
                case 215: seed = 174; break;
                case 216: seed = 249; break;
                case 217: seed = 32; break;
                case 218: seed = 3; break;
                case 219: seed = 22; break;
                case 220: seed = 8; break;
                case 221: seed = 88; break;
                case 222: seed = 233; break;
                case 223: seed = 86; break;
                case 224: seed = 185; break;
                case 225: seed = 246; break;
                case 226: seed = 54; break;
                case 227: seed = 18; break;
                case 228: seed = 218; break;
                case 229: seed = 138; break;
                case 230: seed = 82; break;
                case 231: seed = 148; break;
                case 232: seed = 37; break;
                case 233: seed = 210; break;
                case 234: seed = 164; break;
                case 235: seed = 31; break;
                case 236: seed = 69; break;
                case 237: seed = 251; break;
                case 238: seed = 77; break;
                case 239: seed = 130; break;
                case 240: seed = 9; break;
                case 241: seed = 196; break;
                case 242: seed = 58; break;
                case 243: seed = 98; break;
                case 244: seed = 116; break;
                case 245: seed = 243; break;
                case 246: seed = 19; break;
                case 247: seed = 228; break;
                case 248: seed = 105; break;
                case 249: seed = 109; break;
                case 250: seed = 25; break;
                case 251: seed = 26; break;
                case 252: seed = 167; break;
                case 253: seed = 150; break;
                case 254: seed = 192; break;
                default: seed = 11; break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char)(chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char)(chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

    // Unmasks one chunk of the packed string table.
    private static String unmask(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0: mask = 141; break;
                case 1: mask = 177; break;
                case 2: mask = 75; break;
                case 3: mask = 47; break;
                case 4: mask = 217; break;
                case 5: mask = 242; break;
                default: mask = 242; break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        final String[] encodedStrings = new String[43];
        int n = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            ++position;
            encodedStrings[n++] = unmask(encoded.substring(position, position + chunkLength), 79);
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\t';
        position = -1;
        while (true) {
            ++position;
            encodedStrings[n++] = unmask(encoded.substring(position, position + chunkLength), 197);
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        ENCODED_STRINGS = encodedStrings;
        DECODED_STRINGS = new String[43];
        FIELD_NAME = decode(31691, 5232);
        KEY_PREFIX = decode(31735, -5237);
        ALT_FIELD_NAME = decode(31683, -2046);
    }
}
