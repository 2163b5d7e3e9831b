package com.lorlator.appl.mvcsupport.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Transaction metadata of a Spring MVC controller, read by the interceptors.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EkpTxMeta {

    /** The transaction code of the controller. */
    String code() default "";

    /** Whether the controller may run while the server is in maintenance. */
    boolean maintenanceAllowed() default false;

    /** Whether the controller needs a logged-in user. */
    boolean loginRequired() default true;

    /** Whether the controller changes data, so that it must not be reached by GET. */
    boolean unsafe() default false;
}
