package com.lorlator.appl.catalog.records;

/** An attribute of a catalog item shown on its page: its key, its display name and its value. */
public class CatalogAttribute {
	private final String key;
	private final String name;
	private final String value;

	public CatalogAttribute(String key, String name, String value) {
		this.key = key;
		this.name = name;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** The name of the attribute to show: the text of the bundle under the name, else the name itself. */
	public Label getLabel() {
		// Falls back to the plain name when the bundle is null or lacks the key. A null name stays
		// null.
		return bundle -> bundle != null && name != null && bundle.containsKey(name) ? bundle.getString(name) : name;
	}

	/** The kind of value; the attribute's key names it. */
	public String getType() {
		// The key also serves as the type.
		return key;
	}

	/** The value as it is shown; an absent value is shown empty. */
	public String format(com.lorlator.util.DisplayFormat format, String type) {
		// The result depends only on the value, not on format or type.
		return value == null ? "" : value;
	}

	/** A text put into words with a bundle of messages. */
	public interface Label {
		String localize(java.util.ResourceBundle bundle);
	}
}
