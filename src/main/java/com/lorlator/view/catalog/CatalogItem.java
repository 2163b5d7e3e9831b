/*
 * Holds one catalog entry as a set of public fields and exposes it through the Displayable
 * accessors, which read the name and highlightedName contact records. The three-argument
 * constructor fills the identifiers and builds one ContactInfo that both name fields share. copy
 * makes a field-by-field duplicate that shares every referenced object. Helper methods render a
 * count badge as an HTML span, build highlighted text with a Lucene Highlighter, look up dynamic
 * attribute values, and format a date range using two time zones.
 */
package com.lorlator.view.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.CourseTypes;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.format.TextFormatter;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateRange;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.view.catalogviewer.SearchRequestFactory;
import com.lorlator.view.search.display.Displayable;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Span;
import org.apache.lucene.search.highlight.Highlighter;

public class CatalogItem implements Displayable {

   public String sku;

   public String code;

   public String title;

   public int quantity;

   public ContactInfo name;

   /**
    * Passed as-is to EKPDate.showNormalizedDateRange by formatDateRange.
    */
   public CourseTypes.Feature price;

   public String description;

   public float rating;

   public String imageUrl;

   /**
    * The three-argument constructor points this at the same ContactInfo as name, so both start
    * with equal display names and ids until one is reassigned.
    */
   public ContactInfo highlightedName;

   public String category;

   public String[] tags;

   public String brand;

   public LinkedHashMap<String, ?> properties;

   public Double weight;

   public String color;

   public String size;

   public String material;

   public Course unit;

   public boolean featured = false;

   public String url;

   public String summary;

   public String keywords;

   /**
    * Defaults to a single space; copy carries it over.
    */
   public String separator = " ";

   /**
    * Template used by getHighlightedText: where it contains the formatted plain name, that text is
    * swapped for the highlighted fragment.
    */
   public String replacementText;

   public String note;

   public boolean available;

   public String author;

   public String lastModifiedBy;

   public List<LearningObjectDescriptor> variants;

   /**
    * getCountHtml renders a badge only when this exceeds 1.
    */
   public int count;

   public LearningObjectDescriptor defaultVariant;

   public Map<String, DynamicAttribute2> dynamicAttributes;

   public String subjectId;

   public String languageCode;

   public String additionalInfo;

   /** The titles of the item's learning objectives, in their order; null until loaded. */
   public String[] objectives;

   private com.lorlator.appl.catalog.Feature learningType;

   /**
    * Object used for highlighting text of highlighted matches
    */
   private Highlighter highlighter;

   /**
    * Message key for the count label, built once when the class loads and shared by all instances;
    * getCountHtml passes it to Messages.formatMessage.
    */
   private static final String countLabelKey;

   // decodes the message key used for the count label
   static {
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int key;
         switch (index % 7) {
            case 0:
               key = 76;
               break;
            case 1:
               key = 253;
               break;
            case 2:
               key = 200;
               break;
            case 3:
               key = 204;
               break;
            case 4:
               key = 90;
               break;
            case 5:
               key = 204;
               break;
            default:
               key = 30;
               break;
         }
         chars[index] = (char) (chars[index] ^ (33 ^ key));
         index++;
      } while (index < chars.length);
      countLabelKey = new String(chars).intern();
   }

   public CatalogItem() {
   }

   public com.lorlator.appl.catalog.Feature getLearningType() {
      return learningType;
   }

   public void setLearningType(com.lorlator.appl.catalog.Feature learningType) {
      this.learningType = learningType;
   }

   public String[] getObjectives() {
      // An unloaded list reads as empty, so callers can loop without a null check.
      return objectives == null ? new String[0] : objectives;
   }

   public String getObjective(int index) {
      // Throws ArrayIndexOutOfBoundsException for an index outside the loaded titles, and for any
      // index while objectives is null.
      return getObjectives()[index];
   }

   public String getSubjectId() {
      return subjectId;
   }

   public String getLanguageCode() {
      return languageCode;
   }

   public String getAdditionalInfo() {
      return additionalInfo;
   }

   public CatalogItem(String id, String code, String title) {
      this.sku = id;
      this.code = code;
      this.title = title;
      this.name = new ContactInfo(title, code, id);
      this.highlightedName = this.name;
   }

   public String getCode() {
      return code;
   }

   public String getTitle() {
      return title;
   }

   public String getDescription() {
      return description;
   }

   /** The title of the item. */
   public static String nameOf(CatalogItem item) {
      return item.title;
   }

   public CatalogItem copy() {
      // A shallow copy: arrays, maps, lists and contact records are shared, so changing tags or
      // properties through the copy also changes the original.
      CatalogItem copy = new CatalogItem();
      copy.title = this.title;
      copy.tags = this.tags;
      copy.sku = this.sku;
      copy.category = this.category;
      copy.highlightedName = this.highlightedName;
      copy.imageUrl = this.imageUrl;
      copy.unit = this.unit;
      copy.price = this.price;
      copy.description = this.description;
      copy.properties = this.properties;
      copy.color = this.color;
      copy.weight = this.weight;
      copy.brand = this.brand;
      copy.rating = this.rating;
      copy.quantity = this.quantity;
      copy.code = this.code;
      copy.name = this.name;
      copy.size = this.size;
      copy.material = this.material;
      copy.summary = this.summary;
      copy.separator = this.separator;
      copy.featured = this.featured;
      copy.url = this.url;
      copy.note = this.note;
      copy.available = this.available;
      copy.lastModifiedBy = this.lastModifiedBy;
      copy.author = this.author;
      copy.variants = this.variants;
      copy.count = this.count;
      copy.defaultVariant = this.defaultVariant;
      copy.dynamicAttributes = this.dynamicAttributes;
      copy.highlighter = this.highlighter;
      return copy;
   }

   @Override
   public String getName(NameFormat format) {
      // The format argument is ignored; the stored display name is returned as-is.
      return name.displayName;
   }

   @Override
   public String getHighlightedName(NameFormat format) {
      return highlightedName.displayName;
   }

   @Override
   public String getHighlightedId() {
      return highlightedName.id;
   }

   @Override
   public String getInternalObjectId() {
      return name.internalObjectId;
   }

   public String getCountHtml(Locale locale, String cssClass) {
      // For example, count 3 yields a span around the label formatted with "3", while a count of 0
      // or 1 yields an empty string.
      if (count > 1) {
         String label =
               Messages.formatMessage(countLabelKey, locale, Integer.toString(count));
         Span span = new Span();
         // A blank class name leaves the span without a class attribute.
         if (!Validate.isBlank(cssClass)) {
            span.setClass(cssClass);
         }
         span.addElement(label);
         return span.toString();
      } else {
         return "";
      }
   }

   public String getHighlightedText(
         TextFormatter formatter,
         Highlighter highlighter, ContactInfo name, boolean replaceRegex) {
      // The highlighter and name parameters shadow the fields of the same names, so the caller's
      // highlighter marks the caller's name here.
      String fragment = formatter.format(SearchRequestFactory.highlight(highlighter, name));
      if (replaceRegex && !Validate.isBlank(replacementText)) {
         // StringUtils.replace returns replacementText with each occurrence of this item's
         // formatted name replaced by the highlighted fragment; the fragment alone is returned
         // when replaceRegex is false or no template is set.
         fragment =
               StringUtils.replace(replacementText, formatter.format(this.name), fragment);
      }
      return fragment;
   }

   public Map<String, DynamicAttribute2> getDynamicAttributes() {
      return dynamicAttributes;
   }

   public String getAttributeValue(String name) {
      // dynamicAttributes must be non-null here; a name that is absent gives null rather than an
      // exception.
      if (dynamicAttributes.containsKey(name)) {
         return dynamicAttributes.get(name).getValue();
      } else {
         return null;
      }
   }

   public Highlighter getHighlighter() {
      return highlighter;
   }

   public void setHighlighter(Highlighter highlighter) {
      this.highlighter = highlighter;
   }

   public final String formatDateRange(
         CalendarFactory calendarFactory,
         Locale locale, DateRange<Timestamp> originalDateRange,
         TimeZone toBeUsedTimeZone) {
      // Stays null when no calendar factory is given, so EKPDate receives no default zone in that
      // case.
      TimeZone defaultTimeZone = null;
      if (calendarFactory != null) {
         defaultTimeZone = calendarFactory.get().getTimeZone();
      }

      // Both the caller's zone and the factory calendar's zone are handed on, together with the
      // price field, for EKPDate to normalize the range.
      return EKPDate.showNormalizedDateRange(
            originalDateRange, locale, price, toBeUsedTimeZone, defaultTimeZone);
   }

}
