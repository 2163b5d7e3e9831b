/*
 * Gathers the values a user entered for the custom fields of one owner type, decides field by
 * field whether the entered value or a stored one is kept, and builds search criteria from field
 * definitions. collectAttributeValues reads one request parameter per attribute in the set the
 * catalog service returns. The FromContext methods pass that map, with two more request values, to
 * buildPermittedAttributeMap, which loads permissions, stored values and session values and builds
 * a DynamicAttribute2 per attribute, reporting failures to an optional listener. Parameter names
 * and some defaults come from decryptString, which decodes a static table filled once in the
 * static initializer and caches each result.
 */
package com.lorlator.tx.catalog.dynamicattributes;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.AttributeErrorListener;
import com.lorlator.appl.catalog.AttributeProcessingError;
import com.lorlator.appl.catalog.AttributeValidationError;
import com.lorlator.appl.catalog.dynamicattributes.AttributeContext;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttributeFilter;
import com.lorlator.appl.catalog.dynamicattributes.DropDownAttributeValue;
import com.lorlator.appl.catalog.dynamicattributes.FileAttributeValue;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.questionpool.criteria.CriteriaBuilder;
import com.lorlator.appl.rows.CacheItem;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.AttributeValueDao;
import com.lorlator.dao.appl.filter.ObjectFilter;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.model.ObjectType;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.attributes.AttributePermissionLoader;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds a catalog service and an owner type fixed at construction. The instance methods that load
 * or resolve attribute values use that owner type, while the search criteria methods take their
 * own ownerType argument, which hides the field inside them.
 */
public class DynamicAttributeSupport
{
    /**
     * Source of the attribute set; it is read only by loadAttributes.
     */
    private final CourseCatalog service;
    /**
     * Selects which attribute set is loaded, is passed to the permission loader, and picks the
     * fallback branch for each attribute in buildPermittedAttributeMap.
     */
    private final AttributeType2 ownerType;

    /**
     * Neither argument is checked here, so a null service only fails later, when loadAttributes is
     * first called.
     */
    public DynamicAttributeSupport(final CourseCatalog service, final AttributeType2 ownerType)
    {
        this.service = service;
        this.ownerType = ownerType;
    }

    /**
     * Loads the {@link AttributeSet} for the owner type given the current connection.
     *
     * @param conn the database connection to use.
     * @param reload a flag passed on to the service when loading the attributes.
     * @return the {@link AttributeSet} for the owner type given the current connection.
     */
    public AttributeSet loadAttributes(final Connection conn, final boolean reload)
    {
        // The reload flag is handed to the service unchanged; collectAttributeValues always passes
        // false.
        return this.service.getAttributeSet(this.ownerType, conn, reload);
    }

    /**
     * Collects the values entered by the user in the web page for the current servlet request.
     *
     * @param tx a TransactionContext for the current servlet request.
     * @return a Map of the attributes and their entered values.
     */
    public Map<DynamicAttribute, String> collectAttributeValues(final TransactionContext tx)
    {
        // A HashMap, so the order in which buildPermittedAttributeMap later walks the attributes
        // does not follow the order of the attribute set.
        final Map<DynamicAttribute, String> attributeValues = Maps.newHashMap();

        // Uses the request's own connection, so the attribute set is read through the same
        // connection the rest of the request uses.
        final AttributeSet attributeSet = loadAttributes(tx.getConnection(), false);
        for (final DynamicAttribute attribute : attributeSet.getAttributes())
        {
            // The parameter name is a fixed prefix from decryptString followed by the attribute
            // id, so each attribute maps to exactly one request parameter, and the same name is
            // reused below for the timestamp lookup and the file lookup.
            final String paramName = decryptString(-1209, -7927) + attribute.getAttributeId();
            // A missing parameter yields the empty string, so every attribute in the set gets an
            // entry and this line never stores null.
            String value = tx.getStringParameter(paramName, "");
            // Only DATE and FILE attributes are rewritten. For a FILE attribute with a non-blank
            // entry, the value is replaced by a second parameter whose name is another decoded
            // prefix placed in front of paramName. That read also defaults to empty, so a missing
            // second parameter turns the value into an empty string, and a blank original value is
            // kept as it is.
            if (AttributeType.DATE == attribute.getType())
            {
                // Dates are stored as their time in milliseconds; without a timestamp the plain parameter stays.
                final Date timestamp = tx.getTimestampParameter(paramName);
                // A Date whose getTime() is 1500 is stored as the string "1500"; a null timestamp
                // keeps the raw parameter text read above.
                if (timestamp != null)
                    value = String.valueOf(timestamp.getTime());
            }
            else if (AttributeType.FILE == attribute.getType() && StringUtils.isNotBlank(value))
                value = tx.getStringParameter(decryptString(-1214, -7733) + paramName, "");
            // Each attribute of the set is put once; the map is returned mutable and the caller
            // owns it.
            attributeValues.put(attribute, value);
        }

        return attributeValues;
    }

    /**
     * Mirrors buildAttributeValueMapFromContext but returns the DynamicAttribute2 objects
     * themselves. It reads two request values that select session values, collects the entered
     * values, and passes tx.assignmentOrNull() as the user whose permissions decide which entered
     * values are kept.
     */
    public Map<String, DynamicAttribute2> buildAttributeMapFromContext(final TransactionContext tx,
        final AttributeContext attrContext, final AttributeErrorListener errorListener)
    {
        // Unlike the primary value, the secondary value falls back to a decoded default string
        // rather than to the empty string when the parameter is missing.
        final String secondaryParameter = tx.getStringParameter(decryptString(-1212, 2596),
            decryptString(-1210, -18197));
        final String primaryParameter = tx.getStringParameter(decryptString(-1213, 8899), "");

        // This loads the attribute set for the owner type; buildPermittedAttributeMap later loads
        // permissions for exactly the keys of this map.
        final Map<DynamicAttribute, String> attributeValues = this.collectAttributeValues(tx);
        // Uses the request's context manager and connection, so all lookups run on the same
        // connection.
        return buildAttributeMap(tx.getContextManager(), tx.getConnection(), tx.assignmentOrNull(), attrContext,
            attributeValues, primaryParameter, secondaryParameter, errorListener);
    }

    /**
     * Builds a Map of {@link DynamicAttribute2} objects based on a Map of attributes.
     *
     * @param ctx the context manager.
     * @param conn a database connection.
     * @param user the user whose permissions are loaded.
     * @param attrContext an attribute context holding the stored attribute values.
     * @param attributesToProcess a Map of {@link DynamicAttribute} objects that are the fields
     *            defined for the owner type being worked with.
     * @param primaryParameter the first request value used to look up session attribute values.
     * @param secondaryParameter the second request value used to look up session attribute values.
     * @param errorListener a listener interested in catching any validation errors.
     */
    public Map<String, DynamicAttribute2> buildAttributeMap(final ContextManager ctx, final Connection conn,
        final User2 user, final AttributeContext attrContext, final Map<DynamicAttribute, String> attributesToProcess,
        final String primaryParameter, final String secondaryParameter, final AttributeErrorListener errorListener)
    {
        // Passes requireDataEntry as false, so the readable permission, not the editable one,
        // decides whether the entered value is kept.
        return buildPermittedAttributeMap(ctx, conn, user, attrContext, attributesToProcess, false, primaryParameter,
            secondaryParameter, errorListener);
    }

    /**
     * Builds a Map of {@link DynamicAttribute2} objects based on a Map of attributes.
     *
     * @param ctx the context manager.
     * @param conn a database connection.
     * @param user the user whose permissions are loaded.
     * @param attrContext an attribute context holding the stored attribute values.
     * @param attributesToProcess a Map of {@link DynamicAttribute} objects that are the fields
     *            defined for the owner type being worked with.
     * @param requireDataEntry a flag selecting which permission decides whether the entered value
     *            is taken; without that permission the stored value is used.
     * @param primaryParameter the first request value used to look up session attribute values.
     * @param secondaryParameter the second request value used to look up session attribute values.
     * @param errorListener a listener interested in catching any validation errors.
     */
    @SuppressWarnings("unchecked")
    public Map<String, DynamicAttribute2> buildPermittedAttributeMap(final ContextManager ctx, final Connection conn,
        final User2 user, final AttributeContext attrContext, final Map<DynamicAttribute, String> attributesToProcess,
        final boolean requireDataEntry, final String primaryParameter, final String secondaryParameter,
        final AttributeErrorListener errorListener)
    {
        // Result keyed by attribute id. An attribute may end up missing from it: for an owner type
        // the fallback chain does not cover, a field without permission gets no entry at all.
        final Map<String, DynamicAttribute2> attributeValueMap = Maps.newHashMap();
        // Load the permissions for the user
        final Map<String, AttributePermission> permissions = AttributePermissionLoader.loadPermissions(conn, ctx,
            user, attributesToProcess.keySet(), ownerType);

        // Load the stored attribute values when not certificate awards
        if (ownerType != AttributeType2.CERTIFICATE_AWARD)
            attrContext.load(conn);

        // Session values are loaded for every owner type, keyed by attribute id, although only the
        // SESSION fallback reads them. A missing id gives a null value in the resulting
        // DynamicAttribute2.
        final Map<String, String> sessionAttributes = new AttributeValueDao(conn).loadAttributeValues(
            primaryParameter, secondaryParameter);
        // Each attribute is handled on its own inside the try, so one failing field is reported
        // and replaced by a fallback without stopping the rest.
        for (final Map.Entry<DynamicAttribute, String> entry : attributesToProcess.entrySet())
        {
            final DynamicAttribute attr = entry.getKey();
            final String value = entry.getValue();
            // If the permission map has no entry for an id, permission is null and the test below
            // throws a NullPointerException. That exception lands in the RuntimeException handler,
            // which stores a fallback value and reports a validation error.
            try
            {
                final AttributePermission permission = permissions.get(attr.getAttributeId());
                // requireDataEntry true tests isEditable, false tests isReadable. When the test
                // fails, TRANSCRIPT, MODULE and ORGANIZATION take the stored value from
                // attrContext and SESSION takes the session value. Any other owner type, such as
                // QUESTION or CERTIFICATE_AWARD, puts nothing, so that attribute is left out of
                // the result.
                if (requireDataEntry ? permission.isEditable() : permission.isReadable())
                {
                    // checkType may throw NumberFormatException, handled first below, or another
                    // RuntimeException. If it throws, nothing was put for this attribute yet, so
                    // exactly one catch branch supplies the value.
                    attr.checkType(value);
                    // Drop down values need a little more processing.
                    if (attr.getType() == AttributeType.DROP_DOWN)
                        attributeValueMap.put(attr.getAttributeId(), new DropDownAttributeValue(attr, value));
                    else
                        attributeValueMap.put(attr.getAttributeId(),
                            new DynamicAttribute2(attr.getAttributeId(), value, attr.getType()));
                }
                // Without the permission the stored value is used instead of the entered one.
                else if (ownerType == AttributeType2.TRANSCRIPT)
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(),
                            attrContext.getAttribute(attr.getAttributeId()).getValue(), attr.getType()));
                else if (ownerType == AttributeType2.SESSION)
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(), sessionAttributes.get(attr.getAttributeId()),
                            attr.getType()));
                else if (ownerType == AttributeType2.MODULE)
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(),
                            attrContext.getAttribute(attr.getAttributeId()).getValue(), attr.getType()));
                else if (ownerType == AttributeType2.ORGANIZATION)
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(),
                            attrContext.getAttribute(attr.getAttributeId()).getValue(), attr.getType()));
            }
            catch (final NumberFormatException failure)
            {
                // The entered value could not be parsed: these owner types keep it, the others fall back
                // to the stored value.
                if (ownerType == AttributeType2.ORGANIZATION || ownerType == AttributeType2.QUESTION
                    || ownerType == AttributeType2.CERTIFICATE_AWARD)
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(), value, attr.getType()));
                else
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(),
                            attrContext.getAttribute(attr.getAttributeId()).getValue(), attr.getType()));

                // The error is added after the fallback value is stored, so a reported attribute
                // still has an entry in the result. A null listener just means errors are dropped.
                if (errorListener != null)
                    errorListener.addError(new AttributeProcessingError(attr));
            }
            catch (final RuntimeException failure)
            {
                // Any other failure keeps the entered value only for certificate awards.
                if (ownerType == AttributeType2.CERTIFICATE_AWARD)
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(), value, attr.getType()));
                else
                    attributeValueMap.put(attr.getAttributeId(),
                        new DynamicAttribute2(attr.getAttributeId(),
                            attrContext.getAttribute(attr.getAttributeId()).getValue(), attr.getType()));

                // Both catch branches store a value for CERTIFICATE_AWARD without reading
                // attrContext, so the context that is not loaded for that owner type is never read
                // for it. NumberFormatException must stay ahead of this handler, because Java
                // rejects a subclass catch placed after its superclass catch.
                if (errorListener != null)
                    errorListener.addError(new AttributeValidationError(attr));
            }
        }

        // After every build, when PageContext has a cache, the static array of this class is
        // replaced with a new two-element array of null entries. That array is shared by every
        // instance of this class.
        if (PageContext.getCache() != null)
            DynamicAttributeSupport.setCache(new PageContext[2]);

        // Holds one entry per processed attribute except the permission-denied attributes of
        // uncovered owner types, as traced above.
        return attributeValueMap;
    }

    /**
     * Build a map of attribute values from the attributes from the current servlet.
     *
     * @param tx the current servlet request.
     * @param attrContext an attribute context holding the stored attribute values.
     * @param errorListener a listener interested in any validation errors.
     */
    public Map<String, String> buildAttributeValueMapFromContext(final TransactionContext tx,
        final AttributeContext attrContext, final AttributeErrorListener errorListener)
    {
        // Reads the same two request values with the same defaults as
        // buildAttributeMapFromContext, so both entry points look up session values alike.
        final String secondaryParameter = tx.getStringParameter(decryptString(-1212, 2596),
            decryptString(-1210, -18197));
        final String primaryParameter = tx.getStringParameter(decryptString(-1213, 8899), "");

        // Collected values go through the same permission and fallback rules, then are flattened
        // to strings.
        final Map<DynamicAttribute, String> attributeValues = this.collectAttributeValues(tx);
        // The user again comes from tx.assignmentOrNull(), matching buildAttributeMapFromContext.
        return buildAttributeValueMap(tx.getContextManager(), tx.getConnection(), tx.assignmentOrNull(), attrContext,
            attributeValues, primaryParameter, secondaryParameter, errorListener);
    }

    /**
     * Builds a Map of attributeId -> attribute values based on the Map of attributes given.
     *
     * @param ctx the context manager.
     * @param conn a connection to the database.
     * @param user the user whose permissions are loaded.
     * @param attrContext an attribute context holding the stored attribute values.
     * @param attributesToProcess a Map of attributes to check for existing values.
     * @param primaryParameter the first request value used to look up session attribute values.
     * @param secondaryParameter the second request value used to look up session attribute values.
     * @param errorListener a listener that may be waiting to catch and validation or processing
     *            errors.
     */
    public Map<String, String> buildAttributeValueMap(final ContextManager ctx, final Connection conn,
        final User2 user, final AttributeContext attrContext, final Map<DynamicAttribute, String> attributesToProcess,
        final String primaryParameter, final String secondaryParameter, final AttributeErrorListener errorListener)
    {
        // requireDataEntry false, so readable permission decides, as in buildAttributeMap.
        return buildPermittedAttributeValueMap(ctx, conn, user, attrContext, attributesToProcess, false,
            primaryParameter, secondaryParameter, errorListener);
    }

    /**
     * Builds a Map of attributeId -> attributeValue objects.
     *
     * @param ctx the context manager.
     * @param conn the connection to use.
     * @param user the user whose permissions are loaded.
     * @param attrContext an attribute context holding the stored attribute values.
     * @param attributesToProcess the set of attributes to process.
     * @param requireDataEntry a flag selecting which permission decides whether the entered value
     *            is taken; without that permission the stored value is used.
     * @param primaryParameter the first request value used to look up session attribute values.
     * @param secondaryParameter the second request value used to look up session attribute values.
     * @param errorListener a listener for any validation failures.
     */
    public Map<String, String> buildPermittedAttributeValueMap(final ContextManager ctx, final Connection conn,
        final User2 user, final AttributeContext attrContext, final Map<DynamicAttribute, String> attributesToProcess,
        final boolean requireDataEntry, final String primaryParameter, final String secondaryParameter,
        final AttributeErrorListener errorListener)
    {
        // Map of attribute id to plain value, built only from what buildPermittedAttributeMap
        // returns.
        final Map<String, String> attributes = Maps.newHashMap();
        // All permission checks, fallbacks and error reporting happen inside this call; this
        // method only converts the result.
        final Map<String, DynamicAttribute2> attrMap = buildPermittedAttributeMap(ctx, conn, user, attrContext,
            attributesToProcess, requireDataEntry, primaryParameter, secondaryParameter, errorListener);

        // Keys carry over one to one, so an attribute left out of attrMap is also absent here. A
        // null value from a missing session value is copied as null, which HashMap accepts.
        for (final Map.Entry<String, DynamicAttribute2> entry : attrMap.entrySet())
            attributes.put(entry.getKey(), entry.getValue().getValue());

        // The caller owns the returned mutable map.
        return attributes;
    }

    /**
     * Plain delegation to buildSearchCriteria with the same arguments; the ownerType argument, not
     * the field, is used.
     */
    public SearchCriteria createSearchCriteria(final TransactionContext tx, final AttributeType2 ownerType,
        final ObjectType type, final DynamicAttributeFilter filter, final ObjectFilter objectFilter)
    {
        return buildSearchCriteria(tx, ownerType, type, filter, objectFilter);
    }

    /**
     * Builds a search criteria object from the dynamic attributes of the given owner type.
     *
     * @param tx the current servlet request.
     * @param ownerType the owner type that the fields are for.
     * @param type the type of objects being searched for.
     * @param filter a filter for the dynamic attributes.
     * @param objectFilter the object filter
     */
    public SearchCriteria buildSearchCriteria(final TransactionContext tx, final AttributeType2 ownerType,
        final ObjectType type, final DynamicAttributeFilter filter, final ObjectFilter objectFilter)
    {
        // Created empty and handed to CriteriaBuilder, which gets it before the returned criteria
        // are merged into it below.
        final SearchCriteria data = new SearchCriteria();

        // The user comes from the request's session rather than from assignmentOrNull, and the
        // flag true and a decoded string are passed unchanged to CriteriaBuilder together with the
        // permitted object pool.
        final List<AttributeValue> attributes = CriteriaBuilder.buildCriteria(data, tx.getContextManager(),
            tx.getConnection(), tx.getUserSession().getUser(), tx.getTitleAndIdFormat(), true,
            decryptString(-1215, 29509), ownerType, type, filter, objectFilter, tx.getPermittedObjectPool());

        // Every returned value is initialised against the request before it is inspected, so its
        // criteria data reflects the request parameters.
        for (final AttributeValue attributeValue : attributes)
        {
            attributeValue.initialize(tx);
            // Only DynamicAttributeCriteria values contribute criteria data; other values are
            // initialised but add nothing here.
            if (attributeValue instanceof DynamicAttributeCriteria)
                data.addCriteriaData(((DynamicAttributeCriteria) attributeValue).getCriteriaData());
        }

        // Returns the object first passed to CriteriaBuilder, with any dynamic criteria data
        // appended.
        return data;
    }

    /**
     * Builds a search criteria as the method above does, without an object filter.
     *
     * @param tx the current servlet request.
     * @param type the owner type of the attributes being worked with.
     * @param objectType the type of objects that the search criteria is for.
     */
    public SearchCriteria buildSearchCriteriaDefault(final TransactionContext tx, final AttributeType2 type,
        final ObjectType objectType, final DynamicAttributeFilter dynamicAttributeFilter)
    {
        // Passes null as the object filter; what CriteriaBuilder does with a null filter is
        // decided there.
        return buildSearchCriteria(tx, type, objectType, dynamicAttributeFilter, null);
    }

    /**
     * Replaces the non-blank values of file attributes with the uploaded file they name.
     */
    public static void resolveFileAttributes(final ImmutableMap<String, DynamicAttribute> attributeMap,
        final Map<String, DynamicAttribute2> attributes, final Map<String, CacheItem> uploadedAttributeFiles)
    {
        // A live key view. The loop below only replaces values of keys already present and never
        // adds or removes a key, so it does not change the key set it walks.
        final Set<String> attributeIds = attributes.keySet();

        for (final String attributeId : attributeIds)
        {
            // Every key of attributes must also be a key of attributeMap; otherwise attribute is
            // null and getType throws a NullPointerException.
            final DynamicAttribute attribute = attributeMap.get(attributeId);
            if (attribute.getType() == AttributeType.FILE)
            {
                final DynamicAttribute2 uploadAttr = attributes.get(attributeId);
                // Skips null entries and values that are empty or only whitespace, so such file
                // fields keep their existing value object.
                if (uploadAttr == null || !StringUtils.isNotBlank(uploadAttr.getValue()))
                    continue;
                // The entered value is used as the key into the uploaded files. For example, an
                // entry "a1" with value "up7" becomes FileAttributeValue("a1", item) when "up7"
                // maps to item; an unknown value passes a null CacheItem.
                attributes.put(attributeId, new FileAttributeValue(attributeId,
                    uploadedAttributeFiles.get(uploadAttr.getValue())));
            }
        }
    }

    /**
     * Shared by all instances; the static initializer resets it to null and
     * buildPermittedAttributeMap may replace it.
     */
    private static PageContext[] cache;

    /**
     * Filled once by the static initializer with seven entries, each still needing decryptString
     * before use.
     */
    private static final String[] encodedStrings;

    /**
     * Same length as encodedStrings; each slot stays null until decryptString first decodes that
     * entry, then holds the result for every later call.
     */
    private static final String[] decodedStrings;

    /**
     * Stores the caller's array reference itself, so later changes to that array are seen through
     * getCache.
     */
    public static void setCache(final PageContext[] cache)
    {
        DynamicAttributeSupport.cache = cache;
    }

    public static PageContext[] getCache()
    {
        return cache;
    }

    /**
     * Splits each of two blocks into chunks. The first chunk length is fixed, and each later
     * length is the character just after the previous chunk. Every chunk is XORed character by
     * character and stored in the next table slot.
     */
    static
    {
        // Seven slots filled in order by currentStringCount across both blocks.
        final String[] encodedStrings0 = new String[7];
        int currentStringCount = 0;
        String bytes = "";
        int byteCount = bytes.length();
        // Resets the shared cache at class load, before any method can set it.
        DynamicAttributeSupport.setCache(null);
        // Length of the first chunk of the first block; later lengths are read from the block
        // itself.
        int chunkLength = 5;
        // Starts at -1 because the loop increments before reading. Trace: -1 becomes 0, the chunk
        // spans 0 to 5, the index moves to 5 where the next length is read, then the next
        // iteration starts that chunk at 6.
        int decodeIndex = -1;
        // Block key for the first block; the second block replaces it below.
        int decodeKey = 194;
        boolean lastBlock = false;
        while (true)
        {
            decodeIndex++;
            // substring needs decodeIndex plus chunkLength to stay within the block, so the stored
            // lengths must fit the block.
            final char[] stringArray1 = bytes.substring(decodeIndex, decodeIndex + chunkLength).toCharArray();
            int c = 0;
            // The body runs before the test, so every chunk is expected to hold at least one
            // character.
            do
            {
                // Each character is XORed with the block key combined with one of seven constants
                // chosen by c % 7, so positions 0 and 7 use the same constant.
                stringArray1[c] ^= decodeKey ^ (c % 7 == 0 ? 0x48 : c % 7 == 1 ? 0xc2 : c % 7 == 2 ? 0xbb : c % 7 == 3 ? 7
                    : c % 7 == 4 ? 0x89 : c % 7 == 5 ? 0x2e : 0x7f);
                c++;
            }
            while (c < stringArray1.length);
            // Interned, so equal decoded strings share one instance.
            encodedStrings0[currentStringCount++] = new String(stringArray1).intern();
            // Moves past the chunk onto the character that holds the next chunk length.
            decodeIndex += chunkLength;
            // A length is read only while inside the block. At the end of the first block the
            // second block is set up; at the end of the second the loop stops.
            if (decodeIndex < byteCount)
                chunkLength = bytes.charAt(decodeIndex);
            else if (lastBlock)
                break;
            else
            {
                // The remaining strings are decoded from a second block with another key.
                bytes = "";
                byteCount = bytes.length();
                // The second block starts with its own fixed chunk length.
                chunkLength = 4;
                // Reset to -1 for the same pre-increment reason as at the start.
                decodeIndex = -1;
                decodeKey = 91;
                // Makes the next end of block stop the loop, so only two blocks are read.
                lastBlock = true;
            }
        }
        // Assigned once after the loop, as a final static field must be.
        encodedStrings = encodedStrings0;
        // All slots start null and are filled lazily by decryptString.
        decodedStrings = new String[7];
    }

    /**
     * Decodes one table entry on first use and returns the cached string afterwards. encodedIndex
     * selects the slot after XOR with a fixed mask and keeping the low 16 bits, so an argument
     * equal to that mask XOR k picks slot k. encodedStep supplies two key bytes.
     */
    private static String decryptString(int encodedIndex, int encodedStep)
    {
        // The cache check means the decoding below runs at most once per slot as long as no two
        // calls overlap.
        if (decodedStrings[(encodedIndex ^ 0xfffffb47) & 0xffff] == null)
        {
            // Works on a copy of the table entry, so encodedStrings keeps the undecoded form.
            char[] charArray = encodedStrings[(encodedIndex ^ 0xfffffb47) & 0xffff].toCharArray();
            int seed;

            // The seed comes from the low byte of the first, still undecoded character. Cases
            // cover 0 to 254; since the value is masked to 0 to 255, default is reached only for
            // 255.
            switch (charArray[0] & 0xff)
            {
                case 0:
                    seed = 142;
                    break;
                case 1:
                    seed = 199;
                    break;
                case 2:
                    seed = 125;
                    break;
                case 3:
                    seed = 41;
                    break;
                case 4:
                    seed = 229;
                    break;
                case 5:
                    seed = 88;
                    break;
                case 6:
                    seed = 72;
                    break;
                case 7:
                    seed = 191;
                    break;
                case 8:
                    seed = 255;
                    break;
                case 9:
                    seed = 42;
                    break;
                case 10:
                    seed = 177;
                    break;
                case 11:
                    seed = 192;
                    break;
                case 12:
                    seed = 197;
                    break;
                case 13:
                    seed = 181;
                    break;
                case 14:
                    seed = 122;
                    break;
                case 15:
                    seed = 4;
                    break;
                case 16:
                    seed = 118;
                    break;
                case 17:
                    seed = 248;
                    break;
                case 18:
                    seed = 100;
                    break;
                case 19:
                    seed = 46;
                    break;
                case 20:
                    seed = 240;
                    break;
                case 21:
                    seed = 63;
                    break;
                case 22:
                    seed = 32;
                    break;
                case 23:
                    seed = 252;
                    break;
                case 24:
                    seed = 226;
                    break;
                case 25:
                    seed = 141;
                    break;
                case 26:
                    seed = 153;
                    break;
                case 27:
                    seed = 147;
                    break;
                case 28:
                    seed = 204;
                    break;
                case 29:
                    seed = 81;
                    break;
                case 30:
                    seed = 145;
                    break;
                case 31:
                    seed = 0;
                    break;
                case 32:
                    seed = 241;
                    break;
                case 33:
                    seed = 196;
                    break;
                case 34:
                    seed = 140;
                    break;
                case 35:
                    seed = 22;
                    break;
                case 36:
                    seed = 235;
                    break;
                case 37:
                    seed = 94;
                    break;
                case 38:
                    seed = 12;
                    break;
                case 39:
                    seed = 169;
                    break;
                case 40:
                    seed = 131;
                    break;
                case 41:
                    seed = 244;
                    break;
                case 42:
                    seed = 214;
                    break;
                case 43:
                    seed = 232;
                    break;
                case 44:
                    seed = 35;
                    break;
                case 45:
                    seed = 34;
                    break;
                case 46:
                    seed = 109;
                    break;
                case 47:
                    seed = 127;
                    break;
                case 48:
                    seed = 144;
                    break;
                case 49:
                    seed = 234;
                    break;
                case 50:
                    seed = 1;
                    break;
                case 51:
                    seed = 8;
                    break;
                case 52:
                    seed = 135;
                    break;
                case 53:
                    seed = 48;
                    break;
                case 54:
                    seed = 90;
                    break;
                case 55:
                    seed = 171;
                    break;
                case 56:
                    seed = 167;
                    break;
                case 57:
                    seed = 96;
                    break;
                case 58:
                    seed = 50;
                    break;
                case 59:
                    seed = 9;
                    break;
                case 60:
                    seed = 49;
                    break;
                case 61:
                    seed = 130;
                    break;
                case 62:
                    seed = 132;
                    break;
                case 63:
                    seed = 136;
                    break;
                case 64:
                    seed = 150;
                    break;
                case 65:
                    seed = 173;
                    break;
                case 66:
                    seed = 160;
                    break;
                case 67:
                    seed = 24;
                    break;
                case 68:
                    seed = 161;
                    break;
                case 69:
                    seed = 74;
                    break;
                case 70:
                    seed = 117;
                    break;
                case 71:
                    seed = 206;
                    break;
                case 72:
                    seed = 43;
                    break;
                case 73:
                    seed = 159;
                    break;
                case 74:
                    seed = 66;
                    break;
                case 75:
                    seed = 83;
                    break;
                case 76:
                    seed = 19;
                    break;
                case 77:
                    seed = 51;
                    break;
                case 78:
                    seed = 211;
                    break;
                case 79:
                    seed = 101;
                    break;
                case 80:
                    seed = 27;
                    break;
                case 81:
                    seed = 10;
                    break;
                case 82:
                    seed = 98;
                    break;
                case 83:
                    seed = 26;
                    break;
                case 84:
                    seed = 193;
                    break;
                case 85:
                    seed = 134;
                    break;
                case 86:
                    seed = 61;
                    break;
                case 87:
                    seed = 245;
                    break;
                case 88:
                    seed = 202;
                    break;
                case 89:
                    seed = 52;
                    break;
                case 90:
                    seed = 225;
                    break;
                case 91:
                    seed = 143;
                    break;
                case 92:
                    seed = 183;
                    break;
                case 93:
                    seed = 254;
                    break;
                case 94:
                    seed = 129;
                    break;
                case 95:
                    seed = 236;
                    break;
                case 96:
                    seed = 221;
                    break;
                case 97:
                    seed = 133;
                    break;
                case 98:
                    seed = 195;
                    break;
                case 99:
                    seed = 112;
                    break;
                case 100:
                    seed = 54;
                    break;
                case 101:
                    seed = 237;
                    break;
                case 102:
                    seed = 217;
                    break;
                case 103:
                    seed = 238;
                    break;
                case 104:
                    seed = 224;
                    break;
                case 105:
                    seed = 33;
                    break;
                case 106:
                    seed = 7;
                    break;
                case 107:
                    seed = 230;
                    break;
                case 108:
                    seed = 2;
                    break;
                case 109:
                    seed = 93;
                    break;
                case 110:
                    seed = 71;
                    break;
                case 111:
                    seed = 174;
                    break;
                case 112:
                    seed = 242;
                    break;
                case 113:
                    seed = 180;
                    break;
                case 114:
                    seed = 87;
                    break;
                case 115:
                    seed = 146;
                    break;
                case 116:
                    seed = 14;
                    break;
                case 117:
                    seed = 20;
                    break;
                case 118:
                    seed = 168;
                    break;
                case 119:
                    seed = 64;
                    break;
                case 120:
                    seed = 99;
                    break;
                case 121:
                    seed = 247;
                    break;
                case 122:
                    seed = 228;
                    break;
                case 123:
                    seed = 11;
                    break;
                case 124:
                    seed = 250;
                    break;
                case 125:
                    seed = 82;
                    break;
                case 126:
                    seed = 239;
                    break;
                case 127:
                    seed = 124;
                    break;
                case 128:
                    seed = 208;
                    break;
                case 129:
                    seed = 86;
                    break;
                case 130:
                    seed = 137;
                    break;
                case 131:
                    seed = 38;
                    break;
                case 132:
                    seed = 198;
                    break;
                case 133:
                    seed = 123;
                    break;
                case 134:
                    seed = 223;
                    break;
                case 135:
                    seed = 105;
                    break;
                case 136:
                    seed = 37;
                    break;
                case 137:
                    seed = 3;
                    break;
                case 138:
                    seed = 209;
                    break;
                case 139:
                    seed = 18;
                    break;
                case 140:
                    seed = 92;
                    break;
                case 141:
                    seed = 154;
                    break;
                case 142:
                    seed = 106;
                    break;
                case 143:
                    seed = 89;
                    break;
                case 144:
                    seed = 194;
                    break;
                case 145:
                    seed = 25;
                    break;
                case 146:
                    seed = 187;
                    break;
                case 147:
                    seed = 128;
                    break;
                case 148:
                    seed = 104;
                    break;
                case 149:
                    seed = 5;
                    break;
                case 150:
                    seed = 205;
                    break;
                case 151:
                    seed = 188;
                    break;
                case 152:
                    seed = 185;
                    break;
                case 153:
                    seed = 178;
                    break;
                case 154:
                    seed = 107;
                    break;
                case 155:
                    seed = 44;
                    break;
                case 156:
                    seed = 164;
                    break;
                case 157:
                    seed = 189;
                    break;
                case 158:
                    seed = 243;
                    break;
                case 159:
                    seed = 111;
                    break;
                case 160:
                    seed = 157;
                    break;
                case 161:
                    seed = 251;
                    break;
                case 162:
                    seed = 156;
                    break;
                case 163:
                    seed = 121;
                    break;
                case 164:
                    seed = 79;
                    break;
                case 165:
                    seed = 70;
                    break;
                case 166:
                    seed = 85;
                    break;
                case 167:
                    seed = 47;
                    break;
                case 168:
                    seed = 203;
                    break;
                case 169:
                    seed = 80;
                    break;
                case 170:
                    seed = 126;
                    break;
                case 171:
                    seed = 31;
                    break;
                case 172:
                    seed = 60;
                    break;
                case 173:
                    seed = 78;
                    break;
                case 174:
                    seed = 113;
                    break;
                case 175:
                    seed = 212;
                    break;
                case 176:
                    seed = 151;
                    break;
                case 177:
                    seed = 172;
                    break;
                case 178:
                    seed = 120;
                    break;
                case 179:
                    seed = 184;
                    break;
                case 180:
                    seed = 233;
                    break;
                case 181:
                    seed = 84;
                    break;
                case 182:
                    seed = 190;
                    break;
                case 183:
                    seed = 23;
                    break;
                case 184:
                    seed = 170;
                    break;
                case 185:
                    seed = 103;
                    break;
                case 186:
                    seed = 201;
                    break;
                case 187:
                    seed = 176;
                    break;
                case 188:
                    seed = 39;
                    break;
                case 189:
                    seed = 67;
                    break;
                case 190:
                    seed = 139;
                    break;
                case 191:
                    seed = 77;
                    break;
                case 192:
                    seed = 186;
                    break;
                case 193:
                    seed = 68;
                    break;
                case 194:
                    seed = 227;
                    break;
                case 195:
                    seed = 155;
                    break;
                case 196:
                    seed = 108;
                    break;
                case 197:
                    seed = 58;
                    break;
                case 198:
                    seed = 16;
                    break;
                case 199:
                    seed = 149;
                    break;
                case 200:
                    seed = 13;
                    break;
                case 201:
                    seed = 148;
                    break;
                case 202:
                    seed = 30;
                    break;
                case 203:
                    seed = 73;
                    break;
                case 204:
                    seed = 182;
                    break;
                case 205:
                    seed = 166;
                    break;
                case 206:
                    seed = 138;
                    break;
                case 207:
                    seed = 216;
                    break;
                case 208:
                    seed = 65;
                    break;
                case 209:
                    seed = 162;
                    break;
                case 210:
                    seed = 110;
                    break;
                case 211:
                    seed = 219;
                    break;
                case 212:
                    seed = 207;
                    break;
                case 213:
                    seed = 17;
                    break;
                case 214:
                    seed = 213;
                    break;
                case 215:
                    seed = 222;
                    break;
                case 216:
                    seed = 175;
                    break;
                case 217:
                    seed = 15;
                    break;
                case 218:
                    seed = 218;
                    break;
                case 219:
                    seed = 59;
                    break;
                case 220:
                    seed = 114;
                    break;
                case 221:
                    seed = 179;
                    break;
                case 222:
                    seed = 29;
                    break;
                case 223:
                    seed = 91;
                    break;
                case 224:
                    seed = 249;
                    break;
                case 225:
                    seed = 75;
                    break;
                case 226:
                    seed = 95;
                    break;
                case 227:
                    seed = 119;
                    break;
                case 228:
                    seed = 215;
                    break;
                case 229:
                    seed = 45;
                    break;
                case 230:
                    seed = 6;
                    break;
                case 231:
                    seed = 102;
                    break;
                case 232:
                    seed = 36;
                    break;
                case 233:
                    seed = 97;
                    break;
                case 234:
                    seed = 163;
                    break;
                case 235:
                    seed = 56;
                    break;
                case 236:
                    seed = 21;
                    break;
                case 237:
                    seed = 246;
                    break;
                case 238:
                    seed = 165;
                    break;
                case 239:
                    seed = 69;
                    break;
                case 240:
                    seed = 115;
                    break;
                case 241:
                    seed = 200;
                    break;
                case 242:
                    seed = 28;
                    break;
                case 243:
                    seed = 116;
                    break;
                case 244:
                    seed = 253;
                    break;
                case 245:
                    seed = 231;
                    break;
                case 246:
                    seed = 76;
                    break;
                case 247:
                    seed = 220;
                    break;
                case 248:
                    seed = 40;
                    break;
                case 249:
                    seed = 62;
                    break;
                case 250:
                    seed = 158;
                    break;
                case 251:
                    seed = 53;
                    break;
                case 252:
                    seed = 152;
                    break;
                case 253:
                    seed = 55;
                    break;
                case 254:
                    seed = 210;
                    break;
                // Reached only for a low byte of 255, given the mask above.
                default:
                    seed = 57;
                    break;
            }

            // Even and odd characters each use their own rolling key derived from the step value.
            int primaryKey = (encodedStep & 0xff) - seed;
            // Wraps the difference into 0 to 255; for example a low byte of 10 with seed 30 gives
            // -20, which becomes 236.
            if (primaryKey < 0)
                primaryKey += 256;
            // Takes bits 8 to 15 of encodedStep; for example a step of 0x1234 gives 0x12, which is
            // 18, before the seed is subtracted and wrapped as above.
            int secondaryKey = ((encodedStep & 0xffff) >>> 8) - seed;
            if (secondaryKey < 0)
                secondaryKey += 256;

            // Characters at even positions use the primary key and odd positions the secondary
            // key, so each key sequence depends only on its own half of the characters.
            for (int index = 0; index < charArray.length; index++)
                if (index % 2 == 0)
                {
                    // The first character is decoded here too, although its undecoded value
                    // already chose the seed.
                    charArray[index] ^= primaryKey;
                    // Rotates the 8-bit key right by 3 and XORs in the character just decoded,
                    // then masks to 8 bits; for example key 1 rotates to 32 before the XOR.
                    primaryKey = ((primaryKey >>> 3 | primaryKey << 5) ^ charArray[index]) & 0xff;
                }
                else
                {
                    // Same rule as the even branch, applied with the secondary key.
                    charArray[index] ^= secondaryKey;
                    // Keeps the secondary key to 8 bits, as for the primary key.
                    secondaryKey = ((secondaryKey >>> 3 | secondaryKey << 5) ^ charArray[index]) & 0xff;
                }

            // Caches the interned result so later calls skip the seed lookup and loop.
            decodedStrings[(encodedIndex ^ 0xfffffb47) & 0xffff] = new String(charArray).intern();
        }

        // Returns the cached slot, whether decoded just now or on an earlier call.
        return decodedStrings[(encodedIndex ^ 0xfffffb47) & 0xffff];
    }
}
