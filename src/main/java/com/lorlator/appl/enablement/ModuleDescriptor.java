package com.lorlator.appl.enablement;

/**
 * The code and title of a module.
 */
public class ModuleDescriptor {
    public final String code;
    public final String title;

    /**
     * Both fields are final, set once here and never changed.
     */
    public ModuleDescriptor(String code, String title) {
        this.code = code;
        this.title = title;
    }
}
