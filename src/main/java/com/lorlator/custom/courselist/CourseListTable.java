/*
 * Builds the HTML table that lists one user's course and section enrolments. The constructor reads
 * the registry, access rights, locale, URL parts and helper renderers from the transaction
 * context, and can reload the user first. load must run before render. It asks the registry for
 * enrolments, runs each one through the step map and keeps the visible ones as entries. render
 * walks those entries in order, carrying the previous parent key and the last test row forward to
 * group rows, and fills the link, date, due-date, status and button cells. Every literal text
 * comes from decode, which fills a cache from tables built in the static initializer.
 */
package com.lorlator.custom.courselist;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.module.steps.StepSwitchMap;
import com.lorlator.appl.AppException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.util.ItemLinkBuilder;
import com.lorlator.view.form.HeaderCell;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Holds the per-request state that load fills and render reads, so one instance serves one
 * listing. Every AppException caught here is rethrown through wrapException.
 */
public final class CourseListTable extends TxGuard {

   /**
    * Access rights of the current session, checked only for the knowledge-center permission when
    * render chooses between a preview link and a launch link.
    */
   private final AccessRights userSession;

   /**
    * Prefix of every link built in render, taken from the transaction's base URL.
    */
   private final String baseUrl;
   /**
    * A decoded literal followed by the registry's URL key; render appends it only to preview
    * links.
    */
   private final String urlSuffix;

   /**
    * Registry for the context's list mode; load takes its enrolments from it, and the step map is
    * built around it.
    */
   private final CourseRegistry courseService;
   /**
    * Evaluates one enrolment at a time; load resets it before each one and then reads visibility,
    * enrolment, item and state from it.
    */
   private final StepSwitchMap rowRenderer;
   /**
    * Produces the content of the last column for each entry.
    */
   private final CellRenderer cellRenderer;

   /**
    * Locale and calendar factory passed to EKPDate when formatting start and due dates.
    */
   private Locale locale;
   private CalendarFactory calendarFactory;

   /**
    * Builds the per-item link argument given to HtmlFactory.appendLink.
    */
   private final ItemLinkBuilder linkBuilder;
   /**
    * Kept for the title format in titleHtml and for the button renderer.
    */
   private final TransactionContext context;

   /**
    * Settings and modules read by render; load ignores this field and uses its own pageContext
    * parameter.
    */
   private final ContextManager pageContext;

   /**
    * Bundle used for headings, the no-courses message and the to-be-confirmed date placeholders.
    */
   private final ResourceBundle bundle;

   /**
    * Null until load receives a non-null list; render treats null the same as an empty list.
    */
   private List<CourseListEntry> entries;

   public CourseListTable(TransactionContext tx, ContextManager pageContext) {
      super();
      this.bundle = tx.getBundle();
      this.pageContext = pageContext;
      baseUrl = tx.getBaseUrl();
      final User2 user = tx.assignment().get();
      try {
         // When the decoded yes/no request parameter is set, the user and its cache entry are
         // refreshed before the registry is read, so the registry is built from reloaded data.
         if (tx.getYnParameter(decode(23181, -990))) {
            user.reload(tx.getContextManager(), tx.getConnection());
            tx.getContextManager().getUserCache().refresh(tx.getConnection(), user.getUserId());
         }
      } catch (AppException e) {
         throw wrapException(e);
      }
      try {
         // The registry is fetched once for the field and again at the next assignment for its URL
         // key, both with the same list mode.
         courseService = user.getCourseRegistry(tx.getContextManager(), tx.getContextManager().getListMode());
         userSession = tx.getUserSession().getAccessRights();
         urlSuffix = decode(23196, 32708)
             + user.getCourseRegistry(tx.getContextManager(), tx.getContextManager().getListMode()).getUrlKey();
         this.rowRenderer = new StepSwitchMap(courseService);
         this.cellRenderer = new CellRenderer(tx.getBaseUrl(), tx.getBundle());
         locale = tx.getLocale();
         calendarFactory = tx.calendarFactory();
         linkBuilder = new ItemLinkBuilder(tx);
         context = tx;
         // The decoded configuration flag is set only when a page context is current for this
         // thread.
         if (PageContext.current() != null) {
            ConfigFlags.set(decode(23180, -16997));
         }
      } catch (AppException e) {
         throw wrapException(e);
      }

   }

   /**
    * Fills entries from the registry. On a null list entries keeps its earlier value, which is
    * null on a first call, and render then shows the no-courses row.
    */
   public final void load(Connection conn, ContextManager pageContext, ResourceBundle bundle) throws SQLException {
      List<CourseEnrollment> lst = courseService.getItems(conn, bundle);
      if (null != lst) {
         // A fresh list on every non-null result keeps repeated loads from adding the same
         // enrolments twice.
         entries = new ArrayList<CourseListEntry>();
         for (CourseEnrollment ce : lst) {
            // Resetting first keeps visibility and state from the previous enrolment out of this
            // one's result.
            rowRenderer.reset();
            try {
               // If evaluation fails, the failure is logged at INFO with the enrolment code and
               // the loop continues. Visibility is then read from whatever state the evaluation
               // left.
               rowRenderer.evaluate(ce, conn, pageContext, bundle);
            } catch (AppException e) {
               final String mesg = decode(23177, -12175) + ce.code + decode(23176, 13616);
               AppLogger.getInstance().log(LogLevel.INFO, mesg, e);
            }
            try {
               // Unlike an evaluation failure, a failure while reading visibility or building the
               // entry aborts the whole load.
               if (rowRenderer.isVisible()) {
                  CourseListEntry e = new CourseListEntry(
                        ce, rowRenderer.getEnrolment(), rowRenderer.getItem(), rowRenderer.getState());
                  entries.add(e);
               }
            } catch (AppException e) {
               throw wrapException(e);
            }
         }
      }
   }

   @Override
   public final Element render() {
      final Table table = new Table().setWidth(decode(23189, 14088));
      try {
         // The empty case returns early, so no header is built and no entry-dependent setting is
         // read.
         if ((null == entries) || entries.isEmpty()) {
            final Element noCourses = new Span()
                  .addElement(bundle.getString(decode(23175, 27800)))
                  .setID(decode(23195, 25060));
            final Element nocoursesRow = new P()
                  .addElement(noCourses)
                  .setClass(decode(23197, -22490));
            final TR capRow = new TR(new TD(nocoursesRow));
            table.addElement(capRow);
            table.addElement(decode(23172, -8161));
            return table;
         }

      // Parent key of the previous row. It starts empty, so the first row counts as a key change
      // unless its parent id is itself empty.
      String lastCode = "";
      // Last test enrolment seen in the current group; cleared whenever a new group starts.
      CourseEnrollment lastTest = null;
      // The colour is flipped before each row is built. When the two decoded class names differ,
      // row one gets the second name, row two the first, and so on.
      String color = decode(23170, -1365).toLowerCase();
      table.addElement(buildHeader());
      for (CourseListEntry entry : entries) {
         CourseEnrollment enrolment = entry.getEnrolment();
         final CourseEnrollment course = entry.getCourse();

         final StringBuilder statsb = new StringBuilder(100);
         final StringBuilder href = new StringBuilder(200);
         String imgSrc = "";
         boolean isCourse = false;

         // Trace: for a non-test course whose record id differs from its parent id, with no last
         // test, differs returns true. The course is then made its own parent, so differsFromKey
         // below also reports a key change.
         if (differs(course, lastTest)) {
            lastTest = null;

            course.setParentId(course.recordId);
         }
         // The key is compared before lastCode moves to this row's parent id, so each row is
         // judged against the row above it.
         final boolean keyChanged = differsFromKey(course, lastCode);
         lastCode = entry.getCourse().getParentId();
         // A section in the same group that is not completed marks the group's earlier test as
         // linked.
         if (!keyChanged) {
            // Only relevant for section enrolments
            if (enrolment.isSection() && (null != lastTest)) {
               if (!course.isCompleted()) {
                  lastTest.setLinked(true);
               }
            }
         } else {
            lastTest = null;
         }

         // A test becomes lastTest only after the grouping checks, so it affects the rows that
         // follow it and never itself.
         if (enrolment.type == Feature.TEST) {
            lastTest = enrolment;
         }

         // rows alternate between the two colours
         if (color.equalsIgnoreCase(decode(23188, 27587))) {
            color = decode(23170, -1365).toLowerCase();
         } else {
            color = decode(23188, 27587).toLowerCase();
         }

         final TR row = new TR();
         row.setClass(color);

         final TD courseCell = new TD();
         courseCell.setClass(color);
         final TD dtCell = new TD();
         dtCell.setClass(color);

         dtCell.setAlign(decode(23187, 10783));
         final TD reqCell = new TD();
         reqCell.setClass(color);
         reqCell.setAlign(decode(23187, 10783));
         final TD statCell = new TD();
         statCell.setClass(color);
         statCell.setAlign(decode(23187, 10783));
         final TD buttonCell = new TD();
         buttonCell.setClass(color);
         buttonCell.setAlign(decode(23187, 10783));

         // The row is appended to the table now, and its five cells are filled further down.
         table.addElement(row.addElement(courseCell)
               .addElement(dtCell)
               .addElement(reqCell)
               .addElement(statCell)
               .addElement(buttonCell));

         // build link URL
         href.setLength(0);
         // A preview link is built only when the knowledge center and preview settings are on, the
         // session holds the permission and the catalog entry allows previews. Otherwise a launch
         // link is built.
         if (pageContext.getSettings().knowledgeCenter.isOn()
            && userSession.hasPermission(MenuFunction.KNOWLEDGE_CENTER)
            && pageContext.getSettings().preview.isOn()
            && entry.getItem().getCatalogEntry().getOptions().isPreviewAllowed()) {
            // Preview link: base URL, two literals, the record id and urlSuffix, with the image
            // chosen by styleFor from the settings. isCourse stays false on this path.
            href.append(baseUrl + decode(23173, -13416))
                  .append(decode(23185, -23910))
                  .append(enrolment.recordId)
                  .append(urlSuffix);
            imgSrc = styleFor(pageContext.getSettings());

            isCourse = false;
         } else {
            // Launch link: base URL and literals joined with the record id, a fixed 0, the code,
            // the launch key and an escaped final parameter. Only this path takes isCourse from
            // the enrolment.
            href.append(baseUrl + decode(23192, 2243))
                  .append(decode(23184, 27058))
                  .append(enrolment.recordId);
            href.append(decode(23190, 8935))
                  .append(0);
            href.append(decode(23199, -20746))
                  .append(enrolment.code);
            href.append(decode(23168, -20232))
                  .append(enrolment.launchKey);
            href.append(decode(23178, 32461))
                  .append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty("")));
            isCourse = enrolment.isCourse;
            imgSrc = decode(23191, 11438);
         }

         // tests get a link only when the knowledge center is available
         if ((enrolment.type == Feature.TEST)
               ? pageContext.getSettings().knowledgeCenter.isOn()
               && pageContext.getModules().isEnabled(MenuFunction.KNOWLEDGE_CENTER)
               : true) {
            // Only active statuses, as defined by isStatusActive, get a link; every other status
            // falls through to a plain title.
            if (isStatusActive(enrolment)) {
               // Rows that continue the previous row's group get the shared decoded style.
               if (!keyChanged) {
                  courseCell.setStyle(decode(23179, 29594));
               }
               statsb.setLength(0);
               // A blank image source gives a plain anchor around the title. Any other source goes
               // through HtmlFactory with the item, type, item link and settings.
               if (Validate.isBlank(imgSrc)) {
                  final A anchor = new A();
                  anchor.setHref(href.toString());
                  anchor.addElement(titleHtml(enrolment));
                  statsb.append(anchor);
               } else {
                  HtmlFactory.appendLink(statsb, imgSrc, href.toString(),
                        titleHtml(enrolment), isCourse, entry.getItem(), enrolment.type,
                        linkBuilder.build(entry.getItem()), pageContext.getSettings());
               }
               courseCell.addElement(statsb.toString());
            } else {
               // inactive: title without a link
               if (null != enrolment.groupId) {
                  courseCell.setStyle(decode(23179, 29594));
               }
               courseCell.addElement(titleHtml(enrolment));
            }
         } else {
            // no link, title only
            courseCell.addElement(titleHtml(enrolment));
         }

         // A null start date leaves the cell empty. The to-be-confirmed marker shows a bundle text
         // only for scheduled types; otherwise the date is formatted for the locale.
         if (enrolment.startDate != null) {
            if (enrolment.startDate.equals(EKPDate.toBeConfirmed()) && enrolment.type.isScheduled()) {
               dtCell.addElement(bundle.getString(decode(23193, 24651)));
            } else {
               dtCell.addElement(EKPDate.showCourseDate(enrolment.startDate, null, enrolment.type, calendarFactory, locale));
            }
         }

         // A due date appears only for types that are not scheduled. The optional value is cast to
         // Timestamp for the marker comparison and to Date for formatting.
         if (!enrolment.type.isScheduled() && (enrolment.getSchedule().dueDate.orNull() != null)) {
            if (((Timestamp) enrolment.getSchedule().dueDate.orNull()).equals(EKPDate.toBeConfirmed())) {
               reqCell.addElement(bundle.getString(decode(23194, -25007)));
            } else {
               reqCell.addElement(EKPDate.showCourseDate((Date) enrolment.getSchedule().dueDate.orNull(), null, enrolment.type, calendarFactory, locale));
            }
         }

         // The status label is localized with the bundle's locale, not the locale field, and
         // upper-cased.
         statCell.addElement(new B(enrolment.getStatus().getLabel().localize(bundle.getLocale()).toUpperCase()));

         buttonCell.addElement(cellRenderer.render(context, entry));
      }

      } catch (AppException e) {
         throw wrapException(e);
      }
      table.addElement(decode(23172, -8161));
      return table;
   }

   /**
    * Builds the header row. The five headings, in this order, line up with the five cells each
    * entry row adds, so the two lists must change together.
    */
   private final Element buildHeader() {
      final String[] headings
            = new String[]{
               bundle.getString(decode(23171, 30952)),
               bundle.getString(decode(23174, 8767)),
               bundle.getString(decode(23198, 27689)),
               bundle.getString(decode(23182, -14100)),
               bundle.getString(decode(23183, -21956)),
            };
      final TR row = new TR();
      for (String heading : headings) {
         row.addElement(
               new HeaderCell(heading)
               .setAlign(decode(23187, 10783))
               .setClass(decode(23169, -29959)));
      }
      return row;
   }

   /**
    * Render HTML for the title of this course
    *
    * @param enrolment the course or section enrolment
    * @return An HTML fragment that represents the course or section title
    */
   private final String titleHtml(CourseEnrollment enrolment) {
      // The context's title-and-id format combines the title and the code. The div is returned as
      // a string so callers can append it to a builder or a cell.
      final Div div = (new Div()).addElement(
            context.getTitleAndIdFormat().format(new ContactInfo(enrolment.title, enrolment.code)));
      return div.toString();
   }

   /**
    * Reports whether current starts a new group relative to previous. A test, or a row that is
    * already its own parent, never does. Otherwise the result is true when previous is null or
    * when the two group ids differ, with two null group ids counting as equal.
    */
   private final boolean differs(CourseEnrollment current, CourseEnrollment previous) {
      try {
         if (current.type == Feature.TEST) {
            return false;
         }
         if (current.recordId.equals(current.getParentId())) {
            return false;
         }
         if (previous != null) {
            if (!Objects.equals(previous.groupId, current.groupId)) {
               return true;
            }
         } else {
            return true;
         }
      } catch (AppException e) {
         throw wrapException(e);
      }
      return false;
   }

   /**
    * Derive true/false based on whether the study status is considered
    * "active" or not.
    *
    * @param enrolment the course or section enrolment
    * @return True if the study status of this course or section is "active",
    * false otherwise
    */
   private static final boolean isStatusActive(CourseEnrollment enrolment) {
      // Statuses other than the three named ones count as active only when CourseStatus.isOngoing
      // accepts them, and a failing status lookup is rethrown.
      final CourseStatus cs = enrolment.getStatus();
      try {
         return (cs == CourseStatus.NOT_STARTED)
            || (cs == CourseStatus.IN_PROCESS)
            || (cs == CourseStatus.COMPLETED_SELF_ASSERTED)
            || CourseStatus.isOngoing(cs);
      } catch (AppException e) {
         throw wrapException(e);
      }
   }

   /**
    * Returns false only for a child row whose parent id equals key. Example: record R2 with parent
    * P1 and key P1 gives false, and key P0 gives true. A row whose record id equals its parent id
    * always gives true.
    */
   private final boolean differsFromKey(CourseEnrollment e, String key) {
      try {
         if (!e.recordId.equals(e.getParentId())) {
            if (key.equals(e.getParentId())) {
               return false;
            }
         }
         return true;
      } catch (AppException ex) {
         throw wrapException(ex);
      }
   }

   // returns the given exception unchanged
   private static AppException wrapException(AppException cause) {
      return cause;
   }

   
   /**
    * Source text for each literal index, set once by the static initializer.
    */
   private static final String[] encodedStrings;
   /**
    * Cache of decoded literals with the same 31 slots, filled lazily by decode.
    */
   private static final String[] decodedStrings;
   
   /**
    * Maps the id to a slot and decodes that slot's text once. The cache ignores the seed, so the
    * first call for an id fixes its result, and each id must always be paired with the same seed.
    */
   private static String decode(int id, int seed) {
      id = (id ^ 0x5a8d) & 0xffff;
      if (decodedStrings[id] == null) {
         char[] c = encodedStrings[id].toCharArray();
         int k1;
         // The first character of the source text picks the base key k1 from this table; values
         // outside 0 to 254 use the default.
         switch (c[0] & 0xff) {
            case 0: k1 = 146; break;
            case 1: k1 = 103; break;
            case 2: k1 = 102; break;
            case 3: k1 = 130; break;
            case 4: k1 = 6; break;
            case 5: k1 = 43; break;
            case 6: k1 = 66; break;
            case 7: k1 = 46; break;
            case 8: k1 = 247; break;
            case 9: k1 = 56; break;
            case 10: k1 = 187; break;
            case 11: k1 = 100; break;
            case 12: k1 = 3; break;
            case 13: k1 = 42; break;
            case 14: k1 = 236; break;
            case 15: k1 = 122; break;
            case 16: k1 = 163; break;
            case 17: k1 = 74; break;
            case 18: k1 = 232; break;
            case 19: k1 = 14; break;
            case 20: k1 = 154; break;
            case 21: k1 = 17; break;
            case 22: k1 = 72; break;
            case 23: k1 = 152; break;
            case 24: k1 = 208; break;
            case 25: k1 = 250; break;
            case 26: k1 = 118; break;
            case 27: k1 = 27; break;
            case 28: k1 = 107; break;
            case 29: k1 = 95; break;
            case 30: k1 = 73; break;
            case 31: k1 = 148; break;
            case 32: k1 = 114; break;
            case 33: k1 = 39; break;
            case 34: k1 = 1; break;
            case 35: k1 = 125; break;
            case 36: k1 = 205; break;
            case 37: k1 = 45; break;
            case 38: k1 = 98; break;
            case 39: k1 = 193; break;
            case 40: k1 = 69; break;
            case 41: k1 = 138; break;
            case 42: k1 = 201; break;
            case 43: k1 = 68; break;
            case 44: k1 = 48; break;
            case 45: k1 = 61; break;
            case 46: k1 = 104; break;
            case 47: k1 = 213; break;
            case 48: k1 = 89; break;
            case 49: k1 = 113; break;
            case 50: k1 = 177; break;
            case 51: k1 = 133; break;
            case 52: k1 = 93; break;
            case 53: k1 = 165; break;
            case 54: k1 = 140; break;
            case 55: k1 = 206; break;
            case 56: k1 = 235; break;
            case 57: k1 = 88; break;
            case 58: k1 = 214; break;
            case 59: k1 = 239; break;
            case 60: k1 = 16; break;
            case 61: k1 = 199; break;
            case 62: k1 = 47; break;
            case 63: k1 = 221; break;
            case 64: k1 = 63; break;
            case 65: k1 = 143; break;
            case 66: k1 = 224; break;
            case 67: k1 = 59; break;
            case 68: k1 = 237; break;
            case 69: k1 = 145; break;
            case 70: k1 = 251; break;
            case 71: k1 = 159; break;
            case 72: k1 = 116; break;
            case 73: k1 = 132; break;
            case 74: k1 = 180; break;
            case 75: k1 = 168; break;
            case 76: k1 = 155; break;
            case 77: k1 = 139; break;
            case 78: k1 = 62; break;
            case 79: k1 = 127; break;
            case 80: k1 = 222; break;
            case 81: k1 = 156; break;
            case 82: k1 = 181; break;
            case 83: k1 = 253; break;
            case 84: k1 = 34; break;
            case 85: k1 = 97; break;
            case 86: k1 = 242; break;
            case 87: k1 = 21; break;
            case 88: k1 = 79; break;
            case 89: k1 = 40; break;
            case 90: k1 = 4; break;
            case 91: k1 = 227; break;
            case 92: k1 = 101; break;
            case 93: k1 = 164; break;
            case 94: k1 = 218; break;
            case 95: k1 = 0; break;
            case 96: k1 = 115; break;
            case 97: k1 = 189; break;
            case 98: k1 = 77; break;
            case 99: k1 = 11; break;
            case 100: k1 = 111; break;
            case 101: k1 = 76; break;
            case 102: k1 = 254; break;
            case 103: k1 = 110; break;
            case 104: k1 = 203; break;
            case 105: k1 = 33; break;
            case 106: k1 = 31; break;
            case 107: k1 = 135; break;
            case 108: k1 = 86; break;
            case 109: k1 = 171; break;
            case 110: k1 = 80; break;
            case 111: k1 = 212; break;
            case 112: k1 = 230; break;
            case 113: k1 = 150; break;
            case 114: k1 = 226; break;
            case 115: k1 = 153; break;
            case 116: k1 = 105; break;
            case 117: k1 = 248; break;
            case 118: k1 = 170; break;
            case 119: k1 = 36; break;
            case 120: k1 = 124; break;
            case 121: k1 = 198; break;
            case 122: k1 = 246; break;
            case 123: k1 = 41; break;
            case 124: k1 = 210; break;
            case 125: k1 = 188; break;
            case 126: k1 = 28; break;
            case 127: k1 = 134; break;
            case 128: k1 = 252; break;
            case 129: k1 = 144; break;
            case 130: k1 = 70; break;
            case 131: k1 = 32; break;
            case 132: k1 = 92; break;
            case 133: k1 = 64; break;
            case 134: k1 = 23; break;
            case 135: k1 = 24; break;
            case 136: k1 = 82; break;
            case 137: k1 = 241; break;
            case 138: k1 = 182; break;
            case 139: k1 = 176; break;
            case 140: k1 = 5; break;
            case 141: k1 = 123; break;
            case 142: k1 = 149; break;
            case 143: k1 = 128; break;
            case 144: k1 = 191; break;
            case 145: k1 = 121; break;
            case 146: k1 = 49; break;
            case 147: k1 = 15; break;
            case 148: k1 = 2; break;
            case 149: k1 = 141; break;
            case 150: k1 = 90; break;
            case 151: k1 = 20; break;
            case 152: k1 = 197; break;
            case 153: k1 = 129; break;
            case 154: k1 = 173; break;
            case 155: k1 = 51; break;
            case 156: k1 = 220; break;
            case 157: k1 = 229; break;
            case 158: k1 = 99; break;
            case 159: k1 = 44; break;
            case 160: k1 = 94; break;
            case 161: k1 = 158; break;
            case 162: k1 = 50; break;
            case 163: k1 = 215; break;
            case 164: k1 = 120; break;
            case 165: k1 = 183; break;
            case 166: k1 = 25; break;
            case 167: k1 = 160; break;
            case 168: k1 = 185; break;
            case 169: k1 = 202; break;
            case 170: k1 = 240; break;
            case 171: k1 = 37; break;
            case 172: k1 = 174; break;
            case 173: k1 = 84; break;
            case 174: k1 = 167; break;
            case 175: k1 = 216; break;
            case 176: k1 = 81; break;
            case 177: k1 = 67; break;
            case 178: k1 = 112; break;
            case 179: k1 = 58; break;
            case 180: k1 = 211; break;
            case 181: k1 = 161; break;
            case 182: k1 = 137; break;
            case 183: k1 = 179; break;
            case 184: k1 = 217; break;
            case 185: k1 = 151; break;
            case 186: k1 = 207; break;
            case 187: k1 = 108; break;
            case 188: k1 = 8; break;
            case 189: k1 = 65; break;
            case 190: k1 = 204; break;
            case 191: k1 = 96; break;
            case 192: k1 = 19; break;
            case 193: k1 = 9; break;
            case 194: k1 = 85; break;
            case 195: k1 = 172; break;
            case 196: k1 = 194; break;
            case 197: k1 = 147; break;
            case 198: k1 = 190; break;
            case 199: k1 = 117; break;
            case 200: k1 = 231; break;
            case 201: k1 = 54; break;
            case 202: k1 = 12; break;
            case 203: k1 = 169; break;
            case 204: k1 = 22; break;
            case 205: k1 = 57; break;
            case 206: k1 = 87; break;
            case 207: k1 = 55; break;
            case 208: k1 = 29; break;
            case 209: k1 = 245; break;
            case 210: k1 = 209; break;
            case 211: k1 = 243; break;
            case 212: k1 = 18; break;
            case 213: k1 = 35; break;
            case 214: k1 = 78; break;
            case 215: k1 = 228; break;
            case 216: k1 = 225; break;
            case 217: k1 = 38; break;
            case 218: k1 = 71; break;
            case 219: k1 = 166; break;
            case 220: k1 = 136; break;
            case 221: k1 = 223; break;
            case 222: k1 = 162; break;
            case 223: k1 = 109; break;
            case 224: k1 = 186; break;
            case 225: k1 = 126; break;
            case 226: k1 = 192; break;
            case 227: k1 = 119; break;
            case 228: k1 = 238; break;
            case 229: k1 = 7; break;
            case 230: k1 = 53; break;
            case 231: k1 = 178; break;
            case 232: k1 = 10; break;
            case 233: k1 = 234; break;
            case 234: k1 = 75; break;
            case 235: k1 = 196; break;
            case 236: k1 = 131; break;
            case 237: k1 = 157; break;
            case 238: k1 = 13; break;
            case 239: k1 = 200; break;
            case 240: k1 = 249; break;
            case 241: k1 = 219; break;
            case 242: k1 = 142; break;
            case 243: k1 = 175; break;
            case 244: k1 = 91; break;
            case 245: k1 = 184; break;
            case 246: k1 = 244; break;
            case 247: k1 = 52; break;
            case 248: k1 = 60; break;
            case 249: k1 = 106; break;
            case 250: k1 = 83; break;
            case 251: k1 = 30; break;
            case 252: k1 = 255; break;
            case 253: k1 = 233; break;
            case 254: k1 = 195; break;
            default: k1 = 26; break;
         }
         // Both running keys are a seed byte minus k1, kept in 0 to 255. Example: a low seed byte
         // of 10 with k1 of 20 gives -10, then 246.
         int k2 = (seed & 0xff) - k1;
         if (k2 < 0) k2 += 256;
         int k3 = (((seed & 0xffff) >>> 8) - k1);
         if (k3 < 0) k3 += 256;
         // Even positions use k2 and odd positions use k3, so the two halves of the text follow
         // separate key chains.
         for (int j = 0; j < c.length; j++) {
            if ((j % 2) == 0) {
               c[j] ^= k2;
               // The key is rotated right by 3 within 8 bits and mixed with the character just
               // produced. Example: k2 of 1 rotates to 32, which is then xored with that
               // character.
               k2 = (((k2 >>> 3) | (k2 << 5)) ^ c[j]) & 0xff;
            }
            else {
               c[j] ^= k3;
               k3 = (((k3 >>> 3) | (k3 << 5)) ^ c[j]) & 0xff;
            }
         }
         // Interning makes every caller of one id share a single String instance.
         decodedStrings[id] = new String(c).intern();
      }
      return decodedStrings[id];
   }
   
   static {
      // Collects the 31 source texts in order; its index is the slot that decode later reads.
      String[] writeString = new String[31];
      int writeIndex = 0;
      String readString = "";
      int readLength = "".length();
      char ch = (char) 7;
      int readIndex = -1;

// Reads length-prefixed chunks. The character at readIndex gives the length of the next chunk, and
// each chunk is transformed and stored in turn.
outer:
      while (true) {
         // Chunks in the first table use key 23; once that table is used up, the loop switches to
         // a second table with key 109.
         int key = 23;
         readIndex = readIndex + 1;
         String s = readString.substring(readIndex, readIndex + ch);
         int state = -1;
         while (true) {
            char[] c = s.toCharArray();
            int k1 = 0;
            // each char is xored with the round key and a position-dependent constant
            do {
               int j1;
               // The constant mixed into each character repeats with a period of 7 positions,
               // combined with the current table's key.
               switch (k1 % 7) {
               case 0:
                  j1 = 138;
                  break;

               case 1:
                  j1 = 241;
                  break;

               case 2:
                  j1 = 131;
                  break;

               case 3:
                  j1 = 48;
                  break;

               case 4:
                  j1 = 212;
                  break;

               case 5:
                  j1 = 92;
                  break;

               default:
                  j1 = 1;
                  break;
               }
               c[k1] = (char) (c[k1] ^ (key ^ j1));
               k1 = k1 + 1;
            } while (k1 < c.length);

            String s0 = new String(c).intern();
            // State -1 belongs to the first table and state 0 to the second. Only running out of
            // the second table publishes both arrays and ends the loop.
            switch (state) {
               case 0:
                  writeString[writeIndex++] = s0;
                  readIndex = readIndex + ch;
                  if (readIndex < readLength) {
                     ch = readString.charAt(readIndex);
                     break;
                  }
                  encodedStrings = writeString;
                  decodedStrings = new String[31];
                  break outer;

               default:
                  writeString[writeIndex++] = s0;
                  readIndex = readIndex + ch;
                  if (readIndex < readLength) {
                     ch = readString.charAt(readIndex);
                     continue outer;
                  }
                  // The first table is used up, so reading restarts at the second table with a new
                  // initial chunk length, and the code below switches to its key.
                  readString = "";
                  readLength = "".length();
                  ch = (char) 5;
                  readIndex = -1;
                  break;
            }

            key = 109;
            readIndex = readIndex + 1;
            s = readString.substring(readIndex, readIndex + ch);
            state = 0;
         }
      }
   }
}
