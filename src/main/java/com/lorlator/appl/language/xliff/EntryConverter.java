/*
 * Turns one keyed text of a Translation into an XLIFF 2.0 unit that has a single segment; all
 * elements come from the format's shared object factory. The mode passed in decides whether the
 * current target goes into the unit.
 */
package com.lorlator.appl.language.xliff;

import com.google.common.base.Function;
import com.lorlator.appl.language.translation.Translation;
import com.lorlator.appl.language.translation.TranslationMode;

import java.util.Map;

import oasis.names.tc.xliff.document._2.Segment;
import oasis.names.tc.xliff.document._2.Source;
import oasis.names.tc.xliff.document._2.Target;
import oasis.names.tc.xliff.document._2.Unit;

/** Makes the XLIFF unit of one text of a translation: its key as id, a segment with source and target. */
public class EntryConverter implements Function<Map.Entry<String, Translation.Text>, Unit> {
	private final XliffFormat format;
	private final TranslationMode mode;

	public EntryConverter(XliffFormat format, TranslationMode mode) {
		this.format = format;
		this.mode = mode;
	}

	@Override
	public Unit apply(Map.Entry<String, Translation.Text> entry) {
		Translation.Text text = entry.getValue();
		Unit unit = format.objectFactory.createUnit();
		unit.setId(entry.getKey());
		Segment segment = format.objectFactory.createSegment();
		Source source = format.objectFactory.createSource();
		// A null source is written as an empty string, so every unit has a source element.
		source.getContent().add(text.source == null ? "" : text.source);
		segment.setSource(source);
		// The target is written only when the mode includes targets and the text has one. A text
		// with a null target gets a segment with a source only, even in SOURCE_AND_TARGET mode.
		if (mode.includesTarget() && text.target != null) {
			Target target = format.objectFactory.createTarget();
			target.getContent().add(text.target);
			segment.setTarget(target);
		}
		unit.getSegmentOrIgnorable().add(segment);
		// The text's flags may be absent; they are handed to the format after the segment is
		// attached.
		format.applyAttributes(text.flags, unit);
		return unit;
	}
}
