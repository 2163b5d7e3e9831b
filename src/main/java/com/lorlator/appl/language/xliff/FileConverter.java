/*
 * Builds a Translation from one parsed XLIFF file element. The description comes from the first
 * note, the kind from a metadata entry, and the group id from the file id. Each top-level unit
 * gives one entry. The locales are fixed per converter, so one instance serves all files of a
 * document with the same language pair.
 */
package com.lorlator.appl.language.xliff;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.lorlator.appl.AppException;
import com.lorlator.appl.language.translation.Translation;

import java.util.Locale;

import oasis.names.tc.xliff.document._2.File;
import oasis.names.tc.xliff.document._2.Note;
import oasis.names.tc.xliff.document._2.Segment;
import oasis.names.tc.xliff.document._2.Unit;
import oasis.names.tc.xliff.metadata._2.Meta;
import oasis.names.tc.xliff.metadata._2.MetaGroup;
import oasis.names.tc.xliff.metadata._2.Metadata;

/** Reads the translation of one XLIFF file: bundle, kind and the texts of its units. */
public class FileConverter implements Function<File, Translation> {
	private final XliffFormat format;
	private final Locale sourceLocale;
	private final Locale targetLocale;

	public FileConverter(XliffFormat format, Locale sourceLocale, Locale targetLocale) {
		this.format = format;
		this.sourceLocale = sourceLocale;
		this.targetLocale = targetLocale;
	}

	@Override
	public Translation apply(File file) {
		// Stays null when the file has no notes or an empty note list; notes after the first are
		// ignored.
		String description = null;
		if (file.getNotes() != null && !file.getNotes().getNote().isEmpty()) {
			Note note = file.getNotes().getNote().get(0);
			description = note.getContent();
		}
		// LANGUAGE_BUNDLE is kept unless a meta entry holds a known kind code. When several do,
		// the last one found wins, because the loops never stop early.
		Translation.Kind kind = Translation.Kind.LANGUAGE_BUNDLE;
		for (Object any : file.getAny()) {
			if (any instanceof Metadata) {
				for (MetaGroup group : ((Metadata) any).getMetaGroup()) {
					for (Object m : group.getMetaGroupOrMeta()) {
						if (m instanceof Meta && kindCode((Meta) m) != null) {
							kind = Translation.Kind.forCode(kindCode((Meta) m));
						}
					}
				}
			}
		}
		String name = file.getOriginal();
		// See groupId: the numeric prefix of the file id, or 0.
		int groupId = groupId(file.getId(), name);
		Translation translation = new Translation(kind, new Translation.Group(groupId), new Translation.Bundle(name, description),
				sourceLocale, targetLocale);
		for (Object o : file.getUnitOrGroup()) {
			// Units nested inside groups are skipped; only units directly under the file are read.
			if (!(o instanceof Unit)) {
				continue;
			}
			Unit unit = (Unit) o;
			// The builders stay null until a segment is seen. A unit with no segment gets no
			// entry, and a unit with no target in any segment keeps a null target.
			StringBuilder source = null;
			StringBuilder target = null;
			for (Object s : unit.getSegmentOrIgnorable()) {
				if (s instanceof Segment) {
					Segment segment = (Segment) s;
					try {
						if (source == null) {
							source = new StringBuilder();
						}
						// Segments are joined in document order with no separator, and a segment
						// without a source adds nothing. For example, sources "Hello " and "world"
						// give "Hello world".
						source.append(segment.getSource() == null ? "" : XliffFormat.extractText(format, segment.getSource().getContent()));
						if (segment.getTarget() != null) {
							if (target == null) {
								target = new StringBuilder();
							}
							target.append(XliffFormat.extractText(format, segment.getTarget().getContent()));
						}
					} catch (AppException e) {
						// Function.apply cannot throw the checked AppException, so it is rethrown
						// unchecked.
						throw Throwables.propagate(e);
					}
				}
			}
			// Entries keep unit order. A repeated unit id replaces the earlier text in the map but
			// keeps its first position.
			if (source != null) {
				translation.getEntries().put(unit.getId(),
						new Translation.Text(source.toString(), target == null ? null : target.toString(), Optional.absent()));
			}
		}
		return translation;
	}

	/** The kind code a meta entry holds: the value of a meta whose content is a known kind code. */
	private static String kindCode(Meta meta) {
		// Returns the kind's own code string, or null when the meta content matches no kind,
		// including when that content is null.
		for (Translation.Kind k : Translation.Kind.values()) {
			if (k.getCode().equals(meta.getContent())) {
				return k.getCode();
			}
		}
		return null;
	}

	/** The file id is the group id followed by the bundle name. */
	private static int groupId(String fileId, String name) {
		// A file with no id belongs to group 0.
		if (fileId == null) {
			return 0;
		}
		// The bundle name is removed from the end of the id before parsing. For example, id
		// "12Welcome" with name "Welcome" gives "12" and so 12. An id that does not end with the
		// name is parsed whole, and anything that is not an integer gives 0.
		String digits = name != null && fileId.endsWith(name) ? fileId.substring(0, fileId.length() - name.length()) : fileId;
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
