/*
 * Read-only holder of a task's catalog fields: type, id and label as strings; group, owner and
 * state as untyped objects. With no setter, a new instance returns null from each getter.
 */
package com.lorlator.appl.certification;

public class CertificateTask {

    private String catalogType;
    private String catalogId;
    private Object catalogGroup;
    private String catalogLabel;
    private Object catalogOwner;
    private Object catalogState;

    public String getCatalogType() {
        return catalogType;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public Object getCatalogGroup() {
        return catalogGroup;
    }

    public String getCatalogLabel() {
        return catalogLabel;
    }

    public Object getCatalogOwner() {
        return catalogOwner;
    }

    public Object getCatalogState() {
        return catalogState;
    }
}
