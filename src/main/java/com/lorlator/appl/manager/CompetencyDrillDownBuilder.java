package com.lorlator.appl.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.transcript.TranscriptFilter;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.HistoryEntry;
import com.lorlator.dao.jobprofile.HistoryRecord;
import com.lorlator.dao.jobprofile.UserHistoryMap;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.recent.ItemKind;
import com.lorlator.util.DateOffset;
import com.lorlator.util.DateRange;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.assignment.edit.AcquireMethod;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Competency drill down data builder.
 *
 */
public class CompetencyDrillDownBuilder {
   /**
    * Database connection.
    */
   private Connection connection;
   
   /**
    * Reference time to determine open and close status.
    */
   private Timestamp referenceTime;
   
   /**
    * Learning context.
    */
   private LearningContext context = null;

   /**
    * Key pair of userGuid and job profile guid.
    */
   private Pair<String, String> keyPair = null;
   
   /**
    * Module index.
    */
   private Map<String, ModuleIndex> moduleIndex = null;

   /**
    * User history maps by key.
    */
   private Map<String, UserHistoryMap> historiesByLearningId = null;

   /**
    * Flag to select required items only.
    */
   private boolean requiredOnly = false;

   /**
    * Flag to use training history.
    */
   private final boolean useTrainingHistory;
   
   /**
    * Competency descriptor data.
    */
   private CompetencyData competencyDescriptor = null;

   /**
    * User competency level data.
    */
   private UserCompetencyLevelData itemDescriptor = null;

   /**
    * User data.
    */
   private final UserDrillDownData userData;
   
   /**
    * Transcript filter.
    */
   private TranscriptFilter transcriptFilter;
   
   public CompetencyDrillDownBuilder(final UserDrillDownData user, final Connection cnx, final Timestamp refTime, 
         final LearningContext lc, final Pair<String, String> keys,
         final Map<String, ModuleIndex> modules, final Map<String, UserHistoryMap> history, 
         final boolean required, final boolean useTrainingHist,
         final CompetencyData descr, final UserCompetencyLevelData levelData, final boolean shared) {
      userData = user;
      connection = cnx;
      referenceTime = refTime;
      context = lc;
      keyPair = keys;
      moduleIndex = modules;
      historiesByLearningId = history;
      requiredOnly = required;
      useTrainingHistory = useTrainingHist;
      competencyDescriptor = descr;
      itemDescriptor = levelData;
      // Without a user there is no transcript filter, and findLearningItems then returns the
      // context items unfiltered.
      transcriptFilter = user == null ? null : new TranscriptFilter(user.getAppContext(), cnx, user.getUser(), shared);
   }
   
   /**
    * Get job profile guid from key.
    * @return job profile guid.
    */
   private String getSecondKey() {
      return keyPair.getSecond();
   }
   
   /**
    * Get course type.
    * @return course type.
    */
   private ItemKind getCourseType() {
      return itemDescriptor == null ? null : itemDescriptor.getItemKind();
   }
   
   /**
    * Build the competency drill down data.
    * @param dynamicDue false to mark the competency as not complete.
    * @return the competency drill down data.
    */
   public CompetencyDrillDownData buildCompetencyDrillDown(final boolean dynamicDue) {
      List<LearningModuleDrillDownData> learningModuleDrillDownData = buildLearningModuleList();
      // This flag's value decides the early returns and loop breaks below. When it is zero, the
      // first status decision is returned at once and the loops stop at their first hit.
      final int alwaysFalse = ConfigFlags.primaryFlag();
      Set<String> completionAtRisk = collectAtRiskLearningIds(learningModuleDrillDownData);

      CompetencyStatus competencyStatus = CompetencyStatus.COMPLETED;
      // A competency that is not dynamically due is reported as NOT_COMPLETE before any at-risk
      // check runs.
      if ( ! dynamicDue ) {
         competencyStatus = CompetencyStatus.NOT_COMPLETE;
         if ( alwaysFalse == 0 ) {
            
            // build competency drill down data using pre-created local variables.
            return new CompetencyDrillDownData(userData, competencyStatus, competencyDescriptor, learningModuleDrillDownData, itemDescriptor);
         }
      }
      // At-risk checks apply only to course items that have at least one at-risk learning id. A
      // null item descriptor skips them and keeps COMPLETED.
      if ( itemDescriptor != null && itemDescriptor.getItemKind() == ItemKind.COURSE && ! completionAtRisk.isEmpty() ) {
         // When every section is required, a single at-risk course makes the whole competency at
         // risk.
         if ( competencyDescriptor.allRequired ) {
            competencyStatus = CompetencyStatus.COMPLETION_AT_RISK;
            if ( alwaysFalse == 0 ) {
               
               // build competency drill down data using pre-created local variables.
               return new CompetencyDrillDownData(userData, competencyStatus, competencyDescriptor, learningModuleDrillDownData, itemDescriptor);
            }
         }
         // Counts the tracked attempts of this user that belong to a section of the competency.
         // Each at-risk section found below lowers the count by one.
         int requiredCount = 0;
         // The module index is keyed by the user guid, the first element of the key pair.
         for (String key : moduleIndex.get(keyPair.first).attempts.keySet()) {
            if ( competencyDescriptor.sections.containsKey(key) ) {
               ++requiredCount;
            }
            if ( alwaysFalse != 0 ) {
               break;
            }
         }
         Iterator<String> iterator = completionAtRisk.iterator();
         while ( iterator.hasNext() ) {
            String courseId = iterator.next();
            BaseSection section = competencyDescriptor.sections.get(courseId);
            if ( section != null ) {
               // An at-risk mandatory section puts the competency at risk whatever the count is.
               if ( section.mandatory ) {
                  competencyStatus = CompetencyStatus.COMPLETION_AT_RISK;
                  if ( alwaysFalse == 0 ) {
                     break;
                  }
               }
               --requiredCount;
            }
            // For example, 3 tracked sections with minimumRequired 3 and one at-risk section
            // leaves 2, which is below the minimum, so the competency is at risk.
            if ( requiredCount < competencyDescriptor.minimumRequired ) {
               competencyStatus = CompetencyStatus.COMPLETION_AT_RISK;
               if ( alwaysFalse == 0 ) {
                  break;
               }
            }
            if ( alwaysFalse != 0 ) {
               break;
            }
         }
      }
      
      // build competency drill down data using pre-created local variables.
      return new CompetencyDrillDownData(userData, competencyStatus, competencyDescriptor, learningModuleDrillDownData, itemDescriptor);
      }
   
   /**
    * Collect at risk learning ids.
    * @param modules learning module drill down data objects.
    * @return at risk learning ids.
    */
   private Set<String> collectAtRiskLearningIds(final List<LearningModuleDrillDownData> modules) {
      final int secondaryFlag = ConfigFlags.secondaryFlag();
      Set<String> completionAtRisk = Sets.newHashSet();
      Iterator<LearningModuleDrillDownData> moduleItr = modules.iterator();
      while ( moduleItr.hasNext() ) {
         LearningModuleDrillDownData drillDownData = moduleItr.next();

         if (drillDownData.isWithinGracePeriod()
            || drillDownData.isExpiring()
            || drillDownData.isExpired()
            || drillDownData.isInRenewalPeriod() ) {
            completionAtRisk.add(drillDownData.getLearningId());
         }
         // When the secondary flag is zero, only the first module is inspected.
         if ( secondaryFlag == 0 ) {
            break;
         }
      }
      return completionAtRisk;
   }

   /**
    * Find history timestamp for completion of the required course, according to date guard period.
    * @param competencyDescriptor competency descriptor data.
    * @param section section for required course.
    * @param historiesByLearningId history maps.
    * @param userGuid key of the history map.
    * @param courseId course guid.
    * @param courseType course type.
    * @return completion timestamp, or null if none was found.
    */
   public static Timestamp findHistoryTimestamp(final CompetencyData competencyDescriptor, 
         final BaseSection section,
         final Map<String, UserHistoryMap> historiesByLearningId,
         final String userGuid, final String courseId, final ItemKind courseType) {
      HistoryEntry entry = findHistoryEntry(competencyDescriptor, section, historiesByLearningId, userGuid, courseId, courseType);
      return entry == null ? null : entry.getCompletionDate();
   }
   
   /**
    * Find history entry for completion of the required course, according to date guard period.
    * @param competencyDescriptor competency descriptor data.
    * @param section section for required course.
    * @param historiesByLearningId history maps.
    * @param userGuid key of the history map.
    * @param courseId course guid.
    * @param courseType course type.
    * @return history entry for completion, according to guard period.
    */
   public static HistoryEntry findHistoryEntry(final CompetencyData competencyDescriptor, 
         final BaseSection section,
         final Map<String, UserHistoryMap> historiesByLearningId,
         final String userGuid, final String courseId, final ItemKind courseType) {
      // History is looked up only for course items, or when the kind is unknown, and only when the
      // section has a history offset set. Otherwise the result is null.
      if ( ( courseType == null || courseType == ItemKind.COURSE ) && section.historyOffset.isSet() ) {
         // The outer map is keyed by the guid passed in; buildLearningModuleList passes the job
         // profile guid. The record inside it is keyed by the competency id.
         UserHistoryMap historyMap = historiesByLearningId.get(userGuid);
         if ( historyMap != null ) {
            HistoryRecord record = historyMap.get(competencyDescriptor.id);
            if ( record != null ) {
               HistoryEntry entry = record.findEntry(courseId);
               return entry;
            }
         }
      }
      return null;
   }
   
   /**
    * Build the date range of the completion guard period for a required course.
    * @param competencyDescriptor competency descriptor data.
    * @param timestamp timestamp of completion.
    * @param courseType course type.
    * @return the date range, or null if there is none.
    */
   private DateRange<Timestamp> buildDateRange(final CompetencyData competencyDescriptor,
         final Timestamp timestamp, final ItemKind courseType) {
      DateRange<Timestamp> range = null;
      // The guard range ends at the completion and starts guardOffset earlier. For example, a
      // completion on day 100 with a 30-day offset gives days 70 to 100.
      if ( ( courseType == null || courseType == ItemKind.COURSE ) && competencyDescriptor.guardOffset.isSet() ) {
         if ( timestamp != null ) {
            Timestamp minTimestamp = competencyDescriptor.guardOffset.subtractFrom(timestamp);
            range = new DateRange<Timestamp>(minTimestamp, timestamp);
         }
      }
      return range;
   }
   
   /**
    * Return flag indicating whether the reference date is within the date range.
    * @param referenceDate date to test.
    * @param dateRange the date range.
    * @return true if the reference date is within the date range.
    */
   private boolean isWithinRange(final Timestamp referenceDate, 
         final DateRange<Timestamp> dateRange) {
      
      // if the competency date is within the date guard range.
      if ( dateRange != null ) {
         final long maxTime = dateRange.end.get().getTime();
         // Both ends are inclusive. A null range always yields false.
         return dateRange.start.get().getTime() <= referenceDate.getTime() && maxTime >= referenceDate.getTime();
      }
      else {
         return false;
      }
   }

   /**
    * Return flag indicating whether the reference date is within the date range defined by the descriptor.
    * @param referenceDate date to test.
    * @param descrData descriptor data.
    * @param timestamp completion timestamp.
    * @return true if the reference date is within the date range.
    */
   private boolean isWithinDescriptorRange(final Timestamp referenceDate, final CompetencyData descrData, final Timestamp timestamp) {

      // if the competency date is within the date guard range.
      if ( descrData.validityOffset.isSet()  && timestamp != null ) {
         final long minTime = descrData.validityOffset.subtractFrom(timestamp).getTime();
         final long maxTime = timestamp.getTime();
         return minTime <= referenceDate.getTime() && maxTime >= referenceDate.getTime();
      }
      else {
         return false;
      }
   }

   /**
    * Build a list of learning module drill down data for the selected competency.
    * @return the list of learning module drill down data for the selected competency.
    */
   private List<LearningModuleDrillDownData> buildLearningModuleList() {
      ItemKind courseType = getCourseType();
      final int alwaysFalse = ConfigFlags.primaryFlag();
      List<LearningModuleDrillDownData> moduleList = Lists.newLinkedList();
      String userGuid = keyPair.first;
      String jobProfileGuid = keyPair.second;
   
      // for each required course in the competency.
      if ( AcquireMethod.isTracked(competencyDescriptor.acquireMethod) ) {
         ModuleIndex index = moduleIndex.get(userGuid);
         if ( index != null ) {
            for (BaseSection section : competencyDescriptor.sections.values()) {
               // The module is required if its section is mandatory or the competency requires
               // every section.
               boolean isRequired = section.mandatory || competencyDescriptor.allRequired;

               // find the module attempt if it was ever tracked for this user.
               String courseId = section.courseId;
               // The attempt may be null when the user never started this course. Display data
               // then comes from the section.
               ModuleAttempt moduleAttempt = index.attempts.get(courseId);
      
               // find the completion history entry.
               HistoryEntry historyEntry = findHistoryEntry(competencyDescriptor, 
                     section, historiesByLearningId, jobProfileGuid, courseId, 
                     courseType);
               Timestamp completionTimestamp = historyEntry == null ? null : historyEntry.getCompletionDate();
               String completedTrainingId = historyEntry == null ? null : historyEntry.getTrainingId();
               Timestamp expirationTimestamp = historyEntry == null ? null : historyEntry.getExpirationDate();
               
               // check if completion is within date range defined by the competency descriptor.
               boolean completionWithinRange = isWithinDescriptorRange(referenceTime, competencyDescriptor, completionTimestamp);
               
               // check if completion is within the date guard period.
               DateRange<Timestamp> guardRange = buildDateRange(competencyDescriptor, completionTimestamp, courseType);
               boolean withinGuardPeriod = isWithinRange(referenceTime, guardRange);
               
               // build the learning module details.
               LearningModuleDetails learningModule = buildModuleDisplay(section, moduleAttempt, section.revisionCriterion);
               // The later setRequired call with isRequired decides the final value, so the
               // allRequired flag overrides the section flag.
               learningModule.setRequired(section.required);
               learningModule.setStatus(section.status);
               learningModule.setInactive(section.inactive);
               learningModule.setRequired(isRequired);

               // create the learning module drill down data.
               HashSet<ProcessedKey> processedKeys = Sets.newHashSet();
               LearningModuleDrillDownData data = buildModuleDrillDown(section.revisionCriterion, isRequired,
                     completionTimestamp, completionWithinRange,
                     guardRange, withinGuardPeriod, 
                     learningModule, completedTrainingId, expirationTimestamp,
                     processedKeys);
               moduleList.add(data);
               
               if ( alwaysFalse != 0 ) {
                  break;
               }
            }
         }
      }
      
      return moduleList;
   }
   
   /**
    * Build the learning module display object.
    * @param section course section.
    * @param moduleAttempt module attempt.
    * @param referenceType revision criterion.
    * @return the learning module display object.
    */
   private LearningModuleDetails buildModuleDisplay(final BaseSection section, 
         final ModuleAttempt moduleAttempt,
         final CourseRevisionCriterion referenceType) {
      // Attempt data wins over section data. The "since" value comes only from an access rule of
      // the attempt.
      String courseId = null;
      String courseCode = null;
      String title = null;
      Feature courseFeature = null;
      String since = null;
      if ( moduleAttempt != null ) {
         courseId = moduleAttempt.getCourseId();
         courseCode = moduleAttempt.getCode();
         title = moduleAttempt.getTitle();
         courseFeature = moduleAttempt.getFeature();
         AccessRule rule = moduleAttempt.getAccessRule(referenceType);
         if ( rule != null ) {
            since = rule.getSectionId();
         }
      }
      else if ( section != null ) {
         courseId = section.courseId;
         courseCode = section.code;
         title = section.title;
         courseFeature = section.feature;
      }
      return new LearningModuleDetails(courseId, courseCode,
            title, courseFeature, since);
   }
   
   /**
    * Build a learning module drill down data.
    * @param referenceType revision criterion.
    * @param isRequired flag indicating whether the course is required.
    * @param completionTimestamp timestamp of completion (null if not completed).
    * @param completionWithinRange flag indicating whether completion is within date range defined by the descriptor.
    * @param guardRange completion guard range.
    * @param withinGuardPeriod flag indicating whether the reference time is within the guard range.
    * @param learningModule learning module details.
    * @param completedTrainingId completed training id.
    * @param expirationTimestamp expiration timestamp of the completion.
    * @param processedKeys processed keys.
    * @return the module drill down data.
    */
   private LearningModuleDrillDownData buildModuleDrillDown(final CourseRevisionCriterion referenceType,
         final boolean isRequired,
         final Timestamp completionTimestamp, 
         final boolean completionWithinRange,
         final DateRange<Timestamp> guardRange, final boolean withinGuardPeriod, 
         final LearningModuleDetails learningModule,
         final String completedTrainingId, final Timestamp expirationTimestamp,
         final Set<ProcessedKey> processedKeys) {
      LearningModuleDrillDownData data = null;
      ItemKind courseType = getCourseType();
      String userGuid = keyPair.first;
      String jobProfileGuid = keyPair.second;
      // Returns null unless the competency is tracked and the user has a module index entry.
      if ( AcquireMethod.isTracked(competencyDescriptor.acquireMethod) ) {
         ModuleIndex index = moduleIndex.get(userGuid);
         if ( index != null ) {
            ModuleAttempt moduleAttempt = index.attempts.get(learningModule.getLearningId());
            String optPackageId = null;
            if ( moduleAttempt != null ) {
               optPackageId = moduleAttempt.getPackageId();
            }
            
            // Programs with training history enabled and a connection look up their package id
            // from the item service, unless the program is already passed. The first package id is
            // used.
            if ( useTrainingHistory && connection != null && (learningModule.getFeature().equals(Feature.PROGRAM) ) ) {
               // retrieve user training history.
               UserTrainingHistoryDescriptorData utd = 
                     (UserTrainingHistoryDescriptorData) userData.getTrainingHistories().get(learningModule.getLearningId());
               // look up the package id unless the program is already passed.
               if ( utd == null || !CourseStatus.isPassed(utd.getOverallStatus(learningModule.getStatusKey())) ) {
                  BaseItem baseItem = (BaseItem) userData.getAppContext().getServices().getItemService().load(connection, learningModule.getLearningId());
                  // A missing item gives an empty list and therefore a null package id.
                  List<String> packageIds = baseItem != null ? baseItem.getPackageIds(connection) : new ArrayList<String>();
                  optPackageId = Validate.isEmpty(packageIds) ? null : packageIds.get(0);
               }
            }

            learningModule.setPackageId(optPackageId);
            ScriptTags scriptTags = null;
            if ( moduleAttempt != null ) {
               AccessRule rule = moduleAttempt.getAccessRule(referenceType);
               if ( rule != null ) {
                  scriptTags = rule.getTags(referenceType);
               }
            }
            // Script tag status overrides the section status. The completion date is copied only
            // for completed statuses.
            if ( scriptTags != null ) {
               learningModule.setStatus(scriptTags.getStatus());
               if ( CourseStatus.isCompleted(scriptTags.getStatus())) {
                  learningModule.setCompletionDate(scriptTags.getCompletionDate());
               }
            }
            DateRange<Timestamp> blockingRange = computeDueDateRange(competencyDescriptor, index, context, 
                  referenceType, learningModule.isRequired(), 
                  learningModule.getLearningId(), courseType, jobProfileGuid, false);
            // True only when the due range has an end that lies strictly after the reference time.
            boolean blockingRangePassed = isAfterDate(referenceTime, blockingRange);
            // Non-program items get a flat module entry; programs are expanded into their child
            // items.
            if ( learningModule.getFeature() != Feature.PROGRAM ) {
               data = createModuleDrillDown(index, referenceType, isRequired,
                     completionTimestamp, guardRange,
                     blockingRange, blockingRangePassed, 
                     completionWithinRange, withinGuardPeriod,
                     learningModule,
                     completedTrainingId, expirationTimestamp, processedKeys);
            }
            else {
               String childTrainingId = scriptTags != null ? scriptTags.getChildTrainingId() : null;
               // A null context gives a null child set, so every child of the program is treated
               // as not required.
               Set<String> trainingIdSet = context == null || learningModule == null ? null : context.getChildTrainingIds(learningModule.getLearningId(), optPackageId);
               data = buildProgramSessionDrillDown(childTrainingId, referenceType, isRequired, index, trainingIdSet,
                     completionTimestamp, guardRange, completionWithinRange, 
                     withinGuardPeriod,
                     learningModule,
                     completedTrainingId, expirationTimestamp, processedKeys);
            }
         }
      }
      return data;
   }
   
   /**
    * Append completed sequence.
    * @param referenceType revision criterion.
    * @param isRequired flag indicating whether the course is required.
    * @param index module index.
    * @param completionTimestamp timestamp of completion (null if not completed).
    * @param completionWithinRange flag indicating whether completion is within date range defined by the descriptor.
    * @param guardRange completion guard range.
    * @param withinGuardPeriod flag indicating whether the reference time is within the guard range.
    * @param moduleDrillDown module drill down data to append to.
    * @param completedTrainingId completed training id.
    * @param expirationTimestamp expiration timestamp of the completion.
    * @param processedKeys processed keys.
    */
   private void appendCompletedSequence(final CourseRevisionCriterion referenceType, final boolean isRequired,
         final ModuleIndex index, final Timestamp completionTimestamp, 
         final boolean completionWithinRange,
         final DateRange<Timestamp> guardRange, final boolean withinGuardPeriod,
         final LearningModuleDrillDownData moduleDrillDown,
         final String completedTrainingId, final Timestamp expirationTimestamp,
         final Set<ProcessedKey> processedKeys) {
      // Each (learning id, session id) pair is expanded once per build. This stops the mutual
      // recursion through buildModuleDrillDown and createModuleDrillDown from repeating or
      // looping.
      final ProcessedKey key = new ProcessedKey(this, moduleDrillDown.getLearningId(), moduleDrillDown.getSessionId());
      final int secondaryFlag = ConfigFlags.secondaryFlag();
      
      // make sure the module is not already processed.
      if ( processedKeys.contains(key) ) {
         return;
      }
      processedKeys.add(key);
      
      ModuleAttempt moduleAttempt = index.attempts.get(moduleDrillDown.getLearningId());
      if ( moduleAttempt != null ) {
         LearningModuleDetails learningModule = moduleDrillDown.getLearningModuleDisplay();
         List<ModuleAttempt> attempts = index.findCompletedAttempts(getSecondKey(), referenceType, false, context, moduleAttempt);
         
         // if the only completion matches the exact module that is required.
         if ( attempts != null && ! attempts.isEmpty() ) {
            // A single completion of exactly the required module makes the sequence just this
            // entry.
            if ( attempts.size() == 1 && attempts.get(0).getCourseId().equals(learningModule.getLearningId()) ) {
               moduleDrillDown.setCompletedLearningModuleDrillDownSequence(Lists.newArrayList(moduleDrillDown));
               if ( secondaryFlag != 0 ) {
                  return;
               }
            }
   
            // create the list of completed learning module drill down data objects.
            List<LearningModuleDrillDownData> drillDownSequence = Lists.newArrayList();
   
            // for each completed module.
            for ( ModuleAttempt item : attempts ) {
               // Completed attempts have no section, so their display data comes only from the
               // attempt. Status, inactive and required flags are copied from the required module.
               LearningModuleDetails completed = buildModuleDisplay(null /*course section*/, item, referenceType);
               completed.setStatus(learningModule.getStatus());
               completed.setInactive(learningModule.isInactive());
               completed.setRequired(learningModule.isRequired());
               LearningModuleDrillDownData completedModuleDrillDown = 
                     buildModuleDrillDown(referenceType, isRequired, completionTimestamp, 
                           completionWithinRange,
                           guardRange, withinGuardPeriod, 
                           completed, completedTrainingId, expirationTimestamp,
                           processedKeys);
                     if ( completedModuleDrillDown != null ) {
                        drillDownSequence.add(completedModuleDrillDown);
                     }
               // When the secondary flag is zero, only the first completed attempt is added.
               if ( secondaryFlag == 0 ) {
                  break;
               }
            }
            moduleDrillDown.setCompletedLearningModuleDrillDownSequence(drillDownSequence);
         }
      }
   }
   
   /**
    * Create a module drill down data object. 
    * @param index module index.
    * @param referenceType revision criterion.
    * @param isRequired flag indicating whether the course is required.
    * @param completionTimestamp timestamp of completion (null if not completed).
    * @param completionRange completion guard range.
    * @param blockingRange blocking date range.
    * @param blockingRangePassed reference date passes the blocking date range.
    * @param completionWithinRange flag indicating whether completion is within date range defined by the descriptor.
    * @param withinGuardPeriod within the guard period for completions.
    * @param moduleDrillDown learning module details.
    * @param completedTrainingId completed training id.
    * @param expirationTimestamp expiration timestamp of the completion.
    * @param processedKeys processed keys.
    * @return the module drill down data.
    */
   private LearningModuleDrillDownData createModuleDrillDown(final ModuleIndex index, 
         final CourseRevisionCriterion referenceType, final boolean isRequired,
         final Timestamp completionTimestamp, 
         final DateRange<Timestamp> completionRange,
         final DateRange<Timestamp> blockingRange, final boolean blockingRangePassed,
         final boolean completionWithinRange, final boolean withinGuardPeriod,
         final LearningModuleDetails moduleDrillDown,
         final String completedTrainingId, final Timestamp expirationTimestamp,
         final Set<ProcessedKey> processedKeys) {
      ItemKind courseType = getCourseType();
      String learningId = moduleDrillDown.getLearningId();
      // The tracking flag is computed before the entry is built, and the completed sequence is
      // attached afterwards.
      boolean allowedForTracking = isSessionOpen(
            referenceTime, index, learningId,
            completionTimestamp, blockingRange, courseType, referenceType, 
            context, getSecondKey());
      
      LearningModuleDrillDownData drillDownData = new LearningModuleDrillDownData(moduleDrillDown, 
            moduleDrillDown.getDescription(), moduleDrillDown.isRequired(), 
            moduleDrillDown.getStatus().getId(), referenceType, allowedForTracking, 
            blockingRangePassed, completionWithinRange,
            withinGuardPeriod,
            !moduleDrillDown.isInactive(), 
            completionTimestamp, completionRange,
            blockingRange, referenceTime, completedTrainingId, expirationTimestamp);
      appendCompletedSequence(referenceType, isRequired, index, 
            completionTimestamp, completionWithinRange,
            completionRange, withinGuardPeriod, 
            drillDownData, completedTrainingId, 
            expirationTimestamp, processedKeys);
      return drillDownData;
   }
      
   /**
    * Compute the due date range for the course. 
    * @param competencyDescriptor competency descriptor data.
    * @param index module index.
    * @param context learning context.
    * @param referenceType revision criterion.
    * @param isRequired flag indicating whether the course is required.
    * @param learningId learning id.
    * @param courseType course type.
    * @param jobProfileGuid job profile guid.
    * @param blind flag passed on to the module index.
    * @return the date range of the due date.
    */
   public static DateRange<Timestamp> computeDueDateRange(final CompetencyData competencyDescriptor,
         final ModuleIndex index, final LearningContext context,
         final CourseRevisionCriterion referenceType,
         final boolean isRequired, final String learningId,
         final ItemKind courseType,
         final String jobProfileGuid, final boolean blind) {
      DateRange<Timestamp> range = null;

      // if first attempt on course in curriculum.
      if ( ( courseType == null || courseType == ItemKind.COURSE ) ) {
         // Precedence is (blocking dependency AND module available) OR a pending session.
         if ( hasBlockingDependency(competencyDescriptor, index, context, referenceType, isRequired, 
               learningId, jobProfileGuid) 
               && isModuleAvailable(index, learningId, referenceType, context, jobProfileGuid, blind)
               || hasPendingSession(competencyDescriptor, index, isRequired, learningId) ) {
            DateOffset blockingDate = competencyDescriptor.blockingOffset;
            ModuleAttempt moduleAttempt = index.attempts.get(learningId);
            // With no attempt, the start comes from the section's pending session date.
            Timestamp timestamp = moduleAttempt != null ? 
                  index.getStartDate(jobProfileGuid, blind, context, moduleAttempt) : 
                  competencyDescriptor.sections.get(learningId).pendingSessionDate;
            if ( timestamp != null ) {
               if ( blockingDate.isSet() ) {
                  // The range runs from the start to the start plus the blocking offset. For
                  // example, a start on day 10 with a 14-day offset gives days 10 to 24.
                  range = new DateRange<Timestamp>(timestamp, blockingDate.addTo(timestamp));
               }
               else {
                  // Without an offset an attempt gets a zero-length range at its start date. A
                  // pending session alone gets no range.
                  range = moduleAttempt == null ? null : new DateRange<Timestamp>(timestamp, timestamp);
               }
            }
         }
      }
      
      return range;
   }
   
   /**
    * Check for a pending session.
    * @param competencyDescriptor competency descriptor data.
    * @param index module index.
    * @param isRequired flag indicating whether the course is required.
    * @param learningId learning id.
    * @return flag indicating whether there is a pending session.
    */
   private static boolean hasPendingSession(final CompetencyData competencyDescriptor, 
         final ModuleIndex index, final boolean isRequired, final String learningId) {
      // A pending session counts only for required courses under enforced blocking, and only when
      // the user has no attempt yet.
      if ( competencyDescriptor.enforceBlocking && isRequired ) {
         ModuleAttempt attempt = index.attempts.get(learningId);
         if ( attempt == null ) {
            BaseSection section = competencyDescriptor.sections.get(learningId);
            if ( section != null ) {
               Timestamp pendingSessionTimestamp = section.pendingSessionDate;
               if ( pendingSessionTimestamp != null ) {
                  return true;
               }
            }
         }
      }
      return false;
   }
   
   /**
    * Is the end of the date range after the reference date?
    * @param referenceDate reference date.
    * @param dateRange date range.
    * @return true if the end date is after the reference date.
    */
   public static boolean isAfterDate(final Timestamp referenceDate, final DateRange<Timestamp> dateRange) {
      if ( dateRange != null ) {
         // A range with no end is never after the reference date. Equality does not count as
         // after.
         final Timestamp endDate = dateRange.end.isPresent() ? dateRange.end.get() : null;
         return endDate != null && endDate.after(referenceDate);
      }
      return false;
   }
   
   /**
    * Build program drill down data.
    * @param childTrainingId child training id.
    * @param referenceType revision criterion.
    * @param isRequired flag indicating whether the course is required.
    * @param index module index.
    * @param childTrainingIdSet child training id set.
    * @param completionTimestamp timestamp of completion (null if not completed).
    * @param guardRange completion guard range.
    * @param completionWithinRange flag indicating whether completion is within date range defined by the descriptor.
    * @param withinGuardPeriod flag indicating whether the reference time is within the guard range.
    * @param learningModule learning module details.
    * @param completedTrainingId completed training id.
    * @param expirationTimestamp expiration timestamp of the completion.
    * @param processedKeys processed keys.
    * @return the program drill down data.
    */
   private LearningModuleDrillDownData buildProgramSessionDrillDown(final String childTrainingId, 
         final CourseRevisionCriterion referenceType,
         final boolean isRequired, final ModuleIndex index,
         final Set<String> childTrainingIdSet, final Timestamp completionTimestamp, 
         final DateRange<Timestamp> guardRange, final boolean completionWithinRange, 
         final boolean withinGuardPeriod,
         final LearningModuleDetails learningModule,
         final String completedTrainingId, final Timestamp expirationTimestamp,
         final Set<ProcessedKey> processedKeys) {
      List<LearningModuleDrillDownData> children = 
            buildChildModuleList(learningModule.getLearningId(), 
                  learningModule.getPackageId(), childTrainingId, referenceType, isRequired, childTrainingIdSet, index, processedKeys);

      List<ChargeItem> childItems = context.getItems(learningModule.getLearningId(), learningModule.getPackageId());
      boolean allowedForTracking = isSessionOpen(
            referenceTime, index, learningModule.getLearningId(),
            completionTimestamp, null, getCourseType(), referenceType, 
            context, getSecondKey());
      // Only the first charge item is inspected. An empty or null list gives false.
      boolean firstItemFlagged = isFirstItemFlagged(childItems);
      ProgramSessionDrillDownData programDrillDown = new ProgramSessionDrillDownData(learningModule, 
            learningModule.getDescription(), learningModule.isRequired(), 
            learningModule.getStatus().getId(), referenceType, 
            firstItemFlagged,
            children, allowedForTracking, 
            !learningModule.isInactive(), 
            completionWithinRange, withinGuardPeriod,
            completionTimestamp, guardRange,
            referenceTime, 
            completedTrainingId, expirationTimestamp);
      appendCompletedSequence(referenceType, isRequired, index, 
            completionTimestamp, completionWithinRange,
            guardRange, withinGuardPeriod, 
               programDrillDown, completedTrainingId, 
            expirationTimestamp, processedKeys);
      return programDrillDown;
   }
   
   private boolean isFirstItemFlagged( final List<ChargeItem> chargeItems ) {
      if( chargeItems != null && ! chargeItems.isEmpty() ) {
         ChargeItem firstItem = chargeItems.get(0);
         return firstItem.isFlagged();
      }
      return false;
   }
   
   /**
    * Create list of child items.
    * @param parentLearningId parent learning id.
    * @param parentPackageId package id of the parent, used as training id when set.
    * @param childTrainingId child training id.
    * @param referenceType revision criterion.
    * @param parentRequired flag indicating whether the parent course is required.
    * @param childTrainingIdSet child training id set.
    * @param index module index.
    * @param processedKeys processed keys.
    * @return the list of child items.
    */
   private List<LearningModuleDrillDownData> buildChildModuleList(final String parentLearningId, 
         final String parentPackageId,
         final String childTrainingId, final CourseRevisionCriterion referenceType,
         final boolean parentRequired, final Set<String> childTrainingIdSet,
         final ModuleIndex index, final Set<ProcessedKey> processedKeys) {
      ItemKind courseType = getCourseType();
      List<LearningModuleDrillDownData> children = new ArrayList<LearningModuleDrillDownData>();
      String curTrainingId = parentPackageId;
      final int secondaryFlag = ConfigFlags.secondaryFlag();
      String jobProfileGuid = getSecondKey();
      // When the parent has no package id, the first package id of the loaded item is used as the
      // training id. With none, the program has no children.
      if ( useTrainingHistory && curTrainingId == null ) {
         BaseItem baseItem = (BaseItem) ContextManager.getInstance().getServices().getItemService().load(connection, parentLearningId);
         List<String> packageIds = baseItem != null ? baseItem.getPackageIds(connection) : new ArrayList<String>();
         curTrainingId = Validate.isEmpty(packageIds) ? null : packageIds.get(0);
      }
      if ( curTrainingId != null ) {
         Collection<ChargeItem> items = findLearningItems(parentLearningId, childTrainingId, curTrainingId);
         if ( items != null ) {
            Iterator<ChargeItem> iterator = items.iterator();
            while ( iterator.hasNext() ) {
               ChargeItem item = iterator.next();
               ModuleAttempt optAttempt = index.attempts.get(item.getLearningId());
               String optSectionId = null;
               ScriptTags scriptTags = null;
               if ( optAttempt != null ) {
                  AccessRule rule = optAttempt.getAccessRule(referenceType);
                  if ( rule != null ) {
                     optSectionId = rule.getSectionId();
                     scriptTags = rule.getTags(referenceType);
                  }
               }
               LearningModuleDetails learningModuleDisplay = new LearningModuleDetails(item, optSectionId);
               // A child is required only when its learning id is in the program's child training
               // id set.
               boolean isRequired = childTrainingIdSet != null && childTrainingIdSet.contains(learningModuleDisplay.getLearningId());
               DateRange<Timestamp> blockingRange = computeDueDateRange(competencyDescriptor, index, context, 
                     referenceType, parentRequired, learningModuleDisplay.getLearningId(), courseType, jobProfileGuid, false);
               // Only required children can report their due range as passed.
               boolean blockingRangePassed = isRequired && isAfterDate(referenceTime,  blockingRange);
               // with required items only, skip optional items that do not match the child training id.
               if ( ! requiredOnly || item.isRequired() || ( childTrainingId != null && scriptTags != null
                     && ( childTrainingId.equals(scriptTags.getDisplayId()) || secondaryFlag == 0 ) ) ) {
                  if ( scriptTags != null ) {
                     learningModuleDisplay.setStatus(scriptTags.getStatus());
                  }
                  LearningModuleDrillDownData child = null;
                  if ( Feature.PROGRAM.equals(item.getFeature()) ) {
                     // Nested programs recurse with the parent's required flag. Children carry no
                     // completion or guard data.
                     child = buildProgramSessionDrillDown(scriptTags != null ? scriptTags.getChildTrainingId() : null, 
                           referenceType, parentRequired, 
                           index, childTrainingIdSet, null /*completionTimestamp*/,
                           null /*completionRange*/, false /*completionWithinRange*/, 
                           false /*withinGuardPeriod*/, learningModuleDisplay, null /*completedTrainingId*/,
                           null /*expirationTimestamp*/, processedKeys);
                  }
                  else {
                     learningModuleDisplay.setRequired(isRequired);
                     child = createModuleDrillDown(index, referenceType, parentRequired,
                           null /*completionTimestamp*/, null /*completionRange*/, 
                           blockingRange, blockingRangePassed,
                           false /*completionWithinRange*/, false /*withinGuardPeriod*/,
                           learningModuleDisplay, null /*completedTrainingId*/,
                           null /*expirationTimestamp*/, processedKeys);
                  }
                  children.add(child);
                  if ( secondaryFlag == 0 ) {
                     break;
                  }
               }
            }
         }
      }
      return children;
   }
   
   /**
    * Find required learning items.
    * @param learningId learning id of content item.
    * @param displayId display id.
    * @param trainingId training id.
    * @return the list of learning items.
    */
   private Collection<ChargeItem> findLearningItems(final String learningId, final String displayId,
         final String trainingId) {
      Collection<ChargeItem> unfilteredResult = context.getItems(learningId, trainingId);
      
      // if no filter.
      if ( transcriptFilter == null ) {
         return unfilteredResult;
      }
      
      Collection<ChargeItem> filtered = null;
      if ( ! Validate.isEmpty(unfilteredResult) ) {
         
         // find mode for the items.
         ChargeItem typicalItem = unfilteredResult.iterator().next();
            
         // filter the items.
         filtered = transcriptFilter.filter(unfilteredResult, displayId, typicalItem.isFlagged(), typicalItem.getMode());
      }
      // An empty or null item set returns null when a filter exists, but the unfiltered result
      // when none does.
      return filtered;
   }

   /**
    * Check whether the module is available for tracking.
    * @param index module index.
    * @param learningId learning id.
    * @param referenceType revision criterion.
    * @param context learning context.
    * @param jobProfileGuid job profile guid.
    * @param blind flag passed on to the module index.
    * @return flag indicating whether the module is available for tracking.
    */
   private static boolean isModuleAvailable(final ModuleIndex index, final String learningId, 
         final CourseRevisionCriterion referenceType, 
         final LearningContext context, final String jobProfileGuid, final boolean blind) {
      return index != null && index.isAvailable(jobProfileGuid, learningId, referenceType, context, blind);
   }
   
   /**
    * Check whether the course is in an active state according to the access rules.
    * @param referenceDate reference date.
    * @param index module index.
    * @param learningId learning id.
    * @param timestamp timestamp of completion.
    * @param blockingRange blocking date range.
    * @return flag indicating whether the course is in an active state according to the access rules.
    */
   private static boolean isSessionOpen(final Timestamp referenceDate, final ModuleIndex index, final String learningId, 
         final Timestamp timestamp, final DateRange<Timestamp> blockingRange, final ItemKind courseType,
         final CourseRevisionCriterion referenceType, final LearningContext context, final String jobProfileGuid) {
      // An unavailable module is never open.
      boolean isAvail = isModuleAvailable(index, learningId, referenceType, context, jobProfileGuid, false);
      if ( isAvail ) {
         
         // if first attempt on course in curriculum.
         if ( ( courseType == null || courseType == ItemKind.COURSE ) ) {
            // For course items, the session is closed once the due range has ended at or before
            // the reference date, or once the completion is not after the reference date.
            if ( blockingRange != null && blockingRange.end.isPresent() && ! blockingRange.end.get().after(referenceDate) ) {
               return false;
            }
            if ( timestamp != null && ! timestamp.after(referenceDate) ) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * Check for a blocking dependency.
    * @param competencyDescriptor competency descriptor data.
    * @param index module index.
    * @param context learning context.
    * @param referenceType revision criterion.
    * @param isRequired flag indicating whether the course is required.
    * @param learningId learning id.
    * @param jobProfileGuid the job profile guid.
    * @return flag indicating whether there is a blocking dependency.
    */
   private static boolean hasBlockingDependency(final CompetencyData competencyDescriptor, 
         final ModuleIndex index, final LearningContext context, 
         final CourseRevisionCriterion referenceType, final boolean isRequired, 
         final String learningId, final String jobProfileGuid) {
      final int secondaryFlag = ConfigFlags.secondaryFlag();
      ModuleAttempt attempt = index.attempts.get(learningId);
      // Blocking applies only to required modules with an attempt, under enforced blocking and the
      // EFFECTIVE revision criterion.
      if ( competencyDescriptor.enforceBlocking && isRequired && referenceType == CourseRevisionCriterion.EFFECTIVE 
            && attempt != null ) {
         if ( attempt.getFeature() == Feature.PROGRAM ) {
            Set<String> childIds = context.getChildTrainingIds(attempt.getCourseId(), attempt.getPackageId());
            if ( childIds != null ) {
               boolean sessionStatus = false;
               Iterator<String> iterator = childIds.iterator();
               while ( iterator.hasNext() ) {
                  String childId = iterator.next();
                  ModuleAttempt childAttempt = index.attempts.get(childId);
                  // For programs, any started child that is not completed blocks. When the
                  // secondary flag is zero, only the first child id is checked, and it is checked
                  // even without an attempt.
                  if ( childAttempt != null || secondaryFlag == 0 ) {
                     if ( ! index.isCompleted(jobProfileGuid, childId, context) ) {
                        sessionStatus = true;
                        if ( secondaryFlag != 0 ) {
                           return sessionStatus;
                        }
                     }
                     if ( secondaryFlag == 0 ) {
                        break;
                     }
                  }
               }
               return sessionStatus;
            }
            else if ( secondaryFlag != 0 ) {
               return false;
            }
         }
         AccessRule rule = attempt.getAccessRule(referenceType);
         // A missing access rule counts as blocking, as does an unsatisfied one.
         return rule == null || ! rule.isSatisfied();
      }
      return false;
   }
}
