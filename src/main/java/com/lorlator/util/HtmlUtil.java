/*
 * Writes HTML for pages into a StringBuilder the caller owns, or returns it as ECS elements or
 * strings. Paired methods open and close markup and must be called in order: beginPage, open,
 * appendHead, beginBody, then the content, then close, whose footer ends the div, body and html
 * opened earlier. Blocks, boxes and scripts likewise each need their matching closer. Several
 * methods are aliases that delegate to another. Text from bundles, names and URLs is escaped
 * before it goes in, except message box text when escape is false, back links and rendered
 * templates, which go in as given.
 */
package com.lorlator.util;

import com.lorlator.core.Info;
import com.lorlator.core.UserSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/** Pieces of HTML written into page buffers: page frame, blocks, scripts, resources, fields. */
public final class HtmlUtil {
    /**
     * Closes, in reverse order, the div.page and body opened by beginBody and the html opened by
     * open.
     */
    public static final String FOOTER_MARKUP = "</div></body></html>";

    private HtmlUtil() {
    }

    /**
     * A null string becomes "", so no caller writes the word "null" into a page.
     */
    private static String esc(String s) {
        return StringEscapeUtils.escapeHtml4(s == null ? "" : s);
    }

    // ---- page frame ----

    public static void beginPage(StringBuilder sb) {
        sb.append("<!DOCTYPE html>\n");
    }

    public static void open(StringBuilder sb) {
        sb.append("<html>");
    }

    public static void appendHead(StringBuilder sb) {
        sb.append("<head><meta charset=\"UTF-8\"></head>");
    }

    public static void beginBody(StringBuilder sb) {
        // The div opened here stays open until close appends the footer.
        sb.append("<body><div class=\"page\">");
    }

    public static void close(StringBuilder sb) {
        sb.append(FOOTER_MARKUP);
    }

    /** A page heading with the text of the key. */
    public static void appendPageHeader(StringBuilder sb, String key, ResourceBundle bundle, Info info) {
        // bundle.getString throws MissingResourceException when the key is absent; the heading
        // text is escaped.
        sb.append("<h1 class=\"pageHeader\">").append(esc(bundle.getString(key))).append("</h1>");
    }

    /** A section heading with the text of the key. */
    public static void appendSection(StringBuilder sb, String key, ResourceBundle bundle, Object formatter) {
        sb.append("<h2 class=\"section\">").append(esc(bundle.getString(key))).append("</h2>");
    }

    // ---- blocks ----

    public static void openBlock(StringBuilder sb) {
        sb.append("<div class=\"block\">");
    }

    public static void closeBlock(StringBuilder sb) {
        sb.append("</div>");
    }

    /**
     * Alias of openBlock; a block opened by either is closed by closeBlock or endBlock.
     */
    public static void startBlock(StringBuilder sb) {
        openBlock(sb);
    }

    public static void endBlock(StringBuilder sb) {
        closeBlock(sb);
    }

    public static void beginBox(StringBuilder sb) {
        sb.append("<div class=\"box\">");
    }

    public static void endBox(StringBuilder sb) {
        sb.append("</div>");
    }

    /** A message box; the back link (HTML, may be null) is put under the message. */
    public static void appendMessageBox(StringBuilder sb, String message, boolean escape, String backLink,
            boolean warning, UserSession session) {
        // A warning box gets both classes, so styles for messageBox apply to it as well.
        sb.append("<div class=\"").append(warning ? "messageBox warning" : "messageBox").append("\">");
        // With escape false the message is treated as HTML and appended unchanged.
        sb.append(escape ? esc(message) : message);
        if (backLink != null) {
            sb.append("<div class=\"back\">").append(backLink).append("</div>");
        }
        sb.append("</div>");
    }

    // ---- images preloaded by script ----

    public static void beginImages(StringBuilder sb) {
        sb.append("<script type=\"text/javascript\">\n");
    }

    /** Preloads the normal and the highlighted image of a named button. */
    public static void addImage(StringBuilder sb, String name, String src, String hoverSrc) {
        // The escaped name prefixes two script variables: the name "save" gives save_off for src
        // and save_on for hoverSrc.
        String var = StringEscapeUtils.escapeEcmaScript(name);
        sb.append("var ").append(var).append("_off=new Image();").append(var).append("_off.src='")
                .append(StringEscapeUtils.escapeEcmaScript(src)).append("';\n");
        sb.append("var ").append(var).append("_on=new Image();").append(var).append("_on.src='")
                .append(StringEscapeUtils.escapeEcmaScript(hoverSrc)).append("';\n");
    }

    public static void endImages(StringBuilder sb) {
        // Closes the script opened by beginImages; only addImage output should come between them.
        sb.append("</script>\n");
    }

    // ---- scripts ----

    public static void openScript(StringBuilder sb) {
        sb.append("<script type=\"text/javascript\">\n");
    }

    public static void closeScript(StringBuilder sb) {
        sb.append("\n</script>\n");
    }

    public static void beginScript(StringBuilder sb) {
        openScript(sb);
    }

    public static void startScript(StringBuilder sb) {
        openScript(sb);
    }

    public static void endScript(StringBuilder sb) {
        closeScript(sb);
    }

    public static Script createScript(String code) {
        Script script = new Script();
        script.setType("text/javascript");
        // The code becomes the body of the script element unchanged.
        script.addElement(code);
        return script;
    }

    /** A script element loading the URL. */
    public static Script script(String src) {
        Script script = new Script();
        script.setType("text/javascript");
        script.setSrc(src);
        return script;
    }

    /** The tag loading a script. */
    public static String include(String src) {
        // The URL is HTML-escaped because it sits inside a quoted attribute.
        return "<script type=\"text/javascript\" src=\"" + esc(src) + "\"></script>\n";
    }

    public static void includeScript(StringBuilder sb, String src, ResourceBundle bundle, Info info) {
        sb.append(include(src));
    }

    /**
     * A script with the texts of the bundle that a script file asks for: every text
     * {@code bundle["key"]} of the file is given as a property of the object {@code bundle}.
     */
    public static Element bundleScript(File file, ResourceBundle bundle) {
        // Reusing an existing global bundle object lets several such scripts add their texts to
        // one object.
        StringBuilder js = new StringBuilder("var bundle = bundle || {};\n");
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Only double-quoted keys are found: bundle["save"] matches, bundle['save'] or
            // bundle.save do not; a key used twice is written twice with the same text.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bundle\\[\"([^\"]+)\"\\]").matcher(text);
            while (m.find()) {
                String key = m.group(1);
                // A key missing from the bundle throws MissingResourceException, which is not
                // caught here, so the whole call fails.
                js.append("bundle[\"").append(StringEscapeUtils.escapeEcmaScript(key)).append("\"]=\"")
                        .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(key))).append("\";\n");
            }
        } catch (IOException e) {
            // An unreadable file still gives a script, holding the bundle object and a comment
            // line but no texts.
            js.append("// ").append(StringEscapeUtils.escapeEcmaScript(file.getName())).append(" not readable\n");
        }
        return createScript(js.toString());
    }

    // ---- style sheets ----

    /** The client-side template of the name, rendered with the bundle's texts, in a script block of its id. */
    public static void appendTemplate(StringBuilder sb, String templateName, com.lorlator.util.MessageBundle bundle,
            com.lorlator.core.ContextManager.TemplateRenderer renderer) {
        // The name is escaped for the id attribute; the renderer's output is inserted as it comes.
        sb.append("<script type=\"text/template\" id=\"").append(esc(templateName)).append("\">")
                .append(renderer.render(templateName, bundle)).append("</script>\n");
    }

    public static void appendResource(StringBuilder sb, String href, ResourceBundle bundle, Info info) {
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(esc(href)).append("\">\n");
    }

    public static void includeResource(StringBuilder sb, String href, ResourceBundle bundle, Object theme) {
        // The theme is not passed on; the link depends on href alone.
        appendResource(sb, href, bundle, null);
    }

    // ---- form fields ----

    /** The hidden fields a form of the session sends back: its CSRF token. */
    public static String sessionFields(com.lorlator.view.ViewContext context) {
        // Only a PageContext carries a CSRF token; any other context, or null, gives "".
        if (context instanceof com.lorlator.view.PageContext) {
            // The Input's string form is its HTML tag, so the caller gets ready markup.
            return hiddenField(com.lorlator.view.PageContext.CSRF_TOKEN, ((com.lorlator.view.PageContext) context).csrfToken()).toString();
        }
        return "";
    }

    public static Input hiddenField(String name, String value) {
        return new Input(Input.HIDDEN, name, value == null ? "" : value);
    }

    public static Input button(String name, String label) {
        return new Input(Input.BUTTON, name, label);
    }

    public static Input submitButton(String name, String label) {
        return new Input(Input.SUBMIT, name, label);
    }

    public static void appendHiddenFields(StringBuilder sb, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // One hidden field per entry, in the map's iteration order; a null value is sent
                // as "".
                sb.append(hiddenField(e.getKey(), e.getValue()));
            }
        }
    }

    /** Text with every HTML tag removed and the rest escaped. */
    public static String sanitize(String html) {
        if (html == null) {
            return null;
        }
        // Tags are stripped first, then entities decoded, then everything re-escaped: "<b>a &amp;
        // b</b>" becomes "a & b" and then "a &amp; b", and encoded text such as "&lt;i&gt;" comes
        // back as "&lt;i&gt;".
        return esc(StringEscapeUtils.unescapeHtml4(html.replaceAll("<[^>]*>", "")));
    }
}
