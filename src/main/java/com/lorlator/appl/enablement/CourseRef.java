package com.lorlator.appl.enablement;

/**
 * A course of a catalog, by the catalog key and the course code. As a module descriptor its code
 * is the catalog key (the program module) and its title the course code (the item found in it).
 */
public class CourseRef extends ModuleDescriptor {
    public final String courseCode;
    public final String catalogKey;

    public CourseRef(String courseCode, String catalogKey) {
        // The catalog key is passed as the code and the course code as the title.
        super(catalogKey, courseCode);
        this.courseCode = courseCode;
        this.catalogKey = catalogKey;
    }
}
