/*
 * Reads and writes the media record (title, url, caption, alt text) kept per object key, and sets
 * a question pool's open-set count. Each write stamps its row with the signer's uid from updaterOf
 * and the current time from now(). The single-key and batched reads both map rows through the
 * shared MEDIA mapper, and every call runs on the connection given at construction.
 */
package com.lorlator.dao.pool;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.questionpool.Media;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media records of question pools and questions, and the open-set count of pools. */
public class PairQueryDao {
  /**
   * Maps the four media columns by name, so any query using it must select title, url, caption and
   * alt_text; loadPairs also reads object_key beside it.
   */
  private static final RowMapper<Media> MEDIA =
      rs -> new Media(rs.getString("title"), rs.getString("url"), rs.getString("caption"), rs.getString("alt_text"));

  private final Connection connection;

  public PairQueryDao(Connection connection) {
    this.connection = connection;
  }

  /** Sets how many question sets of the pool are open, signed. */
  public int saveOpenSets(String poolId, int openSets, ESignature signature) {
    // Returns what executeUpdate reports; a pool id with no row changes nothing and adds no row.
    return QueryRunner.executeUpdate("PairQueryDao.saveOpenSets", connection,
        "UPDATE question_pool SET open_sets = ?, updated_by = ?, last_updated = ? WHERE pool_id = ?",
        new Object[] {openSets, updaterOf(signature), now(), poolId});
  }

  public void insertMedia(String objectKey, Media media, ESignature signature) {
    // The count from executeUpdate is dropped here, unlike in updateMedia.
    QueryRunner.executeUpdate("PairQueryDao.insertMedia", connection,
        "INSERT INTO object_media (object_key, title, url, caption, alt_text, updated_by, last_updated)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?)",
        new Object[] {objectKey, media.getTitle(), media.getUrl(), media.getCaption(), media.getAltText(),
            updaterOf(signature), now()});
  }

  public int updateMedia(String objectKey, Media media, ESignature signature) {
    return QueryRunner.executeUpdate("PairQueryDao.updateMedia", connection,
        "UPDATE object_media SET title = ?, url = ?, caption = ?, alt_text = ?, updated_by = ?, last_updated = ?"
            + " WHERE object_key = ?",
        new Object[] {media.getTitle(), media.getUrl(), media.getCaption(), media.getAltText(), updaterOf(signature),
            now(), objectKey});
  }

  /** The media record of the object, or an empty one. */
  public Media loadMedia(String objectKey) {
    List<Media> list = QueryRunner.queryForList("PairQueryDao.loadMedia", connection,
        "SELECT title, url, caption, alt_text FROM object_media WHERE object_key = ?", MEDIA, Arrays.asList(objectKey));
    // With no row the caller gets a Media with four null fields rather than null; with several
    // rows the first one returned wins.
    return list.isEmpty() ? new Media(null, null, null, null) : list.get(0);
  }

  /** The media records of the objects, paired with their keys. */
  public List<Pair<String, Media>> loadPairs(List<String> objectKeys) {
    List<Pair<String, Media>> result = new ArrayList<>();
    // Keys go to the database at most 1000 per query, so 2500 keys run queries of 1000, 1000 and
    // 500; an empty list runs none. Keys without a record yield no pair.
    for (List<String> batch : Lists.partition(objectKeys, 1000)) {
      result.addAll(QueryRunner.queryForList("PairQueryDao.loadPairs", connection,
          "SELECT object_key, title, url, caption, alt_text FROM object_media WHERE "
              + DaoUtil.inClause("object_key", batch.size()),
          rs -> Pair.of(rs.getString("object_key"), MEDIA.mapRow(rs)), new ArrayList<>(batch)));
    }
    return result;
  }

  private static String updaterOf(ESignature signature) {
    // A null signature leaves updated_by null.
    return signature == null ? null : signature.getLastUpdatedByUid();
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }
}
