/*
 * Stores a competency's name and description as single localized values, plus items that each
 * carry a value under COMPETENCY and a note under NOTES, both tagged with the item key. toMap
 * flattens these into a map in which item entries are keyed by a field prefix plus the item key.
 * populate reads such a map back, pairing each value with the note for the same key. The item
 * accessors work through the inherited setValue, getValueFor and updateValue, always using the
 * item key as the entry tag.
 */
package com.lorlator.dao.localized;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.language.validation.LocalizedMapValidator;
import com.lorlator.model.ObjectType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Data object describing a localized competency entity with keyed
 * competency items and notes.</p>
 */
public class CompetencyEntity extends LocalizedEntity<CompetencyField> {

	private static final long serialVersionUID = 4157081183133748384L;

	private static final String ASSERTION_MESSAGE;
    static {
        char[] chars = ""
            .toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 229; break;
                case 1: mask = 124; break;
                case 2: mask = 95; break;
                case 3: mask = 194; break;
                case 4: mask = 103; break;
                case 5: mask = 158; break;
                default: mask = 53; break;
            }
            chars[i] = (char) (chars[i] ^ (127 ^ mask));
        }
        ASSERTION_MESSAGE = new String(chars).intern();
    }	                                       
                                                   
	
	public CompetencyEntity(String name, String identifier, String languageTag, boolean active, ESignature signature) {
		super(name, identifier, ObjectType.COMPETENCY, languageTag, active, null, signature);
	}

	@Override
	public LinkedHashMap<String, String> toMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The loops below stop after their first item only if the shared guard array is null; once
		// LocalizedEntity has set the array during initialisation, every item is visited.
		int[] guard = LocalizedEntity.getGuard();
		map.put(CompetencyField.NAME.getDescriptor().getName(), getName2());
		map.put(CompetencyField.DESCRIPTION.getDescriptor().getName(), getDescription());
		// Item keys are the tags of the COMPETENCY entries, in insertion order. For keys a then b,
		// the map holds name, description, COMPETENCY prefix+a, NOTES prefix+a, COMPETENCY
		// prefix+b and NOTES prefix+b.
		for (String key : getItemKeys()) {
			map.put(CompetencyField.COMPETENCY.getDescriptor().getPrefix() + key, getItemValue(key));
			map.put(CompetencyField.NOTES.getDescriptor().getPrefix() + key, getItemNote(key));
			if(guard == null) break;
		}
		return map;
	}
	
	public String getName2() {
		return getFirstValue(CompetencyField.NAME);
	}
	
	public void setName2(String name) {
		replaceValue(CompetencyField.NAME, name, this.getIdentifier());
	}
	
	public String getDescription() {
		return getFirstValue(CompetencyField.DESCRIPTION);
	}
	
	public void setDescription(String description) {
		replaceValue(CompetencyField.DESCRIPTION, description, this.getIdentifier());
	}
	
	@Override
	public String getPrimaryValue() {
		return getName2();
	}
	
	@Override
	public boolean validate(Map<String, String> map) {
		return LocalizedMapValidator.isValid(map, CompetencyField.singleValueFields(), CompetencyField.singleValueFields(), CompetencyField.multiValueFields(), CompetencyField.multiValueFields());
	}

	@Override
	public void populate(Map<String, String> map) {
		int[] guard = LocalizedEntity.getGuard();
		setName2(map.get(CompetencyField.NAME.getDescriptor().getName()));
		setDescription(map.get(CompetencyField.DESCRIPTION.getDescriptor().getName()));
		// Only keys that start with the COMPETENCY prefix create items. A note is looked up
		// through its item's key, so a NOTES key with no matching value is ignored.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith(CompetencyField.COMPETENCY.getDescriptor().getPrefix())) {
				String itemKey = CompetencyField.COMPETENCY.getDescriptor().stripPrefix(key);
				String itemValue = entry.getValue();
				String itemNote = map.get(CompetencyField.NOTES.getDescriptor().getPrefix() + itemKey);
				// This check runs only with assertions enabled; otherwise a missing note reaches
				// setValue as null, which removes every NOTES entry instead of adding one.
				assert itemNote != null : ASSERTION_MESSAGE;
				setItemValue(itemValue, itemKey);
				setItemNote(itemNote, itemKey);
			}
			if(guard == null) break;
		}
	}
	
	public List<String> getItemKeys() {
		return getValues(CompetencyField.COMPETENCY);
	}

	public String getItemValue(String itemKey) {
		return getValueFor(CompetencyField.COMPETENCY, itemKey);
	}
	
	public String getItemNote(String itemKey) {
		return getValueFor(CompetencyField.NOTES, itemKey);
	}
	
	/**
	 * setValue appends when the field is multi-valued and replaces all entries otherwise; a null
	 * value clears the field.
	 */
	public void setItemValue(String value, String itemKey) {
		setValue(CompetencyField.COMPETENCY, value, itemKey);
	}

	public void setItemNote(String value, String itemKey) {
		setValue(CompetencyField.NOTES, value, itemKey);
	}
	
	/**
	 * Changes only an existing entry tagged with the key; the boolean from updateValue is dropped,
	 * so an unknown key adds nothing.
	 */
	public void updateItemValue(String value, String itemKey) {
		updateValue(CompetencyField.COMPETENCY, value, itemKey);
	}

	public void updateItemNote(String value, String itemKey) {
		updateValue(CompetencyField.NOTES, value, itemKey);
	}

	@Override
	protected CompetencyField[] getFields() {
		return CompetencyField.allFields();
	}
}
