/*
 * Holds a test's localized title, description, support contact, session note and per-option text
 * and feedback, keyed by TestKey, and converts them to and from flat locale-key maps. toMap writes
 * the title, description and support contact plus a text and a feedback entry for each option key;
 * populate reads these back, pairing every option text key with its feedback key. The assertion
 * message used in populate is built once by the static block.
 */
package com.lorlator.dao.localized;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.language.keys.LocaleKeyValidator;
import com.lorlator.model.ObjectType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestDescriptor extends LocalizedEntity<TestKey>
{
	@Override
	public LinkedHashMap<String, String> toMap()
	{
		LinkedHashMap<String, String> localeMap = new LinkedHashMap<String, String>();
		localeMap.put(TestKey.TITLE.getLanguageKey().getKey(), getTitle());
		int[] guard = LocalizedEntity.getGuard();
		localeMap.put(TestKey.DESCRIPTION.getLanguageKey().getKey(), getDescription());
		localeMap.put(TestKey.SUPPORT_CONTACT.getLanguageKey().getKey(), getSupportContact());
		// Each option key yields two entries, e.g. key "2" gives the text prefix plus "2" and the
		// feedback prefix plus "2".
		for (String optionKey : getOptionKeys()) {
			localeMap.put(TestKey.OPTION_TEXT.getLanguageKey().getPrefix() + optionKey, getOptionText(optionKey));
			localeMap.put(TestKey.OPTION_FEEDBACK.getLanguageKey().getPrefix() + optionKey, getOptionFeedback(optionKey));
			if (guard == null)
				break;
		}
		return localeMap;
	}

	@Override
	public boolean validate(Map<String, String> entryMap)
	{
		// The same fixed and prefixed key lists are passed for both pairs of key-list arguments
		// the validator takes.
		return LocaleKeyValidator.isValid(entryMap, TestKey.fixedKeys(), TestKey.fixedKeys(), TestKey.prefixedKeys(), TestKey.prefixedKeys());
	}

	@Override
	public void populate(Map<String, String> entryMap)
	{
		// Title and description are read by fixed key, so an absent key passes null to the setter;
		// support contact is taken in the loop only if its key is present.
		setTitle(entryMap.get(TestKey.TITLE.getLanguageKey().getKey()));
		setDescription(entryMap.get(TestKey.DESCRIPTION.getLanguageKey().getKey()));
		int[] guard = LocalizedEntity.getGuard();
		for (Map.Entry<String, String> entry : entryMap.entrySet())
		{
			String key = entry.getKey();
			if (key.startsWith(TestKey.OPTION_TEXT.getLanguageKey().getPrefix()))
			{
				String optionKey = TestKey.OPTION_TEXT.getLanguageKey().stripPrefix(key);
				String optionText = entry.getValue();
				// The feedback is found by putting the stripped option key behind the feedback
				// prefix.
				String optionFb = entryMap.get(TestKey.OPTION_FEEDBACK.getLanguageKey().getPrefix() + optionKey);
				// With assertions on, an option text without its matching feedback key fails here;
				// with them off, setOptionFeedback receives null.
				assert optionFb != null : ASSERTION_MESSAGE;
				setOptionText(optionText, optionKey);
				setOptionFeedback(optionFb, optionKey);
			}
			if (key.equals(TestKey.SUPPORT_CONTACT.getLanguageKey().getKey())) {
				setSupportContact(entry.getValue());
			}
			if (guard == null)
				break;
		}
	}

	@Override
	protected TestKey[] getFields()
	{
		return TestKey.fields();
	}

	/** The same as the identifier. */
	public String getId() {
		return getIdentifier();
	}

	public TestDescriptor(String title, String identifier, String languageCode, boolean committed, ESignature signedOff)
	{
		super(title, identifier, ObjectType.TEST, languageCode, committed, null, signedOff);
		// The four single-value columns start as empty strings under the identifier, so each has
		// an entry from construction on.
		setTitle("");
		setDescription("");
		setSupportContact("");
		setSessionNote("");
	}

	public void setOptionText(String optionText, String optionKey)
	{
		setValue(TestKey.OPTION_TEXT, optionText, optionKey);
	}

	public void setOptionFeedback(String optionFeedback, String optionKey)
	{
		setValue(TestKey.OPTION_FEEDBACK, optionFeedback, optionKey);
	}

	public void setOptionTextRaw(String optionText, String optionKey)
	{
		// The Raw variants write through updateValue, while setOptionText and setOptionFeedback
		// use setValue.
		updateValue(TestKey.OPTION_TEXT, optionText, optionKey);
	}

	public void setOptionFeedbackRaw(String optionFeedback, String optionKey)
	{
		updateValue(TestKey.OPTION_FEEDBACK, optionFeedback, optionKey);
	}

	@Override
	public String getPrimaryValue()
	{
		return getTitle();
	}

	public String getTitle()
	{
		return getFirstValue(TestKey.TITLE);
	}

	public void setTitle(String title)
	{
		replaceValue(TestKey.TITLE, title, getIdentifier());
	}

	public String getDescription()
	{
		return getFirstValue(TestKey.DESCRIPTION);
	}

	public void setDescription(String description)
	{
		replaceValue(TestKey.DESCRIPTION, description, getIdentifier());
	}

	public String getSupportContact()
	{
		return getFirstValue(TestKey.SUPPORT_CONTACT);
	}

	public void setSupportContact(String supportContact)
	{
		replaceValue(TestKey.SUPPORT_CONTACT, supportContact, getIdentifier());
	}

	public String getSessionNote()
	{
		return getFirstValue(TestKey.SESSION_NOTE);
	}

	public void setSessionNote(String sessionNote)
	{
		replaceValue(TestKey.SESSION_NOTE, sessionNote, getIdentifier());
	}

	public List<String> getOptionKeys()
	{
		return getValues(TestKey.OPTION_TEXT);
	}

	public String getOptionText(String optionKey)
	{
		return getValueFor(TestKey.OPTION_TEXT, optionKey);
	}

	public String getOptionFeedback(String optionKey)
	{
		return getValueFor(TestKey.OPTION_FEEDBACK, optionKey);
	}

	private static final long serialVersionUID = 3827795338954019109L;

	private static final String ASSERTION_MESSAGE;

	// decodes the assertion message at class load
	static
	{
		// Same state machine as the prefix predicate's: each character is XORed with the seed and
		// a mask picked by its position modulo 7, then the buffer is interned as the message.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int seed = 106;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				int key = seed;
				char[] source = buffer;
				int position = index;
				while (true) {
					char[] target = source;
					int targetIndex = position;
					int targetKey = key;
					char current = source[position];
					int mask;
					switch (index % 7) {
						case 0:
							mask = 4;
							break;
						case 1:
							mask = 83;
							break;
						case 2:
							mask = 18;
							break;
						case 3:
							mask = 166;
							break;
						case 4:
							mask = 23;
							break;
						case 5:
							mask = 190;
							break;
						default:
							mask = 16;
							break;
					}
					target[targetIndex] = (char) (current ^ (targetKey ^ mask));
					index++;
					if (seed != 0) {
						break;
					}
					key = seed;
					source = buffer;
					position = seed;
				}
				state = 1;
				continue;
			}
			if (limit <= index) {
				ASSERTION_MESSAGE = new String(buffer).intern();
				break;
			}
			state = 0;
		}
	}
}
