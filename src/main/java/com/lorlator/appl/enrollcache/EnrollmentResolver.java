/*
 * Wraps another RecordSource and narrows or replaces its enrollment records using a GradeBuilder
 * summary. records indexes the source's records into a user-by-course-code table. It configures
 * the builder from the base item, the learning session, the user's sections, the target's
 * transcript entry and the charge, then reads the TermGrades it builds. A missing summary yields
 * no records, or only complete ones. A combined summary yields one synthetic completed record over
 * its sub-records, and any other summary yields the visible records stamped with its term.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.base.Functions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.lorlator.appl.UpdateAction;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.dao.records.RecordSource;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.transcript.GradeBuilder;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TermGrades;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.date.DateUtil;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EnrollmentResolver implements RecordSource {

   private final BaseItem baseItem;
   private final LearningSession session;
   private final RecordSource source;
   private final ChargeItem charge;
   private final CourseSpec spec;
   private ContextManager contextManager;

   public EnrollmentResolver(RecordSource source, CourseSpec spec, BaseItem baseItem, LearningSession session,
      ChargeItem charge, ContextManager contextManager) {
      this.source = source;
      this.spec = spec;
      this.baseItem = baseItem;
      this.session = session;
      this.charge = charge;
      this.contextManager = contextManager;
   }

   @Override
   public List<EnrollmentRecord> records(final EligibilityContext context) {
      List<EnrollmentRecord> enrollments = source.records(context);
      // Empty source results return before the table, sections or builder are set up.
      if (enrollments.isEmpty()) return ImmutableList.of();
      TranscriptEntry2 lockdown = context.getTarget().getTranscriptEntry();
      final Table<String, String, RecordEntry> table = indexCells(enrollments);
      // Re-enrollment is blocked for every reenroll action except ALLOW_REENROLL. sectionsFor is
      // evaluated in this chain, so an unknown section id fails before build.
      GradeBuilder builder = new GradeBuilder()
                 .table(table)
                 .context(contextManager)
                 .mode(baseItem.getSettings().getMode())
                 .code(baseItem.getCode())
                 .scope(session.getScope())
                 .blockReenroll(session.getReenrollAction() != UpdateAction.ALLOW_REENROLL)
                 .period(session.getPeriod())
                 .sections(sectionsFor(context))
                 .resolveAll(true)
                 .transcriptEntry(lockdown)
                 .summarize(true);

            // Overrides apply only with a non-null context manager whose transcript config enables
            // them.
            if (contextManager != null && contextManager.getConfig().getTranscriptConfig().isOverrideEnabled()) {
               builder.applyOverrides(true);
            }

            builder.charge(charge);

      TermGrades summary = builder.build();
      if (summary == null) {
         // With no summary, only COMPLETE_OR_ON_TARGET keeps records, and then only those that
         // CompleteOnlyFilter accepts.
         if (spec.getCompletionMode() != com.lorlator.appl.sync.CompletionMode.COMPLETE_OR_ON_TARGET) return Collections.emptyList();
         return FluentIterable.from(enrollments).filter(new CompleteOnlyFilter(this)).toList();
      }
      else if (summary.isCombined()) {
         return ImmutableList.of(substitute(summary, enrollments, table, context));
      }
      else {
         List<String> visibleCourses = summary.getCourseIds();
         List<EnrollmentRecord> visible = FluentIterable.from(enrollments).filter(new VisibleRecordFilter(this, visibleCourses)).toList();
         // setTerm changes the same record objects the source returned, not copies.
         for (EnrollmentRecord enrollmentRecord : visible) {
            enrollmentRecord.setTerm(summary.getTerm());
         }
         return visible;
      }
   }

   private EnrollmentRecord substitute(TermGrades summary, List<EnrollmentRecord> enrollments, Table<String, String, RecordEntry> table, final EligibilityContext context) {
      // Only records that TermGradeFilter accepts for the summary become children. buildCombined
      // reads the first of them, so this subset must not be empty, and the summary's section id
      // must be in the spec's section map.
      List<EnrollmentRecord> subset = FluentIterable.from(enrollments).filter(new TermGradeFilter(this, summary)).toList();
      CatalogSection section = sectionMap().get(summary.getSectionId());
      return buildCombined(summary.getTerm(), subset, section, context.getUserId());
   }

   /**
    * Each date is folded through DateUtil.latest, starting from null. The end date goes only to
    * the signature context's last-updated date, while the start date becomes both the transcript
    * start date and the record date. The synthetic entry is COMPLETED, uses the section id as its
    * course id and has no session.
    */
   private EnrollmentRecord buildCombined(String term, List<EnrollmentRecord> enrollments, CatalogSection section, String pid) {
      Timestamp start = null, lastUpdated = null, end = null;
      for (EnrollmentRecord sub : enrollments) {
         start = DateUtil.latest(start, sub.getTranscriptEntry().getStartDate());
         lastUpdated = DateUtil.latest(lastUpdated, sub.getTranscriptEntry().getLastUpdated());
         end = DateUtil.latest(end, sub.getTranscriptEntry().getEndDate());
      }
      ESignatureContext signatureContext = ESignatureContext.forUser(pid);
      signatureContext.setLastUpdatedDate(end);

      TranscriptEntry2 transEntry = new TranscriptEntry2();
      transEntry.setCourseId(section.getId());
      transEntry.setSessionId(null);
      transEntry.setUserId(pid);
      transEntry.setLastUpdated(lastUpdated);
      transEntry.setStartDate(start);
      transEntry.setStatus(CourseStatus.COMPLETED);
      transEntry.setSignature(signatureContext);

      // The user comes from the first child's record entry.
      RecordEntry cell = new RecordEntry(transEntry, enrollments.get(0).getRecordEntry().getUser(), null, null);
      EnrollmentRecord result = new EnrollmentRecord(cell, false, false);
      result.setDate(start);
      result.setChildren(enrollments);
      result.setCategory(section.getCategory());
      result.setTerm(term);
      return result;
   }

   private Table<String, String, RecordEntry> indexCells(List<EnrollmentRecord> enrollments) {
      ImmutableTable.Builder<String,String,RecordEntry> builder = ImmutableTable.builder();
      for (EnrollmentRecord enrollment : enrollments) {
         TranscriptEntry2 entry = enrollment.getTranscriptEntry();
         // ImmutableTable rejects duplicate cells, so two enrollments with the same user id and
         // course code make build() throw IllegalArgumentException.
         builder.put(entry.getUserId(), entry.getCourseCode(), enrollment.getRecordEntry());
      }
      return builder.build();
   }

   private Collection<CatalogSection> sectionsFor(EligibilityContext context) {
      // Functions.forMap throws IllegalArgumentException for a section id absent from sectionMap.
      // toList is eager, so that exception is raised inside this call.
      return FluentIterable.from(spec.getSectionIds(context.getUserId()))
                 .transform(Functions.forMap(sectionMap()))
                 .toList();
   }

   private Map<String, CatalogSection> sectionMap() {
      return spec.getSections();
   }

}
