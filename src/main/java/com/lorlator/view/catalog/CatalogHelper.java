package com.lorlator.view.catalog;

import com.lorlator.util.JQuery;
import com.lorlator.util.JSModule;
import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/**
 * The catalog entry a form is attached to: shown by its label, its keys (type, id, group, owner,
 * state) carried in hidden fields, with the catalog tree picker when a picker url is given.
 */
public class CatalogHelper {

  private final String type;
  private final String id;
  private final Object group;
  private final String label;
  private final Object owner;
  private final Object state;
  private final String fieldName;
  private final String pickerUrl;

  public CatalogHelper(String type, String id, Object group, String label, Object owner, Object state, String fieldName,
      String pickerUrl) {
    this.type = type;
    this.id = id;
    this.group = group;
    this.label = label;
    this.owner = owner;
    this.state = state;
    // A null field name becomes "catalog", giving ids such as "catalogType", "catalogLabel" and
    // "catalogPicker".
    this.fieldName = fieldName == null ? "catalog" : fieldName;
    this.pickerUrl = pickerUrl;
  }

  /** Enables the script modules of the catalog tree picker. */
  public void render(JQuery jq, PageContext context) {
    // Only enables the dialog and tree modules on the given instance; the context is not used.
    jq.dialog().tree();
  }

  /** Adds the scripts of the catalog tree picker to the page's script files. */
  public void addScripts(List<String> fileNames) {
    // A separate instance without core and UI, so only the picker's modules are listed. A URI
    // already in the list is not added twice, and the list must be modifiable.
    JQuery picker = JQuery.newInstanceWithoutCoreAndUi().dialog().tree();
    for (JSModule module : picker.getEnabledJSModules()) {
      if (!fileNames.contains(module.getUri())) {
        fileNames.add(module.getUri());
      }
    }
  }

  public Element toElement(PageContext context) {
    Div div = new Div();
    div.setClass("catalog-entry");
    div.addElement(hidden("Type", type));
    div.addElement(hidden("Id", id));
    div.addElement(hidden("Group", group));
    div.addElement(hidden("Owner", owner));
    div.addElement(hidden("State", state));
    // The label is escaped before it goes into the span, and a null label shows as empty.
    Span text = new Span(StringEscapeUtils.escapeHtml4(label == null ? "" : label));
    text.setID(fieldName + "Label");
    div.addElement(text);
    // Without a picker URL there is no picker link; the link text is "...".
    if (pickerUrl != null) {
      div.addElement(" ").addElement(new A(pickerUrl, "...").setID(fieldName + "Picker"));
    }
    return div;
  }

  private Input hidden(String suffix, Object value) {
    // A null value posts as "" and any other as String.valueOf. Name and id are both the field
    // name followed by the suffix.
    Input input = new Input(Input.HIDDEN, fieldName + suffix, value == null ? "" : String.valueOf(value));
    input.setID(fieldName + suffix);
    return input;
  }
}
