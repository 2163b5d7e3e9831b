package com.lorlator.transaction;

import com.lorlator.appl.menu.MenuFunction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The feature a transaction class belongs to, and whether it is restricted to users with full access to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiredPermission {

  /**
   * Runtime retention lets the annotation be read by reflection on the transaction class. The
   * restricted flag is false unless set.
   */
  MenuFunction feature();

  boolean restricted() default false;
}
