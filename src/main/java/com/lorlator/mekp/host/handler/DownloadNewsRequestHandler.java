/*
 * Answers a news download request with the articles found after the caller's last sync time.
 * processRequest parses the body, resolves the session ID into bypassSyncCheck and looks up the
 * last sync time for it. Only when the message asks for articles does it query ArticleDao and pass
 * the list to addArticles, which copies each article into a NewsMessage on the response. The
 * response code is SUCCESSFUL unless the article lookup or conversion throws, in which case it is
 * FAILURE.
 */
package com.lorlator.mekp.host.handler;

import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.user.UserNames;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.article.ArticleDao;
import com.lorlator.mekp.client.MekpClientSyncManager;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.DownloadNewsMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.NewsMessage;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Handles requests for news articles
 */
public class DownloadNewsRequestHandler extends AbstractAuthenticatedRequestHandler 
{
    private static final String logPrefix = ""; //$NON-NLS-1$

    DownloadNewsRequestHandler(Connection connection, MekpContext mekpContext, ResourceBundle messageBundle, boolean encodeTransmissions)
    {
        super(connection, mekpContext, messageBundle, encodeTransmissions);
    }

    @Override
    protected ResponseMessage processRequest(MekpRequest request, ContextManager session)
    {
        DownloadNewsMessage message = DownloadNewsMessage.parse(request.getBody(), availableFeatures);
        
        ResponseMessage response = new ResponseMessage();

        // The resolve and sync-time lookups run outside the try block, so an exception from either
        // leaves processRequest instead of producing a FAILURE response.
        String bypassSyncCheck = UserNames.resolver.resolve(menuFeatures, message.getSessionId(), session);
        Timestamp lastSyncTime = MekpClientSyncManager.getLastSyncTime(menuFeatures, bypassSyncCheck);

        try
        {
            // When articles are not requested, the response carries no news messages but is still
            // marked SUCCESSFUL.
            if (message.isIncludeArticles())
            {
                List<ArticleData> articles = ArticleDao.findArticlesAfter(
                        connection,
                        lastSyncTime);
                addArticles(response, articles);
            }

            response.setResponseCode(MekpResponseCode.SUCCESSFUL);
        } catch (Exception e) 
        {
            response.setResponseCode(MekpResponseCode.FAILURE);
            AppLogger.getLogger().error(logPrefix + e.toString());
        }

        return response;
    }

    private void addArticles(ResponseMessage whomst, List<ArticleData> articles) 
    {
        // A null or empty list returns early, so setNewsMessages is not called at all rather than
        // being given an empty list.
        if (articles == null || articles.isEmpty())
        {
            return;
        }

        // Builds one NewsMessage per article in list order, copying the fields one to one,
        // including the auto-delete, delete and expiry dates and the new-line handling flag.
        List<NewsMessage> newsMessages = new ArrayList<>();
        for (ArticleData article : articles)
        {
            NewsMessage newsMessage = new NewsMessage();
            newsMessage.setArticleId(article.getArticleId());
            newsMessage.setTitle(article.getTitle());
            newsMessage.setTeaser(article.getTeaser());
            newsMessage.setText(article.getText());
            
            newsMessage.setAutoDelete(article.getAutoDelete());
            newsMessage.setDeleteDate(article.getDeleteDate());
            newsMessage.setExpireDate(article.getExpireDate());
            newsMessage.setReplaceNewLinesWithHtml(article.isReplaceNewLinesWithHTML());

            newsMessages.add(newsMessage);
        }
        whomst.setNewsMessages(newsMessages);
    }
}
