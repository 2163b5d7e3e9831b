package com.lorlator.util;

import com.lorlator.view.PageContext;
import com.lorlator.view.RenderContext;
import com.lorlator.view.ViewAnnotations.Feature;
import com.lorlator.view.ViewAnnotations.ViewMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;

@Feature(ViewMode.MVC_SUPPORT)
public class JQuery {

    public static final String AJAX_REQUEST_HEADER_NAME;
    public static final String AJAX_REQUEST_HEADER_VALUE;
    public static final String AJAX_EXCEPTION_RESPONSE_HEADER_NAME;

    private static final String CSS_TYPE;

    private LinkedHashSet<JSModule> enabledJSModules = new LinkedHashSet<JSModule>();
    private final LinkedHashSet<CSSModule> enabledCSSModules = new LinkedHashSet<CSSModule>();

    /*
     * Decodes the encoded string table: segments of the first table use key 124,
     * segments of the second table use key 96.
     */
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u000e';
        int position = -1;
        outer:
        while (true) {
            int key = 124;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                decoded[count++] = decode(segment, key);
                position += segmentLength;
                if (position < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    if (pass != 0) {
                        continue outer;
                    }
                } else if (pass == 0) {
                    break outer;
                } else {
                    encoded = "";
                    encodedLength = encoded.length();
                    segmentLength = '\u000e';
                    position = -1;
                }
                key = 96;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                pass = 0;
            }
        }
        AJAX_EXCEPTION_RESPONSE_HEADER_NAME = decoded[2];
        AJAX_REQUEST_HEADER_NAME = decoded[3];
        AJAX_REQUEST_HEADER_VALUE = decoded[0];
        CSS_TYPE = decoded[1];
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 203;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 148;
                    break;
                default:
                    mask = 149;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public LinkedHashSet<JSModule> getEnabledJSModules() {
        return enabledJSModules;
    }

    public LinkedHashSet<CSSModule> getEnabledCSSModules() {
        return enabledCSSModules;
    }

    private final boolean excludeCore;
    private final boolean excludeUi;

    private JQuery(boolean excludeCore, boolean excludeUi) {
        this.excludeCore = excludeCore;
        this.excludeUi = excludeUi;
    }

    public static JQuery newInstanceWithCore() {
        JQuery c = new JQuery(false, false);
        c.core();
        return c;
    }

    public static JQuery newInstanceWithoutCore() {
        return new JQuery(true, false);
    }

    public static JQuery newInstanceWithoutCoreAndUi() {
        return new JQuery(true, true);
    }

    public JQuery jcrop() {

        this.enabledJSModules.add(JSModule.JCROP);
        this.enabledCSSModules.add(CSSModule.JCROP);
        return this;
    }

    public JQuery form() {

        this.enabledJSModules.add(JSModule.FORM);
        return this;
    }

    public JQuery droppable() {

        jsModuleForUi();
        return this;
    }

    public JQuery sortable() {

        jsModuleForUi();
        return this;
    }

    public JQuery dialog() {

        jsModuleForUi();
        return this;
    }

    public JQuery blindEffect() {

        jsModuleForUi();
        return this;
    }

    public JQuery ui() {

        if (!this.excludeUi) {
            netdComponent();
            hyphenator();
        }
        return this;
    }

    public JQuery fusionCharts() {

        if (!this.excludeUi) {
            this.enabledJSModules.add(JSModule.FUSION_CHART);
        }
        return this;
    }

    private void jsModuleForUi() {

        if (!this.excludeUi) {
            this.enabledJSModules.add(JSModule.UI);
        }
    }

    public JQuery draggable() {

        jsModuleForUi();
        return this;
    }

    public JQuery ajaxUpload() {

        enabledJSModules.add(JSModule.AJAX_UPLOAD);
        return this;
    }

    public JQuery fineUpload() {

        enabledJSModules.add(JSModule.FINE_UPLOAD);
        return this;
    }

    public JQuery areaSelector() {

        enabledJSModules.add(JSModule.AREA_SELECTOR);
        enabledCSSModules.add(CSSModule.AREA_SELECTOR);
        return this;
    }

    public JQuery justAnotherTooltip() {

        if (!this.excludeUi) {
            enabledJSModules.add(JSModule.JUST_ANOTHER_TOOLTIP);
            netdComponent();
        }

        return this;
    }

    public JQuery progressBar(@Deprecated PageContext pageContext) {

        enabledJSModules.add(JSModule.PROGRESS_BAR);
        enabledJSModules.add(JSModule.SIMPLE_PROGRESS_BAR);

        return this;
    }

    public JQuery keyboardSortable() {

        enabledJSModules.add(JSModule.KEYBOARD_SORTABLE);
        return this;
    }

    public JQuery autoComplete() {

        jsModuleForUi();
        return this;
    }

    public JQuery dynatree() {

        jsModuleForUi();
        enabledJSModules.add(JSModule.DYNATREE);
        enabledCSSModules.add(CSSModule.DYNATREE);
        return this;
    }

    public JQuery dataTables() {

        ui();

        enabledJSModules.add(JSModule.DATATABLES);
        enabledCSSModules.add(CSSModule.DATATABLES);
        return this;
    }

    public JQuery jOrgChart() {

        ui();

        enabledJSModules.add(JSModule.JORGCHART);
        enabledCSSModules.add(CSSModule.JORGCHART);
        return this;
    }

    public JQuery alternateRows() {

        enabledJSModules.add(JSModule.ALTERNATE_ROWS);
        return this;
    }

    public JQuery shortDesc() {

        enabledJSModules.add(JSModule.CONDENSE);
        enabledCSSModules.add(CSSModule.CONDENSE);
        return this;
    }

    public JQuery validation(@Deprecated PageContext pageContext) {

        netdComponent();

        enabledJSModules.add(JSModule.VALIDATION);
        enabledJSModules.add(JSModule.VALIDATION_MESSAGE);
        enabledJSModules.add(JSModule.VALIDATION_RULES);

        return this;
    }

    public JQuery datatablesWithSortPlugin() {

        dataTables();
        enabledJSModules.add(JSModule.DATATABLES_SORT);
        return this;
    }

    public JQuery flexbox() {

        enabledJSModules.add(JSModule.FLEXBOX);
        enabledCSSModules.add(CSSModule.FLEXBOX);
        return this;
    }

    public JQuery tokeninput() {

        enabledJSModules.add(JSModule.TOKENINPUT);
        enabledCSSModules.add(CSSModule.TOKENINPUT);
        return this;
    }

    public JQuery userSelector(PageContext pageContext) {

        ui().tokeninput().flexbox().validation(pageContext).jMessageOnly(pageContext);
        return this;
    }

    public JQuery tree() {

        ui().dynatree().contextmenu();
        return this;
    }

    private JQuery netdComponent() {

        jsModuleForUi();
        alternateRows();
        accessibility();

        enabledJSModules.add(JSModule.NETD_COMPONENT);

        return this;
    }

    public JQuery jMessage(@Deprecated PageContext pageContext) {

        ui();
        enabledJSModules.add(JSModule.JMESSAGE);

        return this;
    }

    public JQuery jMessageOnly(@Deprecated PageContext pageContext) {

        ui();
        enabledJSModules.add(JSModule.JMESSAGEONLY);

        return this;
    }

    public JQuery inlineEdit(@Deprecated PageContext pageContext) {

        enabledJSModules.add(JSModule.INLINE_EDIT);
        return this;
    }

    public JQuery messageBar(@Deprecated PageContext pageContext) {

        accessibility();
        enabledJSModules.add(JSModule.MESSAGE_BAR);
        enabledCSSModules.add(CSSModule.MESSAGE_BAR);
        return this;
    }

    public JQuery accessibility() {

        enabledJSModules.add(JSModule.CONDITIONIZR);
        enabledJSModules.add(JSModule.ACCESSIBILITY);
        return this;
    }

    public JQuery backup() {

        enabledJSModules.add(JSModule.BACKUP);
        return this;
    }
            
    public JQuery conditionizr() {

        enabledJSModules.add(JSModule.CONDITIONIZR);
        return this;
    }

    public JQuery contextmenu() {
        
        enabledJSModules.add(JSModule.CONTEXTMENU);
        enabledCSSModules.add(CSSModule.CONTEXTMENU);
        return this;
    }

    public JQuery spinner() {

        enabledJSModules.add(JSModule.SPINNER);
        return this;
    }

    public JQuery ajaxq() {

        enabledJSModules.add(JSModule.AJAXQ);
        return this;
    }

    public JQuery stickySidebar() {

        enabledJSModules.add(JSModule.STICKY_SIDEBAR);
        return this;
    }

    private JQuery hyphenator() {

        enabledJSModules.add(JSModule.HYPHENATOR);
        return this;
    }

    public Collection<Element> elements(RenderContext renderContext) {

        String documentRoot = renderContext.getDocumentRoot();

        Collection<Element> elements = new ArrayList<Element>(this.enabledCSSModules.size() + this.enabledJSModules.size() + 10);

        for (CSSModule module : this.enabledCSSModules) {
            elements.add(module.getElement(documentRoot));
        }

        for (JSModule module : this.enabledJSModules) {
            final String uri = module.getUri();
            if (module.isNeedBundle()) {
                elements.add(HtmlUtil.bundleScript(new File(renderContext.getInfo().getRootDirectory(false), uri), renderContext.getBundle()));
            }
            elements.add(HtmlUtil.script(documentRoot + uri));

        }

        return elements;
    }

    public String getScripts(RenderContext renderContext) {

        return getScriptsElement(renderContext).toString();
    }

    public Element getScriptsElement(RenderContext renderContext) {

        ElementContainer elementContainer = new ElementContainer();
        for (Element element : elements(renderContext)) {
            elementContainer.addElement(element);
        }
        return elementContainer;
    }

    private void core() {

        if (!this.excludeCore) {
            this.enabledJSModules.add(JSModule.BASE);
            this.enabledJSModules.add(JSModule.JQUERY_MIGRATE);
            this.enabledJSModules.add(JSModule.JQUERY_INIT);
        }
    }

    public JQuery eSign(@Deprecated PageContext pageContext) {

        ui().validation(pageContext);
        enabledJSModules.add(JSModule.ESIGN);
        return this;
    }

    public JQuery netCalendar(@Deprecated PageContext pageContext) {

        ui().justAnotherTooltip();

        enabledJSModules.add(JSModule.MOMENT);
        enabledJSModules.add(JSModule.NETD_CALENDAR);
        return this;
    }

    public JQuery timePicker() {

        enabledJSModules.add(JSModule.CONDITIONIZR);
        enabledJSModules.add(JSModule.TIME_PICKER);
        enabledCSSModules.add(CSSModule.TIME_PICKER);
        return this;
    }

    public JQuery datePicker() {

        netdComponent();

        enabledJSModules.add(JSModule.CONDITIONIZR);
        enabledJSModules.add(JSModule.UI);
        enabledJSModules.add(JSModule.MOMENT);
        return this;
    }

    public JQuery jqplotChart() {

        enabledJSModules.add(JSModule.MOMENT);

        enabledJSModules.add(JSModule.JQPLOT);
        enabledJSModules.add(JSModule.JQPLOT_EXCANVAS);

        enabledJSModules.add(JSModule.JQPLOT_CURSOR);
        enabledJSModules.add(JSModule.JQPLOT_HIGHLIGHTER);
        enabledJSModules.add(JSModule.JQPLOT_POINTLABEL);

        enabledJSModules.add(JSModule.JQPLOT_CATEGORYAXISRENDER);
        enabledJSModules.add(JSModule.JQPLOT_CANVASAXISTICKRENDER);
        enabledJSModules.add(JSModule.JQPLOT_CANVASAXISLABELRENDER);
        enabledJSModules.add(JSModule.JQPLOT_CANVASTEXTRENDER);

        enabledCSSModules.add(CSSModule.JQPLOT);

        return this;
    }

    public JQuery jqplotChartDonutPlugin() {

        jqplotChart();
        enabledJSModules.add(JSModule.JQPLOT_DONUT);

        return this;
    }

    public JQuery jqplotChartBarPlugin() {

        jqplotChart();

        enabledJSModules.add(JSModule.JQPLOT_BAR);

        return this;
    }

    public JQuery customizeColumns(@Deprecated PageContext pageContext) {

        enabledJSModules.add(JSModule.CUSTOMIZE_COLUMNS);
        enabledCSSModules.add(CSSModule.CUSTOMIZE_COLUMNS);

        return this;
    }

    public JQuery d3() {

        enabledJSModules.add(JSModule.D3);
        return this;
    }

    public JQuery videojs() {

        enabledJSModules.add(JSModule.VIDEOJS_IE8);
        enabledJSModules.add(JSModule.VIDEOJS);

        enabledCSSModules.add(CSSModule.VIDEOJS);

        return this;
    }

    public JQuery barRating() {

        enabledJSModules.add(JSModule.JQUERY_BAR_RATING);
        enabledCSSModules.add(CSSModule.JQUERY_BAR_RATING);

        return this;
    }

}
