package com.lorlator.view.planner;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.lorlator.model.ListModel;
import com.lorlator.model.Message;
import com.lorlator.model.ObjectiveColumn;
import com.lorlator.model.PlannerModel;
import com.lorlator.model.ResourceModel;
import com.lorlator.model.SessionModel;
import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.planning.schedule.PlannerStep;
import com.lorlator.appl.ah.schedule.ResourceType;
import com.lorlator.appl.planning.schedule.ScheduleKind;
import com.lorlator.appl.planning.schedule.ScheduleTab;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.plan.PlanType;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.SearchTerm;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.mail.delivery.SendMode;
import com.lorlator.dao.appl.catalog.SearchFilterFactory;
import com.lorlator.appl.enablement.SessionItem;
import com.lorlator.tx.catalog.session.SessionQuery;
import com.lorlator.util.HtmlText;
import com.lorlator.util.ChangeTracker;
import com.lorlator.util.CollectionFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateRange;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.date.DateFields;
import com.lorlator.util.date.DateWidget;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageContext2;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.field.RadioField;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.component.ComponentActionItem;
import com.lorlator.view.component.TraversalDirection;
import com.lorlator.view.component.menu.ActionMenu;
import com.lorlator.view.component.button.ComponentBuilder;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.component.picker.ListPicker;
import com.lorlator.view.component.picker.ModelPicker;
import com.lorlator.view.component.picker.PickerSize;
import com.lorlator.view.component.picker.ResourcePicker;
import com.lorlator.view.component.user.UserPicker;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Legend;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;
import org.joda.time.DateTime;

/**
 * Builds the HTML of the resource planner view and of the forms used with it.
 */
public class ResourcePlannerPanel implements TraversalDirection {

    protected final DateTime dateTime;

    protected final PageContext context;

    protected final String idPrefix;

    private boolean editable;

    private PlanType planType;

    private ScheduleKind filter;

    private final boolean compact;

    public static final String modeFieldName;

    public static final String sessionCode;

    private static final String formName;

    private static final String typeFieldName;

    private static final String scheduleId;

    private static final String titleFieldName;

    public static final String dateFieldName;

    public static final String nameField;

    public static final String resourceFieldName;

    public static final String pageIdValue;

    public static final String stateFieldName;

    public static final String localeFieldName;

    public static final String roleFieldName;

    public static final String facilityFieldName;

    public static final String instructorFieldName;

    public static final String emailFieldName;

    public static final String emailTypeName;

    public static final String selectFieldName;

    public static final String hoursFieldName;

    public static final String minutesFieldName;

    public static final String buildingFieldName;

    public static final String descriptionFieldName;

    private static final String rowLabelName;

    // Guard value read by the loops and branches below
    private static String token;

    private static final String[] finalStrings;

    private static final String[] buildCache;

    static {
        String[] encoded = new String[243];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0011';
        int position = -1;
        setToken(null);
        outer: while (true) {
            int seed = 212;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int stage = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (stage) {
                                case 0:
                                    encoded[count++] = value;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    finalStrings = encoded;
                                    buildCache = new String[243];
                                    emailTypeName = decode(-23713, -2487);
                                    dateFieldName = decode(-23597, 30690);
                                    selectFieldName = decode(-23632, 5333);
                                    resourceFieldName = decode(-23659, 22899);
                                    scheduleId = decode(-23707, -25237);
                                    localeFieldName = decode(-23629, 14684);
                                    roleFieldName = decode(-23599, -16426);
                                    stateFieldName = decode(-23634, -29132);
                                    buildingFieldName = decode(-23628, -7833);
                                    formName = decode(-23651, 14571);
                                    emailFieldName = decode(-23701, -4108);
                                    rowLabelName = decode(-23554, -7049);
                                    descriptionFieldName = decode(-23781, -28766);
                                    nameField = decode(-23712, 8122);
                                    typeFieldName = decode(-23613, 4860);
                                    sessionCode = decode(-23563, 28210);
                                    modeFieldName = decode(-23631, -4998);
                                    facilityFieldName = decode(-23763, -11852);
                                    minutesFieldName = decode(-23656, 17955);
                                    pageIdValue = decode(-23621, 21722);
                                    hoursFieldName = decode(-23644, -5195);
                                    titleFieldName = decode(-23640, -4149);
                                    instructorFieldName = decode(-23775, -1262);
                                    break outer;
                                default:
                                    encoded[count++] = value;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }
                            seed = 46;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = key;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char ch = target[slot];
                        int xorKey;
                        switch (index % 7) {
                            case 0:
                                xorKey = 242;
                                break;
                            case 1:
                                xorKey = 93;
                                break;
                            case 2:
                                xorKey = 217;
                                break;
                            case 3:
                                xorKey = 74;
                                break;
                            case 4:
                                xorKey = 120;
                                break;
                            case 5:
                                xorKey = 236;
                                break;
                            default:
                                xorKey = 210;
                                break;
                        }
                        target[slot] = (char) (ch ^ (mask ^ xorKey));
                        index++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        mask = key;
                        target = buffer;
                        slot = key;
                    }
                }
            }
        }
    }

    public ResourcePlannerPanel(final PageContext context, final String idPrefix, final DateTime dateTime, final boolean editable, final PlanType planType, final ScheduleKind filter, final boolean compact) {
        this.dateTime = dateTime;
        this.context = context;
        this.idPrefix = idPrefix;
        this.editable = editable;
        this.planType = planType;
        this.filter = filter;
        this.compact = compact;
    }
    
    protected Div buildSummary() {
        final Div div = HtmlFactory.createDiv(decode(-23783, -22417));
        div.addElement(this.createPanel());
        return div;
    }
    
    private Div createPanel() {
        return HtmlFactory.createDiv(decode(-23798, -31544));
    }
    
    private Div createIdDiv() {
        final Div div = HtmlFactory.createDiv(decode(-23645, -18802));
        div.setID(decode(-23569, 31696));
        return div;
    }
    
    protected Div buildActionMenu() {
        final Div div = HtmlFactory.createDiv(decode(-23645, -18802));
        div.setID(decode(-23747, 30877));
        final String guard = getToken();
        final Div div2 = new Div();
        div2.setID(decode(-23670, -11180));
        div2.setClass(decode(-23668, 21001));
        final UL ul = new UL();
        ul.setClass(decode(-23733, 27766));
        div2.addElement(ul);
        PlannerStep[] values;
        for (int length = (values = PlannerStep.values()).length, i = 0; i < length; ++i) {
            final PlannerStep item = values[i];
            final LI li = new LI();
            li.addAttribute(decode(-23703, -6732), item.name());
            li.addElement(new Span().addElement(item.getLabel(this.context.getBundle())));
            if (item == PlannerStep.SELECT_EVENT_TYPE) {
                li.setClass(decode(-23722, 18676));
            }
            ul.addElement(li);
            if (guard != null) {
                break;
            }
        }
        final Div div3 = new Div();
        div3.setID(decode(-23785, -7933));
        div3.addElement(buildScheduleTabs(this.context, ScheduleTab.SCHEDULE_CLASS));
        final Div div4 = new Div();
        div4.setID(decode(-23726, 12103));
        div3.addElement(div4);
        div.addElement(div2);
        div.addElement(div3);
        div.addAttribute(decode(-23605, 14899), BooleanFormat.format(this.editable));
        return div;
    }
    
    public static Form createSearchForm(final PageContext pageContext, final Map<String, SearchTerm> map, final Map<String, UserName> map2, final Map<String, SearchTerm> map3, final boolean b) {
        final Div div = new Div();
        div.setID(decode(-23650, 17679));
        div.addElement(buildSearchFields(pageContext, map, map2, map3, b));
        final Form form = new Form();
        form.setName(decode(-23651, 14571));
        form.setClass(decode(-23797, 25369));
        form.addElement(div);
        return form;
    }
    
    public static Form createSessionForm(final ResourceBundle resourceBundle, final PageContext pageContext, final SessionQuery sessionQuery) {
        final Div div = new Div();
        div.setID(decode(-23650, 17679));
        div.addElement(buildSessionFields(resourceBundle, pageContext, sessionQuery));
        final Form form = new Form();
        form.setName(decode(-23651, 14571));
        form.setClass(decode(-23797, 25369));
        form.addElement(div);
        return form;
    }
    
    public static Form createResourceForm(final ResourceBundle resourceBundle, final PageContext pageContext, final SessionQuery sessionQuery, final PermittedObjectPool permittedObjectPool) {
        final Div div = new Div();
        div.setID(decode(-23650, 17679));
        div.addElement(buildResourceFields(resourceBundle, pageContext, sessionQuery, permittedObjectPool));
        final Form form = new Form();
        form.setName(decode(-23651, 14571));
        form.setClass(decode(-23797, 25369));
        form.addElement(div);
        return form;
    }
    
    protected static Div buildSearchFields(final PageContext pageContext, final Map<String, SearchTerm> map, final Map<String, UserName> map2, final Map<String, SearchTerm> map3, final boolean b) {
        final Div div = new Div();
        div.setID(decode(-23602, 17630));
        div.setClass(decode(-23769, 31397));
        div.addElement(renderGroupPicker(pageContext, decode(-23651, 14571), map, false));
        div.addElement(renderUserPicker(pageContext, decode(-23651, 14571), map2, false));
        div.addElement(buildContainer(pageContext, decode(-23651, 14571), map3, false));
        div.addElement(HtmlFactory.createTextElement(decode(-23616, 5020), BooleanFormat.format(!b)));
        return div;
    }
    
    public static Div buildSessionFields(final ResourceBundle resourceBundle, final PageContext pageContext, final SessionQuery sessionQuery) {
        final Div div = new Div();
        div.setID(decode(-23565, -9659));
        div.setClass(decode(-23740, -14910));
        final Map<String, String> buildHourOptions = buildHourOptions();
        buildSelectRow(buildHourOptions, decode(-23630, -1202), resourceBundle.getString(decode(-23625, -30266)), sessionQuery.getTime(true), div);
        buildSelectRow(buildHourOptions, decode(-23637, -18669), resourceBundle.getString(decode(-23734, -23781)), sessionQuery.getTime(false), div);
        addLabelRow(resourceBundle, decode(-23757, 29870), resourceBundle.getString(decode(-23768, 457)), sessionQuery.getStartDay(), div);
        addLabelRow(resourceBundle, decode(-23698, -16210), resourceBundle.getString(decode(-23573, 2259)), sessionQuery.getEndDay(), div);
        return div;
    }
    
    public static void appendRoleSection(final Div div, final ResourceType resourceType, final List<SessionItem> list, final ResourceBundle resourceBundle, final PageContext pageContext, final PermittedObjectPool permittedObjectPool, final String s) {
        final List list2 = new ArrayList<>();
        final Div div2 = new Div();
        div2.setClass(decode(-23807, -18755) + resourceType.name().toLowerCase() + decode(-23666, 5544));
        div2.setID(resourceType.code + decode(-23583, 1217));
        final H3 h3 = new H3();
        h3.addElement(MessageFormat.format(resourceBundle.getString(decode(-23598, 27304)), resourceBundle.getString(resourceType.label)));
        final String guard = getToken();
        div2.addElement(h3);
        final Table table = new Table();
        table.setClass(decode(-23765, -14547));
        table.addAttribute(decode(-23782, -22112), decode(-23744, -4233));
        table.addAttribute(decode(-23791, -4060), 0);
        final TBody tBody = new TBody();
        table.addElement(tBody);
        div2.addElement(table);
        for (final SessionItem sessionItem : list) {
            if (sessionItem.isPermitted(pageContext.getContextManager().getCurrentUser(), permittedObjectPool)) {
                final TR tr = new TR();
                tr.setStyle(decode(-23720, -278));
                final TD td = new TD();
                tr.addElement(td);
                td.addElement(new CheckboxElement(sessionItem.getId(), BooleanFormat.format(sessionItem.isSelected()), sessionItem.isSelected(), resourceBundle.getString(sessionItem.getLabelKey())).render());
                tBody.addElement(tr);
                list2.add(sessionItem.getId());
            }
            if (guard != null) {
                break;
            }
        }
        div.addElement(div2);
        div.addElement(HtmlFactory.createInput(s, s, CollectionFormat.join((Collection) list2)));
    }
    
    public static Div buildResourceFields(final ResourceBundle resourceBundle, final PageContext pageContext, final SessionQuery sessionQuery, final PermittedObjectPool permittedObjectPool) {
        final Div div = new Div();
        div.setID(decode(-23723, 1156));
        div.setClass(decode(-23740, -14910));
        final Div div2 = HtmlFactory.createDiv(decode(-23617, -8326));
        appendRoleSection(div2, ResourceType.FACILITY, sessionQuery.getFacilities(), resourceBundle, pageContext, permittedObjectPool, decode(-23758, -16560));
        appendRoleSection(div2, ResourceType.INSTRUCTOR, sessionQuery.getInstructors(), resourceBundle, pageContext, permittedObjectPool, decode(-23595, 14113));
        appendRoleSection(div2, ResourceType.TRAINING_RESOURCE, sessionQuery.getTrainingResources(), resourceBundle, pageContext, permittedObjectPool, decode(-23793, -21001));
        div.addElement(div2);
        return div;
    }
    
    public static Element buildScheduleSection(final PageContext pageContext, final String s, final Map<String, SearchTerm> map, final Enrollment enrollment) {
        final String string = s + decode(-23679, 1975);
        final PlannerModel plannerModel = new PlannerModel(string, s, decode(-23784, -973), decode(-23784, -973), null, false, true);
        plannerModel.setAutoSelect(true);
        final String guard = getToken();
        pageContext.getUserSession().register(plannerModel, string);
        final ModelPicker modelPicker = new ModelPicker(pageContext.getContextManager().getCurrentUser(), pageContext.getUserSession(), pageContext.getBundle(), plannerModel, map);
        final boolean b = map != null && !map.isEmpty();
        modelPicker.setHasSelection(b);
        final ResourceBundle bundle = pageContext.getBundle();
        final Div div = new Div().addElement(modelPicker.getSelectionElement().setStyle(decode(-23586, -29853)));
        final Div div2 = new Div();
        div2.setClass(decode(-23751, 20135));
        div2.addElement(HtmlFactory.createRadio(decode(-23606, -12967), decode(-23776, -25495), decode(-23641, -31040), !b, bundle.getString(decode(-23727, -31278))).render());
        final Div div3 = new Div();
        div3.setClass(decode(-23751, 20135));
        div3.addElement(HtmlFactory.createRadio(decode(-23582, 14159), decode(-23776, -25495), decode(-23784, -973), b, bundle.getString(decode(-23626, -5734))).render());
        final Div div4 = new Div();
        div4.setClass(decode(-23751, 20135));
        final boolean b2 = enrollment != null && decode(-23679, 1975).equals(enrollment.getMode());
        div4.addElement(HtmlFactory.createRadio(decode(-23580, -30584), decode(-23776, -25495), decode(-23750, -25994), b2, bundle.getString(decode(-23745, 18430))).render());
        final Div div5 = new Div();
        div5.setClass(decode(-23751, 20135));
        final String s2 = (b2 && enrollment != null) ? enrollment.getReference() : "";
        final String s3 = (b2 && enrollment != null) ? enrollment.getComment() : "";
        addDisabledInput(div5, decode(-23610, -8530), bundle.getString(decode(-23718, 25587)), s2);
        addDisabledInput(div5, decode(-23614, -11364), bundle.getString(decode(-23675, -23910)), s3);
        final Element element = new Div().addElement(new Label().setTagText(bundle.getString(decode(-23806, -30623)))).addElement(div2).addElement(div3.addElement(div.setClass(decode(-23561, -3607)))).addElement(div4.addElement(div5.setClass(decode(-23561, -3607)))).setClass(decode(-23555, -23018));
        if (guard != null) {
            PageContext.setToken(decode(-23799, 32290));
        }
        return element;
    }
    
    private static void addDisabledInput(final Div div, final String s, final String s2, final String s3) {
        final Input input = new Input(decode(-23802, 12847), s);
        input.setClass(decode(-23618, 31547));
        input.setDisabled(true);
        if (s3 != null) {
            input.setValue(s3);
        }
        input.setID(s);
        div.addElement(new Label(s).setTagText(s2)).addElement(input);
    }
    
    public static String renderPicker(final PageContext pageContext, final String s, final Map<String, SearchTerm> map, final Map<String, Integer> map2, final boolean b) {
        final Div div = new Div();
        div.setClass(decode(-23751, 20135));
        final ResourceBundle bundle = pageContext.getBundle();
        final ResourceModel resourceModel = newResourceModel(pageContext, s);
        resourceModel.setSelected(map);
        resourceModel.setAutoSelect(true);
        final ResourcePicker resourcePicker = new ResourcePicker(pageContext.getContextManager().getCurrentUser(), pageContext.getUserSession(), pageContext.getBundle(), resourceModel).withSize(PickerSize.MEDIUM);
        resourcePicker.setLabel(bundle.getString(decode(-23706, -32302)));
        div.addElement(resourcePicker.generate());
        div.addElement(buildSelectList(pageContext, map, map2));
        return div.toString();
    }
    
    protected static String buildSelectList(final PageContext pageContext, final Map<String, SearchTerm> map, final Map<String, Integer> map2) {
        final Div div = new Div();
        div.setID(decode(-23795, -8163));
        div.setStyle(decode(-23728, 21855));
        div.setClass(decode(-23751, 20135));
        final Table table = new Table();
        table.setClass(decode(-23774, -29077));
        final THead thead = new THead();
        final TBody tBody = new TBody();
        table.addElement(thead);
        table.addElement(tBody);
        final String guard = getToken();
        final TR tr = new TR();
        final TH th = new TH();
        th.setClass(decode(-23787, -30188));
        final TH th2 = new TH();
        th2.setClass(decode(-23741, 15291));
        final TH th3 = new TH();
        th3.setClass(decode(-23741, 15291));
        final TH th4 = new TH();
        th4.setClass(decode(-23787, -30188));
        tr.addElement(new TH());
        tr.addElement(th.addElement(pageContext.getBundle().getString(decode(-23652, -9315))));
        tr.addElement(th2.addElement(pageContext.getBundle().getString(decode(-23760, -27313))));
        tr.addElement(th3.addElement(pageContext.getBundle().getString(decode(-23794, 3636))));
        tr.addElement(th4.addElement(pageContext.getBundle().getString(decode(-23558, 21549))));
        thead.addElement(tr);
        div.addElement(table);
        if (map != null) {
            final Iterator<String> iterator = map.keySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                final String s = iterator.next();
                final Input input = HtmlFactory.createInput(s, s, (map2.isEmpty() ? Integer.valueOf(1) : map2.get(s)).toString());
                input.addAttribute(decode(-23584, -9093), map.get(s).getName());
                div.addElement(input);
            } while (guard == null);
        }
        return div.toString();
    }
    
    protected static ResourceModel createResourceModel(final PageContext pageContext, final int n, final String s) {
        final ResourceModel resourceModel = new ResourceModel(n);
        resourceModel.setName(s);
        resourceModel.setDisplayField(s + decode(-23581, 9957));
        resourceModel.setValueField(s + decode(-23581, 9957));
        resourceModel.setMultiple(true);
        resourceModel.setSearchable(true);
        resourceModel.setRemovable(true);
        resourceModel.setTitle(pageContext.getBundle().getString(decode(-23648, 8015)));
        pageContext.getUserSession().registerById(resourceModel, n);
        return resourceModel;
    }
    
    public static String renderUserPicker(final PageContext pageContext, final String s, final Map<String, UserName> map, final boolean b) {
        return renderUserPickerWithLabel(pageContext, s, map, b, true, null);
    }
    
    public static String renderUserPickerWithLabel(final PageContext pageContext, final String s, final Map<String, UserName> map, final boolean b, final boolean b2, final String s2) {
        final SessionModel sessionModel = buildSessionModel(pageContext, new Random().nextInt(), s, b2);
        final UserPicker userPicker = new UserPicker(pageContext.getContextManager().getCurrentUser(), pageContext.getUserSession(), pageContext.getBundle(), sessionModel, pageContext.getContextManager().getUserNameFormat(), map);
        String string;
        if (StringUtils.isNotBlank(s2)) {
            string = s2;
        }
        else {
            string = decode(-23714, -19688);
        }
        userPicker.setLabel(pageContext.getBundle().getString(string));
        userPicker.setReadOnly(b);
        return userPicker.generate();
    }
    
    private static ResourceModel newResourceModel(final PageContext pageContext, final String s) {
        final ResourceBundle bundle = pageContext.getBundle();
        return new ResourceModel(new Random().nextInt(), s, s + decode(-23796, 22802), s + decode(-23796, 22802), bundle.getString(decode(-23706, -32302)), true, true);
    }
    
    public static Element buildContainer(final PageContext pageContext, final String s, final Map<String, SearchTerm> map, final boolean b) {
        final ResourceBundle bundle = pageContext.getBundle();
        final ElementContainer elementContainer = new ElementContainer();
        final ResourceModel resourceModel = newResourceModel(pageContext, s);
        resourceModel.setSelected(map);
        final ResourcePicker resourcePicker = new ResourcePicker(pageContext.getContextManager().getCurrentUser(), pageContext.getUserSession(), pageContext.getBundle(), resourceModel).withSize(PickerSize.MEDIUM);
        resourcePicker.setLabel(bundle.getString(decode(-23706, -32302)));
        resourcePicker.setReadOnly(b);
        elementContainer.addElement(resourcePicker.generate());
        return elementContainer;
    }
    
    public static String renderGroupPicker(final PageContext pageContext, final String s, final Map<String, SearchTerm> map, final boolean b) {
        final PlannerModel plannerModel = createPlannerModel(pageContext, new Random().nextInt(), s);
        final ModelPicker modelPicker = new ModelPicker(pageContext.getContextManager().getCurrentUser(), pageContext.getUserSession(), pageContext.getBundle(), plannerModel, map);
        modelPicker.setLabel(pageContext.getBundle().getString(decode(-23576, -25329)));
        modelPicker.setReadOnly(b);
        return modelPicker.generate();
    }
    
    public static Div buildScheduleTabs(final PageContext pageContext, final ScheduleTab scheduleTab) {
        final Div div = new Div();
        final String guard = getToken();
        div.setClass(decode(-23633, 31833));
        div.setID(decode(-23707, -25237));
        final ScheduleTab[] values;
        for (int length = (values = ScheduleTab.values()).length, i = 0; i < length; ++i) {
            final ScheduleTab scheduleTab2 = values[i];
            final RadioField radio = HtmlFactory.createRadio(scheduleTab2.name(), decode(-23590, -18068), scheduleTab2.name(), scheduleTab == scheduleTab2, scheduleTab2.getLabel(pageContext.getBundle()));
            radio.getLabel().setStyle(decode(-23620, 9104));
            div.addElement(radio.render());
            if (guard != null) {
                break;
            }
        }
        div.addElement(HtmlFactory.createSeparator(decode(-23644, -5195)));
        div.addElement(HtmlFactory.createSeparator(decode(-23719, 26987)));
        div.addElement(HtmlFactory.createSeparator(decode(-23713, -2487)));
        div.addElement(HtmlFactory.createSeparator(decode(-23566, -18630)));
        return div;
    }
    
    public static Form buildFullForm(final PageContext pageContext, final ChangeTracker changeTracker, final Map<String, SearchTerm> map, final Map<String, UserName> map2, final Map<String, SearchTerm> map3, final Map<String, Integer> map4, final Date date, final Course course, final CourseSession courseSession, final Enrollment enrollment, final List<String> list) {
        final ResourceBundle bundle = pageContext.getBundle();
        final Form form = new Form();
        form.setName(decode(-23609, 18240));
        form.setMethod(decode(-23643, 25353));
        form.addElement(HtmlFactory.createCsrfInputs((PageContext2) pageContext));
        form.addElement(HtmlFactory.createTextElement(decode(-23562, 24033), (course == null) ? "" : course.getTitle()));
        form.addElement(HtmlFactory.createTextElement(decode(-23736, -3949), (course == null) ? "" : Joiner.on("").skipNulls().join(list)));
        form.setClass(decode(-23608, 20487));
        final FieldSet set = new FieldSet();
        set.addElement(new Legend(bundle.getString(decode(-23685, -16827))));
        set.addElement(buildNameSection(pageContext, course));
        set.addElement(renderNameField(bundle, courseSession));
        set.addElement(renderTitleField(bundle, courseSession));
        final DateRange<Date> computeDateRange = computeDateRange(date, courseSession, enrollment);
        set.addElement(buildDateRange(pageContext, computeDateRange.start.orNull(), computeDateRange.end.orNull()));
        set.addElement(renderBuildingField(pageContext, changeTracker, courseSession));
        set.addElement(renderLocaleField(bundle, pageContext.getLocale(), courseSession));
        form.addElement(set);
        final FieldSet set2 = new FieldSet();
        set2.addElement(new Legend(bundle.getString(decode(-23665, -16683))));
        set2.addElement(buildScheduleSection(pageContext, decode(-23609, 18240), map, enrollment));
        set2.addElement(renderUserPicker(pageContext, decode(-23609, 18240), map2, false));
        set2.addElement(renderPicker(pageContext, decode(-23609, 18240), map3, map4, false));
        form.addElement(set2);
        if (PageContext.getToken() != null) {
            setToken(decode(-23717, 3913));
        }
        return form;
    }
    
    private static DateRange<Date> computeDateRange(final Date date, final LearningField learningField, final Enrollment enrollment) {
        Date date2 = date;
        Date date3 = date;
        if (enrollment != null) {
            final DateRange adjust = Clock.adjust(new DateRange<Timestamp>(enrollment.getStartDate(), enrollment.getEndDate()), learningField.getTimeZone());
            date2 = (Date) adjust.start.orNull();
            date3 = (Date) adjust.end.orNull();
        }
        return new DateRange<Date>(date2, date3);
    }
    
    public static Element buildEmailFormWithRoles(final PageContext pageContext, final ChangeTracker changeTracker, final Map<String, SearchTerm> map, final Pair<String, UserName> pair, final Date date) {
        final Form form = pageContext.newFormWithCsrfToken(pageContext.getBaseUrl());
        form.setName(decode(-23609, 18240));
        form.setClass(decode(-23608, 20487));
        form.addElement(buildTextArea(pageContext, decode(-23609, 18240), "", 40, 85, true));
        form.addElement(renderUserPickerWithLabel(pageContext, decode(-23609, 18240), ImmutableMap.of(pair.first, pair.second), true, false, decode(-23704, -21658)));
        form.addElement(renderGroupPicker(pageContext, decode(-23609, 18240), map, true));
        form.addElement(buildDateField(pageContext, date));
        form.addElement(buildSmallTextArea(pageContext, decode(-23609, 18240), ""));
        return form;
    }
    
    public static Element buildEmailForm(final PageContext pageContext, final ChangeTracker changeTracker, final Map<String, SearchTerm> map, final Map<String, Integer> map2, final Pair<String, UserName> pair, final Date date) {
        final Form form = pageContext.newFormWithCsrfToken(pageContext.getBaseUrl());
        form.setName(decode(-23609, 18240));
        form.setClass(decode(-23608, 20487));
        form.addElement(buildTextArea(pageContext, decode(-23609, 18240), "", 40, 85, true));
        form.addElement(renderUserPickerWithLabel(pageContext, decode(-23609, 18240), ImmutableMap.of(pair.first, pair.second), true, false, decode(-23704, -21658)));
        form.addElement(buildContainer(pageContext, decode(-23609, 18240), map, true));
        form.addElement(buildSelectList(pageContext, map, map2));
        form.addElement(buildDateField(pageContext, date));
        form.addElement(buildSmallTextArea(pageContext, decode(-23609, 18240), ""));
        return form;
    }
    
    public static Div buildTabList(final AccessRights accessRights, final ResourceBundle resourceBundle, final Set<String> set, final Date date, final ScheduleTab scheduleTab, final String s, final String s2) {
        final Div div = new Div();
        div.setClass(decode(-23678, -18339));
        final UL ul = new UL();
        final String guard = getToken();
        ScheduleTab[] values;
        for (int length = (values = ScheduleTab.values()).length, i = 0; i < length; ++i) {
            final ScheduleTab scheduleTab2 = values[i];
            final A a = scheduleTab2.createLink(resourceBundle, set, date, s, s2);
            if (scheduleTab2 == scheduleTab) {
                a.setClass(decode(-23663, -447));
            }
            ul.addElement(new LI().addElement(a));
            if (guard != null) {
                break;
            }
        }
        div.addElement(ul);
        return div;
    }
    
    protected static Element buildNameSection(final PageContext pageContext, final Course course) {
        final Div div = new Div();
        div.setClass(decode(-23751, 20135));
        div.addElement(buildTitleField(pageContext, decode(-23562, 24033), decode(-23702, 22187), decode(-23609, 18240), decode(-23609, 18240), decode(-23570, 2854), decode(-23697, 27822), decode(-23570, 2854), course));
        return div;
    }
    
    protected static Element buildTitleField(final PageContext pageContext, final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7, final Course course) {
        final ArrayList list = Lists.newArrayList(new Feature[] { Feature.ADMIN, Feature.VIEWER, Feature.OPERATOR });
        if (course == null) {
            final Message message = new Message(s3);
            message.setFeatures(list);
            message.setName(s4);
            message.setDisplayField(s);
            message.setValueField(s2);
            message.setMultiple(false);
            message.setSearchable(true);
            message.setShowAll(true);
            message.initialize();
            message.setCallback(decode(-23773, 20291));
            pageContext.getUserSession().register(message, s3);
        }
        return buildTitleSection(pageContext, s, s2, s3, s6, s7, course);
    }
    
    protected static Element buildTitleSection(final PageContext pageContext, final String s, final String s2, final String s3, final String s4, final String s5, final Course course) {
        final ResourceBundle bundle = pageContext.getBundle();
        final Div div = new Div();
        div.setClass(decode(-23790, -1759));
        final FormField a = HtmlFactory.createBoundedTextField(s2, "", 500, 40, pageContext.getResourceString(s4)).required(true).localize(bundle);
        if (course != null) {
            final String format = pageContext.getTitleAndIdFormat().format(new ContactInfo(course.getPrimaryBundle().getName(), course.getId()));
            a.getInput().setValue(format);
            a.getInput().setDisabled(true);
        }
        div.addElement(a.render());
        if (course == null) {
            final Button button = HtmlFactory.createButton(bundle.getString(decode(-23627, 29540)), true, decode(-23705, 20134));
            button.addAttribute(decode(-23673, 14869), s5);
            button.addAttribute(decode(-23680, 5829), s3);
            div.addElement(button);
        }
        return div;
    }
    
    protected static String renderNameField(final ResourceBundle resourceBundle, final LearningField learningField) {
        final String s = (learningField == null) ? "" : learningField.getName();
        final FormField textField = HtmlFactory.createTextField(decode(-23712, 8122), s, resourceBundle.getString(decode(-23779, -29051)));
        textField.getInput().setSize(40);
        textField.getInput().setMaxlength(255);
        final Div div = new Div();
        div.setClass(decode(-23751, 20135));
        div.addElement(textField.render());
        return div.toString();
    }
    
    protected static String renderTitleField(final ResourceBundle resourceBundle, final LearningField learningField) {
        final String s = (learningField == null) ? "" : learningField.getTitle();
        final FormField textField = HtmlFactory.createTextField(decode(-23557, -8231), s, resourceBundle.getString(decode(-23579, -12784)));
        textField.getInput().setSize(40);
        textField.getInput().setMaxlength(85);
        textField.localize(resourceBundle);
        final Div div = new Div();
        div.setClass(decode(-23751, 20135));
        div.addElement(textField.render());
        return div.toString();
    }
    
    protected static String renderBuildingField(final PageContext pageContext, final ChangeTracker changeTracker, final LearningField learningField) {
        final String s = (learningField == null) ? "" : learningField.getDescription();
        final TextAreaModel textArea = HtmlFactory.createTextArea(decode(-23804, 21421), s, 10, 45, pageContext.getBundle().getString(decode(-23567, -3098)), changeTracker);
        if (changeTracker != null) {
            textArea.getTextArea().setClass(decode(-23594, 10032));
        }
        final Div div = new Div();
        div.setClass(decode(-23751, 20135));
        div.addElement(textArea.render());
        return div.toString();
    }
    
    protected static String renderLocaleField(final ResourceBundle resourceBundle, final Locale locale, final LearningField learningField) {
        final List localeList = HtmlFactory.createLocaleList((learningField == null) ? null : learningField.getLocale(), locale, Feature.ADMIN, false);
        final LabeledSelect labeledSelect = new LabeledSelect(decode(-23629, 14684), resourceBundle.getString(decode(-23762, -22826)), decode(-23629, 14684), localeList, locale);
        final Div div = new Div();
        div.setClass(decode(-23751, 20135));
        div.addElement(labeledSelect.render());
        return div.toString();
    }
    
    protected static Element buildDateField(final PageContext pageContext, final Date date) {
        return buildDateRange(pageContext, date, date);
    }
    
    protected static Element buildDateRange(final PageContext pageContext, final Date date, final Date date2) {
        return DateFields.createDateRange(pageContext, decode(-23609, 18240), decode(-23612, -2418), decode(-23612, -2418), date, date2, true);
    }
    
    protected static String buildTextArea(final PageContext pageContext, final String s, final String s2, final int size, final int maxlength, final boolean b) {
        final FormField textField = HtmlFactory.createTextField(s + "" + decode(-23578, -7059), s2, pageContext.getResourceString(decode(-23639, -538)));
        textField.getInput().setSize(size);
        textField.getInput().setMaxlength(maxlength);
        if (b) {
            textField.localize(pageContext.getBundle());
        }
        return HtmlFactory.createContainer().addElement(textField.render()).toString();
    }
    
    protected static String buildSmallTextArea(final PageContext pageContext, final String s, final String s2) {
        final TextAreaModel textArea = HtmlFactory.createPlainTextArea(s + "" + decode(-23781, -28766), s2, 3, 30, pageContext.getResourceString(decode(-23642, 19904)));
        return HtmlFactory.createContainer().addElement(textArea.render()).toString();
    }
    
    protected Div buildEmptyMessage() {
        final Div div = HtmlFactory.createDiv(decode(-23645, -18802));
        div.setID(decode(-23772, -2145));
        div.addElement(this.context.getBundle().getString(decode(-23803, 6933)));
        return div;
    }
    
    protected static Map<String, String> buildHourOptions() {
        final String guard = getToken();
        final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        int i = 0;
        while (i < 24) {
            final StringBuilder sb = new StringBuilder();
            if (i < 10) {
                sb.append("" + String.valueOf(i));
                if (guard != null) {
                    sb.append(String.valueOf(i));
                }
            }
            else {
                sb.append(String.valueOf(i));
            }
            final String string = sb.toString() + decode(-23611, -23503);
            linkedHashMap.put(string, string);
            final String string2 = sb.toString() + decode(-23585, 32370);
            linkedHashMap.put(string2, string2);
            ++i;
            if (guard != null) {
                break;
            }
        }
        return linkedHashMap;
    }
    
    protected static void buildSelectRow(final Map<String, String> map, final String s, final String s2, final String dropdown, final Div div) {
        final Div div2 = new Div();
        div2.setClass(decode(-23751, 20135));
        final LabeledSelect labeledSelect = new LabeledSelect(s, s2, s, map, dropdown);
        div2.addElement(labeledSelect.getLabel());
        div2.addElement(labeledSelect.getSelect());
        div.addElement(div2);
    }
    
    protected static void addLabelRow(final ResourceBundle resourceBundle, final String s, final String s2, final int n, final Div div) {
        final Div div2 = new Div();
        div2.setClass(decode(-23751, 20135));
        final Label label = new Label(s).addElement(s2);
        final Element bundleField = HtmlFactory.createBundleField(resourceBundle, s, n, 1, 7, null, true);
        div2.addElement(label);
        div2.addElement(bundleField);
        div.addElement(div2);
    }
    
    protected Div buildFooter() {
        final Div div = HtmlFactory.createDiv(decode(-23638, -4674));
        div.addElement(HtmlFactory.createDiv(decode(-23660, -3038)));
        return div;
    }
    
    protected Div buildNavigation() {
        final Div div = HtmlFactory.createDiv(decode(-23777, 26992));
        final Div div2 = HtmlFactory.createDiv(decode(-23601, -19265));
        div.addElement(div2);
        div2.addElement(this.buildDateControl());
        final Div div3 = HtmlFactory.createDiv(decode(-23669, 31901));
        div2.addElement(div3);
        div3.addElement(this.buildArrowLink(DialogType.ARROW_LEFT, this.prefixId(decode(-23801, -29896)), decode(-23591, -25311)));
        final Span span = new Span();
        span.setClass(decode(-23709, 27517));
        span.setID(this.prefixId(decode(-23792, -16045)));
        div3.addElement(span);
        div3.addElement(this.buildArrowLink(DialogType.ARROW_RIGHT, this.prefixId(decode(-23752, -30873)), decode(-23553, -16916)));
        final Div div4 = HtmlFactory.createDiv(decode(-23699, -27147));
        if (PlanType.INTEGRATED_INSTRUCTOR.equals(this.planType)) {
            final List<ComponentActionItem> list = Lists.newArrayList();
            list.add(new ComponentActionItem(this.context.getResourceString(decode(-23587, 24207)), decode(-23725, -1532)));
            final ComponentActionItem e = new ComponentActionItem(this.context.getResourceString(decode(-23671, -23927)), decode(-23708, -13430));
            e.setDisplayHrUnderAction(true);
            list.add(e);
            list.add(new ComponentActionItem(this.context.getResourceString(decode(-23657, 23881)), decode(-23662, -20192)));
            list.add(new ComponentActionItem(this.context.getResourceString(decode(-23647, -8663)), decode(-23786, -10262)));
            final ActionMenu a = ActionMenu.create(decode(-23710, 13429), list.toArray(new ComponentActionItem[list.size()]));
            a.setAlignRight(true);
            div4.addElement(a.generate());
            div4.addElement(new Div().setID(decode(-23754, 29862)));
            div4.addElement(SearchFilterFactory.generateSaveDiv(this.context, SearchFilterFactory.RESOURCE_PLANNER_SETTING_PARAMETERS, null));
        }
        div2.addElement(div4);
        if (this.planType.isCombined() && this.filter != null) {
            div.addElement(HtmlFactory.createTextElement(decode(-23778, 5970), this.filter.name()));
        }
        return div;
    }
    
    protected Div buildDateControl() {
        final Div div = HtmlFactory.createDiv(decode(-23730, -7189));
        final Div div2 = HtmlFactory.createDiv(decode(-23715, -14749));
        div.addElement(div2);
        final Div div3 = HtmlFactory.createDiv(decode(-23661, -7053));
        div3.addElement(EKPDate.dateSelectorAllowClearWithCallback(this.context.getBundle(), decode(-23623, 7854), "", 20, new Timestamp(this.dateTime.getMillis()), this.context.getContextManager().getSettings().getDateFormat(), this.context.calendarFactory(), true, decode(-23732, -26101), this.context.timeZone()));
        div2.addElement(div3);
        div2.addElement(HtmlFactory.createDiv(decode(-23619, 21884)));
        final Div div4 = HtmlFactory.createDiv(decode(-23622, -29153));
        div.addElement(div4);
        div4.addElement(ComponentBuilder.textButton(this.prefixId(decode(-23676, -16531)), this.context.getResourceString(decode(-23766, -23321))).withClass(decode(-23808, -9269)).generate());
        return div;
    }
    
    protected String prefixId(final String s) {
        return this.idPrefix + s;
    }
    
    protected A buildArrowLink(final DialogType dialogType, final String id, final String s) {
        final A a = new A();
        a.addAttribute(decode(-23805, 6296), decode(-23603, 13830));
        a.setHref(decode(-23556, 26092));
        a.setID(id);
        a.addElement(dialogType.render());
        a.addAttribute(decode(-23764, -7992), this.context.getResourceString(s));
        return a;
    }
    
    protected static SessionModel buildSessionModel(final PageContext pageContext, final int n, final String s, final boolean b) {
        final SessionModel sessionModel = new SessionModel(n);
        sessionModel.setName(s);
        sessionModel.setDisplayField(s + decode(-23604, -7192));
        sessionModel.setValueField(s + decode(-23604, -7192));
        sessionModel.setMultiple(b);
        sessionModel.setRemovable(true);
        sessionModel.setSearchable(true);
        pageContext.getUserSession().registerById(sessionModel, n);
        return sessionModel;
    }
    
    protected static PlannerModel createPlannerModel(final PageContext pageContext, final int n, final String s) {
        final PlannerModel plannerModel = new PlannerModel(n, s, s + decode(-23654, 22087), s + decode(-23654, 22087), null, true, true);
        plannerModel.setRemovable(true);
        pageContext.getUserSession().registerById(plannerModel, n);
        return plannerModel;
    }
    
    @Override
    public String generate() {
        final Div div = HtmlFactory.createDiv(this.planType.isCombined() ? decode(-23572, -12671) : decode(-23738, -22458));
        if (!this.planType.isCombined()) {
            div.addElement(HtmlFactory.createDiv(decode(-23742, -3086)));
        }
        div.addElement(this.buildContent());
        div.addElement(this.buildFooterBar());
        return div.toString();
    }
    
    protected Div buildContent() {
        final Div div = HtmlFactory.createDiv(decode(-23724, -27104));
        div.addAttribute(decode(-23677, -31865), decode(-23756, 262));
        div.addAttribute(decode(-23600, -17626), decode(-23686, -26994));
        final Div div2 = HtmlFactory.createDiv(decode(-23568, -804));
        div.addElement(div2);
        if (this.planType.hasToolbar()) {
            div2.addElement(this.buildToolbar());
        }
        div2.addElement(this.buildColumns());
        return div;
    }
    
    protected Div buildColumns() {
        final Div div = HtmlFactory.createDiv(decode(-23607, -1274));
        div.addElement(this.buildMainArea());
        div.addElement(this.buildWrapper());
        return div;
    }
    
    protected Div buildWrapper() {
        final Div div = HtmlFactory.createDiv(decode(-23771, -5106));
        final Div div2 = HtmlFactory.createDiv(decode(-23746, -15577));
        div.addElement(this.buildNavigation());
        div.addElement(div2);
        return div;
    }
    
    protected Div buildMainArea() {
        final Div div = HtmlFactory.createDiv(decode(-23560, 27421));
        if (this.planType.isCombined()) {
            div.addElement(this.buildListSection());
        }
        div.addElement(this.createIdDiv());
        div.addElement(this.buildActionMenu());
        div.addElement(this.buildEmptyMessage());
        return div;
    }
    
    protected Div buildListSection() {
        final Div div = HtmlFactory.createDiv(decode(-23615, 9497));
        final List<ObjectiveColumn> listItems = this.buildListItems();
        final ListModel listModel = new ListModel(decode(-23748, -7518), decode(-23651, 14571), decode(-23748, -7518), decode(-23748, -7518), null, listItems, false, true);
        final ListPicker listPicker = new ListPicker(this.context.getContextManager().getCurrentUser(), this.context.getUserSession(), this.context.getBundle(), listModel);
        listPicker.setExpanded(true);
        listPicker.setTitleKey(decode(-23665, -16683));
        listPicker.setHintKey(decode(-23716, -13893));
        listPicker.setEmptyKey(decode(-23700, -14667));
        listModel.bindSession(this.context.getUserSession());
        div.addElement(listPicker.generate());
        return div;
    }
    
    private List<ObjectiveColumn> buildListItems() {
        final List<ObjectiveColumn> list = Lists.newArrayList();
        final PlannerModel plannerModel = new PlannerModel(decode(-23674, 19117), decode(-23651, 14571), decode(-23674, 19117), decode(-23674, 19117), null, false, true);
        final SessionModel sessionModel = new SessionModel(decode(-23721, 25166), decode(-23651, 14571), decode(-23721, 25166), decode(-23721, 25166), "", false, true);
        final ResourceModel resourceModel = new ResourceModel(decode(-23737, -27933), decode(-23651, 14571), decode(-23737, -27933), decode(-23737, -27933), "", false, true);
        list.add(plannerModel);
        list.add(sessionModel);
        list.add(resourceModel);
        return list;
    }
    
    protected Div buildToolbar() {
        final String guard = getToken();
        final Div div = HtmlFactory.createDiv(decode(-23601, -19265));
        if (PlanType.INTEGRATED_INSTRUCTOR.equals(this.planType)) {
            div.addElement(ComponentBuilder.iconButton(decode(-23731, -26117), this.context.getResourceString(decode(-23759, -2072)), DialogType.REFRESH).withClass(decode(-23596, -25921)).generate());
            if (this.editable) {
                div.addElement(ComponentBuilder.iconButton(this.prefixId(decode(-23658, -24837)), this.context.getResourceString(decode(-23735, -15043)), DialogType.PLUS).withClass(decode(-23596, -25921)).generate());
            }
            div.addElement(ComponentBuilder.toggleButton(this.prefixId(decode(-23739, 1052)), "", DialogType.RESIZE_SMALL).showLabel(false).withTitle(this.context.getResourceString(decode(-23589, 20754))).withClass(decode(-23596, -25921)).generate());
            div.addElement(HtmlFactory.createInput(decode(-23770, 6450), decode(-23770, 6450), BooleanFormat.format(this.compact)));
            final Span span = new Span();
            span.setClass(decode(-23761, 31911));
            final RadioField radio = HtmlFactory.createRadio(decode(-23672, -27253), decode(-23767, -9275), null, false, this.context.getResourceString(decode(-23574, -29998)));
            span.addElement(radio.getInput());
            span.addElement(radio.getLabel());
            final Span span2 = new Span();
            span2.setClass(decode(-23761, 31911));
            final RadioField radio2 = HtmlFactory.createRadio(decode(-23592, -1548), decode(-23767, -9275), null, false, this.context.getResourceString(decode(-23789, -8434)));
            span2.addElement(radio2.getInput());
            span2.addElement(radio2.getLabel());
            final Span span3 = new Span();
            span3.setClass(decode(-23761, 31911));
            final RadioField radio3 = HtmlFactory.createRadio(decode(-23800, 20477), decode(-23767, -9275), null, false, this.context.getResourceString(decode(-23743, 24826)));
            span3.addElement(radio3.getInput());
            span3.addElement(radio3.getLabel());
            final Span span4 = new Span();
            span4.setClass(decode(-23767, -9275));
            span4.addElement(span);
            span4.addElement(span2);
            span4.addElement(span3);
            div.addElement(span4);
            if (guard == null) {
                return div;
            }
        }
        if (PlanType.FACILITY.equals(this.planType) || PlanType.TRAINING_RESOURCE.equals(this.planType)) {
            if (!this.editable) {
                return div;
            }
            div.addElement(ComponentBuilder.iconButton(decode(-23624, -15089), this.context.getResourceString(decode(-23735, -15043)), DialogType.PLUS).withClass(decode(-23596, -25921)).generate());
            if (guard == null) {
                return div;
            }
        }
        if (PlanType.INSTRUCTOR.equals(this.planType) && this.editable) {
            div.addElement(ComponentBuilder.iconButton(this.prefixId(decode(-23658, -24837)), this.context.getResourceString(decode(-23735, -15043)), DialogType.PLUS).withClass(decode(-23596, -25921)).generate());
        }
        return div;
    }
    
    protected Div buildFooterBar() {
        final String guard = getToken();
        final Div div = new Div();
        div.setID(this.idPrefix);
        if (this.planType.isCombined()) {
            div.setClass(decode(-23588, -17965));
            div.addElement(HtmlFactory.createDiv(decode(-23742, -3086)));
            if (guard != null) {
                div.setClass(decode(-23564, 22147));
            }
        }
        else {
            div.setClass(decode(-23564, 22147));
        }
        div.addElement(this.buildSummary());
        div.addElement(this.buildFooter());
        final DateWidget dateWidget = new DateWidget(this.context, decode(-23646, 23904));
        dateWidget.setPopup(false).setEditable(this.editable);
        div.addElement(dateWidget.render(true, this.dateTime.toDate()));
        return div;
    }
    
    public static Div buildRoleOptions(final ResourceBundle resourceBundle, final boolean b, final boolean b2, final boolean b3, final ScheduleTab scheduleTab) {
        final String guard = getToken();
        final Div div = new Div();
        if (b3 && ScheduleTab.SCHEDULE_CLASS.equals(scheduleTab)) {
            div.addElement(HtmlFactory.createCheckbox(decode(-23755, -3152), null, b, resourceBundle.getString(decode(-23711, 29596))).render());
        }
        if (b2) {
            final Div div2 = new Div();
            div2.setID(decode(-23571, 13584));
            if (b3) {
                div2.addElement(HtmlText.createTextParagraph(resourceBundle.getString(decode(-23559, 24166))));
                if (guard != null) {
                    div2.addElement(HtmlText.createTextParagraph(resourceBundle.getString(decode(-23653, -8295))));
                }
            }
            else {
                div2.addElement(HtmlText.createTextParagraph(resourceBundle.getString(decode(-23653, -8295))));
            }
            final Div div3 = new Div();
            div3.setClass(decode(-23751, 20135));
            final FormField radio = HtmlFactory.createRadio(decode(-23575, -26307), decode(-23577, -10569), SendMode.SEND_PER_SESSION.name(), SendMode.DEFAULT == SendMode.SEND_PER_SESSION, resourceBundle.getString(decode(-23788, 308)));
            final FormField radio2 = HtmlFactory.createRadio(decode(-23687, 13646), decode(-23577, -10569), SendMode.NOT_SEND.name(), SendMode.DEFAULT == SendMode.NOT_SEND, resourceBundle.getString(decode(-23649, 32008)));
            div3.addElement(radio.render());
            div3.addElement(radio2.render());
            div2.addElement(div3);
            div.addElement(div2);
        }
        if (div.isEmpty()) {
            div.setStyle(decode(-23780, 24044));
            div.setClass(decode(-23635, 7053));
            div.addElement(HtmlText.createTextParagraph(resourceBundle.getString(decode(-23749, -11451))));
        }
        return div;
    }
    
    public static void setToken(final String token) {
        ResourcePlannerPanel.token = token;
    }
    
    public static String getToken() {
        return ResourcePlannerPanel.token;
    }

    // Decodes one entry of the string table and caches the result
    private static String decode(final int id, final int key) {
        final int index = (id ^ 0xffffa38b) & 0xffff;
        if (buildCache[index] == null) {
            final char[] chars = finalStrings[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 211; break;
                case 1: seed = 136; break;
                case 2: seed = 66; break;
                case 3: seed = 236; break;
                case 4: seed = 113; break;
                case 5: seed = 240; break;
                case 6: seed = 183; break;
                case 7: seed = 94; break;
                case 8: seed = 56; break;
                case 9: seed = 5; break;
                case 10: seed = 96; break;
                case 11: seed = 67; break;
                case 12: seed = 196; break;
                case 13: seed = 242; break;
                case 14: seed = 174; break;
                case 15: seed = 157; break;
                case 16: seed = 161; break;
                case 17: seed = 169; break;
                case 18: seed = 201; break;
                case 19: seed = 87; break;
                case 20: seed = 168; break;
                case 21: seed = 137; break;
                case 22: seed = 231; break;
                case 23: seed = 61; break;
                case 24: seed = 9; break;
                case 25: seed = 197; break;
                case 26: seed = 70; break;
                case 27: seed = 170; break;
                case 28: seed = 69; break;
                case 29: seed = 4; break;
                case 30: seed = 243; break;
                case 31: seed = 135; break;
                case 32: seed = 249; break;
                case 33: seed = 202; break;
                case 34: seed = 145; break;
                case 35: seed = 71; break;
                case 36: seed = 207; break;
                case 37: seed = 194; break;
                case 38: seed = 111; break;
                case 39: seed = 204; break;
                case 40: seed = 228; break;
                case 41: seed = 38; break;
                case 42: seed = 119; break;
                case 43: seed = 122; break;
                case 44: seed = 186; break;
                case 45: seed = 114; break;
                case 46: seed = 165; break;
                case 47: seed = 250; break;
                case 48: seed = 39; break;
                case 49: seed = 227; break;
                case 50: seed = 117; break;
                case 51: seed = 44; break;
                case 52: seed = 219; break;
                case 53: seed = 1; break;
                case 54: seed = 35; break;
                case 55: seed = 42; break;
                case 56: seed = 82; break;
                case 57: seed = 83; break;
                case 58: seed = 102; break;
                case 59: seed = 59; break;
                case 60: seed = 144; break;
                case 61: seed = 237; break;
                case 62: seed = 238; break;
                case 63: seed = 175; break;
                case 64: seed = 212; break;
                case 65: seed = 225; break;
                case 66: seed = 181; break;
                case 67: seed = 216; break;
                case 68: seed = 62; break;
                case 69: seed = 120; break;
                case 70: seed = 3; break;
                case 71: seed = 167; break;
                case 72: seed = 10; break;
                case 73: seed = 19; break;
                case 74: seed = 253; break;
                case 75: seed = 91; break;
                case 76: seed = 156; break;
                case 77: seed = 148; break;
                case 78: seed = 241; break;
                case 79: seed = 255; break;
                case 80: seed = 97; break;
                case 81: seed = 46; break;
                case 82: seed = 151; break;
                case 83: seed = 150; break;
                case 84: seed = 80; break;
                case 85: seed = 208; break;
                case 86: seed = 210; break;
                case 87: seed = 232; break;
                case 88: seed = 18; break;
                case 89: seed = 106; break;
                case 90: seed = 47; break;
                case 91: seed = 134; break;
                case 92: seed = 245; break;
                case 93: seed = 125; break;
                case 94: seed = 12; break;
                case 95: seed = 160; break;
                case 96: seed = 48; break;
                case 97: seed = 127; break;
                case 98: seed = 185; break;
                case 99: seed = 13; break;
                case 100: seed = 89; break;
                case 101: seed = 2; break;
                case 102: seed = 121; break;
                case 103: seed = 131; break;
                case 104: seed = 130; break;
                case 105: seed = 49; break;
                case 106: seed = 98; break;
                case 107: seed = 209; break;
                case 108: seed = 182; break;
                case 109: seed = 218; break;
                case 110: seed = 101; break;
                case 111: seed = 30; break;
                case 112: seed = 16; break;
                case 113: seed = 75; break;
                case 114: seed = 41; break;
                case 115: seed = 244; break;
                case 116: seed = 81; break;
                case 117: seed = 72; break;
                case 118: seed = 68; break;
                case 119: seed = 32; break;
                case 120: seed = 166; break;
                case 121: seed = 58; break;
                case 122: seed = 147; break;
                case 123: seed = 191; break;
                case 124: seed = 239; break;
                case 125: seed = 45; break;
                case 126: seed = 235; break;
                case 127: seed = 203; break;
                case 128: seed = 200; break;
                case 129: seed = 90; break;
                case 130: seed = 153; break;
                case 131: seed = 164; break;
                case 132: seed = 29; break;
                case 133: seed = 88; break;
                case 134: seed = 17; break;
                case 135: seed = 6; break;
                case 136: seed = 34; break;
                case 137: seed = 146; break;
                case 138: seed = 37; break;
                case 139: seed = 52; break;
                case 140: seed = 55; break;
                case 141: seed = 179; break;
                case 142: seed = 57; break;
                case 143: seed = 60; break;
                case 144: seed = 247; break;
                case 145: seed = 36; break;
                case 146: seed = 24; break;
                case 147: seed = 138; break;
                case 148: seed = 251; break;
                case 149: seed = 28; break;
                case 150: seed = 177; break;
                case 151: seed = 171; break;
                case 152: seed = 86; break;
                case 153: seed = 132; break;
                case 154: seed = 213; break;
                case 155: seed = 159; break;
                case 156: seed = 77; break;
                case 157: seed = 217; break;
                case 158: seed = 20; break;
                case 159: seed = 93; break;
                case 160: seed = 230; break;
                case 161: seed = 190; break;
                case 162: seed = 223; break;
                case 163: seed = 27; break;
                case 164: seed = 107; break;
                case 165: seed = 76; break;
                case 166: seed = 233; break;
                case 167: seed = 92; break;
                case 168: seed = 31; break;
                case 169: seed = 128; break;
                case 170: seed = 78; break;
                case 171: seed = 198; break;
                case 172: seed = 206; break;
                case 173: seed = 100; break;
                case 174: seed = 163; break;
                case 175: seed = 26; break;
                case 176: seed = 246; break;
                case 177: seed = 193; break;
                case 178: seed = 133; break;
                case 179: seed = 226; break;
                case 180: seed = 14; break;
                case 181: seed = 140; break;
                case 182: seed = 85; break;
                case 183: seed = 229; break;
                case 184: seed = 222; break;
                case 185: seed = 64; break;
                case 186: seed = 115; break;
                case 187: seed = 162; break;
                case 188: seed = 23; break;
                case 189: seed = 22; break;
                case 190: seed = 248; break;
                case 191: seed = 43; break;
                case 192: seed = 224; break;
                case 193: seed = 112; break;
                case 194: seed = 109; break;
                case 195: seed = 187; break;
                case 196: seed = 221; break;
                case 197: seed = 139; break;
                case 198: seed = 126; break;
                case 199: seed = 11; break;
                case 200: seed = 178; break;
                case 201: seed = 189; break;
                case 202: seed = 73; break;
                case 203: seed = 110; break;
                case 204: seed = 105; break;
                case 205: seed = 74; break;
                case 206: seed = 154; break;
                case 207: seed = 180; break;
                case 208: seed = 215; break;
                case 209: seed = 104; break;
                case 210: seed = 33; break;
                case 211: seed = 254; break;
                case 212: seed = 124; break;
                case 213: seed = 79; break;
                case 214: seed = 50; break;
                case 215: seed = 142; break;
                case 216: seed = 214; break;
                case 217: seed = 84; break;
                case 218: seed = 54; break;
                case 219: seed = 188; break;
                case 220: seed = 21; break;
                case 221: seed = 53; break;
                case 222: seed = 7; break;
                case 223: seed = 155; break;
                case 224: seed = 192; break;
                case 225: seed = 176; break;
                case 226: seed = 40; break;
                case 227: seed = 129; break;
                case 228: seed = 252; break;
                case 229: seed = 103; break;
                case 230: seed = 234; break;
                case 231: seed = 158; break;
                case 232: seed = 141; break;
                case 233: seed = 25; break;
                case 234: seed = 220; break;
                case 235: seed = 108; break;
                case 236: seed = 0; break;
                case 237: seed = 199; break;
                case 238: seed = 63; break;
                case 239: seed = 149; break;
                case 240: seed = 152; break;
                case 241: seed = 95; break;
                case 242: seed = 123; break;
                case 243: seed = 172; break;
                case 244: seed = 173; break;
                case 245: seed = 118; break;
                case 246: seed = 184; break;
                case 247: seed = 143; break;
                case 248: seed = 195; break;
                case 249: seed = 116; break;
                case 250: seed = 15; break;
                case 251: seed = 205; break;
                case 252: seed = 99; break;
                case 253: seed = 65; break;
                case 254: seed = 8; break;
                default: seed = 51; break;
            }
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                final int parity = pos % 2;
                final char ch = chars[pos];
                if (parity == 0) {
                    chars[pos] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            buildCache[index] = new String(chars).intern();
        }
        return buildCache[index];
    }
}
