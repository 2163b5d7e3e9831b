package com.lorlator.view;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The annotations that mark how a class is used by the views. */
public final class ViewAnnotations {

    private ViewAnnotations() {
    }

    /** The ways a class serves the views. */
    public enum ViewMode {
        JSON, MVC_SUPPORT, TEMPLATE, VIEW
    }

    /** Marks a class (or method) as serving the views in the mode given. */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface Feature {
        // value and mode are separate elements that each default to VIEW, and setting one leaves
        // the other at its default. RUNTIME retention lets reflection read both.
        ViewMode value() default ViewMode.VIEW;

        ViewMode mode() default ViewMode.VIEW;
    }
}
