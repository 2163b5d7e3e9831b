package com.lorlator.appl.resource.model;

import com.lorlator.appl.ah.schedule.ResourceType;
import com.lorlator.appl.booking.model.ResourceItem;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.lorlator.appl.catalog.dynamicattributes.AttributeContext;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.resource.ResourceNode;
import com.lorlator.dao.appl.resourcemanager.ResourceManagerDao;
import com.lorlator.dao.appl.resource.ResourceDao;
import com.lorlator.dao.appl.catalog.AttributeValueDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class Resource2 implements ResourceNode, AttributeContext {

    public static final String LABEL_KEY;

    public static final String NAME_KEY;

    public static final String ID_KEY;

    public static final String TYPE_KEY;

    public static final Function<Resource2, String> NAME_EXTRACTOR;

    public static final Function<Resource2, String> CODE_EXTRACTOR;
    private String name;

    private String label;

    private String code;

    private String description;

    private String ownerName = null;

    private String ownerId = null;

    private int count = 0;

    private List<? extends ResourceItem> items;

    private ResourceType resourceType = ResourceType.OTHER_RESOURCE_TYPE;

    private String path;

    private Optional<String> alias = Optional.absent();

    private Optional<String> note = Optional.absent();

    private String location;

    private int sortOrder = 0;

    private int priority = 0;
    private Map<String, DynamicAttribute2> attributes = Maps.newHashMap();
    private String title;
    private Optional<String> summary = Optional.absent();
    private Optional<String> detail = Optional.absent();
    private static int[] keyTable;

    /**
     * Single arg constructor
     */
    public Resource2(String label) {
        this.label = label;
        items = null;
    }

    public Resource2(String name, String label, String description, String code, ResourceType resourceType,
            String ownerName, String ownerId, int count, List<? extends ResourceItem> items, String location,
            String path, int sortOrder, int priority, String title) {
        this.name = name;
        this.label = label;
        this.code = code;
        this.description = description;
        this.resourceType = resourceType;
        this.ownerName = ownerName;
        this.ownerId = ownerId;
        this.count = count;
        this.items = items;
        this.location = location;
        this.path = path;
        this.sortOrder = sortOrder;
        this.priority = priority;
        this.title = title;
    }

    /**
     * accessors get and set for Owner Name
     */
    public final String getOwnerName() {
        return ownerName;
    }

    public final void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * accessor
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * accessors
     */

    public final void setCode(String id) {
        this.code = id;
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * accessors
     */
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * accessors
     */
    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * accessor
     */
    public final int getCount() {
        return count;
    }

    public final Resource2 setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * setters and getters
     */

    public final void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public final ResourceType getResourceType() {
        return resourceType;
    }

    /**
     * Get location
     */

    public String getLocation() {
        return this.location;
    }

    /**
     * Set location
     * 
     * @param loc
     */
    public void setLocation(String loc) {
        this.location = loc;
    }

    public final boolean insert(Connection conn, boolean getId) {
        ResourceDao dao = new ResourceDao(conn);
        return dao.insert(this, getId);
    }

    public final boolean update(Connection conn, boolean getId) {
        ResourceDao dao = new ResourceDao(conn);
        return dao.update(this, getId);
    }

    public List<? extends ResourceItem> getItems() {
        return items;
    }

    public void setItems(List<? extends ResourceItem> items) {
        this.items = items;
    }

    @Override
    public ResourceDetails loadByName(Connection conn, String name) throws SQLException {
        return new ResourceManagerDao(conn).getResourceDetails(name);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Optional<String> getNote() {
        return note;
    }

    public void setNote(Optional<String> note) {
        this.note = note;
    }

    public Optional<String> getAlias() {
        return alias;
    }

    public void setAlias(Optional<String> alias) {
        this.alias = alias;
    }

    public Optional<String> getSummary() {
        return summary;
    }

    public void setSummary(Optional<String> summary) {
        this.summary = summary;
    }

    public Optional<String> getDetail() {
        return detail;
    }

    public void setDetail(Optional<String> detail) {
        this.detail = detail;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public DynamicAttribute2 getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public void attach(Connection connection) {
    }

    /** Loads the stored attribute values of the resource, by its code. */
    @Override
    public void load(Connection connection) {
        Map<String, DynamicAttribute2> loaded = Maps.newHashMap();
        for (Map.Entry<String, String> value : new AttributeValueDao(connection).loadAttributeValues(code, null).entrySet()) {
            loaded.put(value.getKey(), new DynamicAttribute2(value.getKey(), value.getValue(), null));
        }
        this.attributes = loaded;
    }

    public void setAttributes(Map<String, DynamicAttribute2> attributes) {
        this.attributes = attributes;
    }

    public Map<String, DynamicAttribute2> getAttributes() {
        return attributes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static void setKeyTable(int[] keyTable) {
        Resource2.keyTable = keyTable;
    }

    public static int[] getKeyTable() {
        return keyTable;
    }

    // Decodes the string constants chunk by chunk from two encoded sources.
    static {
        String[] ss = new String[4];
        int[] ks = new int[2];
        int i = 0;
        setKeyTable(ks);
        String string = "";
        int n = "".length();
        char c = '\u0005';
        int n2 = -1;
        int n3 = 243;
        boolean secondSource = false;
        while (true) {
            String string2 = string.substring(++n2, n2 + c);
            char[] cArray = string2.toCharArray();
            int n5 = 0;
            do {
                int n7;
                switch (n5 % 7) {
                    case 0:
                        n7 = 21;
                        break;
                    case 1:
                        n7 = 46;
                        break;
                    case 2:
                        n7 = 79;
                        break;
                    case 3:
                        n7 = 64;
                        break;
                    case 4:
                        n7 = 162;
                        break;
                    case 5:
                        n7 = 230;
                        break;
                    default:
                        n7 = 220;
                        break;
                }
                cArray[n5] = (char) (cArray[n5] ^ (n3 ^ n7));
                n5++;
            } while (n5 < cArray.length);
            ss[i++] = new String(cArray).intern();
            if ((n2 += c) < n) {
                c = string.charAt(n2);
                continue;
            }
            if (secondSource) {
                break;
            }
            string = "";
            n = "".length();
            c = '\u0005';
            n2 = -1;
            n3 = 197;
            secondSource = true;
        }
        ID_KEY = ss[3];
        LABEL_KEY = ss[1];
        TYPE_KEY = ss[2];
        NAME_KEY = ss[0];
        NAME_EXTRACTOR = new ResourceNameFunction();
        CODE_EXTRACTOR = new ResourceCodeFunction();
    }
}
