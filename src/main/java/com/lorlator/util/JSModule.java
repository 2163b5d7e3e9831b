package com.lorlator.util;

import java.util.Locale;

/** The script libraries a page can ask for, served from /js/ under the document root. */
public enum JSModule {
    ACCESSIBILITY,
    AJAXQ,
    AJAX_UPLOAD,
    ALTERNATE_ROWS,
    AREA_SELECTOR,
    BACKUP,
    BASE,
    CONDENSE,
    CONDITIONIZR,
    CONTEXTMENU,
    CUSTOMIZE_COLUMNS,
    D3,
    DATATABLES,
    DATATABLES_SORT,
    DYNATREE,
    ESIGN,
    FINE_UPLOAD,
    FLEXBOX,
    FORM,
    FUSION_CHART,
    HYPHENATOR,
    INLINE_EDIT,
    JCROP,
    JMESSAGE,
    JMESSAGEONLY,
    JORGCHART,
    JQPLOT,
    JQPLOT_BAR,
    JQPLOT_CANVASAXISLABELRENDER,
    JQPLOT_CANVASAXISTICKRENDER,
    JQPLOT_CANVASTEXTRENDER,
    JQPLOT_CATEGORYAXISRENDER,
    JQPLOT_CURSOR,
    JQPLOT_DONUT,
    JQPLOT_EXCANVAS,
    JQPLOT_HIGHLIGHTER,
    JQPLOT_POINTLABEL,
    JQUERY_BAR_RATING,
    JQUERY_INIT,
    JQUERY_MIGRATE,
    JUST_ANOTHER_TOOLTIP,
    KEYBOARD_SORTABLE,
    MESSAGE_BAR,
    MOMENT,
    NETD_CALENDAR,
    NETD_COMPONENT,
    PROGRESS_BAR,
    SIMPLE_PROGRESS_BAR,
    SPINNER,
    STICKY_SIDEBAR,
    TIME_PICKER,
    TOKENINPUT,
    UI,
    VALIDATION,
    VALIDATION_MESSAGE,
    VALIDATION_RULES,
    VIDEOJS,
    VIDEOJS_IE8;

    /** The path of the script under the document root: /js/ and the lower-case name with '-'. */
    public String getUri() {
        // Locale.ROOT keeps the lower-casing the same whatever the server locale; e.g. AJAX_UPLOAD
        // gives "/js/ajax-upload.js".
        return "/js/" + name().toLowerCase(Locale.ROOT).replace('_', '-') + ".js";
    }

    /** True for the message scripts, which read the texts of the user's message bundle. */
    public boolean isNeedBundle() {
        // Matches JMESSAGE, JMESSAGEONLY, MESSAGE_BAR and VALIDATION_MESSAGE; renaming a constant
        // changes both this and its URI.
        return name().contains("MESSAGE");
    }
}
