/*
 * Holds one question's localized texts as values keyed by QuestionColumn and converts them to and
 * from flat locale-key maps. toMap writes prefixed columns as one entry per stored BundleEntry
 * under prefix plus entry key, and other columns as their first value under a fixed key; populate
 * routes keys back by the same prefixes or fixed keys, and validate checks a map's key set.
 * Factory methods wrap this descriptor in helper and record objects, and the index record is built
 * once and cached.
 */
package com.lorlator.dao.localized;

import com.google.common.base.Function;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonObject;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.language.keys.LocaleKeyValidator;
import com.lorlator.appl.language.keys.PrefixedLocaleKey;
import com.lorlator.appl.questionpool.AnswerItem;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.appl.questionpool.Media;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Validate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class QuestionDescriptor extends LocalizedEntity<QuestionColumn>
{
  private static final long serialVersionUID = -4608073386640962113L;

  /**
   * The superclass gets no sequence; the title and hint key columns start as empty strings under
   * the identifier, while the separate hint field is set to the identifier and maxLength to 1.
   */
  public QuestionDescriptor(String identifier, String fileName, String languageCode, boolean committed, ESignature signedOff)
  {
    super(identifier, fileName, ObjectType.QUESTION, languageCode, committed, null, signedOff);
    setTitleKey("");
    setHintKey("");
    setHint(identifier);
    setMaxLength(1);
  }

  public QuestionDescriptor(String identifier, String fileName, String languageCode, boolean committed, ESignature signedOff, JsonObject dataMap)
  {
    this(identifier, fileName, languageCode, committed, signedOff);
    // Runs after the defaults above are set, loading the JSON fields that
    // QuestionColumn.jsonFields() lists.
    loadFromJson(fileName, dataMap, QuestionColumn.jsonFields());
  }

  @Override
  public LinkedHashMap<String, String> toMap()
  {
    int[] guard = LocalizedEntity.getGuard();
    LinkedHashMap<String, String> localeMap = new LinkedHashMap<String, String>();
    QuestionColumn[] columns = QuestionColumn.fields();
    int length = columns.length;
    int i = 0;
    while (i < length)
    {
      QuestionColumn column = columns[i];
      handled:
      {
        // When the guard is set, columns without a language key are skipped.
        if (column.getLanguageKey() != null || guard == null)
        {
          if (column.isPrefixed())
          {
            PrefixedLocaleKey prefixKey = (PrefixedLocaleKey) column.getLanguageKey();
            List bundleRecords = getValueMultimap().get(column);
            if (bundleRecords == null || bundleRecords.isEmpty() && guard != null)
              break handled;
            // One map entry per stored entry: a prefix "opt." with entry key "b" yields the key
            // "opt.b".
            for (BundleEntry bundleRecord : (List<BundleEntry>) bundleRecords)
            {
              localeMap.put(prefixKey.getPrefix() + bundleRecord.getKey(), bundleRecord.getValue());
              if (guard == null)
                break;
            }
            if (guard != null)
              break handled;
          }
          // Non-prefixed columns export only their first value, and only if one exists, so a
          // column with no value leaves no key in the map.
          Optional fieldValue = findFirstValue(column);
          if (fieldValue.isPresent())
            localeMap.put(column.getLanguageKey().getKey(), (String) fieldValue.get());
        }
      }
      i++;
      if (guard == null)
        break;
    }
    return localeMap;
  }

  @Override
  public boolean validate(Map<String, String> localeStringMap)
  {
    // The map's keys must fit the question's fixed and prefixed key lists; empty lists fill the
    // validator's other two key-list arguments.
    if (!LocaleKeyValidator.isValid(localeStringMap, QuestionColumn.fixedKeys(),
        (List) Collections.emptyList(), QuestionColumn.prefixedKeys(),
        (List) Collections.emptyList()))
    {
      return false;
    }

    // A map that passes the shape check is still rejected if it holds any excluded key.
    if (LocaleKeyValidator.containsAny(localeStringMap, QuestionColumn.excludedKeys())) {
      return false;
    }

    return true;
  }

  @Override
  public void populate(Map<String, String> localeEntryMap)
  {
    int[] guard = LocalizedEntity.getGuard();
    // Each entry is routed by its key: the option-value prefix, the prefixed-text prefix, or an
    // exact match with a non-prefixed column's fixed key; with the guard set, a key matching none
    // of these changes nothing.
    for (Map.Entry<String, String> entry : localeEntryMap.entrySet())
    {
      String key = entry.getKey();
      String value = entry.getValue();
      handled:
      {
        if (key.startsWith(QuestionColumn.OPTION_VALUE.getLanguageKey().getPrefix())) {
          // Stripping the prefix leaves the option's own key, e.g. "opt.b" becomes "b", under
          // which the value is stored.
          setOptionValue(value, QuestionColumn.OPTION_VALUE.getLanguageKey().stripPrefix(key));
          if (guard != null)
            break handled;
        }
        if (key.startsWith(QuestionColumn.PREFIXED_TEXT.getLanguageKey().getPrefix())) {
          String optionKey = QuestionColumn.PREFIXED_TEXT.getLanguageKey().stripPrefix(key);
          setValue(QuestionColumn.PREFIXED_TEXT, value, optionKey);
          if (guard != null)
            break handled;
        }
        QuestionColumn[] columns = QuestionColumn.fields();
        int length = columns.length;
        int i = 0;
        while (i < length) {
          QuestionColumn fld = columns[i];
          if (fld.getLanguageKey() != null && !fld.isPrefixed()
              && (!(fld.getLanguageKey() instanceof PrefixedLocaleKey) || guard == null)
              && fld.getLanguageKey().getKey().equals(key)) {
            // Stored under the identifier, the same key the single-value key setters below use.
            replaceValue(fld, value, getIdentifier());
            if (guard != null)
              break;
          }
          i++;
          if (guard == null)
            break;
        }
      }
      if (guard == null)
        break;
    }
  }

  @Override
  public String getPrimaryValue()
  {
    // The identifier stands as the primary value here, not the title.
    return getIdentifier();
  }

  @Override
  protected QuestionColumn[] getFields()
  {
    return QuestionColumn.fields();
  }

  private void setOptionValue(String value, String key)
  {
    setValue(QuestionColumn.OPTION_VALUE, value, key);
  }

  /**
   * text, hint and maxLength are plain fields apart from the column values; getHint does not read
   * the HINT column, which getHintKey reads.
   */
  private String text;

  private String hint;

  private int maxLength;

  /** The key of the question in the index. */
  public String getKey()
  {
    return getIdentifier();
  }

  /** The id of the question in its pool. */
  public String getQuestionId()
  {
    return getName();
  }

  public String getContent()
  {
    return getFirstValue(QuestionColumn.CONTENT);
  }

  public String getLanguage()
  {
    return getLanguageTag();
  }

  public boolean isValid()
  {
    // Checks what this descriptor would export: its own toMap output is passed through validate.
    return validate(toMap());
  }

  public List<String> getColumnValue(QuestionColumn column)
  {
    return getStrings(column);
  }

  public ListMultimap<QuestionColumn, BundleEntry> getColumnValues()
  {
    return getValueMultimap();
  }

  /**
   * Functions that turn stored BundleEntry values into option or answer objects, exposed to the
   * package through optionFunction and answerFunction below.
   */
  private final Function<BundleEntry, LookupValue> createOptionFunction() {
    return new CourseEntry(this);
  }

  private final Function<BundleEntry, AnswerItem> createAnswerFunction()
  {
    return new BaseSection(this);
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String getHint()
  {
    return hint;
  }

  public void setHint(String hint)
  {
    this.hint = hint;
  }

  public int getMaxLength()
  {
    return maxLength;
  }

  public void setMaxLength(int maxLength)
  {
    this.maxLength = maxLength;
  }

  public void setTitleKey(String key)
  {
    setValue(QuestionColumn.TITLE, key, getIdentifier());
  }

  public void setHintKey(String key)
  {
    setValue(QuestionColumn.HINT, key, getIdentifier());
  }

  public void setOptionKey(String key)
  {
    setValue(QuestionColumn.OPTION, key, getIdentifier());
  }

  public void setFeedbackKey(String key)
  {
    setValue(QuestionColumn.FEEDBACK, key, getIdentifier());
  }

  public void setExtraKey(String key)
  {
    setValue(QuestionColumn.EXTRA, key, getIdentifier());
  }

  public String getTitle()
  {
    return getFirstValue(QuestionColumn.TITLE);
  }

  public String getOptionKey()
  {
    return getFirstValue(QuestionColumn.OPTION);
  }

  public String getFeedbackKey()
  {
    return getFirstValue(QuestionColumn.FEEDBACK);
  }

  public String getExtraKey()
  {
    return getFirstValue(QuestionColumn.EXTRA);
  }

  public String getHintKey()
  {
    return getFirstValue(QuestionColumn.HINT);
  }

  public Media toAnswerBlock()
  {
    String options = getOptionKey();
    String answer = getFeedbackKey();
    String remediative = getExtraKey();
    String opt4 = getHintKey();

    // Null only when all four keys are blank; if any one is set, a Media is built from all four in
    // option, feedback, extra, hint order.
    if ((Validate.isBlank(options)) && (Validate.isBlank(answer)) && (Validate.isBlank(remediative)) && (Validate.isBlank(opt4))) {
      return null;
    }
    return new Media(options, answer, remediative, opt4);
  }

  /**
   * Each helper factory returns a new object bound to this descriptor on every call.
   */
  public OptionsHelper newOptionsHelper()
  {
    return new OptionsHelper(this);
  }

  public ScoreHelper newScoreHelper()
  {
    return new ScoreHelper(this);
  }

  public MatchHelper newMatchHelper()
  {
    return new MatchHelper(this);
  }

  public CourseTransformer newRangeHelper()
  {
    return new CourseTransformer(this);
  }

  public CourseKeyExtractor newOrderHelper()
  {
    return new CourseKeyExtractor(this);
  }

  public SliderHelper newSliderHelper()
  {
    return new SliderHelper(this);
  }

  public ChoiceHelper newChoiceHelper()
  {
    return new ChoiceHelper(this);
  }

  public AnswerHelper newAnswerHelper()
  {
    return new AnswerHelper(this);
  }

  public CourseFilter newTagHelper()
  {
    return new CourseFilter(this);
  }

  public FeedbackHelper newFeedbackHelper()
  {
    return new FeedbackHelper(this);
  }

  /**
   * These static bridges let other classes in the package reach the private option setter and the
   * function factories through a descriptor instance.
   */
  static void applyOptionValue(QuestionDescriptor rsv, String value, String key)
  {
    rsv.setOptionValue(value, key);
  }

  static Function optionFunction(QuestionDescriptor rsv)
  {
    return rsv.createOptionFunction();
  }

  static Function answerFunction(QuestionDescriptor rsv)
  {
    return rsv.createAnswerFunction();
  }

  private QuestionRecord questionRecord;

  /** The status of the localized question: whether it is active, as stored. */
  public String getStatus() { return com.lorlator.util.BooleanFormat.format(isActive()); }

  /**
   * These record getters also build a new object per call, three of them by going through the
   * helper factories above.
   */
  public SectionRecord getSectionRecord() { return new SectionRecord(this); }

  public FormPartRecord getFormPartRecord() { return new FormPartRecord(this); }

  public MatchingRecord getMatchingRecord() { return new MatchingRecord(this); }

  public CourseTransformer getChoiceRecord() { return newRangeHelper(); }

  public CourseKeyExtractor getScoreRecord() { return newOrderHelper(); }

  public ItemRecord getItemRecord() { return new ItemRecord(this); }

  public Translator getOptionsRecord() { return newChoiceHelper(); }

  /** The index record of the question, made once from its key, name, content and language. */
  public QuestionRecord getQuestionRecord()
  {
    // Built on the first call and reused after, so the record keeps the key, name, content and
    // language read at that first call.
    if (questionRecord == null) {
      questionRecord = new QuestionRecord(getKey(), getQuestionId(), getName(), getContent(), getLanguage());
    }
    return questionRecord;
  }
}
