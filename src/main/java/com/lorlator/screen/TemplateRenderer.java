package com.lorlator.screen;

import com.google.common.base.Function;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.page.PageData;
import com.lorlator.page.PageElement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Div;

/** Renders page data and the placeholders of templates. */
public final class TemplateRenderer {

	/**
	 * Nulls are written as null, not left out, so the placeholder of a null value becomes "null".
	 */
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private TemplateRenderer() {
	}

	/** The page data as a JSON object of the elements' names and values, in their order. */
	public static String render(List<PageElement> elements) {
		// Keeps the elements' order. A repeated name keeps its first position but takes the last
		// value.
		final Map<String, Object> data = new LinkedHashMap<>();
		for (final PageElement element : elements) {
			data.put(element.getName(), element.getValue());
		}
		return GSON.toJson(data);
	}

	/**
	 * The template file with each "{{name}}" replaced by the JSON of the value of that name: first
	 * the further values of the page data, then the elements.
	 */
	public static String renderFile(String fileName, Function<Object, PageData> data, List<PageElement> elements) {
		String text;
		try {
			// Read whole as UTF-8; a missing or unreadable file throws UncheckedIOException.
			text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The function is called with null and must accept it; a null result skips the further
		// values.
		final PageData extra = data.apply(null);
		if (extra != null) {
			for (final Map.Entry<String, Object> value : extra.getValues().entrySet()) {
				// The further values are replaced first, so when a name is in both, the further
				// value wins and the element's placeholder is already gone.
				text = text.replace("{{" + value.getKey() + "}}", GSON.toJson(value.getValue()));
			}
		}
		for (final PageElement element : elements) {
			text = text.replace("{{" + element.getName() + "}}", GSON.toJson(element.getValue()));
		}
		return text;
	}

	/**
	 * The placeholder of a template of a level (such as an organization) that the page's script
	 * fills in: it names the level, the template and its arguments, and shows the text until then.
	 */
	public static String render(String levelType, String levelId, String text, String templateId, String title,
			String styleClass, String arguments) {
		// Null text, level type, level id or template id become empty. A null title or null
		// arguments leave their attribute out.
		final Div div = new Div(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
		div.setClass(styleClass);
		div.addAttribute("data-level-type", levelType == null ? "" : levelType);
		div.addAttribute("data-level-id", levelId == null ? "" : levelId);
		div.addAttribute("data-template-id", templateId == null ? "" : templateId);
		if (title != null) {
			div.setTitle(title);
		}
		if (arguments != null) {
			div.addAttribute("data-args", arguments);
		}
		return div.toString();
	}
}
