package com.lorlator.util;

import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.Iterator;

/** Iterable helpers: first, rest, the only element, an element put in front. */
public final class CourseOfferings {
    private CourseOfferings() {
    }

    /** The AICC file set of the files read from a package (requiredLicenses.ExtractedFile). */
    public static com.lorlator.aicc.parser.course.structure.AiccFileSet createFileSet(java.util.Collection<?> files) {
        com.lorlator.aicc.parser.course.structure.AiccFileSet set = new com.lorlator.aicc.parser.course.structure.AiccFileSet();
        // Each element must be an ExtractedFile; any other element throws ClassCastException.
        for (Object o : files) {
            com.lorlator.appl.course.packaging.requiredLicenses.ExtractedFile file =
                    (com.lorlator.appl.course.packaging.requiredLicenses.ExtractedFile) o;
            set.add(file.getName(), file.getContent());
        }
        return set;
    }

    /** The first element; NoSuchElementException when there is none. */
    public static <T> T first(Iterable<T> items) {
        // Throws NoSuchElementException when the iterable is empty.
        return items.iterator().next();
    }

    /** All but the first element. */
    public static <T> Iterable<T> rest(Iterable<T> items) {
        // This is a view, not a copy, so it follows later changes to items. It is empty for zero
        // or one element.
        return Iterables.skip(items, 1);
    }

    /** The element when there is exactly one; else null. */
    public static <T> T only(Iterable<? extends T> items) {
        // Null input, no elements, two or more elements, and a single null element all give null,
        // so the result cannot tell these cases apart.
        if (items == null) {
            return null;
        }
        Iterator<? extends T> it = items.iterator();
        if (!it.hasNext()) {
            return null;
        }
        T item = it.next();
        return it.hasNext() ? null : item;
    }

    /** The one element; IllegalArgumentException when there are none or more. */
    public static <T> T single(Iterable<T> items) {
        return Iterables.getOnlyElement(items);
    }

    /** The element followed by the others. */
    public static <T> Iterable<T> prepend(T first, Iterable<? extends T> others) {
        // A view over both. first may be null, and it is then yielded as an element.
        return Iterables.concat(Collections.singletonList(first), others);
    }
}
