/*
 * Builds a list of table columns for menu functions and renders the radio inputs that show each
 * function's access level. Each add method puts a new column, given this builder, at the end of
 * one shared list and returns the builder so calls can be chained. getColumns hands that same list
 * to the caller. renderOptionFor makes one radio input per access level, keyed by the function's
 * id. A static state value, shared by all builders and set to 0 at class load, decides whether a
 * disabled input is ever marked checked.
 */
package com.lorlator.view.columns;

import com.google.common.collect.Lists;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.page.PageModel;
import com.lorlator.appl.widget.WidgetPageTemplate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.html.Input;

public class ColumnBuilder {

    /**
     * getColumns returns this list itself, so the caller and the builder work on one list; columns
     * stay in the order their add calls were made.
     */
    List<TableColumn<MenuFunction>> columns = Lists.newArrayList();

    private static final String KEY_PREFIX;
    /**
     * Static, so every builder and every render call sees the same value.
     */
    private static int state = 0;

    // Decodes the key prefix character by character at class load.
    static {
        setState(0);
        char[] y = "".toCharArray();
        int lengthA = y.length;

        int i = 0;
        do {
            y[i] = (char) (y[i] ^ (222 ^ charArrayPseudoEncode(i)));
            i++;
        } while (i < lengthA);
        KEY_PREFIX = new String(y).intern();
    }

    /**
     * Gives the per-position value for the loop in the static block; the values repeat every seven
     * positions, and positions 5 and 6 both give 115.
     */
    private static int charArrayPseudoEncode(int i) {
        switch (i % 7) {
            case 0: return 125;
            case 1: return 142;
            case 2: return 72;
            case 3: return 22;
            case 4: return 184;
            case 5: return 115;
            default: return 115;
        }
    }

    /**
     * Every add method follows this pattern: build the column with this builder, append it and
     * return this for chaining.
     */
    public ColumnBuilder addTextColumn(String column, ResourceBundle messages) {
        columns.add(new TextColumn(this, messages, column));
        return this;
    }

    public ColumnBuilder addRadioColumn(ResourceBundle messages, AccessRights rights) {
        columns.add(new RadioColumn(this, messages, rights));
        return this;
    }

    public ColumnBuilder addSelectColumn(ResourceBundle messages, final AccessRights rights) {
        columns.add(new SelectColumn(this, messages, rights));
        return this;
    }

    public ColumnBuilder addMultiSelectColumn(ResourceBundle messages, final AccessRights rights) {
        columns.add(new MultiSelectColumn(this, messages, rights));
        return this;
    }

    public ColumnBuilder addLinkColumn(ResourceBundle messages, final AccessRights rights) {
        columns.add(new LinkColumn(this, messages, rights));
        return this;
    }

    public ColumnBuilder addImageColumn(ResourceBundle messages, final AccessRights rights) {
        columns.add(new ImageColumn(this, messages, rights));
        return this;
    }

    public ColumnBuilder addComboColumn(ResourceBundle messages, final AccessRights rights) {
        columns.add(new ComboColumn(this, messages, rights));
        return this;
    }

    public ColumnBuilder addFilteredColumn(final ResourceBundle messages,
            final AccessRights rights,
            final Collection<String> outerGroups,
            final PageContext pageContext) {
        columns.add(new FilteredColumn(this, messages, rights, outerGroups, pageContext));
        return this;
    }

    public ColumnBuilder addPageListColumn(final ResourceBundle messages,
            final PageModel model, List<WidgetPageTemplate> adder) {
        columns.add(new PageListColumn(this, messages, model, adder));
        return this;
    }

    public ColumnBuilder addPageColumn(final ResourceBundle messages, final PageModel model) {
        columns.add(new PageColumn(this, messages, model));
        return this;
    }

    /**
     * CheckColumn takes its arguments in a different order from this method, with messages last,
     * so keep them aligned when editing.
     */
    public ColumnBuilder addCheckColumn(final ResourceBundle messages,
            final AccessRights rights,
            final PageModel model,
            final int i,
            final boolean onlyEdit,
            final Collection<String> outerGroups) {

        columns.add(new CheckColumn(this, model, i, rights, onlyEdit, outerGroups, messages));
        return this;
    }

    public List<TableColumn<MenuFunction>> getColumns() {
        return columns;
    }

    /**
     * A function with id 42 gets the prefix followed by "42".
     */
    private String keyFor(MenuFunction menuFunction) {
        return KEY_PREFIX + Integer.toString(menuFunction.getId());
    }

    String renderOptionFor(final MenuFunction menuFunction, final AccessRights rights, final AccessLevel option, final boolean disabled) {

        // This local copy shadows the static field for the rest of the method.
        int state = ColumnBuilder.getState();

        // The first argument is the key followed by the level's ordinal, the second is the bare
        // key, and the third is the ordinal as text. For id 7 and ordinal 2, the first argument
        // ends in "72".
        Input sting = HtmlFactory.radioInput(keyFor(menuFunction) + "" + option.ordinal(), keyFor(
        	menuFunction), String.valueOf(option.ordinal()), false, "").getInput();

        // While state is 0, a disabled input returns unchecked. With any other state it goes on to
        // the level check, so a disabled input can still show as selected.
        if (disabled) {
            sting.setDisabled(true);

            if (state == 0) {
                return sting.toString();
            }
        }

        // The input is checked only when the stored level for this id equals the option's ordinal.
        // A stored level of 1 checks the option with ordinal 1 and no other.
        if (rights.getLevel(menuFunction.getId()) == option.ordinal()) {
            sting.setChecked(true);
        }

        return sting.toString();
    }

    public static void setState(int state) {
        ColumnBuilder.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Gives 83 while state is 0 and 0 for any other value.
     */
    public static int stateCode() {
        return getState() == 0 ? 83 : 0;
    }

}
