package com.lorlator.html;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.appl.AppInfo;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.net.UrlBuilder;
import com.lorlator.screen.Layout;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.HtmlInputs;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.Messages;
import com.lorlator.util.StringBuilderAction;
import com.lorlator.util.Validate;
import com.lorlator.view.ElementSequence;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.ColumnSorting;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.html.HtmlLink;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.ClearElement;
import org.apache.ecs.Doctype;
import org.apache.ecs.Document;
import org.apache.ecs.Element;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Body;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Html;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Link;
import org.apache.ecs.html.Meta;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;

public final class HtmlFactory {

  private final UserContext userContext;
  private final Layout layout;
  private final Info info;
  private final ResourceBundle messages;
  private final String basePath;
  private boolean editable;
  private boolean collapsed;
  private ContextManager request;

  public HtmlFactory(ContextManager requestContext, Layout layout, ResourceBundle messages, String srcPath,
      boolean editable) {
    request = requestContext;
    info = requestContext.getInfo();
    this.layout = layout;
    userContext = requestContext.getUserContext();
    this.messages = messages;
    basePath = srcPath;
    this.editable = editable;
  }

  public static UL createBulletList(String value) {
    final UL ul = createUnorderedList(ImmutableList.of(createListItem(HtmlFactory.createTextParagraph(value))));
    ul.setClass(decodeString(26159, -15669));
    return ul;
  }

  public static final Button createButton(String content, String onclick) {
    final Button button = new Button();
    button.setClass(decodeString(26151, 14849));
    if (onclick != null) {
      button.setOnClick(onclick);
    }
    if (content != null) {
      button.addElement(content);
    }
    return button;
  }

  public final Table wrapElementInTable(Element element) {
    final TR row = new TR();
    addSpacer(row, 18);
    final Span span = new Span().addElement(element);
    span.setClass(decodeString(26145, 13501));
    addCell(row, true, span);
    addSpacer(row, 1);
    row.addElement(new TD(new HtmlLink(layout.getEditorImage(decodeString(26147, -20938)), 0, "").setWidth(26)
        .setHeight(18)).setNoWrap(true).setClass(decodeString(26123, 25109)));
    row.addElement(new TD(decodeString(26153, -10270)).setWidth(decodeString(26228, 887))
        .setClass(decodeString(26160, 8056)));

    final Table table = new Table(0).setWidth(decodeString(26228, 887)).setCellSpacing(0).setCellPadding(0)
        .addElement(row);
    if (PageContext.getCurrent() != null) {
      HtmlFactory.setAppRoots(new PageContext[5]);
    }
    return table;
  }

  private final void addSpacer(TR row, int height) {
    final String spacer = layout.getEditorImage(decodeString(26139, -24144));
    addCell(row, false, new HtmlLink(spacer, "").setWidth(10).setHeight(height));
  }

  private final void addCell(TR row, boolean nowrap, Element contents) {
    final TD td = new TD().setBackground(layout.getEditorImage(decodeString(26154, 5532))).addElement(contents);
    td.setClass(decodeString(26123, 25109));
    if (nowrap) {
      td.setNoWrap(true);
    }
    row.addElement(td);
  }

  public final Table wrapTextInTable(String text) {
    return wrapElementInTable(new StringElement(text));
  }

  public final Input createSubmitButton() {

    final Input input = HtmlInputs.createButtonInput(decodeString(26236, -9748),
        messages.getString(decodeString(26168, -26424)));
    input.setOnClick(decodeString(26166, 28712));
    return input;
  }

  public static final Input createEscapedButton(String function, String label) {
    final Input input = HtmlInputs.createButtonInput(decodeString(26141, -31537), label);
    input.setOnClick(StringEscapeUtils.escapeHtml4(function));
    return input;
  }

  public static Input createIdentifiedButton(String id, String function, String label) {
    final Input button = createEscapedButton(function, label);
    button.setID(id);
    return button;
  }

  public static final Input createNamedInput(String labelText, String inputName, boolean isDisabled) {
    final Input textInput = HtmlInputs.createSubmitInput("", labelText);
    if (inputName != null) {
      textInput.setName(StringEscapeUtils.escapeHtml4(inputName));
    }
    if (isDisabled) {
      textInput.setDisabled(true);
    }
    return textInput;
  }

  public static final Input createTextInput(String labelText, String inputName) {
    return createNamedInput(labelText, inputName, false);
  }

  public static final Input createDefaultTextInput(String labelText) {
    return createTextInput(labelText, decodeString(26213, -28801));
  }

  public static final CheckboxElement createCheckbox(String labelText, boolean checked, boolean disabled,
      String valueText) {
    final CheckboxElement checkbox = HtmlInputs.createCheckbox(labelText, "", checked, valueText);
    final Input box = checkbox.getInput();
    box.setDisabled(disabled);
    return checkbox;
  }

  public static final CheckboxElement createCheckbox(String name, String labelText, boolean checked,
      String valueText) {
    return HtmlInputs.createCheckbox(name, labelText, checked, valueText);
  }

  public static final CheckboxElement createCheckboxLabel(String labelText, boolean checked, String valueText) {
    return createCheckbox(labelText, checked, false, valueText);
  }

  public static final CheckboxElement createOptionItem(String labelText, String valueText) {
    return createCheckboxLabel(labelText, false, valueText);
  }

  public static final Select createSelect(Map<?, ?> items, String selName, Object selected) {
    final Select select = new Select(selName);
    final PageContext[] roots = getAppRoots();
    for (final Map.Entry<?, ?> entry : items.entrySet()) {
      final Option option = new Option();
      option.addElement(String.valueOf(entry.getValue()));
      option.setTitle(String.valueOf(entry.getValue()));
      option.setValue(String.valueOf(entry.getKey()));
      option.addAttribute(decodeString(26167, -30900), String.valueOf(entry.getValue()));
      final boolean isSelected = ObjectUtils.equals(entry.getKey(), selected);
      option.setSelected(isSelected);
      select.addElement(option);
      if (roots != null) {
        break;
      }
    }
    return select;
  }

  public static final Select createSelectWithPrompt(Map<?, ?> items, String selName, String selLabel, String selPrompt,
      Object selected) {
    final Select select = new Select(selName);
    select.setID(selName);
    final PageContext[] roots = getAppRoots();
    final Option prompt = createOption(selPrompt, selLabel, false);

    select.addElement(prompt);
    for (final Map.Entry<?, ?> entry : items.entrySet()) {
      final Option option = createOption(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()),
          ObjectUtils.equals(entry.getKey(), selected));
      select.addElement(option);
      if (roots != null) {
        break;
      }
    }
    return select;
  }

  public static final Select createSimpleSelect(Map<?, ?> items, String selName) {
    return createSelect(items, selName, null);
  }

  public static final Body createPage(PageContext cntx, String heading, Element contents) {
    return createPageBody(cntx, heading, contents, false);
  }

  public static final Body createPageBody(PageContext ctx, String heading, Element contents, boolean simple) {
    final PageContext[] roots = getAppRoots();
    final Body body = new Body();
    if (simple) {
      body.setClass(decodeString(26122, -17305));
    }
    final Div wrapper = new Div();
    wrapper.setID(decodeString(26133, -22485));
    if (simple) {
      wrapper.addElement(HtmlFactory.createHeaderParagraph(ctx.getBundle()));
      wrapper.addElement(ctx.getLayout().getDecoration(ctx));
      final Div content = new Div();
      content.setID(decodeString(26226, 8419));
      if (heading != null) {
        content.addElement(new TR(new TD(new H2(StringEscapeUtils.escapeHtml4(heading)))));
      }
      content.addElement(contents);
      wrapper.addElement(content).addElement(decodeString(26238, 383));
      if (roots == null) {
        return body.addElement(wrapper);
      }
    }
    if (heading != null) {
      wrapper.addElement(new TR(new TD(new H2(StringEscapeUtils.escapeHtml4(heading)))));
    }
    wrapper.addElement(contents);
    return body.addElement(wrapper);
  }

  public static final Option createOption(String value, String label, boolean selected) {
    final Option option = new Option(label, value).addElement(label);
    if (selected) {
      option.setSelected(true);
    }
    return option;
  }

  public static final Option createOptionWithValue(int value, String label, boolean selected) {
    final Option option = new Option(label, value).addElement(label);
    if (selected) {
      option.setSelected(true);
    }
    return option;
  }

  public static final <K> List<Option> createOptions(String selectedValue, ResourceBundle bundle, boolean sort,
      Map<K, String> available) {
    final PageContext[] roots = getAppRoots();
    Map<K, String> localizedMap = available;

    if (sort) {
      final Map<K, String> sortedTempMap = new HashMap<>();
      sortedTempMap.putAll(available);

      for (final Map.Entry<K, String> entry : sortedTempMap.entrySet()) {
        entry.setValue(bundle == null ? entry.getValue() : bundle.getString(entry.getValue()));
        if (roots != null) {
          break;
        }
      }

      final MapKeyComparator<K> comparator = new MapKeyComparator<>(sortedTempMap);
      final TreeMap<K, String> assessmentMap = new TreeMap<>(comparator);
      assessmentMap.putAll(sortedTempMap);
      localizedMap = assessmentMap;
    }

    final List<Option> list = new ArrayList<>();
    for (final Map.Entry<K, String> entry : localizedMap.entrySet()) {
      final String label;
      if (bundle == null || sort) {
        label = entry.getValue();
      } else {
        label = bundle.getString(entry.getValue());
      }
      final Option option = new Option().setSelected(entry.getKey().toString().equals(selectedValue))
          .setValue(entry.getKey().toString()).addElement(label);
      list.add(option);
      if (roots != null) {
        break;
      }
    }
    return list;
  }

  public static List<Option> createFilteredOptions(Map<String, String> availableMap, String currentValue,
      ResourceBundle bundle, Set<String> valuesToAdd) {
    final PageContext[] roots = getAppRoots();
    final List<Option> retMap = new ArrayList<>(availableMap.size());

    for (final Map.Entry<String, String> opt : availableMap.entrySet()) {
      final String value = opt.getKey();
      if (StringUtils.equalsIgnoreCase(currentValue, value) || valuesToAdd != null && valuesToAdd.contains(value)) {
        final String label = bundle == null ? opt.getValue() : bundle.getString(opt.getValue());
        final Option option = new Option().setSelected(value.equals(currentValue)).setValue(value).addElement(label);
        retMap.add(option);
      }
      if (roots != null) {
        break;
      }
    }
    return retMap;
  }

  public static final Script createScript(String script) {
    return HtmlUtil.createScript(script);
  }

  public static final org.apache.ecs.html.P createParagraph(Element value) {
    final org.apache.ecs.html.P paragraph = createEmptyParagraph();
    paragraph.addElement(value);
    return paragraph;
  }

  public static final org.apache.ecs.html.P createParagraph(String value) {
    return createTextParagraph(value);
  }

  public static final org.apache.ecs.html.P createEmptyParagraph() {
    final org.apache.ecs.html.P paragraph = new org.apache.ecs.html.P();
    paragraph.setNeedClosingTag(true);
    return paragraph;
  }

  public static org.apache.ecs.html.P createStyledParagraph(String value) {
    final org.apache.ecs.html.P paragraph = createTextParagraph(value);
    paragraph.setClass(decodeString(26235, 1382));
    return paragraph;
  }

  public static final org.apache.ecs.html.P createTextParagraph(String value) {
    return createParagraph(new StringElement(value));
  }

  public static final HeaderCell createLabel(String text) {
    final HeaderCell cell = new HeaderCell(text);
    applyLabelStyle(cell);
    return cell;
  }

  public static final HeaderCell createElementLabel(Element element) {
    final HeaderCell cell = new HeaderCell(element);
    applyLabelStyle(cell);
    return cell;
  }

  private static final void applyLabelStyle(HeaderCell cell) {
    cell.setClass(decodeString(26136, 21336));
  }

  public static final TR createRow(boolean uneven) {
    final TR row = new TR();
    final String rowClass = getRowClass(uneven);
    row.setClass(rowClass);
    return row;
  }

  private static final String getRowClass(boolean uneven) {
    return uneven ? decodeString(26118, -15023) : decodeString(26144, -7933);
  }

  public static final TD createCell(Element contents, boolean uneven) {
    final TD cell = new TD(contents);
    applyCellStyle(cell, uneven);
    return cell;
  }

  public static final void applyCellStyle(TD cell, boolean uneven) {
    cell.setClass(getRowClass(uneven));
  }

  public static final CheckboxElement createLabeledCheckbox(String name, String labelText, boolean checked,
      String valueText) {
    return HtmlInputs.createCheckbox(name, labelText, checked, valueText);
  }

  public static final Element createHighlight(String warning) {
    return createStyledSpan(decodeString(26174, -7940), warning);
  }

  public static final Element createNote(String note) {
    return createStyledSpan(decodeString(26126, -2045), note);
  }

  private static final Element createStyledSpan(String styleClass, String contents) {
    return new Span(contents).setClass(styleClass);
  }

  public static final Element createForm(UrlBuilder url, String buttonText) {
    final Form form = new Form(url.action, decodeString(26120, -31511));
    final PageContext[] roots = getAppRoots();
    for (final Map.Entry<String, String[]> entry : url.getParameters().entrySet()) {
      for (final String val : entry.getValue()) {
        final Input hiddenField = HtmlInputs.createHiddenInput(entry.getKey(), val);
        form.addElement(hiddenField);
        if (roots != null) {
          break;
        }
      }
      if (roots != null) {
        break;
      }
    }

    final Input okButton = createTextInput(buttonText, decodeString(26142, -22693));
    form.addElement(okButton);
    return form;
  }

  public static final Element createFormForPath(String path, String buttonText) {
    return createForm(UrlBuilder.parse(path), buttonText);
  }

  public static final Input createOkInput(ResourceBundle bundle) {
    return createTextInput(bundle.getString(decodeString(26173, -27872)), decodeString(26158, 14724));
  }

  public final Element createList(List<ErrorMessage> msgs) {
    return createListFromItems(msgs.toArray(new ErrorMessage[msgs.size()]));
  }

  public final Element createListFromItems(ErrorMessage... items) {
    return createLocalizedList(messages, items);
  }

  public static final Element createLocalizedList(ResourceBundle bundle, ErrorMessage... items) {
    final UL list = new UL();
    list.setClass(decodeString(26174, -7940));
    final PageContext[] roots = getAppRoots();
    for (final ErrorMessage item : items) {
      final String txt = item.localize(bundle.getLocale());
      final LI listElement = new LI(txt);
      list.addElement(listElement);
      if (roots != null) {
        break;
      }
    }
    return list;
  }

  public final Element createDivWithInput(boolean disabled) {
    return new Div().addElement(
        createNamedInput(messages.getString(decodeString(26131, 24624)), decodeString(26157, 28287), disabled));
  }

  public static final Input createLocaleInput(Locale locale) {
    return createTextInput(Messages.getString2(decodeString(26164, 29614), locale), decodeString(26230, 29961));
  }

  public static final Element wrapInDiv(Element element) {
    final Div div = createDiv();
    div.addElement(element);
    return div;
  }

  public static final Div createDiv() {
    final Div div = new Div();
    div.setClass(decodeString(26125, 30628));
    return div;
  }

  public final Element createFooterText(String path) {
    return createFormForPath(path, messages.getString(decodeString(26171, -26939)));
  }

  public static final Link createStylesheetLink(String stylesheet) {
    final Link link = new Link();
    final String file = StringEscapeUtils.escapeHtml4(StringUtils.defaultString(stylesheet));
    link.setHref(file);
    link.setRel(decodeString(26216, 15642));
    link.setType(decodeString(26113, 18355));
    return link;
  }

  public final Link createLocalStylesheetLink(String stylesheet) {
    final Link link = new Link();
    final String file = basePath + StringUtils.defaultString(stylesheet);
    link.setHref(file);
    link.setRel(decodeString(26216, 15642));
    link.setType(decodeString(26113, 18355));
    return link;
  }

  public static final IMG createImage(PageContext cntx, String name, String src) {
    final IMG image = new IMG();
    image.setAlt(cntx.getBundle().getString(decodeString(26137, 27773)));
    image.setClass(decodeString(26124, 27159));
    image.setTitle(name);
    image.setSrc(User2.getImageUrl(cntx, src));
    return image;
  }

  public static final HtmlLink createIcon(String name, String icon) {
    return createIconWithSize(name, icon, null, null);
  }

  public static final HtmlLink createIconWithSize(String name, String icon, String width, String height) {
    final HtmlLink link = new HtmlLink(icon, name);
    if (width != null) {
      link.setWidth(width);
    }
    if (height != null) {
      link.setHeight(height);
    }
    link.setClass(decodeString(26209, 8053));
    return link;
  }

  public final HeaderCell createSortHeader(String label, String columnSortDirection, ResourceBundle bundle) {
    return createSortHeaderOption(label, columnSortDirection, true, bundle);
  }

  public final HeaderCell createSortHeaderOption(String label, String columnSortDirection, boolean sortable,
      ResourceBundle bundle) {
    return createSortHeaderWithLink(label, columnSortDirection, true, bundle, false);
  }

  public final HeaderCell createSortHeaderWithLink(String label, String columnSortDirection, boolean sortable,
      ResourceBundle bundle, boolean forceEnabledInternal) {
    final PageContext[] roots = getAppRoots();
    HeaderCell cell;
    if (userContext.getSettings().isSortingEnabled() && !editable) {
      final org.apache.ecs.html.A link = createSortLinkWithStyle(label, columnSortDirection, sortable, bundle,
          forceEnabledInternal);
      cell = new HeaderCell(link);
      sortState: if (columnSortDirection != null) {
        if (columnSortDirection.equalsIgnoreCase(decodeString(26129, 25539))) {
          cell.addAttribute(decodeString(26114, -6740), ColumnSorting.ASC.getAriaSort());
          if (roots == null) {
            break sortState;
          }
        }
        if (columnSortDirection.equalsIgnoreCase(decodeString(26217, 26473))) {
          cell.addAttribute(decodeString(26114, -6740), ColumnSorting.DESC.getAriaSort());
          if (roots != null) {
            cell.addAttribute(decodeString(26114, -6740), ColumnSorting.SORTABLE.getAriaSort());
          }
        }
      } else {
        cell.addAttribute(decodeString(26114, -6740), ColumnSorting.SORTABLE.getAriaSort());
      }
      if (roots == null) {
        cell.addCssClass(decodeString(26148, -4343));
        return cell;
      }
    }
    cell = new HeaderCell(label);
    cell.addCssClass(decodeString(26148, -4343));
    return cell;
  }

  public final org.apache.ecs.html.A createSortLink(String label, String columnSortDirection, ResourceBundle bundle) {
    return createSortLinkOption(label, columnSortDirection, true, bundle);
  }

  public final org.apache.ecs.html.A createSortLinkOption(String label, String columnSortDirection, boolean sortable,
      ResourceBundle bundle) {
    return createSortLinkWithStyle(label, columnSortDirection, sortable, bundle, false);
  }

  public final org.apache.ecs.html.A createSortLinkWithStyle(String label, String columnSortDirection, boolean sortable,
      ResourceBundle bundle, boolean forceEnabledInternal) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A("");
    final PageContext[] roots = getAppRoots();

    sortLink: {
      if (columnSortDirection != null) {
        if (columnSortDirection.equalsIgnoreCase(decodeString(26129, 25539))) {
          link.setOnClick(decodeString(26135, 10136) + layout.decoratePath(request, decodeString(26229, -1351))
              + decodeString(26239, 88));
          if (roots == null) {
            break sortLink;
          }
        }
        if (columnSortDirection.equalsIgnoreCase(decodeString(26217, 26473))) {
          link.setOnClick(decodeString(26135, 10136) + layout.decoratePath(request, decodeString(26146, -4001))
              + decodeString(26239, 88));
          if (roots == null) {
            break sortLink;
          }
        }
        link.setOnClick(decodeString(26135, 10136) + layout.decoratePath(request, decodeString(26127, -16082))
            + decodeString(26239, 88));
        if (roots == null) {
          break sortLink;
        }
      }
      link.setOnClick(decodeString(26135, 10136) + layout.decoratePath(request, decodeString(26127, -16082))
          + decodeString(26239, 88));
    }
    if (!Validate.isBlank(label)) {
      addSortAttributes(link, label, columnSortDirection, bundle, forceEnabledInternal);
    }

    if (forceEnabledInternal) {
      link.setClass(decodeString(26233, -1902));
    }
    return link;
  }

  private final void addSortAttributes(MultiPartElement link, String label, String columnSortDirection,
      ResourceBundle bundle, boolean forceEnabledInternal) {
    final Element imageElement = createSortIndicator(columnSortDirection);

    link.addElementToRegistry(imageElement);
    link.addElementToRegistry(label);
    if (bundle != null) {
      if (forceEnabledInternal) {
        link.addElementToRegistry(createErrorSpan(label));
      }
      link.addAttribute(decodeString(26234, -19621), label);
      link.addAttribute(decodeString(26212, -8893), decodeString(26236, -9748));
      link.addAttribute(decodeString(26169, 31993), decodeString(26121, -2878));
    }
  }

  private final Element createSortIndicator(String directionName) {
    final Span sortIndicator = new Span();
    sortIndicator.setClass(decodeString(26231, 17852));

    sortIndicator.addElement(decodeString(26153, -10270));

    sortIndicator.addElement(createSortImage(getSortDirectionImage(directionName)));

    return sortIndicator;
  }

  private final Element createErrorSpan(String label) {
    final Span errorSpan = new Span();
    errorSpan.setClass(decodeString(26170, 29843));
    errorSpan.addElement(MessageFormat.format(messages.getString(decodeString(26132, 13591)), label));
    return errorSpan;
  }

  private static final String getSortDirectionImage(String direction) {
    if (decodeString(26129, 25539).equalsIgnoreCase(direction)) {
      return decodeString(26229, -1351);
    } else if (decodeString(26217, 26473).equalsIgnoreCase(direction)) {
      return decodeString(26146, -4001);
    } else {
      return decodeString(26127, -16082);
    }
  }

  private final Element createSortImage(String fileName) {
    final Element imageElement = new HtmlLink(layout.decoratePath(request, fileName) + fileName, 0,
        decodeString(26112, -22388)).setWidth(9).setHeight(18);
    return imageElement;
  }

  public static final TR createTwoCellRow(String label, String value) {
    return createLabeledRow(label, value, 1);
  }

  public static final TR createLabeledRow(String label, String value, int span) {
    final TR row = createRow(false);
    row.addElement(new TD(label));
    row.addElement(new TD(StringUtils.defaultString(value)).setColSpan(span));
    return row;
  }

  public static final TR createListRow(String label, String[] values) {
    return createListRowWithSpan(label, values, 1);
  }

  public static final TR createListRowWithSpan(String label, String[] values, int span) {
    final PageContext[] roots = getAppRoots();
    final StringBuilder sb = new StringBuilder(100);
    if (values == null || values.length == 0) {
      sb.append(" ");
      if (roots == null) {
        return createLabeledRow(label, sb.toString(), span);
      }
    }
    for (final String value : values) {
      if (value != null && value.length() > 0) {
        sb.append(decodeString(26214, 28905));
        sb.append(value);
        sb.append(decodeString(26210, -13949));
      }
      if (roots != null) {
        break;
      }
    }
    return createLabeledRow(label, sb.toString(), span);
  }

  public final Input createCancelButton() {
    final Input input = HtmlInputs.createButtonInput(decodeString(26152, -27322),
        messages.getString(decodeString(26237, 3235)));
    input.setOnClick(decodeString(26155, -5080));
    return input;
  }

  public static final Table createTable() {
    final Table table = new Table();
    table.setClass(decodeString(26115, 10967));
    return table;
  }

  @Deprecated
  public static final HtmlLink createLegacyIcon(String icon) {
    return createIcon(null, icon);
  }

  public final String getContextPath() {
    return basePath;
  }

  public static final Link createHelpLink(String helpId) {
    return LinkHelper.decorate(
        createStylesheetLink(helpId + decodeString(26165, -20353) + decodeString(26140, 24444)));
  }

  public final Link createHomeLink() {
    return createLink(false);
  }

  public final Link createLink(boolean absolute) {
    if (absolute) {
      return LinkHelper.decorate(createStylesheetLink(basePath + info.getStylePath() + decodeString(26222, 2469)));
    } else {
      return LinkHelper.decorate(createStylesheetLink(info.getStylePath() + decodeString(26222, 2469)));
    }
  }

  public final Link createProfileLink() {
    return createStylesheetLink(info.getStylePath() + decodeString(26149, -10548));
  }

  public final Link createSupportLink() {
    return createPrefixedLink(info.getResourcePath());
  }

  public static Link createPrefixedLink(String prefix) {
    return createStylesheetLink(prefix + decodeString(26165, -20353) + decodeString(26162, 12790));
  }

  public final boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public final boolean isCollapsed() {
    return collapsed;
  }

  public final void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
  }

  public static TD createSpanCell(int span, Element element) {
    return new TD(element).setColSpan(span);
  }

  public static Input createCheckedInput(String key, boolean checked) {
    final Input checkbox = new Input(decodeString(26116, 29513), key, Boolean.toString(true));
    checkbox.setChecked(checked);
    return checkbox;
  }

  public static ElementSequence createGroup(String separator, Iterable<Element> elements) {
    return new com.lorlator.html.IterableElementSequence(separator, elements);
  }

  public static Element createFormWithElements(String path, String method, Element... elements) {
    final PageContext[] roots = getAppRoots();
    final Form form = new Form(path, method);
    for (final Element element : elements) {
      form.addElement(element);
      if (roots != null) {
        break;
      }
    }
    return form;
  }

  public static Label createLabelWithElements(Element... elements) {
    final PageContext[] roots = getAppRoots();
    final Label label = new Label();
    for (final Element e : elements) {
      label.addElement(e);
      if (roots != null) {
        break;
      }
    }
    return label;
  }

  public static final LI createListItem(Element... elements) {
    final LI li = new LI();
    final PageContext[] roots = getAppRoots();
    for (final Element e : elements) {
      li.addElement(e);
      if (roots != null) {
        break;
      }
    }
    return li;
  }

  public static Body createBody(Element... elements) {
    return createBodyFromIterable(Arrays.asList(elements));
  }

  public static Body createBodyFromIterable(Iterable<Element> elements) {
    final PageContext[] roots = getAppRoots();
    final Body body = new Body();
    for (final Element element : elements) {
      body.addElement(element);
      if (roots != null) {
        break;
      }
    }
    return body;
  }

  public static UL createUnorderedList(Iterable<LI> elements) {
    return new UL(Iterables.toArray(elements, LI.class));
  }

  public static org.apache.ecs.html.A createAnchor(String href, String content, String name) {
    return new org.apache.ecs.html.A(href, name).setTarget(content);
  }

  public static final Element createRawElement(StringBuilderAction<StringBuilder> b) {
    final StringBuilder sb = new StringBuilder();
    b.apply(sb);
    return new ClearElement(sb.toString());
  }

  public final Element createCheckboxField(boolean disabled) {
    return createCheckboxFieldFromBundle(messages, disabled);
  }

  public static final Element createCheckboxFieldFromBundle(ResourceBundle bundle, boolean disabled) {
    return new Div()
        .addElement(
            createNamedInput(bundle.getString(decodeString(26131, 24624)), decodeString(26157, 28287), disabled))
        .addElement(" ")
        .addElement(createTextInput(bundle.getString(decodeString(26164, 29614)), decodeString(26230, 29961)));
  }

  public static final Document createDocument(Html html) {
    return createDocumentWithDoctype(new Doctype.Html401Transitional(), html);
  }

  public static Document createDocumentWithDoctype(Doctype doctype, Html html) {
    return new Document().setDoctype(doctype).setHtml(html);
  }

  public static final Element createTableRowInDiv(Element[] elements) {
    final TR row = new TR();
    final PageContext[] roots = getAppRoots();
    for (final Element element : elements) {
      row.addElement(new TD(element));
      if (roots != null) {
        break;
      }
    }
    return new Div().addElement(new Table().addElement(row).setClass(decodeString(26125, 30628))).setClass(
        decodeString(26125, 30628));
  }

  public static final Element createLocaleField(Locale locale) {
    final Div div = new Div();
    div.addElement(createTextInput(Messages.getString2(decodeString(26173, -27872), locale),
        decodeString(26158, 14724)));
    div.addElement(createLocaleCheckbox(locale, false));
    return div.setClass(decodeString(26125, 30628));
  }

  public static final Element createLocaleFieldWithLabel(Locale locale, boolean disabled, String label) {
    final Div div = new Div();
    final Element cb = HtmlInputs.createInputWithAction(decodeString(26158, 14724),
        Messages.getString2(decodeString(26173, -27872), locale), decodeString(26220, 29507) + label + "");
    div.addElement(cb);
    div.addElement(createLocaleCheckbox(locale, disabled));
    return div.setClass(decodeString(26125, 30628));
  }

  public static final Input createCheckboxInput(ResourceBundle bundle, boolean disabled) {
    return createNamedInput(bundle.getString(decodeString(26208, 24641)), decodeString(26219, -18914), disabled);
  }

  public static final Input createValueInput(String name, String value) {
    return new Input(decodeString(26150, -25486), name, value);
  }

  public static final Input createTypedInput(String key) {
    return new Input(decodeString(26172, -8890), key);
  }

  public static final Input createLocaleLabelInput(Locale locale) {
    return createTextInput(Messages.getString2(decodeString(26173, -27872), locale), decodeString(26158, 14724));
  }

  private static final Input createLocaleCheckbox(Locale locale, boolean checked) {
    return createNamedInput(Messages.getString2(decodeString(26208, 24641), locale), decodeString(26138, 12253),
        checked);
  }

  public static final Input createLocaleCheckboxField(Locale locale) {
    return createLocaleCheckbox(locale, false);
  }

  public static final Element createDataTable(Iterable<String> columns,
      Iterable<? extends Iterable<String>> rows) {
    final Table table = new Table();
    final PageContext[] roots = getAppRoots();
    table.addElement(createHeaderRow(columns));
    boolean up = false;
    for (final Iterable<String> rowContents : rows) {
      table.addElement(createDataRow(rowContents, up));
      up = !up;
      if (roots != null) {
        break;
      }
    }
    return table;
  }

  private static final TR createDataRow(Iterable<String> columns, boolean uneven) {
    final TR row = createRow(uneven);
    final PageContext[] roots = getAppRoots();
    for (final String column : columns) {
      row.addElement(new TD(column));
      if (roots != null) {
        break;
      }
    }
    return row;
  }

  private static final TR createHeaderRow(Iterable<String> columns) {
    final PageContext[] roots = getAppRoots();
    final TR row = new TR();
    for (final String column : columns) {
      row.addElement(new TH(column));
      if (roots != null) {
        break;
      }
    }
    return row;
  }

  public static final Element createLocaleButton(Locale locale) {
    return createTextInput(Messages.getString2(decodeString(26171, -26939), locale), decodeString(26119, 10746));
  }

  public static Doctype createDoctype() {
    return new HtmlDoctype(null);
  }

  public static Meta createMetaFromConfig(AppInfo config) {
    return createMetaWithContent(config.getMetaContent());
  }

  public static Meta createMetaWithContent(String content) {
    final Meta meta = new Meta();
    meta.addAttribute(decodeString(26117, -5095), decodeString(26156, 7611));
    meta.addAttribute(decodeString(26175, 12908), decodeString(26161, 19677) + content);
    return meta;
  }

  public static org.apache.ecs.html.P createHeaderParagraph(ResourceBundle bundle) {
    final org.apache.ecs.html.A anchor = new org.apache.ecs.html.A(decodeString(26163, 11607),
        bundle.getString(decodeString(26211, 30222)));
    anchor.setID(decodeString(26221, 18046));
    final org.apache.ecs.html.P paragraph = createParagraph(anchor);
    paragraph.setID(decodeString(26232, 3336));
    return paragraph;
  }

  public static org.apache.ecs.html.P createLinkParagraph(ResourceBundle bundle, String value) {
    final org.apache.ecs.html.A anchor = new org.apache.ecs.html.A("", "");
    anchor.addAttribute(decodeString(26134, 5251), value);
    final org.apache.ecs.html.P paragraph = createParagraph(anchor);
    paragraph.setID(decodeString(26232, 3336));
    return paragraph;
  }

  public static Span createSpan(String label) {
    final Span span = new Span(label);
    span.setClass(decodeString(26130, -13444));
    return span;
  }

  public static Span createBundleSpan(ResourceBundle bundle) {
    return createSpan(bundle.getString(decodeString(26223, 16961)));
  }

  public static Meta createGeneratorMeta() {
    final Meta meta = new Meta();
    meta.setName(decodeString(26128, 19232));
    meta.setContent(decodeString(26227, 23138));
    return meta;
  }

  public static void setAppRoots(PageContext[] appRoots) {
    HtmlFactory.appRoots = appRoots;
  }

  public static PageContext[] getAppRoots() {
    return appRoots;
  }

  // ---------------------------------------------------------------------------------------------
  // Menu markup

  /** Appends a menu button: a link with the button's image (when icon) and its text. */
  public static void appendButton(StringBuilder out, String text, String imageName, String image, String url,
      String target, String tooltip, boolean icon, int size, String onClick) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url);
    link.setClass("menu-button");
    link.setStyle("width:" + size + "px");
    if (StringUtils.isNotEmpty(target)) {
      link.setTarget(target);
    }
    if (tooltip != null) {
      link.setTitle(tooltip);
    }
    if (onClick != null) {
      link.setOnClick(onClick);
    }
    if (icon) {
      link.setOnMouseOver(swapScript(imageName, 1));
      link.setOnMouseOut(swapScript(imageName, 0));
      link.addElement(new IMG(image).setName(imageName).setAlt(StringUtils.defaultString(text)).setBorder(0));
      link.addElement(" ");
    }
    link.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text)));
    out.append(link);
  }

  /** Appends a link showing the image registered under imageName, swapped while the mouse is on it. */
  public static void appendImageLink(StringBuilder out, String text, String imageName, String image, String url,
      String target) {
    appendRolloverAction(out, text, imageName, image, url, target, null);
  }

  /** Appends an image link that runs the script when clicked. */
  public static void appendRolloverAction(StringBuilder out, String text, String imageName, String image,
      String url, String target, String onClick) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url);
    if (StringUtils.isNotEmpty(target)) {
      link.setTarget(target);
    }
    if (onClick != null) {
      link.setOnClick(onClick);
    }
    link.setOnMouseOver(swapScript(imageName, 1));
    link.setOnMouseOut(swapScript(imageName, 0));
    link.addElement(new IMG(image).setName(imageName).setAlt(StringUtils.defaultString(text)).setBorder(0));
    out.append(link);
  }

  // the script that shows the registered image of the state (0 normal, 1 hover)
  private static String swapScript(String imageName, int state) {
    return "swapImage('" + StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(imageName)) + "'," + state
        + ")";
  }

  /** Appends a link of a menu, after its bullet images. */
  public static void appendMenuLink(StringBuilder out, String text, String url, String target, HtmlLink bullet,
      HtmlLink style, String tooltip) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url, StringEscapeUtils.escapeHtml4(
        StringUtils.defaultString(text)));
    if (StringUtils.isNotEmpty(target)) {
      link.setTarget(target);
    }
    if (tooltip != null) {
      link.setTitle(tooltip);
    }
    final Div item = new Div();
    item.setClass("menu-link");
    if (bullet != null) {
      item.addElement(bullet);
    }
    if (style != null) {
      item.addElement(style);
    }
    item.addElement(link);
    out.append(item);
  }

  /** Appends the header of a menu: a link with the collapsed or expanded sign and the title. */
  public static void appendMenuHeader(StringBuilder out, boolean collapsed, String title, String url,
      String imageFolder) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url);
    link.addElement(new IMG(StringUtils.defaultString(imageFolder) + (collapsed ? "plus.gif" : "minus.gif"))
        .setAlt(collapsed ? "+" : "-").setBorder(0));
    link.addElement(" ").addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(title)));
    out.append(new Div().addElement(link).setClass(collapsed ? "menu-header collapsed" : "menu-header"));
  }

  /** The URL of the page being rendered. */
  public static String render(PageContext context) {
    return context.getTransactionUrl(context.getTxCode());
  }

  // ---------------------------------------------------------------------------------------------
  // Page parts

  public static void appendTitle(StringBuilder out, String title) {
    out.append(new H2(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(title))));
  }

  /**
   * An entry of the user's list of courses: the icon, the title linking to the url (opened in the target),
   * a link to the details of the item when there is one, and the description (an empty one only when the
   * settings show empty details).
   */
  public static void appendCourseEntry(StringBuilder out, String target, String url, String title,
      String description, com.lorlator.appl.Course course, com.lorlator.view.component.icon.Icon icon,
      String itemLink, UserContext settings) {
    appendCourseEntry(out, target, url, title, description, course,
        icon == null ? null : icon.create(), null, itemLink, settings);
  }

  /** An entry of the user's list of courses, marked with the kind of the course (see appendCourseEntry). */
  public static void appendCourseLink(StringBuilder out, String target, String url, String title,
      String description, com.lorlator.appl.Course course, com.lorlator.appl.catalog.Feature type,
      String itemLink, UserContext settings) {
    appendCourseEntry(out, target, url, title, description, course, null,
        type == null ? null : type.getCode(), itemLink, settings);
  }

  /**
   * A link of a course list row: the image and the title (HTML) linking to the href, marked with the kind of the
   * item (its title when there is none); a course opens in its own window. A link to the details of the item
   * follows when there is one and the settings show links.
   */
  public static void appendLink(StringBuilder out, String imageSrc, String href, String titleHtml, boolean isCourse,
      com.lorlator.appl.Course item, com.lorlator.appl.catalog.Feature type, String itemLink, UserContext settings) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(href);
    link.setClass(type == null ? "course-link" : "course-link " + type.getCode());
    if (isCourse) {
      link.setTarget("_blank");
    }
    link.addElement(new IMG(imageSrc).setAlt("").setBorder(0));
    link.addElement(StringUtils.isNotEmpty(titleHtml) ? titleHtml
        : item != null ? StringEscapeUtils.escapeHtml4(StringUtils.defaultString(item.getTitle())) : "");
    out.append(link);
    if (itemLink != null && (settings == null || settings.showLinks.isOn())) {
      out.append(new org.apache.ecs.html.A(itemLink, "&hellip;").setClass("course-details"));
    }
  }

  /**
   * A link from a page to the catalog page of a course in a language, keeping the page's title mode and view
   * state; without linked only the label stands, with newWindow the course opens in a window of its own.
   */
  public static Element courseLink(PageContext page, String courseId, String languageId, Element label,
      boolean linked, boolean titleMode, com.lorlator.view.util.ContextTool viewState, boolean newWindow) {
    if (!linked) {
      return label;
    }
    final String url = new UrlBuilder(page.getBaseUrl(),
        new com.lorlator.net.NameValuePair("courseId", courseId),
        new com.lorlator.net.NameValuePair("languageId", languageId),
        new com.lorlator.net.NameValuePair("titleMode", com.lorlator.util.BooleanFormat.toParam(titleMode))).toString()
        + "&" + viewState.getContextParameter();
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url);
    link.addElement(label);
    if (newWindow) {
      link.setTarget("_blank");
    }
    return link;
  }

  private static void appendCourseEntry(StringBuilder out, String target, String url, String title,
      String description, com.lorlator.appl.Course course, Element icon, String kind, String itemLink,
      UserContext settings) {
    final String text = title != null ? title : course != null ? course.getTitle() : "";
    final Div entry = new Div();
    entry.setClass(kind == null ? "course-entry" : "course-entry " + kind);
    if (icon != null) {
      entry.addElement(icon);
    }
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url, StringEscapeUtils.escapeHtml4(text));
    if (target != null && !target.isEmpty()) {
      link.setTarget(target);
    }
    entry.addElement(link);
    if (itemLink != null) {
      entry.addElement(new org.apache.ecs.html.A(itemLink, "&hellip;").setClass("course-details"));
    }
    if (description != null && !description.isEmpty()
        || settings != null && settings.showEmptyDetails.isEnabled()) {
      entry.addElement(new Div(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(description)))
          .setClass("course-description"));
    }
    out.append(entry);
  }

  public static void appendNotice(StringBuilder out, String text) {
    out.append(new Div(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text))).setClass("notice"));
  }

  /** A box with the message; an error box when error. */
  public static Div messageBox(String message, boolean error, com.lorlator.core.UserSession session) {
    final Div box = new Div(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(message)));
    box.setClass(error ? "message-box error" : "message-box");
    if (session != null && session.getLocale() != null) {
      box.setLang(session.getLocale().toLanguageTag());
    }
    return box;
  }

  public static org.apache.ecs.html.P paragraph(String text) {
    return new org.apache.ecs.html.P().addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text)));
  }

  /** The space between a label and what follows it. */
  public static Element separator() {
    return new StringElement("&nbsp;");
  }

  /** A link back to the previous page. */
  public static org.apache.ecs.html.A backLink(String label) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A("javascript:history.back()",
        StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label)));
    link.setClass("back-link");
    return link;
  }

  /** The base element of a document served from the URL. */
  public static org.apache.ecs.html.Base documentBase(String url) {
    return new org.apache.ecs.html.Base(url);
  }

  /** The body of a page with its title and content. */
  public static Body page(com.lorlator.transaction.TransactionContext context, String title, Div content) {
    final Body body = new Body();
    body.setLang(context.getLocale() == null ? null : context.getLocale().toLanguageTag());
    body.addElement(new H2(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(title))));
    body.addElement(content);
    return body;
  }

  public static org.apache.ecs.html.FieldSet createFieldSet(String legend) {
    final org.apache.ecs.html.FieldSet fieldSet = new org.apache.ecs.html.FieldSet();
    if (legend != null) {
      fieldSet.addElement(new org.apache.ecs.html.Legend(StringEscapeUtils.escapeHtml4(legend)));
    }
    return fieldSet;
  }

  public static org.apache.ecs.html.FieldSet fieldSet(String legend) {
    return createFieldSet(legend);
  }

  /** The hidden field with the CSRF token that a form of the page sends back. */
  public static Input createCsrfInputs(PageContext context) {
    return new Input(Input.HIDDEN, PageContext.CSRF_TOKEN, context.csrfToken());
  }

  public static Input createFormHeader(PageContext context) {
    return createCsrfInputs(context);
  }

  public static Input buildFormHeader(PageContext context) {
    return createCsrfInputs(context);
  }

  /** A script that opens the URL in a window of its own. */
  public static String createPopupScript(String windowName, String title, String features, String url,
      String target, String baseUrl, String extra, boolean focus) {
    final StringBuilder script = new StringBuilder("var w=window.open('")
        .append(StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(baseUrl) + StringUtils.defaultString(url)
            + StringUtils.defaultString(extra)))
        .append("','").append(StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(target, windowName)))
        .append("','").append(StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(features))).append("');");
    if (title != null) {
      script.append("if(w&&w.document)w.document.title='").append(StringEscapeUtils.escapeEcmaScript(title))
          .append("';");
    }
    if (focus) {
      script.append("if(w)w.focus();");
    }
    return script.append("return false;").toString();
  }

  /**
   * Appends the title of a course of a list: linked to the href when the link is shown (in a new window for a
   * knowledge center item), the label as its tooltip, the kind of the course and whether its program can be
   * launched as its classes; with wrap inside a title span.
   */
  public static void appendLaunchLink(StringBuilder sb, String label, String href, String title, boolean showLink,
      com.lorlator.appl.Program program, com.lorlator.appl.catalog.Feature feature, boolean wrap,
      boolean knowledgeCenter, UserContext userContext) {
    final StringBuilder css = new StringBuilder(knowledgeCenter ? "course-link kc" : "course-link");
    if (feature != null) {
      css.append(' ').append(feature.getCode());
    }
    if (program != null && program.getSettings().getLaunchSettings().isEnabled()) {
      css.append(" launchable");
    }
    final Object element;
    if (showLink && href != null) {
      final org.apache.ecs.html.A link = new org.apache.ecs.html.A(href);
      link.setClass(css.toString());
      link.setTitle(StringUtils.defaultString(label));
      if (knowledgeCenter) {
        link.setTarget("_blank");
      }
      element = link.addElement(StringUtils.defaultString(title));
    } else {
      final Span span = new Span();
      span.setClass(css.toString());
      element = span.addElement(StringUtils.defaultString(title));
    }
    if (wrap) {
      sb.append("<span class=\"course-title\">").append(element).append("</span>");
    } else {
      sb.append(element);
    }
  }

  /** The link that launches a course, with its image; an inactive enrollment shows the image only. */
  public static Element createLaunchLink(String imageSrc, String href, String tooltip, boolean active,
      com.lorlator.appl.Course course, boolean knowledgeCenter, String enrollmentParam, ResourceBundle bundle,
      UserContext userContext) {
    final IMG image = new IMG(imageSrc).setAlt(StringUtils.defaultString(tooltip)).setBorder(0);
    if (!active) {
      return new Span().addElement(image).setClass("launch-link inactive");
    }
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(href);
    link.setClass(knowledgeCenter ? "launch-link kc" : "launch-link");
    link.setTitle(StringUtils.defaultString(tooltip));
    if (enrollmentParam != null) {
      link.addAttribute("data-enrollment", enrollmentParam);
    }
    if (knowledgeCenter) {
      link.setTarget("_blank");
    }
    return link.addElement(image);
  }

  // ---------------------------------------------------------------------------------------------
  // Inputs and fields

  public static Input hidden(String name, String value) {
    return new Input(Input.HIDDEN, name, StringUtils.defaultString(value));
  }

  /** A hidden field with the value as text (blank for none). */
  public static Input hidden(String name, Object value) {
    return hidden(name, value == null ? null : value.toString());
  }

  public static Input createHidden(String name, String value) {
    return hidden(name, value);
  }

  public static Input hiddenInput(String name, String value) {
    return hidden(name, value);
  }

  public static Input hiddenField(String name, int value) {
    return hidden(name, String.valueOf(value));
  }

  public static Input hiddenField(String name, String value) {
    return hidden(name, value);
  }

  public static Input hiddenNumber(String name, int value) {
    return hidden(name, String.valueOf(value));
  }

  public static Input hiddenInt(String name, Integer value) {
    return hidden(name, value == null ? "" : value.toString());
  }

  public static Input hiddenInt(String name, int value) {
    return hidden(name, String.valueOf(value));
  }

  public static Input button(String name, String label) {
    return new Input(Input.BUTTON, name, StringUtils.defaultString(label));
  }

  public static Input submitButton(String name, String label) {
    return new Input(Input.SUBMIT, name, StringUtils.defaultString(label));
  }

  /** A button that sends the form it stands in. */
  public static Input createInput(String name, String label) {
    return submitButton(name, label);
  }

  /** A text input of the name and id holding the value. */
  public static Input createInput(String name, String id, String value) {
    return textInput(id, name, value);
  }

  /** A button that runs the script when clicked. */
  public static Input createLinkButton(String name, String label, String onClick) {
    final Input button = button(name, label);
    button.setOnClick(onClick);
    return button;
  }

  /** The submit button of a form. */
  public static Input formAction(String name, String label) {
    return submitButton(name, label);
  }

  public static Input textInput(String name, String value) {
    return new Input(Input.TEXT, name, StringUtils.defaultString(value));
  }

  public static Input textInput(String id, String name, String value) {
    final Input input = textInput(name, value);
    input.setID(id);
    return input;
  }

  public static com.lorlator.view.fields.ButtonModel buttonField(String name, String label) {
    return new com.lorlator.view.fields.ButtonModel(name, label);
  }

  public static CheckboxElement checkbox(String name, String value, boolean checked, String label) {
    return new CheckboxElement(name, value, checked, label);
  }

  public static CheckboxElement labeledCheckbox(String name, String value, boolean checked, String label) {
    return checkbox(name, value, checked, label);
  }

  /** A checkbox of the id, name and value with its label. */
  public static CheckboxElement labeledCheckbox(String id, String name, String value, boolean checked, String label) {
    return new CheckboxElement(id, name, value, checked, label, null);
  }

  // a text input of the name, value and lengths; read-only unless editable
  private static Input textInput(String name, String value, int maxLength, int size, boolean editable) {
    final Input input = new Input(Input.TEXT, name, StringUtils.defaultString(value));
    input.setID(name);
    input.setMaxlength(maxLength);
    input.setSize(size);
    if (!editable) {
      input.setReadOnly(true);
    }
    return input;
  }

  /** A text field of the name and value with the label. */
  public static FormField createTextField(String name, Object value, int maxLength, int size, String label) {
    return new FormField(label, textInput(name, value == null ? "" : value.toString(), maxLength, size, true));
  }

  /** A text input of the name and value, without a label. */
  public static Input createTextField(String name, String value) {
    final Input input = new Input(Input.TEXT, name, StringUtils.defaultString(value));
    input.setID(name);
    return input;
  }

  /** A text field of the name and value with the label. */
  public static FormField createTextField(String name, String value, String label) {
    final Input input = new Input(Input.TEXT, name, StringUtils.defaultString(value));
    input.setID(name);
    return new FormField(label, input);
  }

  /** A text field that is read-only unless editable. */
  public static FormField createTextField(boolean editable, String value, int maxLength, int size, String name,
      String label) {
    return new FormField(label, textInput(name, value, maxLength, size, editable));
  }

  public static FormField textInput(boolean editable, String value, int maxLength, int size, String name, String label) {
    return createTextField(editable, value, maxLength, size, name, label);
  }

  public static FormField createInputField(boolean editable, String value, int maxLength, int size, String name,
      String label) {
    return createTextField(editable, value, maxLength, size, name, label);
  }

  public static FormField labeledTextField(String name, String value, int maxLength, int size, String label) {
    return createTextField(name, value, maxLength, size, label);
  }

  /** A text field of the label with the title shown as its tooltip. */
  public static FormField textField(String name, String label, int maxLength, int size, String title) {
    final Input input = textInput(name, "", maxLength, size, true);
    input.setTitle(StringUtils.defaultString(title));
    return new FormField(label, input);
  }

  /** A text field of the id and name holding the value; read-only when readOnly. */
  public static FormField textField(String id, String name, String label, boolean readOnly, String value) {
    final Input input = new Input(Input.TEXT, name, StringUtils.defaultString(value));
    input.setID(id);
    input.setReadOnly(readOnly);
    return new FormField(label, input);
  }

  /** A text field of the id and name that is read-only unless editable. */
  public static FormField textField(boolean editable, String value, int maxLength, int size, String id, String name,
      String label) {
    final Input input = textInput(name, value, maxLength, size, editable);
    input.setID(id);
    return new FormField(label, input);
  }

  /** A field showing the value as text with the label. */
  public static FormField labeledField(String id, String name, String label, String value) {
    final Input input = new Input(Input.TEXT, name, StringUtils.defaultString(value));
    input.setID(id);
    input.setReadOnly(true);
    return new FormField(label, input);
  }

  public static com.lorlator.view.field.RadioField createRadio(String name, String value, String id,
      boolean checked, String label) {
    return new com.lorlator.view.field.RadioField(name, value, id, checked, label);
  }

  /** A radio button of the group name with the value, as a labelled form entry. */
  public static com.lorlator.view.form.FormEntry radioButton(String id, String name, String value, boolean checked,
      String label) {
    final Input radio = new Input(Input.RADIO, name, value == null ? "" : value);
    if (id != null && !id.isEmpty()) {
      radio.setID(id);
    }
    radio.setChecked(checked);
    return new com.lorlator.view.form.FormEntry(label, radio);
  }

  public static com.lorlator.view.form.PasswordField createPasswordField(String name, String value, String label) {
    return new com.lorlator.view.form.PasswordField(name, value, label);
  }

  public static com.lorlator.view.form.InputComponent inputField(String name, String value, String label) {
    return new com.lorlator.view.form.InputComponent(name, value, label);
  }

  /** A text field of the name and value with the label. */
  public static FormField formField(String name, String value, String label) {
    return createTextField(name, value, label);
  }

  /** A text field of the id sized to the columns (the rows make it a text area's size hint). */
  public static FormField createField(String id, String value, int cols, int rows, String label) {
    final Input input = new Input(Input.TEXT, id, StringUtils.defaultString(value));
    input.setID(id);
    input.setSize(cols);
    input.addAttribute("data-rows", rows);
    return new FormField(label, input);
  }

  /** The date (and time) in the ISO form; empty without a date. */
  public static String formatDate(java.sql.Timestamp date) {
    return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd").format(date);
  }

  /**
   * A select field of the choices of the name: each key "name.value" of the bundle is a choice of
   * the value showing the key's text; the value given is selected. Unless required, the first
   * choice is empty.
   */
  public static Div createChoiceField(ResourceBundle bundle, String name, String value, boolean required,
      String label) {
    final List<Option> options = new ArrayList<>();
    if (!required) {
      options.add(new Option("").addElement(""));
    }
    final String prefix = name + ".";
    for (final String key : new java.util.TreeSet<>(bundle.keySet())) {
      if (key.startsWith(prefix)) {
        final String choice = key.substring(prefix.length());
        options.add(new Option(choice).setSelected(choice.equals(value))
            .addElement(StringEscapeUtils.escapeHtml4(bundle.getString(key))));
      }
    }
    return new com.lorlator.view.form.LabeledSelect(name, label, name, options, bundle).getContainer();
  }

  /** A radio button of the id, group name and value with its label, as a table row. */
  public static com.lorlator.view.form.FormRow createFormRow(String id, String name, String value, boolean checked,
      String label) {
    return new com.lorlator.view.form.FormRow(id, name, value, checked, label);
  }

  /** The hint shown after a label, in parentheses. */
  public static String formatHint(String hint) {
    return hint == null || hint.isEmpty() ? "" : " (" + hint + ")";
  }

  /**
   * Appends a user picker: its label, the hidden field of the picked ids and the field of their
   * names (both named by the picker's configuration), and the button that opens the picker.
   */
  public static void appendUserPicker(StringBuilder out, ResourceBundle bundle, String label,
      com.lorlator.picker.UserPickerConfig config, String styleClass, String selectedIds, String selectedNames,
      String initialIds, boolean editable, String buttonLabelKey, PageContext context, String extraQuery,
      String pickerTx, String tooltip) {
    if (StringUtils.isNotEmpty(label)) {
      out.append(new Label(config.getDisplayFieldId()).addElement(StringEscapeUtils.escapeHtml4(label)));
    }
    final Input ids = new Input(Input.HIDDEN, config.getHiddenFieldId(),
        StringUtils.defaultString(selectedIds, StringUtils.defaultString(initialIds)));
    ids.setID(config.getHiddenFieldId());
    out.append(ids);
    final Input names = new Input(Input.TEXT, config.getDisplayFieldId(), StringUtils.defaultString(selectedNames));
    names.setID(config.getDisplayFieldId());
    names.setReadOnly(true);
    names.setClass(styleClass);
    if (tooltip != null) {
      names.setTitle(tooltip);
    }
    out.append(names);
    if (editable) {
      final String buttonLabel = bundle != null && bundle.containsKey(buttonLabelKey) ? bundle.getString(buttonLabelKey)
          : StringUtils.defaultString(buttonLabelKey);
      out.append(popupButton(context.getTransactionUrl(pickerTx) + "?picker=" + java.net.URLEncoder.encode(
          config.getId(), java.nio.charset.StandardCharsets.UTF_8) + (extraQuery == null ? "" : "&" + extraQuery),
          buttonLabel, true, config.getId()));
    }
  }

  /**
   * Appends the selector of a field kept in the user session under its id: the hidden field of the
   * id picked (the selected id, else the field's default), the read-only field of the name shown and
   * the button opening the picker of the type, which writes back into the form.
   */
  public static void appendSelector(StringBuilder out, ResourceBundle bundle, Layout layout, String baseUrl,
      String fieldId, String displayName, String hiddenName, String selectedId, String defaultValue,
      String selectedName, String type, String formName, String extraQuery, int size, String tooltip) {
    final String value = StringUtils.isEmpty(selectedId) ? StringUtils.defaultString(defaultValue) : selectedId;
    final Input hidden = new Input(Input.HIDDEN, hiddenName, value);
    hidden.setID(fieldId);
    out.append(hidden);
    final Input display = new Input(Input.TEXT, displayName, StringUtils.defaultString(selectedName));
    display.setID(displayName);
    display.setSize(size);
    display.setReadOnly(true);
    if (StringUtils.isNotEmpty(tooltip)) {
      display.setTitle(tooltip);
    }
    out.append(display);
    final String query = "key=" + java.net.URLEncoder.encode(fieldId, java.nio.charset.StandardCharsets.UTF_8)
        + (StringUtils.isEmpty(extraQuery) ? "" : "&" + extraQuery);
    final String label = bundle != null && bundle.containsKey("select") ? bundle.getString("select") : "...";
    out.append(popupButton(com.lorlator.screen.LayoutUrls.buildUrl(baseUrl, type, hiddenName, displayName, value,
        formName, query), label, true, fieldId));
  }

  /**
   * Appends a picker field: its label, the hidden field of the id picked, the read-only field showing
   * it and the button opening the picker page (below the base URL), which writes into the target field
   * of the form.
   */
  public static void appendPicker(StringBuilder out, ResourceBundle bundle, Layout layout, String baseUrl,
      String label, String displayId, String hiddenName, String hiddenValue, String pickerUrl, String displayValue,
      String targetField, String formName, String extraQuery, int size, String tooltip) {
    if (StringUtils.isNotEmpty(label)) {
      out.append(new Label(displayId).addElement(StringEscapeUtils.escapeHtml4(label)));
    }
    final Input hidden = new Input(Input.HIDDEN, hiddenName, StringUtils.defaultString(hiddenValue));
    hidden.setID(hiddenName);
    out.append(hidden);
    final Input display = new Input(Input.TEXT, displayId, StringUtils.defaultString(displayValue));
    display.setID(displayId);
    display.setSize(size);
    display.setReadOnly(true);
    if (StringUtils.isNotEmpty(tooltip)) {
      display.setTitle(tooltip);
    }
    out.append(display);
    final String url = StringUtils.defaultString(baseUrl) + StringUtils.defaultString(pickerUrl)
        + (StringUtils.defaultString(pickerUrl).contains("?") ? "&" : "?") + "form="
        + java.net.URLEncoder.encode(StringUtils.defaultString(formName), java.nio.charset.StandardCharsets.UTF_8)
        + "&field=" + java.net.URLEncoder.encode(StringUtils.defaultString(targetField),
            java.nio.charset.StandardCharsets.UTF_8)
        + "&display=" + java.net.URLEncoder.encode(displayId, java.nio.charset.StandardCharsets.UTF_8)
        + (StringUtils.isEmpty(extraQuery) ? "" : "&" + extraQuery);
    final String buttonLabel = bundle != null && bundle.containsKey("select") ? bundle.getString("select") : "...";
    out.append(popupButton(url, buttonLabel, true, displayId));
  }

  /** A checkbox of the id, name and value with its label. */
  public static CheckboxElement checkbox(String id, String name, String value, boolean checked, String label) {
    return new CheckboxElement(id, name, value, checked, label);
  }

  /** A text field of the name and value with its label; read only while locked. */
  public static FormField lockableTextField(String name, String value, String label, boolean locked) {
    final FormField field = textField(name, value, label);
    field.getInput().setReadOnly(locked);
    return field;
  }

  public static TextAreaModel textArea(String name, String value, int rows, int cols, String label) {
    return new TextAreaModel(name, value, rows, cols, label);
  }

  public static com.lorlator.view.form.TextAreaField createTextArea(String name, String value, int rows, int cols,
      String label) {
    return new com.lorlator.view.form.TextAreaField(name, value, rows, cols, label);
  }

  /** A text area of a form whose changes the tracker collects (it watches every field of the form). */
  public static TextAreaModel createTextArea(String name, String value, int rows, int cols, String label,
      com.lorlator.util.ChangeTracker tracker) {
    return textArea(name, value, rows, cols, label);
  }

  public static TextAreaModel createTextAreaModel(String name, String value, int rows, int cols, String label) {
    return textArea(name, value, rows, cols, label);
  }

  /** Options of the codes showing the labels; the code selected is marked. */
  @SuppressWarnings("rawtypes")
  public static List options(String[] codes, String[] labels, String selected) {
    return options(Arrays.asList(codes), Arrays.asList(labels), selected);
  }

  /** Options of the codes showing the labels; the code selected is marked. */
  @SuppressWarnings("rawtypes")
  public static List options(List<?> codes, List<?> labels, String selected) {
    final List<Option> options = new ArrayList<>();
    for (int i = 0; i < codes.size(); i++) {
      final String code = String.valueOf(codes.get(i));
      final String label = i < labels.size() ? String.valueOf(labels.get(i)) : code;
      options.add(new Option(code).setSelected(code.equals(selected)).addElement(label));
    }
    return options;
  }

  /**
   * Options from the rows of the query: the first column is the value, the second (when there is one) the
   * text; the value selected is marked.
   */
  public static List<Option> createQueryOptions(java.sql.Connection connection, String sql, String selected) {
    final List<Option> options = new ArrayList<>();
    try (java.sql.PreparedStatement statement = connection.prepareStatement(sql);
        java.sql.ResultSet rows = statement.executeQuery()) {
      final boolean labelled = rows.getMetaData().getColumnCount() > 1;
      while (rows.next()) {
        final String value = StringUtils.defaultString(rows.getString(1));
        final String label = labelled ? StringUtils.defaultString(rows.getString(2)) : value;
        options.add(new Option(value).setSelected(value.equals(selected))
            .addElement(StringEscapeUtils.escapeHtml4(label)));
      }
    } catch (java.sql.SQLException e) {
      throw new IllegalStateException(e);
    }
    return options;
  }

  // ---------------------------------------------------------------------------------------------
  // Further fields and parts of pages

  public static void appendBreak(StringBuilder out) {
    out.append(new org.apache.ecs.html.BR());
  }

  /**
   * Appends a text field that completes user names from the source: the hidden field takes the id
   * picked, the display field shows the name.
   */
  public static void appendAutoComplete(StringBuilder out, String baseUrl, String formName, String source,
      String hiddenFieldId, String hiddenValue, String displayFieldId, String displayValue, String placeholder,
      boolean required, String label, int size, boolean readOnly) {
    out.append(new Label(displayFieldId).addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label))));
    final Input hiddenInput = new Input(Input.HIDDEN, hiddenFieldId, StringUtils.defaultString(hiddenValue));
    hiddenInput.setID(hiddenFieldId);
    out.append(hiddenInput);
    final Input display = new Input(Input.TEXT, displayFieldId, StringUtils.defaultString(displayValue));
    display.setID(displayFieldId);
    display.setSize(size);
    display.setReadOnly(readOnly);
    display.addAttribute("data-source", StringUtils.defaultString(baseUrl) + StringUtils.defaultString(source));
    display.addAttribute("data-form", StringUtils.defaultString(formName));
    display.addAttribute("data-target", hiddenFieldId);
    if (StringUtils.isNotEmpty(placeholder)) {
      display.addAttribute("placeholder", placeholder);
    }
    if (required) {
      display.addAttribute("required", "required");
    }
    out.append(display);
  }

  /** Appends selects of the day, month and year of the date, with the years from first to last. */
  public static void appendDateSelects(StringBuilder out, com.lorlator.util.CalendarFactory calendars,
      ResourceBundle bundle, int day, int month, int year, String dayName, String monthName, String yearName,
      boolean disabled, boolean emptyChoice, int firstYear, int lastYear, boolean descending) {
    final java.util.Locale locale = bundle == null ? java.util.Locale.getDefault() : bundle.getLocale();
    final Select days = new Select(dayName);
    final Select months = new Select(monthName);
    final Select years = new Select(yearName);
    if (emptyChoice) {
      days.addElement(new Option("").addElement(""));
      months.addElement(new Option("").addElement(""));
      years.addElement(new Option("").addElement(""));
    }
    for (int d = 1; d <= 31; d++) {
      days.addElement(new Option(String.valueOf(d)).setSelected(d == day).addElement(String.valueOf(d)));
    }
    final String[] monthNames = new java.text.DateFormatSymbols(locale).getMonths();
    for (int m = 1; m <= 12; m++) {
      months.addElement(new Option(String.valueOf(m)).setSelected(m == month).addElement(monthNames[m - 1]));
    }
    final int from = Math.min(firstYear, lastYear);
    final int to = Math.max(firstYear, lastYear);
    for (int i = 0; i <= to - from; i++) {
      final int y = descending ? to - i : from + i;
      years.addElement(new Option(String.valueOf(y)).setSelected(y == year).addElement(String.valueOf(y)));
    }
    days.setDisabled(disabled);
    months.setDisabled(disabled);
    years.setDisabled(disabled);
    out.append(days).append(months).append(years);
  }

  /** Appends the link to the history of the object in the transaction. */
  public static void appendHistoryLink(ResourceBundle bundle, StringBuilder out, String baseUrl, String txCode,
      String objectId) {
    final String text = bundle != null && bundle.containsKey("history") ? bundle.getString("history") : "History";
    out.append(new org.apache.ecs.html.A(baseUrl + "tx/" + txCode + "?id=" + java.net.URLEncoder.encode(
        StringUtils.defaultString(objectId), java.nio.charset.StandardCharsets.UTF_8),
        StringEscapeUtils.escapeHtml4(text)));
  }

  /** A node of a tree: its sign (plus or minus) running the script, and its content. */
  public static String treeNode(boolean expanded, String content, String script, String styleFolder) {
    final org.apache.ecs.html.A sign = new org.apache.ecs.html.A("#");
    sign.setOnClick(script);
    sign.addElement(new IMG(StringUtils.defaultString(styleFolder) + (expanded ? "minus.gif" : "plus.gif"))
        .setAlt(expanded ? "-" : "+").setBorder(0));
    return sign.toString() + StringUtils.defaultString(content);
  }

  public static void appendTreeNode(StringBuilder out, boolean expanded, String content, String script,
      String styleFolder) {
    out.append(treeNode(expanded, content, script, styleFolder));
  }

  /** A block of the id holding the text. */
  public static Div block(String id, String text) {
    final Div div = new Div(StringUtils.defaultString(text));
    div.setID(id);
    return div;
  }

  public static Input buttonInput(String name, String label) {
    return button(name, label);
  }

  public static Input createButtonInput(String name, String label) {
    return button(name, label);
  }

  /** A button handled by the page's scripts only. */
  public static Input clientButton(String name, String label) {
    final Input input = button(name, label);
    input.setID(name);
    return input;
  }

  /** A button that can't be pressed. */
  public static Input inactiveButton(String label) {
    final Input input = button("", label);
    input.setDisabled(true);
    return input;
  }

  public static Input createSubmitInput(String name, String label) {
    return submitButton(name, label);
  }

  /** A checkbox with its label and the hint below it. */
  public static CheckboxElement checkboxWithHint(String name, String value, boolean checked, String label,
      String hint) {
    return new CheckboxElement(name, name, value, checked, label, hint);
  }

  public static CheckboxElement describedCheckbox(String id, String value, boolean checked, String label,
      String description) {
    return new CheckboxElement(id, id, value, checked, label, description);
  }

  public static CheckboxElement createCheckboxElement(String name, String value, boolean checked, String label) {
    return new CheckboxElement(name, value, checked, label);
  }

  public static CheckboxElement simpleCheckbox(String name, String value, boolean checked, String label) {
    return new CheckboxElement(name, value, checked, label);
  }

  /** A button that empties the field of the id when clicked. */
  public static Button clearButton(String id, String fieldId, String label, boolean enabled, String formName) {
    final Button button = new Button();
    button.setType("button");
    button.setID(id + "-clear");
    button.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label)));
    button.setDisabled(!enabled);
    button.setOnClick("var f=document.forms['" + StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(formName))
        + "'];var e=document.getElementById('" + StringEscapeUtils.escapeEcmaScript(fieldId)
        + "');if(e){e.value='';}");
    return button;
  }

  /** A link that empties the hidden field and the field showing its value. */
  public static org.apache.ecs.html.A clearLink(String hiddenName, String fieldName, String label, boolean enabled) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A("#",
        StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label)));
    if (enabled) {
      link.setOnClick("document.getElementsByName('" + StringEscapeUtils.escapeEcmaScript(hiddenName)
          + "')[0].value='';document.getElementsByName('" + StringEscapeUtils.escapeEcmaScript(fieldName)
          + "')[0].value='';return false;");
    } else {
      link.setClass("disabled");
    }
    return link;
  }

  /** A link that opens the search page, running the script first. */
  public static org.apache.ecs.html.A selectLink(String url, String label, boolean enabled, String script) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(enabled ? url : "#",
        StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label)));
    if (enabled && script != null) {
      link.setOnClick(script);
    }
    if (!enabled) {
      link.setClass("disabled");
    }
    return link;
  }

  /** A button that opens the URL in a window of its own. */
  public static Input popupButton(String url, String label, boolean enabled, String windowName) {
    final Input input = button("", label);
    input.setDisabled(!enabled);
    input.setOnClick("window.open('" + StringEscapeUtils.escapeEcmaScript(url) + "','"
        + StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(windowName)) + "');return false;");
    return input;
  }

  /** A text field whose length is bounded. */
  public static FormField createBoundedTextField(String name, String value, int maxLength, int size, String label) {
    return createTextField(name, value, maxLength, size, label);
  }

  public static FormField sizedTextField(String name, String value, int maxLength, int size, String label) {
    return createTextField(name, value, maxLength, size, label);
  }

  /** A number field of the name holding the value between the lowest and the highest. */
  public static Element createBundleField(ResourceBundle bundle, String name, int value, int lowest, int highest,
      String label, boolean enabled) {
    final Input input = new Input("number", name, String.valueOf(value));
    input.setID(name);
    input.addAttribute("min", lowest);
    input.addAttribute("max", highest);
    input.setDisabled(!enabled);
    if (label != null) {
      input.setTitle(label);
    }
    return input;
  }

  public static Div createContainer() {
    return new Div();
  }

  public static Div createContainer(String id) {
    final Div div = new Div();
    div.setID(id);
    return div;
  }

  public static Div createSectionDiv(String id) {
    final Div div = createContainer(id);
    div.setClass("section");
    return div;
  }

  public static Element createEmptyElement() {
    return new StringElement("");
  }

  public static Input createHiddenField(String name) {
    return hidden(name, "");
  }

  public static Input createHiddenField(String name, String value) {
    return hidden(name, value);
  }

  public static Input createHiddenField(String id, String name, String value) {
    final Input input = hidden(name, value);
    input.setID(id);
    return input;
  }

  public static Input createHiddenInput(String name, String value) {
    return hidden(name, value);
  }

  /** A hidden flag of the name, set to "Y". */
  public static Input hiddenFlag(String name) {
    return hidden(name, "Y");
  }

  /** A hidden field of the name holding a value. */
  public static Input createTextElement(String name, String value) {
    return hidden(name, value);
  }

  /** A hidden field holding the count of rows. */
  public static Input rowCounter(String name, int count) {
    return hidden(name, String.valueOf(count));
  }

  public static Input input(String name, String value) {
    return textInput(name, value);
  }

  /** The hint of the id: a help sign showing the text. */
  public static Span createHint(String id, String styleClass, String text) {
    final Span hint = new Span("?");
    hint.setID(id);
    hint.setClass(StringUtils.isEmpty(styleClass) ? "hint" : "hint " + styleClass);
    hint.setTitle(StringUtils.defaultString(text));
    return hint;
  }

  /** The text with the icon before it; the title (when given) is its tooltip. */
  public static Span createIconLabel(String text, com.lorlator.view.component.icon.Icon icon, String title,
      String styleClass) {
    final Span span = new Span();
    if (styleClass != null) {
      span.setClass(styleClass);
    }
    if (title != null) {
      span.setTitle(title);
    }
    span.addElement(icon.toElement()).addElement(" ").addElement(StringEscapeUtils.escapeHtml4(
        StringUtils.defaultString(text)));
    return span;
  }

  public static Span iconLabel(String id, com.lorlator.view.component.dialog.DialogType type, String text,
      String title) {
    final Span span = new Span();
    span.setID(id);
    if (title != null) {
      span.setTitle(title);
    }
    if (type != null) {
      span.addElement(type.render()).addElement(" ");
    }
    span.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text)));
    return span;
  }

  /** The label with the value (or an empty text input when editable). */
  public static String createLabeledInput(String label, String value, boolean editable) {
    final ElementSequence sequence = new ElementSequence();
    sequence.addElement(new Label().addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label))));
    if (editable) {
      sequence.addElement(textInput("", value));
    } else {
      sequence.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(value)));
    }
    return sequence.toString();
  }

  /** A block of the layout: its heading (the bundle's text of the key) and its text. */
  public static Div createLayoutBlock(Layout layout, ResourceBundle bundle, boolean open, String key, String text) {
    final Div div = new Div();
    div.setClass(open ? "layout-block open" : "layout-block");
    final String heading = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    div.addElement(layout.getHeadingElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(heading)),
        com.lorlator.screen.HeadingLevel.H3, com.lorlator.screen.HeadingLevel.H2));
    div.addElement(StringUtils.defaultString(text));
    return div;
  }

  /** Options of the available locales shown in the display locale; the locale given is selected. */
  @SuppressWarnings("rawtypes")
  public static List createLocaleList(Locale selected, Locale display, Object feature, boolean emptyChoice) {
    final List<Option> options = new ArrayList<>();
    if (emptyChoice) {
      options.add(new Option("").addElement(""));
    }
    final Locale shown = display == null ? Locale.getDefault() : display;
    final TreeMap<String, Locale> byName = new TreeMap<>();
    for (final Locale locale : Locale.getAvailableLocales()) {
      if (!locale.getLanguage().isEmpty() && locale.getVariant().isEmpty()) {
        byName.put(locale.getDisplayName(shown), locale);
      }
    }
    for (final Map.Entry<String, Locale> entry : byName.entrySet()) {
      options.add(new Option(entry.getValue().toString()).setSelected(entry.getValue().equals(selected))
          .addElement(StringEscapeUtils.escapeHtml4(entry.getKey())));
    }
    return options;
  }

  /** The footer of a page: the application's name and the user's name. */
  public static Div createPageFooter(com.lorlator.view.ViewContext context) {
    final Div footer = new Div();
    footer.setClass("page-footer");
    if (context.getUserSession() != null) {
      footer.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(context.getUserSession().getUserName())));
    }
    return footer;
  }

  public static TextAreaModel createPlainTextArea(String name, String value, int rows, int cols, String label) {
    return textArea(name, value, rows, cols, label);
  }

  /** A rule between parts of a block, of the style class. */
  public static Element createSeparator(String styleClass) {
    final org.apache.ecs.html.HR rule = new org.apache.ecs.html.HR();
    rule.setClass(styleClass);
    return rule;
  }

  public static Element createSpacer(String styleClass) {
    return createSpacer(styleClass, 1);
  }

  /** An empty block as high as the lines given. */
  public static Element createSpacer(String styleClass, int lines) {
    final Div div = new Div();
    div.setClass(StringUtils.isEmpty(styleClass) ? "spacer" : styleClass);
    div.setStyle("height:" + Math.max(0, lines) + "em");
    return div;
  }

  /** A select of the years around the year given, which is selected. */
  public static Select createYearSelect(String name, int year) {
    final Select select = new Select(name);
    for (int y = year - 10; y <= year + 10; y++) {
      select.addElement(new Option(String.valueOf(y)).setSelected(y == year).addElement(String.valueOf(y)));
    }
    return select;
  }

  /** A date field of the name showing the date in the format, picked with the page's date picker. */
  public static Element datePicker(ResourceBundle bundle, String dateFormat, java.sql.Timestamp date, String formName,
      String name, com.lorlator.util.CalendarFactory calendars, int firstYear, int lastYear, String minDate,
      boolean required, String onChange, java.util.TimeZone timeZone) {
    final java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(dateFormat,
        bundle == null ? Locale.getDefault() : bundle.getLocale());
    if (timeZone != null) {
      format.setTimeZone(timeZone);
    }
    final Input input = new Input(Input.TEXT, name, date == null ? "" : format.format(date));
    input.setID(name);
    input.setClass("date-picker");
    input.addAttribute("data-format", dateFormat);
    input.addAttribute("data-form", StringUtils.defaultString(formName));
    input.addAttribute("data-years", firstYear + ":" + lastYear);
    if (minDate != null) {
      input.addAttribute("data-min", minDate);
    }
    if (required) {
      input.addAttribute("required", "required");
    }
    if (onChange != null) {
      input.setOnChange(onChange);
    }
    return input;
  }

  /** A date field of the form, picked with the page's date picker; the index is its tab index. */
  public static Element calendarField(ResourceBundle bundle, String dateFormat, java.sql.Timestamp date, String formName,
      String name, com.lorlator.util.CalendarFactory calendars, int tabIndex, java.util.TimeZone timeZone) {
    return linkedCalendarField(bundle, dateFormat, date, formName, name, calendars, tabIndex, null, timeZone);
  }

  /** A date field like calendarField whose date may not lie before the date of the linked field. */
  public static Element linkedCalendarField(ResourceBundle bundle, String dateFormat, java.sql.Timestamp date,
      String formName, String name, com.lorlator.util.CalendarFactory calendars, int tabIndex, String linkedName,
      java.util.TimeZone timeZone) {
    final int year = java.util.Calendar.getInstance(timeZone == null ? java.util.TimeZone.getDefault() : timeZone)
        .get(java.util.Calendar.YEAR);
    final Input input = (Input) datePicker(bundle, dateFormat, date, formName, name, calendars, year - 10, year + 10,
        null, false, null, timeZone);
    input.addAttribute("tabindex", tabIndex);
    if (linkedName != null) {
      input.addAttribute("data-min-field", linkedName);
    }
    return input;
  }

  /** A spinner of the name holding the value between the lowest and the highest. */
  public static Element daySpinner(ResourceBundle bundle, String name, int value, int lowest, int highest,
      String onChange, boolean disabled) {
    final Input input = new Input("number", name, String.valueOf(value));
    input.setID(name);
    input.addAttribute("min", lowest);
    input.addAttribute("max", highest);
    input.setDisabled(disabled);
    if (onChange != null) {
      input.setOnChange(onChange);
    }
    return input;
  }

  /** A heading of the style class showing the title. */
  public static Element heading(String styleClass, String title) {
    final org.apache.ecs.html.H3 heading = new org.apache.ecs.html.H3(
        StringEscapeUtils.escapeHtml4(StringUtils.defaultString(title)));
    heading.setClass(styleClass);
    return heading;
  }

  /** A hidden link of the id and name to the URL, for the page's scripts. */
  public static org.apache.ecs.html.A hiddenLink(String id, String name, String url) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url);
    link.setID(id);
    link.setName(name);
    link.setStyle("display:none");
    return link;
  }

  /** A place of the id where the page's scripts include content. */
  public static Div includeTag(String id, String content) {
    final Div div = new Div(StringUtils.defaultString(content));
    div.setID(id);
    div.setClass("include");
    return div;
  }

  /** A link element of the style class; its target is set by the caller. */
  public static org.apache.ecs.html.A tagElement(String styleClass) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A();
    link.setClass(styleClass);
    return link;
  }

  public static Span titleElement(String text) {
    final Span span = new Span(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text)));
    span.setClass("title");
    return span;
  }

  /** A checkbox of the id and name with the label, as a form field. */
  public static FormField labeledChoice(String id, String name, String value, boolean checked, String label) {
    final Input box = new Input(Input.CHECKBOX, name, StringUtils.defaultString(value));
    box.setID(id);
    box.setChecked(checked);
    return new FormField(label, box);
  }

  public static FormField labeledTextInput(boolean editable, String value, int maxLength, int size, String id,
      String name, String label) {
    return textField(editable, value, maxLength, size, id, name, label);
  }

  /** The URL as a link opening in a window of its own; empty without a URL. */
  public static String linkify(String url) {
    if (StringUtils.isBlank(url)) {
      return "";
    }
    final String href = url.contains("://") ? url : "http://" + url;
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(href, StringEscapeUtils.escapeHtml4(url));
    link.setTarget("_blank");
    return link.toString();
  }

  /** The text escaped for HTML, its line breaks kept. */
  public static String toHtml(String text) {
    return StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text)).replace("\r\n", "\n").replace("\n",
        "<br/>");
  }

  public static Element note(String text) {
    return createNote(text);
  }

  public static Div textBlock(String text) {
    final Div div = new Div(StringUtils.defaultString(text));
    div.setClass("text-block");
    return div;
  }

  public static com.lorlator.view.form.RadioElement radio(String name, String id, String value, boolean checked,
      String label) {
    return new com.lorlator.view.form.RadioElement(name, value, id, checked, label);
  }

  public static com.lorlator.view.field.RadioField radioInput(String id, String name, String value, boolean checked,
      String label) {
    return new com.lorlator.view.field.RadioField(name, value, id, checked, label);
  }

  /** A cell of the id showing the value, with a hidden field of the name holding it. */
  public static TD valueCell(String id, String name, String value) {
    final TD cell = new TD();
    cell.setID(id);
    cell.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(value)));
    cell.addElement(hidden(name, value));
    return cell;
  }

  // ---------------------------------------------------------------------------------------------
  // Overloads of the factory methods

  /** A button of the name showing the label that runs the script when clicked. */
  public static Input button(String name, String label, String onClick) {
    final Input input = button(name, label);
    input.setOnClick(onClick);
    return input;
  }

  /** A button showing the label, enabled or not, that runs the script when clicked. */
  public static Button createButton(String label, boolean enabled, String onClick) {
    final Button button = new Button();
    button.setType("button");
    button.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(label)));
    button.setDisabled(!enabled);
    if (onClick != null) {
      button.setOnClick(onClick);
    }
    return button;
  }

  public static CheckboxElement createCheckbox(String id, String name, String value, boolean checked, String label) {
    return new CheckboxElement(id, name, value, checked, label, null);
  }

  public static CheckboxElement createCheckboxField(String id, String name, String value, boolean checked,
      String label) {
    return new CheckboxElement(id, name, value, checked, label, null);
  }

  /** A checkbox (its id is its name) as a labelled form field. */
  public static FormField createCheckboxField(String name, String value, boolean checked, String label) {
    return new FormField(label, new CheckboxElement(name, value, checked, label).getInput());
  }

  /** A block of the id. */
  public static Div createDiv(String id) {
    final Div div = new Div();
    div.setID(id);
    return div;
  }

  /** The elements one after another. */
  public static ElementSequence createGroup(Iterable<Element> elements) {
    return new IterableElementSequence(null, elements);
  }

  /** A text field of the name and value with the label. */
  public static com.lorlator.view.form.InputComponent createInputField(String name, String value, String label) {
    return new com.lorlator.view.form.InputComponent(name, value, label);
  }

  /** A text field of the id and name with the value. */
  public static FormField createTextInput(String id, String name, String value) {
    final Input input = new Input(Input.TEXT, name, StringUtils.defaultString(value));
    input.setID(id);
    return new FormField("", input);
  }

  /** A link to the URL showing the text, opened in the target window (when given). */
  public static org.apache.ecs.html.A createLink(String href, String text, String target) {
    final org.apache.ecs.html.A link = new org.apache.ecs.html.A(href,
        StringEscapeUtils.escapeHtml4(StringUtils.defaultString(text)));
    if (StringUtils.isNotEmpty(target)) {
      link.setTarget(target);
    }
    return link;
  }

  /** Options of the codes showing the labels; the code selected is marked. */
  @SuppressWarnings("unchecked")
  public static List<Option> createOptions(String[] codes, String[] labels, String selected) {
    return options(codes, labels, selected);
  }

  /** A row of the label and the value. */
  /** A hidden field of the form with the name and value. */
  public static Input createRow(String name, String value) {
    return new Input(Input.HIDDEN, name, StringUtils.defaultString(value));
  }

  public static Input createSubmitButton(String name, String label) {
    return submitButton(name, label);
  }

  public static Input hiddenField(String name) {
    return hidden(name, "");
  }

  public static Input hiddenField(String id, String name, String value) {
    final Input input = hidden(name, value);
    input.setID(id);
    return input;
  }

  /** A text field with its label, the title shown as its tooltip. */
  public static FormField labeledTextField(String name, String value, int maxLength, int size, String label,
      String title) {
    final FormField field = createTextField(name, value, maxLength, size, label);
    field.getInput().setTitle(StringUtils.defaultString(title));
    return field;
  }

  public static org.apache.ecs.html.P paragraph() {
    return new org.apache.ecs.html.P();
  }

  /** A text area with its label, the title shown as its tooltip. */
  public static TextAreaModel textArea(String name, String value, int rows, int cols, String label, String title) {
    final TextAreaModel model = textArea(name, value, rows, cols, label);
    model.getTextArea().setTitle(StringUtils.defaultString(title));
    return model;
  }

  /** A text field of the name holding the value, with the label. */
  public static FormField textField(String name, String value, String label) {
    return createTextField(name, value, label);
  }

  /** A text field of the name holding the value and taking up to maxLength characters, with the label. */
  public static FormField textField(String name, String value, int maxLength, String label) {
    final FormField field = createTextField(name, value, label);
    field.getInput().setMaxlength(maxLength);
    return field;
  }

  // When set, the element loops of this class stop after their first element.
  private static PageContext[] appRoots;

  /* Decoded in the static initializer */
  public static final String ID_ATTR;

  /* Decoded in the static initializer */
  public static final String CLASS_ATTR;

  private static final String ENCODING;

  private static final String[] ENCODED_STRINGS;

  private static final String[] DECODED_STRINGS;

  // Unpacks the string table used by decodeString.
  static {
    String[] strings = new String[94];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0004';
    HtmlFactory.setAppRoots(null);
    int index = -1;
    int key = 238;
    boolean lastPart = false;
    while (true) {
      final char[] chars = packed.substring(++index, index + partLength).toCharArray();
      // the first character is always processed
      for (int pos = 0; pos == 0 || pos < chars.length; pos++) {
        final int mask;
        switch (pos % 7) {
          case 0:
            mask = 212;
            break;
          case 1:
            mask = 82;
            break;
          case 2:
            mask = 227;
            break;
          case 3:
            mask = 137;
            break;
          case 4:
            mask = 102;
            break;
          case 5:
            mask = 126;
            break;
          default:
            mask = 32;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      if ((index += partLength) < packedLength) {
        partLength = packed.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\f';
      index = -1;
      key = 17;
      lastPart = true;
    }
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[94];

    ENCODING = decodeString(26213, -28801);

    CLASS_ATTR = decodeString(26143, 5293);

    ID_ATTR = decodeString(26232, 3336);
  }

  // Decodes one entry of the string table and caches the result.
  private static String decodeString(int key, int seed) {
    final int index = (key ^ 0x662e) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      final char[] chars = ENCODED_STRINGS[index].toCharArray();
      final int offset;
      switch (chars[0] & 0xff) {
        case 0:
          offset = 95;
          break;
        case 1:
          offset = 179;
          break;
        case 2:
          offset = 141;
          break;
        case 3:
          offset = 212;
          break;
        case 4:
          offset = 74;
          break;
        case 5:
          offset = 49;
          break;
        case 6:
          offset = 227;
          break;
        case 7:
          offset = 5;
          break;
        case 8:
          offset = 254;
          break;
        case 9:
          offset = 124;
          break;
        case 10:
          offset = 51;
          break;
        case 11:
          offset = 168;
          break;
        case 12:
          offset = 92;
          break;
        case 13:
          offset = 149;
          break;
        case 14:
          offset = 55;
          break;
        case 15:
          offset = 106;
          break;
        case 16:
          offset = 90;
          break;
        case 17:
          offset = 98;
          break;
        case 18:
          offset = 183;
          break;
        case 19:
          offset = 146;
          break;
        case 20:
          offset = 150;
          break;
        case 21:
          offset = 154;
          break;
        case 22:
          offset = 29;
          break;
        case 23:
          offset = 242;
          break;
        case 24:
          offset = 43;
          break;
        case 25:
          offset = 147;
          break;
        case 26:
          offset = 240;
          break;
        case 27:
          offset = 103;
          break;
        case 28:
          offset = 205;
          break;
        case 29:
          offset = 80;
          break;
        case 30:
          offset = 110;
          break;
        case 31:
          offset = 82;
          break;
        case 32:
          offset = 234;
          break;
        case 33:
          offset = 97;
          break;
        case 34:
          offset = 45;
          break;
        case 35:
          offset = 225;
          break;
        case 36:
          offset = 38;
          break;
        case 37:
          offset = 16;
          break;
        case 38:
          offset = 178;
          break;
        case 39:
          offset = 159;
          break;
        case 40:
          offset = 30;
          break;
        case 41:
          offset = 88;
          break;
        case 42:
          offset = 238;
          break;
        case 43:
          offset = 162;
          break;
        case 44:
          offset = 125;
          break;
        case 45:
          offset = 24;
          break;
        case 46:
          offset = 120;
          break;
        case 47:
          offset = 107;
          break;
        case 48:
          offset = 52;
          break;
        case 49:
          offset = 4;
          break;
        case 50:
          offset = 117;
          break;
        case 51:
          offset = 136;
          break;
        case 52:
          offset = 63;
          break;
        case 53:
          offset = 14;
          break;
        case 54:
          offset = 112;
          break;
        case 55:
          offset = 72;
          break;
        case 56:
          offset = 96;
          break;
        case 57:
          offset = 243;
          break;
        case 58:
          offset = 199;
          break;
        case 59:
          offset = 116;
          break;
        case 60:
          offset = 206;
          break;
        case 61:
          offset = 169;
          break;
        case 62:
          offset = 35;
          break;
        case 63:
          offset = 81;
          break;
        case 64:
          offset = 73;
          break;
        case 65:
          offset = 151;
          break;
        case 66:
          offset = 18;
          break;
        case 67:
          offset = 160;
          break;
        case 68:
          offset = 33;
          break;
        case 69:
          offset = 76;
          break;
        case 70:
          offset = 123;
          break;
        case 71:
          offset = 145;
          break;
        case 72:
          offset = 36;
          break;
        case 73:
          offset = 22;
          break;
        case 74:
          offset = 232;
          break;
        case 75:
          offset = 219;
          break;
        case 76:
          offset = 218;
          break;
        case 77:
          offset = 39;
          break;
        case 78:
          offset = 27;
          break;
        case 79:
          offset = 176;
          break;
        case 80:
          offset = 164;
          break;
        case 81:
          offset = 84;
          break;
        case 82:
          offset = 28;
          break;
        case 83:
          offset = 177;
          break;
        case 84:
          offset = 250;
          break;
        case 85:
          offset = 26;
          break;
        case 86:
          offset = 69;
          break;
        case 87:
          offset = 189;
          break;
        case 88:
          offset = 239;
          break;
        case 89:
          offset = 85;
          break;
        case 90:
          offset = 184;
          break;
        case 91:
          offset = 224;
          break;
        case 92:
          offset = 108;
          break;
        case 93:
          offset = 170;
          break;
        case 94:
          offset = 203;
          break;
        case 95:
          offset = 79;
          break;
        case 96:
          offset = 101;
          break;
        case 97:
          offset = 163;
          break;
        case 98:
          offset = 21;
          break;
        case 99:
          offset = 1;
          break;
        case 100:
          offset = 86;
          break;
        case 101:
          offset = 32;
          break;
        case 102:
          offset = 109;
          break;
        case 103:
          offset = 185;
          break;
        case 104:
          offset = 71;
          break;
        case 105:
          offset = 67;
          break;
        case 106:
          offset = 188;
          break;
        case 107:
          offset = 3;
          break;
        case 108:
          offset = 167;
          break;
        case 109:
          offset = 155;
          break;
        case 110:
          offset = 94;
          break;
        case 111:
          offset = 175;
          break;
        case 112:
          offset = 11;
          break;
        case 113:
          offset = 246;
          break;
        case 114:
          offset = 140;
          break;
        case 115:
          offset = 166;
          break;
        case 116:
          offset = 198;
          break;
        case 117:
          offset = 220;
          break;
        case 118:
          offset = 172;
          break;
        case 119:
          offset = 247;
          break;
        case 120:
          offset = 255;
          break;
        case 121:
          offset = 44;
          break;
        case 122:
          offset = 48;
          break;
        case 123:
          offset = 23;
          break;
        case 124:
          offset = 83;
          break;
        case 125:
          offset = 143;
          break;
        case 126:
          offset = 77;
          break;
        case 127:
          offset = 104;
          break;
        case 128:
          offset = 34;
          break;
        case 129:
          offset = 93;
          break;
        case 130:
          offset = 7;
          break;
        case 131:
          offset = 245;
          break;
        case 132:
          offset = 70;
          break;
        case 133:
          offset = 200;
          break;
        case 134:
          offset = 57;
          break;
        case 135:
          offset = 89;
          break;
        case 136:
          offset = 19;
          break;
        case 137:
          offset = 229;
          break;
        case 138:
          offset = 251;
          break;
        case 139:
          offset = 248;
          break;
        case 140:
          offset = 20;
          break;
        case 141:
          offset = 37;
          break;
        case 142:
          offset = 58;
          break;
        case 143:
          offset = 139;
          break;
        case 144:
          offset = 230;
          break;
        case 145:
          offset = 47;
          break;
        case 146:
          offset = 180;
          break;
        case 147:
          offset = 68;
          break;
        case 148:
          offset = 211;
          break;
        case 149:
          offset = 197;
          break;
        case 150:
          offset = 226;
          break;
        case 151:
          offset = 196;
          break;
        case 152:
          offset = 228;
          break;
        case 153:
          offset = 253;
          break;
        case 154:
          offset = 99;
          break;
        case 155:
          offset = 174;
          break;
        case 156:
          offset = 12;
          break;
        case 157:
          offset = 130;
          break;
        case 158:
          offset = 41;
          break;
        case 159:
          offset = 61;
          break;
        case 160:
          offset = 105;
          break;
        case 161:
          offset = 121;
          break;
        case 162:
          offset = 115;
          break;
        case 163:
          offset = 223;
          break;
        case 164:
          offset = 186;
          break;
        case 165:
          offset = 215;
          break;
        case 166:
          offset = 187;
          break;
        case 167:
          offset = 118;
          break;
        case 168:
          offset = 78;
          break;
        case 169:
          offset = 165;
          break;
        case 170:
          offset = 100;
          break;
        case 171:
          offset = 42;
          break;
        case 172:
          offset = 13;
          break;
        case 173:
          offset = 171;
          break;
        case 174:
          offset = 221;
          break;
        case 175:
          offset = 64;
          break;
        case 176:
          offset = 152;
          break;
        case 177:
          offset = 161;
          break;
        case 178:
          offset = 214;
          break;
        case 179:
          offset = 31;
          break;
        case 180:
          offset = 102;
          break;
        case 181:
          offset = 204;
          break;
        case 182:
          offset = 244;
          break;
        case 183:
          offset = 25;
          break;
        case 184:
          offset = 249;
          break;
        case 185:
          offset = 126;
          break;
        case 186:
          offset = 87;
          break;
        case 187:
          offset = 241;
          break;
        case 188:
          offset = 138;
          break;
        case 189:
          offset = 213;
          break;
        case 190:
          offset = 133;
          break;
        case 191:
          offset = 65;
          break;
        case 192:
          offset = 231;
          break;
        case 193:
          offset = 216;
          break;
        case 194:
          offset = 9;
          break;
        case 195:
          offset = 182;
          break;
        case 196:
          offset = 119;
          break;
        case 197:
          offset = 173;
          break;
        case 198:
          offset = 10;
          break;
        case 199:
          offset = 50;
          break;
        case 200:
          offset = 158;
          break;
        case 201:
          offset = 217;
          break;
        case 202:
          offset = 210;
          break;
        case 203:
          offset = 207;
          break;
        case 204:
          offset = 15;
          break;
        case 205:
          offset = 237;
          break;
        case 206:
          offset = 75;
          break;
        case 207:
          offset = 122;
          break;
        case 208:
          offset = 46;
          break;
        case 209:
          offset = 135;
          break;
        case 210:
          offset = 60;
          break;
        case 211:
          offset = 54;
          break;
        case 212:
          offset = 157;
          break;
        case 213:
          offset = 233;
          break;
        case 214:
          offset = 156;
          break;
        case 215:
          offset = 62;
          break;
        case 216:
          offset = 235;
          break;
        case 217:
          offset = 148;
          break;
        case 218:
          offset = 153;
          break;
        case 219:
          offset = 195;
          break;
        case 220:
          offset = 127;
          break;
        case 221:
          offset = 137;
          break;
        case 222:
          offset = 181;
          break;
        case 223:
          offset = 40;
          break;
        case 224:
          offset = 17;
          break;
        case 225:
          offset = 222;
          break;
        case 226:
          offset = 0;
          break;
        case 227:
          offset = 2;
          break;
        case 228:
          offset = 131;
          break;
        case 229:
          offset = 144;
          break;
        case 230:
          offset = 6;
          break;
        case 231:
          offset = 192;
          break;
        case 232:
          offset = 252;
          break;
        case 233:
          offset = 134;
          break;
        case 234:
          offset = 142;
          break;
        case 235:
          offset = 59;
          break;
        case 236:
          offset = 91;
          break;
        case 237:
          offset = 113;
          break;
        case 238:
          offset = 193;
          break;
        case 239:
          offset = 53;
          break;
        case 240:
          offset = 209;
          break;
        case 241:
          offset = 208;
          break;
        case 242:
          offset = 66;
          break;
        case 243:
          offset = 202;
          break;
        case 244:
          offset = 114;
          break;
        case 245:
          offset = 191;
          break;
        case 246:
          offset = 236;
          break;
        case 247:
          offset = 132;
          break;
        case 248:
          offset = 128;
          break;
        case 249:
          offset = 129;
          break;
        case 250:
          offset = 111;
          break;
        case 251:
          offset = 56;
          break;
        case 252:
          offset = 8;
          break;
        case 253:
          offset = 190;
          break;
        case 254:
          offset = 194;
          break;
        default:
          offset = 201;
          break;
      }
      int evenKey = (seed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }
}
