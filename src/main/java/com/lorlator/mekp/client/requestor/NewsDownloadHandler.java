/*
 * Copies a downloaded news message into an ArticleData and replaces the stored article with it.
 * The outcome is kept as a result that the caller reads with getSyncResult after handle has run.
 */
package com.lorlator.mekp.client.requestor;

import com.lorlator.appl.article.ArticleData;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.article.ArticleDao;
import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.NewsMessage;
import com.lorlator.model.ObjectType;

import java.sql.Connection;

/** Stores a news article downloaded from the host in the client database, replacing an older copy. */
class NewsDownloadHandler {
    private final NewsMessage message;
    private MekpRecordSyncResult syncResult;

    NewsDownloadHandler(NewsMessage message) {
        this.message = message;
    }

    void handle() {
        ArticleData article = new ArticleData();
        article.setArticleId(message.getArticleId());
        article.setTitle(message.getTitle());
        article.setTeaser(message.getTeaser());
        article.setText(message.getText());
        article.setAutoDelete(message.getAutoDelete());
        article.setDeleteDate(message.getDeleteDate());
        article.setExpireDate(message.getExpireDate());
        article.setReplaceNewLinesWithHTML(message.isReplaceNewLinesWithHtml());
        ContextManager context = ContextManager.getInstance();
        Connection connection = context.getConnection();
        try {
            // The instance initializer of the anonymous subclass runs removeArticle and then
            // insertArticle while the object is being built. Removing first means an older copy
            // with the same article id is replaced, not added to.
            new ArticleDao(connection) {
                {
                    removeArticle(article.getArticleId());
                    insertArticle(article);
                }
            };
            syncResult = new MekpRecordSyncResult(article.getArticleId(), ObjectType.NEWS, MekpResponseCode.SUCCESSFUL);
        } catch (RuntimeException e) {
            syncResult = new MekpRecordSyncResult(article.getArticleId(), ObjectType.NEWS, MekpResponseCode.FAILURE);
        } finally {
            context.releaseConnection(connection);
        }
    }

    /**
     * This is null until handle has run, and after that it is SUCCESSFUL or FAILURE.
     */
    MekpRecordSyncResult getSyncResult() {
        return syncResult;
    }
}
