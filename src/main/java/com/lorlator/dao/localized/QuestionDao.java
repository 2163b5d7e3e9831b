/*
 * Stores questions and computes counts over them on one JDBC connection. insert writes the base
 * row through BaseDao and then a text record to a QuestionIndex; fillDetails reads text, hint and
 * max length back from that index in one batch, and deleteByKey and updateByKey touch the index
 * before the base row. saveQuestion updates the main question row, picks a type code from the
 * first filled column group, saves any media, then runs that type's update, and some of those
 * updates also write the options column. diffCounts runs two count queries that share one
 * parameter list and subtracts one from the other cell by cell. Statement text comes from
 * decryptString, which reads the string table that the static initializer fills; two static
 * queries work on any connection passed in.
 */
package com.lorlator.dao.localized;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import com.lorlator.A.jdbc.IntegerParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.questionpool.Media;
import com.lorlator.appl.questionpool.QuestionStatus2;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.tx.question.SetMedia;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Data access for questions.
 */

public class QuestionDao extends BaseDao<QuestionDescriptor> {

    /**
     * Shared by every instance and handed out by getRowMapper. createFactory is called only in the
     * static initializer, in the branch that ends it, so the field stays null until that branch
     * runs.
     */
    private static RowMapper<QuestionDescriptor> factory;

    /**
     * Each call builds a new QuestionMapperImpl. The static initializer calls it once, so all DAO
     * instances share the one mapper.
     */
    static private RowMapper<QuestionDescriptor> createFactory() {
        return new QuestionMapperImpl();
    }

    /**
     * Holds the text, hint and max length of each question, keyed by the question key. insert,
     * deleteByKey and updateByKey keep it in step with the base table, and fillDetails reads from
     * it.
     */
    private QuestionIndex index;

    public QuestionDao(Connection connection) {
        super(connection);
        // The index gets the same connection as the base DAO, so both write through one
        // connection.
        index = new QuestionIndex(connection);
    }

    @Override
    public ObjectType getObjectType() {
        return ObjectType.QUESTION;
    }

    @Override
    protected RowMapper<QuestionDescriptor> getRowMapper() {
        return factory;
    }

    @Override
    public void insert(QuestionDescriptor t, SessionContext sc) {
        // The base insert runs first. If it throws, no index record is created for the question.
        super.insert(t, sc);

        // The key is read after the base insert returns and is used twice in the record below.
        final String Q_ID = t.getKey();

        // The record takes the key, the question id, the key again, the content and the language,
        // in that argument order.
        QuestionRecord record = new QuestionRecord(Q_ID, t.getQuestionId(), Q_ID
                , t.getContent(), t.getLanguage());

        index.add(record);
    }

    @Override
    public void fillDetails(List<QuestionDescriptor> questions) {
        // The keys are collected first so that the index is queried once for the whole list, not
        // once per question.
        List<String> questionIds = Lists.newArrayList();
        for (QuestionDescriptor q : questions) {
            questionIds.add(q.getKey());
        }

        Map<String, QuestionRecord> qris = index.findByKeys(questionIds);

        for (QuestionDescriptor q : questions) {
            // Every question passed in must have an index record. A missing key gives null here,
            // and the following line then throws a NullPointerException.
            QuestionRecord qri = qris.get(q.getKey());
            q.setText(qri.getText());
            q.setHint(qri.getHint());
            q.setMaxLength(qri.getMaxLength());
        }
    }

    @Override
    public void deleteByKey(String key) {
        // The index entry is removed before the base row. If the index call throws, the base row
        // is left in place.
        index.delete(key);
        super.deleteByKey(key);
    }

    @Override
    public void updateByKey(String key) {
        // Same order as in deleteByKey: the index is updated first and the base row second.
        index.update(key);
        super.updateByKey(key);
    }

    @Override
    public void notSupported(String sql, SqlParam... params) {
        // Every call throws, whatever SQL and parameters are given.
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveQuestion(QuestionDescriptor question) {

        // These checks run only when JVM assertions are enabled. Without them, a null key or an
        // invalid question goes on to the statements below.
        assert (question.getKey() != null);
        assert (question.isValid());

        // The helper is built from this DAO's connection and is used only to build column
        // assignments.
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        // The question id, not the key, is the match value in the WHERE clause of every update
        // this method triggers.
        final String questionIdEq = question.getQuestionId();

        // The main update sets only the QUESTION column, from the field's first value (or a null
        // parameter when it is empty), on the rows whose id equals the question id.
        new QueryBuilder(decryptString(-26139, 23338))
                .set(assignment(QuestionColumn.QUESTION, question, dbHelper))
                .where(decryptString(-26131, 18872), questionIdEq)
                .named(decryptString(-26125, 26736))
                .execute(connection);

        // Determine the question type from the columns that are filled in

        int questionType = resolveType(question);

        // Media is written only when the question yields an answer block. It is saved with the
        // resolved type code, and this happens before the type-specific update below.
        Media answerBlock = question.toAnswerBlock();
        if (answerBlock != null)
            SetMedia.save(questionIdEq, questionType, answerBlock, connection, question.getLanguage());

        // Each code from resolveType leads to exactly one update method. resolveType never returns
        // 9, so there is no case for it.
        switch (questionType) {
            case 1:
                insertBasics(question);
                break;
            case 2:
                insertHeader(question);
                break;
            case 3:
                insertDetails(question);
                break;
            case 4:
                insertTags(question);
                break;
            case 5:
                insertScores(question);
                break;
            case 6:
                insertFlags(question);
                break;
            case 7:
                insertChoices(question);
                break;
            case 8:
                insertExtras(question);
                break;
            case 10:
                insertLinks(question);
                break;
            case 11:
                insertNotes(question);
                break;
            default:
                // Reached only when resolveType returns -1, meaning no group has a value. By then
                // the question row has already been updated and any media saved, and those writes
                // are not undone here.
                throw new AssertionError(decryptString(-26134, 9378));
        }
    }

    /**
     * Checks each group's first column in a fixed order, and the first match wins. FLAGS is tested
     * before SCORES, so a question that fills both gets 6, not 5. Example: a question with TAGS_1
     * and NOTES_1 filled but nothing earlier returns 4. When no group has a value the result is
     * -1.
     */
    private int resolveType(QuestionDescriptor q) {
        if (hasField(q, QuestionColumn.BASICS_1)) {
            return 1;
        } else if (hasField(q, QuestionColumn.HEADER_1)) {
            return 2;
        } else if (hasField(q, QuestionColumn.DETAILS_1)) {
            return 3;
        } else if (hasField(q, QuestionColumn.TAGS_1)) {
            return 4;
        } else if (hasField(q, QuestionColumn.FLAGS_1)) {
            return 6;
        } else if (hasField(q, QuestionColumn.SCORES_1)) {
            return 5;
        } else if (hasField(q, QuestionColumn.CHOICES_1)) {
            return 7;
        } else if (hasField(q, QuestionColumn.EXTRAS_1)) {
            return 8;
        } else if (hasField(q, QuestionColumn.LINKS_1)) {
            return 10;
        } else if (hasField(q, QuestionColumn.NOTES_1)) {
            return 11;
        } else return -1;

    }

    /**
     * Only the column passed in is tested, and an empty value list counts as absent.
     * getColumnValue must return a list, not null, because isEmpty is called on it directly.
     */
    private boolean hasField(QuestionDescriptor q, QuestionColumn field) {
        return !q.getColumnValue(field).isEmpty();
    }

    /**
     * Updates the OPTIONS column alone for the question id. insertBasics, insertChoices and
     * insertScores call it after their own update; the other type updates do not.
     */
    private void insertOptions(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);
        // The statement text is two fixed pieces wrapped around the column's SQL name. Every type
        // update below builds its statement the same way.
        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.OPTIONS.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.OPTIONS, question, dbHelper))
                .where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26117, 7121))
                .execute(connection);
    }

    /**
     * Updates the four BASICS columns in one statement, whose text is built around the SQL name of
     * BASICS_2. Each value is the field's first value, or a null parameter when it is empty. The
     * options column is written afterwards.
     */
    private void insertBasics(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);
        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.BASICS_2.getSqlName() + decryptString(-26115, 24642));
        // Appending an empty CharSequence between the set calls adds no text. Only the set calls
        // contribute assignments and parameters.
        insTable.set(assignment(QuestionColumn.BASICS_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.BASICS_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.BASICS_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.BASICS_4, question, dbHelper))
                .where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26144, -15278))
                .execute(connection);
        insertOptions(question);
    }

    /**
     * Updates all 24 DETAILS columns in a single statement and does not touch the options column.
     */
    private void insertDetails(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.DETAILS_2.getSqlName() + decryptString(-26115, 24642));
        // The assignment order is 1 to 5, then the odd columns 7 to 23, then the even columns 6 to
        // 24. Parameters are added in this order, so any new column must be placed with that in
        // mind.
        insTable.set(assignment(QuestionColumn.DETAILS_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_4, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_5, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_7, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_9, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_11, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_13, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_15, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_17, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_19, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_21, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_23, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_6, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_8, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_10, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_12, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_14, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_16, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_18, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_20, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_22, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.DETAILS_24, question, dbHelper));

        // The WHERE clause is added after all the set calls, so it comes after every assignment in
        // the statement.
        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26118, -19266))
                .execute(connection);

    }

    /**
     * Updates the four CHOICES columns, with the statement built around the SQL name of CHOICES_2,
     * and then writes the options column.
     */
    private void insertChoices(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.CHOICES_2.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.CHOICES_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.CHOICES_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.CHOICES_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.CHOICES_4, question, dbHelper));

        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26129, 10406))
                .execute(connection);

        insertOptions(question);
    }

    /**
     * Updates the five SCORES columns in one statement and then writes the options column.
     */
    private void insertScores(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.SCORES_2.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.SCORES_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.SCORES_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.SCORES_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.SCORES_4, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.SCORES_5, question, dbHelper));

        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26138, 30312))
                .execute(connection);

        insertOptions(question);
    }

    /**
     * Updates the six FLAGS columns in one statement. No options update follows.
     */
    private void insertFlags(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.FLAGS_2.getSqlName() + decryptString(-26115, 24642));

        insTable.set(assignment(QuestionColumn.FLAGS_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.FLAGS_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.FLAGS_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.FLAGS_4, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.FLAGS_5, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.FLAGS_6, question, dbHelper));

        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26153, -21835))
                .execute(connection);
    }

    /**
     * Runs two updates: the first sets EXTRAS_1 to EXTRAS_9 in a statement built around EXTRAS_2's
     * SQL name. The second sets EXTRAS_10 alone in a statement built around its own SQL name.
     */
    private void insertExtras(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.EXTRAS_2.getSqlName() + decryptString(-26115, 24642));

        insTable.set(assignment(QuestionColumn.EXTRAS_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_4, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_5, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_6, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_7, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_8, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.EXTRAS_9, question, dbHelper));

        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26160, 25103))
                .execute(connection);

        // The same builder variable is reused for the second statement, which carries a different
        // query name. That lets the two statements be told apart wherever query names are used.
        insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.EXTRAS_10.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.EXTRAS_10, question, dbHelper))
                .where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26132, -4222))
                .execute(connection);
    }

    /**
     * Updates the four HEADER columns, with the statement built around HEADER_2's SQL name.
     */
    private void insertHeader(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.HEADER_2.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.HEADER_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.HEADER_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.HEADER_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.HEADER_4, question, dbHelper));
        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26121, 6714))
                .execute(connection);

    }

    /**
     * Updates the four TAGS columns in one statement, with no options update.
     */
    private void insertTags(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.TAGS_2.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.TAGS_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.TAGS_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.TAGS_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.TAGS_4, question, dbHelper));
        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26120, -24139))
                .execute(connection);
    }

    /**
     * Updates the four NOTES columns in one statement.
     */
    private void insertNotes(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.NOTES_2.getSqlName() + decryptString(-26115, 24642));
        insTable.set(assignment(QuestionColumn.NOTES_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.NOTES_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.NOTES_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.NOTES_4, question, dbHelper));
        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26114, -26820))
                .execute(connection);
    }

    /**
     * Updates the four LINKS columns in one statement, with the statement built around LINKS_2's
     * SQL name.
     */
    private void insertLinks(QuestionDescriptor question) {
        ConnectionHelper2 dbHelper = ConnectionHelper2.of(connection);

        QueryBuilder insTable = new QueryBuilder(decryptString(-26113, 21392) + QuestionColumn.LINKS_2.getSqlName() + decryptString(-26115, 24642));

        insTable.set(assignment(QuestionColumn.LINKS_1, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.LINKS_2, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.LINKS_3, question, dbHelper)).append((CharSequence) "")
                .set(assignment(QuestionColumn.LINKS_4, question, dbHelper));

        insTable.where(decryptString(-26131, 18872), question.getQuestionId())
                .named(decryptString(-26133, -6993))
                .execute(connection);
    }

    /**
     * Subtracts the counts of queryOtherCounts from the counts of queryCounts, cell by cell.
     */
    public Table<Integer, String, Integer> diffCounts(
            List<Integer> ids, String countBy, List<SqlParam> wherePs) {

        // The result holds only the cells found by the first query. A cell that only the second
        // query returns never appears here.
        Table<Integer, String, Integer> result = HashBasedTable.create();

        // queryCounts inserts one parameter at the front of wherePs and appends three more. It
        // must run first, because queryOtherCounts adds nothing and binds the list exactly as it
        // is left.
        Table<Integer, String, Integer> active = queryCounts(ids, countBy, wherePs);
        // This call gets the list already extended by the call above. Swapping the two calls would
        // change which parameters each statement binds.
        Table<Integer, String, Integer> inactive = queryOtherCounts(ids, countBy, wherePs);

        for (Table.Cell<Integer, String, Integer> cell : active.cellSet()) {
            final Integer row = cell.getRowKey();
            final String column = cell.getColumnKey();
            final Integer actVal = cell.getValue();
            final Integer inactVal = inactive.get(row, column);
            // Example: if the first query gives 10 for row 3 and column "a" and the second gives
            // 4, the result is 6. If the second query has no such cell, 10 is kept. If the second
            // count is larger, the result goes negative.
            final Integer delta = (inactVal == null ? actVal : actVal - inactVal);
            result.put(row, column, delta);
        }

        return result;
    }

    /**
     * Counts active and approved questions, optionally restricted to the given categories and domain.
     *
     * @param categoryTree category ids to restrict to, may be empty
     * @param domain       domain to restrict to, may be blank
     * @param where        query parameters, extended by this method
     * @return Table of count result
     */
    private Table<Integer, String, Integer> queryCounts(
            List<Integer> categoryTree
            , String domain, List<SqlParam> where) {

        // Filled row by row by the handler from wrapTable. The same table is returned, so it is
        // empty if the query finds no rows.
        Table<Integer, String, Integer> result = HashBasedTable.create();

        StringBuilder query = new StringBuilder();

        query.append(decryptString(-26140, 24870)).append(decryptString(-26141, 5091))
                .append(decryptString(-26128, -2249))
                .append(decryptString(-26156, -32657)).append(decryptString(-26130, -24914));

        // The IN clause over the category ids and its trailing piece are added only when the list
        // is non-empty. An empty or missing list leaves the categories unrestricted.
        final String categoryCsv = Validate.isEmpty(categoryTree) ? ""
                : DaoUtil.inClause(decryptString(-26155, 27248), categoryTree) + decryptString(-26142, 13862);
        query.append(categoryCsv);

        // The domain is written into the statement text between two fixed pieces, not bound as a
        // parameter. A blank domain leaves it out, and in either case it adds nothing to where.
        final String domainAnd = Validate.isBlank(domain) ? ""
                : decryptString(-26127, 21211) + domain + decryptString(-26136, 22469);
        query.append(domainAnd)
                .append(decryptString(-26122, -18800))
                .append(decryptString(-26143, -3379))
                .append(decryptString(-26137, 19636))
                .append(decryptString(-26123, 10686));

        where.add(0, ValueList.add(this.getObjectType().getCode()));
        where.add(new IntegerParam(QuestionStatus2.Q_ACTIVE.getCode()));
        where.add(new IntegerParam(QuestionStatus2.Q_APPROVED.getCode()));
        where.add(new TimestampParam(Clock.now()));

        // The handler writes each result row into the table, and the query name passed first tells
        // this query apart from the one in queryOtherCounts.
        QueryRunner.query(decryptString(-26126, 2783), connection, query.toString(),
                wrapTable(result), where);

        return result;
    }

    /**
     * Counts the questions that diffCounts subtracts from the result of queryCounts.
     */
    private Table<Integer, String, Integer> queryOtherCounts(
            List<Integer> categoryTree,
            String domain, List<SqlParam> where) {

        // Built like queryCounts, with the same category and domain handling, but with two extra
        // fixed pieces in the text.
        Table<Integer, String, Integer> result = HashBasedTable.create();

        StringBuilder query = new StringBuilder();

        // Differs from queryCounts by one extra piece after the fourth fixed piece.
        query.append(decryptString(-26140, 24870)).append(decryptString(-26141, 5091))
                .append(decryptString(-26128, -2249))
                .append(decryptString(-26156, -32657)).append(decryptString(-26124, 11033))
                .append(decryptString(-26130, -24914));

        final String categoryCsv = Validate.isEmpty(categoryTree) ? ""
                : DaoUtil.inClause(decryptString(-26155, 27248), categoryTree) + decryptString(-26142, 13862);
        query.append(categoryCsv);

        final String domainAnd = Validate.isBlank(domain) ? ""
                : decryptString(-26127, 21211) + domain + decryptString(-26136, 22469);
        // Before the final piece it adds a condition produced by the connection helper's
        // expression method. The text then matches this connection's SQL dialect.
        query.append(domainAnd)
                .append(decryptString(-26122, -18800))
                .append(decryptString(-26143, -3379))
                .append(decryptString(-26137, 19636))
                .append(decryptString(-26116, 5910) + ConnectionHelper2.of(connection)
                        .expression(decryptString(-26119, 9339), decryptString(-26154, 4280)) + "")
                .append(decryptString(-26123, 10686));

        // No parameters are added here. The list from the caller must already hold everything this
        // text needs, which diffCounts ensures by calling queryCounts first.
        QueryRunner.query(decryptString(-26135, -32219), connection, query.toString(), wrapTable(result), where);

        return result;
    }

    /** The column of the field with the question's first value of it, to set in an update. */
    private static Pair<String, SqlParam> assignment(QuestionColumn column, QuestionDescriptor question,
            ConnectionHelper2 dbHelper) {
        // Only the first value is used and any later values are ignored. An empty list gives a
        // StringParam holding null, and the column's SQL name becomes the left side of the
        // assignment.
        List<String> values = question.getColumnValue(column);
        return Pair.of(column.getSqlName(), new StringParam(values.isEmpty() ? null : values.get(0)));
    }

    private RowHandler wrapTable(Table<Integer, String, Integer> table) {
        // Each call returns a new TableResultCallback bound to this DAO and the given table, so
        // every query gets its own handler writing into its own table.
        return new TableResultCallback(this, table);
    }

    /**
     * Filled once by the static initializer, in load order. decryptString reads entries from it by
     * index.
     */
    private static final String[] encodedStrings = new String[37];
    /**
     * The cache of decoded results, with the same 37 slots as encodedStrings. A slot is set on
     * first use and returned directly afterwards.
     */
    private static final String[] decodedStrings = new String[37];

    // Decodes the string with the given index on first use and caches it
    private static String decryptString(final int key, final int seed) {
        // XOR with 0xffff99f4 followed by the mask keeps the low 16 bits as the slot index.
        // Example: -26139 is 0x99E5 in its low bits, and 0x99E5 XOR 0x99F4 is 0x11, so the call
        // reads slot 17. The keys used in this class map into 0 to 36.
        final int i = (key ^ 0xffff99f4) & 0xffff;
        if (decodedStrings[i] == null) {
            // The first char of the stored entry both selects the offset and is decoded itself, so
            // an entry must not be empty.
            final char[] charArray = encodedStrings[i].toCharArray();

            // find the offset
            int offset;
            // The low byte of the first char selects one of 256 offsets. Byte values 0 to 254 are
            // listed, and 255 falls to the default.
            switch (charArray[0] & 0xff) {
                case 0 : offset = 186; break;
                case 1 : offset = 235; break;
                case 2 : offset = 156; break;
                case 3 : offset = 238; break;
                case 4 : offset = 148; break;
                case 5 : offset = 139; break;
                case 6 : offset = 25; break;
                case 7 : offset = 48; break;
                case 8 : offset = 68; break;
                case 9 : offset = 168; break;
                case 10 : offset = 159; break;
                case 11 : offset = 123; break;
                case 12 : offset = 218; break;
                case 13 : offset = 207; break;
                case 14 : offset = 8; break;
                case 15 : offset = 172; break;
                case 16 : offset = 96; break;
                case 17 : offset = 4; break;
                case 18 : offset = 236; break;
                case 19 : offset = 115; break;
                case 20 : offset = 164; break;
                case 21 : offset = 30; break;
                case 22 : offset = 212; break;
                case 23 : offset = 197; break;
                case 24 : offset = 105; break;
                case 25 : offset = 204; break;
                case 26 : offset = 39; break;
                case 27 : offset = 154; break;
                case 28 : offset = 230; break;
                case 29 : offset = 190; break;
                case 30 : offset = 47; break;
                case 31 : offset = 9; break;
                case 32 : offset = 125; break;
                case 33 : offset = 134; break;
                case 34 : offset = 65; break;
                case 35 : offset = 187; break;
                case 36 : offset = 6; break;
                case 37 : offset = 217; break;
                case 38 : offset = 79; break;
                case 39 : offset = 158; break;
                case 40 : offset = 69; break;
                case 41 : offset = 241; break;
                case 42 : offset = 118; break;
                case 43 : offset = 180; break;
                case 44 : offset = 155; break;
                case 45 : offset = 82; break;
                case 46 : offset = 16; break;
                case 47 : offset = 50; break;
                case 48 : offset = 77; break;
                case 49 : offset = 221; break;
                case 50 : offset = 254; break;
                case 51 : offset = 32; break;
                case 52 : offset = 250; break;
                case 53 : offset = 94; break;
                case 54 : offset = 81; break;
                case 55 : offset = 24; break;
                case 56 : offset = 120; break;
                case 57 : offset = 106; break;
                case 58 : offset = 255; break;
                case 59 : offset = 142; break;
                case 60 : offset = 84; break;
                case 61 : offset = 252; break;
                case 62 : offset = 191; break;
                case 63 : offset = 45; break;
                case 64 : offset = 54; break;
                case 65 : offset = 85; break;
                case 66 : offset = 61; break;
                case 67 : offset = 178; break;
                case 68 : offset = 27; break;
                case 69 : offset = 231; break;
                case 70 : offset = 151; break;
                case 71 : offset = 133; break;
                case 72 : offset = 223; break;
                case 73 : offset = 38; break;
                case 74 : offset = 247; break;
                case 75 : offset = 128; break;
                case 76 : offset = 170; break;
                case 77 : offset = 42; break;
                case 78 : offset = 58; break;
                case 79 : offset = 227; break;
                case 80 : offset = 14; break;
                case 81 : offset = 232; break;
                case 82 : offset = 64; break;
                case 83 : offset = 193; break;
                case 84 : offset = 198; break;
                case 85 : offset = 41; break;
                case 86 : offset = 70; break;
                case 87 : offset = 214; break;
                case 88 : offset = 246; break;
                case 89 : offset = 29; break;
                case 90 : offset = 237; break;
                case 91 : offset = 160; break;
                case 92 : offset = 73; break;
                case 93 : offset = 248; break;
                case 94 : offset = 127; break;
                case 95 : offset = 49; break;
                case 96 : offset = 126; break;
                case 97 : offset = 108; break;
                case 98 : offset = 228; break;
                case 99 : offset = 37; break;
                case 100 : offset = 210; break;
                case 101 : offset = 86; break;
                case 102 : offset = 75; break;
                case 103 : offset = 0; break;
                case 104 : offset = 215; break;
                case 105 : offset = 162; break;
                case 106 : offset = 200; break;
                case 107 : offset = 59; break;
                case 108 : offset = 239; break;
                case 109 : offset = 98; break;
                case 110 : offset = 78; break;
                case 111 : offset = 18; break;
                case 112 : offset = 195; break;
                case 113 : offset = 146; break;
                case 114 : offset = 83; break;
                case 115 : offset = 219; break;
                case 116 : offset = 182; break;
                case 117 : offset = 22; break;
                case 118 : offset = 131; break;
                case 119 : offset = 233; break;
                case 120 : offset = 206; break;
                case 121 : offset = 167; break;
                case 122 : offset = 130; break;
                case 123 : offset = 205; break;
                case 124 : offset = 93; break;
                case 125 : offset = 242; break;
                case 126 : offset = 55; break;
                case 127 : offset = 183; break;
                case 128 : offset = 152; break;
                case 129 : offset = 145; break;
                case 130 : offset = 35; break;
                case 131 : offset = 104; break;
                case 132 : offset = 63; break;
                case 133 : offset = 177; break;
                case 134 : offset = 1; break;
                case 135 : offset = 114; break;
                case 136 : offset = 26; break;
                case 137 : offset = 102; break;
                case 138 : offset = 10; break;
                case 139 : offset = 165; break;
                case 140 : offset = 95; break;
                case 141 : offset = 174; break;
                case 142 : offset = 91; break;
                case 143 : offset = 184; break;
                case 144 : offset = 67; break;
                case 145 : offset = 213; break;
                case 146 : offset = 201; break;
                case 147 : offset = 66; break;
                case 148 : offset = 153; break;
                case 149 : offset = 111; break;
                case 150 : offset = 185; break;
                case 151 : offset = 240; break;
                case 152 : offset = 110; break;
                case 153 : offset = 171; break;
                case 154 : offset = 28; break;
                case 155 : offset = 92; break;
                case 156 : offset = 243; break;
                case 157 : offset = 143; break;
                case 158 : offset = 44; break;
                case 159 : offset = 202; break;
                case 160 : offset = 36; break;
                case 161 : offset = 76; break;
                case 162 : offset = 189; break;
                case 163 : offset = 100; break;
                case 164 : offset = 74; break;
                case 165 : offset = 52; break;
                case 166 : offset = 89; break;
                case 167 : offset = 225; break;
                case 168 : offset = 72; break;
                case 169 : offset = 244; break;
                case 170 : offset = 166; break;
                case 171 : offset = 169; break;
                case 172 : offset = 194; break;
                case 173 : offset = 137; break;
                case 174 : offset = 88; break;
                case 175 : offset = 21; break;
                case 176 : offset = 222; break;
                case 177 : offset = 19; break;
                case 178 : offset = 34; break;
                case 179 : offset = 211; break;
                case 180 : offset = 33; break;
                case 181 : offset = 173; break;
                case 182 : offset = 107; break;
                case 183 : offset = 101; break;
                case 184 : offset = 136; break;
                case 185 : offset = 62; break;
                case 186 : offset = 141; break;
                case 187 : offset = 216; break;
                case 188 : offset = 90; break;
                case 189 : offset = 188; break;
                case 190 : offset = 229; break;
                case 191 : offset = 11; break;
                case 192 : offset = 157; break;
                case 193 : offset = 20; break;
                case 194 : offset = 99; break;
                case 195 : offset = 203; break;
                case 196 : offset = 163; break;
                case 197 : offset = 5; break;
                case 198 : offset = 43; break;
                case 199 : offset = 2; break;
                case 200 : offset = 251; break;
                case 201 : offset = 234; break;
                case 202 : offset = 140; break;
                case 203 : offset = 149; break;
                case 204 : offset = 87; break;
                case 205 : offset = 53; break;
                case 206 : offset = 7; break;
                case 207 : offset = 150; break;
                case 208 : offset = 253; break;
                case 209 : offset = 15; break;
                case 210 : offset = 224; break;
                case 211 : offset = 226; break;
                case 212 : offset = 161; break;
                case 213 : offset = 175; break;
                case 214 : offset = 46; break;
                case 215 : offset = 3; break;
                case 216 : offset = 13; break;
                case 217 : offset = 132; break;
                case 218 : offset = 31; break;
                case 219 : offset = 112; break;
                case 220 : offset = 12; break;
                case 221 : offset = 116; break;
                case 222 : offset = 199; break;
                case 223 : offset = 124; break;
                case 224 : offset = 80; break;
                case 225 : offset = 220; break;
                case 226 : offset = 103; break;
                case 227 : offset = 71; break;
                case 228 : offset = 51; break;
                case 229 : offset = 109; break;
                case 230 : offset = 176; break;
                case 231 : offset = 192; break;
                case 232 : offset = 122; break;
                case 233 : offset = 135; break;
                case 234 : offset = 119; break;
                case 235 : offset = 113; break;
                case 236 : offset = 208; break;
                case 237 : offset = 138; break;
                case 238 : offset = 121; break;
                case 239 : offset = 249; break;
                case 240 : offset = 56; break;
                case 241 : offset = 147; break;
                case 242 : offset = 179; break;
                case 243 : offset = 117; break;
                case 244 : offset = 144; break;
                case 245 : offset = 23; break;
                case 246 : offset = 97; break;
                case 247 : offset = 129; break;
                case 248 : offset = 245; break;
                case 249 : offset = 181; break;
                case 250 : offset = 196; break;
                case 251 : offset = 57; break;
                case 252 : offset = 17; break;
                case 253 : offset = 209; break;
                case 254 : offset = 60; break;
                default :
                    offset = 40;
            }

            // The seed supplies two starting values, and the offset is subtracted from each modulo
            // 256. Example: seed 0x1234 with offset 0x20 gives 0x34 - 0x20 = 0x14 for even
            // positions, and 0x12 - 0x20 = -14, plus 256 = 242, for odd positions.
            int value = seed & 0xff;
            int bfr = value - offset; // convert negative when needed
            if (bfr < 0) bfr += 256;

            // Only bits 8 to 15 of the seed reach the odd-position value. Higher bits are dropped
            // by the mask.
            value = seed & 0xffff;
            value >>>= 8;
            int fwd = value - offset; // convert negative when needed
            if (fwd < 0) fwd += 256;

            // Even and odd positions each keep their own running value. Each char is XORed with
            // its lane's value, and the lane then moves on to the low byte of that char XOR a
            // three-bit rotation of the old value. Each step depends on the previous one, so the
            // chars must be processed left to right.
            for (int charIndex = 0; charIndex < charArray.length; charIndex++) {
                if (charIndex % 2 == 0) {
                    charArray[charIndex] = (char)(charArray[charIndex] ^ bfr);
                    // The shifted value can exceed eight bits, which is why the next line keeps
                    // only the low byte.
                    value = charArray[charIndex] ^ ((bfr >>> 3) | (bfr << 5)); // reuse value
                    bfr = value & 0xff;
                } else {
                    charArray[charIndex] = (char)(charArray[charIndex] ^ fwd);
                    value = charArray[charIndex] ^ ((fwd >>> 3) | (fwd << 5)); // reuse value
                    fwd = value & 0xff;
                }
            }
            // The result is interned and cached, so later calls with the same key return the same
            // String instance without decoding again.
            decodedStrings[i] = new String(charArray).intern();
        }
        return decodedStrings[i];
    }

    // Fills the encoded string table from two packed data strings, then creates the row mapper
    static {
        // Reads chunks from two data strings in turn. Each chunk is followed by one char that
        // gives the next chunk's length, and each decoded chunk fills the next slot of
        // encodedStrings. The first string starts with length 108 and key 89, the second with
        // length 59 and key 248. The row mapper is created only after the second string runs out,
        // so encodedStrings is complete before any instance uses the mapper.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 108;
        int position = -1;
        decoding:
        while (true) {
            int key = 89;
            // Position is advanced past the length char before each chunk is cut. Starting at -1
            // makes the first chunk begin at index 0.
            position += 1;
            String chunk = data.substring(position, position + chunkLength);
            // -1 sends results to the default branch, which covers the first data string. 0 marks
            // the second string and is set before any chunk of it is decoded.
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;

                // a chunk of at most one char is decoded once without a bounds check
                for (int charIndex = 0; length <= 1 ? charIndex == 0 : charIndex < length; charIndex++) {
                    // The mask cycles through seven values by position, and it is combined with
                    // the string's key before being XORed into each char.
                    int mask;
                    switch (charIndex % 7) {
                        case 0: mask = 131; break;
                        case 1: mask = 177; break;
                        case 2: mask = 189; break;
                        case 3: mask = 172; break;
                        case 4: mask = 209; break;
                        case 5: mask = 96; break;
                        default: mask = 85; break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                }

                // Chunks are interned, and each one takes the next free slot in the order read.
                String decoded = new String(chars).intern();
                // Both branches store the chunk and then read the next length from the char right
                // after it, as long as the position is still inside the data.
                switch (mode) {
                    case 0:
                        encodedStrings[count++] = decoded;
                        // Once the second string's position passes its length, the row mapper is
                        // created and the loop ends. This is the only exit from the loop.
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        factory = createFactory();
                        break decoding;

                    default:
                        encodedStrings[count++] = decoded;
                        // While the first string still has chunks, the outer loop restarts with
                        // key 89 and mode -1. When it runs out, the second string, length 59 and
                        // position -1 are loaded and control falls through to switch keys.
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decoding;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = 59;
                        position = -1;
                        break;
                }
                // From here on the inner loop decodes the second string with key 248 in mode 0,
                // cutting each chunk after stepping past its length char.
                key = 248;
                position += 1;
                chunk = data.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

  /** The questions of the pool still under review that have not expired by the time. */
  public static int countPending(Connection connection, String poolId, java.sql.Timestamp time) {
    // A one-element array lets the row handler lambda store the count, since a lambda cannot
    // assign a local variable. If the handler is never called, the method returns 0.
    final int[] count = new int[1];
    // Counts the pool's questions whose status is under review and whose expiry date is either
    // missing or strictly after the given time, with the three parameters bound in that order.
    QueryRunner.query("QuestionDao.countPending", connection,
        "SELECT COUNT(*) FROM question q WHERE q.pool_id = ? AND q.approval_status = ?"
            + " AND (q.expiry_date IS NULL OR q.expiry_date > ?)",
        rs -> {
          count[0] = rs.getInt(1);
        }, new StringParam(poolId), new IntegerParam(QuestionStatus2.Q_UNDER_REVIEW.getCode()),
        new TimestampParam(time));
    return count[0];
  }

  /** The questions of the assessment's pool that expire by the date, by pool and question number. */
  public static List<com.lorlator.appl.ar.result.ExpiredQuestionRow> findExpiredQuestions(Connection connection,
      String assessmentId, java.sql.Timestamp until) {
    // Returns one row per question of the pool linked to the assessment whose expiry date is on or
    // before the given time. Under standard SQL a NULL expiry date fails the comparison, so such
    // questions are left out. The rows are sorted by pool id, then question number.
    return QueryRunner.queryForList("QuestionDao.findExpiredQuestions", connection,
        "SELECT q.name, q.pool_id, p.code, q.question_number, q.question_type, q.expiry_date FROM question q"
            + " JOIN question_pool p ON p.pool_id = q.pool_id JOIN assessment a ON a.pool_id = q.pool_id"
            + " WHERE a.assessment_id = ? AND q.expiry_date <= ? ORDER BY q.pool_id, q.question_number",
        rs -> {
          // Fields are read by column position, so the select list and these six reads must stay
          // in the same order.
          com.lorlator.appl.ar.result.ExpiredQuestionRow row = new com.lorlator.appl.ar.result.ExpiredQuestionRow();
          row.name = rs.getString(1);
          row.poolId = rs.getString(2);
          row.poolCode = rs.getString(3);
          row.questionNumber = rs.getInt(4);
          row.typeCode = rs.getInt(5);
          row.expiryDate = rs.getTimestamp(6);
          return row;
        }, new StringParam(assessmentId), new TimestampParam(until));
  }
}
