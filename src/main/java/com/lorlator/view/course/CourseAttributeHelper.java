/*
 * Builds, loads, reads back, checks and saves the additional enrollment attribute values of one
 * estimate. loadAttributes pairs each permitted ADDITIONALENROLLMENTINFO definition with its
 * stored value, or with a blank value when none is stored. buildElement and buildElementContainer
 * then render that list as a form. After submit, readParameters gathers the request values keyed
 * by attribute id, findMissingFields reports required ones left blank, and saveAttributes hands
 * the map to the e-signature DAO. The helper keeps no per-request state, so the one shared
 * instance serves every caller.
 */
package com.lorlator.view.course;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.catalog.AttributeValueField;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.AttributeCategory;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.entry.AttributeFormat;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.dao.appl.catalog.AttributeValueLoader;
import com.lorlator.dao.appl.catalog.EsignatureAttributeDao;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.render.AttributeElementRenderer;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;

/**
 * Helper methods for entering and saving additional enrollment attributes
 */
public class CourseAttributeHelper {

    /**
     * Prefix for request parameter names; readParameters puts it before each attribute id to find
     * that attribute's field.
     */
    private static final String paramPrefix = decode("");
    public static CourseAttributeHelper instance = new CourseAttributeHelper();

    /** Decodes a string constant stored in encoded form. */
    private static String decode(String encoded) {
        // Each character is XORed with 115 combined with a key picked by its position modulo 7, so
        // the key pattern repeats every seven characters.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 159;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 176;
                    break;
                case 4:
                    key = 171;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (115 ^ key));
        }
        // intern() returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }

    /**
     * The helper holds only static constants, so callers can share this single instance.
     */
    public static CourseAttributeHelper getInstance() {
        return instance;
    }

    public Element buildElement(PageContext pageContext, List<AttributeValueField> enrollInfo, AttributeFormat format, boolean readonly, boolean multiAssign, String sessionId, TimeZone bootstrapTimezone, String dqdatepicker) {
    	// Rendering needs both the attribute definitions, as an AttributeSet, and the current
    	// values, looked up by attribute id. If two fields share an id, the map keeps the last one
    	// while the list still holds both definitions.
    	Map<String, AttributeValueField> enrollInfoMap = Maps.newHashMap();
    	
    	List<DynamicAttribute> attributes = Lists.newArrayList();
        for(AttributeValueField val : enrollInfo) {
        	enrollInfoMap.put(val.getAttributeId(), val);
        	attributes.add(val.getAttribute());
        }

        AttributeElementRenderer<AttributeValueField> renderer = new AttributeElementRenderer<AttributeValueField>(
        		format, new AttributeSet(attributes), enrollInfoMap);
        // The two null arguments are passed through unchanged to the renderer.
        return renderer.render(pageContext, readonly, null, null, multiAssign, sessionId, bootstrapTimezone ,dqdatepicker);
    }

    public Element buildElementContainer(PageContext pageContext, List<AttributeValueField> enrollInfo, AttributeFormat format, String sessionId, TimeZone bootstrapTimezone, String dqdatepicker) {
        ElementContainer result = new ElementContainer();
        // Always renders editable and single-assign; use buildElement directly for read-only or
        // multi-assign forms.
        Element e = buildElement(pageContext, enrollInfo, format, false, false, sessionId, bootstrapTimezone, dqdatepicker);

        // A null render result leaves the container empty rather than adding a null child.
        if (e != null) {
            result.addElement(e);
        }
        return result;
    }

    public List<AttributeValueField> loadAttributes(Connection con, String estimateId, PermittedObjectPool pool) {
        List<DynamicAttribute> attributeDefList = new AttributeDefinitionDao(con).findByCategory(AttributeCategory.ADDITIONALENROLLMENTINFO);
        // A null pool means no permission filtering: every definition in the category is kept.
        if (pool != null) {
            attributeDefList = (List<DynamicAttribute>) pool.filterPermitted(attributeDefList, DynamicAttribute.TO_ID, ObjectType.ADDITIONAL_ENROLLMENT_INFO);
        }

        Map<String, AttributeValueField> indexedFields = Maps.newHashMap();
        // Stored values are indexed by attribute id so each definition can find its value in
        // constant time.
        List<AttributeValueField> attributes = new AttributeValueLoader(con).load(estimateId);
        for(AttributeValueField f : attributes) {
        	indexedFields.put(f.getAttributeId(), f);
        }

        List<AttributeValueField> results = Lists.newArrayList();
        // The result follows the order of the definition list, and a stored value with no matching
        // permitted definition is dropped.
        for(DynamicAttribute dattr : attributeDefList) {
            AttributeValueField result = indexedFields.get(dattr.getAttributeId());

            if (result == null) {
                // A definition with no stored value gets a blank value for this estimate, so the
                // form still shows every permitted attribute.
                result = new AttributeValueField("", estimateId, dattr.getAttributeId(), false, false);
            }
            // The definition is attached even to loaded fields, because later steps read its type,
            // label key and required flag through the field.
            result.setAttribute(dattr);
            results.add(result);
        }
        return results;
    }

    public Map<String, String> readParameters(TransactionContext context, List<AttributeValueField> enrollInfo) {
        Map<String, String> result = Maps.newHashMap();
        for(AttributeValueField val : enrollInfo) {
            String attrId = val.getAttributeId();
            String value = context.getStringParameter(paramPrefix + attrId, "");
            DynamicAttribute attribute = val.getAttribute();

            // for dates take the timestamp param when the value is empty
            if (value.isEmpty() && AttributeType.DATE.getCode().equalsIgnoreCase(attribute.getType().getCode())) {
                Date date = EKPDate.getTimestamp(paramPrefix + attrId, context.getRequest(), context.calendarFactory());
                if (date != null) {
                    // The date is stored as epoch milliseconds in text form, so getTime() of 1000
                    // becomes "1000".
                    value = String.valueOf(date.getTime());
                }
            }
            // Every field gets an entry, even an empty string when nothing was submitted, so the
            // map has one key per field.
            result.put(attrId, value);
        }
        return result;
    }


    public List<ErrorMessage> findMissingFields(List<AttributeValueField> enrollInfo, Map<String, String> userValues) {
        List<ErrorMessage> out = Lists.newArrayList();

        // A null list yields an empty error list; userValues is only read when a required field is
        // present.
        if (enrollInfo != null) {
            for(AttributeValueField val : enrollInfo) {
                // only required attributes with blank values
                if (val.isRequired()) {
                    String value = userValues.get(val.getAttributeId());
                    // isBlank treats null, "" and whitespace-only text alike, so a required value
                    // of "  " is reported using the attribute's label key.
                    if (StringUtils.isBlank(value)) {
                        out.add(new ErrorMessage(val.getAttribute().getLabelKey()));
                    }
                }
            }
        }
        return out;
    }

    public boolean saveAttributes(Connection con, String estimateId, Map<String, String> userValues, ESignature esign) {
        // Returns false without touching the connection when the estimate id is blank; otherwise
        // any DAO exception passes to the caller.
        if (Validate.isBlank(estimateId)) {
            return false;
        }

        EsignatureAttributeDao dao = new EsignatureAttributeDao(con);
        dao.save(estimateId, userValues, esign);

        return true;
    }

}
