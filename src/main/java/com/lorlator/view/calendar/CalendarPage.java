package com.lorlator.view.calendar;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.lorlator.appl.Course;
import com.lorlator.appl.CourseTemplate2;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.access.rights.RightsEvaluator;
import com.lorlator.appl.catalog.Audience;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.eligibility2.CourseEligibility;
import com.lorlator.appl.eligibility2.EligibilityEntry;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.plan.model.CompletionType;
import com.lorlator.appl.plan.model.CourseCacheEntry;
import com.lorlator.appl.plan.model.DisplayMode;
import com.lorlator.appl.plan.model.PlanEntry;
import com.lorlator.appl.plan.model.PlanRules;
import com.lorlator.appl.plan.model.StatusType;
import com.lorlator.appl.plan.model.StudentPlan;
import com.lorlator.appl.transcript.GradeEntry;
import com.lorlator.appl.transcript.TermGrades;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.appl.user.User2;
import com.lorlator.custom.fresenius.tx.rules.SubstituteRules;
import com.lorlator.dao.course.CourseDescription;
import com.lorlator.event.PageEvent;
import com.lorlator.format.DeadlineStatus;
import com.lorlator.markup.HtmlWrapper;
import com.lorlator.tx.mail.MailConfig;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DeadlineCalc;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageContext2;
import com.lorlator.view.component.LabelWidget;
import com.lorlator.view.component.icon.Icon;
import com.lorlator.view.component.panel.ComponentPanel;
import com.lorlator.view.component.select.SelectBox;
import com.lorlator.view.component.select.SelectItem;
import com.lorlator.view.component.select.SelectOption;
import com.lorlator.view.content.render.ApprovalPageRenderer;
import com.lorlator.view.content.render.ContentRequest;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.dialog.PopupDialog;
import com.lorlator.view.progress.ProgressRenderer;
import com.lorlator.view.util.ItemLinkBuilder;
import com.lorlator.view.util.ToolbarView;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.GenericElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.DD;
import org.apache.ecs.html.DL;
import org.apache.ecs.html.DT;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;

public class CalendarPage extends BasePage
    implements ApprovalPageRenderer
{

    private static final int YEAR_SPAN = 4;
    private static final int FIRST_MONTH = 0;
    private static final int LAST_MONTH = 11;
    private static final String SECTION_KEY;
    private static final String DATE_PATTERN;
    private Timestamp monthMarkers[];
    private ToolbarView toolbar;
    private StudentPlan plan;
    private List<PlanEntry> entries;
    private PopupDialog dialog;
    private Map<String, List<TermGrades>> termGrades;
    private static final String ENCRYPTED_STRINGS[];
    private static final String DECODED_STRINGS[];

    public CalendarPage(StudentPlan plan1, List<PlanEntry> list)
    {
        monthMarkers = new Timestamp[13];
        plan = plan1;
        entries = list;
        toolbar = new ToolbarView(plan1.getPlanKey(), decodeString(4720, 14034), String.valueOf(decodeString(4612, -7506)), decodeString(4704, 4848));
        MailConfig mailconfig = plan1.getMailConfig();
        dialog = (new PopupDialog(mailconfig, mailconfig.getSender(), mailconfig.getRecipient(), null, mailconfig.getSubject(), null, plan1.getUser().getLanguage(), "", plan1.getCsrfToken(), false, "")).withType(DialogType.DIALOG);
    }

    public CalendarPage setGrades(Map<String, List<TermGrades>> map)
    {
        termGrades = map;
        return this;
    }

    @Override
    protected boolean hasPopupDialog()
    {
        return true;
    }

    @Override
    public void initialize(PageContext pagecontext)
    {
        super.initialize(pagecontext);
        if(dialog != null)
        {
            dialog.initialize(pagecontext);
            setDialogContent(dialog.getContent());
        }
    }

    @Override
    public void render(JQuery jquery, PageContext pagecontext)
    {
        toolbar.register(jquery);
        super.render(jquery.jMessage(pagecontext).dialog(), pagecontext);
        if(dialog != null)
            dialog.render(jquery, pagecontext);
    }

    @Override
    public void appendJavaScriptFileNames(List<String> list)
    {
        list.add(decodeString(4789, 20463));
        list.add(decodeString(4655, 18120));
        list.add(decodeString(4617, -18232));
        list.add(decodeString(4784, 1988));
    }

    @Override
    protected void formatHTMLHeader(PageContext pagecontext)
    {
        super.formatHTMLHeader(pagecontext);
        addHeaderScripts(pagecontext);
    }

    @Override
    protected String getTitle(PageContext pagecontext)
    {
        return pagecontext.getResourceString(decodeString(4730, -5314));
    }

    @Override
    protected void formatHeading(PageContext pagecontext)
    {
        pagecontext.getPageBuffer().append(getTitle(pagecontext));
    }

    private Element createItem(String s, String s1, String s2, PageContext2 pagecontext2)
    {
        return (new LI((new Span()).setClass(s1))).addElement(pagecontext2.getResourceString(s2)).setClass(s);
    }

    @Override
    protected void formatBody(PageContext pagecontext)
    {
        Element element = createBody((PageContext2)pagecontext);
        pagecontext.getPageBuffer().append(element.toString());
    }

    private Element createActions(ResourceBundle resourcebundle, boolean flag)
    {
        Div div = new Div();
        Span span = new Span();
        span.addElement(HtmlFactory.createHint(decodeString(4641, -32740), "", resourcebundle.getString(decodeString(4608, 24037))));
        div.addElement(span.setClass(decodeString(4715, 4453)));
        Span span1 = new Span();
        Button button = new Button();
        button.setClass(decodeString(4685, -14964));
        Span span2 = new Span();
        span2.setClass(decodeString(4785, 27433));
        button.addElement(span2);
        button.addElement(resourcebundle.getString(decodeString(4792, -28996)));
        button.setOnClick(decodeString(4696, -30428));
        span1.addElement(button);
        if(flag)
        {
            Button button1 = new Button();
            button1.addElement(Icon.ENVELOPE_ALT.toElement());
            button1.addElement(resourcebundle.getString(decodeString(4624, 20508)));
            button1.setID(decodeString(4639, 5948));
            button1.setClass(decodeString(4685, -14964));
            span1.addElement(button1);
        }
        span1.addElement(new LabelWidget(resourcebundle.getString(decodeString(4636, 6212)), decodeString(4687, -10649)).generate());
        span1.addElement(createStatusSelect(resourcebundle, plan.getStatus().name()).generate());
        div.addElement(span1.setClass(decodeString(4723, -4912)));
        return div.setClass(decodeString(4706, 15324));
    }

    private SelectBox createStatusSelect(ResourceBundle resourcebundle, String s)
    {
        List arraylist = new ArrayList();
        StatusType astatustype[] = StatusType.values();
        int i = astatustype.length;
        for(int j = 0; j < i; j++)
        {
            StatusType statustype = astatustype[j];
            SelectOption selectoption = new SelectOption(resourcebundle.getString(statustype.getLabelKey()), statustype.name());
            arraylist.add(selectoption);
            if(selectoption.getValue().equals(s))
                selectoption.setSelected(true);
        }

        SelectBox selectbox = new SelectBox((SelectItem[])arraylist.toArray(new SelectOption[arraylist.size()]));
        selectbox.setName(decodeString(4628, -23496));
        selectbox.setId(decodeString(4664, -29210));
        return selectbox;
    }

    private void addHeader(StudentPlan studentplan, Table table, ResourceBundle resourcebundle)
    {
        THead thead = new THead();
        TR tr = new TR();
        tr.addElement((new TH(resourcebundle.getString(studentplan.isAnonymous() ? decodeString(4768, -11212) : decodeString(4713, 15737)))).setRowSpan(2).setClass(decodeString(4627, -7572)));
        Calendar calendar = studentplan.getPeriodStart();
        int i = calendar.get(1);
        Calendar calendar1 = studentplan.getPeriodEnd();
        int j = calendar1.get(1);
        int k = calendar1.get(2);
        Button button = new Button().addElement((new Span()).setClass(decodeString(4709, -20907)));
        Button button1 = new Button().addElement((new Span()).setClass(decodeString(4691, 31176)));
        if(j > i - 3)
            button.setOnClick(studentplan.getNavigateScript(j - 1, k, true));
        else
            button.setDisabled(true);
        if(j < i + 3)
            button1.setOnClick(studentplan.getNavigateScript(j + 1, k, true));
        else
            button1.setDisabled(true);
        String s = Integer.toString(j);
        if(k != 0)
            s = (new StringBuilder()).append(s).append('/').append(Integer.toString(j + 1)).toString();
        tr.addElement((new TH()).addElement(button.setClass(decodeString(4649, 4445))).addElement(MessageFormat.format(resourcebundle.getString(decodeString(4797, 28958)), new Object[] {
            s
        })).addElement(button1.setClass(decodeString(4723, -4912))).setColSpan(12).setClass(decodeString(4769, -21586)));
        SimpleDateFormat simpledateformat = new SimpleDateFormat(DATE_PATTERN, resourcebundle.getLocale());
        simpledateformat.setCalendar(calendar1);
        StringBuilder stringbuilder = new StringBuilder(decodeString(4660, -6883));
        TR tr1 = new TR();
        for(int l = 0; l <= 11; l++)
        {
            boolean flag = false;
            int i1 = calendar1.get(2);
            stringbuilder.setLength(5);
            if(i1 == 0)
                stringbuilder.append(decodeString(4666, 1432));
            if(calendar1.get(1) != i)
            {
                stringbuilder.append(decodeString(4637, -12827));
            } else
            {
label0:
                {
                    if(i1 != calendar.get(2))
                        break label0;
                    stringbuilder.append(decodeString(4732, -19358));
                    flag = true;
                }
            }
            TH th = new TH(simpledateformat.format(calendar1.getTime()));
            tr1.addElement(th.setClass(stringbuilder.toString()));
            monthMarkers[l] = new Timestamp(calendar1.getTimeInMillis());
            th.addAttribute(decodeString(4633, 5365), Long.valueOf(flag ? calendar.getTimeInMillis() : calendar1.getTimeInMillis()));
            calendar1.add(2, 1);
            th.addAttribute(decodeString(4716, -14686), Long.valueOf(calendar1.getTimeInMillis()));
        }

        monthMarkers[12] = new Timestamp(calendar1.getTimeInMillis());
        thead.addElement(tr).addElement(tr1);
        table.addElement(thead);
    }

    private void addRows(StudentPlan studentplan, Table table, ResourceBundle resourcebundle, PageContext pagecontext, List<PlanEntry> list)
    {
        CourseRegistry courseregistry = studentplan.getRegistry();
        Timestamp timestamp = getStartDate(courseregistry);
        boolean flag = studentplan.isEditable();
        RightsEvaluator rightsevaluator = new RightsEvaluator(studentplan.getSession(), studentplan.getUser(), studentplan.getTermId(), studentplan.getSite());
        TBody tbody = new TBody();
        for(PlanEntry planentry : list)
        {
            Timestamp timestamp1 = planentry.getTargetDate();
            if(timestamp1 == null || timestamp != null && timestamp.before(timestamp1))
                timestamp1 = timestamp;
            TR tr = new TR();
            tr.addElement(createEntryCell(pagecontext, resourcebundle, planentry, rightsevaluator));
            Calendar calendar = studentplan.getPeriodStart();
            int i = calendar.get(1);
            Timestamp timestamp2 = studentplan.getSite().getCurrentTime();
            Pair pair = findNearestMarkers(monthMarkers[0], monthMarkers[12], new MarkerDate(this, planentry.startDate, true), new MarkerDate(this, planentry.revisedStartDate, true), new MarkerDate(this, planentry.endDate, false), new MarkerDate(this, planentry.revisedEndDate, false), new MarkerDate(this, planentry.getTargetDate(), false), new MarkerDate(this, timestamp, false));
            for(int j = 0; j <= 11; j++)
            {
                TD td = new TD();
                td.addAttribute(decodeString(4613, -2019), cellTitle(planentry, timestamp1, timestamp2, j, flag));
                StringBuilder stringbuilder = new StringBuilder(decodeString(4660, -6883));
                if(hasMarker(planentry, j, timestamp2))
                    stringbuilder.append(decodeString(4793, -19134));
                String s = markerLabel(planentry, j);
                if(s != null)
                {
                    stringbuilder.append(s);
                    td.addElement((new Span()).setClass(decodeString(4647, -20598)));
                }
                s = secondMarkerLabel(planentry, j);
                if(s != null)
                {
                    stringbuilder.append(s);
                    td.addElement((new Span()).setClass(decodeString(4794, -5823)));
                }
                if(j == 0 && pair.getFirst() != null)
                {
                    calendar.setTime(((MarkerDate)pair.getFirst()).getDate());
                    if(calendar.get(1) > i - 4)
                        td.addElement(createMarkerLink((MarkerDate)pair.getFirst(), calendar, decodeString(4708, -4905), decodeString(4657, -11278)));
                }
                if(j == 11 && pair.getSecond() != null)
                {
                    calendar.setTime(((MarkerDate)pair.getSecond()).getDate());
                    if(calendar.get(1) < i + 4)
                        td.addElement(createMarkerLink((MarkerDate)pair.getSecond(), calendar, decodeString(4710, -5329), decodeString(4791, -138)));
                }
                boolean flag1 = isInMonth(planentry.getEnrolledDate(), j);
                boolean flag2 = isInMonth(timestamp, j);
                boolean flag3 = isInMonth(planentry.getTargetDate(), j);
                if(flag2)
                {
                    stringbuilder.append(decodeString(4630, -7250));
                    if(!flag1)
                        td.addElement((new Span()).setClass(decodeString(4794, -5823)));
                    calendar.setTime(LearningField.toLocalDate(timestamp, courseregistry.getTimeZone(), courseregistry.getEndDate()));
                    int k = calendar.get(5);
                    String s2 = Integer.toString(k);
                    if(flag3)
                    {
                        calendar.setTime(planentry.getLocalTargetDate());
                        int l = calendar.get(5);
                        if(k != l)
                            if(timestamp == timestamp1)
                                s2 = (new StringBuilder()).append(k).append(decodeString(4721, -32255)).append(l).toString();
                            else
                                s2 = (new StringBuilder()).append(l).append(decodeString(4721, -32255)).append(k).toString();
                    }
                    String s3 = MessageFormat.format(resourcebundle.getString(decodeString(4656, -13780)), new Object[] {
                        s2
                    });
                    td.addElement((new Span(s3)).setClass(decodeString(4668, 14124)));
                } else
                if(flag3)
                {
                    stringbuilder.append(decodeString(4630, -7250));
                    if(!flag1)
                        td.addElement((new Span()).setClass(decodeString(4794, -5823)));
                    calendar.setTime(planentry.getLocalTargetDate());
                    String s4 = MessageFormat.format(resourcebundle.getString(decodeString(4656, -13780)), new Object[] {
                        Integer.valueOf(calendar.get(5))
                    });
                    td.addElement((new Span(s4)).setClass(decodeString(4668, 14124)));
                }
                tr.addElement(td.setClass(stringbuilder.toString()));
            }

            tbody.addElement(tr);
        }

        table.addElement(tbody);
    }

    private String cellTitle(PlanEntry planentry, Timestamp timestamp, Timestamp timestamp1, int i, boolean flag)
    {
        boolean flag1 = !planentry.required && !plan.isAnonymous();
        boolean flag2 = planentry.getPlannedStart() != null && !planentry.getPlannedStart().before(monthMarkers[i + 1]);
        boolean flag3 = planentry.required && !flag && CourseStatus.isFinal(planentry.status);
        boolean flag4 = planentry.getExpiryDate() == null || planentry.getExpiryDate().before(monthMarkers[i + 1]);
        boolean flag5 = isAfterStart(timestamp, timestamp1, i);
        if(flag1 || flag2 && !flag5 && !flag3)
            return "";
        if(planentry.isRecurring() && flag4)
            return decodeString(4690, 32063);
        if(flag3 || flag5 || planentry.exempt)
            return decodeString(4705, -12334);
        else
            return decodeString(4725, 16721);
    }

    private boolean isAfterStart(Timestamp timestamp, Timestamp timestamp1, int i)
    {
        if(timestamp == null)
            return false;
        Timestamp timestamp2;
        if(isInMonth(timestamp1, i))
            timestamp2 = timestamp1;
        else
            timestamp2 = monthMarkers[i];
        return timestamp2.after(timestamp);
    }

    private TD createEntryCell(PageContext pagecontext, ResourceBundle resourcebundle, PlanEntry planentry, RightsEvaluator rightsevaluator)
    {
        boolean flag = rightsevaluator.hasSubstitute(plan.getStudent(), planentry.courseId, planentry.fieldId);
        List list = (List)termGrades.get(planentry.courseId);
        boolean flag1 = list != null && list.size() > 0;
        GenericElement genericelement = createStatusElement(resourcebundle, planentry.status, planentry.getCacheEntry(), flag1, flag, false);
        if(!plan.isAnonymous())
        {
            String s = resourcebundle.getString(planentry.required ? decodeString(4631, 13013) : decodeString(4618, 10292));
            if(genericelement == null)
                genericelement = new StringElement(s);
            else
                genericelement.setTagText((new StringBuilder()).append(genericelement.getTagText()).append(decodeString(4721, -32255)).append(s).toString());
        }
        return (new TD()).addElement(planentry.feature.renderIcon(resourcebundle.getLocale(), "", false)).addElement(createCourseLink(pagecontext, plan, planentry)).addElement(HtmlWrapper.wrap(genericelement).setClass(decodeString(4686, -30343)));
    }

    private static Element createCourseLink(PageContext pagecontext, StudentPlan studentplan, PlanEntry planentry)
    {
        A a = new A("", pagecontext.getTitleAndIdFormat().format(planentry.getTitleInfo()));
        if(planentry.registrationId != null)
            a.setOnClick((new StringBuilder()).append(decodeString(4682, -13342)).append(pagecontext.encryptStringParameter(planentry.registrationId)).append(decodeString(4701, 1980)).append(studentplan.getPlanId()).append(decodeString(4648, 1756)).toString());
        else
            a.setOnClick((new StringBuilder()).append(decodeString(4678, -27464)).append(planentry.courseId).append(decodeString(4701, 1980)).append(planentry.fieldId).append(decodeString(4701, 1980)).append(studentplan.getPlanId()).append(decodeString(4648, 1756)).toString());
        return a;
    }

    public static GenericElement createStatusElement(ResourceBundle resourcebundle, CourseStatus coursestatus, CourseCacheEntry coursecacheentry, boolean flag, boolean flag1, boolean flag2)
    {
        if(coursestatus != null)
        {
            if(flag1)
            {
                boolean flag3 = SubstituteRules.isSubstitute(coursestatus);
                String s1 = flag3 ? decodeString(4693, -1171) : decodeString(4714, 28771);
                String s3 = resourcebundle.getString(flag3 ? decodeString(4727, 15806) : decodeString(4679, 4992));
                if(coursecacheentry != null && coursecacheentry.getCompletionType() == CompletionType.COMPLETED_BY_SUBSTITUTE)
                {
                    s3 = resourcebundle.getString(decodeString(4640, -19187));
                    s1 = decodeString(4693, -1171);
                }
                if(flag2)
                    return HtmlFactory.createIconLabel(s1, Icon.SIGN_BLANK, s3, null);
                else
                    return new StringElement(s3);
            }
            String s = coursestatus.getLabel().localize(resourcebundle.getLocale());
            String s2 = coursestatus.getCssClass();
            if(coursecacheentry != null && coursecacheentry.getCompletionType() == CompletionType.COMPLETED_BY_SUBSTITUTE)
            {
                s = resourcebundle.getString(decodeString(4640, -19187));
                s2 = CourseStatus.COMPLETED.getCssClass();
            } else
            if(flag)
                s = (new StringBuilder()).append(s).append(' ').append(resourcebundle.getString(decodeString(4611, -13902))).toString();
            if(flag2)
                return HtmlFactory.createIconLabel((new StringBuilder()).append(decodeString(4643, 9242)).append(s2).toString(), Icon.SIGN_BLANK, s, null);
            else
                return new StringElement(s);
        } else
        {
            return new StringElement(resourcebundle.getString(decodeString(4718, 2935)));
        }
    }

    public static Div createCourseBlock(StudentPlan studentplan, CourseRegistry courseregistry, TranscriptRecord transcriptrecord, TranscriptRecord transcriptrecord1, Course course, String s, CourseDescription coursedescription, Map<String, CourseCacheEntry> map, 
            List<Pair<TranscriptRecord, Course>> list, Map<String, List<TermGrades>> map1, CourseRegistry deadlineregistry, boolean flag)
    {
        ResourceBundle resourcebundle = studentplan.getBundle();
        Div div = new Div();
        div.addElement(new H4(StringEscapeUtils.escapeHtml4(coursedescription.getTitle())));
        DL dl = new DL();
        dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4680, -17746))).append(':').toString()));
        dl.addElement((new DD()).addElement(course.getFeature().renderIcon(resourcebundle.getLocale(), "", true)));
        if(!Validate.isBlank(s))
        {
            dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4638, 12239))).append(':').toString()));
            dl.addElement((new DD()).addElement(createFieldValue(studentplan, course, s, transcriptrecord1)));
        }
        boolean showDeadlines = false;
        if(transcriptrecord1 != null)
        {
            boolean flag1 = (new RightsEvaluator(studentplan.getSession(), studentplan.getUser(), studentplan.getTermId(), studentplan.getSite())).hasSubstitute(studentplan.getStudent(), course.getId(), s);
            CourseCacheEntry coursecacheentry = map.get(transcriptrecord.getId());
            List<TermGrades> list1 = map1.get(transcriptrecord.getCourseId());
            boolean flag2 = list1 != null && list1.size() > 0;
            dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4615, 28334))).append(':').toString()));
            dl.addElement((new DD()).addElement(createStatusElement(resourcebundle, transcriptrecord1.getStatus(), coursecacheentry, flag2, flag1, true)));
            String s1 = LanguageResolver.getLanguageName(studentplan.getSite(), resourcebundle, coursedescription.getLanguage());
            dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4703, 27349))).append(':').toString()));
            dl.addElement((new DD()).addElement(s1));
            if((coursecacheentry != null && coursecacheentry.isCompleted() || SubstituteRules.isSubstitute(transcriptrecord1.getStatus())) && getEndDate(transcriptrecord1) != null)
            {
                dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4790, 354))).append("").toString()));
                dl.addElement((new DD()).addElement(EKPDate.dateFormat(false, studentplan.getLocale(), Calendar.getInstance()).format(getEndDate(transcriptrecord1))));
            }
            dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4707, -11857))).append(':').toString()));
            dl.addElement((new DD()).addElement(orDefault(coursedescription.getContactName(), resourcebundle)));
            if(coursecacheentry != null && coursecacheentry.getCompletionType() == CompletionType.COMPLETED_BY_SUBSTITUTE)
            {
                Element element = createRequiredCourses(studentplan, list, resourcebundle, flag1);
                if(element != null)
                {
                    dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4616, -27860))).append(':').toString()));
                    dl.addElement((new DD()).addElement(element));
                }
            } else
            if(flag2)
            {
                ItemLinkBuilder itemlinkbuilder = new ItemLinkBuilder(studentplan.getSite(), studentplan.getDirectory());
                UL ul = new UL();
                for(TermGrades termgrades : list1)
                {
                    LI li = new LI();
                    for(GradeEntry gradeentry : termgrades.getGrades())
                    {
                        if(!li.isEmpty())
                            li.addElement(decodeString(4673, 11092));
                        CourseRegistry courseregistry1 = studentplan.findRegistry(gradeentry.getRegistryId());
                        Course course1 = studentplan.getSite().getCourseCache().getCourse(studentplan.getTermId(), gradeentry.getCourseId());
                        if(courseregistry1 == null || studentplan.isImpersonating())
                            li.addElement(course1.getDescription(gradeentry.getLanguage()).getTitle());
                        else
                            li.addElement(itemlinkbuilder.createLink(courseregistry1, course1, decodeString(4697, 5640)));
                    }
                    ul.addElement(li);
                }

                dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4684, 8008))).append(':').toString()));
                dl.addElement((new DD()).addElement(ul.setClass(decodeString(4700, -12379))));
            }
            if(coursecacheentry != null && !coursecacheentry.isCompleted())
            {
                if(courseregistry != null)
                {
                    Element element = createProgressElement(studentplan, map, courseregistry, transcriptrecord, resourcebundle, coursecacheentry);
                    if(element != null)
                    {
                        dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4663, 13091))).append(':').toString()));
                        dl.addElement((new DD()).addElement(element));
                    }
                } else
                if(flag)
                    showDeadlines = true;
            }
        } else
        {
            showDeadlines = true;
        }
        if(showDeadlines)
        {
            Element element1 = createDeadlineList(studentplan, map, resourcebundle, deadlineregistry, course, coursedescription, s);
            if(element1 != null)
            {
                dl.addElement(new DT((new StringBuilder()).append(resourcebundle.getString(decodeString(4663, 13091))).append(':').toString()));
                dl.addElement((new DD()).addElement(element1));
            }
        }
        Form form = new Form();
        if(canEnroll(studentplan, transcriptrecord, transcriptrecord1, map))
        {
            form.setAction(studentplan.getAction());
            form.setID(decodeString(4787, -22294));
            form.addElement(HtmlFactory.createHiddenField(decodeString(4788, 24911), decodeString(4646, 31532)));
            form.addElement(HtmlFactory.createHiddenField(decodeString(4619, 21163), transcriptrecord1.getId()));
            addPlanFields(studentplan, form);
            div.addElement(dl).addElement(form);
        } else
        {
            form.setID(decodeString(4651, -19541));
            form.addElement(HtmlFactory.createHiddenField(decodeString(4692, 13658), course.getId()));
            form.addElement(HtmlFactory.createHiddenField(decodeString(4621, -1292), coursedescription.getLanguage()));
            addPlanFields(studentplan, form);
            div.addElement(dl).addElement(form).addElement(HtmlFactory.createHiddenField(decodeString(4688, 20115), BooleanFormat.format(studentplan.isReadOnly())));
        }
        if(courseregistry != null && course.getFeature() == Feature.ENROLLMENT_PLAN)
        {
            Form form1 = new Form();
            form1.setID(decodeString(4676, 32442));
            studentplan.addHiddenParameter(form1, decodeString(4788, 24911));
            studentplan.addHiddenParameter(form1, decodeString(4619, 21163));
            studentplan.addHiddenParameter(form1, decodeString(4659, -3358));
            studentplan.addHiddenParameter(form1, decodeString(4722, 17067));
            addPlanFields(studentplan, form1);
            div.addElement(form1);
        }
        return div;
    }

    private static boolean canEnroll(StudentPlan studentplan, TranscriptRecord transcriptrecord, TranscriptRecord transcriptrecord1, Map<String, CourseCacheEntry> map)
    {
        if(transcriptrecord1 != null)
        {
            CourseStatus coursestatus = transcriptrecord1.getStatus();
            CourseCacheEntry coursecacheentry = map.get(transcriptrecord.getId());
            if(studentplan.isImpersonating())
                return false;
            return coursestatus != null && CourseStatus.isEnrollable(coursestatus) && coursecacheentry != null && !coursecacheentry.isCompleted();
        } else
        {
            return false;
        }
    }

    private static Timestamp getEndDate(TranscriptRecord transcriptrecord)
    {
        if(transcriptrecord != null)
            return transcriptrecord.getEndDate();
        else
            return null;
    }

    private static Element createFieldValue(StudentPlan studentplan, Course course, String s, TranscriptRecord transcriptrecord)
    {
        LearningField learningfield = (LearningField)course.getFields().get(s);
        String s1 = studentplan.getSelectedField();
        if(learningfield.getEnrollmentStatus() == EnrollmentStatus.PROMPT_USER && transcriptrecord != null && !studentplan.isImpersonating())
            return course.getFeature().createSelector(studentplan.getPageContext(), studentplan.getTermId(), course, studentplan.getTargetUserId(), s1, null, decodeString(4677, -12382), studentplan.getSelectedField(), Audience.LEARNER);
        else
            return new StringElement(StringEscapeUtils.escapeHtml4(learningfield.getName()));
    }

    private static Element createRequiredCourses(StudentPlan studentplan, List<Pair<TranscriptRecord, Course>> list, ResourceBundle resourcebundle, boolean flag)
    {
        if(list == null || list.isEmpty())
            return null;
        UL ul = new UL();
        for(Pair pair : list)
        {
            LI li = new LI();
            TranscriptRecord transcriptrecord = (TranscriptRecord)pair.getFirst();
            Course course1 = (Course)pair.getSecond();
            CourseDescription coursedescription = course1.getDescription(transcriptrecord.getLanguage());
            li.addElement(transcriptrecord.getFeature().renderIcon(resourcebundle.getLocale(), "", false));
            li.addElement(studentplan.getPageContext().getTitleAndIdFormat().format(new ContactInfo(coursedescription.getTitle(), course1.getCode(), course1.getId())));
            li.addElement(decodeString(4721, -32255) + createStatusElement(resourcebundle, transcriptrecord.getStatus(), null, false, flag, false));
            ul.addElement(li);
        }

        return ul;
    }

    private static Element createDeadlineList(StudentPlan studentplan, Map<String, CourseCacheEntry> map, ResourceBundle resourcebundle, CourseRegistry courseregistry, Course course, CourseDescription coursedescription, String s)
    {
        CourseEligibility courseeligibility = studentplan.getEligibility();
        CourseCacheEntry coursecacheentry = map.get(courseregistry.getId());
        CourseCacheEntry coursecacheentry1 = PlanRules.forCourse(coursecacheentry, course.getId());
        if(coursecacheentry1 == null || coursecacheentry1.getDeadline() == null)
            return null;
        List list = Lists.newArrayList(new EligibilityEntry[] {
            courseeligibility.createRegistryEntry(courseregistry, coursecacheentry, coursecacheentry1 != null ? coursecacheentry1.getDeadline() : null)
        });
        LearningField learningfield = (LearningField)course.getFields().get(s);
        CourseTemplate2 coursetemplate2 = learningfield.getTemplate();
        EligibilityEntry eligibilityentry = new EligibilityEntry(coursedescription.getTitle(), learningfield.getDefinition().getID(), null, true, course.getFeature(), course.getId(), null);
        ElementContainer elementcontainer = new ElementContainer();
        Element element = ProgressRenderer.render(studentplan.getPageContext(), false, course.getFeature(), eligibilityentry, coursetemplate2, coursecacheentry1, Lists.newArrayList(), list);
        DeadlineCalc deadlinecalc = new DeadlineCalc(coursecacheentry1, null, null, coursecacheentry1.getDeadline(), null, null, learningfield.getDuration());
        String s1 = DeadlineStatus.PROGRESS_STATUS_DEADLINE.format(deadlinecalc, resourcebundle, studentplan.getLocale(), studentplan.getTimeZone());
        A a = new A("", Validate.isBlank(s1) ? resourcebundle.getString(decodeString(4729, -13526)) : s1);
        a.setOnClick(decodeString(4669, -7099));
        return elementcontainer.addElement(a.addElement((new UL()).addElement(element).setStyle(decodeString(4671, -27715))));
    }

    private static Element createProgressElement(StudentPlan studentplan, Map<String, CourseCacheEntry> map, CourseRegistry courseregistry, TranscriptRecord transcriptrecord, ResourceBundle resourcebundle, CourseCacheEntry coursecacheentry)
    {
        String s = EKPDate.showCourseDate(courseregistry.getBeginDate(), courseregistry.getEndDate(), true, courseregistry.getTimeZone(), studentplan.getTimeZone(), studentplan.getLocale());
        String s1 = transcriptrecord.getId();
        CourseEligibility courseeligibility = studentplan.getEligibility();
        if(courseeligibility.getEligibleIds(studentplan.getTermId(), studentplan.getLearner(), map).contains(s1))
        {
            ElementContainer elementcontainer = new ElementContainer();
            if(!Validate.isBlank(s))
                elementcontainer.addElement((new StringBuilder()).append(s).append(decodeString(4721, -32255)).toString());
            CourseTemplate2 coursetemplate2 = courseeligibility.getTemplate(studentplan.getTermId(), courseregistry.offering);
            List list = courseeligibility.getTranscriptProgress(studentplan.getUser(), studentplan.getLearner(), transcriptrecord, map);
            List list1 = courseeligibility.getRequirementProgress(courseregistry.requirements, studentplan.getLearner(), map);
            Element element = ProgressRenderer.render(studentplan.getPageContext(), false, courseregistry.offering.getFeature(), courseeligibility.createOfferingEntry(courseregistry.offering, studentplan.getLearner()), coursetemplate2, map.get(transcriptrecord.getId()), list, list1);
            DeadlineCalc deadlinecalc = new DeadlineCalc(coursecacheentry, courseregistry);
            String s2 = DeadlineStatus.PROGRESS_STATUS_DEADLINE.format(deadlinecalc, resourcebundle, studentplan.getLocale(), studentplan.getTimeZone());
            A a = new A("", Validate.isBlank(s2) ? resourcebundle.getString(decodeString(4729, -13526)) : s2);
            a.setOnClick(decodeString(4669, -7099));
            return elementcontainer.addElement(a.addElement((new UL()).addElement(element).setStyle(decodeString(4671, -27715))));
        }
        return Validate.isBlank(s) ? null : new StringElement(s);
    }

    private static String orDefault(String s, ResourceBundle resourcebundle)
    {
        return Validate.isBlank(s) ? resourcebundle.getString(decodeString(4629, -25624)) : s;
    }

    private boolean isInMonth(Timestamp timestamp, int i)
    {
        if(timestamp == null)
            return false;
        return !timestamp.before(monthMarkers[i]) && timestamp.before(monthMarkers[i + 1]);
    }

    @Override
    public Element renderContent(ContentRequest contentrequest)
    {
        return createBody(contentrequest.getContext());
    }

    @Override
    public void appendCssFileNames(List<String> list)
    {
        super.appendCssFileNames(list);
    }

    private Element createBody(PageContext2 pagecontext2)
    {
        boolean flag = !pagecontext2.getContextManager().getConfig().getMailSettings().isDisabled();
        Div div = new Div();
        div.setClass(decodeString(4610, -30190));
        MessageBundle messagebundle = pagecontext2.getBundle();
        Div div1 = new Div();
        div1.setClass(decodeString(4650, 1211));
        Div div2 = new Div();
        div2.setClass(decodeString(4654, -23825));
        div2.addElement((new Div()).addElement((new UL()).addElement(createItem(decodeString(4719, -28905), decodeString(4799, 25405), decodeString(4614, -85), pagecontext2)).addElement(createItem(decodeString(4724, -8204), decodeString(4658, -3377), decodeString(4681, -22400), pagecontext2)).addElement(createItem(decodeString(4634, -23090), decodeString(4733, -13813), decodeString(4689, 29435), pagecontext2))).setClass(decodeString(4609, 958)));
        div2.addElement(createHeader(pagecontext2));
        div1.addElement(div2);
        div1.addElement(createFilterPanel(pagecontext2, decodeString(4683, -24016)));
        div1.addElement(createActions(messagebundle, flag));
        Div div8 = new Div();
        div8.setID(decodeString(4735, 3715));
        div8.addElement(createTable(plan, entries));
        div1.addElement(div8);
        Div div11 = new Div();
        div11.setID(decodeString(4770, -28724));
        div11.setStyle(decodeString(4671, -27715));
        div1.addElement(div11);
        if(dialog != null)
            div1.addElement(HtmlFactory.createContainer(decodeString(4645, -27332)).addElement(createSettingsForm(pagecontext2)));
        Div div13 = new Div();
        div13.setID(decodeString(4662, 942));
        div13.setClass(decodeString(4734, -12597));
        div13.addAttribute(decodeString(4702, -17457), BooleanFormat.format(true));
        div1.addElement(div11);
        toolbar.render(pagecontext2, div13, null);
        div1.addElement(div13);
        div.addElement(div1);
        return div;
    }

    public static final String formatUserName(User2 user2)
    {
        StringBuilder stringbuilder = new StringBuilder(user2.getFirstName());
        if(!Validate.isBlank(user2.getMiddleName()))
            stringbuilder.append((new StringBuilder()).append(" ").append(user2.getMiddleName()).toString());
        stringbuilder.append((new StringBuilder()).append(" ").append(user2.getLastName()).toString());
        return stringbuilder.toString();
    }

    private Form createSettingsForm(PageContext2 pagecontext2)
    {
        P p = new P();
        p.setID(decodeString(4635, -23624));
        p.addElement((new A()).setID(decodeString(4726, 20148)).addElementToRegistry(Icon.PLUS.toElement()).addElementToRegistry(pagecontext2.getResourceString(decodeString(4711, -3143))));
        String s = StringEscapeUtils.escapeHtml4(formatUserName(plan.getStudent()));
        String s1 = (new StringBuilder()).append(pagecontext2.getResourceString(decodeString(4698, -1995))).append("").append(s).toString();
        A a = new A();
        a.setID(decodeString(4653, 16095));
        a.addAttribute(decodeString(4626, 21414), s1);
        a.addElementToRegistry(Icon.PICTURE.toElement());
        a.addElementToRegistry((new StringBuilder()).append(s1).append(decodeString(4798, 22671)).toString());
        p.addElement(a);
        p.addElement((new A()).setID(decodeString(4675, -5760)).addElementToRegistry(Icon.CIRCLE_CLOSE.toElement()));
        dialog.setHeader(p);
        return dialog.createForm(pagecontext2);
    }

    private Element createHeader(PageContext2 pagecontext2)
    {
        H3 h3 = new H3();
        h3.setClass(decodeString(4642, -22477));
        h3.addElement((new Span(plan.isAnonymous() ? pagecontext2.getResourceString(decodeString(4699, -29196)) : StringEscapeUtils.escapeHtml4(plan.getFullName()))).setClass(decodeString(4728, 5740)));
        A a = new A();
        a.setOnClick(decodeString(4622, 16380));
        a.setClass(decodeString(4695, -26301));
        a.addElement((new StringBuilder()).append("").append(pagecontext2.getResourceString(decodeString(4672, 23616))).append("").toString());
        Span span = new Span();
        span.addElement(a);
        span.setClass(decodeString(4674, -7488));
        h3.addElement(span);
        return h3;
    }

    private static void addPlanFields(StudentPlan studentplan, Form form)
    {
        if(studentplan.isImpersonating())
        {
            form.addElement(HtmlFactory.createHiddenField(decodeString(4665, -7498), BooleanFormat.format(true)));
            form.addElement(HtmlFactory.createTextField(decodeString(4717, 6141), studentplan.getDirectory().getDisplayName(studentplan.getTargetUserId())));
            studentplan.addHiddenParameter(form, decodeString(4771, -1693));
        }
    }

    private Div createFilterPanel(PageContext2 pagecontext2, String s)
    {
        Div div = new Div();
        ResourceBundle resourcebundle = pagecontext2.getBundle();
        ComponentPanel componentpanel = ComponentPanel.create(decodeString(4623, -13103), plan.getAction(), resourcebundle);
        componentpanel.setTitle(s);
        componentpanel.setAutoSubmit(true);
        componentpanel.setSubmit(true, null);
        componentpanel.addHiddenField(decodeString(4652, 12374), decodeString(4652, 12374), plan.getPlanKey());
        componentpanel.addParameter(decodeString(4619, 21163), plan.getPlanId());
        componentpanel.addParameter(decodeString(4788, 24911), plan.getMode().toUpperCase());
        componentpanel.addParameter(decodeString(4628, -23496), plan.getStatus().name());
        if(plan.isImpersonating())
        {
            componentpanel.addParameter(decodeString(4665, -7498), BooleanFormat.format(true));
            componentpanel.addParameter(decodeString(4717, 6141), (new StringBuilder()).append(plan.getDirectory().getDisplayName(plan.getTargetUserId())).append("").toString());
            componentpanel.addParameter(decodeString(4771, -1693), plan.getTargetUserId());
        }
        ElementContainer elementcontainer = new ElementContainer();
        elementcontainer.addElement((new Label()).addElement(resourcebundle.getString(decodeString(4620, -2696))));
        DisplayMode displaymode = DisplayMode.fromValue(plan.getDisplayMode());
        List arraylist = new ArrayList();
        DisplayMode adisplaymode[] = DisplayMode.values();
        int i = adisplaymode.length;
        for(int j = 0; j < i; j++)
        {
            DisplayMode displaymode1 = adisplaymode[j];
            SelectOption selectoption = new SelectOption(resourcebundle.getString(displaymode1.getLabelKey()), displaymode1.getValue());
            if(displaymode1 == displaymode)
                selectoption.setSelected(true);
            arraylist.add(selectoption);
        }

        SelectBox selectbox = new SelectBox();
        selectbox.setOptions(arraylist);
        selectbox.setName(decodeString(4670, -953));
        elementcontainer.addElement(selectbox.generate());
        componentpanel.addSection(elementcontainer);
        boolean flag = plan.isFilterChecked();
        componentpanel.addParameter(decodeString(4694, -16422), flag ? "" : "");
        ElementContainer elementcontainer1 = new ElementContainer();
        if(!Validate.isBlank(plan.getSelectedField()))
            elementcontainer1.addElement(HtmlFactory.createCheckbox(decodeString(4712, 10180), "", "", flag, resourcebundle.getString(decodeString(4661, 21929))).toElement());
        componentpanel.addSection(elementcontainer1);
        div.addElement(componentpanel.generate());
        return div;
    }

    public Table createTable(StudentPlan studentplan, List<PlanEntry> list)
    {
        ResourceBundle resourcebundle = studentplan.getBundle();
        Table table = new Table();
        addHeader(studentplan, table, resourcebundle);
        addRows(studentplan, table, resourcebundle, studentplan.getPageContext(), list);
        table.setClass(decodeString(4731, -20865));
        return table;
    }

    private Pair<MarkerDate, MarkerDate> findNearestMarkers(Timestamp timestamp, Timestamp timestamp1, MarkerDate... amarkerdate)
    {
        List list = Lists.newArrayList();
        MarkerDate amarkerdate1[] = amarkerdate;
        int i = amarkerdate1.length;
        for(int j = 0; j < i; j++)
        {
            MarkerDate markerdate = amarkerdate1[j];
            if(markerdate.getDate() != null && markerdate.getDate().getTime() != 0L)
                list.add(markerdate);
        }

        List list1 = Ordering.natural().onResultOf(new MarkerDateSorter(this)).sortedCopy(list);
        MarkerDate markerdate1 = null;
        MarkerDate markerdate2 = null;
        for(MarkerDate markerdate3 : (List<MarkerDate>)list1)
        {
            if(markerdate3.getDate().equals(timestamp1) || markerdate3.getDate().after(timestamp1))
            {
                markerdate2 = markerdate3;
                break;
            }
        }
        for(int l = list1.size() - 1; l >= 0; l--)
        {
            MarkerDate markerdate4 = (MarkerDate)list1.get(l);
            if(markerdate4.getDate().before(timestamp))
            {
                markerdate1 = markerdate4;
                break;
            }
        }

        return new Pair<>(markerdate1, markerdate2);
    }

    private Timestamp getStartDate(CourseRegistry courseregistry)
    {
        Timestamp timestamp = courseregistry != null ? plan.getRegistry().getStartDate() : null;
        CourseCacheEntry coursecacheentry = plan.getPlanCacheEntry();
        Timestamp timestamp1 = null;
        if(coursecacheentry != null && coursecacheentry.getCompletionType() != CompletionType.COMPLETED_BY_SUBSTITUTE)
            timestamp1 = PlanRules.earliest(coursecacheentry.getDueDate(), coursecacheentry.getExpiryDate());
        return PlanRules.earliest(timestamp, timestamp1);
    }

    private boolean hasMarker(PlanEntry planentry, int i, Timestamp timestamp)
    {
        boolean flag = false;
        boolean flag1 = false;
        if(planentry.getPlannedStart() != null && planentry.getPlannedStart().getTime() != 0L && planentry.getPlannedStart().before(monthMarkers[i + 1]) && (planentry.getEnrolledDate() != null && !planentry.getEnrolledDate().before(monthMarkers[i]) || planentry.getEnrolledDate() == null && monthMarkers[i].before(timestamp)))
            flag = true;
        if(planentry.getPlannedEnd() != null && planentry.getPlannedEnd().getTime() != 0L && planentry.getPlannedEnd().before(monthMarkers[i + 1]) && monthMarkers[i].before(timestamp))
            flag1 = true;
        return flag || flag1;
    }

    private String markerLabel(PlanEntry planentry, int i)
    {
        if(isInMonth(planentry.startDate, i))
            return decodeString(4625, 1392);
        return isInMonth(planentry.revisedStartDate, i) ? decodeString(4644, 17543) : null;
    }

    private String secondMarkerLabel(PlanEntry planentry, int i)
    {
        if(isInMonth(planentry.endDate, i))
            return decodeString(4786, -30839);
        return isInMonth(planentry.revisedEndDate, i) ? decodeString(4795, 13355) : null;
    }

    private A createMarkerLink(MarkerDate markerdate, Calendar calendar, String s, String s1)
    {
        A a = new A(plan.getNavigateScript(calendar.get(1), calendar.get(2) - 5, false), (new Span()).setClass(s1));
        a.setClass(s);
        return a;
    }

    @Override
    public void onPageEvent(PageEvent pageevent)
    {
    }

    @Override
    public String getPageId()
    {
        return null;
    }

    // Unmasks one packed string table entry with the given key.
    private static String unmask(char chars[], int key)
    {
        int i = 0;
        do
        {
            int salt;
            switch(i % 7)
            {
            case 0: salt = 65; break;
            case 1: salt = 119; break;
            case 2: salt = 147; break;
            case 3: salt = 72; break;
            case 4: salt = 13; break;
            case 5: salt = 183; break;
            default: salt = 170; break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ salt));
            i++;
        } while(i < chars.length);
        return new String(chars).intern();
    }

    // Looks up a packed string by index and decodes it once, caching the result.
    private static String decodeString(int i, int j)
    {
        int index = (i ^ 0x1231) & 0xffff;
        if(DECODED_STRINGS[index] == null)
        {
            char chars[] = ENCRYPTED_STRINGS[index].toCharArray();
            int seed;
            switch(chars[0] & 0xff)
            {
            case 0: seed = 32; break;
            case 1: seed = 162; break;
            case 2: seed = 189; break;
            case 3: seed = 191; break;
            case 4: seed = 192; break;
            case 5: seed = 75; break;
            case 6: seed = 180; break;
            case 7: seed = 251; break;
            case 8: seed = 78; break;
            case 9: seed = 148; break;
            case 10: seed = 94; break;
            case 11: seed = 52; break;
            case 12: seed = 19; break;
            case 13: seed = 0; break;
            case 14: seed = 119; break;
            case 15: seed = 47; break;
            case 16: seed = 224; break;
            case 17: seed = 212; break;
            case 18: seed = 39; break;
            case 19: seed = 95; break;
            case 20: seed = 103; break;
            case 21: seed = 93; break;
            case 22: seed = 51; break;
            case 23: seed = 90; break;
            case 24: seed = 201; break;
            case 25: seed = 243; break;
            case 26: seed = 226; break;
            case 27: seed = 2; break;
            case 28: seed = 252; break;
            case 29: seed = 3; break;
            case 30: seed = 175; break;
            case 31: seed = 171; break;
            case 32: seed = 158; break;
            case 33: seed = 214; break;
            case 34: seed = 133; break;
            case 35: seed = 129; break;
            case 36: seed = 255; break;
            case 37: seed = 234; break;
            case 38: seed = 60; break;
            case 39: seed = 91; break;
            case 40: seed = 240; break;
            case 41: seed = 160; break;
            case 42: seed = 120; break;
            case 43: seed = 110; break;
            case 44: seed = 96; break;
            case 45: seed = 15; break;
            case 46: seed = 131; break;
            case 47: seed = 233; break;
            case 48: seed = 147; break;
            case 49: seed = 85; break;
            case 50: seed = 62; break;
            case 51: seed = 82; break;
            case 52: seed = 1; break;
            case 53: seed = 207; break;
            case 54: seed = 56; break;
            case 55: seed = 166; break;
            case 56: seed = 245; break;
            case 57: seed = 59; break;
            case 58: seed = 112; break;
            case 59: seed = 36; break;
            case 60: seed = 99; break;
            case 61: seed = 34; break;
            case 62: seed = 97; break;
            case 63: seed = 113; break;
            case 64: seed = 169; break;
            case 65: seed = 24; break;
            case 66: seed = 248; break;
            case 67: seed = 77; break;
            case 68: seed = 254; break;
            case 69: seed = 239; break;
            case 70: seed = 10; break;
            case 71: seed = 142; break;
            case 72: seed = 172; break;
            case 73: seed = 115; break;
            case 74: seed = 81; break;
            case 75: seed = 48; break;
            case 76: seed = 92; break;
            case 77: seed = 209; break;
            case 78: seed = 140; break;
            case 79: seed = 118; break;
            case 80: seed = 42; break;
            case 81: seed = 215; break;
            case 82: seed = 176; break;
            case 83: seed = 197; break;
            case 84: seed = 179; break;
            case 85: seed = 146; break;
            case 86: seed = 17; break;
            case 87: seed = 76; break;
            case 88: seed = 86; break;
            case 89: seed = 122; break;
            case 90: seed = 232; break;
            case 91: seed = 152; break;
            case 92: seed = 28; break;
            case 93: seed = 185; break;
            case 94: seed = 173; break;
            case 95: seed = 247; break;
            case 96: seed = 222; break;
            case 97: seed = 141; break;
            case 98: seed = 154; break;
            case 99: seed = 210; break;
            case 100: seed = 44; break;
            case 101: seed = 223; break;
            case 102: seed = 80; break;
            case 103: seed = 27; break;
            case 104: seed = 130; break;
            case 105: seed = 79; break;
            case 106: seed = 238; break;
            case 107: seed = 46; break;
            case 108: seed = 198; break;
            case 109: seed = 121; break;
            case 110: seed = 54; break;
            case 111: seed = 164; break;
            case 112: seed = 143; break;
            case 113: seed = 37; break;
            case 114: seed = 41; break;
            case 115: seed = 187; break;
            case 116: seed = 43; break;
            case 117: seed = 188; break;
            case 118: seed = 144; break;
            case 119: seed = 11; break;
            case 120: seed = 220; break;
            case 121: seed = 49; break;
            case 122: seed = 71; break;
            case 123: seed = 208; break;
            case 124: seed = 161; break;
            case 125: seed = 156; break;
            case 126: seed = 228; break;
            case 127: seed = 68; break;
            case 128: seed = 5; break;
            case 129: seed = 13; break;
            case 130: seed = 88; break;
            case 131: seed = 202; break;
            case 132: seed = 244; break;
            case 133: seed = 237; break;
            case 134: seed = 211; break;
            case 135: seed = 236; break;
            case 136: seed = 4; break;
            case 137: seed = 72; break;
            case 138: seed = 55; break;
            case 139: seed = 145; break;
            case 140: seed = 217; break;
            case 141: seed = 7; break;
            case 142: seed = 193; break;
            case 143: seed = 127; break;
            case 144: seed = 213; break;
            case 145: seed = 155; break;
            case 146: seed = 199; break;
            case 147: seed = 69; break;
            case 148: seed = 45; break;
            case 149: seed = 135; break;
            case 150: seed = 126; break;
            case 151: seed = 242; break;
            case 152: seed = 40; break;
            case 153: seed = 50; break;
            case 154: seed = 221; break;
            case 155: seed = 194; break;
            case 156: seed = 253; break;
            case 157: seed = 87; break;
            case 158: seed = 116; break;
            case 159: seed = 151; break;
            case 160: seed = 20; break;
            case 161: seed = 167; break;
            case 162: seed = 12; break;
            case 163: seed = 178; break;
            case 164: seed = 124; break;
            case 165: seed = 200; break;
            case 166: seed = 67; break;
            case 167: seed = 157; break;
            case 168: seed = 216; break;
            case 169: seed = 16; break;
            case 170: seed = 196; break;
            case 171: seed = 225; break;
            case 172: seed = 163; break;
            case 173: seed = 168; break;
            case 174: seed = 83; break;
            case 175: seed = 139; break;
            case 176: seed = 125; break;
            case 177: seed = 250; break;
            case 178: seed = 117; break;
            case 179: seed = 21; break;
            case 180: seed = 105; break;
            case 181: seed = 229; break;
            case 182: seed = 64; break;
            case 183: seed = 107; break;
            case 184: seed = 206; break;
            case 185: seed = 136; break;
            case 186: seed = 101; break;
            case 187: seed = 53; break;
            case 188: seed = 14; break;
            case 189: seed = 205; break;
            case 190: seed = 204; break;
            case 191: seed = 241; break;
            case 192: seed = 138; break;
            case 193: seed = 230; break;
            case 194: seed = 123; break;
            case 195: seed = 246; break;
            case 196: seed = 84; break;
            case 197: seed = 218; break;
            case 198: seed = 170; break;
            case 199: seed = 58; break;
            case 200: seed = 70; break;
            case 201: seed = 33; break;
            case 202: seed = 8; break;
            case 203: seed = 23; break;
            case 204: seed = 128; break;
            case 205: seed = 149; break;
            case 206: seed = 184; break;
            case 207: seed = 219; break;
            case 208: seed = 18; break;
            case 209: seed = 22; break;
            case 210: seed = 114; break;
            case 211: seed = 100; break;
            case 212: seed = 31; break;
            case 213: seed = 132; break;
            case 214: seed = 65; break;
            case 215: seed = 195; break;
            case 216: seed = 98; break;
            case 217: seed = 134; break;
            case 218: seed = 203; break;
            case 219: seed = 186; break;
            case 220: seed = 104; break;
            case 221: seed = 181; break;
            case 222: seed = 109; break;
            case 223: seed = 183; break;
            case 224: seed = 61; break;
            case 225: seed = 137; break;
            case 226: seed = 35; break;
            case 227: seed = 66; break;
            case 228: seed = 106; break;
            case 229: seed = 29; break;
            case 230: seed = 30; break;
            case 231: seed = 25; break;
            case 232: seed = 235; break;
            case 233: seed = 26; break;
            case 234: seed = 231; break;
            case 235: seed = 190; break;
            case 236: seed = 6; break;
            case 237: seed = 177; break;
            case 238: seed = 89; break;
            case 239: seed = 38; break;
            case 240: seed = 111; break;
            case 241: seed = 108; break;
            case 242: seed = 150; break;
            case 243: seed = 182; break;
            case 244: seed = 74; break;
            case 245: seed = 174; break;
            case 246: seed = 159; break;
            case 247: seed = 165; break;
            case 248: seed = 57; break;
            case 249: seed = 63; break;
            case 250: seed = 227; break;
            case 251: seed = 73; break;
            case 252: seed = 249; break;
            case 253: seed = 9; break;
            case 254: seed = 102; break;
            default: seed = 153; break;
            }
            int low = (j & 0xff) - seed;
            if(low < 0)
                low += 256;
            int high = ((j & 0xffff) >>> 8) - seed;
            if(high < 0)
                high += 256;
            for(int k = 0; k < chars.length; k++)
            {
                if(k % 2 == 0)
                {
                    chars[k] = (char)(chars[k] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[k]) & 0xff;
                } else
                {
                    chars[k] = (char)(chars[k] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[k]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

    // Splits the two packed sections into the masked string table.
    static 
    {
        String strings[] = new String[148];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 167;
        boolean lastPart = false;
        while(true)
        {
            offset++;
            strings[count++] = unmask(packed.substring(offset, offset + chunkLength).toCharArray(), key);
            if((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if(lastPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 177;
            lastPart = true;
        }
        ENCRYPTED_STRINGS = strings;
        DECODED_STRINGS = new String[148];
        SECTION_KEY = decodeString(4796, 27405);
        DATE_PATTERN = decodeString(4632, -11835);
    }

}
