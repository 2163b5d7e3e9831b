/*
 * Builds an immutable snapshot of a request's parameters and uploaded files. parse checks the
 * content type. Multipart bodies are parsed with commons-fileupload, and ordinary parameters are
 * re-decoded from ISO-8859-1 to UTF-8. Either way the result is a map from each name to a String
 * array, plus a map of file items per field. getSerializedParameters formats each entry with a
 * pattern built in the static block. getBodyReader offers the raw body reader only when no file
 * items were captured.
 */
package com.lorlator.servlet;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Represents a parsed request. In the case of a non-multi-part post-body, this holds the
 * request parameters. In the case of a multi-part post-body, this is self-contained summary
 * of the parsed request parameter and file upload information.
 * 
 *
 */
public class ParsedFormDataRequest {

  public final HttpServletRequest request;
  public final ImmutableMap<String, String[]> parameterMap;
  /**
   * Empty for non-multipart requests; for multipart ones, holds only the parts that are not form
   * fields, grouped by field name.
   */
  final ImmutableMap<String, Collection<FileItem>> fileMap;

  private static final String formatPattern;

  static {
    // Decodes the obfuscated literal in place.
    char[] chars = "".toCharArray();
    // Each char is XORed with 39 combined with a mask picked by index mod 7; the result is the
    // format pattern that getSerializedParameters passes to String.format.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 230;
          break;
        case 1:
          mask = 18;
          break;
        case 2:
          mask = 255;
          break;
        case 3:
          mask = 19;
          break;
        case 4:
          mask = 35;
          break;
        case 5:
          mask = 211;
          break;
        default:
          mask = 93;
          break;
      }
      chars[i] = (char) (chars[i] ^ (39 ^ mask));
    }
    formatPattern = new String(chars).intern();
  }

  public ParsedFormDataRequest(HttpServletRequest request,
      ImmutableMap<String, String[]> parameterMap,
      ImmutableMap<String, Collection<FileItem>> fileMap) {
    this.request = request;
    this.parameterMap = parameterMap;
    this.fileMap = fileMap;
  }

  @SuppressWarnings("unchecked")
  private static ParsedFormDataRequest parseMultipart(FileItemFactory factory,
      HttpServletRequest request) {

    try {
      ServletFileUpload upload = new ServletFileUpload(factory);
      // The double cast adapts the raw list returned by parseRequest to FileItem elements; the
      // annotation above silences the unchecked warning.
      List<FileItem> fileItems = (List<FileItem>) (List<?>) upload.parseRequest(request);
      ImmutableListMultimap.Builder<String, String> parameterMapBuilder =
          ImmutableListMultimap.builder();
      ImmutableListMultimap.Builder<String, FileItem> fileMapBuilder =
          ImmutableListMultimap.builder();

      for (FileItem item : fileItems) {
        String name = item.getFieldName();
        // A form field contributes its value decoded as UTF-8. A file part contributes the
        // client-supplied file name, so uploads also show up among the parameters.
        String value = (item.isFormField())
            ? item.getString(StandardCharsets.UTF_8.name()) : item.getName();

        // The multimap keeps repeated names in arrival order, so two "tag" fields with "a" and "b"
        // later become the array ["a","b"].
        parameterMapBuilder.put(name, value);
        if (!item.isFormField()) {
          fileMapBuilder.put(item.getFieldName(), item);
        }
      }

      ImmutableMap.Builder<String, String[]> parameterBuilder = ImmutableMap.builder();
      // asMap groups all values per name, and each group becomes one String array in the immutable
      // parameter map.
      for (Map.Entry<String, Collection<String>> entry : parameterMapBuilder.build().asMap()
          .entrySet()) {
        parameterBuilder.put(entry.getKey(), entry.getValue().toArray(new String[0]));
      }
      return new ParsedFormDataRequest(request, parameterBuilder.build(), fileMapBuilder.build()
          .asMap());
    } catch (FileUploadException e) {
      // Both checked exceptions are rethrown unchecked, so parse declares no exceptions and
      // callers see a RuntimeException wrapping the cause.
      throw new RuntimeException(e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  static ParsedFormDataRequest parse(FileItemFactory factory, HttpServletRequest request) {

    if (ServletFileUpload.isMultipartContent(request)) {
      return parseMultipart(factory, request);
    } else {
      // A non-multipart request gets an empty file map, which is what lets getBodyReader return
      // the request's reader.
      return new ParsedFormDataRequest(request, transcode(request.getParameterMap()),
          ImmutableMap.<String, Collection<FileItem>>of());
    }
  }

  /**
   * Re-decodes parameter names and values that were read as ISO-8859-1 into UTF-8.
   */
  private static ImmutableMap<String, String[]> transcode(Map<?, ?> stringArrayMap) {

    ImmutableMap.Builder<String, String[]> parameterBuilder = ImmutableMap.builder();
    for (Map.Entry<?, ?> entry : stringArrayMap.entrySet()) {
      // Takes the ISO-8859-1 bytes of each name and decodes them as UTF-8; for example, the two
      // chars "Ã©" come from bytes C3 A9 and become "é".
      parameterBuilder.put(
          new String(((String) entry.getKey()).getBytes(StandardCharsets.ISO_8859_1),
              StandardCharsets.UTF_8), transcode((String[]) entry.getValue()));
    }

    return parameterBuilder.build();
  }

  private static String[] transcode(String[] strings) {

    // The output keeps the input's length and order, with each element re-decoded in the same way
    // as the names.
    String[] output = new String[strings.length];
    for (int idx = 0; idx < strings.length; ++idx) {
      output[idx] =
          new String(strings[idx].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    return output;
  }

  public String getSerializedParameters() {
    StringBuilder output = new StringBuilder();

    for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
      // Entries with a null array are skipped; otherwise the values are joined with ';', so
      // ["a","b"] is formatted as "a;b".
      if (entry.getValue() != null) {
        output.append(String.format(formatPattern, entry.getKey(),
            Joiner.on(';').join(entry.getValue())));
      }
    }

    return output.toString();
  }

  public Reader getBodyReader() {
    Reader reader = null;
    try {
      // The reader is fetched only when no file items exist; if files exist, or getReader throws
      // IOException, null is returned.
      if (this.fileMap == null || this.fileMap.isEmpty()) {
        reader = this.request.getReader();
      }
    } catch (IOException unused) {
      // No reader available.
    }
    return reader;
  }
}
