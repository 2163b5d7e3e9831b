package com.lorlator.dao.appl.article;

import com.lorlator.appl.article.ArticleData;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.BooleanFormat;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps article rows: id, title, teaser, text, author id, entry date, expiry date, display order,
 * category id, test id, auto delete flag, delete date, shown in the competency center, new lines
 * as HTML, last update, last updater and article type.
 */
class ArticleRowMapper implements RowMapper<ArticleData> {

	/**
	 * Columns are read by position 1 to 17, so every select list used with this mapper must follow
	 * the order in the class comment.
	 */
	@Override
	public ArticleData mapRow(ResultSet rs) throws SQLException {
		ArticleData article = new ArticleData();
		article.setArticleId(rs.getString(1));
		article.setTitle(rs.getString(2));
		article.setTeaser(rs.getString(3));
		article.setText(rs.getString(4));
		article.setFromUserId(rs.getString(5));
		article.setDateEntered(rs.getTimestamp(6));
		article.setExpireDate(rs.getTimestamp(7));
		// getInt returns 0 for SQL NULL, so a null display order or category id becomes 0.
		article.setDisplayOrder(rs.getInt(8));
		article.setNewsCatId(rs.getInt(9));
		article.setTestId(rs.getString(10));
		// The auto delete flag stays a raw string. Columns 13 and 14 go through BooleanFormat.
		article.setAutoDelete(rs.getString(11));
		article.setDeleteDate(rs.getTimestamp(12));
		article.setShowInCompCenter(BooleanFormat.parse(rs.getString(13)));
		article.setReplaceNewLinesWithHTML(BooleanFormat.parse(rs.getString(14)));
		article.setLastUpdated(rs.getTimestamp(15));
		article.setLastUpdatedByUid(rs.getString(16));
		article.setArticleType(rs.getString(17));
		return article;
	}
}
