/*
 * Reads and writes translations as XLIFF 2 documents through JAXB bindings for the core format and
 * its metadata, size-restriction and validation modules. `read` unmarshals a stream, checks the
 * root element, the version and unit ids, then lazily maps each `file` element to a translation
 * through `FileConverter`. `write` turns translations that share one source/target locale pair
 * into `file` elements whose units come from `EntryConverter`, then marshals the whole document at
 * once. `canRead` sniffs a resource by name suffix and content patterns. All tag names, messages
 * and patterns come from a static string table that `decode` resolves on demand and caches, and
 * the static `flag` changes how far several loops run.
 */
package com.lorlator.appl.language.xliff;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.io.CharStreams;
import com.lorlator.appl.AppException;
import com.lorlator.appl.language.translation.UnitFlags;
import com.lorlator.appl.language.translation.TranslationFormat;
import com.lorlator.appl.language.translation.Translation;
import com.lorlator.appl.language.translation.TranslationMode;
import com.lorlator.xml.binding.XliffMarshaller;
import com.lorlator.xml.binding.XliffUnmarshaller;
import com.lorlator.xml.binding.TimestampUtil;
import com.lorlator.io.FormatException;
import com.lorlator.io.Resource2;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.validation.Schema;

import oasis.names.tc.xliff.document._2.Cp;
import oasis.names.tc.xliff.document._2.File;
import oasis.names.tc.xliff.document._2.Note;
import oasis.names.tc.xliff.document._2.Notes;
import oasis.names.tc.xliff.document._2.ObjectFactory;
import oasis.names.tc.xliff.document._2.Unit;
import oasis.names.tc.xliff.document._2.Xliff;
import oasis.names.tc.xliff.document._2.YesNo;
import oasis.names.tc.xliff.metadata._2.Meta;
import oasis.names.tc.xliff.metadata._2.MetaGroup;
import oasis.names.tc.xliff.metadata._2.Metadata;
import oasis.names.tc.xliff.sizerestriction._2.Normalization;
import oasis.names.tc.xliff.sizerestriction._2.NormalizationType;
import oasis.names.tc.xliff.sizerestriction._2.Profiles;
import oasis.names.tc.xliff.validation._2.Rule;
import oasis.names.tc.xliff.validation._2.Validation;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no per-instance state except the four JAXB object factories, which are transient and
 * rebuilt by the constructor and by `readObject`.
 */
public class XliffFormat implements TranslationFormat {
	private static final long serialVersionUID = 2858153978249394776L;

	/**
	 * This and the other string constants below are assigned once in the static initializer from
	 * `decode`, so their values are fixed after class loading.
	 */
	public static final String version;
	public static final String separator;
	public static final String unitTag;
	public static final String fileTag;
	public static final String rootTag;
	/**
	 * Colon-separated list of binding package names, the form a JAXB context path takes; both the
	 * unmarshaller in `read` and the marshaller in `write` use it.
	 */
	public static String contextPath;
	private static final String noteTag;
	private static final String sourceTag;
	private static final String targetTag;
	private static final String bodyTag;
	private static final String originalTag;
	private static final String datatypeTag;
	private static final String idTag;
	private static final String sourceLangTag;
	private static final String headerTag;
	private static final String transUnitTag;
	private static final Pattern invalidPattern;
	private static final String tagPrefix;
	private static final String tagSuffix;
	private static final Pattern xliffPattern;
	/**
	 * Memoized, so `SchemaSupplier` runs at most once, on the first `get`, and later calls reuse
	 * that schema.
	 */
	public static Supplier<Schema> schemaSupplier;
	public transient ObjectFactory objectFactory;
	transient oasis.names.tc.xliff.metadata._2.ObjectFactory metadataFactory;
	transient oasis.names.tc.xliff.sizerestriction._2.ObjectFactory sizeRestrictionFactory;
	transient oasis.names.tc.xliff.validation._2.ObjectFactory validationFactory;
	/**
	 * Both extra unit attributes share one namespace, taken from the same table entry, and differ
	 * only in their local names.
	 */
	static final QName restrictionAttribute;
	static final QName flagAttribute;
	/**
	 * Static and shared by every instance; `initialIndex` and `write` read it to decide whether
	 * their loops go past the first element.
	 */
	private static int flag;
	/**
	 * Raw table entries filled by the static initializer; `decoded` holds the lazily decoded form
	 * at the same index.
	 */
	private static final String[] strings;
	private static final String[] decoded;

	static {
		// The table has 38 slots, matching `decoded`, so every index produced by `decode` must
		// fall in 0..37.
		final String[] table = new String[38];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int segmentLength = ',';
		int position = -1;
		// Sets the flag to 0 before any loop depends on it, so by default `initialIndex` returns
		// 25 and the loops in this class process every element.
		setFlag(0);
		int key = 161;
		boolean lastPart = false;
		// the string table is stored in two packed parts of length-prefixed segments
		while (true) {
			position++;
			// Each character of a segment is XORed with the part's key combined with a step chosen
			// by the character's position modulo 7, so the same step pattern repeats every seven
			// characters.
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int step;
				switch (i % 7) {
					case 0:
						step = 66;
						break;
					case 1:
						step = 239;
						break;
					case 2:
						step = 24;
						break;
					case 3:
						step = 32;
						break;
					case 4:
						step = 161;
						break;
					case 5:
						step = 229;
						break;
					default:
						step = 78;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ step));
			}
			// Entries are interned and stored in the order their segments appear.
			table[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				// The character right after a segment holds the length of the next segment, so
				// parsing continues until the position passes the end of the current part.
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first part ends, parsing restarts on the second part with a new initial
			// segment length and key; `lastPart` ensures the loop stops after that part.
			packed = "";
			packedLength = "".length();
			segmentLength = '\b';
			position = -1;
			key = 200;
			lastPart = true;
		}
		strings = table;
		decoded = new String[38];
		// Each constant is resolved through `decode`, which also caches it, so later calls with
		// the same id return the same interned string.
		headerTag = decode(6913, 30557);
		rootTag = decode(6936, 31144);
		datatypeTag = decode(6940, 589);
		version = decode(6922, 16660);
		sourceTag = decode(6928, 16013);
		noteTag = decode(6912, 590);
		sourceLangTag = decode(6921, 13852);
		unitTag = decode(6935, 21939);
		targetTag = decode(6914, 22440);
		bodyTag = decode(6916, 29619);
		fileTag = decode(6971, 21680);
		transUnitTag = decode(6926, -9159);
		separator = decode(6929, 21089);
		originalTag = decode(6931, -2619);
		idTag = decode(6937, -3214);
		// Includes the core package plus change tracking, fs, glossary, matches, metadata,
		// resource data, size restriction and validation, so documents using any of these modules
		// bind to typed objects.
		XliffFormat.contextPath = Joiner.on(':').join(ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.changetracking._2.ObjectFactory.class.getPackage().getName(), new Object[] { oasis.names.tc.xliff.fs._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.glossary._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.matches._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.metadata._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.resourcedata._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.sizerestriction._2.ObjectFactory.class.getPackage().getName(), oasis.names.tc.xliff.validation._2.ObjectFactory.class.getPackage().getName() });
		invalidPattern = Pattern.compile(decode(6973, -26769));
		// `Pattern.quote` makes the shared middle string match literally even if it holds regex
		// metacharacters; only the leading part differs from the suffix built below.
		tagPrefix = decode(6941, 12026) + Pattern.quote(decode(6919, -23593)) + decode(6932, -21807);
		tagSuffix = decode(6968, 13653) + Pattern.quote(decode(6919, -23593)) + decode(6932, -21807);
		// The detection pattern is the prefix directly followed by the suffix, and `canRead`
		// searches for it anywhere in the content.
		xliffPattern = Pattern.compile(String.valueOf(XliffFormat.tagPrefix) + XliffFormat.tagSuffix);
		XliffFormat.schemaSupplier = Suppliers.memoize(new SchemaSupplier());
		restrictionAttribute = new QName(decode(6917, 12922), decode(6934, 12058));
		flagAttribute = new QName(decode(6917, 12922), decode(6933, 15941));
	}

	/**
	 * Creates the four factories needed by `write` and its helpers; instances are otherwise
	 * stateless.
	 */
	public XliffFormat() {
		super();
		this.objectFactory = new ObjectFactory();
		this.metadataFactory = new oasis.names.tc.xliff.metadata._2.ObjectFactory();
		this.sizeRestrictionFactory = new oasis.names.tc.xliff.sizerestriction._2.ObjectFactory();
		this.validationFactory = new oasis.names.tc.xliff.validation._2.ObjectFactory();
	}

	@Override
	public Iterable<Translation> read(final InputStream inputStream) throws IOException, FormatException {
		// A root that is null or not an `Xliff` is rejected with a `FormatException` before any
		// field is read.
		final Object unmarshalled = new XliffUnmarshaller(XliffFormat.contextPath, null, null).unmarshal(inputStream);
		if (unmarshalled == null || !(unmarshalled instanceof Xliff)) {
			throw new FormatException(decode(6970, 32216));
		}
		final Xliff xliff = (Xliff) unmarshalled;
		// Compares against the same table entry as the `version` constant, so only documents
		// declaring exactly that version are accepted.
		if (!decode(6922, 16660).equals(xliff.getVersion())) {
			throw new FormatException(decode(6918, 28461));
		}
		this.checkUnitIds(xliff);
		// `Iterables.transform` returns a live view, so each `file` element is converted only
		// while the caller iterates, and errors raised by `FileConverter` surface then rather than
		// here.
		return Iterables.transform(xliff.getFile(), new FileConverter(this, Locale.forLanguageTag(xliff.getSrcLang()), Locale.forLanguageTag(xliff.getTrgLang())));
	}

	/**
	 * Uniqueness is checked per `file`: the set is cleared for each one, so two files may reuse an
	 * id, and only `Unit` elements directly under a file are checked, since groups are filtered
	 * out.
	 */
	private void checkUnitIds(final Xliff xliff) throws FormatException {
		final int initialIndex = initialIndex();
		final TreeSet<String> set = new TreeSet<String>();
		final Iterator<File> iterator = xliff.getFile().iterator();
		while (iterator.hasNext()) {
			set.clear();
			final Iterator<Unit> iterator2 = FluentIterable.from(iterator.next().getUnitOrGroup()).filter(Unit.class).iterator();
			while (iterator2.hasNext()) {
				final Unit unit = iterator2.next();
				// `TreeSet.add` returns false for an id already seen in this file, which ends
				// reading with a `FormatException` naming that id.
				if (!set.add(unit.getId())) {
					throw new FormatException(decode(6925, 17321) + unit.getId());
				}
				// These breaks only trigger when `initialIndex` returns 0, that is when the flag
				// is nonzero; with the default flag every unit and file is checked.
				if (initialIndex == 0) {
					break;
				}
			}
			if (initialIndex == 0) {
				break;
			}
		}
	}

	/**
	 * Joins mixed content into plain text: strings are appended as they are and `Cp` elements
	 * become their code point's characters; any other element, such as inline markup, raises an
	 * `AppException`.
	 */
	private String toText(final List<Object> list) throws AppException {
		final StringBuilder sb = new StringBuilder();
		final int initialIndex = initialIndex();
		final Iterator<Object> iterator = list.iterator();
		while (iterator.hasNext()) {
			final Object next = iterator.next();
			handled: {
				if (next instanceof String) {
					sb.append(next);
					if (initialIndex != 0) {
						break handled;
					}
				}
				if (next instanceof Cp) {
					sb.append(this.decodeHex((Cp) next));
					if (initialIndex != 0) {
						break handled;
					}
				}
				throw new AppException(new ErrorMessage(decode(6930, -28640)));
			}
			if (initialIndex == 0) {
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the hex bytes big-endian into one code point; for bytes 0x01, 0xF6, 0x00 it builds
	 * (0x01 << 16) | (0xF6 << 8) | 0x00 = 0x1F600, which `Character.toChars` returns as a two-char
	 * surrogate pair.
	 */
	private char[] decodeHex(final Cp cp) {
		final int initialIndex = initialIndex();
		final byte[] hex = cp.getHex();
		int codePoint = 0;
		int index = 0;
		while (index < hex.length) {
			// Masking with 0xFF stops a negative byte from sign-extending and overwriting the bits
			// already shifted in.
			codePoint = ((codePoint << 8) | (0xFF & hex[index]));
			++index;
			if (initialIndex == 0) {
				break;
			}
		}
		return Character.toChars(codePoint);
	}

	/**
	 * The factories are transient, so without recreating them here a deserialized instance would
	 * hold null factories and `write` would fail.
	 */
	private void readObject(final ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		objectInputStream.defaultReadObject();
		this.objectFactory = new ObjectFactory();
		this.metadataFactory = new oasis.names.tc.xliff.metadata._2.ObjectFactory();
		this.sizeRestrictionFactory = new oasis.names.tc.xliff.sizerestriction._2.ObjectFactory();
		this.validationFactory = new oasis.names.tc.xliff.validation._2.ObjectFactory();
	}

	@Override
	public void write(final Iterable<Translation> iterable, final OutputStream outputStream) throws IOException {
		final Iterator<Translation> iterator = iterable.iterator();
		final int flag = getFlag();
		// An empty input has no locale pair to put on the root element, so it is rejected.
		if (!iterator.hasNext()) {
			throw new IllegalArgumentException(decode(6969, -11996));
		}
		Translation translation = iterator.next();
		// The first translation fixes the document's source and target languages, written as BCP
		// 47 tags; every later translation is compared against this pair.
		final Locale sourceLocale = translation.getSourceLocale();
		final Locale targetLocale = translation.getTargetLocale();
		final Pair<Locale, Locale> locales = Pair.of(sourceLocale, targetLocale);
		final Xliff xliff = this.objectFactory.createXliff();
		xliff.setVersion(decode(6922, 16660));
		xliff.setSrcLang(locales.first.toLanguageTag());
		xliff.setTrgLang(locales.second.toLanguageTag());
		while (true) {
			// While the flag is 0, each matching translation becomes one `file` element and the
			// loop fetches the next; once the iterator runs out, the document is marshalled and
			// the method returns.
			if (sourceLocale.equals(translation.getSourceLocale()) && targetLocale.equals(translation.getTargetLocale())) {
				this.addFile(xliff, translation, TranslationMode.forKind(translation.getKind()));
				if (iterator.hasNext()) {
					translation = iterator.next();
					if (flag == 0) {
						continue;
					}
					PageContext.log(decode(6923, 11351));
				}
				new XliffMarshaller(XliffFormat.contextPath, xliff).marshal(outputStream);
				return;
			}
			// A translation whose locale pair differs from the first one aborts the write with
			// `IllegalArgumentException`.
			throw new IllegalArgumentException(decode(6927, 206));
		}
	}

	/**
	 * The file is attached to the document before its units are copied in; since the list holds
	 * the same object, either order gives the same result.
	 */
	private void addFile(final Xliff xliff, final Translation translation, final TranslationMode translationMode) {
		final File file = this.createFile(translation);
		xliff.getFile().add(file);
		this.unitsFor(translation, translationMode).copyInto(file.getUnitOrGroup());
	}

	@VisibleForTesting
	FluentIterable<Unit> unitsFor(final Translation translation, final TranslationMode translationMode) {
		return FluentIterable.from(translation.getEntries().entrySet()).transform(new EntryConverter(this, translationMode));
	}

	private Pair<Locale, Locale> checkLocales(final Iterable<Translation> iterable) throws IllegalArgumentException {
		final Iterator<Translation> iterator = iterable.iterator();
		try {
			if (!iterator.hasNext()) {
				throw new IllegalArgumentException(decode(6969, -11996));
			}
		}
		catch (IllegalArgumentException ex) {
			throw unwrap(ex);
		}
		final Translation translation = iterator.next();
		final Locale sourceLocale = translation.getSourceLocale();
		final Locale targetLocale = translation.getTargetLocale();
		while (iterator.hasNext()) {
			final Translation translation2 = iterator.next();
			try {
				if (sourceLocale.equals(translation2.getSourceLocale()) && targetLocale.equals(translation2.getTargetLocale())) {
					continue;
				}
			}
			catch (IllegalArgumentException ex2) {
				throw unwrap(ex2);
			}
			throw new IllegalArgumentException(decode(6927, 206));
		}
		return Pair.of(sourceLocale, targetLocale);
	}

	/**
	 * A new `DatatypeFactory` is made on each call; its checked configuration exception is
	 * rethrown unchecked through `Throwables.propagate`.
	 */
	private File createFile(final Translation translation) {
		DatatypeFactory instance;
		try {
			instance = DatatypeFactory.newInstance();
		}
		catch (DatatypeConfigurationException ex) {
			throw Throwables.propagate(ex);
		}
		final File file = this.objectFactory.createFile();
		// The id joins the group id and bundle name with no separator, so group id 7 and bundle
		// "menu" give "7menu".
		file.setId(String.valueOf(translation.getGroup().getId()) + translation.getBundle().name);
		file.setOriginal(translation.getBundle().name);
		// Marking the file as not resegmentable stops tools from splitting or merging its
		// segments.
		file.setCanResegment(YesNo.NO);
		final Notes notes = this.objectFactory.createNotes();
		notes.getNote().add(this.createNote(translation.getBundle().description));
		file.setNotes(notes);
		final Metadata metadata = this.metadataFactory.createMetadata();
		final MetaGroup metaGroup = this.metadataFactory.createMetaGroup();
		// The metadata group holds two entries: the translation kind's code and the creation
		// timestamp.
		metaGroup.getMetaGroupOrMeta().add(this.createMeta(decode(6972, -6886), translation.getKind().getCode()));
		metaGroup.getMetaGroupOrMeta().add(this.createMeta(decode(6924, -30973), TimestampUtil.now(instance).toString()));
		metadata.getMetaGroup().add(metaGroup);
		file.getAny().add(metadata);
		// The size-restriction profiles go into the file's extension content next to the metadata.
		file.getAny().add(this.createProfiles());
		return file;
	}

	/**
	 * Builds a metadata entry whose type is the first argument and whose content is the second.
	 */
	private Meta createMeta(final String s, final String s2) {
		final Meta meta = this.metadataFactory.createMeta();
		meta.setType(s);
		meta.setContent(s2);
		return meta;
	}

	/**
	 * Every note gets the same fixed category; only the content varies.
	 */
	private Note createNote(final String s) {
		final Note note = this.objectFactory.createNote();
		note.setCategory(decode(6920, -6738));
		note.setContent(s);
		return note;
	}

	/**
	 * Both general and storage profiles use fixed table values, and both normalizations are NFC,
	 * so length limits apply to NFC-normalized text.
	 */
	private Profiles createProfiles() {
		final Profiles profiles = this.sizeRestrictionFactory.createProfiles();
		profiles.setGeneralProfile(decode(6942, -12154));
		profiles.setStorageProfile(decode(6939, -18791));
		final Normalization normalization = this.sizeRestrictionFactory.createNormalization();
		normalization.setGeneral(NormalizationType.NFC);
		normalization.setStorage(NormalizationType.NFC);
		profiles.setNormalization(normalization);
		return profiles;
	}

	/**
	 * Does nothing when no flags are present; otherwise it may add a size limit attribute, a flag
	 * attribute and a validation rule to the unit.
	 */
	protected void applyAttributes(final Optional<UnitFlags> optional, final Unit unit) {
		if (optional.isPresent()) {
			final UnitFlags flags = optional.get();
			final Map<QName, String> otherAttributes = unit.getOtherAttributes();
			try {
				// Both 0 and `Integer.MAX_VALUE` mean no limit and write no attribute; a limit of
				// 40 is written as the string "40".
				if (flags.limit != 0 && flags.limit != Integer.MAX_VALUE) {
					otherAttributes.put(XliffFormat.restrictionAttribute, Integer.toString(flags.limit));
				}
			}
			catch (IllegalArgumentException ex) {
				throw unwrap(ex);
			}
			try {
				if (flags.flagged) {
					// The attribute value is a fixed table entry, so only its presence varies
					// between units.
					otherAttributes.put(XliffFormat.flagAttribute, decode(6938, -13662));
				}
			}
			catch (IllegalArgumentException ex2) {
				throw unwrap(ex2);
			}
			if (!flags.multiline) {
				// line breaks are not allowed in the target text
				final Validation validation = this.validationFactory.createValidation();
				final Rule rule = this.validationFactory.createRule();
				// Only the line feed character is named, so the rule tests for "\n" alone.
				rule.setIsNotPresent("\n");
				validation.getRule().add(rule);
				unit.getAny().add(validation);
			}
		}
	}

	@Override
	public boolean canRead(final Resource2 resource2) {
		if (resource2.getName() != null) {
			if (!StringUtils.endsWithIgnoreCase(resource2.getName(), decode(6915, 28450))) {
				return false;
			}
		}
		// Passing false strips any recognized UTF-8, UTF-16 or UTF-32 byte order mark, so the text
		// starts at its first real character.
		try (final BOMInputStream bomInputStream = new BOMInputStream(resource2.getInputStream(), false, new ByteOrderMark[] { ByteOrderMark.UTF_8, ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_32LE, ByteOrderMark.UTF_32BE })) {
			String bomCharsetName;
			if (bomInputStream.hasBOM()) {
				bomCharsetName = bomInputStream.getBOMCharsetName();
			}
			else {
				// Without a byte order mark the content is read as UTF-8.
				bomCharsetName = Charsets.UTF_8.name();
			}
			try (final InputStreamReader inputStreamReader = new InputStreamReader(bomInputStream, bomCharsetName)) {
				// Reads the whole resource into memory before matching, so a very large file is
				// fully loaded even when it turns out not to match.
				final String string = CharStreams.toString(inputStreamReader);
				// The invalid pattern is checked first and wins: content matching it is refused
				// even if the detection pattern also matches.
				if (XliffFormat.invalidPattern.matcher(string).find()) {
					return false;
				}
				return XliffFormat.xliffPattern.matcher(string).find();
			}
		}
		catch (IOException ex) {
			// Any read failure means the resource is reported as unreadable rather than raising an
			// error.
			return false;
		}
	}

	private static <T extends Throwable> T unwrap(final T t) {
		return t;
	}

	/**
	 * Gives other code in this package access to the private `toText` of a given instance.
	 */
	static String extractText(final XliffFormat xliffFormat, final List list) throws AppException {
		return xliffFormat.toText(list);
	}

	/**
	 * Changes behaviour for every instance, since `initialIndex` and `write` read this shared
	 * value.
	 */
	public static void setFlag(final int flag) {
		XliffFormat.flag = flag;
	}

	public static int getFlag() {
		return XliffFormat.flag;
	}

	/**
	 * Returns 25 while the flag is 0 and 0 otherwise; callers only test the result against zero to
	 * decide whether their loops stop after the first element.
	 */
	public static int initialIndex() {
		final int flag = getFlag();
		try {
			if (flag == 0) {
				return 25;
			}
			return 0;
		}
		catch (IllegalArgumentException ex) {
			throw unwrap(ex);
		}
	}

	// decodes an entry of the string table once and caches the result
	private static String decode(final int id, final int seed) {
		// XOR with 0x1b18 turns the id into a table index; id 6912 (0x1B00) gives 0x18, index 24,
		// and every id used must give an index below 38.
		final int index = (id ^ 0x1b18) & 0xFFFF;
		// The cache check means each entry is decoded only once; later calls return the stored
		// interned string.
		if (decoded[index] == null) {
			final char[] chars = strings[index].toCharArray();
			int key;
			// The low byte of the first stored character selects one of 256 base keys.
			switch (chars[0] & 0xFF) {
				case 0: key = 55; break;
				case 1: key = 224; break;
				case 2: key = 51; break;
				case 3: key = 121; break;
				case 4: key = 7; break;
				case 5: key = 41; break;
				case 6: key = 250; break;
				case 7: key = 244; break;
				case 8: key = 46; break;
				case 9: key = 26; break;
				case 10: key = 57; break;
				case 11: key = 231; break;
				case 12: key = 165; break;
				case 13: key = 194; break;
				case 14: key = 133; break;
				case 15: key = 88; break;
				case 16: key = 205; break;
				case 17: key = 52; break;
				case 18: key = 35; break;
				case 19: key = 59; break;
				case 20: key = 219; break;
				case 21: key = 210; break;
				case 22: key = 183; break;
				case 23: key = 157; break;
				case 24: key = 130; break;
				case 25: key = 170; break;
				case 26: key = 142; break;
				case 27: key = 49; break;
				case 28: key = 155; break;
				case 29: key = 10; break;
				case 30: key = 110; break;
				case 31: key = 213; break;
				case 32: key = 18; break;
				case 33: key = 92; break;
				case 34: key = 169; break;
				case 35: key = 77; break;
				case 36: key = 200; break;
				case 37: key = 100; break;
				case 38: key = 42; break;
				case 39: key = 160; break;
				case 40: key = 152; break;
				case 41: key = 68; break;
				case 42: key = 141; break;
				case 43: key = 119; break;
				case 44: key = 190; break;
				case 45: key = 122; break;
				case 46: key = 67; break;
				case 47: key = 218; break;
				case 48: key = 125; break;
				case 49: key = 87; break;
				case 50: key = 102; break;
				case 51: key = 115; break;
				case 52: key = 198; break;
				case 53: key = 31; break;
				case 54: key = 232; break;
				case 55: key = 253; break;
				case 56: key = 179; break;
				case 57: key = 62; break;
				case 58: key = 255; break;
				case 59: key = 138; break;
				case 60: key = 132; break;
				case 61: key = 45; break;
				case 62: key = 147; break;
				case 63: key = 151; break;
				case 64: key = 127; break;
				case 65: key = 70; break;
				case 66: key = 197; break;
				case 67: key = 214; break;
				case 68: key = 162; break;
				case 69: key = 99; break;
				case 70: key = 206; break;
				case 71: key = 105; break;
				case 72: key = 245; break;
				case 73: key = 16; break;
				case 74: key = 72; break;
				case 75: key = 58; break;
				case 76: key = 207; break;
				case 77: key = 126; break;
				case 78: key = 182; break;
				case 79: key = 79; break;
				case 80: key = 225; break;
				case 81: key = 239; break;
				case 82: key = 123; break;
				case 83: key = 196; break;
				case 84: key = 159; break;
				case 85: key = 137; break;
				case 86: key = 113; break;
				case 87: key = 145; break;
				case 88: key = 81; break;
				case 89: key = 238; break;
				case 90: key = 241; break;
				case 91: key = 124; break;
				case 92: key = 101; break;
				case 93: key = 23; break;
				case 94: key = 235; break;
				case 95: key = 93; break;
				case 96: key = 44; break;
				case 97: key = 208; break;
				case 98: key = 118; break;
				case 99: key = 154; break;
				case 100: key = 234; break;
				case 101: key = 150; break;
				case 102: key = 191; break;
				case 103: key = 144; break;
				case 104: key = 39; break;
				case 105: key = 185; break;
				case 106: key = 95; break;
				case 107: key = 21; break;
				case 108: key = 251; break;
				case 109: key = 249; break;
				case 110: key = 56; break;
				case 111: key = 19; break;
				case 112: key = 112; break;
				case 113: key = 211; break;
				case 114: key = 188; break;
				case 115: key = 27; break;
				case 116: key = 167; break;
				case 117: key = 89; break;
				case 118: key = 33; break;
				case 119: key = 153; break;
				case 120: key = 5; break;
				case 121: key = 94; break;
				case 122: key = 230; break;
				case 123: key = 163; break;
				case 124: key = 195; break;
				case 125: key = 12; break;
				case 126: key = 64; break;
				case 127: key = 2; break;
				case 128: key = 135; break;
				case 129: key = 140; break;
				case 130: key = 28; break;
				case 131: key = 166; break;
				case 132: key = 227; break;
				case 133: key = 97; break;
				case 134: key = 65; break;
				case 135: key = 109; break;
				case 136: key = 117; break;
				case 137: key = 134; break;
				case 138: key = 222; break;
				case 139: key = 50; break;
				case 140: key = 192; break;
				case 141: key = 82; break;
				case 142: key = 13; break;
				case 143: key = 106; break;
				case 144: key = 96; break;
				case 145: key = 75; break;
				case 146: key = 85; break;
				case 147: key = 212; break;
				case 148: key = 3; break;
				case 149: key = 248; break;
				case 150: key = 143; break;
				case 151: key = 131; break;
				case 152: key = 47; break;
				case 153: key = 30; break;
				case 154: key = 84; break;
				case 155: key = 139; break;
				case 156: key = 209; break;
				case 157: key = 73; break;
				case 158: key = 181; break;
				case 159: key = 236; break;
				case 160: key = 177; break;
				case 161: key = 63; break;
				case 162: key = 216; break;
				case 163: key = 8; break;
				case 164: key = 226; break;
				case 165: key = 204; break;
				case 166: key = 217; break;
				case 167: key = 40; break;
				case 168: key = 54; break;
				case 169: key = 240; break;
				case 170: key = 203; break;
				case 171: key = 252; break;
				case 172: key = 221; break;
				case 173: key = 11; break;
				case 174: key = 104; break;
				case 175: key = 15; break;
				case 176: key = 22; break;
				case 177: key = 29; break;
				case 178: key = 156; break;
				case 179: key = 158; break;
				case 180: key = 107; break;
				case 181: key = 184; break;
				case 182: key = 108; break;
				case 183: key = 53; break;
				case 184: key = 164; break;
				case 185: key = 161; break;
				case 186: key = 48; break;
				case 187: key = 128; break;
				case 188: key = 228; break;
				case 189: key = 76; break;
				case 190: key = 180; break;
				case 191: key = 83; break;
				case 192: key = 6; break;
				case 193: key = 187; break;
				case 194: key = 91; break;
				case 195: key = 114; break;
				case 196: key = 36; break;
				case 197: key = 9; break;
				case 198: key = 1; break;
				case 199: key = 175; break;
				case 200: key = 24; break;
				case 201: key = 103; break;
				case 202: key = 243; break;
				case 203: key = 220; break;
				case 204: key = 202; break;
				case 205: key = 176; break;
				case 206: key = 80; break;
				case 207: key = 174; break;
				case 208: key = 0; break;
				case 209: key = 69; break;
				case 210: key = 60; break;
				case 211: key = 233; break;
				case 212: key = 186; break;
				case 213: key = 178; break;
				case 214: key = 172; break;
				case 215: key = 120; break;
				case 216: key = 111; break;
				case 217: key = 86; break;
				case 218: key = 98; break;
				case 219: key = 254; break;
				case 220: key = 74; break;
				case 221: key = 146; break;
				case 222: key = 43; break;
				case 223: key = 38; break;
				case 224: key = 136; break;
				case 225: key = 149; break;
				case 226: key = 237; break;
				case 227: key = 223; break;
				case 228: key = 229; break;
				case 229: key = 61; break;
				case 230: key = 215; break;
				case 231: key = 14; break;
				case 232: key = 90; break;
				case 233: key = 34; break;
				case 234: key = 129; break;
				case 235: key = 247; break;
				case 236: key = 25; break;
				case 237: key = 116; break;
				case 238: key = 246; break;
				case 239: key = 20; break;
				case 240: key = 78; break;
				case 241: key = 193; break;
				case 242: key = 4; break;
				case 243: key = 148; break;
				case 244: key = 242; break;
				case 245: key = 173; break;
				case 246: key = 17; break;
				case 247: key = 168; break;
				case 248: key = 66; break;
				case 249: key = 32; break;
				case 250: key = 171; break;
				case 251: key = 71; break;
				case 252: key = 199; break;
				case 253: key = 37; break;
				case 254: key = 201; break;
				default: key = 189; break;
			}
			// The seed's low byte minus the base key, wrapped into 0..255, starts the key for even
			// positions; a low byte of 20 with base key 55 gives 20 - 55 = -35, then 221.
			int evenKey = (seed & 0xFF) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The seed's second byte gives the key for odd positions the same way.
			int oddKey = ((seed & 0xFFFF) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// even and odd positions use separate rolling keys
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// After each character, its key is rotated right by three bits within a byte
					// and XORed with the decoded character, so each key depends on all earlier
					// characters at the same parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
				}
				else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
				}
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded[index];
	}
}
