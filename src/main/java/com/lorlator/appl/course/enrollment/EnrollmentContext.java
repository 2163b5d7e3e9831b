/*
 * Gathers the records an approval step works on: the transcript entry, its learner, the course,
 * its session, the enrolment policy and up to three signers. The owning ApprovalStep supplies the
 * transcript and policy ids, and load (or the static loadFor) fills the fields from the
 * connection. The getters only read these fields, so they return null until load has run. The
 * session sits in one of two fields, chosen by whether the course feature is ENABLEMENT.
 */
package com.lorlator.appl.course.enrollment;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.view.catalog.CatalogItem;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.signer.SignerInfo;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.util.Validate;

import java.sql.Connection;

public final class EnrollmentContext {
   private TranscriptEntry2 transcript;
   private User2 userProfile;
   private Course type;
   private CourseSession standardService;
   private LearningSession altService;
   private EnrollmentPolicy courseInfo;
   private SignerInfo primaryLink;
   private SignerInfo secondaryLink;
   private SignerInfo tertiaryLink;
   final ApprovalStep owner;

   EnrollmentContext(ApprovalStep owner) {
      this.owner = owner;
   }

   public final SignerInfo getPrimaryLink() {
      return this.primaryLink;
   }

   public final SignerInfo getSecondaryLink() {
      return this.secondaryLink;
   }

   public final SignerInfo getTertiaryLink() {
      return this.tertiaryLink;
   }

   public final User2 getUserProfile() {
      return this.userProfile;
   }

   /** The enrolment the step approves: its transcript entry. */
   public final TranscriptEntry2 getEnrollment() {
      return this.transcript;
   }

   public final TranscriptEntry2 getTranscript() {
      return this.transcript;
   }

   public final Course getType() {
      return this.type;
   }

   /**
    * Returns altService for ENABLEMENT courses, else standardService. Type must already be loaded,
    * or the call throws NullPointerException; getCatalogItem below makes the same choice.
    */
   public final LearningField getCatalogService() {
      return Feature.ENABLEMENT.equals(this.type.getFeature()) ? this.altService : this.standardService;
   }

   public final CatalogItem getCatalogItem() {
      return this.type.getFeature() == Feature.ENABLEMENT ? this.altService : this.standardService;
   }

   public final EnrollmentPolicy getCourseInfo() {
      return this.courseInfo;
   }

   void load(ContextManager manager, Connection connection) {
      // The transcript entry loads first because its user, course and session ids drive every
      // later lookup.
      this.transcript = (new CompletionDao(connection)).load(this.owner.getTranscriptId());
      int mode = EXPORT.getMode();
      this.userProfile = User2.findByUid(manager, connection, this.transcript.getUserId());
      // Without a manager the default course loader is used, the policy and signer block is
      // skipped, and courseInfo ends null.
      this.type = (manager == null ? Course.DEFAULT_LOADER : manager.getCourseManager().getCourseLoader()).load(connection, this.transcript.getCourseId());
      // ENABLEMENT courses are cast to BaseItem and keep their session in altService. When mode is
      // 0, standardService is filled as well. Other courses use only standardService.
      if (this.type.getFeature() == Feature.ENABLEMENT) {
         this.altService = ((BaseItem)this.type).getSession(this.transcript.getSessionId());
         if (mode == 0) {
            this.standardService = ((com.lorlator.appl.Course)this.type).getSession(this.transcript.getSessionId());
         }
      } else {
         this.standardService = ((com.lorlator.appl.Course)this.type).getSession(this.transcript.getSessionId());
      }

      if (manager != null) {
         // If no policy is found, loading stops here with every signer left null.
         this.courseInfo = manager.getPolicyLoader().find(connection, this.owner.getPolicyId());
         if (this.courseInfo == null) {
            return;
         }

         if (!Validate.isBlank(this.courseInfo.getTertiarySignerId())) {
            this.tertiaryLink = SignerInfo.load(manager, connection, this.courseInfo.getTertiarySignerId(), manager.getUserContext());
         }

         if (!Validate.isBlank(this.courseInfo.getSecondarySignerId())) {
            this.secondaryLink = SignerInfo.load(manager, connection, this.courseInfo.getSecondarySignerId(), manager.getUserContext());
         }

         if (!Validate.isBlank(this.courseInfo.getAdditionalSignerId())) {
            SignerInfo.load(manager, connection, this.courseInfo.getAdditionalSignerId(), manager.getUserContext());
         }

         // Without a primary signer id the method returns and keeps courseInfo. With one, the
         // signer is loaded, and courseInfo is kept only when mode is non-zero; otherwise it is
         // cleared below.
         if (Validate.isBlank(this.courseInfo.getPrimarySignerId())) {
            return;
         }

         this.primaryLink = SignerInfo.load(manager, connection, this.courseInfo.getPrimarySignerId(), manager.getUserContext());
         if (mode != 0) {
            return;
         }
      }

      // This line is reached when manager is null, or after the primary signer loads with mode 0,
      // and in both cases the policy is dropped.
      this.courseInfo = null;
   }

   /**
    * The VIEWER argument only selects this overload and is otherwise ignored.
    */
   EnrollmentContext(ApprovalStep owner, VIEWER marker) {
      this(owner);
   }

   /**
    * Static entry point that fills the given context in place through load.
    */
   static void loadFor(EnrollmentContext context, ContextManager manager, Connection connection) {
      context.load(manager, connection);
   }
}
