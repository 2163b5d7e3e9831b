/*
 * Turns a learner's entry request into a stored enrolment. process validates the certification
 * record and checks the enrolment guard and the status length. It then writes the record through
 * EnrollmentWriter, logs the action, and stores each supplied attribute value with its catalogue
 * label and format. Last, it sets result code 16 and refreshes the learner and the course. The
 * static enroll is a separate path that moves a transcript row into a session with a single SQL
 * UPDATE.
 */
package com.lorlator.appl.course.enrollment;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.appl.catalog.records.CatalogAttribute;
import com.lorlator.appl.catalog.entry.EntrySettings;
import com.lorlator.appl.catalog.entry.EntryValidator;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.EnrollmentLog;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.esignature.ESignatureProvider;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.AttributeValueDao;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DisplayFormat;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

public final class EnrollmentProcessor {
   public final ContextManager context;
   public final ESignatureProvider signatureProvider;
   public final CertificationRecord record;
   public final String status;
   public final EntrySettings entrySettings;
   public final String userId;
   public final CalendarFactory calendarFactory;
   public final String reference;
   public final MessageBundle messages;
   /**
    * Key/value pairs to store against the record; each key is looked up among the field's
    * catalogue attributes.
    */
   public final ImmutableList<NameFormatter> attributeValues;
   /**
    * Written to the enrolment log only when process runs privileged, else null is logged.
    */
   public final String approver;
   
   public EnrollmentProcessor(ContextManager context, ESignatureProvider signatureProvider, CertificationRecord record, String status, EntrySettings entrySettings, 
      String userId, CalendarFactory calendarFactory, String reference, MessageBundle messages, ImmutableList<NameFormatter> attributeValues, String approver) {
      this.context = context;
      this.signatureProvider = signatureProvider;
      this.record = record;
      this.status = status;
      this.entrySettings = entrySettings;
      this.userId = userId;
      this.calendarFactory = calendarFactory;
      this.reference = reference;
      this.messages = messages;
      this.attributeValues = attributeValues;
      this.approver = approver;
   }

   /**
    * Moves the learner's pending record into the chosen session, not yet started; the change is
    * recorded as made by the assigned user, else the user of the transaction.
    */
   public static com.lorlator.appl.course.ActionResult enroll(com.lorlator.transaction.TransactionContext context,
         com.lorlator.transcript.course.EnrollmentState state, String sessionId, String assignmentId, LoadSource source)
         throws java.sql.SQLException {
      // A missing state, registry id or session id returns FAILED without touching the database.
      if (state == null || state.registryId == null || sessionId == null) {
         return com.lorlator.appl.course.ActionResult.FAILED;
      }
      String actor = assignmentId != null ? assignmentId : context.getUserSession().getUserId();
      try (java.sql.PreparedStatement ps = context.getConnection().prepareStatement("UPDATE transcript SET session_id = ?,"
            + " status = ?, load_source = ?, last_updated = ?, updated_by = ? WHERE registry_id = ? AND user_id = ?")) {
         ps.setString(1, sessionId);
         // The status is stored as the enum ordinal, so reordering CourseStatus constants would
         // change the stored values.
         ps.setInt(2, com.lorlator.appl.course.CourseStatus.NOT_STARTED.ordinal());
         // A null source is written as SQL NULL.
         ps.setString(3, source == null ? null : source.name());
         ps.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
         ps.setString(5, actor);
         ps.setString(6, state.registryId);
         ps.setString(7, state.userId);
         // The result is SUCCESSFUL only when at least one row matches both the registry id and
         // the user id; zero matched rows gives FAILED.
         return ps.executeUpdate() > 0 ? com.lorlator.appl.course.ActionResult.SUCCESSFUL
               : com.lorlator.appl.course.ActionResult.FAILED;
      }
   }

   public void process(Connection connection, EntryValidator validator, boolean privileged) throws ConfigFlags, LocalizedMessagesException {
      // Same as the full overload with notifyUser set to true.
      this.process(connection, validator, privileged, true);
   }

   public void process(Connection connection, EntryValidator validator, boolean privileged, boolean notifyUser) throws ConfigFlags, LocalizedMessagesException {
      int counter = EXPORT.getCounter();
      ESignatureContext signature = this.signatureProvider.getContext();
      ImmutableList errors = validator.validate(connection, this.record, this.userId);

      // The guard is skipped for privileged callers. A blocked record sets result code 17 before
      // ConfigFlags is thrown, so nothing is written.
      if (!privileged && this.context.getEnrollmentGuard().isBlocked(connection, this.record)) {
         this.context.getResult().setCode(17);
         throw new ConfigFlags();
      }

      // Proceeds only without validation errors and with an accepted status length.
      if (!errors.isEmpty() || !this.context.getSettings().getAllowedLengths().contains(this.status.length())) {
         // For example, a record with no errors but a status of length 3 fails here unless 3 is
         // among the allowed lengths, and the exception then carries an empty list.
         throw new LocalizedMessagesException(errors);
      }

      this.record.setStatus(this.status);
      // The source is forced to SELF whatever it held before.
      this.record.setSource(LoadSource.SELF);
      // When the record has an alternate id, that id is passed in place of the record id.
      EnrollmentWriter.write(this.context, connection, this.record, this.context.getSettings().getName(), this.context.getNameFormat(),
            this.calendarFactory, this.context.getUserContext(), validator.attributeFormat, false, signature,
            this.record.getAlternateId() == null ? this.record.getRecordId() : this.record.getAlternateId(), notifyUser);

      EnrollmentLog.add(connection, this.reference, this.userId, this.record.getRecordId(), privileged ? this.approver : null);
      LearningField field = (LearningField) this.record.loadField(connection);
      Map attributes;
      // With no field the map is empty, so every value is stored without a label or format. Field
      // is dereferenced in the loop only when an attribute was found, and that requires a non-null
      // field.
      if (field != null) {
         attributes = field.getAttributes(this.record.loadAttributeKeys(connection));
      } else {
         attributes = ImmutableMap.of();
      }

      AttributeValueDao dao = new AttributeValueDao(connection);
      Iterator<NameFormatter> iterator = this.attributeValues.iterator();

      while (iterator.hasNext()) {
         NameFormatter entry = iterator.next();
         CatalogAttribute attribute = (CatalogAttribute) attributes.get(entry.key);
         DisplayFormat format = attribute == null ? null : field.getDisplaySettings(this.context, connection).getFormat();
         AttributeValue value = new AttributeValue(this.record.getOwnerId(), this.record.getRecordId(), this.record.getCourseId(), this.record.getSessionId(), entry.key, attribute == null ? null : attribute.getLabel().localize(this.messages), entry.value, attribute == null ? null : attribute.format(format, attribute.getType()));
         dao.insert(this.context.getUserId(), value, this.record.getRecordId(), -1, signature);
         // Whenever the counter read at entry is non-zero, the loop stops after storing the first
         // entry.
         if (counter != 0) {
            break;
         }
      }

      // Code 16 is set only after the write, the log entry and the attribute inserts have all
      // completed.
      this.context.getResult().setCode(16);
      ((User2) this.context.getUserLoader().find(connection, this.userId).get()).refresh(this.context, connection);
      this.context.getCourseManager().update(connection, this.record.getCourseId());
   }
}
