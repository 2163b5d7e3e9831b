package com.lorlator.appl.mvcsupport.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller whose transactions are retried when the database reports a deadlock.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface EnableDeadlockHandling {

    // Defaults to true, so the bare annotation turns deadlock retries on.
    boolean value() default true;
}
