package com.lorlator.tx.news;

import com.lorlator.appl.article.Article;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ChangeTracker;
import com.lorlator.view.PageContext;
import com.lorlator.view.model.ArticleEditModel;

import java.sql.Connection;
import java.util.List;

/**
 * The page that edits a news article, as {@link EditNews} shows it.
 */
final class NewsEditView extends ArticleEditPage {

  /** Tracks the changes of the form's fields; null when change tracking is off. */
  private ChangeTracker changeTracker;

  NewsEditView(EditNews editNews,
      boolean compact,
      TransactionContext transactionContext,
      Article article,
      UserSession registry,
      ArticleEditModel basePage,
      String selectedIdList,
      Connection connection,
      String articleIdList,
      List listOne,
      StringBuilder textOne,
      List listTwo,
      StringBuilder textTwo,
      List listThree,
      StringBuilder textThree,
      List listFour,
      StringBuilder textFour,
      List listFive,
      StringBuilder textFive,
      List listSix,
      StringBuilder textSix,
      List listSeven,
      StringBuilder textSeven,
      List listEight,
      StringBuilder textEight,
      List listNine,
      StringBuilder textNine,
      List listTen,
      StringBuilder textTen,
      List listEleven,
      StringBuilder textEleven,
      List listTwelve,
      StringBuilder textTwelve,
      List listThirteen,
      StringBuilder textThirteen,
      StringBuilder textTwoExtra,
      ContextManager settings,
      StringBuilder textThreeExtra,
      StringBuilder textFourExtra,
      StringBuilder textFiveExtra,
      StringBuilder textSixExtra,
      StringBuilder textSevenExtra,
      StringBuilder textEightExtra,
      StringBuilder textNineExtra,
      StringBuilder textTenExtra,
      StringBuilder textTwelveExtra,
      StringBuilder textElevenExtra,
      StringBuilder textPreview,
      boolean includeWarnings) {
    super(editNews, compact, transactionContext, article, registry, basePage,
        selectedIdList, connection, articleIdList, listOne, textOne, listTwo,
        textTwo, listThree, textThree, listFour, textFour, listFive,
        textFive, listSix, textSix, listSeven, textSeven, listEight,
        textEight, listNine, textNine, listTen, textTen, listEleven,
        textEleven, listTwelve, textTwelve, listThirteen, textThirteen, textTwoExtra,
        settings, textThreeExtra, textFourExtra, textFiveExtra, textSixExtra, textSevenExtra,
        textEightExtra, textNineExtra, textTenExtra, textTwelveExtra, textElevenExtra, textPreview,
        includeWarnings);
  }

  void setChangeTracker(ChangeTracker changeTracker) {
    this.changeTracker = changeTracker;
  }

  /** The page, with the markup that tracks the changed fields when change tracking is on. */
  @Override
  protected void formatBody(PageContext buffer) {
    super.formatBody(buffer);
    if (changeTracker != null) {
      buffer.getPageBuffer().append(ChangeTracker.render(buffer.getDocumentRoot(), buffer.getLayout(),
          buffer.getLocale(), false, false, true, null));
    }
  }
}
