/*
 * Models an immutable name/value pair, either part possibly null, and converts between such pairs
 * and form-encoded query text, Guava multimaps and maps of String arrays. Encoding runs from the
 * public toString and url helpers into append, which joins each pair's appendTo output with '&',
 * using Guava's form-parameter escaper unless one is passed in. Decoding runs through
 * fromUrlQueryString, while toMap groups pairs by name via toMultimap and from flattens such a map
 * back into pairs. A static guard array, null after class initialization and replaceable through
 * setGuard, is shared by all callers and read at the start of the list-walking methods.
 */
package com.lorlator.net;

import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;
import com.lorlator.util.CourseOfferings;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewAnnotations;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;

@ViewAnnotations.Feature(mode = ViewAnnotations.ViewMode.MVC_SUPPORT)
public final class NameValuePair implements Serializable {
   /**
    * Fixed so serialized pairs stay readable across builds of this class.
    */
   private static final long serialVersionUID = -1673605765884754271L;
   /**
    * Public and final but not checked, so name or value may be null; the encoders treat null as
    * the empty string.
    */
   public final String name;
   public final String value;
   /**
    * Public, static and not final, so any caller can swap the conversion used for Apache
    * HttpClient pairs.
    */
   public static Function<org.apache.http.NameValuePair, NameValuePair> TO_CUSTOM_PAIR = new ApacheToCustomPairFunction();
   private static PageContext[] guard;

   public NameValuePair(String name, String value) {
      this.name = name;
      this.value = value;
   }

   /**
    * Stores the decimal text of the number, so (name, -5) holds the value "-5".
    */
   public NameValuePair(String name, int value) {
      this(name, String.valueOf(value));
   }

   public final void appendTo(Appendable appendable) throws IOException {
      this.appendTo(appendable, UrlEscapers.urlFormParameterEscaper());
   }

   /**
    * Nulls become empty strings before escaping; with the form escaper, spaces become '+', so ("a
    * b", null) writes "a+b=".
    */
   final void appendTo(Appendable appendable, Escaper urlEscaper) throws IOException {
      appendable.append(urlEscaper.escape(Strings.nullToEmpty(this.name)));
      appendable.append('=');
      appendable.append(urlEscaper.escape(Strings.nullToEmpty(this.value)));
   }

   public static Response2 asUrlEncodedContent(Iterable<NameValuePair> pairs) {
      return new UrlEncodedContent(pairs);
   }

   /**
    * Arrays.asList gives a view backed by the caller's array rather than a copy.
    */
   public static Response2 asUrlEncodedContent(NameValuePair... pairs) {
      return asUrlEncodedContent(Arrays.asList(pairs));
   }

   static final void append(Appendable appendable, Iterable<? extends NameValuePair> nameValues) throws IOException {
      append(appendable, nameValues, UrlEscapers.urlFormParameterEscaper());
   }

   /**
    * Writes the first pair with no prefix and '&' before each later one, so there is no leading or
    * trailing separator; an empty iterable writes nothing.
    */
   private static void append(Appendable appendable, Iterable<? extends NameValuePair> nameValues, Escaper urlEscaper) throws IOException {
      PageContext[] currentGuard = getGuard();
      if(!Iterables.isEmpty(nameValues)) {
         NameValuePair pair = (NameValuePair)CourseOfferings.first(nameValues);
         pair.appendTo(appendable, urlEscaper);
         Iterator iterator = CourseOfferings.rest(nameValues).iterator();

         while(iterator.hasNext()) {
            NameValuePair nameValue = (NameValuePair)iterator.next();
            appendable.append('&');
            nameValue.appendTo(appendable, urlEscaper);
            if(currentGuard != null) {
               break;
            }
         }

      }
   }

   public static final String toString(Iterable<NameValuePair> pairs) {
      return toString(pairs, UrlEscapers.urlFormParameterEscaper());
   }

   /**
    * Wraps append with a StringBuilder; StringBuilder never throws IOException, so the catch only
    * converts the checked exception into an error.
    */
   private static String toString(Iterable<NameValuePair> pairs, Escaper urlEscaper) {
      StringBuilder queryBuilder = new StringBuilder();

      try {
         append(queryBuilder, pairs, urlEscaper);
      } catch (IOException e) {
         throw new AssertionError(e);
      }

      return queryBuilder.toString();
   }

   public static String toString(NameValuePair... pairs) {
      return toString(UrlEscapers.urlFormParameterEscaper(), pairs);
   }

   public static String toString(Escaper urlEscaper, NameValuePair... pairs) {
      return toString(Arrays.asList(pairs), urlEscaper);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();

      try {
         this.appendTo(builder);
         return builder.toString();
      } catch (IOException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Groups values by name in first-seen key order, for example (a,1),(b,2),(a,3),(c,null) gives
    * {a:[1,3], b:[2]}; a name whose values are all null gets no entry.
    */
   static final ImmutableMap<String, String[]> toMap(Iterable<? extends NameValuePair> pairs) {
      PageContext[] currentGuard = getGuard();
      ImmutableMap.Builder builder = ImmutableMap.builder();
      PageContext[] loopGuard = currentGuard;
      Iterator iterator = toMultimap(pairs).asMap().entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         builder.put(entry.getKey(), ((Collection)entry.getValue()).toArray(new String[0]));
         if(loopGuard != null) {
            break;
         }
      }

      return builder.build();
   }

   /**
    * Pairs with a null value are dropped here; a null name reaches the Guava builder, which
    * rejects null keys with a NullPointerException.
    */
   private static ImmutableListMultimap<String, String> toMultimap(Iterable<? extends NameValuePair> pairs) {
      PageContext[] currentGuard = getGuard();
      ImmutableListMultimap.Builder builder = ImmutableListMultimap.builder();
      PageContext[] loopGuard = currentGuard;
      Iterator iterator = pairs.iterator();

      while(iterator.hasNext()) {
         NameValuePair pair = (NameValuePair)iterator.next();
         if(pair.value != null) {
            builder.put(pair.name, pair.value);
         }
         if(loopGuard != null) {
            break;
         }
      }

      return builder.build();
   }

   // Parses the part after '?' into decoded name/value pairs.
   static final ImmutableList<NameValuePair> fromUrlQueryString(String queryString) {
      PageContext[] currentGuard = getGuard();
      ImmutableList.Builder builder = ImmutableList.builder();
      // Text with no '?' yields an empty list, so the whole query is expected to follow that mark.
      int qsIndex = queryString.indexOf(63);
      PageContext[] loopGuard = currentGuard;
      if(qsIndex != -1) {
         // omitEmptyStrings skips empty segments, so "p?a&&b" yields just the pairs for a and b.
         Iterator iterator = Splitter.on('&').omitEmptyStrings().split(queryString.substring(qsIndex + 1)).iterator();

         while(iterator.hasNext()) {
            String param = (String)iterator.next();
            // Only the first separator splits the parameter, so any later occurrence stays inside
            // the decoded value; without one the value is the empty string.
            int equals = param.indexOf(61);
            if(equals == -1) {
               builder.add(new NameValuePair(UrlDecoder.decode(param), ""));
            } else {
               builder.add(new NameValuePair(UrlDecoder.decode(param.substring(0, equals)), UrlDecoder.decode(param.substring(equals + 1))));
            }
            if(loopGuard != null) {
               break;
            }
         }
      }

      return builder.build();
   }

   /**
    * Each value is cast to String[], so any other value type throws ClassCastException; null array
    * elements are skipped and each remaining element becomes its own pair under that key.
    */
   public static final ImmutableList<NameValuePair> from(Map<?, ?> input) {
      ImmutableList.Builder builder = ImmutableList.builder();
      PageContext[] currentGuard = getGuard();
      Iterator iterator = input.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String[] values = (String[])((String[])entry.getValue());
         int length = values.length;
         int index = 0;

         while(index < length) {
            String param = values[index];
            if(param != null) {
               builder.add(new NameValuePair((String)entry.getKey(), param));
            }

            ++index;
            if(currentGuard != null) {
               break;
            }
         }

         if(currentGuard != null) {
            break;
         }
      }

      return builder.build();
   }

   public static Iterable<NameValuePair> fromNameAndValues(String name, String... values) {
      return fromNameAndValues(name, Arrays.asList(values));
   }

   /**
    * Iterables.transform is lazy, so pairs are built anew on each iteration and reflect later
    * changes to values.
    */
   public static Iterable<NameValuePair> fromNameAndValues(String name, Iterable<String> values) {
      return Iterables.transform(values, new NameValueFactory(name));
   }

   /**
    * Combines name and value as 31*(31+h(name))+h(value), with null hashing to 0; two null parts
    * give 961, matching equals, which also treats nulls as equal.
    */
   @Override
   public int hashCode() {
      int prime = 31;
      int result = 1;
      int result1 = prime * result + (this.name == null?0:this.name.hashCode());
      result1 = prime * result1 + (this.value == null?0:this.value.hashCode());
      return result1;
   }

   @Override
   public boolean equals(Object obj) {
      boolean equals = false;
      if(obj instanceof NameValuePair) {
         NameValuePair other = (NameValuePair)obj;
         equals = (new EqualsBuilder()).append(this.name, other.name).append(this.value, other.value).isEquals();
      }

      return equals;
   }

   /**
    * Appends "?" and the encoded pairs, so url("/x", ("q","1")) gives "/x?q=1" and no pairs gives
    * "/x?".
    */
   public static String url(String location, NameValuePair... queryParams) {
      return location + "?" + toString(queryParams);
   }

   public static void setGuard(PageContext[] guard) {
      NameValuePair.guard = guard;
   }

   public static PageContext[] getGuard() {
      return guard;
   }

   static {
      // Starts with no guard, so the loops above check it as null until setGuard supplies an
      // array.
      setGuard((PageContext[])null);
   }
}
