/*
 * Serializable holder for one catalog entry: title, tags, code, timestamp, owner, reference and an
 * optional e-signature, filled through constructors or setters. The shorter constructors chain to
 * the seven-argument one and leave the fields they omit null. Several getters are aliases over the
 * same fields: getName reads title, getId and getCourseId read code, and getTargetId reads
 * reference. A static sentinel string is shared by all instances.
 */
package com.lorlator.appl.catalog.listing;

import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.esignature.ESignature;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class CatalogEntry implements Serializable {

    private static final long serialVersionUID = 7629121879447070073L;

    private String title;
    private List<String> tags;
    private String code;
    private Timestamp timestamp;
    private String owner;
    private String reference;
    private ESignature signature;
    /**
     * Static, so one value is shared by every instance; the static block fills it with the empty
     * string only if it is still null at class load, and setSentinel can replace it later.
     */
    private static String sentinel;

    static {

        if (null == getSentinel()) {

            setSentinel("");
        }
    }

    public CatalogEntry() {

        super();
    }

    public CatalogEntry(List<String> tags, String code, Timestamp timestamp, String owner) {

        // Chains through the six-argument constructor into the seven-argument one, so title,
        // reference and signature all end up null.
        this(null, tags, code, timestamp, owner, null);
    }

    public CatalogEntry(List<String> tags, String code, Timestamp timestamp, String owner, ESignature signature) {

        this(null, tags, code, timestamp, owner, null, signature);
    }

    public CatalogEntry(String title, List<String> tags, String code, Timestamp timestamp, String owner, String reference) {

        this(title, tags, code, timestamp, owner, reference, null);
    }

    public CatalogEntry(String title, List<String> tags, String code, Timestamp timestamp, String owner,
            String reference, ESignature signature) {

        super();

        this.title = title;
        // Keeps the caller's list object itself, so later changes to that list show through
        // getTags.
        this.tags = tags;
        this.code = code;
        this.timestamp = timestamp;
        this.owner = owner;
        this.reference = reference;
        this.signature = signature;
    }

    public String getName() {
        return title;
    }

    /** The code is the id of the entry. */
    public String getId() {
        return code;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public List<String> getTags() {

        return tags;
    }

    public void setTags(List<String> tags) {

        this.tags = tags;
    }

    public String getCode() {

        return code;
    }

    public void setCode(String code) {

        this.code = code;
    }

    public Timestamp getTimestamp() {

        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {

        this.timestamp = timestamp;
    }

    public String getOwner() {

        return owner;
    }

    public void setOwner(String string) {

        owner = string;
    }

    public String getReference() {

        return reference;
    }

    /** The key of the course the entry refers to. */
    public String getTargetId() {
        return reference;
    }

    public String getCourseId() {
        return code;
    }

    /**
     * @return the number of tags
     */
    public int getTagCount() {

        // Calls getTags rather than reading the field, so a subclass override decides the count; a
        // null list makes this throw NullPointerException.
        return getTags().size();
    }

    public void setReference(String string) {

        reference = string;
    }

    /**
     * @return the signature
     */
    public ESignature getSignature() {

        return signature;
    }

    /**
     * @param signature
     */
    public void setSignature(ESignatureContext signature) {

        // Only an ESignatureContext can be set here, while the constructors accept any ESignature.
        this.signature = signature;
    }

    /**
     *
     * @param val
     */
    public static void setSentinel(String val) {

        sentinel = val;
    }

    /**
     *
     * @return val
     */
    public static String getSentinel() {

        return sentinel;
    }
}
