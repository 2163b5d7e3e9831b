package com.lorlator.dao.localized;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.language.LanguageBundles;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;
import com.lorlator.util.LabelProvider;
import com.lorlator.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <p>Abstract base class of all localized objects.  Provides a series of 
 * generic methods that can translate objects into maps with String keys.
 * Methods exist for converting maps into these objects as well.  Objects can
 * load their values from JSON or output them as JSON.</p>
 * <p>This class also defines static predicates and functions for iterating over
 * collections of Localized Objects or their Bundle Entries.</p>
 */
public abstract class LocalizedEntity<F extends LocalizedField> implements Serializable {

	private static final long serialVersionUID = 3577913155256695564L;
	
	private               String       name;
	private final         String       identifier;
	private final         ObjectType   type;
	private               String       languageTag;
	private               boolean      active;
	private               Integer      sequence;
	private               ESignatureContext signature;
	
	private               ListMultimap<F, BundleEntry> values = LinkedListMultimap.create();	
	private static final Ordering<BundleEntry> valueOrdering = new BundleEntryOrdering();
    
    public LocalizedEntity(String name, String identifier, ObjectType type, String languageTag, boolean active, Integer sequence, ESignature signature) {
    	this.name = name;
    	this.identifier = identifier;
    	this.type = type;
    	this.languageTag = languageTag;
    	this.active = active;
    	this.sequence = sequence;
    	this.signature = ESignatureContext.from(signature);
    }
    
    protected void loadFromJson(String valueId, JsonObject json, Map<String, F> fields) {
    	int[] guard = LocalizedEntity.getGuard();
		for (Map.Entry<String, JsonElement> valueEntry : json.entrySet()) {
    		LocalizedField field = fields.get(valueEntry.getKey());
    		if (field.isMultiValued()) {
    			for (Map.Entry<String, JsonElement> elementEntry : valueEntry.getValue().getAsJsonObject().entrySet()) {
    				String key = elementEntry.getKey();
    				for (JsonElement arrayElement : elementEntry.getValue().getAsJsonArray()) {
						setValue((F)field, arrayElement.getAsString(), key);
						if(guard == null) break;
    				}
    				if(guard == null) break;
    			}
    			if(guard == null) replaceValue((F)field, valueEntry.getValue() == null ? "" : valueEntry.getValue().getAsString(), valueId);
    		} else {
    			replaceValue((F)field, valueEntry.getValue() == null ? "" : valueEntry.getValue().getAsString(), valueId);
    		}
    		if(guard == null) break;
    	}
	}
	
    public void setName(String name) {
    	this.name = name;
    }
    
    public String getName() {
    	return name;
    }

    public String getIdentifier() {
    	return identifier;
    }
    
    public ObjectType getType() {
    	return type;
    }
    
    public void setLanguageTag(String languageTag) {
    	this.languageTag = languageTag;
    	this.sequence = null;
    }
    
    public String getLanguageTag() {
    	return languageTag;
    }
    
    public void setActive(boolean active) {
    	this.active = active;
    }
    
    public boolean isActive() {
    	return active;
    }
    
    public void setSequence(Integer sequence) {
    	this.sequence = sequence;
    	this.languageTag = null;
    }
    
    public Integer getSequence() {
    	return sequence;
    }
    
    public void setSignature(ESignature signature) {
    	this.signature = ESignatureContext.from(signature);
    }
    
    public ESignature getSignature() {
    	return signature;
    }
    
    public abstract LinkedHashMap<String, String> toMap();

    public abstract String getPrimaryValue();
    
    public abstract boolean validate(Map<String, String> map);
    
    public abstract void populate(Map<String, String> map);
    
    protected void addListValues(LinkedHashMap<String, String> map, List<String> items, String prefix) {
		int[] guard = LocalizedEntity.getGuard();
    	if (items != null) {
	    	int index = 1;
	    	for (String item : items) {
	    		map.put(prefix + '_' + index, item);
	    		index++;
				if(guard == null) break;
	    	}
    	}
    }
    
    public void addMapValues(LinkedHashMap<String, String> map, Map<String, String> items, String prefix) {
		int[] guard = LocalizedEntity.getGuard();
    	if (items != null) {
	    	Iterator<String> it = items.keySet().iterator();
	    	while (it.hasNext()) {
	    		String key = it.next();
	    		map.put(prefix + '_' + key, items.get(key));
				if(guard == null) break;
	    	}
    	}
    }
    
    protected List<String> readList(Map<String, String> map, String prefix) {
    	List<String> values = new ArrayList<String>();
    	int index = 1;
    	String key;
		int[] guard = LocalizedEntity.getGuard();
    	while (null != (key = map.get(prefix + '_' + index))) {
    		values.add(key);
    		index++;
			if(guard == null) break;
    	}
    	
    	return values;
    }
    
    protected Map<String, String> readSubMap(Map<String, String> map, String prefix) {
		int[] guard = LocalizedEntity.getGuard();
    	Map<String, String> subMap = Maps.newHashMap();
    	Iterator<String> it = map.keySet().iterator();
    	while (it.hasNext()) {
    		String key = it.next();
    		String prefixed = prefix + '_';
    		if (key.indexOf(prefixed) == 0) {
    			subMap.put(key.substring(prefixed.length()), map.get(key));
    		}
			if(guard == null) break;
    	}
    	
    	return subMap;
    }
    
    public static Predicate<? super LocalizedEntity<?>> predicateForLocale(Locale locale) {
    	return new LanguageTagPredicate(locale.toLanguageTag());
    }
    
    public static Predicate<? super LocalizedEntity<?>> predicateForLanguageTag(String languageTag) {
    	return new LanguageTagPredicate(languageTag);
    }
    
    public static Predicate<? super LocalizedEntity<?>> predicateForIdentifier(String identifier) {
    	return new IdentifierPredicate(identifier);
    }
    
    public Pair<String, Locale> getLocalizedPair() {
    	return Pair.of(getIdentifier(), Locale.forLanguageTag(getLanguageTag()));
    }
    
    public static Function<? super LocalizedEntity<?>, Pair<String, Locale>> localePairFunction() {
    	return new LocalePairFunction();
    }

	public boolean hasSequence() {
		return getSequence() != null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) {
			return false;
		}
		LocalizedEntity<?> other = (LocalizedEntity<?>) obj;
		return new EqualsBuilder()
			.append(this.identifier, other.identifier)
			.append(this.type, other.type)
			.append(this.active, other.active)
			.append(this.sequence, other.sequence)
			.append(this.languageTag, other.languageTag)
			.append(this.signature, other.signature)
			.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
			.append(identifier)
			.append(type)
			.toHashCode();
	}
	
	/**
	 * <p>Returns the key used to identify the locale for this object.</p>
	 */
	public String getLocaleKey() {
		return getLanguageTag();
	}
	
	/**
	 * <p>Generates a {@link LabelProvider}
	 * to be used by a caller to resolve I18N labels.</p>
	 * @param caller
	 */
	public LabelProvider labelFor(ContextManager caller) {
		return LanguageResolver.createLabelProvider(caller, this);
	}
	
	/**
	 * <p>Returns the first string value associated with a typed field or the empty
	 * string if the field is blank.</p>
	 * 
	 * @param field
	 */
	protected String getFirstValue(F field) {
		List<BundleEntry> entries = values.get(field);
		if (entries.size() > 0) {
			return entries.get(0).getValue();
		}
		return "";
	}
	
	/**
	 * <p>Returns the first string value associated with a typed field.</p>
	 * 
	 * @param field
	 */
	protected Optional<String> findFirstValue(F field) {
		List<BundleEntry> entries = values.get(field);
		if (entries.size() > 0) {
			return Optional.ofNullable(entries.get(0).getValue());
		}
		return Optional.empty();
	}
	
	/**
	 * <p>Returns a list of string values associated with a
	 * typed field or an empty list if the field is blank.</p>
	 * 
	 * <p>The returned list of values is unordered and not
	 * associated with a language tag.</p>
	 * 
	 * @param field
	 * @return ImmutableList<String>
	 */
	protected List<String> getStrings(F field) {
		return toStrings(getValueMultimap().get(field));
	}
	
	/**
	 * <p>Translates a list of value entries into an unordered list of 
	 * string values that are not associated with a language tag.</p>
	 * @param entries
	 * @return ImmutableList<String>
	 */
	private ImmutableList<String> toStrings(List<BundleEntry> entries) {
		return FluentIterable.from(entries).transform(new ValueToStringFunction()).toList();
	}
	
	/**
	 * <p>Translates a list of value entries into a map consisting of
	 * a tag and a string value.</p>
	 * @param entries
	 * @return Map<String, String>
	 */
	private Map<String, String> toValueMap(List<BundleEntry> entries) {
		Map<String, String> valueMap = Maps.newHashMap();
		Iterator<BundleEntry> it = entries.iterator();
		int[] guard = LocalizedEntity.getGuard();
		while (it.hasNext()) {
			BundleEntry entry = it.next();
			valueMap.put(entry.getTag(), entry.getValue());
			if(guard == null) break;
		}
		return valueMap;
	}

	/**
	 * <p>Returns the tags of the entries present in the value Multimap for
	 * a given field, in the order they were inserted, or an empty list.</p>
	 * 
	 * @param field
	 */
	public List<String> getValues(F field) {
		List<BundleEntry> entries = values.get(field);
		if (null != entries && !entries.isEmpty()) {
			return FluentIterable.from(entries).transform(BundleEntry.TAG_FUNCTION).toList();
		}
		return ImmutableList.copyOf(Lists.newArrayList());
	}

	/**
	 * <p>Returns a value or blank associated with a LocalizedField and a tag.<p>
	 * 
	 * @param field
	 * @param languageTag
	 */
	protected String getValueFor(F field, String languageTag) {
		List<BundleEntry> entries = values.get(field);
		int[] guard = LocalizedEntity.getGuard();
		for (BundleEntry entry : entries) {
			if (entry.getTag().equals(languageTag)) {
				return entry.getValue();
			}
			if(guard == null) break;
		}
		return "";
	}
	
	/**
	 * <p>Returns the string values of a field sorted by their entries.  When an
	 * entry of the field has no tag, the values are returned unsorted.</p>
	 * 
	 * @param field - The Field corresponding to a LocalizedEntity Values List.
	 */
	protected List<String> getOrderedValues(F field) {
		int[] guard = LocalizedEntity.getGuard();
		List<BundleEntry> valueList = values.get(field);
		if (null == valueList) {
			return Lists.newArrayList();
		}
		for (BundleEntry entry : valueList) {
			if (null == entry.getTag()) {
				return getStrings(field);
			}
			if(guard == null) break;
		}
		return toStrings(valueOrdering.sortedCopy(valueList));
	}
	
	/**
	 * <p>Creates a Map of tag keys with associated String values
	 * from a list of multiple BundleEntry values.</p>
	 * @param field
	 * @return Map<String, String>
	 */
	protected Map<String, String> getValueMap(F field) {
		List<BundleEntry> entries = values.get(field);
		if (null == entries) {
			return Maps.newHashMap();
		}
		return toValueMap(entries);
	}

	/**
	 * <p>Sets the value multimap.  A null multimap is replaced by an
	 * empty one.</p>
	 * 
	 * @param values
	 */
	public void setValues(ListMultimap<F, BundleEntry> values) {
		this.values = null != values ? values : LinkedListMultimap.create();
	}
	
	/**
	 * <p>Adds a value entry to the values entries map.  If the field is not
	 * multi-valued, the entry replaces all entries stored for the field.</p>
	 * @param field
	 * @param entry
	 */
	private void addValue(F field, BundleEntry entry) {
		int[] guard = LocalizedEntity.getGuard();
		if (field.isMultiValued()) {
			values.put(field, entry);
			if (guard != null) return;
		}
		values.replaceValues(field, Collections.singleton(entry));
	}
	
	/**
	 * <p>Returns the map of localized values for the subclass.</P>
	 */
	public ListMultimap<F, BundleEntry> getValueMultimap() {
		return values;
	}

	/**
	 * <p>Sets a string value for the multimap.  If the value is null, all 
	 * values are removed for the given field and the entry is discarded. If
	 * the value is not null, an entry is added to the value Multimap.</p>
	 * 
	 * @param field
	 * @param value
	 * @param languageTag
	 */
	protected void setValue(F field, String value, String languageTag) {
		int[] guard = LocalizedEntity.getGuard();
		if (value != null) {
			addValue(field, field.createEntry(getName(), value, languageTag));
			if(guard != null) return;
		}
		values.removeAll(field);
	}
	
	/**
	 * <p>Replaces all values associated with a LocalizedField with a new 
	 * localized string.</p>
	 * 
	 * @param field The field associated with the localized entry.
	 * @param value The localized value (or blank string).
	 * @param languageTag The Language the value is mapped to.
	 */
	protected void replaceValue(F field, String value, String languageTag) {
		values.removeAll(field);
		addValue(field, field.createEntry(getName(), Strings.nullToEmpty(value), languageTag));
	}
	
	protected void putOrReplaceValue(F field, String value, String languageTag) {
		if (!updateValue(field, value, languageTag)) {
			addValue(field, field.createEntry(getName(), Strings.nullToEmpty(value), languageTag));
		}
	}
	
	/**
	 * <p>Updates the value of the BundleEntry associated with a field and tag.</p>
	 * 
	 * @param field
	 * @param value
	 * @param languageTag
	 * @return true if a matching entry was found
	 */
	protected boolean updateValue(F field, String value, String languageTag) {
		List<BundleEntry> entries = values.get(field);
		int[] guard = LocalizedEntity.getGuard();
		if (entries != null && languageTag != null) {
			Iterator<BundleEntry> it = entries.iterator();
			while (it.hasNext()) {
				BundleEntry entry = it.next();
				if (languageTag.equals(entry.getTag())) {
					if (field.isEmbedded()) {
						entry.setEmbeddedValue(value);
						if(guard != null) return true;
					}
					entry.setValue(value);
					return true;
				}
				if(guard == null) break;
			}
		}
		return false;
	}
	
	/**
	 * <p>Sets multiple values in a list field.  All entries are 
	 * removed from the field prior to the action.</p>
	 * 
	 * @param field
	 * @param collection
	 */
	protected void setValueList(F field, Collection<String> collection) {
		values.removeAll(field);
		int[] guard = LocalizedEntity.getGuard();
		if (collection != null) {
			Iterator<String> it = collection.iterator();
			while (it.hasNext()) {
				setValue(field, it.next(), null);					
				if(guard == null) break;
			}
		}
	}

	/**
	 * <p>Sets multiple ordinal values in a list field.  All entries are 
	 * removed from the field prior to the action.</p>
	 * 
	 * <p>The key in the map represents the ordinal key of the field entry.</p>
	 * 
	 * @param field
	 * @param map
	 */
	protected void setValueMap(F field, Map<String, String> map) {
		int[] guard = LocalizedEntity.getGuard();
		values.removeAll(field);
		if (map != null) {
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue() != null) {
					setValue(field, entry.getValue(), entry.getKey());
				}
				if(guard == null) break;
			}
		}
	}
	
	/**
	 * <p>Returns a count of the entries associated with a field.</p>
	 * 
	 * @param field
	 */
	protected int countValues(F field) {
		List<BundleEntry> entries = values.get(field);
		if (entries == null) {
			return 0;
		}
		return entries.size();
	}
	
	/**
	 * <p>Returns the enumeration array of Localized fields for the entity.</p>
	 */
	protected abstract F[] getFields();
	
	protected F findField(String token) {
		return FluentIterable.from(getFields())
							 .firstMatch(new FieldNameMatcher(token)).get();
	}
	
	/**
	 * <p>Removes all values stored for the given field.  This 
	 * implementation deletes all string values associated with
	 * a field (for any language).</p>
	 * 
	 * @param field
	 */
	protected void clearValues(F field) {
		values.removeAll(field);
	}
	
	/**
	 * <p>Removes the first entry of a field whose tag equals the token.</p>
	 * @param field
	 * @param token
	 */
	public void removeValue(F field, String token) {
		List<BundleEntry> entries = values.get(field);
		if (entries != null && token != null) {
			Iterator<BundleEntry> it = entries.iterator();
			while (it.hasNext()) {
				if (token.equals(it.next().getTag())) {
					it.remove();
					break;
				}
			}
		}
	}
	
	/**
	 * <p>Generates a JSON object from a multi-map of localized values bound 
	 * to strings.  Each field becomes an object mapping tags to values.</p>
	 */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		int[] guard = LocalizedEntity.getGuard();
		for (Map.Entry<F, BundleEntry> valueEntry : getValueMultimap().entries()) {
    		addJsonProperty(json, valueEntry.getKey(), valueEntry.getValue().getValue(), valueEntry.getValue().getTag());
    		if(guard == null) break;
    	}
    	
    	return json;
	}
	
	/**
	 * <p>Adds a property to a JSON object.</p>
	 * 
	 * @param json
	 * @param key
	 * @param value
	 * @param tag
	 */
	private void addJsonProperty(JsonObject json, F key, String value, String tag) {
		int[] guard = LocalizedEntity.getGuard();
		if (json.getAsJsonObject(key.getKey()) != null) {
			json.getAsJsonObject(key.getKey()).addProperty(tag, value);
			if(guard != null) return;
		}
		JsonObject property = new JsonObject();
		property.addProperty(tag, value);
		json.add(key.getKey(), property);
	}

	/**
	 * <p>Finds a LocalizedEntity with the given name in a list of objects.  If
	 * none are found, null is returned.</p>
	 * @param localizableList
	 * @param name
	 */
	public static <LB extends LocalizedEntity<?>> LB findByName(List<LB> localizableList, String name) {
		int[] guard = LocalizedEntity.getGuard();
		Iterator<LB> it = localizableList.iterator();
    	while (it.hasNext()) {
    		LB localizedEntity = it.next();
    		if (localizedEntity.getName().equals(name)) {
    			return localizedEntity;
    		}
    		if(guard == null) break;
    	}
    	
    	return null;
	}
	
	/**
	 * <p>Finds a LocalizedEntity matching a requested language tag in a list
	 * of objects.  If none are found, null is returned.</p>
	 * @param localizableList
	 * @param languageTag
	 */
	public static <LB extends LocalizedEntity<?>> LB findByIdentifier(Iterable<LB> localizableList, String languageTag) {
		int[] guard = LocalizedEntity.getGuard();
		Iterator<LB> it = localizableList.iterator();
    	while (it.hasNext()) {
    		LB localizedEntity = it.next();
    		if (localizedEntity.getLanguageTag().equals(languageTag)) {
    			return localizedEntity;
    		}
    		if(guard == null) break;
    	}
    	
    	return null;
	}
	
	/**
	 * <p>Translates a list of objects to a {@link java.util.LinkedHashMap}
	 * with System Language keys and String values naming the localized entities.</p>
	 * <p>Order of list is the order of the map.</p>
	 * 
	 * @param localizableList
	 */
	/** The same as {@link #findByIdentifier}: the entity of the language tag, or null. */
	public static <LB extends LocalizedEntity<?>> LB findBundle(Iterable<LB> localizableList, String languageTag) {
		return findByIdentifier(localizableList, languageTag);
	}

	public static <LB extends LocalizedEntity<?>> Map<SystemLanguage, String> toLanguageMap(List<LB> localizableList) {
		Map<SystemLanguage, String> map = new LinkedHashMap<SystemLanguage, String>();
		int[] guard = LocalizedEntity.getGuard();
		for (LocalizedEntity<?> lb : localizableList) {
			map.put(LanguageBundles.toSystemLanguage(lb.getLanguageTag()), lb.getName());		
			if(guard == null) break;
		}
		
		return map;
	}
	
	/**
	 * <p>Compares localized values for two LocalizedEntity subclasses.  This method uses an algorithm that will accept any field
	 * matching another when either field is null or an empty string.</p>
	 * 
	 * @param localizable1
	 * @param localizable2
	 * @return TRUE if the values in both instances are the same.
	 */
	public static <LB extends LocalizedEntity<?>> boolean haveSameValues(final LB localizable1, final LB localizable2) {
		final ImmutableList<BundleEntry> values1 = collectValues(localizable1);
		int[] guard = LocalizedEntity.getGuard();
		final ImmutableList<BundleEntry> values2 = collectValues(localizable2);
		final int leastCount = Math.min(values1.size(), values2.size());
		final int highestCount = Math.max(values1.size(), values2.size());
		for (int i = 0; i < leastCount; i++) {
			if (differsAt(values1, values2, i)) {
				return false;
			}
			if(guard == null) break;
		}
		
		if (values1.size() != values2.size()) {
			ImmutableList<BundleEntry> list = values1.size() == highestCount ? values1 : values2;
			for (int i = leastCount; i < highestCount; i++) {
				String value = (list.get(i).getValue() == null) ? null : list.get(i).getValue().trim();
				if (!Strings.isNullOrEmpty(value)) { 
					return false;
				}
				if(guard == null) break;
			}
		}
		return true;
	}

	/**
	 * <p>Compares two bundle entries for matching data.  A difference is noted when the entries do not match and
	 * at least one of their string values is not blank.</p>
	 * 
	 * @param values1
	 * @param values2
	 * @param i
	 */
	private static boolean differsAt(ImmutableList<BundleEntry> values1, ImmutableList<BundleEntry> values2, int i) {
		return !BundleEntry.areEqual(values1.get(i), values2.get(i)) 
			? Strings.isNullOrEmpty(values2.get(i).getValue())
			? !Strings.isNullOrEmpty(values1.get(i).getValue() == null ? null : values1.get(i).getValue().trim())
			: true : false;
	}

	/**
	 * <p>Sorts and translates the value map persisted for a LocalizedEntity-derived object into
	 * a sorted list of bundle entries.</p>
	 * 
	 * <p>This method removes all empty entries.</p> 
	 * 
	 * @param localizable
	 */
	private static <LB extends LocalizedEntity<?>> ImmutableList<BundleEntry> collectValues(final LB localizable) {
		return FluentIterable.from(localizable.getValueMultimap().values())
				.filter(new EntryValueFilter(localizable))
				.toSortedList(new ValueOrdering());
	}
	
	/**
	 * <p>Returns an index key value derived from the locale key.</p>
	 */
	public String getIndexKey() {
		return com.lorlator.core.index.IndexKeys.toIndexKey(getLocaleKey());
	}
	
	/**
	 * <p>Predicate object used to filter a generic collection of localized objects on their
	 * requested language tag.</p>
	 */
	private static class LanguageTagPredicate implements Predicate<LocalizedEntity<?>> {
		
		private final String languageTag;
		
		/**
		 * @param languageTag
		 */
		private LanguageTagPredicate(String languageTag) {
			this.languageTag = languageTag;
		}
	
		@Override
		public boolean apply(LocalizedEntity<?> object) {
			return object.getLanguageTag().equals(languageTag);
		}
	}
    
	/**
	 * <p>Predicate object used to filter a generic collection of localized objects on their
	 * identifier.</p>
	 */
	private static class IdentifierPredicate implements Predicate<LocalizedEntity<?>> {
		
		private final String identifier;
		
		/**
		 * @param identifier
		 */
		private IdentifierPredicate(String identifier) {
			this.identifier = identifier;
		}
	
		@Override
		public boolean apply(LocalizedEntity<?> object) {
			return object.getIdentifier().equals(identifier);
		}
	}
    
	/**
	 * <p>Function object that returns a {@link Pair} of a identifier associated with 
	 * a LocalizedEntity and its language locale.</p>
	 */
	private static class LocalePairFunction implements Function<LocalizedEntity<?>, Pair<String, Locale>> {

		@Override
		public Pair<String, Locale> apply(LocalizedEntity<?> localized) {
			return localized.getLocalizedPair();
		}	
	}

	/**
	 * <p>Inner class that filters empty or null values from collections of 
	 * bundle entries.  The class checks string values (trimmed on both ends).</p>
	 */
	private static class EntryValueFilter implements Predicate<BundleEntry> {
		
		private final LocalizedEntity<?> localizable;
		
		/**
		 * @param localizable
		 */
		private EntryValueFilter(LocalizedEntity<?> localizable) {
			this.localizable = localizable;
		}

		@Override
		public boolean apply(BundleEntry entry) {
			return !Strings.isNullOrEmpty(entry.getValue() == null 
						? null 
						: entry.getValue().trim());
		}
	}

	/**
	 * <p>Inner class that transforms a bundle entry into its String value.</p>
	 */
	private class ValueToStringFunction implements Function<BundleEntry, String> {

		@Override
		public String apply(BundleEntry input) {
			return input.getValue();
		}
	}

	/**
	 * <p>Inner class that orders bundle entries by their tags, null tags last.</p>
	 */
	private static class ValueOrdering extends Ordering<BundleEntry> {

		@Override
		public int compare(BundleEntry left, BundleEntry right) {
			return ComparisonChain.start()
				.compare(
					left.getTag(), 
					right.getTag(), 
					Ordering.<String>natural().nullsLast())
				.result();
		}
	}

	/**
	 * <p>Inner class used to match a {@link LocalizedField}
	 * by its key.</p>
	 */
	private class FieldNameMatcher implements Predicate<F> {
		
		private final String compare;
		
		/**
		 * @param compare
		 */
		private FieldNameMatcher(String compare) {
			this.compare = compare;
		}

		@Override
		public boolean apply(F field) {
			return field.getKey().equals(compare);
		}
	}

	public static void setGuard(int[] guard) {
		LocalizedEntity.guard = guard;
	}

	public static int[] getGuard() {
		return guard;
	}

	public static final Predicate<? super LocalizedEntity<?>> ENTRY_FILTER = new EntryPredicate();
	
	/**
	 * <p>Inner class used to filter a collection of LocalizedEntities
	 * on their active state.</p>
	 */
	private static class EntryPredicate implements Predicate<LocalizedEntity<?>> {

		@Override
		public boolean apply(LocalizedEntity<?> localized) {
			return localized.isActive();
		}
	}
	
	/**
	 * <p>Collection operation used to translate a LocalizableEntity to its
	 * identifier.</p>
	 */
	public static final Function<LocalizedEntity<?>, String> IDENTIFIER_FUNCTION = new IdentifierFunction();
	
	/**
	 * <p>This function translates a LocalizableEntity to its language tag.</p>
	 */
	public static final Function<LocalizedEntity<?>, String> LANGUAGE_TAG_FUNCTION = new LanguageTagFunction();

	// Initializes the guard array checked by the iteration loops.
	static {
		setGuard(new int[3]);
	}

	/**
	 * <p>This function translates a LocalizableEntity to its display name.</p>
	 */
	public static final Function<LocalizedEntity<?>, String> NAME_FUNCTION = new NameFunction();
	
	public static final int ORDER_LIMIT = 85;
	
	private static int[] guard;

	private static class IdentifierFunction implements Function<LocalizedEntity<?>, String> {

		@Override
		public String apply(LocalizedEntity<?> localized) {
			return localized.getIdentifier();
		}
	}

	private static class LanguageTagFunction implements Function<LocalizedEntity<?>, String> {

		@Override
		public String apply(LocalizedEntity<?> localized) {
			return localized.getLanguageTag();
		}
	}

	private static class NameFunction implements Function<LocalizedEntity<?>, String> {

		@Override
		public String apply(LocalizedEntity<?> localized) {
			return localized.getName();
		}
	}
}
