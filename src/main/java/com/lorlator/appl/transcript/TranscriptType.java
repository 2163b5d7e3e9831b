package com.lorlator.appl.transcript;

import com.lorlator.context.app.AppContext;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.util.Messages;

import java.util.Arrays;
import java.util.Locale;

/**
 * Enumeration of types for transcript entries.
 *
 */
public class TranscriptType {

    /** Decoded string constants. */
    private static final String[] STRINGS = decodeStrings();

    public static final String DEFAULT_CODE = STRINGS[3];

    /** Basic transcript. */
    public static TranscriptType BASIC = new TranscriptType(STRINGS[14], STRINGS[14], STRINGS[5]);

    /** Primary transcript level. */
    public static TranscriptType PRIMARY = new TranscriptType(Feature.PRIMARY_LEVEL, STRINGS[0]);

    /** Secondary transcript level. */
    public static TranscriptType SECONDARY = new TranscriptType(Feature.SECONDARY_LEVEL, STRINGS[2]);

    /** Tertiary transcript level. */
    public static TranscriptType TERTIARY = new TranscriptType(Feature.TERTIARY_LEVEL, STRINGS[4]);

    /** Other transcript level. */
    public static TranscriptType OTHER = new TranscriptType(Feature.OTHER_LEVEL, STRINGS[11]);

    /** Advanced transcript level. */
    private static TranscriptType ADVANCED = new TranscriptType(STRINGS[6], STRINGS[12], STRINGS[9]);

    /** Exempt level. */
    private static TranscriptType EXEMPT = new TranscriptType(STRINGS[7], STRINGS[1], STRINGS[15]);

    /** Waived level. */
    private static TranscriptType WAIVED = new TranscriptType(STRINGS[8], STRINGS[13], STRINGS[10]);

    /** Iterable of standard transcript levels. */
    public static Iterable<TranscriptType> standardTypes =
            Iterables.unmodifiableIterable(Arrays.asList(PRIMARY, SECONDARY, TERTIARY, OTHER));

    public static Iterable<TranscriptType> typesWithBasic =
            Iterables.unmodifiableIterable(Arrays.asList(BASIC, PRIMARY, SECONDARY, TERTIARY, OTHER));

    /** Iterable of all transcript levels. */
    public static Iterable<TranscriptType> allTypes =
            Iterables.unmodifiableIterable(Iterables.concat(standardTypes, Arrays.asList(ADVANCED, EXEMPT, WAIVED)));

    /** Level name. */
    private final String name;

    /** Level code. */
    private final String code;

    /** Key to messages bundle. */
    private final String messageKey;

    /**
     * Constructor for enumeration values.
     * @param name level name
     * @param code internal code
     * @param messageKey message bundle key
     */
    private TranscriptType(final String name, final String code, final String messageKey) {
        this.name = name;
        this.code = code;
        this.messageKey = messageKey;
    }

    /**
     * Constructor for enumeration values.
     * @param feature supplies the level name and the message bundle key
     * @param code internal code
     */
    private TranscriptType(final Feature feature, final String code) {
        this(feature.getName(), code, feature.getMessageKey());
    }

    /**
     * Splits the packed constant strings into chunks and decodes them.
     * @return decoded strings
     */
    private static String[] decodeStrings() {
        String[] strings = new String[16];
        int count = decodeChunks("", 15, 38, strings, 0);
        decodeChunks("", 3, 150, strings, count);
        return strings;
    }

    /**
     * Decodes the chunks of a packed string; every chunk after the first is
     * preceded by a character holding its length.
     * @return number of strings stored so far
     */
    private static int decodeChunks(final String packed, final int firstLength, final int key,
            final String[] strings, int count) {
        int length = firstLength;
        int start = 0;
        while (true) {
            strings[count++] = decode(packed.substring(start, start + length), key);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(final String chunk, final int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 215;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Retrieve the name for this type.
     * @return type name
     */
    public String getName() {
        return name;
    }

    /**
     * Retrieve the code for this type.
     * @return internal code
     */
    public String getCode() {
        return code;
    }

    /**
     * Retrieve message key for getting this level.
     * @return message key
     */
    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Retrieve the localized value of this label.
     * @param locale current user locale
     * @return localized value
     */
    public String getLabel(final Locale locale) {
        return Messages.getString2(messageKey, locale);
    }

    /**
     * Retrieve the transcript types available in the given context.
     * @param context application context
     * @return iterable of transcript types
     */
    public static Iterable<TranscriptType> typesFor(final AppContext context) {
        if (context != null && context.getSession().hasExtendedAccess()) {
            return allTypes;
        }
        return standardTypes;
    }

    public static Iterable<TranscriptType> typesWithBasicFor(final AppContext context) {
        if (context != null && context.getSession().hasExtendedAccess()) {
            return Iterables.concat(Arrays.asList(BASIC), allTypes);
        }
        return typesWithBasic;
    }

    public static Optional<TranscriptType> findByName(AppContext context, String name) {
        Iterable<TranscriptType> types = context.getSession().hasExtendedAccess() ? allTypes : standardTypes;
        for (TranscriptType type : types) {
            if (type.getName().equalsIgnoreCase(name)) {
                return Optional.of(type);
            }
        }
        return Optional.absent();
    }

    public static java.util.Optional<TranscriptType> findByCode(AppContext context, String code) {
        Iterable<TranscriptType> types = context.getSession().hasExtendedAccess() ? Iterables.concat(Arrays.asList(BASIC), allTypes) : typesWithBasic;
        for (TranscriptType type : types) {
            if (type.getCode().equalsIgnoreCase(code)) {
                return java.util.Optional.of(type);
            }
        }
        return java.util.Optional.empty();
    }
}
