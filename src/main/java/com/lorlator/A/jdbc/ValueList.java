package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;
import com.lorlator.util.BooleanFormat;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Instant;

/**
 * A fluent wrapper around a {@link LinkedList} of {@link SqlParam}s for JDBC usage.
 */
public class ValueList {
   /**
    * An internal list to maintain the current list of {@link SqlParam}s.
    */
   private final List<SqlParam> values = new LinkedList<>();

   /**
    * Constructor
    */
   public ValueList(SqlParam... values) {
      this.values.addAll(Arrays.asList(values));
   }

   /**
    * Given an array of {@link SqlParam}s and an array of Strings, creates a new array of {@link SqlParam}s containing all of the params from both provided arrays.
    *
    * @param params The array of {@link SqlParam}s that are required to be part of the new array.
    * @param values The array of Strings to be converted into {@link SqlParam}s and added to the outgoing array.
    * @return A new array consisting of the params followed by the converted values.
    */
   public static SqlParam[] concat(SqlParam[] params, String... values) {
      final List<SqlParam> mergedList = new LinkedList<>();
      mergedList.addAll(Arrays.asList(params));
      mergedList.addAll(Arrays.asList(ofStringArray(values)));
      return mergedList.toArray(new SqlParam[mergedList.size()]);
   }

   /**
    * Creates a new {@link FloatParam} or {@link NullParam}.
    *
    * @param aFloat Warning: This should be a {@link Float} (object)! Passing a primitive {@code aFloat} (e.g., {@code float}) will coerce to a primitive, which will always return a {@link FloatParam} instead of a {@link NullParam})
    * @return Either a {@link FloatParam} or a {@link NullParam} according to provided input.
    */
   public static SqlParam ofFloat(Float aFloat) {
      return (aFloat == null) ? new NullParam(Types.FLOAT) : new FloatParam(aFloat);
   }

   /**
    * Creates a new {@link DoubleParam} or {@link NullParam}.
    *
    * @param aDouble Warning: This should be a {@link Double} (object)! Passing a primitive {@code double} (e.g., {@code double}) will coerce to a primitive, which will always return a {@link DoubleParam} instead of a {@link NullParam})
    * @return Either a {@link DoubleParam} or a {@link NullParam} according to provided input.
    */
   public static SqlParam ofDouble(Double aDouble) {
      return (aDouble == null) ? new NullParam(Types.DOUBLE) : new DoubleParam(aDouble);
   }

   /**
    * Creates a {@link LongParam}
    *
    * @param aLong The {@code long} to fit into the param
    * @return A {@link LongParam} containing the provided {@code long}
    */
   public static SqlParam ofLong(long aLong) {
      return new LongParam(aLong);
   }

   /**
    * Creates an {@link IntegerParam} by casting the provided {@code int} as an {@link Integer} via {@link #ofInteger(Integer)}
    *
    * @param anInt The {@code int} to fit into the param
    * @return An {@link IntegerParam} containing the provided {@code anInt}
    */
   public static SqlParam ofInt(int anInt) {
      return ofInteger(new Integer(anInt));
   }

   /**
    * Creates an {@link IntegerParam}
    *
    * @param anInt The {@link Integer} to fit into the param
    * @return An {@link IntegerParam} containing the provided {@code int}
    */
   public static SqlParam ofInteger(Integer anInt) {
      return new IntegerParam(anInt);
   }

   /**
    * Creates an {@link ObjectiveColumn}
    *
    * @param anInt The {@code int} to fit into the param.
    * @return An {@link ObjectiveColumn} containing the provided {@code anInt}
    */
   public static SqlParam ofSqlType(int anInt) {
      return new ObjectiveColumn(anInt);
   }

   /**
    * Given a {@link Collection}<{@link Integer}>, creates multiple {@link SqlParam}s for {@link #ofInteger(Integer)}.
    */
   public static SqlParam[] ofIntegers(Collection<Integer> collection) {
      final List<SqlParam> list = new ArrayList<>();
      for (Integer b : collection) {

         list.add(ofInteger(b));
      }
      return list.toArray(new SqlParam[0]);
   }

   /**
    * Builds an array of {@link SqlParam}s from {@link Integer}s. Wraps the variadic functionality of {@link #ofIntegers(Collection)} so you can call a single object representing multiple integers instead of calling {@link #ofIntegers(Collection)} individually.
    */
   public static SqlParam[] ofIntegerArray(Integer... integers) {
      return ofIntegers(Arrays.asList(integers));
   }

   /**
    * Given a list of integer types, returns an array of SqlParams for each.
    *
    * @param ints The {@code int[]} primitive to turn into an integer array.
    * @return A SqlParam array from the provided primitive {@code int[]}.
    */
   public static SqlParam[] ofIntArray(int... ints) {
      return ofIntegerArray(IntStream.of(ints).boxed().toArray(Integer[]::new));
   }

   /**
    * Repeats the separator {@code number} times and drops the final character.
    *
    * @param number The number of times the separator is repeated
    * @return The repeated separator without its last character, or an empty string if {@code number} is below 1.
    */
   public static String separators(int number) {
      if (number < 1) {
         return "";
      } else {
         String segment = StringUtils.repeat(separator, number);
         return segment.substring(0, segment.length() - 1);
      }
   }

   public static SqlParam ofBoolean(boolean b) {

      return new StringParam(BooleanFormat.format(b));
   }

   public static SqlParam ofString(String str) {
      return new StringParam(str);
   }

   public static SqlParam[] ofStrings(Collection<String> collection) {
      final List<SqlParam> list = new ArrayList<>();
      for (String b : collection) {
         list.add(ofString(b));
      }
      return list.toArray(new SqlParam[list.size()]);
   }

   /**
    * Builds an array of SqlParam versions of each String provided into {@link #ofStrings(Collection)}
    */
   public static SqlParam[] ofStringArray(String... strings) {
      return ofStrings(Arrays.asList(strings));
   }

   public static TimestampParam ofTimestamp(Timestamp timestamp) {
      return new TimestampParam(timestamp);
   }

   public static InstantParam ofInstant(Instant instant) {
      return new InstantParam(instant);
   }

   /**
    * Convenience method for adding a {@link SqlParam} fluently.
    */
   public ValueList add(SqlParam p) {

      values.add(p);
      return this;
   }

   public ValueList addAll(SqlParam... sqlParams) {
      for (final SqlParam p : sqlParams) {
         values.add(p);
      }
      return this;
   }

   /**
    * Adds a new collection of SqlParam objects.
    */
   public ValueList addCollection(Collection<? extends SqlParam> sqlParams) {
      values.addAll(sqlParams);
      return this;
   }

   /**
    * Appends an integer to the named parameters
    */
   public ValueList addInteger(Integer param) {
      values.add(ofInteger(param));
      return this;
   }

   /**
    * Appends multiple integers to the named parameters
    */
   public ValueList addIntegers(Integer... integers) {
      for (int i = 0; i < integers.length; i++) {
         values.add(ofInteger(integers[i]));

      }
      return this;
   }

   /**
    * Appends a String to the named parameters
    *
    * @param param The string itself
    */
   public ValueList addString(String param) {
      values.add(ofString(param));
      return this;
   }

   /**
    * Appends a variadic string array param to the array of values
    */
   public ValueList addStrings(String... strings) {
      for (String string : strings) {
         values.add(ofString(string));
      }
      return this;
   }

   /**
    * Appends the params of a revision filter: the id of the object whose revisions are filtered, then the codes of the
    * two revision criteria that pass it
    */
   public ValueList addRevisionFilter(String objectId, String firstCriterion, String secondCriterion) {
      return addStrings(objectId, firstCriterion, secondCriterion);
   }

   /**
    * Builds SqlParam values from the List of parameters provided via the add methods.
    *
    * @return A new array of {@link SqlParam} objects holding all collected values in order
    */
   public SqlParam[] toArray2() {
      return values.toArray(new SqlParam[values.size()]);
   }

   /** Maps a row, with its 0-based number, to one object. */
   public interface Mapper<T> {
      T map(ResultSet rs, int rowNum) throws SQLException;
   }

   public static SqlParam param(String value) {
      return ofString(value);
   }

   public static SqlParam param(int value) {
      return ofInt(value);
   }

   public static SqlParam param(Timestamp value) {
      return ofTimestamp(value);
   }

   public static SqlParam[] param(String[] values) {
      return ofStringArray(values);
   }

   public static SqlParam add(String value) {
      return ofString(value);
   }

   public static SqlParam add(int value) {
      return ofInt(value);
   }

   public static SqlParam of(String value) {
      return ofString(value);
   }

   public static SqlParam of(int value) {
      return ofInt(value);
   }

   public static SqlParam of(Timestamp value) {
      return ofTimestamp(value);
   }

   /** One parameter per value of the collection, each by its Java type. */
   public static SqlParam[] of(Collection<?> values) {
      return QueryRunner.toParams(values);
   }

   public static SqlParam[] params(Collection<?> values) {
      return QueryRunner.toParams(values);
   }

   public static SqlParam[] toParams(Collection<?> values) {
      return QueryRunner.toParams(values);
   }

   public ValueList add(SqlParam[] sqlParams) {
      return addAll(sqlParams);
   }

   public ValueList addValue(String value) {
      return addString(value);
   }

   public ValueList addValue(Integer value) {
      return addInteger(value);
   }

   public SqlParam[] toArray() {
      return toArray2();
   }

   public SqlParam[] getParams() {
      return toArray2();
   }

   private final static String separator = "".intern();
}
