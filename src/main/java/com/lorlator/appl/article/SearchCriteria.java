/*
 * Holds a search's filters as public mutable fields plus eight numbered value slots, and builds
 * the ORDER BY clause for a listing. Callers fill the list filters through the add methods, which
 * create each list lazily, and read the numbered slots by a 1-based index through isFieldSet and
 * getFieldValues. equals compares the filter state field by field; keyword, sequence and
 * criteriaData take no part in it.
 */
package com.lorlator.appl.article;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;

public final class SearchCriteria {
    /**
     * Instance fields initialize only after the static block has set defaultKeyword, so every new
     * instance starts with that value.
     */
    public String     keyword        = defaultKeyword;
    public long       sequence       = 0L;
    public boolean    enabled        = true;
    public String     label;
    public Timestamp  startDate;
    public Timestamp  endDate;
    public int        page = 0;
    public boolean    exactMatch     = false;
    public List<String> includeTerms;
    public boolean    includeFlag    = false;
    public List<String> excludeTerms;
    public boolean    excludeFlag    = false;
    public List<String> authors;
    public boolean    authorFlag     = false;
    public List<String> sections;

    /**
     * Slot i lives at index i - 1 in both fieldSet and fieldValues, so valid i runs from 1 to 8;
     * any other i throws an index exception.
     */
    private final boolean[] fieldSet = {false, false, false, false, false, false, false, false};
    private final List<List<String>> fieldValues = new ArrayList<List<String>>(Collections.nCopies(8, null));
    public boolean    reviewed = false;
    public boolean    archived = false;
    public Timestamp  createdAt = null;
    public Timestamp  updatedAt = null;
    public Timestamp  publishedAt = null;
    public String     region = null;
    public boolean    featured = false;
    public List<String> tags;
    public boolean    visible = true;
    public List<Object> criteriaData;

    private static final String defaultKeyword;

    static {
        // Decodes the stored text; the first character is processed before the length is checked
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 254;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 45;
                    break;
                case 5:
                    key = 253;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (131 ^ key));
            index++;
        } while (index < chars.length);
        // intern() returns the pooled instance, so every default keyword is the same String
        // object.
        defaultKeyword = new String(chars).intern();
    }

    /**
     * The ORDER BY clause of a listing: the sort column when it is one of the listed columns (else
     * the first of them; always the first when the filter is cleared), ascending unless the order is
     * "desc". With includeTenant, the rows are grouped by tenant first.
     */
    public final String toOrderBy(final boolean includeTenant, final boolean clearFilter, final String tenantId,
            final String columns, final String sort, final String order) {
        // Columns are split on commas and trimmed, and blank entries are dropped; with null or
        // empty columns the clause falls back to "1", the first selected column by position in
        // SQL.
        final List<String> allowed = new ArrayList<String>();
        for (final String column : (columns == null ? "" : columns).split(",")) {
            if (!column.trim().isEmpty()) {
                allowed.add(column.trim());
            }
        }
        String column = allowed.isEmpty() ? "1" : allowed.get(0);
        // Example: columns "title, created", sort " created " and order "DESC" give " ORDER BY
        // created DESC"; an unlisted sort such as "id" gives " ORDER BY title DESC".
        if (!clearFilter && sort != null && allowed.contains(sort.trim())) {
            column = sort.trim();
        }
        final String direction = "desc".equalsIgnoreCase(order) ? " DESC" : " ASC";
        // Only whether tenantId is null matters, and its value never enters the clause:
        // includeTenant true, a non-null tenantId, column title and a null order give " ORDER BY
        // tenant_id, title ASC".
        return " ORDER BY " + (includeTenant && tenantId != null ? "tenant_id, " : "") + column + direction;
    }

    public final boolean isFieldSet(final int i) {
        // Reports true only once addFieldValue has stored a non-null value in slot i.
        return fieldSet[i - 1];
    }

    public final List<String> getFieldValues(final int i) {
        // Returns the live list, or null while nothing has been added to the slot; a slot that has
        // only received null holds an empty list.
        return fieldValues.get(i - 1);
    }

    /**
     * Each add method creates its list on the first call even when the argument is null, so a null
     * call turns a null field into an empty list, which equals treats as different from null; null
     * values themselves are never stored.
     */
    public final void addIncludeTerm(final String term) {
        if (includeTerms == null) {
            includeTerms = new ArrayList<String>();
        }
        if (term == null) return;
        includeTerms.add(term);
    }

    public final void addExcludeTerm(final String term) {
        if (excludeTerms == null) {
            excludeTerms = new ArrayList<String>();
        }
        if (term == null) return;
        excludeTerms.add(term);
    }

    public final void addAuthor(final String author) {
        if (authors == null) {
            authors = new ArrayList<String>();
        }
        if (author == null) return;
        authors.add(author);
    }

    public final void addSection(final String section) {
        if (this.sections == null) {
            this.sections = new ArrayList<String>();
        }
        if (section == null) return;
        this.sections.add(section);
    }

    public final void addFieldValue(final int i, final String value) {
        if (fieldValues.get(i - 1) == null) {
            fieldValues.set(i - 1, new ArrayList<String>());
        }
        if (value == null) return;
        fieldValues.get(i - 1).add(value);
        // The flag is set only after a real value is stored, so a slot can hold an empty list
        // while isFieldSet still reports false.
        fieldSet[i - 1] = true;
    }

    public final void addCriteriaData(final Object data) {
        if (criteriaData == null) {
            criteriaData = new ArrayList<Object>();
        }
        if (data == null) return;
        criteriaData.add(data);
    }

    public final void addTag(final String tag) {
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        if (tag == null) return;
        tags.add(tag);
    }


    @Override
    public boolean equals(final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (obj.getClass() != getClass()) {
            return false;
        }
        final SearchCriteria other = (SearchCriteria)obj;
        // Lists are compared with their own equals, so order and duplicates matter; fieldSet is
        // compared element by element as an array.
        return new EqualsBuilder()
            .append(this.enabled,        other.enabled)
            .append(this.label,          other.label)
            .append(this.startDate,      other.startDate)
            .append(this.endDate,      other.endDate)
            .append(this.page,          other.page)
            .append(this.exactMatch,          other.exactMatch)
            .append(this.includeTerms,          other.includeTerms)
            .append(this.includeFlag,          other.includeFlag)
            .append(this.excludeTerms,          other.excludeTerms)
            .append(this.excludeFlag,          other.excludeFlag)
            .append(this.authors,          other.authors)
            .append(this.authorFlag,          other.authorFlag)
            .append(this.sections,          other.sections)
            .append(this.fieldSet,          other.fieldSet)
            .append(this.fieldValues,          other.fieldValues)
            .append(this.reviewed,          other.reviewed)
            .append(this.archived,          other.archived)
            .append(this.createdAt,          other.createdAt)
            .append(this.updatedAt,          other.updatedAt)
            .append(this.publishedAt,          other.publishedAt)
            .append(this.region,          other.region)
            .append(this.featured,          other.featured)
            .append(this.tags,          other.tags)
            .append(this.visible,          other.visible)
            .isEquals();
    }
}
