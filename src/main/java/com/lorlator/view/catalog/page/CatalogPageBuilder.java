/*
 * Assembles HTML for a catalog enrollment page into StringBuilders. renderPage writes headings,
 * session dates, hidden form fields and buttons. buildPageHtml writes attribute fields,
 * instructions, payment details, schedules and buttons, and smaller methods build prerequisite
 * lists, return links and status text. The CertificationRecord given to setAssignment must be set
 * before any method that reads it, because those methods dereference it without a check. Most
 * rendering methods read the static renderers array and branch on whether it is null;
 * buildPageHtml replaces it once a current PageContext exists, so that choice is shared by all
 * instances. Most fixed markup, parameter names and bundle keys come from decode.
 */
package com.lorlator.view.catalog.page;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.Amount;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.appl.catalog.AttributeValueField;
import com.lorlator.appl.catalog.context.CatalogContext;
import com.lorlator.appl.catalog.dynamicattributes.AttributeCategory;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.entry.AttributeFormat;
import com.lorlator.appl.catalog.entry.CatalogEntry;
import com.lorlator.appl.catalog.entry.CatalogSettings;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.course.ActionResult;
import com.lorlator.appl.course.AssignmentLookup;
import com.lorlator.appl.course.AssignmentStatusFormatter;
import com.lorlator.appl.AssignmentType;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.CheckType;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.ExpirationReason;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.PrerequisiteKey;
import com.lorlator.appl.course.ScheduledCourse;
import com.lorlator.appl.course.assignment.AssignmentResolver;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.WaitlistMode;
import com.lorlator.appl.user.UserAccount;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.appraisal.signature.SignatureTypes;
import com.lorlator.custom.porsche.dynamic.attribute.role.RoleSet;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.html.HtmlElements;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.model.ObjectType;
import com.lorlator.payment.PaymentAction;
import com.lorlator.payment.RequestContext;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transcript.course.SetSessionSelection;
import com.lorlator.tx.review.cdc.ReviewSetSessionSelection;
import com.lorlator.appl.ah.schedule.ScheduleBuilder;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.ErrorMessage;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Messages;
import com.lorlator.util.PaymentPlan;
import com.lorlator.util.TextUtil;
import com.lorlator.util.Validate;
import com.lorlator.util.log.ActionLog;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext;
import com.lorlator.view.actions.ActionButtons;
import com.lorlator.view.catalog.render.AttributeElementRenderer;
import com.lorlator.view.catalog.attributes.AttributePermissionLoader;
import com.lorlator.view.catalogviewer.SessionDisplayHelper;
import com.lorlator.view.course.AttributeRoleResolver;
import com.lorlator.view.course.CourseAttributeHelper;
import com.lorlator.view.course.CourseAttributeSection;
import com.lorlator.view.course.CourseObjectView;
import com.lorlator.view.course.CourseSessionView;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.util.ContextTool;

import java.sql.Connection;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Center;
import org.apache.ecs.html.DD;
import org.apache.ecs.html.DL;
import org.apache.ecs.html.DT;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.TextArea;
import org.apache.ecs.html.UL;

/**
 * Holds the catalog and transaction contexts used by every rendering method, plus the current
 * assignment record. Output is written either into a StringBuilder passed by the caller or into
 * the transaction's own page buffer, depending on the method.
 */
public class CatalogPageBuilder
{
   /**
    * Assigned once in the static initializer from the same table entry that createTextArea and the
    * instructions label in appendPaymentSection decode directly, so the field and those lookups
    * always name the same element.
    */
   private static final String TEXT_AREA_NAME;
   private static final String PRELOADED_TEXT;
   private final CatalogContext catalogContext;
   private final TransactionContext transactionContext;
   /**
    * Null until setAssignment is called. getTitleOrDefault, renderPageWithBuffer, buildPageHtml,
    * appendPaymentSection and appendButtons call methods on it directly, so any of them throws
    * NullPointerException if it is still unset.
    */
   private CertificationRecord assignment;
   /**
    * Static and shared by every instance. The static initializer sets it to null, and
    * buildPageHtml replaces it with a one-element array whenever PageContext.getCurrent() is
    * non-null. Rendering methods copy it into a local at entry and pick their branches from that
    * snapshot, so a change made mid-call only affects later calls.
    */
   private static PageContext[] renderers;
   /**
    * Filled once by the static initializer with 231 entries and then only read by decode, which
    * uses it as the source for each cached string.
    */
   private static final String[] ENCODED_STRINGS;
   /**
    * Cache parallel to ENCODED_STRINGS and of the same length. An entry stays null until decode
    * first asks for that index, then holds the interned result for every later call.
    */
   private static final String[] DECODED_STRINGS;

   // Unpacks the encoded string table; each chunk is prefixed with its length.
   static
   {
      // The table size 231 matches DECODED_STRINGS. Each chunk read below is stored at the next
      // free slot, so the number of chunks across both passes must not exceed 231.
      String[] strings = new String[231];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // The current chunk length is held as a char. After each chunk, the char at the new offset
      // supplies the next length, so lengths and payloads alternate in the data.
      char chunkLength = '\u001b';
      setRenderers((PageContext[]) null);
      int offset = -1;
      readChunks: while (true)
      {
         // The first pass XORs with key 173, and the second pass (stage 0) switches to key 140.
         // The same seven-entry mask cycle applies in both passes.
         int key = 173;
         offset++;
         // Because offset first moves past the length char, the substring covers exactly
         // chunkLength payload characters that follow it.
         String chunk = data.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true)
         {
            int currentStage = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int chunkKey = key;
            // A one-character chunk skips the end check on the first pass and is transformed
            // before it is stored. Longer chunks test for completion before each character.
            boolean checkEnd = charCount > 1;
            while (true)
            {
               if (checkEnd)
               {
                  if (charCount <= index)
                  {
                     // Interning lets every later lookup of an equal string share one instance.
                     String value = new String(chars).intern();
                     switch (currentStage)
                     {
                        case 0:
                           strings[count++] = value;
                           // Advances past the chunk just stored. If the data continues, the char
                           // there becomes the next chunk length; otherwise both tables are
                           // published and the two named constants are decoded.
                           if ((offset += chunkLength) < dataLength)
                           {
                              chunkLength = data.charAt(offset);
                              break;
                           }
                           // The tables must be assigned before the decode calls on the next
                           // lines, since decode reads both arrays.
                           ENCODED_STRINGS = strings;
                           DECODED_STRINGS = new String[231];
                           PRELOADED_TEXT = decode(16954, -5215);
                           TEXT_AREA_NAME = decode(17056, -2335);
                           break readChunks;
                        default:
                           strings[count++] = value;
                           if ((offset += chunkLength) < dataLength)
                           {
                              chunkLength = data.charAt(offset);
                              continue readChunks;
                           }
                           // When the first data string is used up, the loop resets to a second
                           // data string with a starting chunk length of ':' and offset -1, and
                           // then runs stage 0 with key 140.
                           data = "";
                           dataLength = "".length();
                           chunkLength = ':';
                           offset = -1;
                           break;
                     }
                     key = 140;
                     offset++;
                     chunk = data.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }
                  checkEnd = false;
                  continue;
               }
               int mask;
               // The mask cycles every seven characters by index. For example, index 9 gives 9 % 7
               // = 2, so mask 166 is used, which is then XORed with the pass key.
               switch (index % 7)
               {
                  case 0:
                     mask = 21;
                     break;
                  case 1:
                     mask = 226;
                     break;
                  case 2:
                     mask = 166;
                     break;
                  case 3:
                     mask = 173;
                     break;
                  case 4:
                     mask = 54;
                     break;
                  case 5:
                     mask = 124;
                     break;
                  default:
                     mask = 228;
                     break;
               }
               // Each character is XORed with the pass key combined with the positional mask.
               // Applying the same XOR again restores the input, so the transform is its own
               // inverse.
               chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
               index++;
               checkEnd = true;
            }
         }
      }
   }

   /**
    * Wraps the transaction in a new CatalogContext, so both fields refer to the same request.
    */
   public CatalogPageBuilder(final TransactionContext context)
   {
      this.transactionContext = context;
      this.catalogContext = new CatalogContext(context);
   }

   /**
    * Takes the transaction context from the given catalog context, keeping the two fields
    * consistent.
    */
   public CatalogPageBuilder(final CatalogContext context)
   {
      this.transactionContext = context.getTransactionContext();
      this.catalogContext = context;
   }

   /**
    * Read-only means the context offers neither a primary nor a secondary action. renderPage uses
    * this to decide whether to also render the instructions page.
    */
   private boolean isReadOnly(CatalogContext catalogContext)
   {
      boolean hasPrimaryAction = catalogContext.hasPrimaryAction();
      boolean hasSecondaryAction = catalogContext.hasSecondaryAction();

      return !hasPrimaryAction && !hasSecondaryAction;
   }

   /**
    * Writes the enrollment form for the context's course into buffer. It emits instructions and
    * styles, headings, session dates, the form opening, optional exam controls, many hidden
    * fields, then submit and close buttons, a footer and, for online exams, a second form. Branch
    * choices depend on layout settings, action flags, transcript mode and the renderers snapshot.
    */
   public void renderPage(final StringBuilder buffer, final AttributeFormat attributeFormat, final boolean showAttributes,
         final List<ErrorMessage> errors)
   {
      final ResourceBundle bundle = this.catalogContext.getResourceBundle();
      final Connection c = this.catalogContext.getConnection();
      final ContextManager factory = this.catalogContext.getContextManager();
      final boolean readOnly = this.isReadOnly(this.catalogContext);
      final boolean transcriptMode = this.catalogContext.isTranscriptMode();
      final boolean isSupervisor = this.catalogContext.isSupervisor();
      
      // Snapshot of the shared static array. The labeled blocks below end early when it is null,
      // which makes each of them behave as an if/else-if chain.
      PageContext[] renderers = CatalogPageBuilder.getRenderers();
      
      /** Transaction Parameters **/
      final String courseId = this.catalogContext.getCourseId();
      // These values come from the catalog context and are echoed into hidden inputs later, so the
      // next request receives the same identifiers.
      final String enrollmentId = this.catalogContext.getEnrollmentId();
      final String transcriptCatalog = this.catalogContext.getCode();
      final String instructions = this.catalogContext.getNotes();
      final boolean hasPrimaryAction = this.catalogContext.hasPrimaryAction();
      final PageContext[] renderers2 = renderers;

      final String instanceId = this.catalogContext.getInstanceId();
      final boolean required = this.catalogContext.isRequired();
      final Feature feature = this.catalogContext.getMode();
      final boolean single = this.catalogContext.isGrouped();
      final int totalCount = this.catalogContext.getTotalCount();

      // Course
      final Course course = this.catalogContext.getCourse(transcriptCatalog);
      // The display name defaults to the catalog's name for the course code. An override title,
      // when present, replaces it through resolveLabel.
      String courseTitle = this.catalogContext.getDisplayName(transcriptCatalog);
      final boolean hasSecondaryAction = this.catalogContext.hasSecondaryAction();

      final String editTitle = this.catalogContext.getOverrideTitle();
      if (editTitle != null)
      {
         // resolveLabel looks up the course bundle for the override id and returns its name. It
         // fails if no bundle is found.
         courseTitle = this.resolveLabel(editTitle, course);
      }

      boolean appraisalRequired = false;
      // Appraisal mode is enabled only when signature checking is on and the stored signature type
      // matches one of two constants, compared case-insensitively. A null signature type simply
      // fails both comparisons.
      if (this.catalogContext.shouldCheckSignature())
      {
         final String signatureType = SignatureTypes.getSignatureType(c, transcriptCatalog);
         if ((decode(16899, 27828).equalsIgnoreCase(signatureType)) || (decode(16955, 25749).equalsIgnoreCase(signatureType)))
         {
            appraisalRequired = true;
         }
      }

      // Exam controls appear only in transcript mode for courses whose feature is EXAM.
      final boolean onlineExam = transcriptMode && (course.getFeature() == Feature.EXAM);
      // Called before the heading is written, so the exam styles and appraisal status block come
      // first in the buffer.
      this.appendInstructions(this.catalogContext, buffer, appraisalRequired, onlineExam);

      buffer.append(decode(17131, 18935));
      buffer.append(new H2(bundle.getString(decode(16965, -7737))));
      // In transcript mode, each session code is looked up as a user account and the formatted
      // names are joined with a separator. When the renderers snapshot is non-null, only the first
      // name is added, and a log entry is written.
      if (transcriptMode)
      {
         final StringBuilder supervisors = new StringBuilder();
         for (final String userId : this.catalogContext.getSessionCodes())
         {
            final UserAccount supervisor = UserAccount.find(factory, c, userId);
            if (supervisors.length() > 0)
            {
               supervisors.append(decode(17112, -18672));
            }
            supervisors.append(supervisor.getNameRecord().format(true, false));

            if (renderers2 != null)
            {
               PageContext.log(decode(16972, -14974));
               break;
            }
         }
         buffer.append(" ").append(supervisors).append(decode(16901, -31145));
      }

      // The third-level heading with the formatted course name appears only when the simple layout
      // feature is off.
      if (!factory.getSettings().getFeatures().isSimpleLayout())
      {
         buffer.append(new H3(Messages.formatMessage(decode(17040, 10791), this.transactionContext.getLocale(), this.catalogContext
               .getNameFormatter().format(new ContactInfo(courseTitle, course.getTitle(), transcriptCatalog)))));
      }

      String sessionStart = "";
      String sessionEnd = "";
      // Any non-online course is cast to ScheduledCourse, so such a course must be that type or a
      // ClassCastException follows. Online courses leave both dates empty.
      if (feature != Feature.ONLINE)
      {
         final CourseSession session = ((ScheduledCourse) course).getSession(courseId);
         sessionStart = SessionDisplayHelper.format(this.catalogContext.getDateFormatter(), session, session.getDates().start
               .orNull(), true);
         sessionEnd = SessionDisplayHelper.format(this.catalogContext.getDateFormatter(), session, session.getDates().end.orNull(), true);
      }
      // With a null snapshot, only the first matching case writes output. If both dates are set, a
      // range is written (the simple layout uses a different format). Otherwise, if only the start
      // is set, the start is written. Otherwise the notes are written. So notes appear only when
      // no start date exists.
      sessionDates:
      {
         if (!Validate.isBlank(sessionEnd) && !Validate.isBlank(sessionStart))
         {
            if (factory.getSettings().getFeatures().isSimpleLayout())
            {
               buffer.append(decode(16901, -31145)).append(bundle.getString(decode(16960, -20610)) + decode(16941, -15818));
               buffer.append(sessionStart).append(decode(17003, -18752)).append(sessionEnd);
               if (renderers2 == null)
               {
                  break sessionDates;
               }
            }
            buffer.append(decode(17085, 17464)).append(sessionStart).append(decode(17003, -18752)).append(sessionEnd)
                  .append(decode(17001, 23970));
            if (renderers2 == null)
            {
               break sessionDates;
            }
         }
         if (!Validate.isBlank(sessionStart))
         {
            buffer.append(decode(16959, 14732)).append(sessionStart);
            if (renderers2 == null)
            {
               break sessionDates;
            }
         }
         if (!Validate.isBlank(instructions))
         {
            buffer.append(decode(17135, 5373)).append(instructions).append("");
         }
      }

      // The simple layout adds a closing fragment and an extra bundle string after the date
      // section.
      if (factory.getSettings().getFeatures().isSimpleLayout())
      {
         buffer.append(decode(17134, -18056));
         buffer.append(bundle.getString(decode(17090, 5549)));
      }

      // Opens the form with the context's action URL. Every hidden input and button written below
      // belongs to this form until the closing fragment near the end.
      buffer.append(decode(16983, 12064)).append(this.catalogContext.getActionUrl()).append(decode(16904, -12890));

      // Without any action, the assignment is registered under the transaction's assignment id and
      // the instructions page is also rendered into the transaction's page buffer. The method then
      // continues, so both outputs are produced.
      if (readOnly)
      {
         factory.getAssignments().register(this.transactionContext.assignmentId().orNull(), this.assignment);
         this.renderPageWithBuffer(this.catalogContext.getPageKey(), "", "", attributeFormat, showAttributes, errors, false,
               decode(16898, -28628));
      }

      // The defaults describe an online course: treated as having enrollments, zero waitlisted and
      // no waitlist-all mode. They are overwritten only for scheduled courses.
      boolean sessionsScheduled = true;
      int totalEnrolled = 0;
      boolean waitlistAll = false;
      
      if (feature != Feature.ONLINE)
      {
         final CourseSession session = ((ScheduledCourse) course).getSession(courseId);
         // sessionsScheduled is true when the session has at least one enrolled learner.
         // totalEnrolled stores the session's waitlisted count, despite its name.
         sessionsScheduled = session.countEnrolled(c) > 0;
         totalEnrolled = session.countWaitlisted(c, courseId);
         waitlistAll = WaitlistMode.WAITLIST_ALL_LEARNERS.equals(session.getWaitlistMode());
      }
      
      // The button label depends on whether a primary action exists. The no-enrollment branch
      // below may overwrite it with the waitlist label.
      String enrollLabel = hasPrimaryAction ? bundle.getString(decode(17042, -10715))
            : bundle.getString(decode(17136, 28370));
      
      // When no one is enrolled, a message shows the waitlisted count formatted for the catalog
      // locale; for example, 1234 prints as 1,234 in an English locale. The button label then
      // switches to the waitlist text.
      if (!sessionsScheduled)
      {
         buffer.append(decode(17084, 1056));
         buffer.append(MessageFormat.format(bundle.getString(decode(17021, 20102)),
               NumberFormat.getIntegerInstance(this.catalogContext.getLocale()).format(totalEnrolled)));
         buffer.append(decode(17101, -16515));
         enrollLabel = bundle.getString(decode(17041, 9432));
      }

      // Adds an appraisal notice with a bundle message before the form body.
      if (appraisalRequired)
      {
         buffer.append(decode(16901, -31145)).append(bundle.getString(decode(16956, 13275))).append(" ");
         buffer.append(decode(17057, -27934));
         buffer.append(decode(17134, -18056));
      }

      buffer.append(decode(16897, -21390));
      
      // Exam mode adds two checkbox rows from the course's submit and cancel permissions, a button
      // with a script click handler, a two-column spacer and an action button block.
      if (onlineExam)
      {
         buffer.append(this.buildLinkRow(decode(16925, 28516), bundle.getString(decode(16984, -19877)), course.allowsSubmit()));
         buffer.append(this.buildLinkRow(decode(17093, -18837), bundle.getString(decode(16973, -22369)), course.allowsCancel()));
         final Input clearTcb = HtmlFactory.createButton(decode(17092, -26321), this.catalogContext.getResourceBundle().getString(decode(16961, 4123)));
         clearTcb.setOnClick(decode(16988, -27173));
         buffer.append(new TR().addElement(new TD().setColSpan(2).addElement(clearTcb).addElement(new BR()).addElement(new BR())));
         buffer.append(HtmlFactory.createSpacer(decode(17126, 20334), 2));
         buffer.append(ActionButtons.create(decode(17110, -5485), false, false, StringUtils.EMPTY, 2));
      }
      // With a null snapshot, these three cases exclude each other. A primary action writes an
      // action input and a spacer sized by totalCount. A secondary action writes action, course
      // and serialized error inputs. Otherwise the footer and the editable-mode inputs are
      // written.
      hiddenFields:
      {
         if (hasPrimaryAction)
         {
            buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), decode(16921, -10989)));
            buffer.append(HtmlFactory.createSpacer(decode(17046, -15507), totalCount));
            if (renderers2 == null)
            {
               break hiddenFields;
            }
         }
         if (hasSecondaryAction)
         {
            buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), decode(17114, 6648)));
            buffer.append(HtmlFactory.createHiddenInput(decode(16913, 20668), courseId));
            buffer.append(HtmlFactory.createHiddenInput(decode(17012, 8040), TextUtil.format(this.catalogContext.getPageFields()
                  .getErrors(), "")));
            // The page field errors are serialized into the hidden input first and then cleared,
            // so each error is carried forward only once.
            this.catalogContext.getPageFields().setErrors(new ArrayList<ErrorMessage>());
            if (renderers2 == null)
            {
               break hiddenFields;
            }
         }
         buffer.append(HtmlFactory.createPageFooter((ViewContext) this.transactionContext));
         // Editable mode writes the session-selection action when sessions can be selected: the
         // review variant in transcript mode, otherwise the plain variant. It then writes the
         // selected session id, an empty input and the rendered page fields. Non-editable pages
         // write a fixed action pair instead.
         if (this.catalogContext.isEditableMode())
         {
            if (this.catalogContext.isSessionSelectable())
            {
               if (transcriptMode)
               {
                  buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), ReviewSetSessionSelection.ACTION));
                  buffer.append(HtmlFactory.createHiddenInput(decode(17083, -26662), this.catalogContext
                        .getSelectionValue()));

                  if (renderers2 != null)
                  {
                     buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), SetSessionSelection.ACTION));
                  }
               }
               else
               {
                  buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), SetSessionSelection.ACTION));
               }
            }

            buffer.append(HtmlFactory.createHiddenInput(decode(17082, 2372), this.catalogContext.getCourseSessionId()));
            buffer.append(HtmlFactory.createHiddenInput(decode(16958, -26819), ""));
            buffer.append(HtmlFactory.createHiddenInput(decode(17006, 16985), this.catalogContext.getPageFields().renderFields(
                  transcriptMode)));
            if (renderers2 != null)
            {
               buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), decode(17073, -21402)));
               buffer.append(HtmlFactory.createHiddenInput(decode(16981, -1639), decode(16934, -31847)));
            }
         }
         else
         {
            buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), decode(17073, -21402)));
            buffer.append(HtmlFactory.createHiddenInput(decode(16981, -1639), decode(16934, -31847)));
         }
      }
      // From here on, the hidden inputs are written on every path. They carry the required flag,
      // feature key, course, instance, enrollment, transcript flag and catalog code, so the submit
      // handler can rebuild the same context.
      buffer.append(this.catalogContext.getFooterInfo().render());
      buffer.append(HtmlFactory.createHiddenInput(decode(17140, -2430), BooleanFormat.format(required)));
      buffer.append(HtmlFactory.createHiddenInput(decode(17111, -3259), feature.getKey()));
      buffer.append(HtmlFactory.createHiddenInput(decode(17144, -4332), courseId));
      buffer.append(HtmlFactory.createHiddenInput(decode(16931, -13860), instanceId));
      buffer.append(HtmlFactory.createHiddenInput(decode(16913, 20668), enrollmentId));
      buffer.append(HtmlFactory.createHiddenInput(decode(17061, -8111), BooleanFormat.format(transcriptMode)));
      buffer.append(HtmlFactory.createHiddenInput(decode(17146, 29230), transcriptCatalog));
      // Echoes two request parameters back unchanged. The second one defaults to an empty value
      // when it is absent.
      buffer.append(HtmlFactory.createHiddenInput(decode(17145, -13907),
            this.transactionContext.getStringParameterIgnoreCase(decode(17145, -13907))));
      buffer.append(HtmlFactory.createHiddenInput(decode(16919, 8504), this.transactionContext.getStringParameterIgnoreCase(
            decode(16919, 8504), "")));

      // The rendered fields and the selection value are copied from the request only when the
      // first parameter is present, checked with a null default.
      if (this.transactionContext.getStringParameterIgnoreCase(decode(17006, 16985), null) != null)
      {
         buffer.append(HtmlFactory.createHiddenInput(decode(17006, 16985), this.transactionContext
               .getStringParameterIgnoreCase(decode(17006, 16985))));
         buffer.append(HtmlFactory.createHiddenInput(decode(17083, -26662), this.transactionContext
               .getStringParameterIgnoreCase(decode(17083, -26662))));
      }

      // Carries the override title into the next request so that the same label is resolved again.
      if (editTitle != null)
      {
         buffer.append(HtmlFactory.createHiddenInput(decode(16969, 17038), editTitle));
      }

      // With a null snapshot, exactly one control is written: a primary button, else a secondary
      // submit input, else a plain input. The plain input's label depends on whether the session
      // waitlists all learners.
      submitButtons:
      {
         if (hasPrimaryAction)
         {
            buffer.append(HtmlFactory.createButton(decode(17106, 398), enrollLabel));
            if (renderers2 == null)
            {
               break submitButtons;
            }
         }
         if (hasSecondaryAction)
         {
            buffer.append(HtmlFactory.createSubmitInput(decode(16920, -11443), enrollLabel));
            if (renderers2 == null)
            {
               break submitButtons;
            }
         }
         final Input input = new Input();
         input.setName(decode(16974, 31932));
         input.setType(decode(17147, 12573));
         input.setValue(waitlistAll ? bundle.getString(decode(17041, 9432)) : bundle.getString(decode(17136, 28370)));
         input.setClass(decode(17128, 24548));
         input.setOnClick(decode(17123, -13584));
         buffer.append(input);
      }

      // With a null snapshot, supervisors get one escaped button. Otherwise grouped pages get a
      // clear-selection button, and other pages get a single close button using the same label key
      // as the supervisor button.
      closeButtons:
      {
         if (isSupervisor)
         {
            final Input clearTcb = HtmlElements.createEscapedButton(decode(17141, 11752), bundle.getString(decode(16994, 17222)));
            clearTcb.setClass(decode(17128, 24548));
            buffer.append(clearTcb);
            if (renderers2 == null)
            {
               break closeButtons;
            }
         }
         if (single)
         {
            final Input clearSelection = HtmlElements.createEscapedButton(decode(17075, 160), bundle
                  .getString(decode(17121, -219)));
            clearSelection.setClass(decode(17128, 24548));
            buffer.append(clearSelection);

            if (renderers2 != null)
            {
               final Input clear = HtmlElements.createEscapedButton(decode(17089, -24697), bundle
                     .getString(decode(16994, 17222)));
               clear.setClass(decode(17128, 24548));
               buffer.append(clear);
            }
         }
         else
         {
            final Input clear = HtmlElements.createEscapedButton(decode(17089, -24697), bundle
                  .getString(decode(16994, 17222)));
            clear.setClass(decode(17128, 24548));
            buffer.append(clear);
         }
      }

      buffer.append(HtmlFactory.createPageFooter((ViewContext) this.transactionContext));
      // Closes the main form. The exam form below is written after it, so its inputs are submitted
      // separately.
      buffer.append(decode(16903, -16707));

      if (onlineExam)
      {
         // The log is created with the same table entry as the action button block, and it is
         // stored in the page fields under that entry as well, which links the stored log to those
         // buttons.
         final ActionLog actionLog = new ActionLog(decode(17110, -5485));
         actionLog.setSubject(course.getObjectType());
         actionLog.setSource(course.getPrimaryBundle().getName());
         actionLog.setType(ObjectType.SUPERVISOR_ASSESSMENT);
         actionLog.setReference(course.getObjectType());
         actionLog.setSubject(ObjectType.LEARNING_OBJECT);
         actionLog.setMessage(bundle.getString(ObjectType.SUPERVISOR_ASSESSMENT.getLabel()));

         this.catalogContext.getPageFields().putObject(decode(17110, -5485), actionLog);

         // The second form posts to the same action URL with its own action value, target and
         // method, and reuses the spacer and action button block with its first flag set to true.
         final Form revertForm = new Form().setName(decode(17060, -20113))
               .setAction(this.catalogContext.getActionUrl()).setTarget(decode(17129, -21271)).setMethod(decode(17151, -18584))
               .addElement(HtmlFactory.createHiddenInput(decode(16968, -17781), decode(17064, 5772)))
               .addElement(HtmlFactory.createSpacer(decode(17126, 20334), 2))
               .addElement(ActionButtons.create(decode(17110, -5485), true, false, StringUtils.EMPTY, 2));

         buffer.append(revertForm);
      }
      buffer.append(decode(17133, 27936));
   }

   /**
    * Returns the assignment's title, or a fixed default when the title is null, empty or
    * whitespace, as judged by StringUtils.isBlank.
    */
   private final String getTitleOrDefault()
   {
      String title = this.assignment.getAssignmentTitle();
      if (StringUtils.isBlank(title))
      {
         title = decode(17149, 23338);
      }
      
      return title;
   }

   /**
    * Writes a block that contains the given catalog value and a bundle message when the header
    * setting is enabled, and an alternate fragment when it is not. buildPageHtml passes its
    * defaultTitle as the transcriptCatalog argument.
    */
   private final void appendHeaderSection(StringBuilder buf, MessageBundle bundle, String transcriptCatalog, CatalogSettings objectProperties)
   {
      PageContext[] renderers = CatalogPageBuilder.getRenderers();
      HtmlUtil.openBlock(buf);
      buf.append(decode(16929, -6378));
      PageContext[] renderers2 = renderers;
      if (objectProperties.isHeaderEnabled())
      {
         buf.append(decode(17138, 18631) + transcriptCatalog + decode(17099, -20161));
         buf.append(decode(17014, -20766) + bundle.getMessage(decode(17118, 25714)) + decode(17010, -14809));
         buf.append(decode(16940, -6339));
         buf.append(decode(17069, 28498)).append(decode(16916, -23721));

         if (renderers2 != null)
         {
            buf.append(decode(17105, -24090)).append(decode(16916, -23721));
         }
      }
      else
      {
         buf.append(decode(17105, -24090)).append(decode(16916, -23721));
      }
      buf.append(decode(16935, -3318));
      HtmlUtil.closeBlock(buf);
   }
   
   /**
    * Renders the standard attribute items. Then, with the custom renderer feature on, it writes
    * per-attribute markup, a linked drop-down script and fixed script blocks, and finally
    * delegates to AttributeElementRenderer.render. Only the transcript maps from buildPageHtml are
    * passed in.
    */
   private final void appendAttributeFields(StringBuilder buffer, MessageBundle bundle, String enrollmentId,
         CatalogSettings objectProperties, Map<String, AttributeValue> values, AttributeSet transcriptAttributes,
         CourseSessionView attachments, boolean libraryQualifiedSession, Map<String, AttributePermission> permissions)
   {
      HtmlUtil.openBlock(buffer);
      PageContext[] renderers = CatalogPageBuilder.getRenderers();

      // Standard items are rendered only when the settings exist and have at least one item. Each
      // item is mapped to its field before rendering.
      if ((objectProperties != null) && CollectionUtils.isNotEmpty(objectProperties.getItems()))
      {
         AttributeElementRenderer.renderFields(buffer, enrollmentId, null,
               objectProperties.getItems().stream().map(AttributeValueField::getField).collect(Collectors.toList()), true);
      }

      buffer.append(decode(17011, 29343));

      buffer.append(decode(16978, 3862));
      String dropDownKey = "";
      String ilKey = "";
      String dtrKey = "";
      String emptyChoiceText = "";
      final Map<String, String> dropDownLabelMap = new HashMap<String, String>();
      // This lookup happens before the loop assigns dropDownKey, so the loop's findings do not
      // change dropDownValue.
      AttributeValue dropDownValue = values.get(dropDownKey);

      // All per-attribute markup and the linked drop-down logic below run only when the custom
      // renderer feature is on. Otherwise only the fixed fragments after this block are written.
      if (this.transactionContext.getContextManager().getSettings().getFeatures().isCustomRenderer())
      {
         RoleSet roleSet = AttributeRoleResolver.getInstance().getRoleSet(bundle);

         // Renders custom HTML for the custom fields
         for (String key : values.keySet())
         {
            // Every key in values must have a definition in transcriptAttributes, or a
            // NullPointerException follows. Because && binds tighter than ||, the renderers null
            // test applies only to the drop-down comparison; IL and DTR attributes are skipped for
            // unqualified sessions regardless.
            if (!libraryQualifiedSession
                  && (transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getIlCode())
                        || transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getDtrCode())
                        || transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getDropDownCode()) && renderers == null))
            {
               continue;
            }

            // Remembers the key of the drop-down attribute. If several keys match, the last one in
            // map order wins.
            if (transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getDropDownCode()))
            {
               dropDownKey = key;
            }

            // IL and DTR labels are collected, escaped for use in script, for the linked
            // drop-down. With a null snapshot they are not rendered as ordinary fields.
            if (transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getIlCode())
                  || transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getDtrCode()))
            {
               dropDownLabelMap.put(key,
                     StringEscapeUtils.escapeEcmaScript(bundle.getString(transcriptAttributes.get(key).getLabelKey())));
               if (renderers == null)
               {
                  continue;
               }
            }

            renderField:
            {
               // A field is rendered only if it has a value, that value is visible, and its
               // permission allows viewing. A visible key with no permission entry throws
               // NullPointerException.
               if (values.get(key) != null && values.get(key).isVisible() && permissions.get(key).canView())
               {
                  final String displayLabel = StringEscapeUtils.escapeEcmaScript(bundle.getString(transcriptAttributes.get(key).getLabelKey()));
                  // With a null snapshot, DATE and DROP_DOWN each write their own markup and stop.
                  // Every other type writes a generic label, then TEXT_AREA or NUMERIC writes a
                  // localized value, and FREE_TEXT writes one keyed by attribute id rather than
                  // value key.
                  if (transcriptAttributes.get(key).getType().equals(AttributeType.DATE))
                  {
                     buffer.append(decode(17066, 14029) + values.get(key).getKey() + decode(16928, 20899));
                     buffer.append(decode(16992, 28237) + displayLabel + decode(16999, -26854));
                     buffer.append(decode(17079, -22313));
                     buffer.append(decode(17122, -32650));

                     if (renderers == null)
                     {
                        break renderField;
                     }
                  }
                  if (transcriptAttributes.get(key).getType().equals(AttributeType.DROP_DOWN))
                  {
                     buffer.append(decode(17066, 14029) + values.get(key).getKey() + decode(17094, -14404));
                     buffer.append(decode(16992, 28237) + displayLabel + decode(16999, -26854));
                     buffer.append(decode(17079, -22313));
                     buffer.append(decode(17122, -32650));

                     if (renderers == null)
                     {
                        break renderField;
                     }
                  }

                  buffer.append(decode(16947, 8701) + values.get(key).getKey() + decode(17107, 7995));
                  buffer.append(decode(16992, 28237) + displayLabel + decode(16999, -26854));
                  buffer.append(decode(17079, -22313));
                  buffer.append(decode(17122, -32650));

                  if (transcriptAttributes.get(key).getType().equals(AttributeType.TEXT_AREA))
                  {
                     buffer.append(decode(16950, -9978) + values.get(key).getKey() + decode(17081, -3374)
                           + StringEscapeUtils.escapeEcmaScript(transcriptAttributes.get(key).localize(bundle.getLocale())) + decode(16900, 19515));

                     if (renderers == null)
                     {
                        break renderField;
                     }
                  }

                  if (transcriptAttributes.get(key).getType().equals(AttributeType.NUMERIC))
                  {
                     buffer.append(decode(17015, -27457) + values.get(key).getKey() + decode(17081, -3374)
                           + StringEscapeUtils.escapeEcmaScript(transcriptAttributes.get(key).localize(bundle.getLocale())) + decode(17078, 7903));

                     if (renderers == null)
                     {
                        break renderField;
                     }
                  }
                  if (transcriptAttributes.get(key).getType().equals(AttributeType.FREE_TEXT))
                  {
                     buffer.append(decode(16997, 13285) + transcriptAttributes.get(key).getAttributeId() + decode(17081, -3374)
                           + StringEscapeUtils.escapeEcmaScript(transcriptAttributes.get(key).localize(bundle.getLocale())) + decode(17078, 7903));
                  }
               }
            }
            // A non-null snapshot ends the loop after the first key.
            if (renderers != null)
            {
               break;
            }
         }
         // The linked drop-down script is written only for qualified sessions when a drop-down key
         // was found, IL or DTR labels were collected, and a drop-down value exists.
         if (libraryQualifiedSession && !Validate.isBlank(dropDownKey) && !dropDownLabelMap.isEmpty() && (dropDownValue != null))
         {
            // The choice whose code is empty supplies the placeholder text. Without an early
            // break, the last such choice wins.
            for (AttributeChoice choice : transcriptAttributes.get(dropDownValue.getKey()).getChoices())
            {
               if ("".equalsIgnoreCase(choice.getCode()))
               {
                  emptyChoiceText = choice.getText();
               }

               if (renderers != null)
               {
                  break;
               }
            }

            for (final String key : dropDownLabelMap.keySet())
            {
               // With a null snapshot, a key matching the IL code sets ilKey and skips the DTR
               // test, so one key never fills both.
               linkedKeys:
               {
                  if (transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getIlCode()))
                  {
                     ilKey = key;
                     if (renderers == null)
                     {
                        break linkedKeys;
                     }
                  }

                  if (transcriptAttributes.get(key).getCode().equalsIgnoreCase(roleSet.getDtrCode()))
                  {
                     dtrKey = key;
                  }
               }

               // Each enabled linked attribute writes a script bound to the drop-down key and
               // placeholder. Label markup is added only when the attribute is also visible and
               // viewable, followed by four lines keyed by the attribute's value key.
               if (values.get(key) != null && values.get(key).isEnabled())
               {
                  buffer.append(decode(16915, -32583) + dropDownValue.getKey() + decode(17086, -22286) + emptyChoiceText
                        + decode(16989, 18009));
                  if (values.get(key).isVisible() && permissions.get(key).canView())
                  {
                     buffer.append(decode(16942, 16818) + transcriptAttributes.get(key).getType().equals(AttributeType.DATE)
                           + decode(17009, -19744));
                     buffer.append(decode(16996, -18536) + values.get(key).getKey() + decode(16976, -28959));
                     buffer.append(decode(16944, -29442) + dropDownLabelMap.get(key) + decode(16999, -26854));
                     buffer.append(decode(16966, 20121));
                     buffer.append(decode(17072, -14622));
                  }
                  buffer.append(decode(16993, -5162));
                  buffer.append(decode(17058, 6587) + values.get(key).getKey() + decode(17080, -6539));
                  buffer.append(decode(17058, 6587) + values.get(key).getKey() + decode(16938, 25919));
                  buffer.append(decode(17058, 6587) + values.get(key).getKey() + decode(16939, 24124));
                  buffer.append(decode(17058, 6587) + values.get(key).getKey() + decode(16914, 29285));
                  buffer.append(decode(17108, 20226));
               }
               if (renderers != null)
               {
                  break;
               }
            }
         }
      }
      // These fragments are written whether or not the custom renderer is on. Only the placeholder
      // text inside them depends on the loop above, and it stays empty when nothing set it.
      buffer.append(decode(16975, -3826));
      buffer.append(decode(16935, -3318));
      buffer.append(decode(16908, 8334));
      buffer.append(decode(17098, -6408));
      buffer.append(decode(17045, 681));
      buffer.append(decode(16982, -26309) + emptyChoiceText + decode(16936, 20055));
      buffer.append(decode(16932, 17382));
      buffer.append(decode(16949, -29362));
      buffer.append(decode(16979, -28776));
      buffer.append(decode(16985, -4814));
      buffer.append(decode(16907, -3518));
      buffer.append(decode(16949, -29362));
      buffer.append(decode(16935, -3318));
      buffer.append(decode(16967, -1875));

      if (!Validate.isBlank(ilKey) && !Validate.isBlank(dtrKey) && libraryQualifiedSession && !Validate.isBlank(dropDownKey)
            && !dropDownLabelMap.isEmpty())
      {
         for (String key : dropDownLabelMap.keySet())
         {
            if (renderers != null)
            {
               break;
            }
         }
      }

      buffer.append(decode(17004, 12498));
      buffer.append(decode(17137, -6452));
      
      // Repeats the drop-down script with a different middle fragment, but only when the drop-down
      // value itself is enabled and visible. It then writes one labeled block per collected IL or
      // DTR label.
      if (this.transactionContext.getContextManager().getSettings().getFeatures().isCustomRenderer() && libraryQualifiedSession
            && !Validate.isBlank(dropDownKey) && !dropDownLabelMap.isEmpty() && (dropDownValue != null) && dropDownValue.isEnabled()
            && dropDownValue.isVisible())
      {
         buffer.append(decode(16915, -32583) + dropDownValue.getKey() + decode(17117, 28503) + emptyChoiceText + decode(16989, 18009));

         for (final String key : dropDownLabelMap.keySet())
         {
            buffer.append(decode(17077, -21417));
            buffer.append(decode(16937, 30451) + dropDownLabelMap.get(key) + decode(16999, -26854));
            buffer.append(decode(17020, -6544));
            if (renderers != null)
            {
               break;
            }
         }
         buffer.append(decode(16935, -3318));
      }
      buffer.append(decode(16926, 27430));
      buffer.append(decode(16935, -3318));
      HtmlUtil.closeBlock(buffer);

      // Runs after the block is closed, using the context's formatter.
      AttributeElementRenderer.render(buffer, bundle, this.transactionContext.getContextManager().getFormatter());
   }
   
   /**
    * Builds a titled div with a paragraph, an empty placeholder div and a centered button with a
    * script handler. The ids and classes are read from the string table.
    */
   private Div buildInfoDiv(ResourceBundle bundle)
   {
      final Div info1Div = new Div();
      info1Div.setID(decode(17002, -19477));
      info1Div.setClass(decode(17091, 4519));
      info1Div.setTitle(bundle.getString(decode(16933, -21519)));
      info1Div.addElement(new P().addElement(bundle.getString(decode(16905, -9254))));
      info1Div.addElement(new Div().setID(decode(17008, 8407)));

      final Input button = HtmlFactory.createButton(decode(16910, 9166), bundle.getString(decode(16946, 20239)));
      button.setStyle(decode(17065, -329));
      button.setOnClick(decode(16964, -11347));

      info1Div.addElement(new Center().addElement(button));

      return info1Div;
   }
   
   /**
    * Formats with grouping for the transaction locale, so 1500 becomes 1,500 in English.
    */
   private final String formatInteger(final TransactionContext transaction, final int integer)
   {
      final NumberFormat format = NumberFormat.getIntegerInstance(transaction.getLocale());
      return format.format(integer);
   }

   /**
    * HTML4 escaping turns characters such as < and & into entities, so the value appears as
    * literal text inside the area. Name and id share one table entry, which the instructions label
    * targets.
    */
   public static final TextArea createTextArea(final String value)
   {
      final TextArea area = new TextArea().setName(decode(17056, -2335));
      area.setRows(10);
      area.setCols(85);
      area.setID(decode(17056, -2335));
      area.addElement(StringEscapeUtils.escapeHtml4(value));

      return area;
   }

   /**
    * Writes an instructions fieldset: a status paragraph or a user label, a labeled text area with
    * an optional length error, and, for online payment, a payment attribute section. Nothing
    * reaches buffer until the whole fieldset is built.
    */
   protected void appendPaymentSection(final TransactionContext transaction, final String instructions, final StringBuilder buffer,
         final String defaultTitle, final boolean hasIltContent)
   {
      MessageBundle bundle = transaction.getBundle();
      ContextManager factory = transaction.getContextManager();
      PageContext[] renderers = CatalogPageBuilder.getRenderers();
      String extraInformation;
      Connection c = transaction.getConnection();
      // this.assignment must be set; its outcome decides the first paragraph.
      ActionResult actionResult = this.assignment.getOutcome();

      final PageContext[] renderers2 = renderers;

      // Instructions
      FieldSet fsInstructions = HtmlFactory.createFieldSet(bundle.getString(decode(16911, 12033)));
      {
         Div instructionsForeground = new Div();
         instructionsForeground.setClass(decode(16990, -16642));

         fsInstructions.addElement(instructionsForeground);

         final StringBuilder instructionsBuffer = new StringBuilder();

         instructionText:
         {
            // With a null snapshot, a pending approval without an appraiser shows only its bundle
            // paragraph. Otherwise the text is a user label built from defaultTitle, or from the
            // assignment's session value when defaultTitle is null.
            if (actionResult == ActionResult.PENDING_APPROVAL_NO_APPRAISER)
            {
               instructionsBuffer.append(HtmlElements.createTextParagraph(bundle.getString(decode(17097, 4248))));
               if (renderers2 == null)
               {
                  break instructionText;
               }
            }
            if (defaultTitle == null)
            {
               extraInformation = this.assignment.getSessionValue(transaction.getConnection());
            }
            else
            {
               extraInformation = defaultTitle;
            }

            instructionsBuffer.append(HtmlElements.createTextParagraph(CatalogPageBuilder.formatUserLabel(transaction, extraInformation)).toString());
         }

         instructionsForeground.addElement(instructionsBuffer.toString());

         // Instructions Text Area
         {
            Label instructionsLabel = new Label(decode(17056, -2335));
            instructionsLabel.addElement(bundle.getString(decode(17125, -23135)));
            instructionsLabel.addElement(HtmlFactory.createEmptyElement());

            instructionsForeground.addElement(instructionsLabel);

            // The length check uses the hasIltContent argument; buildPageHtml passes its
            // showAttributes there. instructions must then be non-null. For example, with a range
            // of 10 to 500 and 3 characters, the error shows 10 and 500 formatted for the locale.
            if (hasIltContent && !factory.getSettings().getTitleLengthRange().contains(instructions.length()))
            {
               instructionsForeground
                     .addElement(HtmlElements.createParagraph(HtmlElements.createErrorDiv(new ErrorMessage(
                           decode(16998, 4999), this.formatInteger(transaction, factory
                                 .getSettings().getTitleLengthRange().lowerEndpoint()), this.formatInteger(transaction, factory
                                 .getSettings().getTitleLengthRange().upperEndpoint())).localize(transaction.getLocale()))));
            }

            TextArea textArea = CatalogPageBuilder.createTextArea(instructions);

            instructionsForeground.addElement(textArea);
         }

         // The record is fetched again from the context manager by the transaction's assignment
         // id, not taken from this.assignment. Its mode picks the online or offline field.
         CertificationRecord o = transaction.getContextManager().getAssignments().findAssignment(transaction.assignmentId().orNull());
         LearningField learningField = o.getMode() == Feature.ONLINE ? o.loadOnlineField(c) : o.loadOfflineField(c);

         // A module-level setting defers to the module's charge mode
         if ((learningField.getChargeMode() == ChargeMode.USE_MODULE_SETTING ? o.loadModule(c).getChargeMode()
               : learningField.getChargeMode()) == ChargeMode.ONLINE_PAYMENT)
         {
            // Payment details appear only when the effective charge mode is ONLINE_PAYMENT. The
            // payment map is built against this.assignment's module.
            final Map attributeColumns = learningField.getPaymentMap(this.assignment.loadModule(c));
            final Amount amount = learningField.getAmount(factory, c);
            boolean hasCost = false;
            // A missing amount or detail leaves hasCost false, and so does an amount of exactly
            // 0.0.
            if ((amount != null) && (amount.getDetails() != null))
            {
               hasCost = amount.getDetails().amount > 0.0;
            }

            // An empty payment map writes nothing. Otherwise a request context for approval, with
            // a zero second amount and the plan's schedule, drives a CourseAttributeSection.
            if (!attributeColumns.isEmpty())
            {
               final PaymentPlan paymentPlan = learningField.getPaymentPlan(factory, c).getSchedule();
               final RequestContext requestContext = RequestContext.create(learningField, o.getAssignmentId(), learningField
                     .getAmount(factory, c).getDetails(), 0.0, PaymentAction.APPROVE, null, paymentPlan, hasCost, null);

               CourseAttributeSection attributeSection = new CourseAttributeSection(requestContext, learningField.getCode(), attributeColumns);
               instructionsForeground.addElement(attributeSection.render(transaction));
            }
         }

         buffer.append(fsInstructions.toString());

      }
   }

   /**
    * Writes a block with a fixed action and the assignment's course, mode, title and comments as
    * hidden inputs, then the context tool and footer, then action and close buttons. buildPageHtml
    * passes editable, isLocalized and liveSessionDateEditable into isTranscriptMode, isEditable
    * and hasIltContent.
    */
   private void appendButtons(final TransactionContext transaction, final ContextTool contextTool, final StringBuilder buffer,
         final boolean isTranscriptMode, final boolean isEditable, final boolean hasIltContent)
   {
      MessageBundle bundle = transaction.getBundle();
      PageContext[] renderers = CatalogPageBuilder.getRenderers();
      ContextManager factory = transaction.getContextManager();

      buffer.append(decode(16923, -29571));

      buffer.append(HtmlFactory.createHiddenInput(decode(16968, -17781), decode(16896, 32093)));

      buffer.append(HtmlFactory.createHiddenInput(decode(17146, 29230), this.assignment.getCourseId()));
      buffer.append(HtmlFactory.createHiddenInput(decode(17061, -8111), BooleanFormat.format(isTranscriptMode)));
      buffer.append(HtmlFactory.createHiddenInput(decode(17111, -3259), this.assignment.getMode().getKey()));
      buffer.append(HtmlFactory.createHiddenInput(decode(17144, -4332), this.assignment.getTitle()));
      buffer.append(HtmlFactory.createHiddenInput(decode(16931, -13860), this.assignment.getComments()));
      buffer.append(HtmlFactory.createHiddenInput(decode(17116, 26289),
            BooleanFormat.format(transaction.getYnParameter(decode(16917, -29207)))));

      buffer.append(contextTool.render());

      buffer.append(HtmlFactory.createPageFooter((ViewContext) transaction));

      // hasIltContent picks the bundle key shared by every primary button below.
      final String primaryActionBundleKey = hasIltContent ? decode(17074, -1902) : decode(17068, -2468);
      primaryAction:
      {
         // With a null snapshot, editable pages get a single button with a click script. Other
         // pages get a styled plain button plus a submit input that share the same label.
         if (isEditable)
         {
            final Input actionInput = HtmlFactory.createButton(decode(16920, -11443), bundle.getString(primaryActionBundleKey));
            actionInput.setOnClick(decode(17070, -3670));
            buffer.append(actionInput);
            if (renderers == null)
            {
               break primaryAction;
            }
         }
         final Input actionInput = HtmlFactory.createButton(decode(16974, 31932), bundle.getString(primaryActionBundleKey));
         actionInput.setClass(decode(16948, 31925));
         actionInput.setOnClick(decode(17123, -13584));
         buffer.append(actionInput);

         final Input submitInput = HtmlFactory.createSubmitInput(decode(17007, 32047), bundle.getString(primaryActionBundleKey));
         submitInput.setClass(decode(16918, -17679));

         buffer.append(submitInput);
      }

      buffer.append(decode(17120, -24137));

      // When the session access rules allow it, a button is added. With a null snapshot the
      // closing fragment is written and the method returns, skipping the close controls.
      if (factory.getSystemSettings().getSessionSettings().getAccessRules().isAllowed())
      {
         final Input formLink = HtmlFactory.createButton(decode(17005, -30205), bundle.getString(decode(16986, -21384)));
         formLink.setOnClick(decode(17115, 28109));
         buffer.append(formLink);
         if (renderers == null)
         {
            buffer.append(decode(16922, 3362));
            return;
         }
      }

      // A close button appears when the assignment has notes, or is manager-only on a page that is
      // not read-only. Otherwise a labeled input with the same label is written.
      if (!Validate.isBlank(this.assignment.getNotes()) || (this.assignment.isManagerOnly() && !contextTool.isReadOnly()))
      {
         final Input closeLink = HtmlFactory.createButton(decode(17132, 6759), bundle.getString(decode(16994, 17222)));
         closeLink.setOnClick(decode(17115, 28109));

         buffer.append(closeLink);
         if (renderers != null)
         {
            buffer.append(HtmlFactory.createLabeledInput(bundle.getString(decode(16994, 17222)), (String) null, false));
         }
      }
      else
      {
         buffer.append(HtmlFactory.createLabeledInput(bundle.getString(decode(16994, 17222)), (String) null, false));
      }

      buffer.append(decode(16922, 3362));

   }

   private final boolean isManagerAssigned(AssignmentType assignmentType)
   {
      return AssignmentType.MANAGER_ASSIGNED == assignmentType;
   }

   public final void renderInstructionsPage(final String instructions, final AttributeFormat attributeFormat, final boolean showAttributes,
         final List<ErrorMessage> errors, final boolean hasIltContent, final String defaultTitle)
   {
      // Same as renderPageWithBuffer with an empty catalog id and title.
      this.renderPageWithBuffer(instructions, "", "", attributeFormat, showAttributes, errors, hasIltContent, defaultTitle);
   }

   public final void renderPageWithBuffer(final String instructions, final String catalogId, final String catalogTitle,
         final AttributeFormat attributeFormat, final boolean showAttributes, final List<ErrorMessage> errors, final boolean hasIltContent,
         final String defaultTitle)
   {
      // Writes into the transaction's page buffer rather than one the caller supplies. Two
      // sections come first, then the page HTML.
      final StringBuilder buffer = this.transactionContext.getPageBuffer();
      HtmlUtil.appendSection(buffer, decode(16951, 15313), this.transactionContext.getBundle(), this.transactionContext.getContextManager().getFormatter());
      HtmlUtil.appendSection(buffer, decode(16902, -10113), this.transactionContext.getBundle(), this.transactionContext.getContextManager().getFormatter());

      // The page counts as editable when the assignment's feature is online or the context is in
      // transcript mode.
      buffer.append(this.buildPageHtml(this.isOnlineMode(this.assignment.getFeature()) || this.catalogContext.isTranscriptMode(), instructions,
            catalogId, catalogTitle, attributeFormat, showAttributes, errors, hasIltContent, defaultTitle));
   }

   /**
    * Builds the second page and returns it as a string. It loads the catalog settings, the
    * learning field by mode, and the transcript and session attribute definitions with their
    * permissions. It then writes header, scripts, ILT heading, errors, attribute fields, an info
    * dialog, a course session view, payment and schedule, the object view, hidden links and
    * buttons.
    */
   public String buildPageHtml(boolean editable, final String instructions, final String catalogId, final String catalogTitle,
         final AttributeFormat attributeFormat, final boolean showAttributes, final List<ErrorMessage> errors, final boolean hasIltContent,
         final String defaultTitle)
   {
      PageContext[] renderers = CatalogPageBuilder.getRenderers();
      final ContextTool contextTool = new ContextTool(this.transactionContext);
      MessageBundle bundle = this.transactionContext.getBundle();

      final PageContext[] renderers2 = renderers;
      final StringBuilder pageBuffer = new StringBuilder();
      final Connection c = this.transactionContext.getConnection();
      final String title = this.getTitleOrDefault();
      // The settings are opened with the assignment title, or its default, as the lookup value.
      final CatalogSettings objectProperties = CatalogSettings.open(this.transactionContext.getConnection(), title);
      final ContextManager factory = this.transactionContext.getContextManager();
      // The header is shown only when the localized feature is on and the settings are valid.
      boolean isLocalized = (factory.getSettings().getFeatures().isLocalized()) && objectProperties.isValid();
      boolean liveSessionDateEditable = false;
      Course course = this.catalogContext.getCourse(this.catalogContext.getCode());
      String iltCode = "";
      LearningField learningField = null;
      
      // The mode chooses the online or offline field. iltCode stays empty when no field is found,
      // and the value maps below are built with that code.
      if (this.assignment.getMode().equals(Feature.ONLINE))
      {
         learningField = this.assignment.loadOnlineField(c);
         if (learningField != null)
         {
            iltCode = learningField.getCode();
         }
      }
      else
      {
         learningField = this.assignment.loadOfflineField(c);
         if (learningField != null)
         {
            iltCode = learningField.getCode();
         }
      }

      final TimeZone tz = this.transactionContext.timeZone();

      final AttributeSet transcriptAttributes = new AttributeDefinitionDao(c).loadSet(AttributeCategory.TRANSCRIPT);
      final AttributeSet sessionAttributes = new AttributeDefinitionDao(c).loadSet(AttributeCategory.SESSION);
      // Permissions are loaded for each category with the transaction's assignment, or null when
      // there is none.
      Map<String, AttributePermission> transcriptAttributePermissions = AttributePermissionLoader.load(c,
            this.transactionContext.getContextManager(), this.transactionContext.assignment().orNull(), transcriptAttributes.getAttributes(),
            AttributeCategory.TRANSCRIPT);
      Map<String, AttributePermission> sessionAttributePermissions = AttributePermissionLoader.load(c,
            factory, this.transactionContext.assignment().orNull(), sessionAttributes.getAttributes(),
            AttributeCategory.SESSION);

      AttributeRoleResolver attributeRoleResolver = AttributeRoleResolver.getInstance();

      final Map<String, AttributeValue> hdAttributeValues = attributeRoleResolver.buildFieldMap(c, transcriptAttributes, "", iltCode,
            this.catalogContext.getCode());

      final Map<String, AttributeValue> ssAttributeValues = attributeRoleResolver.buildFieldMap(c, sessionAttributes, "", iltCode,
            this.catalogContext.getCode());

      if (isLocalized)
      {
         this.appendHeaderSection(pageBuffer, bundle, defaultTitle, objectProperties);
      }

      // Adds the script bundle for dialogs, date pickers, message bar and spinner. The page
      // controls below depend on it.
      pageBuffer.append(JQuery.newInstanceWithCore().dialog().datePicker().messageBar(this.transactionContext).spinner()
            .getScripts(this.transactionContext));

      EnrollmentPolicy enrollmentPolicy = null;
      List enrollmentInfos = null;

      // With ILT content, the page gets a heading, a title (the override label or the module's
      // formatted title and id) and a base URL fragment. It also loads the enrollment policy,
      // which must exist, and writes a spacer sized by its entry count.
      if (hasIltContent)
      {
         pageBuffer.append(new H2(bundle.getString(decode(16980, -24145))));
         final String overrideTitle = this.catalogContext.getOverrideTitle();
         final String pageTitle = overrideTitle != null ? this.resolveLabel(overrideTitle, course)
               : this.transactionContext.getTitleAndIdFormat().format(this.assignment.loadModule(c).getTitleAndId());

         pageBuffer.append(new H3(Messages.formatMessage(decode(17040, 10791), this.transactionContext.getLocale(), pageTitle)));

         pageBuffer.append(decode(16927, -8820)).append(this.transactionContext.getBaseUrl());
         pageBuffer.append(decode(16953, 9809)).append(defaultTitle).append(decode(17071, -29742));

         enrollmentPolicy = factory.getCatalogRepository().findCatalog(c, title);
         enrollmentInfos = enrollmentPolicy.getEntries(factory, c, factory.getSystemSettings());

         pageBuffer.append(HtmlFactory.createSpacer(decode(16943, 11665), enrollmentInfos.size()));
      }

      // Each error is localized and followed by a bundle string and a line break. A non-null
      // snapshot shows only the first error.
      if ((errors != null) && (!errors.isEmpty()))
      {
         Div errorDiv = new Div();
         errorDiv.setClass(decode(17103, 4849));
         for (ErrorMessage error : errors)
         {
            errorDiv.addElement("" + error.localize(this.transactionContext.getLocale()) + decode(17044, 10417));
            errorDiv.addElement(bundle.getString(decode(17016, 22701)));
            errorDiv.addElement(new BR());
            if ((renderers2 != null))
            {
               break;
            }
         }
         pageBuffer.append(errorDiv);
      }

      CourseSessionView cvatView = null;

      // A course session view is built only when the settings carry a non-blank object id. Later
      // steps read it or fall back to empty values.
      if (objectProperties.hasObjectId() && !Validate.isBlank(objectProperties.getObjectId()))
      {
         final String learningObject = objectProperties.getObjectId();
         cvatView = new CourseSessionView(c, learningObject, this.assignment.getRecordKey());
      }
      boolean liveSessionVisible = true;

      // With the custom renderer, enrollment visibility comes from the role set. A non-null
      // snapshot forces it to true. Otherwise it stays true.
      if (factory.getSettings().getFeatures().isCustomRenderer())
      {
         RoleSet rs = attributeRoleResolver.getRoleSet(bundle);
         liveSessionVisible = attributeRoleResolver.isEnrollmentVisible(c, bundle, factory, rs, this.transactionContext.assignment().orNull(),
               AttributeScope.ENROLLMENT_INFO);
         if (renderers2 != null)
         {
            liveSessionVisible = true;
         }

      }
      this.appendAttributeFields(pageBuffer, bundle, defaultTitle, objectProperties, hdAttributeValues, transcriptAttributes, cvatView,
            liveSessionVisible, transcriptAttributePermissions);

      pageBuffer.append(this.buildInfoDiv(bundle));

      if (cvatView != null)
      {
         // Marks the view open when the assignment found for the transaction id, object id and
         // record key is open.
         final boolean isOpen = AssignmentLookup.isOpen(AssignmentLookup.find(c, this.transactionContext.assignmentId().orNull(),
               objectProperties.getObjectId(), this.assignment.getRecordKey()));
         cvatView.render(this.transactionContext.getBaseUrl(), bundle, pageBuffer, isOpen);
      }

      if (hasIltContent)
      {
         String sessionTitle = this.assignment.getDisplayName(this.transactionContext.getConnection());

         // sessionTitle is passed as defaultTitle, so the instructions paragraph uses it unless it
         // is null. showAttributes controls the length check.
         this.appendPaymentSection(this.transactionContext, instructions, pageBuffer, sessionTitle, showAttributes);

         if (sessionTitle != null)
         {
            pageBuffer.append(HtmlFactory.createHiddenInput(decode(16995, -21144), sessionTitle));
         }

         CatalogEntry enrollmentInfo = AssignmentResolver.resolve(factory, c, enrollmentPolicy, enrollmentInfos, this.getAssignment(),
               this.transactionContext.assignmentId().orNull());

         // A schedule is considered only when an entry was resolved and the field's charge mode is
         // NO_CHARGE. learningField must be non-null here. The editable flag becomes true even if
         // the schedule turns out empty.
         if (enrollmentInfo != null && learningField.getAmount(factory, c).getMode() == ChargeMode.NO_CHARGE)
         {
            liveSessionDateEditable = true;
            ScheduleBuilder scheduleBuilder = new ScheduleBuilder();
            final FieldSet scheduledClassesFieldSet = HtmlFactory.createFieldSet(bundle.getString(decode(16971, -26198)));
            final ElementContainer allWebFormsContent = scheduleBuilder.build(enrollmentInfo, catalogId, catalogTitle, bundle);

            // An empty schedule adds no fieldset.
            if (!Validate.isBlank(allWebFormsContent.toString()))
            {
               scheduledClassesFieldSet.addElement(allWebFormsContent);
               pageBuffer.append(scheduledClassesFieldSet);
            }
         }
      }

      Element attributesSectionElement = null;
      if (this.transactionContext.getContextManager().getSettings().getFeatures().isCustomRenderer())
      {
         attributesSectionElement = attributeRoleResolver.buildAttributeElement(this.transactionContext, transcriptAttributes,
               sessionAttributes, transcriptAttributePermissions, sessionAttributePermissions, hdAttributeValues, ssAttributeValues,
               factory.getFormatter().getLocale(), factory.getRenderOptions(), defaultTitle, iltCode, course, c, liveSessionVisible, null, true,
               AttributeScope.ENROLLMENT_INFO);
      }

      // The object view is written when the settings are valid or a custom attribute element
      // exists. The standard fields are passed alongside it.
      if (objectProperties.isValid() || (attributesSectionElement != null))
      {
         final Element attributeFields = CourseAttributeHelper.getInstance().buildElementContainer(this.transactionContext,
               objectProperties.getItems(), attributeFormat, factory.getFormatter().getLocale(), factory.getRenderOptions(), defaultTitle);

         final CourseObjectView courseObjectView = new CourseObjectView(defaultTitle, objectProperties, tz);
         pageBuffer.append(courseObjectView.render(this.transactionContext.getBundle(), factory.getFormatter().getLocale(),
               this.transactionContext.calendarFactory(), attributeFormat, attributesSectionElement, attributeFields));
      }

      // Start and end links default to empty when no course session view exists. Each hidden field
      // uses one table entry for both its name and its id.
      pageBuffer.append(HtmlFactory.createHiddenField(decode(16977, 31147), decode(16977, 31147), cvatView == null ? "" : cvatView
            .getStartLink()));
      pageBuffer.append(HtmlFactory.createHiddenField(decode(17023, -18559), decode(17023, -18559), cvatView == null ? "" : cvatView.getEndLink()));
      pageBuffer.append(HtmlFactory.createHiddenField(decode(17043, -20030), decode(17043, -20030), defaultTitle));

      if (hasIltContent)
      {
         this.appendButtons(this.transactionContext, contextTool, pageBuffer, editable, isLocalized, liveSessionDateEditable);

         pageBuffer.append(decode(17000, -1110));
      }

      final String returnValue = pageBuffer.toString();

      // From now on, every method that snapshots renderers sees a non-null array and takes its
      // alternate branches, in this and every other instance.
      if (PageContext.getCurrent() != null)
      {
         CatalogPageBuilder.setRenderers(new PageContext[1]);
      }

      return returnValue;
   }

   private String resolveLabel(String catalogID, Course course)
   {
      // The course must have a bundle for the id, or the constant id must resolve through the
      // current user's account. A null record makes getName throw.
      LearningObjectDescriptor record = course.findBundle(catalogID).orNull();
      if (decode(17059, -18741).equals(catalogID))
      {
         record = LanguageResolver.resolve(
               UserAccount.find(this.transactionContext.getContextManager(), this.transactionContext.getConnection(), this.transactionContext
                     .getUserSession().getUserId()), course);
      }

      return record.getName();
   }

   private TR buildLinkRow(final String paramKey, final String label, final boolean allow)
   {
      final CheckboxElement openLink = HtmlFactory.createCheckboxElement(paramKey, StringUtils.EMPTY, allow, label);
      // The cell holds the checkbox label, a separator and its value across two columns.
      return new TR().addElement(new TD().setColSpan(2).addElement(openLink.getLabel() + decode(16941, -15818) + openLink.getValue()));
   }

   private void appendInstructions(final CatalogContext catalogContext, final StringBuilder buffer, final boolean appraisalRequired,
         final boolean onlineExam)
   {
      ContextManager factory = catalogContext.getContextManager();
      // The block holds exam styles and appraisal details when they apply. The section follows
      // after the block closes.
      HtmlUtil.openBlock(buffer);

      if (onlineExam)
      {
         appendStyles(buffer);
      }
      if (appraisalRequired)
      {
         appendStatusDetails(catalogContext, buffer);
      }

      HtmlUtil.closeBlock(buffer);
      HtmlUtil.appendSection(buffer, decode(17109, -1286), catalogContext.getResourceBundle(), factory.getFormatter());
   }
   
   private final void appendStyles(final StringBuilder buffer)
   {
      // Writes fixed style rules one after another. Their order is the order they appear in the
      // output.
      buffer.append(decode(17124, -2996)).append(decode(16957, 20092)).append(decode(17129, -21271)).append(decode(17010, -14809))
            .append(decode(17013, 13627)).append(decode(16906, -30530)).append(decode(17095, 31821)).append(decode(17148, -30494))
            .append(decode(17113, -1042)).append(decode(17062, -7962)).append(decode(16987, 18414)).append(decode(17067, 2530));

      PageContext[] renderers = CatalogPageBuilder.getRenderers();

      int i = 1;
      final PageContext[] renderers2 = renderers;
      // Eight passes each write the counter and the digit 2 twice between fixed fragments, so pass
      // 3 contributes 32. A non-null snapshot stops after the first pass.
      while (i <= 8)
      {
         buffer.append(new StringBuilder().append(decode(17150, 3291)).append(i).append("").append(2)
               .append(decode(16952, -7891)).append(i).append("").append(2).append(decode(17087, -2706)).toString());
         i++;
         if ((renderers2 != null))
         {
            break;
         }
      }
      
      buffer.append(decode(17022, -25111)).append(decode(16906, -30530));
   }

   private void appendStatusDetails(final CatalogContext catalogContext, final StringBuilder buffer)
   {
      // Writes a fixed status block with one localized message from the catalog context's bundle.
      buffer.append(decode(16930, -28137));
      buffer.append(decode(17076, 4296));
      buffer.append(decode(17139, -10303) + catalogContext.getMessageBundle().getMessage(decode(17100, -11336)) + decode(17010, -14809));
      buffer.append(decode(17096, 24651));
      buffer.append(decode(17130, -5156));
      buffer.append(decode(16962, -27153));
      buffer.append(decode(16949, -29362));
      buffer.append(decode(16935, -3318));
   }
   
   public CertificationRecord getAssignment()
   {
      return this.assignment;
   }
   
   /**
    * Must be called before any render method that reads the assignment. The record is stored as
    * given.
    */
   public void setAssignment(CertificationRecord assignment)
   {
      this.assignment = assignment;
   }

   public PageRenderer createRenderer(final TransactionContext context, final boolean showAttributes, final String instructions,
         final AttributeFormat attributeFormat, final ImmutableList<ErrorMessage> warnings)
   {
      // Passes showAttributes into the hasIltContent position, with no session id or title.
      return this.createRendererWithIds(context, showAttributes, instructions, null, null, attributeFormat, warnings);
   }

   public PageRenderer createRendererWithIds(final TransactionContext context, final boolean hasIltContent, final String instructions,
         final String sessionId, final String sessionTitle, final AttributeFormat attributeFormat, final ImmutableList<ErrorMessage> errors)
   {
      // The renderer receives this builder together with the document options, so it can call back
      // into it.
      return new PageRenderer(this.catalogContext.getDocumentOptions(), hasIltContent, this, instructions, sessionId, sessionTitle, attributeFormat,
            errors);
   }

   private boolean isOnlineMode(final Feature feature)
   {
      return Feature.isOnline(feature);
   }

   public String buildReturnLink(final Feature mode, final String module, final String reason, final String originCatalogId)
   {
      // Online modes read the course and origin from one pair of parameter names, other modes from
      // another pair. Missing parameters become empty strings.
      final String courseId = this.isOnlineMode(mode) ? this.transactionContext.getStringParameter(decode(17146, 29230), StringUtils.EMPTY)
            : this.transactionContext.getStringParameter(decode(17019, -488), StringUtils.EMPTY);

      final String origin = this.isOnlineMode(mode) ? this.transactionContext.getStringParameter(decode(17144, -4332), StringUtils.EMPTY)
            : this.transactionContext.getStringParameter(decode(16924, 18819), StringUtils.EMPTY);

      String transcriptKey = null;

      final Connection c = this.transactionContext.getConnection();

      // Without a reason, a completion record is created for the active user with the NOT_STARTED
      // ordinal, which throws if no active user is present. With a reason, a record is created
      // from the module and origin catalog, and its value is read back.
      if (reason == null)
      {
         transcriptKey = new CompletionDao(c).createForStatus(this.transactionContext.getUserSession().getActiveUserId().get(), courseId, origin,
               ExpirationReason.NOT_STARTED.ordinal());
      }
      else
      {
         final String createdKey = new CompletionDao(c).createForReason(module, courseId, origin, originCatalogId);
         transcriptKey = new CompletionDao(c).find(createdKey).getValue();
      }

      final StringBuilder buffer = new StringBuilder();
      // The link joins the origin, transcript key and course id with fixed fragments.
      buffer.append(decode(17104, 24812)).append(origin).append(decode(16991, 19015)).append(transcriptKey).append(decode(17127, -7630))
            .append(courseId).append(decode(17017, 16311)).append(decode(16909, 32721));

      return buffer.toString();
   }
   
   /**
    * Renders the given record as an HTML document.
    *
    * @param completion the record to render
    * @return HTML document
    */
   public String buildDocument(final CertificationRecord completion)
   {
      // Delegates to CourseObject.render with the transaction's connection, bundle, document root,
      // formats, time zone and assignments.
      final StringBuilder buffer = new StringBuilder();
      CourseObject.render(this.transactionContext.getConnection(), buffer, this.transactionContext.getBundle(), this.transactionContext.getDocumentRoot(),
            completion, this.transactionContext.getTitleAndIdFormat(), this.transactionContext.timeZone(),
            this.transactionContext.getContextManager().getAssignments());
      return buffer.toString();
   }

   /**
    * Builds a definition list of prerequisite links. Headings are added as they are met, but the
    * single list of links is attached only after the loop, so all headings come before it. Each
    * link points to the base URL with the learning id, type and attribute flag.
    */
   public String buildPrerequisiteList(final Feature feature, final Map<PrerequisiteKey, Prerequisite> prerequisites,
         final boolean showAttributes, final String moduleId, final String courseAbbr)
   {
      final StringBuilder buffer = new StringBuilder();

      CheckType typeOld = CheckType.DEFAULT_CHECKTYPE;
      PageContext[] renderers = CatalogPageBuilder.getRenderers();
      final DL requirementsList = new DL();
      final DD ul = new DD();
      final PageContext[] renderers2 = renderers;

      final UL list = new UL();

      // Online features also track the logic group, and under a null snapshot they return here.
      // Otherwise the general loop below runs, and a non-null snapshot runs both loops.
      if (feature == Feature.ONLINE)
      {
         String logicOld = decode(17018, 11225);
         boolean label = true;

         for (PrerequisiteKey key : prerequisites.keySet())
         {
            final Prerequisite requirement = prerequisites.get(key);
            final String learningId = requirement.getLearningId();
            final String logicNew = requirement.generateKeyByCheckTypeAndLogic().getKey();
            final String learningIdNew = requirement.getTitle();
            final String type = requirement.getLearningType().getKey();
            final CheckType typeNew = requirement.getCheckType();

            // NOT_PREVIOUSLY_ENROLLED uses its own heading key; every other check type shares the
            // default key.
            String messageKey = decode(16970, -21022);
            if (CheckType.NOT_PREVIOUSLY_ENROLLED.equals(typeNew))
            {
               messageKey = decode(17088, 21905);
            }

            // don't duplicate the check type in the bundle if it's the same between prerequisites
            if (label || !typeNew.name().equals(typeOld.name()))
            {
               // Check types A, A, B give headings for the first and third prerequisites only,
               // because a heading is added on the first item or when the type name changes.
               requirementsList.addElement(new DT(this.transactionContext.getBundle().getString(messageKey)));
            }

            if (!logicOld.equals(logicNew))
            {
               // don't print the same checktype criteria group twice
               if (!typeNew.name().equals(typeOld.name()))
               {
                  // When the logic group changes and the check type also differs, one course title
                  // and id entry is added. A change of group alone only updates logicOld.
                  ul.addElement(this.transactionContext.getTitleAndIdFormat().format(new ContactInfo(courseAbbr, moduleId)));
               }
               logicOld = logicNew;
            }
         
            final UrlBuilder requirementLinkBuilder = new UrlBuilder(this.transactionContext.getBaseUrl(), new NameValuePair(
                  decode(16968, -17781), decode(17102, -7804)), new NameValuePair(decode(17063, 28914),
                  learningId), new NameValuePair(decode(17119, -22405), type), new NameValuePair(decode(17061, -8111),
                  BooleanFormat.format(showAttributes)));

            final A requirementLink = new A(requirementLinkBuilder.toString());
            // The click handler wraps the same URL as the href, and the target is fixed.
            requirementLink.setOnClick(decode(17142, 30403) + requirementLinkBuilder.toString() + decode(16945, 20557));
            requirementLink.addElement(this.transactionContext.getTitleAndIdFormat().format(new ContactInfo(learningIdNew, learningId)));
            requirementLink.setTarget(decode(17143, -21017));

            list.addElement(new LI().addElement(requirementLink));
            typeOld = typeNew;
            label = false;
            
            if ((renderers2 != null))
            {
               break;
            }
         }

         if ((renderers2 == null))
         {
            ul.addElement(list);
            requirementsList.addElement(ul);
            buffer.append(requirementsList.toString());
            return buffer.toString();
         }
      }

      boolean label = true;
      for (PrerequisiteKey key : prerequisites.keySet())
      {
         final Prerequisite requirement = prerequisites.get(key);
         final String learningId = requirement.getLearningId();
         final String learningIdNew = requirement.getTitle();
         final String type = requirement.getLearningType().getKey();
         final CheckType typeNew = requirement.getCheckType();

         String messageKey = decode(16970, -21022);
         if (CheckType.NOT_PREVIOUSLY_ENROLLED.equals(typeNew))
         {
            messageKey = decode(17088, 21905);
         }

         // don't duplicate the check type in the bundle if it's the same between prerequisites
         if (label || !typeNew.name().equals(typeOld.name()))
         {
            // Unlike the online path, the heading text comes from getResourceString, and logic
            // groups are not tracked.
            requirementsList.addElement(new DT(this.transactionContext.getResourceString(messageKey)));
         }

         final UrlBuilder requirementLinkBuilder = new UrlBuilder(this.transactionContext.getBaseUrl(), new NameValuePair(
               decode(16968, -17781), decode(17102, -7804)), new NameValuePair(decode(17063, 28914), learningId),
               new NameValuePair(decode(17119, -22405), type), new NameValuePair(decode(17061, -8111), BooleanFormat
                     .format(showAttributes)));

         final A requirementLink = new A(requirementLinkBuilder.toString());

         requirementLink.setOnClick(decode(17142, 30403) + requirementLinkBuilder.toString() + decode(16945, 20557));
         requirementLink.addElement(this.transactionContext.getTitleAndIdFormat().format(new ContactInfo(learningIdNew, learningId)));
         requirementLink.setTarget(decode(17143, -21017));

         list.addElement(new LI().addElement(requirementLink));
         label = false;
         typeOld = typeNew;
         
         if ((renderers2 != null))
         {
            break;
         }
      }

      ul.addElement(list);
      requirementsList.addElement(ul);
      buffer.append(requirementsList.toString());
      
      return buffer.toString();
   }

   public CourseEnrollment getAssignmentDetails(final String assignmentId)
   {
      // The transaction must hold an assignment; get() throws when it is absent. The assignment is
      // resolved with the role resolver before the enrollment is looked up.
      return this.transactionContext.assignment().get().resolve(this.transactionContext.getContextManager(),
            this.transactionContext.getContextManager().getRoleResolver()).findEnrollment(this.transactionContext.getConnection(), assignmentId,
            this.transactionContext.getBundle());
   }

   public String renderStatus(final CertificationRecord assignment, final ActionResult outcome)
   {
      // Formats the status from the given record and outcome, using the transaction's calendar and
      // time zone.
      final AssignmentStatusFormatter formatter = new AssignmentStatusFormatter(assignment);
      return formatter.format(this.transactionContext.getConnection(), this.transactionContext.getBundle(),
            outcome, this.transactionContext.calendarFactory(), this.transactionContext.timeZone());
   }

   public static String formatUserLabel(final TransactionContext transactionContext, final String userId)
   {
      // Falls back to the raw id when no account is found. The formatted result always ends with a
      // space.
      String formattedNameData = userId;

      final UserAccount user = UserAccount.find(transactionContext.getContextManager(), transactionContext.getConnection(), userId);
      if (user != null)
      {
         formattedNameData = transactionContext.getContextManager().getNameFormatter().formatNameAndPid(user.getNameRecord());
      }
      return MessageFormat.format(transactionContext.getBundle().getString(decode(16963, -7838)), formattedNameData) + " ";
   }

   public static void setRenderers(final PageContext[] renderers)
   {
      // Replaces the array for every instance; rendering methods only notice the change on their
      // next snapshot.
      CatalogPageBuilder.renderers = renderers;
   }

   public static PageContext[] getRenderers()
   {
      return CatalogPageBuilder.renderers;
   }

   // Decodes an entry of the string table on first use and caches it.
   private static String decode(int id, int key)
   {
      // The id is XORed with 0x4270 to get the index. For example, 16954 is 0x423A, and XOR 0x4270
      // gives 0x4A, which is index 74. The index must fall below 231.
      int index = (id ^ 0x4270) & 0xffff;
      if (DECODED_STRINGS[index] == null)
      {
         char[] chars = ENCODED_STRINGS[index].toCharArray();
         int seed;
         // The low byte of the first encoded char picks one of 256 seeds, with 255 taking the
         // default.
         switch (chars[0] & 0xff)
         {
            case 0: seed = 63; break;
            case 1: seed = 145; break;
            case 2: seed = 33; break;
            case 3: seed = 90; break;
            case 4: seed = 76; break;
            case 5: seed = 38; break;
            case 6: seed = 92; break;
            case 7: seed = 22; break;
            case 8: seed = 87; break;
            case 9: seed = 136; break;
            case 10: seed = 197; break;
            case 11: seed = 167; break;
            case 12: seed = 74; break;
            case 13: seed = 235; break;
            case 14: seed = 109; break;
            case 15: seed = 209; break;
            case 16: seed = 46; break;
            case 17: seed = 82; break;
            case 18: seed = 236; break;
            case 19: seed = 43; break;
            case 20: seed = 83; break;
            case 21: seed = 163; break;
            case 22: seed = 135; break;
            case 23: seed = 160; break;
            case 24: seed = 183; break;
            case 25: seed = 203; break;
            case 26: seed = 25; break;
            case 27: seed = 137; break;
            case 28: seed = 125; break;
            case 29: seed = 177; break;
            case 30: seed = 244; break;
            case 31: seed = 113; break;
            case 32: seed = 144; break;
            case 33: seed = 27; break;
            case 34: seed = 75; break;
            case 35: seed = 181; break;
            case 36: seed = 198; break;
            case 37: seed = 157; break;
            case 38: seed = 134; break;
            case 39: seed = 179; break;
            case 40: seed = 219; break;
            case 41: seed = 56; break;
            case 42: seed = 118; break;
            case 43: seed = 205; break;
            case 44: seed = 48; break;
            case 45: seed = 130; break;
            case 46: seed = 239; break;
            case 47: seed = 104; break;
            case 48: seed = 175; break;
            case 49: seed = 126; break;
            case 50: seed = 89; break;
            case 51: seed = 243; break;
            case 52: seed = 4; break;
            case 53: seed = 11; break;
            case 54: seed = 224; break;
            case 55: seed = 55; break;
            case 56: seed = 119; break;
            case 57: seed = 180; break;
            case 58: seed = 67; break;
            case 59: seed = 234; break;
            case 60: seed = 251; break;
            case 61: seed = 212; break;
            case 62: seed = 231; break;
            case 63: seed = 195; break;
            case 64: seed = 123; break;
            case 65: seed = 161; break;
            case 66: seed = 171; break;
            case 67: seed = 115; break;
            case 68: seed = 217; break;
            case 69: seed = 165; break;
            case 70: seed = 98; break;
            case 71: seed = 69; break;
            case 72: seed = 68; break;
            case 73: seed = 64; break;
            case 74: seed = 80; break;
            case 75: seed = 72; break;
            case 76: seed = 91; break;
            case 77: seed = 52; break;
            case 78: seed = 71; break;
            case 79: seed = 57; break;
            case 80: seed = 233; break;
            case 81: seed = 35; break;
            case 82: seed = 49; break;
            case 83: seed = 128; break;
            case 84: seed = 8; break;
            case 85: seed = 107; break;
            case 86: seed = 141; break;
            case 87: seed = 168; break;
            case 88: seed = 248; break;
            case 89: seed = 247; break;
            case 90: seed = 85; break;
            case 91: seed = 215; break;
            case 92: seed = 170; break;
            case 93: seed = 124; break;
            case 94: seed = 79; break;
            case 95: seed = 114; break;
            case 96: seed = 117; break;
            case 97: seed = 24; break;
            case 98: seed = 65; break;
            case 99: seed = 86; break;
            case 100: seed = 39; break;
            case 101: seed = 84; break;
            case 102: seed = 26; break;
            case 103: seed = 112; break;
            case 104: seed = 94; break;
            case 105: seed = 146; break;
            case 106: seed = 255; break;
            case 107: seed = 210; break;
            case 108: seed = 155; break;
            case 109: seed = 13; break;
            case 110: seed = 184; break;
            case 111: seed = 53; break;
            case 112: seed = 129; break;
            case 113: seed = 0; break;
            case 114: seed = 120; break;
            case 115: seed = 211; break;
            case 116: seed = 192; break;
            case 117: seed = 106; break;
            case 118: seed = 108; break;
            case 119: seed = 127; break;
            case 120: seed = 6; break;
            case 121: seed = 147; break;
            case 122: seed = 202; break;
            case 123: seed = 61; break;
            case 124: seed = 139; break;
            case 125: seed = 36; break;
            case 126: seed = 229; break;
            case 127: seed = 208; break;
            case 128: seed = 50; break;
            case 129: seed = 149; break;
            case 130: seed = 253; break;
            case 131: seed = 169; break;
            case 132: seed = 62; break;
            case 133: seed = 182; break;
            case 134: seed = 102; break;
            case 135: seed = 185; break;
            case 136: seed = 110; break;
            case 137: seed = 142; break;
            case 138: seed = 200; break;
            case 139: seed = 20; break;
            case 140: seed = 42; break;
            case 141: seed = 201; break;
            case 142: seed = 191; break;
            case 143: seed = 176; break;
            case 144: seed = 54; break;
            case 145: seed = 116; break;
            case 146: seed = 164; break;
            case 147: seed = 14; break;
            case 148: seed = 213; break;
            case 149: seed = 34; break;
            case 150: seed = 29; break;
            case 151: seed = 140; break;
            case 152: seed = 228; break;
            case 153: seed = 9; break;
            case 154: seed = 93; break;
            case 155: seed = 156; break;
            case 156: seed = 133; break;
            case 157: seed = 245; break;
            case 158: seed = 186; break;
            case 159: seed = 159; break;
            case 160: seed = 226; break;
            case 161: seed = 131; break;
            case 162: seed = 47; break;
            case 163: seed = 150; break;
            case 164: seed = 121; break;
            case 165: seed = 2; break;
            case 166: seed = 138; break;
            case 167: seed = 81; break;
            case 168: seed = 158; break;
            case 169: seed = 143; break;
            case 170: seed = 10; break;
            case 171: seed = 204; break;
            case 172: seed = 70; break;
            case 173: seed = 103; break;
            case 174: seed = 230; break;
            case 175: seed = 190; break;
            case 176: seed = 172; break;
            case 177: seed = 73; break;
            case 178: seed = 60; break;
            case 179: seed = 45; break;
            case 180: seed = 207; break;
            case 181: seed = 16; break;
            case 182: seed = 178; break;
            case 183: seed = 152; break;
            case 184: seed = 30; break;
            case 185: seed = 237; break;
            case 186: seed = 31; break;
            case 187: seed = 132; break;
            case 188: seed = 12; break;
            case 189: seed = 252; break;
            case 190: seed = 40; break;
            case 191: seed = 28; break;
            case 192: seed = 7; break;
            case 193: seed = 122; break;
            case 194: seed = 111; break;
            case 195: seed = 3; break;
            case 196: seed = 5; break;
            case 197: seed = 223; break;
            case 198: seed = 95; break;
            case 199: seed = 100; break;
            case 200: seed = 194; break;
            case 201: seed = 216; break;
            case 202: seed = 238; break;
            case 203: seed = 222; break;
            case 204: seed = 188; break;
            case 205: seed = 51; break;
            case 206: seed = 77; break;
            case 207: seed = 221; break;
            case 208: seed = 88; break;
            case 209: seed = 241; break;
            case 210: seed = 166; break;
            case 211: seed = 225; break;
            case 212: seed = 250; break;
            case 213: seed = 153; break;
            case 214: seed = 154; break;
            case 215: seed = 1; break;
            case 216: seed = 96; break;
            case 217: seed = 58; break;
            case 218: seed = 174; break;
            case 219: seed = 15; break;
            case 220: seed = 19; break;
            case 221: seed = 199; break;
            case 222: seed = 41; break;
            case 223: seed = 148; break;
            case 224: seed = 37; break;
            case 225: seed = 254; break;
            case 226: seed = 246; break;
            case 227: seed = 187; break;
            case 228: seed = 242; break;
            case 229: seed = 23; break;
            case 230: seed = 21; break;
            case 231: seed = 17; break;
            case 232: seed = 240; break;
            case 233: seed = 97; break;
            case 234: seed = 193; break;
            case 235: seed = 101; break;
            case 236: seed = 214; break;
            case 237: seed = 196; break;
            case 238: seed = 44; break;
            case 239: seed = 78; break;
            case 240: seed = 206; break;
            case 241: seed = 227; break;
            case 242: seed = 189; break;
            case 243: seed = 232; break;
            case 244: seed = 218; break;
            case 245: seed = 249; break;
            case 246: seed = 220; break;
            case 247: seed = 105; break;
            case 248: seed = 66; break;
            case 249: seed = 173; break;
            case 250: seed = 99; break;
            case 251: seed = 162; break;
            case 252: seed = 151; break;
            case 253: seed = 18; break;
            case 254: seed = 32; break;
            default: seed = 59; break;
         }
         // The low byte of key minus the seed, wrapped into 0 to 255, starts the even-position
         // key. For key -5215, the 16-bit form is 0xEBA1, so the low byte is 161; with a seed of
         // 200 that gives -39 + 256 = 217.
         int evenKey = (key & 0xff) - seed;
         if (evenKey < 0)
         {
            evenKey += 256;
         }
         // The high byte starts the odd-position key. For 0xEBA1 it is 235, and the seed is
         // subtracted and wrapped the same way.
         int oddKey = ((key & 0xffff) >>> 8) - seed;
         if (oddKey < 0)
         {
            oddKey += 256;
         }
         for (int position = 0; position < chars.length; position++)
         {
            char current = chars[position];
            if (position % 2 == 0)
            {
               chars[position] = (char) (current ^ evenKey);
               // After each use, the key is rotated right three bits within eight bits and XORed
               // with the decoded char. Each later position therefore depends on the output so
               // far, and even and odd positions keep separate chains.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            }
            else
            {
               chars[position] = (char) (current ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }
         // Caches the interned result, so later calls for this index skip decoding and return the
         // same instance.
         DECODED_STRINGS[index] = new String(chars).intern();
      }
      return DECODED_STRINGS[index];
   }
}
