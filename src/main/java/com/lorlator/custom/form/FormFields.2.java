package com.lorlator.custom.form;

import com.lorlator.lib.base.core.ViewContext;
import com.lorlator.util.HtmlFactory;
import com.lorlator.view.FormHelpers.FormField;
import com.lorlator.view.FormHelpers.LabeledSelect;
import com.lorlator.view.RuleRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.TD;

public final class FormFields extends RuleRegistry
{

	private final ViewContext context;

	/**
	 * Writes one label cell and one input cell, in that order, so each call adds two adjacent
	 * table cells and the caller supplies the surrounding row. Both cells get the same alignment
	 * and width values, so the two columns line up.
	 */
	private final void appendCellPair(final StringBuilder buf, final String label, final boolean required, final String value, final String id, final int rows, final int cols)
	{
		// A null value becomes an empty string here, so a missing value renders as an empty input
		// rather than reaching the field factory as null. The rows and cols parameters are passed
		// in the order cols, rows, and swapping them at a call site would change the input's shape
		// without any error.
		final FormField field = HtmlFactory.createField(id, StringUtils.defaultString(value), cols, rows, label);
		final TD labelCell = new TD().setAlign(FormFields.decryptString(11487, -12821));
		labelCell.setWidth(FormFields.decryptString(11555, 5503));
		// The asterisk is added before the label text, so a required field reads as the marker
		// followed by the label. Because both are added to the same cell, they stay together on
		// one line.
		if (required)
		{
			labelCell.addElement("*");
		}
		labelCell.addElement(field.getLabel());
		final TD dataCell = new TD().setAlign(FormFields.decryptString(11487, -12821));
		dataCell.setWidth(FormFields.decryptString(11555, 5503));
		// Only the input part of the field goes into the data cell, and only the label part goes
		// into the label cell. Adding the whole field object would duplicate the label.
		dataCell.addElement(field.getInput());
		// The cells are appended through their string form at this moment. Changing a cell after
		// this point has no effect on what is already in the buffer.
		buf.append(labelCell);
		buf.append(dataCell);
	}

	/**
	 * Builds a select with a blank first option followed by five fixed values. Each option is
	 * marked selected only when its value equals sourceType exactly. A null, empty or unmatched
	 * sourceType leaves all five options unselected, and the blank entry then shows as the
	 * default.
	 */
	private static final LabeledSelect buildTypeSelect(final ResourceBundle resources, final String sourceType, final String fieldId)
	{
		final List<Option> oList = new ArrayList<>();
		// The blank option is placed first and its value is the empty string, so a submitted form
		// with no choice sends an empty value, never one of the five types.
		oList.add(new Option().setValue("").addElement(FormFields.decryptString(11279, -13753)));
		// Each option uses the same value both for setValue and for the equals check against
		// sourceType. Both uses must change together, or a previously saved type will stop showing
		// as selected.
		oList.add(new Option().setValue(FormFields.decryptString(11438, -374)).setSelected(FormFields.decryptString(11438, -374).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11523, 20928))));
		oList.add(new Option().setValue(FormFields.decryptString(11769, -24504)).setSelected(FormFields.decryptString(11769, -24504).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11403, -15701))));
		oList.add(new Option().setValue(FormFields.decryptString(11332, 3150)).setSelected(FormFields.decryptString(11332, 3150).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11281, -27902))));
		oList.add(new Option().setValue(FormFields.decryptString(11380, 10207)).setSelected(FormFields.decryptString(11380, 10207).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11567, -9600))));
		oList.add(new Option().setValue(FormFields.decryptString(11636, -17317)).setSelected(FormFields.decryptString(11636, -17317).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11474, -11642))));
		// The same value is passed as both the first and third argument. This is the same pattern
		// used in buildEmptySelect and buildChoiceSelect, each with its own value.
		final LabeledSelect fieldSelect = new LabeledSelect(
				FormFields.decryptString(11702, -11271), fieldId, FormFields.decryptString(11702, -11271), oList, resources.getLocale());
		// Every select built here gets the same change handler. The page that includes this select
		// must define whatever that script calls.
		fieldSelect.getSelect().setOnChange(FormFields.decryptString(11520, 9307));
		return fieldSelect;
	}

	/**
	 * Returns a select containing only the blank option, with no value preselected. The argument
	 * passed to setID is the same value given to the constructor, so every select built by this
	 * method shares one element ID whatever selectID is. Putting two of them on one page gives
	 * duplicate IDs.
	 */
	private static LabeledSelect buildEmptySelect(final String selectID, final Locale curLocale)
	{
		final List<Option> emptyList = new ArrayList<>();
		// This uses the same blank-option text as the other two builders, so all three selects
		// start with an identical empty entry.
		emptyList.add(new Option().setValue("").addElement(FormFields.decryptString(11279, -13753)));
		final LabeledSelect select = new LabeledSelect(FormFields.decryptString(11477, -9856), selectID, FormFields.decryptString(11477, -9856), emptyList, curLocale);
		select.getSelect().setID(FormFields.decryptString(11477, -9856));
		return select;
	}

	// Appends a fixed sequence of encoded fragments to the buffer.
	private static final void appendTemplate(final StringBuilder tmplSB)
	{
		// Order matters. The fragments are joined exactly as listed, with no separators added
		// between them, so reordering, removing or inserting a line changes the resulting text.
		// The buffer is appended to, not cleared, so anything already in it stays in front of the
		// template.
		tmplSB.append(FormFields.decryptString(11732, 20977));
		tmplSB.append(FormFields.decryptString(11564, -8159));
		tmplSB.append(FormFields.decryptString(11276, -28528));
		tmplSB.append(FormFields.decryptString(11406, 29413));
		tmplSB.append(FormFields.decryptString(11723, -25396));
		tmplSB.append(FormFields.decryptString(11544, 24857));
		tmplSB.append(FormFields.decryptString(11345, -18523));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11310, -13558));
		tmplSB.append(FormFields.decryptString(11302, -5089));
		// The decryptString(11668, 1924) fragment recurs between many groups of fragments below.
		// Keep it in place when editing a group, because it is part of the joined output and is
		// not a separator added by this method.
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11686, -13408));
		tmplSB.append(FormFields.decryptString(11414, 2129));
		tmplSB.append(FormFields.decryptString(11351, -12733));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11360, 21870));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11274, 5269));
		tmplSB.append(FormFields.decryptString(11452, -31504));
		tmplSB.append(FormFields.decryptString(11678, -28395));
		tmplSB.append(FormFields.decryptString(11402, 29301));
		tmplSB.append(FormFields.decryptString(11448, 24615));
		tmplSB.append(FormFields.decryptString(11435, -29219));
		tmplSB.append(FormFields.decryptString(11717, 867));
		tmplSB.append(FormFields.decryptString(11350, -1783));
		tmplSB.append(FormFields.decryptString(11286, 23680));
		tmplSB.append(FormFields.decryptString(11718, -18856));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11736, -21694));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11733, 32174));
		tmplSB.append(FormFields.decryptString(11622, -5427));
		tmplSB.append(FormFields.decryptString(11753, -13815));
		tmplSB.append(FormFields.decryptString(11774, 26544));
		tmplSB.append(FormFields.decryptString(11626, 27132));
		tmplSB.append(FormFields.decryptString(11527, -9464));
		tmplSB.append(FormFields.decryptString(11640, 22727));
		tmplSB.append(FormFields.decryptString(11731, -11839));
		tmplSB.append(FormFields.decryptString(11342, -21236));
		tmplSB.append(FormFields.decryptString(11347, -11345));
		tmplSB.append(FormFields.decryptString(11511, -9271));
		tmplSB.append(FormFields.decryptString(11475, -26751));
		tmplSB.append(FormFields.decryptString(11683, -11075));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11773, -10299));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11619, 16553));
		tmplSB.append(FormFields.decryptString(11658, -30742));
		tmplSB.append(FormFields.decryptString(11269, 31044));
		tmplSB.append(FormFields.decryptString(11470, -2331));
		tmplSB.append(FormFields.decryptString(11532, -4412));
		tmplSB.append(FormFields.decryptString(11680, 21534));
		tmplSB.append(FormFields.decryptString(11299, -26662));
		tmplSB.append(FormFields.decryptString(11650, 27221));
		tmplSB.append(FormFields.decryptString(11742, -19263));
		tmplSB.append(FormFields.decryptString(11265, -3408));
		tmplSB.append(FormFields.decryptString(11296, -4303));
		tmplSB.append(FormFields.decryptString(11455, -3490));
		tmplSB.append(FormFields.decryptString(11301, 1133));
		tmplSB.append(FormFields.decryptString(11561, 24306));
		tmplSB.append(FormFields.decryptString(11440, 11427));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11394, -29186));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11305, 20420));
		tmplSB.append(FormFields.decryptString(11688, 217));
		tmplSB.append(FormFields.decryptString(11638, 8339));
		tmplSB.append(FormFields.decryptString(11698, -24802));
		tmplSB.append(FormFields.decryptString(11432, 6518));
		tmplSB.append(FormFields.decryptString(11625, 19740));
		tmplSB.append(FormFields.decryptString(11362, 2526));
		tmplSB.append(FormFields.decryptString(11285, 6572));
		tmplSB.append(FormFields.decryptString(11420, -22656));
		tmplSB.append(FormFields.decryptString(11620, -11244));
		tmplSB.append(FormFields.decryptString(11393, 21147));
		tmplSB.append(FormFields.decryptString(11675, -15684));
		tmplSB.append(FormFields.decryptString(11431, 1516));
		tmplSB.append(FormFields.decryptString(11647, -26711));
		tmplSB.append(FormFields.decryptString(11516, 18947));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11272, 16923));
		tmplSB.append(FormFields.decryptString(11557, 7163));
		tmplSB.append(FormFields.decryptString(11716, 8921));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11708, -16511));
		tmplSB.append(FormFields.decryptString(11300, -31997));
		tmplSB.append(FormFields.decryptString(11639, -2307));
		tmplSB.append(FormFields.decryptString(11275, 12195));
		tmplSB.append(FormFields.decryptString(11543, -29730));
		tmplSB.append(FormFields.decryptString(11287, -2389));
		tmplSB.append(FormFields.decryptString(11665, 21368));
		tmplSB.append(FormFields.decryptString(11386, -11611));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11485, 3075));
		tmplSB.append(FormFields.decryptString(11376, 10575));
		tmplSB.append(FormFields.decryptString(11357, -20057));
		tmplSB.append(FormFields.decryptString(11458, 14693));
		tmplSB.append(FormFields.decryptString(11704, 14625));
		tmplSB.append(FormFields.decryptString(11326, -28927));
		tmplSB.append(FormFields.decryptString(11425, 18772));
		tmplSB.append(FormFields.decryptString(11562, -13008));
		tmplSB.append(FormFields.decryptString(11705, 7622));
		tmplSB.append(FormFields.decryptString(11387, 22216));
		tmplSB.append(FormFields.decryptString(11548, -26805));
		tmplSB.append(FormFields.decryptString(11676, -14769));
		tmplSB.append(FormFields.decryptString(11472, 8922));
		tmplSB.append(FormFields.decryptString(11531, -19354));
		tmplSB.append(FormFields.decryptString(11580, -20577));
		tmplSB.append(FormFields.decryptString(11629, -10247));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11397, -29031));
		tmplSB.append(FormFields.decryptString(11462, -1731));
		tmplSB.append(FormFields.decryptString(11404, 30904));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11747, -4970));
		tmplSB.append(FormFields.decryptString(11498, -20387));
		tmplSB.append(FormFields.decryptString(11760, 32137));
		tmplSB.append(FormFields.decryptString(11424, 11201));
		tmplSB.append(FormFields.decryptString(11395, -2856));
		tmplSB.append(FormFields.decryptString(11767, -3343));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11283, 10737));
		tmplSB.append(FormFields.decryptString(11655, 26305));
		tmplSB.append(FormFields.decryptString(11465, -7205));
		tmplSB.append(FormFields.decryptString(11268, 13941));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11266, 23448));
		tmplSB.append(FormFields.decryptString(11522, 3748));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11364, 27043));
		tmplSB.append(FormFields.decryptString(11368, 3372));
		tmplSB.append(FormFields.decryptString(11570, -17409));
		tmplSB.append(FormFields.decryptString(11579, -14842));
		tmplSB.append(FormFields.decryptString(11333, 6043));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11542, -7575));
		tmplSB.append(FormFields.decryptString(11529, -2513));
		tmplSB.append(FormFields.decryptString(11314, -21625));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11497, -2396));
		tmplSB.append(FormFields.decryptString(11509, -5906));
		tmplSB.append(FormFields.decryptString(11645, -9707));
		tmplSB.append(FormFields.decryptString(11558, -27258));
		tmplSB.append(FormFields.decryptString(11627, -23145));
		tmplSB.append(FormFields.decryptString(11757, -1589));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11763, -10689));
		tmplSB.append(FormFields.decryptString(11714, -25763));
		tmplSB.append(FormFields.decryptString(11471, 20531));
		tmplSB.append(FormFields.decryptString(11694, 17297));
		tmplSB.append(FormFields.decryptString(11664, 2553));
		tmplSB.append(FormFields.decryptString(11613, -9274));
		tmplSB.append(FormFields.decryptString(11547, 5709));
		tmplSB.append(FormFields.decryptString(11492, -13935));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11343, 8334));
		tmplSB.append(FormFields.decryptString(11441, -21887));
		tmplSB.append(FormFields.decryptString(11758, 30484));
		tmplSB.append(FormFields.decryptString(11311, 31769));
		tmplSB.append(FormFields.decryptString(11467, -7332));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11615, 1553));
		tmplSB.append(FormFields.decryptString(11318, 2711));
		tmplSB.append(FormFields.decryptString(11746, -11064));
		tmplSB.append(FormFields.decryptString(11669, 21702));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11608, -14400));
		tmplSB.append(FormFields.decryptString(11745, 16603));
		tmplSB.append(FormFields.decryptString(11728, -18267));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11727, 14650));
		tmplSB.append(FormFields.decryptString(11453, -11215));
		tmplSB.append(FormFields.decryptString(11282, -21933));
		tmplSB.append(FormFields.decryptString(11436, -7535));
		tmplSB.append(FormFields.decryptString(11369, -9889));
		tmplSB.append(FormFields.decryptString(11772, 2957));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11653, 30368));
		tmplSB.append(FormFields.decryptString(11371, -591));
		tmplSB.append(FormFields.decryptString(11641, 14932));
		tmplSB.append(FormFields.decryptString(11513, 23572));
		tmplSB.append(FormFields.decryptString(11488, -5934));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11277, 16047));
		tmplSB.append(FormFields.decryptString(11473, -23091));
		tmplSB.append(FormFields.decryptString(11304, -28710));
		tmplSB.append(FormFields.decryptString(11355, 1252));
		tmplSB.append(FormFields.decryptString(11439, 24801));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11381, 30076));
		tmplSB.append(FormFields.decryptString(11616, -142));
		tmplSB.append(FormFields.decryptString(11699, 16192));
		tmplSB.append(FormFields.decryptString(11378, 11254));
		tmplSB.append(FormFields.decryptString(11382, 19381));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11396, -3196));
		tmplSB.append(FormFields.decryptString(11322, 28499));
		tmplSB.append(FormFields.decryptString(11338, 30257));
		tmplSB.append(FormFields.decryptString(11489, 31448));
		tmplSB.append(FormFields.decryptString(11481, -18953));
		tmplSB.append(FormFields.decryptString(11566, 30819));
		tmplSB.append(FormFields.decryptString(11450, -32057));
		tmplSB.append(FormFields.decryptString(11687, -17730));
		tmplSB.append(FormFields.decryptString(11734, 4230));
		tmplSB.append(FormFields.decryptString(11379, -20232));
		tmplSB.append(FormFields.decryptString(11427, 13149));
		tmplSB.append(FormFields.decryptString(11442, -12267));
		tmplSB.append(FormFields.decryptString(11506, 218));
		tmplSB.append(FormFields.decryptString(11504, -8086));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11370, 30883));
		tmplSB.append(FormFields.decryptString(11463, 1341));
		tmplSB.append(FormFields.decryptString(11413, -3630));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11748, -18010));
		tmplSB.append(FormFields.decryptString(11328, -18246));
		tmplSB.append(FormFields.decryptString(11739, -12387));
		tmplSB.append(FormFields.decryptString(11297, 228));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11295, 21208));
		tmplSB.append(FormFields.decryptString(11354, 20933));
		tmplSB.append(FormFields.decryptString(11428, -16506));
		tmplSB.append(FormFields.decryptString(11693, 14820));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11270, -6242));
		tmplSB.append(FormFields.decryptString(11346, -230));
		tmplSB.append(FormFields.decryptString(11271, -19923));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11707, 17981));
		tmplSB.append(FormFields.decryptString(11574, 27417));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11449, -5915));
		tmplSB.append(FormFields.decryptString(11524, 20848));
		tmplSB.append(FormFields.decryptString(11651, -20858));
		tmplSB.append(FormFields.decryptString(11710, 20917));
		tmplSB.append(FormFields.decryptString(11298, -12120));
		tmplSB.append(FormFields.decryptString(11679, -14517));
		tmplSB.append(FormFields.decryptString(11418, 17940));
		tmplSB.append(FormFields.decryptString(11530, -16421));
		tmplSB.append(FormFields.decryptString(11673, -5793));
		tmplSB.append(FormFields.decryptString(11303, 16927));
		tmplSB.append(FormFields.decryptString(11494, 15223));
		tmplSB.append(FormFields.decryptString(11320, 15350));
		tmplSB.append(FormFields.decryptString(11771, -16955));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11684, 25350));
		tmplSB.append(FormFields.decryptString(11656, -32590));
		tmplSB.append(FormFields.decryptString(11681, -8506));
		tmplSB.append(FormFields.decryptString(11385, -3721));
		tmplSB.append(FormFields.decryptString(11690, -13005));
		tmplSB.append(FormFields.decryptString(11582, -18720));
		tmplSB.append(FormFields.decryptString(11490, 25930));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11377, 10718));
		tmplSB.append(FormFields.decryptString(11460, -15430));
		tmplSB.append(FormFields.decryptString(11388, -15935));
		tmplSB.append(FormFields.decryptString(11319, 15066));
		tmplSB.append(FormFields.decryptString(11685, 11002));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11633, -6449));
		tmplSB.append(FormFields.decryptString(11461, -24241));
		tmplSB.append(FormFields.decryptString(11662, 4889));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		// This method ends with two consecutive copies of the recurring fragment. Both are
		// appended, so the template ends with that fragment twice.
		tmplSB.append(FormFields.decryptString(11668, 1924));
	}

	/**
	 * Builds a select with a blank first option followed by twenty-six fixed values. Each option's
	 * text is a fixed string and is not taken from a resource bundle. curLocale is passed only to
	 * the select's constructor.
	 */
	private static final LabeledSelect buildChoiceSelect(final String fieldId, final String sourceChoice, final String onChangeScript,
			final Locale curLocale)
	{
		final List<Option> oList = new ArrayList<>();
		// The blank option comes first with an empty value, matching the type select. A null or
		// unmatched sourceChoice leaves every fixed option unselected.
		oList.add(new Option().setValue("").addElement(FormFields.decryptString(11279, -13753)));
		// Selection is an exact, case-sensitive equals against sourceChoice. At most one option is
		// marked selected unless two options share a value. As in buildTypeSelect, the value and
		// the equals argument come from the same call and must stay identical.
		oList.add(new Option().setValue(FormFields.decryptString(11344, -26213)).setSelected(FormFields.decryptString(11344, -26213).equals(sourceChoice))
				.addElement(FormFields.decryptString(11706, 31064)));
		oList.add(new Option().setValue(FormFields.decryptString(11701, 3416)).setSelected(FormFields.decryptString(11701, 3416).equals(sourceChoice))
				.addElement(FormFields.decryptString(11576, -27797)));
		oList.add(new Option().setValue(FormFields.decryptString(11391, 21280)).setSelected(FormFields.decryptString(11391, 21280).equals(sourceChoice))
				.addElement(FormFields.decryptString(11749, -30805)));
		oList.add(new Option().setValue(FormFields.decryptString(11775, -964)).setSelected(FormFields.decryptString(11775, -964).equals(sourceChoice))
				.addElement(FormFields.decryptString(11518, -8003)));
		oList.add(new Option().setValue(FormFields.decryptString(11423, 8626)).setSelected(FormFields.decryptString(11423, 8626).equals(sourceChoice))
				.addElement(FormFields.decryptString(11560, -21606)));
		oList.add(new Option().setValue(FormFields.decryptString(11479, -24962)).setSelected(FormFields.decryptString(11479, -24962).equals(sourceChoice))
				.addElement(FormFields.decryptString(11446, -22727)));
		oList.add(new Option().setValue(FormFields.decryptString(11483, 29058)).setSelected(FormFields.decryptString(11483, 29058).equals(sourceChoice))
				.addElement(FormFields.decryptString(11429, -1089)));
		oList.add(new Option().setValue(FormFields.decryptString(11549, 15264)).setSelected(FormFields.decryptString(11549, 15264).equals(sourceChoice))
				.addElement(FormFields.decryptString(11353, -26260)));
		oList.add(new Option().setValue(FormFields.decryptString(11637, 8522)).setSelected(FormFields.decryptString(11637, 8522).equals(sourceChoice))
				.addElement(FormFields.decryptString(11273, -23427)));
		oList.add(new Option().setValue(FormFields.decryptString(11743, -2936)).setSelected(FormFields.decryptString(11743, -2936).equals(sourceChoice))
				.addElement(FormFields.decryptString(11352, -2712)));
		oList.add(new Option().setValue(FormFields.decryptString(11700, 17499)).setSelected(FormFields.decryptString(11700, 17499).equals(sourceChoice))
				.addElement(FormFields.decryptString(11556, 16172)));
		oList.add(new Option().setValue(FormFields.decryptString(11611, -32664)).setSelected(FormFields.decryptString(11611, -32664).equals(sourceChoice))
				.addElement(FormFields.decryptString(11646, 3464)));
		oList.add(new Option().setValue(FormFields.decryptString(11327, 21600)).setSelected(FormFields.decryptString(11327, 21600).equals(sourceChoice))
				.addElement(FormFields.decryptString(11316, -20383)));
		oList.add(new Option().setValue(FormFields.decryptString(11416, -14776)).setSelected(FormFields.decryptString(11416, -14776).equals(sourceChoice))
				.addElement(FormFields.decryptString(11264, -6314)));
		oList.add(new Option().setValue(FormFields.decryptString(11541, -32141)).setSelected(FormFields.decryptString(11541, -32141).equals(sourceChoice))
				.addElement(FormFields.decryptString(11720, 32712)));
		oList.add(new Option().setValue(FormFields.decryptString(11514, -9595)).setSelected(FormFields.decryptString(11514, -9595).equals(sourceChoice))
				.addElement(FormFields.decryptString(11411, 21504)));
		oList.add(new Option().setValue(FormFields.decryptString(11670, -8781)).setSelected(FormFields.decryptString(11670, -8781).equals(sourceChoice))
				.addElement(FormFields.decryptString(11422, 7222)));
		oList.add(new Option().setValue(FormFields.decryptString(11433, 5004)).setSelected(FormFields.decryptString(11433, 5004).equals(sourceChoice))
				.addElement(FormFields.decryptString(11740, -8044)));
		oList.add(new Option().setValue(FormFields.decryptString(11294, 13437)).setSelected(FormFields.decryptString(11294, 13437).equals(sourceChoice))
				.addElement(FormFields.decryptString(11713, 22197)));
		oList.add(new Option().setValue(FormFields.decryptString(11468, 5274)).setSelected(FormFields.decryptString(11468, 5274).equals(sourceChoice))
				.addElement(FormFields.decryptString(11768, 23486)));
		oList.add(new Option().setValue(FormFields.decryptString(11392, -15285)).setSelected(FormFields.decryptString(11392, -15285).equals(sourceChoice))
				.addElement(FormFields.decryptString(11491, -28183)));
		oList.add(new Option().setValue(FormFields.decryptString(11457, -17980)).setSelected(FormFields.decryptString(11457, -17980).equals(sourceChoice))
				.addElement(FormFields.decryptString(11495, 12621)));
		oList.add(new Option().setValue(FormFields.decryptString(11512, -4959)).setSelected(FormFields.decryptString(11512, -4959).equals(sourceChoice))
				.addElement(FormFields.decryptString(11312, 6175)));
		oList.add(new Option().setValue(FormFields.decryptString(11691, -11863)).setSelected(FormFields.decryptString(11691, -11863).equals(sourceChoice))
				.addElement(FormFields.decryptString(11536, 15177)));
		oList.add(new Option().setValue(FormFields.decryptString(11539, -31000)).setSelected(FormFields.decryptString(11539, -31000).equals(sourceChoice))
				.addElement(FormFields.decryptString(11451, -7328)));
		oList.add(new Option().setValue(FormFields.decryptString(11337, 27924)).setSelected(FormFields.decryptString(11337, 27924).equals(sourceChoice))
				.addElement(FormFields.decryptString(11738, 4083)));
		oList.add(new Option().setValue(FormFields.decryptString(11581, -28438)).setSelected(FormFields.decryptString(11581, -28438).equals(sourceChoice))
				.addElement(FormFields.decryptString(11484, -17052)));
		// The same value is passed for the first and third constructor arguments, as in the other
		// builders, while fieldId is caller-supplied.
		final LabeledSelect fieldSelect = new LabeledSelect(
				FormFields.decryptString(11697, -9292), fieldId, FormFields.decryptString(11697, -9292), oList, curLocale);
		// A null script leaves the select with no change handler. Any non-null string, including
		// an empty one, is set as given.
		if (onChangeScript != null)
		{
			fieldSelect.getSelect().setOnChange(onChangeScript);
		}
		return fieldSelect;
	}

}
