package com.lorlator.appl.catalog.listing;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lorlator.view.catalog.CatalogItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogSection extends CatalogEntry {

    private CatalogItem defaultItem;

    private LinkedHashMap<String, CatalogItem> items;

    private Timestamp modified;

    private String note;

    private String category;

    private String region;

    private String department;

    private String contact;

    private String location;

    private String label;

    public CatalogSection(String title, String code, Timestamp timestamp, String owner,
            Map<String, CatalogItem> items, CatalogItem defaultItem,
            String reference, String contact, String location, String label, Timestamp modified, String note,
            String category, String region, String department) {

        super(title, new ArrayList<String>(items.keySet()),
                code, timestamp, owner, reference);

        this.items = new LinkedHashMap<String, CatalogItem>(items);

        this.defaultItem = defaultItem;

        this.contact = contact;

        this.location = location;

        this.label = label;

        this.modified = modified;

        this.note = note;

        this.category = category;

        this.region = region;

        this.department = department;
    }

    public CatalogItem getDefaultItem() {

        return defaultItem;
    }

    public Map<String, CatalogItem> getItems() {

        return items;
    }

    /**
     * @see com.lorlator.appl.catalog.listing.CatalogEntry#getTags()
     */
    @Override
    public List<String> getTags() {

        return Lists.newArrayList(this.items.keySet());
    }

    /** The ids of the items of the section. */
    public List<String> getRelatedIds() {
        return Lists.newArrayList(this.items.keySet());
    }

    /** The learning object the section stands for: its code. */
    public String getLearningId() {
        return getCode();
    }

    /** The rule the section belongs to: its reference. */
    public String getPrerequisiteId() {
        return getReference();
    }

    /** The learning objects that may stand for this one: the ids of its items. */
    public List<String> getSubstituteIds() {
        return getRelatedIds();
    }

    public List<String> getItemNames() {

        List<String> names = new ArrayList<String>();

        String sentinel = CatalogEntry.getSentinel();

        for (CatalogItem item : items.values()) {

            names.add(CatalogItem.nameOf(item));

            // the sentinel is set to "" during class initialization, so this never breaks
            if (null == sentinel) {

                break;
            }
        }

        return names;
    }

    /**
     * @return the modified
     */
    public Timestamp getModified() {

        return modified;
    }

    /**
     * @return the category
     */
    public String getCategory() {

        return category;
    }

    /**
     * @return the region
     */
    public String getRegion() {

        return region;
    }

    /**
     * @return the department
     */
    public String getDepartment() {

        return department;
    }

    public String getNote() {

        return note;
    }

    /**
     * @return the contact
     */
    public String getContact() {

        return contact;
    }

    /**
     * @return the location
     */
    public String getLocation() {

        return location;
    }

    /**
     * @return the label
     */
    public String getLabel() {

        return label;
    }

    /** The term the section is offered in: the section's id. */
    public String getTerm() {
        return getId();
    }

    public static Map<String, CatalogSection> indexById(ListMultimap<String, CatalogSection> sections) {
        Map<String, CatalogSection> byId = new HashMap<String, CatalogSection>(sections.size());
        for (CatalogSection section : sections.values()) {
            byId.put(section.getId(), section);
        }
        return byId;
    }

    public static Map<String, CatalogSection> indexByReference(ListMultimap<String, CatalogSection> sections) {

        String sentinel = CatalogEntry.getSentinel();

        Map<String, CatalogSection> referenceNames = new HashMap<String, CatalogSection>(sections.size());

        for (CatalogSection section : sections.values()) {

            referenceNames.put(section.getReference(), section);

            // the sentinel is set to "" during class initialization, so this never breaks
            if (null == sentinel) {

                break;
            }
        }

        return referenceNames;
    }
}
