/*
 * Maps rows of the certification table to two shapes. The instance find builds a small
 * Certification holding id, name and article record kind. The static methods share BEAN_MAPPER to
 * build CertificateBean objects from COLUMNS, either by id, or through the certification_award
 * join for one user. Instance lookups use the connection given at construction, while static ones
 * take it on each call.
 */
package com.lorlator.dao.appl.certification;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Looks up certifications: their records, their ids by name, and those a user holds. */
public class CertificationLookup {
  /**
   * BEAN_MAPPER reads these five columns by position (1 to 5), so reordering or adding a column
   * here means changing the mapper too.
   */
  private static final String COLUMNS = "c.certification_id, c.course_id, c.name, c.title, c.description";

  /**
   * The mapper is shared by find and findAll, so both return beans filled the same way.
   */
  private static final RowMapper<CertificateBean> BEAN_MAPPER = rs -> {
    CertificateBean bean = new CertificateBean();
    bean.setId(rs.getInt(1));
    bean.setCourseId(rs.getString(2));
    bean.setName(rs.getString(3));
    bean.setTitle(rs.getString(4));
    bean.setDescription(rs.getString(5));
    return bean;
  };

  /** A certification with the record kind of the articles it issues. */
  public static class Certification {
    private final int id;
    private final String name;
    private final ArticleRecord articleRecord;

    public Certification(int id, String name, ArticleRecord articleRecord) {
      this.id = id;
      this.name = name;
      this.articleRecord = articleRecord;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public ArticleRecord getArticleRecord() {
      return articleRecord;
    }
  }

  private final Connection connection;

  public CertificationLookup(Connection connection) {
    this.connection = connection;
  }

  /** The certification of the id; unknown ids give one with the default article record. */
  public Certification find(Integer certificationId) {
    List<Certification> list = QueryRunner.queryForList("CertificationLookup.find", connection,
        "SELECT certification_id, name, article_record FROM certification WHERE certification_id = ?",
        rs -> new Certification(rs.getInt(1), rs.getString(2), ArticleRecord.fromValue(rs.getString(3))),
        Arrays.asList(certificationId));
    // A missing row yields a placeholder instead of null, so callers always get an article record.
    // A null id becomes id 0, and an unknown id such as 42 gives Certification(42, null, DEFAULT).
    return list.isEmpty() ? new Certification(certificationId == null ? 0 : certificationId, null, ArticleRecord.DEFAULT)
        : list.get(0);
  }

  /** The certificate of the id, or null. */
  public static CertificateBean find(Connection connection, String certificateId) {
    // Integer.valueOf throws NumberFormatException for a null or non-numeric id before any query
    // runs.
    List<CertificateBean> list = QueryRunner.queryForList("CertificationLookup.findBean", connection,
        "SELECT " + COLUMNS + " FROM certification c WHERE c.certification_id = ?", BEAN_MAPPER,
        Arrays.asList(Integer.valueOf(certificateId)));
    return list.isEmpty() ? null : list.get(0);
  }

  /** The ids of the certifications of the name. */
  public static List<Integer> findIds(Connection connection, String name) {
    // Several certifications may share a name, so this returns all their ids in ascending order.
    return QueryRunner.queryForList("CertificationLookup.findIds", connection,
        "SELECT certification_id FROM certification WHERE name = ? ORDER BY certification_id", rs -> rs.getInt(1),
        Arrays.asList(name));
  }

  /** The certificates the user holds. */
  public static List<CertificateBean> findAll(Connection connection, String userId) {
    // Returns one bean per matching award row, sorted by certification name.
    return QueryRunner.queryForList("CertificationLookup.findAll", connection,
        "SELECT " + COLUMNS + " FROM certification c JOIN certification_award u"
            + " ON u.certification_id = c.certification_id WHERE u.user_id = ? ORDER BY c.name", BEAN_MAPPER,
        Arrays.asList(userId));
  }
}
