package com.lorlator.view.catalog;

import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/** The photo of an item with the field uploading a new one. */
public class PhotoUploader {

  /**
   * The current photo (when photos are shown) and, while editable, the file field of the name; the form
   * (found by its name, else by its id) is switched to multipart so the file is sent with it.
   */
  public static Element render(PageContext context, String fieldName, String imageUrl, String altText,
      String formName, boolean editable, String formId, boolean showPhoto) {
    final Div div = new Div();
    div.setClass("photo-uploader");
    // The image appears only when photos are shown and there is a non-empty URL. A null alt text
    // becomes empty.
    if (showPhoto && StringUtils.isNotEmpty(imageUrl)) {
      final IMG image = new IMG(imageUrl);
      image.setAlt(StringUtils.defaultString(altText));
      image.setID(fieldName + "-image");
      div.addElement(image);
    }
    if (editable) {
      // The file field appears only while editable. The accept attribute limits the file picker to
      // images.
      final Input file = new Input(Input.FILE, fieldName);
      file.setID(fieldName);
      file.addAttribute("accept", "image/*");
      div.addElement(file);
      // The script runs inline and looks up the form by name first, then by id. Null names become
      // empty strings and are escaped for the JavaScript string. It sets both enctype and the
      // older encoding property.
      div.addElement(new Script().setType("text/javascript").addElement("(function(){var f=document.forms['"
          + StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(formName)) + "']||document.getElementById('"
          + StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(formId))
          + "');if(f){f.enctype='multipart/form-data';f.encoding='multipart/form-data';}})();"));
    }
    return div;
  }
}
