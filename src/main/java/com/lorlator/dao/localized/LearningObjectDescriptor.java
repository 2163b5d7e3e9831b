package com.lorlator.dao.localized;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lorlator.appl.catalog.CourseRelation;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.language.keys.LearningObjectKey;
import com.lorlator.model.ObjectType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class LearningObjectDescriptor extends LocalizedEntity<LanguageField>
{
  private static final long serialVersionUID = 3992297935732214468L;

  @Override
  public String getLocaleKey()
  {
    return StringUtils
        .defaultIfBlank(getLanguageTag(),
            getSequence() == null ? "0" : Integer.toString(getSequence()));
  }

  @Override
  protected LanguageField[] getFields()
  {
    return LanguageField.fields();
  }

  private List<CourseRelation> learningObjectItems = Lists.newArrayList();

  private AttemptRange owner;

  private String ownerUserId;

  private int audienceLimit;

  private int objectiveLimit;

  /** The id of the learning object the descriptor belongs to. */
  public String getObjectId()
  {
    return getIdentifier();
  }

  public LearningObjectDescriptor(String title, String identifier, String languageCode, boolean committed, Integer sequence, ESignature signedOff)
  {
    this(title, identifier, languageCode, committed, sequence, null, signedOff);
  }

  /** A bundle saved by the user with the id. */
  public LearningObjectDescriptor(String title, String identifier, String languageCode, boolean committed, Integer sequence, String ownerUserId)
  {
    this(title, identifier, languageCode, committed, sequence, (ESignature) null);
    this.ownerUserId = ownerUserId;
  }

  public LearningObjectDescriptor(String title, String identifier, String languageCode, boolean committed, Integer sequence, AttemptRange owner, ESignature signedOff)
  {
    super(title, identifier, ObjectType.LEARNING_OBJECT, languageCode, committed, sequence, signedOff);
    this.owner = owner;
    setTitle("");
  }

  public void setFields(String title, String description, String durationComments, String supportContact, List<String> audiences,
      List<String> objectives)
  {
    setFields(title, description, durationComments, supportContact, audiences, objectives, null, null, false);
  }

  public void setFields(String title, String description, String durationComments, String supportContact, List<String> audiences,
      List<String> objectives, Map<String, String> sessionTitles, Map<String, String> sessionDescriptions, boolean truncation)
  {
    setTitle(title);
    setDescription(description);
    setDurationComments(durationComments);
    setSupportContact(supportContact);
    if (!truncation) {
      setAudiences(audiences);
      setObjectives(objectives);
    }
    setSessionTitles(sessionTitles);
    setSessionDescriptions(sessionDescriptions);
  }

  public String getTitle()
  {
    return getFirstValue(LanguageField.TITLE);
  }

  public Optional<String> getTitleOptional()
  {
    return findFirstValue(LanguageField.TITLE);
  }

  public String getDescription()
  {
    return getFirstValue(LanguageField.DESCRIPTION);
  }

  public String getDurationComments()
  {
    return getFirstValue(LanguageField.DURATION_COMMENTS);
  }

  public String getSupportContact()
  {
    return getFirstValue(LanguageField.SUPPORT_CONTACT);
  }

  public List<String> getAudiences()
  {
    return truncateTo(getStrings(LanguageField.AUDIENCES), audienceLimit);
  }

  /** The titles of the sessions, by session id. */
  public Map<String, String> getTitles()
  {
    return getSessionTitles();
  }

  /** The descriptions of the sessions, by session id. */
  public Map<String, String> getDescriptions()
  {
    return getSessionDescriptions();
  }

  /** The keywords of the bundle: the audiences it names. */
  public List<String> getKeywords()
  {
    return getAudiences();
  }

  /** The subjects of the bundle: its objectives. */
  public List<String> getSubjects()
  {
    return getObjectives();
  }

  /** The name of the bundle's language, as {@link #labelFor}. */
  public com.lorlator.util.LabelProvider getLanguage(com.lorlator.core.ContextManager context)
  {
    return labelFor(context);
  }

  /** The name of the bundle's language, as {@link #labelFor}. */
  public com.lorlator.util.LabelProvider getLanguageName(com.lorlator.core.ContextManager context)
  {
    return labelFor(context);
  }

  public List<String> getObjectives()
  {
    return truncateTo(getOrderedValues(LanguageField.OBJECTIVES), objectiveLimit);
  }

  // cuts the list down to, or pads it with empty strings up to, the given length; 0 leaves it unchanged
  private static List<String> truncateTo(List<String> lines, int length)
  {
    int[] guard = LocalizedEntity.getGuard();
    if (length > 0 && lines.size() != length)
    {
      if (lines.size() > length)
      {
        return lines.subList(0, length);
      }
      List<String> list = Lists.newArrayList(lines);
      for (int i = lines.size(); i < length; ++i)
      {
        list.add("");
        if (guard == null)
          break;
      }
      return list;
    }
    return lines;
  }

  public void setTitle(String title)
  {
    replaceValue(LanguageField.TITLE, title, getIdentifier());
  }

  public void setDescription(String description)
  {
    replaceValue(LanguageField.DESCRIPTION, description, getIdentifier());
  }

  public void setDurationComments(String durationComments)
  {
    replaceValue(LanguageField.DURATION_COMMENTS, durationComments, getIdentifier());
  }

  public void setSupportContact(String supportContact)
  {
    replaceValue(LanguageField.SUPPORT_CONTACT, supportContact, getIdentifier());
  }

  public void setAudiences(List<String> audiences)
  {
    setValueList(LanguageField.AUDIENCES, audiences);
  }

  public void setObjectives(List<String> objectives)
  {
    setValueList(LanguageField.OBJECTIVES, objectives);
  }

  public void setSessionTitle(String sessionTitle, String name)
  {
    putOrReplaceValue(LanguageField.SESSION_TITLE, name, sessionTitle);
  }

  public void setSessionTitles(Map<String, String> titles)
  {
    setValueMap(LanguageField.SESSION_TITLE, titles);
  }

  public Map<String, String> getSessionTitles()
  {
    return getValueMap(LanguageField.SESSION_TITLE);
  }

  public Map<String, String> getSessionDescriptions()
  {
    return getValueMap(LanguageField.SESSION_DESCRIPTION);
  }

  public void setSessionDescription(String sessionDescription, String name)
  {
    putOrReplaceValue(LanguageField.SESSION_DESCRIPTION, name, sessionDescription);
  }

  public void setSessionDescriptions(Map<String, String> descriptions)
  {
    setValueMap(LanguageField.SESSION_DESCRIPTION, descriptions);
  }

  @Override
  public LinkedHashMap<String, String> toMap()
  {
    LinkedHashMap<String, String> localeMap = new LinkedHashMap<String, String>();
    localeMap.put(LearningObjectKey.TITLE.getKey(), getTitle());
    localeMap.put(LearningObjectKey.DESCRIPTION.getKey(), getDescription());
    localeMap.put(LearningObjectKey.DURATION_COMMENTS.getKey(), getDurationComments());
    localeMap.put(LearningObjectKey.SUPPORT_CONTACT.getKey(), getSupportContact());
    addListValues(localeMap, getAudiences(), LearningObjectKey.AUDIENCES.getPrefix());
    addListValues(localeMap, getObjectives(), LearningObjectKey.OBJECTIVE.getPrefix());
    addMapValues(localeMap, getSessionTitles(), LearningObjectKey.SESSION_TITLE.getPrefix());
    addMapValues(localeMap, getSessionDescriptions(), LearningObjectKey.SESSION_DESCRIPTION.getPrefix());
    return localeMap;
  }

  @Override
  public boolean validate(Map<String, String> location)
  {
    int[] guard = LocalizedEntity.getGuard();
    if (!location.containsKey(LearningObjectKey.TITLE.getKey()) ||
        !location.containsKey(LearningObjectKey.DESCRIPTION.getKey()) ||
        !location.containsKey(LearningObjectKey.DURATION_COMMENTS.getKey()) ||
        !location.containsKey(LearningObjectKey.SUPPORT_CONTACT.getKey())) {
      return false;
    }
    int maxAudience = 0;
    int audienceCount = 0;
    int maxObjective = 0;
    int objectiveCount = 0;
    for (String key : location.keySet()) {
      if (LearningObjectKey.TITLE.getKey().equals(key) ||
          LearningObjectKey.DESCRIPTION.getKey().equals(key) ||
          LearningObjectKey.DURATION_COMMENTS.getKey().equals(key) ||
          LearningObjectKey.SUPPORT_CONTACT.getKey().equals(key) ||
          key.startsWith(LearningObjectKey.SESSION_TITLE.getIndexPrefix()) ||
          key.startsWith(LearningObjectKey.SESSION_DESCRIPTION.getIndexPrefix()) && guard != null) {
        continue;
      }
      counting:
      {
        if (key.startsWith(LearningObjectKey.AUDIENCES.getIndexPrefix()))
        {
          maxAudience = Math.max(maxAudience, Integer.parseInt(key.substring(LearningObjectKey.AUDIENCES.getIndexPrefix().length())));
          ++audienceCount;
          if (guard != null)
            break counting;
        }
        if (!key.startsWith(LearningObjectKey.OBJECTIVE.getIndexPrefix())) {
          return false;
        }
        maxObjective = Math.max(maxObjective, Integer.parseInt(key.substring(LearningObjectKey.OBJECTIVE.getIndexPrefix().length())));
        ++objectiveCount;
        if (guard == null)
          return false;
      }
      if (guard == null) break;
    }
    // the numbered keys must run from 1 without gaps
    return maxAudience == audienceCount && maxObjective == objectiveCount;
  }

  @Override
  public void populate(Map<String, String> location)
  {
    setTitle(location.get(LearningObjectKey.TITLE.getKey()));
    setDescription(location.get(LearningObjectKey.DESCRIPTION.getKey()));
    setDurationComments(location.get(LearningObjectKey.DURATION_COMMENTS.getKey()));
    setSupportContact(location.get(LearningObjectKey.SUPPORT_CONTACT.getKey()));
    setAudiences(readList(location, LearningObjectKey.AUDIENCES.getPrefix()));
    setObjectives(readList(location, LearningObjectKey.OBJECTIVE.getPrefix()));
    setSessionTitles(readSubMap(location, LearningObjectKey.SESSION_TITLE.getPrefix()));
    setSessionDescriptions(readSubMap(location, LearningObjectKey.SESSION_DESCRIPTION.getPrefix()));
  }

  public AttemptRange getOwner()
  {
    return owner;
  }

  public void setOwner(AttemptRange owner)
  {
    this.owner = owner;
  }

  /** The user who created or last saved the bundle. */
  public void setOwner(String userId)
  {
    this.ownerUserId = userId;
  }

  /** Whether the bundle is active. */
  public boolean getStatus()
  {
    return isActive();
  }

  public AttemptRange getRange() { return owner; }

  public AttemptRange getAttemptRange() { return owner; }

  public void setRange(AttemptRange range) { this.owner = range; }

  /** A bundle is keyed by its language. */
  public String getLanguageId() { return getLanguageTag(); }

  public String getBundleId() { return getLanguageTag(); }

  public String getId() { return getLanguageTag(); }

  /** The main bundle is the first one (sequence 0 or none). */
  public boolean isMain() { return getSequence() == null || getSequence() == 0; }

  public List<CourseRelation> getRelations() { return learningObjectItems; }

  public void setRelations(List<CourseRelation> relations) { learningObjectItems = relations; }

  public void setLearningObjectItems(List<CourseRelation> items)
  {
    learningObjectItems = items;
  }

  public List<CourseRelation> getLearningObjectItems()
  {
    return learningObjectItems;
  }

  public int getObjectiveCount()
  {
    return countValues(LanguageField.OBJECTIVES);
  }

  public int getAudienceCount()
  {
    return countValues(LanguageField.AUDIENCES);
  }

  public void setAudienceLimit(int audienceLimit)
  {
    this.audienceLimit = audienceLimit;
    if (audienceLimit == 0) {
      setAudiences((List) null);
    }
  }

  public void setObjectiveLimit(int objectiveLimit) {
    this.objectiveLimit = objectiveLimit;
    if (objectiveLimit == 0)
      setObjectives((List) null);
  }

  @Override
  public String getPrimaryValue()
  {
    return getTitle();
  }

  /** The number of title entries stored for the learning object (set by the bundle manager). */
  private int titleCount;

  /** The number of description lines stored for the learning object (set by the bundle manager). */
  private int descriptionCount;

  /** The titles of the attributes of the learning object in this language, by attribute key. */
  private Map<String, String> titleAttributes = new LinkedHashMap<String, String>();

  /** The detail texts of the attributes of the learning object in this language, by attribute key. */
  private Map<String, String> detailAttributes = new LinkedHashMap<String, String>();

  public String getCourseId() { return getObjectId(); }

  public String getLanguageCode() { return getLanguageTag(); }

  public String getLocaleCode() { return getLanguageTag(); }

  /** The entries of the descriptor by field, in order. */
  public ListMultimap<LanguageField, BundleEntry> getEntries() { return getValueMultimap(); }

  public void setEntries(ListMultimap<LanguageField, BundleEntry> entries) { setValues(entries); }

  public int getTitleCount() { return titleCount; }

  public void setTitleCount(int titleCount) { this.titleCount = titleCount; }

  public int getDescriptionCount() { return descriptionCount; }

  public void setDescriptionCount(int descriptionCount) { this.descriptionCount = descriptionCount; }

  public String getContactInfo() { return getFirstValue(LanguageField.CONTACT_INFO); }

  public void setContactInfo(String contactInfo) { replaceValue(LanguageField.CONTACT_INFO, contactInfo, getIdentifier()); }

  /** The lines of the description, the first being {@link #getDescription()}. */
  public List<String> getDescriptionLines() { return getOrderedValues(LanguageField.DESCRIPTION); }

  public void setDescriptionLines(List<String> lines) { setValueList(LanguageField.DESCRIPTION, lines); }

  public Map<String, String> getTitleAttributes() { return titleAttributes; }

  public void setTitleAttributes(Map<String, String> titles)
  {
    titleAttributes = titles == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(titles);
  }

  public Map<String, String> getDetailAttributes() { return detailAttributes; }

  public void setDetailAttributes(Map<String, String> details)
  {
    detailAttributes = details == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(details);
  }

  private Double credits;
  private List<String> categories = Lists.newArrayList();
  private List<String> disciplines = Lists.newArrayList();

  /** The credits granted in this language, or null where the module's default credits apply. */
  public Credits getCredits() { return credits == null ? null : new Credits(credits); }

  public void setCredits(Double credits) { this.credits = credits; }

  /** The credits a bundle grants. */
  public static final class Credits {
    private final double value;

    Credits(double value) { this.value = value; }

    public double getValue() { return value; }
  }

  /** The categories of the module in this language. */
  public List<String> getCategories() { return categories; }

  public void setCategories(List<String> categories) { this.categories = categories == null ? Lists.<String>newArrayList() : categories; }

  /** The disciplines of the module in this language. */
  public List<String> getDisciplines() { return disciplines; }

  public void setDisciplines(List<String> disciplines) { this.disciplines = disciplines == null ? Lists.<String>newArrayList() : disciplines; }

  /** The location (of a session) in this language. */
  public String getLocation() { return getFirstValue(LanguageField.LOCATION); }

  /** The language tag of the bundle. */
  public String getLanguage() { return getLanguageTag(); }

  /** The overview text of the module in this language (its basic info). */
  public String getOverview() { return getFirstValue(LanguageField.BASIC_INFO); }

  /** The notes of the module in this language (its extra info). */
  public String getNotes() { return getFirstValue(LanguageField.EXTRA_INFO); }

  /** The topics of the module in this language: its subjects. */
  public List<String> getTopics() { return getSubjects(); }

  /** The URLs where the module is learned, one per item line of the bundle. */
  public List<String> getLearnUrls() { return getOrderedValues(LanguageField.ITEM); }

  private int ratingCount;

  private int ratingSum;

  /** The peer comments of the module and the sum of their ratings. */
  public com.lorlator.tx.comment.CommentCount getRating() { return new com.lorlator.tx.comment.CommentCount(ratingCount, ratingSum); }

  public void setRating(int count, int sum) { ratingCount = count; ratingSum = sum; }
}
