package com.lorlator.appl.transcript;

import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.lorlator.appl.catalog.listing.CatalogEntry;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EquivalencyGroup;
import com.lorlator.appl.enablement.GradeRecord;
import com.lorlator.appl.catalog.CreditSummary;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.user.UserCourseIndex;
import com.lorlator.core.ContextManager;
import com.lorlator.core.IndexException;
import com.lorlator.core.cache.Cache2;
import com.lorlator.core.index.search.IndexHit;
import com.lorlator.core.index.search.IndexLogMode;
import com.lorlator.core.index.search.IndexOrder;
import com.lorlator.core.index.search.IndexQueryBuilder;
import com.lorlator.core.index.search.IndexResult;
import com.lorlator.core.index.search.IndexSearcher2;
import com.lorlator.dao.appl.catalog.access.CatalogEntryIndex;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.dao.transcript.TranscriptService;
import com.lorlator.rules.RuleTarget;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;

public class TranscriptIndex {

    private final ImmutableTable<String, String, RecordEntry> entries;
    private NameHierarchy<TranscriptEntry2> cachedCourses;

    public TranscriptIndex(ImmutableTable<String, String, RecordEntry> entries){
        this.entries = entries;
    }

    public Table<String, String, RecordEntry> getEntries(){
        return entries;
    }

    public Table<String, String, TranscriptEntry2> getCourseTable(){
        return Tables.transformValues(getEntries(), RecordEntry.TO_COURSE);
    }

    public NameHierarchy<TranscriptEntry2> getCourses(){
        if (cachedCourses != null){
            return cachedCourses;
        }

        final Collection<TranscriptEntry2> courses = entries.isEmpty() ? Lists.newArrayList() : Lists.newArrayList(getCourseTable().values());
        cachedCourses = new NameHierarchy<>(courses);

        return cachedCourses;
    }

    public RecordEntry getEntry(String key, String cid){
        return entries.get(key, cid);
    }

    public RecordEntry getFirstEntry(String key){
        return Iterables.getFirst(getEntries().row(key).values(), null);
    }

    public Collection<RecordEntry> getAllEntries(){
        return getEntries().values();
    }

    public TranscriptEntry2 getCourse(String key){
        return Optional.ofNullable(getFirstEntry(key)).map(RecordEntry.TO_COURSE).orElse(null);
    }

    public TranscriptEntry2 getEntry(String key){
        return getCourse(key);
    }

    public RecordEntry getRecord(String key){
        return getFirstEntry(key);
    }

    public Collection<RecordEntry> getRecords(){
        return getAllEntries();
    }

    public NameHierarchy<TranscriptEntry2> getHierarchy(){
        return getCourses();
    }

    public boolean hasColumn(String column){
        return getEntries().containsColumn(column);
    }

    public RecordEntry resolveEquivalent(RecordEntry entry){

        RecordEntry resolved = null;
        String originalId = entry.getId();
        String currentId = entry.getEquivalentId();

        RecordEntry transcript = entry;
        do {
            // stop: we have reached the end of the chain or an ID is missing
            if (transcript == null || Strings.isNullOrEmpty(currentId) ||
                    Strings.isNullOrEmpty(originalId)){
                resolved = transcript;
                break;
            }

            // success: the entry points to itself
            if (currentId.equals(originalId)){
                resolved = transcript;
                break;
            }

            // we can traverse to the next link in the chain
            transcript = getFirstEntry(currentId);

            // error: we have reached the end of the record, without locating a common root
            if (transcript == null){
                AppLogger.getLogger().log(LogLevel.ERROR,
                        String.format(decodeString(-4811, -20996),
                                originalId, currentId,
                                getEntries().rowKeySet().stream().collect(Collectors.joining(""))));

                resolved = transcript;
                break;
            }

            // continue from the next link in the transcript record
            originalId = transcript.getId();
            currentId = transcript.getEquivalentId();
        }
        while (true);

        return resolved;
    }

    public RecordEntry followLink(String key){

        RecordEntry current = getFirstEntry(key);
        Set<String> seen = new HashSet<>();
        do {
            if (current == null || current.getLinkId() == null || !seen.add(current.getId())){
                break;
            }

            if (current.getLinkId().equals(current.getId())){
                // success: we have identified the record
                break;
            }

            // traverse to the next link in the chain
            current = getFirstEntry(current.getLinkId());
        }
        while (true);

        return current;
    }

    public Collection<RecordEntry> getActiveEntries(){
        return getAllEntries().stream().filter(Predicates.and(RecordEntry.isRequirement(), RecordEntry.isActive())).collect(Collectors.toList());
    }

    public NameHierarchy<RecordEntry> getEntryList(){
        return new NameHierarchy<>(getAllEntries());
    }

    /**
     * Builds a credit summary for every requirement entry, counting the completed linked entries whose course
     * matches a tracked grade record
     * @return a map of credit summaries keyed by entry ID
     */
    public Map<String, CreditSummary> getCreditSummary(){

        final Map<String, CreditSummary> summaries = Maps.newHashMap();
        for (RecordEntry entry : getFilteredEntries()){
            int courseCount = 0;
            float credits = 0;

            // identify all grade records that belong to this record
            Collection<GradeRecord> grades = getGradeRecords(entry);

            Set<CourseKey> trackedCourses = Sets.newHashSet();
            for (GradeRecord record : grades){
                if (record.isTracked()){
                    trackedCourses.add(new CourseKey(record.getCourseId(), record.getClassId()));
                }
            }

            FluentIterable<RecordEntry> entries = getLinkedEntries(entry);
            for (RecordEntry itemRecord : entries){

                // resolve this item record into its equivalent transcript entry
                RecordEntry resolved = resolveEquivalent(itemRecord);
                if (resolved != null && trackedCourses.contains(new CourseKey(resolved.getCourseId(), resolved.getClassId()))
                        && CourseStatus.isComplete(resolved.getStatus())){
                    courseCount ++;
                    credits += resolved.getCourse().getCredits();
                }
            }

            summaries.put(entry.getId(), new CreditSummary(courseCount, credits));
        }

        return summaries;
    }

    /**
     * Sums the credits of every requirement entry over the completed linked entries whose course matches an
     * untracked grade record
     * @return a credit map keyed by entry ID
     */
    public Map<String, Float> getCreditsByCourse(){

        final Map<String, Float> summaries = Maps.newHashMap();
        for (RecordEntry entry : getFilteredEntries()){
            float credits = 0;

            // identify all grade records that belong to this record
            Collection<GradeRecord> grades = getGradeRecords(entry);

            Set<CourseKey> classCourses = Sets.newHashSet();
            for (GradeRecord record : grades){
                if (!record.isTracked()){
                    classCourses.add(new CourseKey(record.getCourseId(), record.getClassId()));
                }
            }

            FluentIterable<RecordEntry> entries = getLinkedEntries(entry);
            for (RecordEntry itemRecord : entries){

                // resolve this item record into its equivalent transcript entry
                RecordEntry resolved = resolveEquivalent(itemRecord);
                if (resolved != null && classCourses.contains(new CourseKey(resolved.getCourseId(), resolved.getClassId()))
                        && CourseStatus.isComplete(resolved.getStatus())){
                    credits += resolved.getCourse().getCredits();
                }
            }

            summaries.put(entry.getId(), credits);
        }

        return summaries;
    }


    /**
     * Returns the number of credits registered to the transcript record
     * @param key ID of transcript entry for which to collect credits
     * @return the number of credits registered to the record or 0 if none were assigned
     */
    public float getCredits(String key){
        RecordEntry entry = getFirstEntry(key);
        if (entry == null || entry.getProgram() == null){
            return 0;
        }

        return entry.getProgram().getCredits();
    }

    /**
     * Returns the link IDs of transcript entries accepted as equivalents of the entry with the given key. An optional
     * equivalency group may be provided to choose the equivalency targets.
     *
     * @param credits key of the primary transcript entry
     * @param requirement course key used to find matching transcript and catalog entries
     * @param includeCredits TRUE if equivalency targets should be included, otherwise FALSE
     * @param equivalencies optional equivalency group; when null the targets are read through the context
     * @param context context manager
     * @param connection open database connection
     *
     * @return link IDs in descending order, excluding self links and the requested key
     */
    public final ImmutableSortedSet<String> getEquivalentCourses(String credits, String requirement, boolean includeCredits,
                                                                 EquivalencyGroup equivalencies, ContextManager context,
                                                                 Connection connection){

        List<String> equivalents = Lists.newArrayList();

        // get the primary transcript entry
        RecordEntry transcriptEntry = getFirstEntry(credits);
        if (transcriptEntry == null){
            return ImmutableSortedSet.<String>reverseOrder().addAll(equivalents).build();
        }

        // include the upstream linked requirement from the transcript record
        if (transcriptEntry.getLinkId() != null && isValidLink(transcriptEntry, credits)){
            equivalents.add(transcriptEntry.getLinkId());
        }

        // include any linked requirements for the transcript record
        for (RecordEntry linkedEntry : getDependents(transcriptEntry)){
            if (linkedEntry.getLinkId() != null && isValidLink(linkedEntry, credits)){
                equivalents.add(linkedEntry.getLinkId());
            }
        }

        // include any transcript records with the same user record key
        for (RecordEntry entry : getEntriesByKey(requirement)){

            RecordEntry next = getNextEntry(entry);
            if (isValidLink(entry, credits) && next != null){
                if (CourseStatus.isAccepted(next.getStatus()) ||
                        CourseStatus.SHARED == next.getStatus()){
                    equivalents.add(entry.getLinkId());
                }
            }
        }

        if (includeCredits){

            Set<String> equivalents2 = equivalencies != null ?
                equivalencies.getSections().stream().map(TranscriptIndex::getCourseKey).collect(Collectors.toSet()) :
                    context.getProfile(transcriptEntry.getCourse().getUserId(), connection).getValues(RuleTarget.PERSON_EQUIVALENCY_RULE_TARGET);

            // add the entries of courses that match an equivalency target
            if (!equivalents2.isEmpty()){

                // locate all catalog entries that satisfy an equivalency target
                Set<String> cids = new HashSet<>();
                for (CatalogEntry entry : new CatalogEntryIndex(context, connection).findByCourse(requirement)){
                    if (equivalents2.contains(entry.getTargetId())){
                        cids.add(entry.getCourseId());
                    }
                }

                // add the matching transcript records to the list of equivalents
                for (String courseId : cids){
                    for (RecordEntry entry : getEntriesByKey(courseId)){
                        if (isValidLink(entry, credits)){
                            equivalents.add(entry.getLinkId());
                        }
                    }
                }
            }
        }

        // order by descending ID
        Collections.sort(equivalents, Collections.reverseOrder());

        return ImmutableSortedSet.<String>reverseOrder().addAll(equivalents).build();

    }

    /**
     * Returns TRUE if the target key does not point to itself or the original request ID
     * @param entry transcript entry with a link reference
     * @param credits original link ID
     * @return TRUE if the target key does not point to itself or the original request ID, otherwise FALSE
     */
    private boolean isValidLink(RecordEntry entry, String credits){

        // do not include anything that points to itself
        if (StringUtils.equals(entry.getId(), entry.getLinkId())){
            return false;
        }

        // do not include the original request ID
        if (StringUtils.equals(entry.getLinkId(), credits)){
            return false;
        }

        return true;
    }

    /**
     * Returns the set of transcript records that point to the target key
     * @param entry target transcript entry
     * @return the set of transcript records that point to the target key
     */
    private FluentIterable<RecordEntry> getDependents(RecordEntry entry) {
        return FluentIterable.from(entries.values()).filter(RecordEntry.linksTo(entry.getId()));
    }


    /**
     * Returns the set of transcript records that join on the target key
     * @param requirement user record key
     * @return the set of transcript records that join on the target key
     */
    private FluentIterable<RecordEntry> getEntriesByKey(String requirement){
        return FluentIterable.from(entries.values()).filter(RecordEntry.hasKey(requirement));
    }

    /**
     * Identifies the next logical entry in a chain, or null if the record entry does not lead to another
     * @param recordEntry the starting transcript record entry
     * @return the next transcript entry, or null if no such entry exists
     */
    private RecordEntry getNextEntry(final RecordEntry recordEntry) {
        return recordEntry == null || recordEntry.getLinkId() == null ? null : getFirstEntry(recordEntry.getLinkId());
    }

    /**
     * Builds transcript records for the given keys, skipping keys without a transcript course
     * @param courses transcript record keys
     * @return transcript records keyed by transcript record key
     */
    public final Map<String, TranscriptRecord> toTranscriptRecords(Set<String> courses){

        Map<String, TranscriptRecord> records = Maps.newHashMap();
        for (String courseKey : courses){

            // get the primary transcript record
            TranscriptEntry2 entry = getCourse(courseKey);
            if (entry == null){
                continue;
            }

            // get the transcript summary attributes for the record
            String grade = entry.getGrade();
            String earnedCredits = entry.getEarnedCredits();
            String attemptedCredits = entry.getAttemptedCredits();
            CourseStatus status = entry.getStatus();

            // parse the reported numerical values
            Double received = NumberUtils.isNumber(earnedCredits) ?
                Double.parseDouble(earnedCredits) : 0.0;

            Double attempted = NumberUtils.isNumber(attemptedCredits) ?
                Double.parseDouble(attemptedCredits) : 0.0;

            // look up the target grade record for the primary transcription record
            Collection<GradeRecord> grades = getGradeRecords(getFirstEntry(entry.getRecordKey()));
            Double score = Double.valueOf(0);
            for (GradeRecord record : grades){
                if (record.getCourseId().equals(entry.getCourseId())
                        && record.getClassId().equals(entry.getClassId())){
                    score = (double) record.getScore();
                    break;
                }
            }

            TranscriptRecord record = new TranscriptRecord(grade, courseKey, received, attempted, score, status);
            records.put(courseKey, record);
        }

        return records;
    }

    /**
     * Returns all grade records associated with the target transcript entry
     * @param entry target transcript record
     * @return all grade records associated with the target transcript entry
     */
    private Collection<GradeRecord> getGradeRecords(RecordEntry entry){

        boolean notFound = entry == null ||
                entry.getProgram() == null ||
                    entry.getProgram().getGrades() == null;

        return notFound ? Lists.newArrayList() :
                entry.getProgram().getGrades().values();
    }

    /**
     * Returns all requirement entries
     * @return all requirement entries
     */
    private FluentIterable<RecordEntry> getFilteredEntries(){
        return FluentIterable.from(entries.values()).filter(RecordEntry.isRequirement());
    }

    /**
     * Returns all transcript records that belong to the target entry
     * @param entry target transcript entry
     * @return all transcript records that belong to the target entry
     */
    public FluentIterable<RecordEntry> getLinkedEntries(RecordEntry entry){
        return FluentIterable.from(entries.values()).filter(RecordEntry.belongsTo(entry.getId()));
    }

    /**
     * Builds the ordered chain of transcript entries reached by following link IDs up to the root entry
     * @param entry the starting transcript entry to trace
     * @return an ordered list of the entries reached from the starting entry, ending at the root entry
     * @throws RuntimeException if the chain contains a cycle
     */
    public List<RecordEntry> getChain(RecordEntry entry) {

        List<RecordEntry> chain = new ArrayList<>();
        if (StringUtils.isBlank(entry.getLinkId())){
            return Collections.emptyList();
        }

        Set<RecordEntry> traversed = new LinkedHashSet<>();
        RecordEntry link = entry;
        do {
            if (StringUtils.isBlank(link.getLinkId()) || link.getId().equals(link.getLinkId())){
                break;
            }

            link = getFirstEntry(link.getLinkId());
            if (!traversed.add(link)){
                throw new RuntimeException(decodeString(-4803, -14075));
            }
        }
        while (true);

        traversed.forEach(chain::add);

        return chain;
    }

    /**
     * Returns the entries that belong to the transcript entry with the given key
     * @param credits key of the transcript entry
     * @return the linked entries, or an empty list if no entry exists for the key
     */
    public List<RecordEntry> getLinkedList(String credits){
        RecordEntry entry = getFirstEntry(credits);
        return entry != null ?
                getLinkedEntries(entry).toList() :
                    Collections.emptyList();
    }

    /**
     * Returns a map of course summaries keyed by course key
     * @param courses course keys to index
     * @return a map of course summaries keyed by course key
     */
    public final Map<String, CourseSummary> indexByKey(Set<String> courses){

        return courses == null || courses.isEmpty() ? Maps.newHashMap() :
            Maps.uniqueIndex(FluentIterable.from(courses).transform(new CourseTransformer(this)).filter(new CourseFilter(this)).toList(),  new CourseKeyExtractor(this));

    }

    /**
     * Returns the course entries that are not started or in process
     * @return the course entries that are not started or in process
     */
    public List<RecordEntry> getCurrentEntries() {
        List<RecordEntry> match = Lists.newArrayList();
        for (RecordEntry entry : entries.values()){

            if (entry.getFeature() != Feature.COURSE){
                continue;
            }

            if (CourseStatus.NOT_STARTED.equals(entry.getStatus()) || CourseStatus.IN_PROCESS.equals(entry.getStatus())){
                match.add(entry);
            }
        }

        return match;
    }

    /**
     * Returns all course entries with a complete status
     * @return all course entries with a complete status
     */
    public List<RecordEntry> getQualifiedEntries(){
        List<RecordEntry> match = Lists.newArrayList();
        for (RecordEntry entry : entries.values()){

            if (entry.getFeature() != Feature.COURSE){
                continue;
            }

            if (CourseStatus.isComplete(entry.getStatus())){
                match.add(entry);
            }
        }

        return match;
    }

    /**
     * Returns all entries with a complete status
     * @return all entries with a complete status
     */
    public List<RecordEntry> getSatisfiedEntries(){
        List<RecordEntry> match = Lists.newArrayList();
        for (RecordEntry entry : entries.values()){
            if (CourseStatus.isComplete(entry.getStatus())){
                match.add(entry);
            }
        }

        return match;
    }

    public String buildReport(ContextManager cm, Connection c, String del) {

        StringBuilder report = new StringBuilder();
        try {

            TranscriptService svc = (TranscriptService) Cache2.get(cm, TranscriptDao.class);
            if (svc != null && svc.contains(del)){

                TranscriptIndex index = svc.find(del);
                if (index == null){
                    report.append(decodeString(-4802, -14686));
                } else {
                    report.append(decodeString(-4816, 10143) + del + decodeString(-4812, -32441) + index.getAllEntries().size() + decodeString(-4801, 12485));
                    for (RecordEntry entry : index.getAllEntries()){
                        report.append(decodeString(-4804, 22991) + entry.getId() + decodeString(-4808, 31632) + entry.getCourseId() + decodeString(-4807, 30222) + entry.getClassId()
                                + decodeString(-4810, -31480) + entry.getStatus() + decodeString(-4815, -27580));
                    }
                }
            }

            report.append(decodeString(-4814, 7928) + getAllEntries().size() + decodeString(-4813, 14661));
            for (RecordEntry entry : getAllEntries()){
                report.append(decodeString(-4804, 22991) + entry.getId() + decodeString(-4808, 31632) + entry.getCourseId() + decodeString(-4807, 30222) + entry.getClassId()
                        + decodeString(-4810, -31480) + entry.getStatus() + decodeString(-4815, -27580));
            }

            try {
                appendIndexDetails(report, cm, c, del);
            } catch (Throwable e2){
                // squelch
            }
        } catch (Throwable e){
            // squelch
        }

        return report.toString();
    }

    /**
     * Returns the course summary for the given course key
     * @param del course key to look up
     * @param transcripts associated transcript index
     * @return the course summary for the key, or null if the index is null or has no such summary
     */
    public static CourseSummary lookupCourse(String del, TranscriptIndex transcripts){
        if (transcripts == null){
            return null;
        }

        final Map<String, CourseSummary> summaries = transcripts.indexByKey(
                Sets.newHashSet(del));

        return summaries.get(del);
    }

    private void appendIndexDetails(StringBuilder report, ContextManager contextManager, Connection connection, String personDel) {
        if (contextManager != null){
            UserCourseIndex userCourseIndex = new UserCourseIndex(contextManager, connection);
            Multimap<String, String> coursePersonMap = userCourseIndex.findCourses(Sets.newHashSet(personDel));

            if (!CollectionUtils.isEmpty(coursePersonMap.keySet())){
                try {
                    IndexQueryBuilder builder = new IndexQueryBuilder();
                    builder.reset().context(contextManager)
                            .ids(Lists.newArrayList(coursePersonMap.values()))
                            .orderBy(IndexOrder.INDEX_ORDER, ColumnSorting.ASC)
                            .range(1, Integer.MAX_VALUE)
                            .logMode(IndexLogMode.DEBUG).build();

                    IndexResult indexResult = builder.getResult();
                    List<IndexHit> hits = new IndexSearcher2(contextManager).search(indexResult).getHits();

                    report.append(decodeString(-4809, 31429) + hits.size() + decodeString(-4813, 14661));
                    for (IndexHit hit : hits){
                        report.append(decodeString(-4804, 22991) + hit.getCourse().getId() + decodeString(-4808, 31632) + hit.getCourse().getCourseId() + decodeString(-4807, 30222) + hit.getCourse().getClassId()
                                + decodeString(-4810, -31480) + hit.getCourse().getStatus() + decodeString(-4815, -27580));
                    }
                } catch (IndexException e){
                    // do nothing if we encountered an index exception
                }
            }
        }
    }

    public Optional<TranscriptEntry2> findCourse(String cid){
        Optional<RecordEntry> optionalEntry = findPrimaryEntry(cid);
        return optionalEntry.isPresent() ?
                Optional.of(optionalEntry.get().getCourse()) :
                Optional.empty();
    }

    /**
     * Looks up a primary entry by course / catalog identifier
     * @param cid course ID
     * @return any primary entry in the column for this course ID
     */
    public Optional<RecordEntry> findEntry(String cid){
        return entries.column(cid).values().stream()
                .filter(RecordEntry.isPrimary())
                .findAny();
    }

    /**
     * Returns the most recent record entry conforming to the specified course IDs
     * @param cids the potential canonical primary course IDs
     * @param startDate a time after which the target entry should be found
     * @param endDate an optional time before which the target entry should be found
     * @return the most recent record entry conforming to the specified course IDs
     */
    public Optional<RecordEntry> findLatestEntry(Collection<String> cids, Timestamp startDate, Timestamp endDate){
        Optional<RecordEntry> latest = Optional.empty();
        for (String cid : cids){
            Optional<RecordEntry> current = findPrimaryEntry(cid);
            if (current.isPresent()){
                RecordEntry currentEntry = current.get();

                // ignore any record before the start date
                if (startDate != null && currentEntry.getDate().before(startDate)){
                    continue;
                }

                // ignore any record after the end date
                if (endDate != null && !currentEntry.getDate().before(endDate)){
                    continue;
                }

                if (!latest.isPresent() || currentEntry.getDate().after(latest.get().getDate())){
                    latest = Optional.of(currentEntry);
                }
            }
        }

        return latest;
    }

    /**
     * Returns the resolved primary transcript record for the specified course ID, ignoring administrative entries
     * @param cid the potential canonical primary course ID
     * @return the resolved primary transcript record for the specified course ID
     */
    private Optional<RecordEntry> findPrimaryEntry(String cid) {

        List<RecordEntry> recordEntries = entries.column(cid)
                .values().stream().filter(TranscriptIndex::isNotAdministrative)
                .collect(Collectors.toList());

        RecordEntry recordEntry = RecordEntry.selectPrimary(recordEntries);
        return recordEntry != null ?
                Optional.of(resolveEquivalent(recordEntry)) :
                    Optional.empty();
    }

    private static boolean isNotAdministrative(RecordEntry entry) {
        return CourseStatus.ADMINISTRATIVE_ENTRY != entry.getStatus();
    }

    private static String getCourseKey(CatalogSection section) {
        return section.getTargetId();
    }


    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[14];
        int count = 0;
        // each packed block holds entries made of a length char followed by that many scrambled chars
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\\';
        int position = -1;
        int key = 73;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 248; break;
                    case 1: mask = 11; break;
                    case 2: mask = 95; break;
                    case 3: mask = 57; break;
                    case 4: mask = 206; break;
                    case 5: mask = 37; break;
                    default: mask = 162; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }

            // switch to the second packed block
            secondBlock = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0016';
            position = -1;
            key = 26;
        }
        encodedStrings = strings;
        decodedStrings = new String[14];
    }

    // decodes and caches the string for the given index, using a per-string offset and a rolling key for even and odd chars
    private static String decodeString(int index, int seed) {
        int slot = (index ^ 0xffffed35) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 195; break;
                case 1: offset = 102; break;
                case 2: offset = 151; break;
                case 3: offset = 168; break;
                case 4: offset = 83; break;
                case 5: offset = 180; break;
                case 6: offset = 186; break;
                case 7: offset = 142; break;
                case 8: offset = 130; break;
                case 9: offset = 45; break;
                case 10: offset = 74; break;
                case 11: offset = 88; break;
                case 12: offset = 240; break;
                case 13: offset = 75; break;
                case 14: offset = 220; break;
                case 15: offset = 233; break;
                case 16: offset = 95; break;
                case 17: offset = 112; break;
                case 18: offset = 134; break;
                case 19: offset = 29; break;
                case 20: offset = 110; break;
                case 21: offset = 16; break;
                case 22: offset = 182; break;
                case 23: offset = 199; break;
                case 24: offset = 254; break;
                case 25: offset = 124; break;
                case 26: offset = 7; break;
                case 27: offset = 183; break;
                case 28: offset = 131; break;
                case 29: offset = 36; break;
                case 30: offset = 215; break;
                case 31: offset = 12; break;
                case 32: offset = 119; break;
                case 33: offset = 225; break;
                case 34: offset = 100; break;
                case 35: offset = 117; break;
                case 36: offset = 177; break;
                case 37: offset = 15; break;
                case 38: offset = 148; break;
                case 39: offset = 90; break;
                case 40: offset = 201; break;
                case 41: offset = 13; break;
                case 42: offset = 57; break;
                case 43: offset = 146; break;
                case 44: offset = 219; break;
                case 45: offset = 98; break;
                case 46: offset = 171; break;
                case 47: offset = 31; break;
                case 48: offset = 153; break;
                case 49: offset = 97; break;
                case 50: offset = 10; break;
                case 51: offset = 230; break;
                case 52: offset = 181; break;
                case 53: offset = 116; break;
                case 54: offset = 67; break;
                case 55: offset = 198; break;
                case 56: offset = 62; break;
                case 57: offset = 126; break;
                case 58: offset = 118; break;
                case 59: offset = 235; break;
                case 60: offset = 224; break;
                case 61: offset = 56; break;
                case 62: offset = 41; break;
                case 63: offset = 129; break;
                case 64: offset = 174; break;
                case 65: offset = 170; break;
                case 66: offset = 23; break;
                case 67: offset = 139; break;
                case 68: offset = 173; break;
                case 69: offset = 213; break;
                case 70: offset = 211; break;
                case 71: offset = 25; break;
                case 72: offset = 1; break;
                case 73: offset = 40; break;
                case 74: offset = 93; break;
                case 75: offset = 228; break;
                case 76: offset = 19; break;
                case 77: offset = 64; break;
                case 78: offset = 138; break;
                case 79: offset = 9; break;
                case 80: offset = 63; break;
                case 81: offset = 79; break;
                case 82: offset = 245; break;
                case 83: offset = 128; break;
                case 84: offset = 202; break;
                case 85: offset = 84; break;
                case 86: offset = 61; break;
                case 87: offset = 197; break;
                case 88: offset = 51; break;
                case 89: offset = 24; break;
                case 90: offset = 76; break;
                case 91: offset = 189; break;
                case 92: offset = 108; break;
                case 93: offset = 50; break;
                case 94: offset = 193; break;
                case 95: offset = 94; break;
                case 96: offset = 77; break;
                case 97: offset = 203; break;
                case 98: offset = 187; break;
                case 99: offset = 145; break;
                case 100: offset = 92; break;
                case 101: offset = 120; break;
                case 102: offset = 232; break;
                case 103: offset = 212; break;
                case 104: offset = 122; break;
                case 105: offset = 163; break;
                case 106: offset = 60; break;
                case 107: offset = 104; break;
                case 108: offset = 107; break;
                case 109: offset = 208; break;
                case 110: offset = 190; break;
                case 111: offset = 18; break;
                case 112: offset = 150; break;
                case 113: offset = 27; break;
                case 114: offset = 248; break;
                case 115: offset = 44; break;
                case 116: offset = 22; break;
                case 117: offset = 82; break;
                case 118: offset = 158; break;
                case 119: offset = 149; break;
                case 120: offset = 14; break;
                case 121: offset = 184; break;
                case 122: offset = 66; break;
                case 123: offset = 86; break;
                case 124: offset = 241; break;
                case 125: offset = 227; break;
                case 126: offset = 218; break;
                case 127: offset = 209; break;
                case 128: offset = 54; break;
                case 129: offset = 55; break;
                case 130: offset = 5; break;
                case 131: offset = 214; break;
                case 132: offset = 251; break;
                case 133: offset = 252; break;
                case 134: offset = 2; break;
                case 135: offset = 255; break;
                case 136: offset = 68; break;
                case 137: offset = 43; break;
                case 138: offset = 222; break;
                case 139: offset = 103; break;
                case 140: offset = 26; break;
                case 141: offset = 6; break;
                case 142: offset = 125; break;
                case 143: offset = 231; break;
                case 144: offset = 204; break;
                case 145: offset = 167; break;
                case 146: offset = 4; break;
                case 147: offset = 132; break;
                case 148: offset = 164; break;
                case 149: offset = 196; break;
                case 150: offset = 154; break;
                case 151: offset = 179; break;
                case 152: offset = 253; break;
                case 153: offset = 81; break;
                case 154: offset = 243; break;
                case 155: offset = 200; break;
                case 156: offset = 109; break;
                case 157: offset = 91; break;
                case 158: offset = 58; break;
                case 159: offset = 37; break;
                case 160: offset = 80; break;
                case 161: offset = 169; break;
                case 162: offset = 38; break;
                case 163: offset = 85; break;
                case 164: offset = 175; break;
                case 165: offset = 207; break;
                case 166: offset = 226; break;
                case 167: offset = 89; break;
                case 168: offset = 140; break;
                case 169: offset = 234; break;
                case 170: offset = 52; break;
                case 171: offset = 210; break;
                case 172: offset = 39; break;
                case 173: offset = 0; break;
                case 174: offset = 165; break;
                case 175: offset = 32; break;
                case 176: offset = 223; break;
                case 177: offset = 156; break;
                case 178: offset = 147; break;
                case 179: offset = 188; break;
                case 180: offset = 105; break;
                case 181: offset = 216; break;
                case 182: offset = 237; break;
                case 183: offset = 115; break;
                case 184: offset = 111; break;
                case 185: offset = 65; break;
                case 186: offset = 21; break;
                case 187: offset = 161; break;
                case 188: offset = 250; break;
                case 189: offset = 176; break;
                case 190: offset = 113; break;
                case 191: offset = 121; break;
                case 192: offset = 35; break;
                case 193: offset = 72; break;
                case 194: offset = 28; break;
                case 195: offset = 3; break;
                case 196: offset = 239; break;
                case 197: offset = 217; break;
                case 198: offset = 127; break;
                case 199: offset = 133; break;
                case 200: offset = 99; break;
                case 201: offset = 141; break;
                case 202: offset = 194; break;
                case 203: offset = 135; break;
                case 204: offset = 236; break;
                case 205: offset = 20; break;
                case 206: offset = 191; break;
                case 207: offset = 46; break;
                case 208: offset = 123; break;
                case 209: offset = 242; break;
                case 210: offset = 33; break;
                case 211: offset = 96; break;
                case 212: offset = 70; break;
                case 213: offset = 69; break;
                case 214: offset = 157; break;
                case 215: offset = 48; break;
                case 216: offset = 229; break;
                case 217: offset = 143; break;
                case 218: offset = 11; break;
                case 219: offset = 249; break;
                case 220: offset = 78; break;
                case 221: offset = 221; break;
                case 222: offset = 144; break;
                case 223: offset = 30; break;
                case 224: offset = 205; break;
                case 225: offset = 238; break;
                case 226: offset = 73; break;
                case 227: offset = 53; break;
                case 228: offset = 8; break;
                case 229: offset = 178; break;
                case 230: offset = 59; break;
                case 231: offset = 162; break;
                case 232: offset = 159; break;
                case 233: offset = 136; break;
                case 234: offset = 185; break;
                case 235: offset = 192; break;
                case 236: offset = 87; break;
                case 237: offset = 114; break;
                case 238: offset = 244; break;
                case 239: offset = 106; break;
                case 240: offset = 137; break;
                case 241: offset = 206; break;
                case 242: offset = 160; break;
                case 243: offset = 246; break;
                case 244: offset = 17; break;
                case 245: offset = 42; break;
                case 246: offset = 47; break;
                case 247: offset = 155; break;
                case 248: offset = 34; break;
                case 249: offset = 101; break;
                case 250: offset = 71; break;
                case 251: offset = 166; break;
                case 252: offset = 152; break;
                case 253: offset = 247; break;
                case 254: offset = 49; break;
                default: offset = 172; break;
            }
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
