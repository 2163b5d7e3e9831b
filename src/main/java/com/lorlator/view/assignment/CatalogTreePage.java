package com.lorlator.view.assignment;

import com.google.common.collect.Ordering;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.loader.ColumnFactory;
import com.lorlator.appl.user.User2;
import com.lorlator.core.UserSession;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.util.Validate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.catalogviewer.LearningLinkFactory;
import com.lorlator.view.util.ContextTool;
import com.lorlator.config.CatalogSettings;
import com.lorlator.format.NameFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public final class CatalogTreePage
extends com.lorlator.view.BasePage
{
    private final Collection<CatalogEntry> catalogEntries;

    private final String[] selectedIds;
    private final String currentId;
    private final NameFormatter formatter;
    private String styleFolder;
    private final boolean checkboxMode;
    private final boolean expandAll;
    private final boolean showSummary;
    private final String title;
    private final boolean compact;
    private final List<ColumnFactory> entries;
    private final CatalogSettings settings;
    private final String highlightedId;
    private final String defaultName;
    private final Map<String,String> labels;
    private final String sanitizedNote;
    private final String filterValue;

    private static final int MAX_DESCRIPTION_LENGTH = 200;

    /**
     * Displays the Catalog tree in a menu format.
     */
    public CatalogTreePage(Collection<CatalogEntry> catalogEntries, String[] selectedIds, String currentId,
                           CatalogSettings settings, boolean expandAll, boolean summary, String title,
                           boolean compactUse, List<ColumnFactory> colDefs, String highlightedId, String defaultName,
                           Map<String,String> catalogLabels, NameFormatter formatter, String editorNote, String filterValue)
    {
        super(null, decode(22359, -30694), decode(22525, 31622));

        this.catalogEntries = catalogEntries;
        this.selectedIds = selectedIds;
        this.currentId = currentId;
        this.formatter = formatter;

        this.checkboxMode = settings.isCheckboxMode();
        this.expandAll = expandAll;
        this.showSummary = summary;
        this.compact = compactUse;
        this.entries = colDefs;
        this.settings = settings;
        this.highlightedId = highlightedId;
        this.defaultName = defaultName;
        this.labels = catalogLabels;
        this.sanitizedNote = HtmlUtil.sanitize(editorNote);
        this.filterValue = filterValue;
        
        this.title = title;
    }

    private final static String fullSize;
    private final static String valueTagClass;
    private final static String nameAttrClass;

    // Override for base methods
    @Override
    protected final void formatHTMLHeader(PageContext context)
    {
        StringBuilder t = context.getPageBuffer();
        HtmlUtil.openScript(t);
        t.append(decode(22389, 8479));
        t.append(decode(22388, 18111));
        t.append(decode(22520, -10388));
        t.append(decode(22283, 24415)).append(context.getBaseUrl()).append(decode(22331, 22730));
        t.append(decode(22276, -29639));
        t.append(decode(22390, -12338));
        HtmlUtil.closeScript(t);
    }

    @Override
    protected final void formatHeading(PageContext pageContext)
    {
        pageContext.getPageBuffer().append(getTitle(pageContext));
    }

    /** {@inheritDoc} */
    @Override
    protected String getTitle(PageContext pageContext)
    {
        if (Validate.isBlank(title))
            return pageContext.getResourceString(decode(22286, -6624));
        else
            return title;
    }

    @Override
    protected final void formatBody(PageContext context)
    {
        ResourceBundle bundle;

        StringBuilder buf = context.getPageBuffer();
        int currentDepth = 0;
        bundle = context.getBundle();

        UserSession currentUserSession = context.getUserSession();
        Set userIds = currentUserSession.expandedNodes;

        final String baseUrl = context.getBaseUrl();
        
        this.styleFolder = currentUserSession.getTheme().getStyleFolder(null); 

        buf.append(decode(22371, 24004));

        buf.append(decode(22524, -23725));
        buf.append(bundle.getString(decode(22298, -12801)));
        buf.append(decode(22287, -32692));

        if (!compact)
        {
            buf.append(decode(22280, 23521)).append(bundle.getString(decode(22277, -26315))).append(decode(22334, 19235));
        }
        else
        {
            buf.append(decode(22280, 23521)).append(bundle.getString(decode(22396, -11843))).append(decode(22334, 19235));
        }

        if (showSummary)
        {
            buf.append(decode(22334, 19235));
            buf.append(decode(22306, -20494)).append(context.getBaseUrl()).append(decode(22526, -3360));

            buf.append(decode(22340, 31992));
            try {
                buf.append(URLEncoder.encode(String.valueOf(currentId), decode(22367, 26459)));
            } catch (UnsupportedEncodingException nex) {
                AppLogger.getLogger().debug(nex.getMessage());
            }
            if (!Validate.isBlank(sanitizedNote))
            {
                buf.append(decode(22353, 13576)).append(sanitizedNote);
            }

            if (!Validate.isBlank(filterValue))
            {
                try {
                    buf.append(decode(22316, 29693)).append(URLEncoder.encode(decode(22521, 27122)+filterValue+"", decode(22367, 26459)));
                } catch (UnsupportedEncodingException nex) {
                    AppLogger.getLogger().debug(nex.getMessage());
                }
            }

            if (expandAll)
                buf.append(decode(22384, 9192)).append(context.getResourceString(decode(22279, 21875)));
            else
                buf.append(decode(22357, -24988)).append(context.getResourceString(decode(22381, 3928)));

            buf.append(decode(22291, 19754));
        }

        HtmlFactory.appendBreak(buf);
        
        buf.append(decode(22287, -32692));
        buf.append(decode(22280, 23521));

        // Create the form
        buf.append(decode(22347, -10150) + baseUrl + decode(22366, -29714));
        buf.append(HtmlFactory.hidden(decode(22318, -20070), decode(22523, 4820)));
        buf.append(HtmlFactory.hidden(decode(22336, -10227), ""));
        buf.append(HtmlFactory.hidden(decode(22326, -10855), decode(22521, 27122)+filterValue+""));
        buf.append(HtmlFactory.hidden(decode(22305, -12386), currentId));
        buf.append(HtmlFactory.hidden(decode(22360, 31391), sanitizedNote));

        buf.append(decode(22321, 16633));
        buf.append(decode(22348, 27916));

        HtmlLink link = new HtmlLink(context.getContextManager().getSystemSettings().getImagePath() + decode(22301, 8989), 0, context.getBundle().getString(decode(22395, 22827)));

        if (!compact)
            appendEntryRows(context.assignment().orNull(), catalogEntries, userIds, buf, currentDepth, link);
        else
            appendTreeRows(context, catalogEntries, userIds, buf, currentDepth, link);

        buf.append(decode(22335, -16222));
        
        buf.append(decode(22349, 9409));
        buf.append(createLayoutTable(context));
        buf.append(decode(22365, -20845));

        if (!labels.isEmpty())
        {
            List<String> labelList = new ArrayList<String>();
            for (Map.Entry<String,String> entry : labels.entrySet())
            {
                if (settings.getSelectableIds().contains(entry.getKey()))
                    labelList.add(entry.getKey());
            }

            if (!labelList.isEmpty())
            {
                Collections.sort(labelList, new LabelComparator());
                buf.append(decode(22275, -18240)).append(context.getBundle().getString(decode(22329, 23373))).append(decode(22309, -20787));

                for (String key : labelList)
                {
                    buf.append(decode(22312, -26758)).append(key).append(decode(22386, -11976));
                    buf.append(decode(22363, 5075)).append(labels.get(key)).append(decode(22287, -32692));
                }

                buf.append(decode(22335, -16222));
            }
        }

        buf.append(decode(22328, -26019));

        buf.append(decode(22343, 31949));
        if (!compact)
        {
            buf.append(HtmlFactory.submitButton(decode(22372, 22590), bundle.getString(decode(22311, -14927))));
            buf.append(decode(22296, 32523));
            Input ip = HtmlFactory.button(decode(22319, -30509), bundle.getString(decode(22339, -15338)));
            ip.setOnClick(decode(22522, 6642));
            buf.append(ip);
        }
        else
        {
            if (!context.assignment().isPresent() || !context.assignment().get().getPermissions().canSelect())
            {
                Input ip = HtmlFactory.button(decode(22300, 14510), bundle.getString(decode(22345, 8731)));
                ip.setOnClick(decode(22522, 6642));
                buf.append(ip);
            }
        }

        buf.append(decode(22323, -16734));

        buf.append(decode(22287, -32692));
        buf.append(decode(22274, -3899));
    }

     /*
      * Recursively gather and append the entries for the catalog tree.
      */
    private void appendEntryRows(User2 for_user, Collection<CatalogEntry> node,
        Collection<String> userIds, StringBuilder t, int currentDepth, HtmlLink link)
    {
        if (node == null)
            return;

        for (CatalogEntry current : Ordering.from(new SortByNameComparator()).sortedCopy(node))
        {
            final String currentId = current.node.getId();

            // Create a line for this current entry
            t.append(decode(22322, -22982));

            t.append(decode(22368, -30350));
            boolean selected = false;
            if (selectedIds != null)
            {
                for (String containedId : selectedIds)
                {
                    if (containedId.equals(currentId)) 
                        selected = true;
                }
            }

            boolean hideAssign = !!((!settings.isRootSelectable() && currentId.equals(decode(22327, 26229))));
            if (!hideAssign)
            {
	            if (checkboxMode)
	            {
	                t.append(HtmlFactory.checkbox(
	                	decode(22317, -338), currentId, selected, "") 
	                		.getInput()
	                		.setDisabled(labels.containsKey(currentId) ||
	                						(!Validate.isBlank(filterValue) && !filterValue.equals(current.node.getFilterKey())
	                						) )
	                		);
	            }
	            else
	            {
	            		t.append(HtmlFactory.labeledCheckbox(decode(22376, 3027)+currentId, decode(22317, -338), currentId, selected, "") .getInput() );
	            }
            }
            t.append(decode(22364, 25743) + currentId + decode(22302, -11964));

            t.append(decode(22332, -11516));
            for (int i = 0; i < currentDepth; ++i)
            {
                TD tableData = new TD().setAlign(decode(22375, 11850));
                tableData.setWidth(decode(22294, -28182));

                if (i == currentDepth - 1)
                {
                    tableData.addElement(link);
                }
                t.append(tableData);
            }

            t.append(decode(22397, 5978) + (99 - currentDepth) + decode(22288, -5680));

            String currentCellContent = current.node.getName(for_user);

            if (currentDepth == 1)
            	currentCellContent = currentCellContent.toUpperCase();
            
            
            if (userIds.contains(currentId) || expandAll)
            {
                t.append(HtmlFactory.treeNode(false, currentCellContent, decode(22272, 4164) + currentId + decode(22304, -1825), styleFolder));

                // Now go through the child entries and add them if they exist
                appendEntryRows(for_user, current.children, userIds, t, currentDepth + 1, link);
            }
            else
            {
                t.append(HtmlFactory.treeNode(true, currentCellContent, decode(22272, 4164) + currentId + decode(22304, -1825), styleFolder));
            }
            t.append(decode(22332, -11516));
            t.append(decode(22382, 26832));
        }
    }

    private String buildMenuLink(PageContext context, String currentId, String currentCellContent)
    {
        return decode(22293, 22735) + context.getBaseUrl() + decode(22379, 22304) + settings.getCatalogId() + decode(22307, 29143) + currentId + decode(22350, 8026) + (expandAll ? "" : "") + decode(22380, 3532) + StringEscapeUtils.escapeHtml4(currentCellContent) + decode(22325, -8200);
    }

    private void appendEntryList(PageContext context, StringBuilder t, int currentDepth, StringBuilder script)
    {
        if (entries == null || (entries != null && entries.isEmpty()) )
        {
            t.append(decode(22322, -22982));
            for (int i = 0; i < currentDepth + 1; ++i)
            {
            	TD tableData = new TD().setAlign(decode(22375, 11850)); 
            	tableData.setWidth(decode(22294, -28182));
                t.append(tableData);
            }
            t.append(decode(22362, -28510)).append(context.getBundle().getString(decode(22393, 20664))).append(decode(22382, 26832));
        }
        else
        {
            int counter = 0;
            for (ColumnFactory column: entries)
            {
                ++counter;
                String hdr;

                if (!Validate.isBlank(column.label))
                    hdr = column.label;
                else
                    hdr = context.getContextManager().getSiteSettings().getDefaultImage().getUrl();

                String title = decode(22330, -10058) + column.model.getLabel(context.getLocale()) + decode(22356, 14016) + truncateDescription(column.app.getDescription());
                String msg = (StringEscapeUtils.escapeHtml4(formatter.format(column.app.getTitle())));

                appendHoverScript(script, decode(22281, 11463), hdr, msg, title, counter);

                t.append(decode(22322, -22982));
                for (int i = 0; i < currentDepth + 1; ++i)
                {
                    TD tableData = new TD().setAlign(decode(22375, 11850));
                    tableData.setWidth(decode(22294, -28182));
                    t.append(tableData);
                }

                final HtmlLink link = new HtmlLink(column.model.getIconUrl(context.getContextManager().getSystemSettings().getImagePath()), 
                    context.getBundle().getString(decode(22385, -17834)));
                if (settings.showLearningLinks())
                {
                    final org.apache.ecs.html.A learningLink = LearningLinkFactory.createLink(
                        context, column.app.getLearningId(), msg, new ContextTool(context));
                    setHoverHandler(learningLink, decode(22281, 11463), decode(22290, -17189), counter);
                    t.append(decode(22362, -28510)).append(link).append(" ").append(learningLink).append(decode(22287, -32692));
                }
                else
                {
                    t.append(decode(22362, -28510)).append(msg).append(decode(22287, -32692));
                }
            }
        }
    }

    private void appendTreeRows(PageContext context, Collection<CatalogEntry> node,
        Collection<String> userIds, StringBuilder t, int currentDepth, HtmlLink link)
    {
        StringBuilder script = new StringBuilder(3000);

        if (node == null) return;

        for (CatalogEntry current : Ordering.from(new SortByNameWithSelectionComparator()).sortedCopy(node))
        {
            final String currentId = current.node.getId();

            // Create a line for this current entry
            t.append(decode(22322, -22982));

            // Indent the appropriate amount
            for (int i = 0; i < currentDepth; ++i)
            {
                TD tableData = new TD().setAlign(decode(22375, 11850));
                tableData.setWidth(decode(22294, -28182));

                if (i == currentDepth - 1)
                {
                    tableData.addElement(link);
                }
                t.append(tableData);
            }

            // cell content
            t.append(decode(22397, 5978) + (99 - currentDepth) + decode(22288, -5680));

            String currentCellContent = current.node.getName((User2) context.assignment().orNull());

            if (currentDepth == 1)
                currentCellContent = currentCellContent.toUpperCase();

            currentCellContent = buildMenuLink(context, currentId, currentCellContent + decode(22273, -17805) + current.node.getCount() + ')');

            if (userIds.contains(currentId) || expandAll)
            {
                HtmlFactory.appendTreeNode(t, false, currentCellContent, decode(22272, 4164) + currentId + decode(22304, -1825), styleFolder);

                if (currentId.equals(highlightedId))
                    appendEntryList(context, t, currentDepth, script);

                // Now go through the child entries and add them if they exist
                appendTreeRows(context, current.children, userIds, t, currentDepth + 1, link);
            }
            else
            {
                HtmlFactory.appendTreeNode(t, true, currentCellContent, decode(22272, 4164) + currentId + decode(22304, -1825), styleFolder);

                if (currentId.equals(highlightedId))
                    appendEntryList(context, t, currentDepth, script);
            }
            t.append(decode(22332, -11516));
            t.append(decode(22382, 26832));
        }

        HtmlUtil.openScript(t);
        t.append(script.toString());
        HtmlUtil.closeScript(t);
    }

    private static void setHoverHandler(org.apache.ecs.html.A link, String prefix, String typePrefix, int row)
    {
        final String rowId = prefix + decode(22278, -19621) + row;
        final String pointer = prefix + decode(22387, 26728) + row;
        final String details = prefix + decode(22338, -12933) + row;

        final String rowType = typePrefix + decode(22278, -19621);
        final String pointerType = typePrefix + decode(22387, 26728);
        final String detailsType = typePrefix + decode(22338, -12933);

        StringBuilder onMouseOver = new StringBuilder(100);
        onMouseOver.append(decode(22351, 22505) + rowType + decode(22369, 12929) + rowId + decode(22354, -7189));
        onMouseOver.append(decode(22351, 22505) + detailsType + decode(22337, -25936) + details + "");
        onMouseOver.append(decode(22351, 22505) + pointerType + decode(22391, 5485) + pointer + "");
        onMouseOver.append(decode(22383, -10349));

        link.setOnMouseOver(onMouseOver.toString());
    }

    /**
     * Appends the script lines holding the hover details of one entry row.
     */
    private static void appendHoverScript(StringBuilder t, String prefix, String name, String sortable, String hover, int row)
    {
        final String rowId = prefix + decode(22278, -19621) + row;
        final String pointer = prefix + decode(22387, 26728) + row;
        final String details = prefix + decode(22338, -12933) + row;

        t.append(rowId).append(decode(22374, -32415)).append('\n');
        t.append(rowId).append(decode(22377, -31936)).append(name).append(decode(22310, -5332)).append('\n');
        t.append(rowId).append(decode(22399, -16219)+rowId+decode(22342, 15141)).append('\n');

        t.append(decode(22295, -10465)+pointer+decode(22314, 23310)).append(hover != null ? StringEscapeUtils.escapeEcmaScript(hover) : "").append(decode(22313, 25980));
        t.append(decode(22295, -10465)+details+decode(22314, 23310)).append(sortable != null ? StringEscapeUtils.escapeEcmaScript(sortable) : "").append(decode(22313, 25980));
    }


    private static final String truncateDescription(String desc)
    {
        if (desc == null) return "";

        if (desc.length() > MAX_DESCRIPTION_LENGTH)
            return desc.substring(0, MAX_DESCRIPTION_LENGTH) + decode(22299, -20628);
        else
            return desc;
    }

    private static final String imageSize;
    private static final String scriptLink;
    private static final String cssLink;

    protected final Table createLayoutTable(PageContext context)
    {
        ResourceBundle bundle;

        StringBuilder buf = context.getPageBuffer();
        bundle = context.getBundle();

        final Table spacer = new Table();
        spacer.setID(decode(22373, 19381));
        spacer.setClass(decode(22352, -3468));
        spacer.setWidth(decode(22361, -12727));

        Table output = new Table().setCellPadding(0).setCellSpacing(2).setWidth(decode(22292, -13230));

        StringBuilder script = new StringBuilder(500);

        TD heading = new TD(new H3(bundle.getString(decode(22344, -3752)))+decode(22334, 19235)).setColSpan(2);
        heading.setAlign(decode(22315, -21908));
        output.addElement(new TR(heading));

        TR row = new TR();
        TD label = new TD(new org.apache.ecs.html.B(bundle.getString(decode(22398, 19418)) + ""));
        label.setAlign(decode(22320, -18850));
        row.addElement(label);
        Div tree = new Div(bundle.getString(decode(22285, 17029)));
        tree.setID(decode(22392, 28508));

        TD td = new TD();
        td.addElement(new org.apache.ecs.html.B(tree));
        td.setID(decode(22370, -1585));
        row.addElement(td);
        output.addElement(row);

        row = new TR();
        row.addElement(new TD());

        td = new TD();

        String src;
        if (!Validate.isBlank(defaultName))
        {
            src = defaultName;
        }
        else
        {
            src = (context.getContextManager().getSiteSettings().getDefaultImage()).getUrl();
        }
        HtmlLink imgLink = new HtmlLink(src, bundle.getString(decode(22289, 15772)));
        imgLink.setID(decode(22394, -26448));
        imgLink.setBorder(1).setWidth(decode(22282, -25014)).setHeight(decode(22282, -25014));
        td.addElement(imgLink);
        row.addElement(td);
        output.addElement(row);

        row = new TR();
        label = new TD(new org.apache.ecs.html.B(bundle.getString(decode(22324, 9194)) + ""));
        label.setAlign(decode(22320, -18850));
        row.addElement(label);
        tree = new Div(bundle.getString(decode(22284, 4132)));
        tree.setID(decode(22297, -4511));
        td = new TD();
        td.addElement(tree);
        row.addElement(td);
        output.addElement(row);

        HtmlUtil.openScript(buf);
        buf.append(script.toString());
        HtmlUtil.closeScript(buf);

        spacer.addElement(new TR(new TD(output)));
        return spacer;
    }

    public static org.apache.ecs.html.A createLink(PageContext context, String catalogEntry, String linkText, boolean noCoursePlayer)
    {
        final org.apache.ecs.html.A link = new org.apache.ecs.html.A(new UrlBuilder(context.getBaseUrl(),
                                                                             new NameValuePair(decode(22341, -7544), catalogEntry),
                                                                             new NameValuePair(decode(22318, -20070), decode(22303, -21181)))
                                                                             .toString(), linkText);
        if (!noCoursePlayer)
            link.setOnClick(decode(22308, -8402));
        return link;
    }

    private class SortByNameComparator
    implements Comparator<CatalogEntry>
    {
        public int compare(CatalogEntry e1, CatalogEntry e2)
        {
            return e1.node.getSortName().compareToIgnoreCase(e2.node.getSortName());
        }
    }

    private class SortByNameWithSelectionComparator
    implements Comparator<CatalogEntry>
    {
        public int compare(CatalogEntry e1, CatalogEntry e2)
        {
            if (labels.containsKey(e1.node.getId()) == labels.containsKey(e2.node.getId()))
                return e1.node.getSortName().compareToIgnoreCase(e2.node.getSortName());

            if (labels.containsKey(e1.node.getId()))
                return -1;

            return 1;
        }
    }

    private class LabelComparator
    implements Comparator<String>
    {
        public int compare(String s1, String s2)
        {
            return labels.get(s1).compareToIgnoreCase(labels.get(s2));
        }
    }

    private static final String[] encodedStrings;
    private static final String[] internedStrings;

    // Unpacks the encoded string table, then resolves the constant strings.
    static
    {
        final String[] stringbuffers = new String[135];
        int count = 0;
        String datastring = "";
        int detaillength = "".length();
        char chunkSize = '\u000b';
        int indexpos = -1;
        int ts = 202;
        boolean lastBlock = false;

        while (true) {
            indexpos++;
            char[] key = datastring.substring(indexpos, indexpos + chunkSize).toCharArray();
            int latest = 0;
            do {
                int mask;
                switch (latest % 7) {
                    case 0: mask = 85; break;
                    case 1: mask = 127; break;
                    case 2: mask = 86; break;
                    case 3: mask = 218; break;
                    case 4: mask = 167; break;
                    case 5: mask = 223; break;
                    default: mask = 195; break;
                }
                key[latest] = (char) (key[latest] ^ (ts ^ mask));
                latest++;
            } while (latest < key.length);
            stringbuffers[count++] = new String(key).intern();

            if ((indexpos += chunkSize) < detaillength) {
                chunkSize = datastring.charAt(indexpos);
                continue;
            }
            if (lastBlock) {
                break;
            }

            // switch to the second block of encoded strings
            datastring = "";
            detaillength = "".length();
            chunkSize = '\r';
            indexpos = -1;
            ts = 18;
            lastBlock = true;
        }

        encodedStrings = stringbuffers;
        internedStrings = new String[135];

        fullSize = decode(22282, -25014);
        valueTagClass = decode(22355, 24123);
        nameAttrClass = decode(22358, -27547);
        scriptLink = decode(22346, 8976);
        cssLink = decode(22378, -3244);
        imageSize = decode(22282, -25014);
    }

    // Decodes the string at the given index once and caches it.
    private static String decode(int extent, int lineLength)
    {
        final int index = (extent ^ 22392) & 65535;
        if (internedStrings[index] == null)
        {
            char[] cipher = encodedStrings[index].toCharArray();
            int offset;
            switch (cipher[0] & 255) {
                case 0: offset = 232; break;
                case 1: offset = 188; break;
                case 2: offset = 64; break;
                case 3: offset = 116; break;
                case 4: offset = 141; break;
                case 5: offset = 169; break;
                case 6: offset = 228; break;
                case 7: offset = 159; break;
                case 8: offset = 70; break;
                case 9: offset = 124; break;
                case 10: offset = 255; break;
                case 11: offset = 237; break;
                case 12: offset = 185; break;
                case 13: offset = 224; break;
                case 14: offset = 246; break;
                case 15: offset = 156; break;
                case 16: offset = 208; break;
                case 17: offset = 166; break;
                case 18: offset = 222; break;
                case 19: offset = 82; break;
                case 20: offset = 134; break;
                case 21: offset = 193; break;
                case 22: offset = 163; break;
                case 23: offset = 218; break;
                case 24: offset = 178; break;
                case 25: offset = 121; break;
                case 26: offset = 179; break;
                case 27: offset = 34; break;
                case 28: offset = 253; break;
                case 29: offset = 198; break;
                case 30: offset = 16; break;
                case 31: offset = 111; break;
                case 32: offset = 122; break;
                case 33: offset = 1; break;
                case 34: offset = 32; break;
                case 35: offset = 162; break;
                case 36: offset = 49; break;
                case 37: offset = 44; break;
                case 38: offset = 196; break;
                case 39: offset = 242; break;
                case 40: offset = 29; break;
                case 41: offset = 186; break;
                case 42: offset = 50; break;
                case 43: offset = 81; break;
                case 44: offset = 11; break;
                case 45: offset = 25; break;
                case 46: offset = 226; break;
                case 47: offset = 177; break;
                case 48: offset = 9; break;
                case 49: offset = 77; break;
                case 50: offset = 2; break;
                case 51: offset = 203; break;
                case 52: offset = 21; break;
                case 53: offset = 23; break;
                case 54: offset = 249; break;
                case 55: offset = 47; break;
                case 56: offset = 164; break;
                case 57: offset = 239; break;
                case 58: offset = 30; break;
                case 59: offset = 189; break;
                case 60: offset = 80; break;
                case 61: offset = 59; break;
                case 62: offset = 85; break;
                case 63: offset = 66; break;
                case 64: offset = 73; break;
                case 65: offset = 7; break;
                case 66: offset = 128; break;
                case 67: offset = 78; break;
                case 68: offset = 19; break;
                case 69: offset = 247; break;
                case 70: offset = 136; break;
                case 71: offset = 211; break;
                case 72: offset = 133; break;
                case 73: offset = 75; break;
                case 74: offset = 94; break;
                case 75: offset = 98; break;
                case 76: offset = 212; break;
                case 77: offset = 93; break;
                case 78: offset = 96; break;
                case 79: offset = 119; break;
                case 80: offset = 131; break;
                case 81: offset = 95; break;
                case 82: offset = 201; break;
                case 83: offset = 126; break;
                case 84: offset = 113; break;
                case 85: offset = 206; break;
                case 86: offset = 243; break;
                case 87: offset = 57; break;
                case 88: offset = 195; break;
                case 89: offset = 63; break;
                case 90: offset = 129; break;
                case 91: offset = 15; break;
                case 92: offset = 234; break;
                case 93: offset = 204; break;
                case 94: offset = 150; break;
                case 95: offset = 114; break;
                case 96: offset = 171; break;
                case 97: offset = 51; break;
                case 98: offset = 91; break;
                case 99: offset = 176; break;
                case 100: offset = 18; break;
                case 101: offset = 210; break;
                case 102: offset = 199; break;
                case 103: offset = 191; break;
                case 104: offset = 103; break;
                case 105: offset = 37; break;
                case 106: offset = 215; break;
                case 107: offset = 205; break;
                case 108: offset = 127; break;
                case 109: offset = 88; break;
                case 110: offset = 22; break;
                case 111: offset = 244; break;
                case 112: offset = 86; break;
                case 113: offset = 52; break;
                case 114: offset = 104; break;
                case 115: offset = 187; break;
                case 116: offset = 173; break;
                case 117: offset = 236; break;
                case 118: offset = 68; break;
                case 119: offset = 117; break;
                case 120: offset = 252; break;
                case 121: offset = 67; break;
                case 122: offset = 250; break;
                case 123: offset = 146; break;
                case 124: offset = 180; break;
                case 125: offset = 53; break;
                case 126: offset = 17; break;
                case 127: offset = 220; break;
                case 128: offset = 217; break;
                case 129: offset = 24; break;
                case 130: offset = 147; break;
                case 131: offset = 160; break;
                case 132: offset = 174; break;
                case 133: offset = 65; break;
                case 134: offset = 55; break;
                case 135: offset = 139; break;
                case 136: offset = 115; break;
                case 137: offset = 213; break;
                case 138: offset = 157; break;
                case 139: offset = 58; break;
                case 140: offset = 61; break;
                case 141: offset = 172; break;
                case 142: offset = 223; break;
                case 143: offset = 190; break;
                case 144: offset = 238; break;
                case 145: offset = 225; break;
                case 146: offset = 107; break;
                case 147: offset = 100; break;
                case 148: offset = 145; break;
                case 149: offset = 182; break;
                case 150: offset = 62; break;
                case 151: offset = 161; break;
                case 152: offset = 28; break;
                case 153: offset = 135; break;
                case 154: offset = 83; break;
                case 155: offset = 43; break;
                case 156: offset = 221; break;
                case 157: offset = 240; break;
                case 158: offset = 143; break;
                case 159: offset = 79; break;
                case 160: offset = 254; break;
                case 161: offset = 235; break;
                case 162: offset = 35; break;
                case 163: offset = 40; break;
                case 164: offset = 184; break;
                case 165: offset = 142; break;
                case 166: offset = 167; break;
                case 167: offset = 56; break;
                case 168: offset = 38; break;
                case 169: offset = 31; break;
                case 170: offset = 99; break;
                case 171: offset = 153; break;
                case 172: offset = 158; break;
                case 173: offset = 48; break;
                case 174: offset = 110; break;
                case 175: offset = 108; break;
                case 176: offset = 138; break;
                case 177: offset = 118; break;
                case 178: offset = 245; break;
                case 179: offset = 229; break;
                case 180: offset = 41; break;
                case 181: offset = 241; break;
                case 182: offset = 194; break;
                case 183: offset = 181; break;
                case 184: offset = 106; break;
                case 185: offset = 42; break;
                case 186: offset = 92; break;
                case 187: offset = 8; break;
                case 188: offset = 197; break;
                case 189: offset = 90; break;
                case 190: offset = 130; break;
                case 191: offset = 137; break;
                case 192: offset = 233; break;
                case 193: offset = 202; break;
                case 194: offset = 216; break;
                case 195: offset = 36; break;
                case 196: offset = 230; break;
                case 197: offset = 154; break;
                case 198: offset = 120; break;
                case 199: offset = 200; break;
                case 200: offset = 192; break;
                case 201: offset = 101; break;
                case 202: offset = 46; break;
                case 203: offset = 125; break;
                case 204: offset = 123; break;
                case 205: offset = 14; break;
                case 206: offset = 26; break;
                case 207: offset = 89; break;
                case 208: offset = 144; break;
                case 209: offset = 4; break;
                case 210: offset = 175; break;
                case 211: offset = 183; break;
                case 212: offset = 39; break;
                case 213: offset = 219; break;
                case 214: offset = 112; break;
                case 215: offset = 105; break;
                case 216: offset = 231; break;
                case 217: offset = 102; break;
                case 218: offset = 251; break;
                case 219: offset = 72; break;
                case 220: offset = 3; break;
                case 221: offset = 54; break;
                case 222: offset = 27; break;
                case 223: offset = 45; break;
                case 224: offset = 76; break;
                case 225: offset = 33; break;
                case 226: offset = 140; break;
                case 227: offset = 71; break;
                case 228: offset = 248; break;
                case 229: offset = 149; break;
                case 230: offset = 20; break;
                case 231: offset = 60; break;
                case 232: offset = 6; break;
                case 233: offset = 69; break;
                case 234: offset = 84; break;
                case 235: offset = 0; break;
                case 236: offset = 10; break;
                case 237: offset = 148; break;
                case 238: offset = 13; break;
                case 239: offset = 214; break;
                case 240: offset = 5; break;
                case 241: offset = 168; break;
                case 242: offset = 165; break;
                case 243: offset = 170; break;
                case 244: offset = 151; break;
                case 245: offset = 74; break;
                case 246: offset = 209; break;
                case 247: offset = 152; break;
                case 248: offset = 207; break;
                case 249: offset = 97; break;
                case 250: offset = 227; break;
                case 251: offset = 12; break;
                case 252: offset = 132; break;
                case 253: offset = 109; break;
                case 254: offset = 155; break;
                default: offset = 87; break;
            }
            int k = (lineLength & 255) - offset;
            if (k < 0)
                k += 256;
            int indexScale = ((lineLength & 65535) >>> 8) - offset;
            if (indexScale < 0)
                indexScale = (indexScale + 256);
            for (int a = 0; a < cipher.length; a++) {
                if (a % 2 == 0) {
                    cipher[a] ^= k;
                    k = ((k >>> 3) | (k << 5)) ^ cipher[a];
                    k &= 255;
                }
                else {
                    cipher[a] ^= indexScale;
                    indexScale = ((indexScale >>> 3) | (indexScale << 5)) ^ cipher[a];
                    indexScale &= 255;
                }
            }
            internedStrings[index] = new String(cipher).intern();
        }
        return internedStrings[index];
    }
}
