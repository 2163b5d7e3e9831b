/*
 * Checks that ValueList builds SqlParam arrays that bind to a PreparedStatement in order, each
 * through the setter of its value's type, and that null values bind SQL NULL of their type. A
 * proxy statement records every call instead of a database.
 */
package com.lorlator.A.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.hierarchy.SqlParam;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValueListTest {

  /** The set calls the params make on a statement, as "method index value". */
  private static List<String> bind(SqlParam... params) throws SQLException {
    final List<String> calls = new ArrayList<>();
    // The proxy answers every method with null and logs its name and arguments.
    final PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(ValueListTest.class.getClassLoader(),
        new Class<?>[] {PreparedStatement.class}, (proxy, method, args) -> {
          calls.add(method.getName() + " " + Arrays.toString(args));
          return null;
        });
    for (int i = 0; i < params.length; i++) {
      // JDBC parameter indexes start at 1.
      params[i].applyTo(ps, i + 1);
    }
    return calls;
  }

  @Test
  void paramsBindInOrderWithTheirTypes() throws SQLException {
    final SqlParam[] params = new ValueList(ValueList.ofInt(7))
        .addStrings("a")
        .add(ValueList.ofBoolean(true))
        .addAll(ValueList.concat(ValueList.ofIntArray(3), "b"))
        .add(ValueList.ofLong(9L))
        .toArray();
    // The boolean true binds as the string Y, and the values from concat come out as separate
    // params 4 and 5.
    assertEquals(List.of("setInt [1, 7]", "setString [2, a]", "setString [3, Y]", "setInt [4, 3]",
        "setString [5, b]", "setLong [6, 9]"), bind(params));
  }

  @Test
  void missingValuesBindSqlNullOfTheirType() throws SQLException {
    assertEquals(List.of("setNull [1, " + Types.FLOAT + "]", "setNull [2, " + Types.DOUBLE + "]",
        "setNull [3, " + Types.INTEGER + "]", "setNull [4, " + Types.VARCHAR + "]",
        "setNull [5, " + Types.TIMESTAMP + "]"),
        bind(ValueList.ofFloat(null), ValueList.ofDouble(null), ValueList.ofInteger(null),
            ValueList.ofString(null), ValueList.ofTimestamp(null)));
  }
}
