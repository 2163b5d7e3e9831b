/*
 * Holds a catalog's title and description as localized values, each stored as a single entry
 * tagged with the entity identifier. Setters go through replaceValue and getters through
 * getFirstValue, so populate followed by toMap round-trips both fields under their descriptor
 * names. Keys absent from the map come back as empty strings. validate checks a map against the
 * single-value fields and also rejects the entity when its identifier equals EXCLUDED_IDENTIFIER.
 */
package com.lorlator.dao.localized;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.language.validation.LocalizedMapValidator;
import com.lorlator.model.ObjectType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Data object describing a localized catalog entity.</p>
 */
public class CatalogEntity extends LocalizedEntity<CatalogField> {

	private static final long serialVersionUID = 5978632742369598059L;
	private static final String EXCLUDED_IDENTIFIER;
    static {
        char[] chars = "".toCharArray();
        // Runs once at class load: each character is XOR-ed with 121 combined with one of seven
        // masks chosen by its position modulo 7, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 10; break;
                case 1: mask = 178; break;
                case 2: mask = 84; break;
                case 3: mask = 183; break;
                case 4: mask = 212; break;
                case 5: mask = 247; break;
                default: mask = 66; break;
            }
            chars[i] = (char) (chars[i] ^ (121 ^ mask));
        }
        EXCLUDED_IDENTIFIER = new String(chars).intern();
    }	                                       
                                                   
	public CatalogEntity(String name, String identifier, String languageTag, boolean active, ESignature signature) {
		super(name, identifier, ObjectType.CATALOG, languageTag, active, null, signature);
	}
	
	public String getTitle() {
		return getFirstValue(CatalogField.TITLE);
	}
	
	public void setTitle(String title) {
		// replaceValue drops every TITLE entry before adding the new one and turns null into an
		// empty string, so setTitle(null) leaves getTitle returning an empty string.
		replaceValue(CatalogField.TITLE, title, this.getIdentifier());
	}
	
	public String getDescription() {
		return getFirstValue(CatalogField.DESCRIPTION);
	}
	
	public void setDescription(String description) {
		replaceValue(CatalogField.DESCRIPTION, description, this.getIdentifier());
	}
	
	@Override
	public LinkedHashMap<String, String> toMap() {
		// Insertion order fixes the output, with the title key first and the description second;
		// populate reads the same keys.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put(CatalogField.TITLE.getDescriptor().getName(), getTitle());
		map.put(CatalogField.DESCRIPTION.getDescriptor().getName(), getDescription());
		return map;
	}
	
	@Override
	public String getPrimaryValue() {
		return getTitle();
	}
	
	@Override
	public boolean validate(Map<String, String> map) {
		// The result depends on the entity as well as the map: a map that passes the field check
		// is still rejected when this entity's identifier matches EXCLUDED_IDENTIFIER.
		return LocalizedMapValidator.isValid(
				map, 
				CatalogField.singleValueFields(), 
				CatalogField.singleValueFields(), 
				Collections.emptyList(), 
				Collections.emptyList())
			&& !isExcludedIdentifier();
	}
	
	private boolean isExcludedIdentifier() {
		return EXCLUDED_IDENTIFIER.equals(this.getIdentifier());
	}
	
	@Override
	public void populate(Map<String, String> map) {
		setTitle(map.get(CatalogField.TITLE.getDescriptor().getName()));
		setDescription(map.get(CatalogField.DESCRIPTION.getDescriptor().getName()));
	}

	@Override
	protected CatalogField[] getFields() {
		return CatalogField.allFields();
	}
}
