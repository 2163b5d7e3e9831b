package com.lorlator.tx.news;

import com.lorlator.mailing.ObjectLock;
import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticlePermission;
import com.lorlator.appl.article.ArticleType;
import com.lorlator.appl.article.DisplayStatus;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.language.LanguageBundles;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.article.CategoryDao;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.AppException;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.dao.SqlUtil;
import com.lorlator.util.Validate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.ChangeTracker;
import com.lorlator.view.language.LanguageBundleUtil;
import com.lorlator.view.model.ArticleEditModel;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

public final class EditNews implements Transaction {
    final static String HELP_TEXT;

    final static String ACTION_PARAM;
    final static String STATUS_PARAM;

    static void formatHeader(PageContext pageContext, boolean tree) {
        StringBuilder sb = pageContext.getPageBuffer();
        ContextManager m = pageContext.getContextManager();

        HtmlUtil.beginScript(sb);
        sb.append(decodeString(-20162, 32553)).append("\n");
        sb.append(decodeString(-20223, 17734)).append("\n");
        sb.append(decodeString(-20214, -1392)).append("\n");
        sb.append(decodeString(-20194, 16861)).append("\n");
        sb.append(decodeString(-20185, -29124)).append("\n");
        sb.append(decodeString(-20176, -20095)).append("\n");
        sb.append(decodeString(-20210, -2851)).append("\n");
        sb.append(decodeString(-20211, -9355)).append("\n");
        if (m.getSettings().customField1.isEnabled()) {
            sb.append(decodeString(-20218, -26770));
        }
        if (m.getSettings().customField2.isEnabled()) {
            sb.append(decodeString(-20179, -7299));
        }
        if (m.getSettings().customField3.isEnabled()) {
            sb.append(decodeString(-20164, 2739));
        }
        if (m.getSettings().customField4.isEnabled()) {
            sb.append(decodeString(-20213, 22926));
        }
        if (m.getSettings().customField5.isEnabled()) {
            sb.append(decodeString(-20191, 23185));
        }
        if (m.getSettings().customField6.isEnabled()) {
            sb.append(decodeString(-20195, -6005));
        }
        if (m.getSettings().customField7.isEnabled()) {
            sb.append(decodeString(-20198, -4131));
        }
        if (m.getSettings().customField8.isEnabled()) {
            sb.append(decodeString(-20184, 7504));
        }
        sb.append(decodeString(-20187, -18623)).append("\n");

        sb.append(decodeString(-20200, 31441));
        sb.append(decodeString(-20167, 32666)).append("\n");
        sb.append(decodeString(-20188, -1336));
        sb.append(decodeString(-20219, -31349));
        sb.append(decodeString(-20161, -6193));
        if (m.getSettings().customField1.isEnabled()) {
            sb.append(decodeString(-20196, 5192));
        }
        if (m.getSettings().customField2.isEnabled()) {
            sb.append(decodeString(-20201, -8234));
        }
        if (m.getSettings().customField3.isEnabled()) {
            sb.append(decodeString(-20174, 26470));
        }
        if (m.getSettings().customField4.isEnabled()) {
            sb.append(decodeString(-20177, -31945));
        }
        if (m.getSettings().customField5.isEnabled()) {
            sb.append(decodeString(-20182, -5521));
        }
        if (m.getSettings().customField6.isEnabled()) {
            sb.append(decodeString(-20209, 24170));
        }
        if (m.getSettings().customField7.isEnabled()) {
            sb.append(decodeString(-20163, -22481));
        }
        if (m.getSettings().customField8.isEnabled()) {
            sb.append(decodeString(-20178, 2171));
        }
        sb.append(decodeString(-20187, -18623)).append("\n");
        sb.append("").append("\n");

        sb.append(decodeString(-20215, -17137));
        sb.append(decodeString(-20197, -7471));
        if (tree) {
            sb.append(decodeString(-20172, 13782)
                + StringEscapeUtils.escapeEcmaScript(pageContext.getResourceString(decodeString(-20180, -4984))) + decodeString(-20199, 22400));
        }
        sb.append(decodeString(-20166, 28049));
        sb.append(decodeString(-20212, 14219));
        HtmlUtil.endScript(sb);
    }

    @Override
    public final void execute(TransactionContext context) throws SQLException {
        NewsContext articleContext = new NewsContext(context);
        final int showAllArticles = GetArticle.flowFlag();
        final NewsHandler handler = articleContext.getHandler();
        if (handler != null) {
            handler.handle(articleContext);
            return;
        }
        UserSession userSession = context.getUserSession();
        ContextManager contextManager = context.getContextManager();

        StringBuilder msg = new StringBuilder(100);
        User2 user2 = context.assignment().orNull();
        boolean downlineOnly = !Organization2.getPermissions(contextManager, context.getConnection(), user2).contains(decodeString(-20170, 11454));

        List<String> requiredGroups = new ArrayList<String>();
        List<String> excludedGroups = new ArrayList<String>();
        List<String> requiredGroups2 = new ArrayList<String>();
        List<String> excludedGroups2 = new ArrayList<String>();
        List<String> requiredLicenses = new ArrayList<String>();
        List<String> excludedLicenses = new ArrayList<String>();
        List<String> requiredGroups3 = new ArrayList<String>();
        List<String> excludedGroups3 = new ArrayList<String>();
        List<String> requiredOrgLevels1 = new ArrayList<String>();
        List<String> requiredOrgLevels2 = new ArrayList<String>();
        List<String> excludedOrgLevels1 = new ArrayList<String>();
        List<String> excludedOrgLevels2 = new ArrayList<String>();
        List<String> requiredLicenses2 = new ArrayList<String>();

        String articleId = context.getStringParameter(decodeString(-20173, 3954), decodeString(-20192, 7180));
        StringBuilder requiredLicenses1 = new StringBuilder(100);
        StringBuilder requiredOrgLevels = new StringBuilder(100);
        StringBuilder requiredGroups1 = new StringBuilder(100);
        StringBuilder excludedLicenses1 = new StringBuilder(100);
        StringBuilder excludedOrgLevels = new StringBuilder(100);
        StringBuilder excludedGroups1 = new StringBuilder(100);
        StringBuilder requiredLicenses2x = new StringBuilder(100);
        StringBuilder excludedLicenses2x = new StringBuilder(100);
        StringBuilder requiredGroups2x = new StringBuilder(100);
        StringBuilder excludedGroups2x = new StringBuilder(100);
        StringBuilder requiredOrgLevels1x = new StringBuilder(100);
        StringBuilder requiredOrgLevels2x = new StringBuilder(100);
        StringBuilder excludedOrgLevels1x = new StringBuilder(100);
        StringBuilder excludedOrgLevels2x = new StringBuilder(100);
        StringBuilder requiredLicenses3 = new StringBuilder(100);
        StringBuilder excludedLicenses3 = new StringBuilder(100);
        StringBuilder msg2 = new StringBuilder(100);
        StringBuilder msg3 = new StringBuilder(100);
        StringBuilder msg4 = new StringBuilder(100);
        StringBuilder msg5 = new StringBuilder(100);
        StringBuilder msg6 = new StringBuilder(100);
        StringBuilder msg7 = new StringBuilder(100);
        StringBuilder msg8 = new StringBuilder(100);
        StringBuilder msg9 = new StringBuilder(100);

        Connection cnx = context.getConnection();

        ChangeTracker tracker = null;
        if (contextManager.getSettings().getChangeTracking().isEnabled()) {
            tracker = new ChangeTracker();
        }

        boolean popup = !"".equals(context.getStringParameter(decodeString(-20169, -31982), ""));
        String prioritySkillsTreeXml = context.getStringParameter(decodeString(-20224, 5046), "");
        String instructorObjects = context.getStringParameter(decodeString(-20217, 41), "");
        Article article = null;
        // while showAllArticles is 0 the first matching branch settles the article
        boolean articleReady = false;
        if (!popup) {
            article = contextManager.getApplication().getArticleManager().getArticle(cnx, articleId);
            if (article == null) {
                throw new AppException();
            }
            article.getArticleData().loadLangMap(cnx, contextManager.getApplication());

            com.lorlator.util.log.ActionLog actionLog = new com.lorlator.util.log.ActionLog(decodeString(-20189, 1405));
            actionLog.setObjectId(articleId);
            actionLog.setObjectTitle(article.getArticleData().getTitle());
            actionLog.setObjectType(ObjectType.NEWS);
            context.getUserSession().putActionLog(decodeString(-20189, 1405), actionLog);
            articleReady = showAllArticles == 0;
        }
        if (!articleReady) {
            article = new Article();
            article.setArticleId(articleId);
            if (!Validate.isBlank(prioritySkillsTreeXml)) {
                Article article3 = contextManager.getApplication().getArticleManager().getArticle(cnx, prioritySkillsTreeXml);
                if (article3 == null) {
                    throw new AppException();
                }
                article.setArticleData(article3.getArticleData().newCopy());
                article.getArticleData().setArticleType(ArticleType.NEWSLETTER.getCode());
                article.getArticleData().setDisplayStatus(DisplayStatus.DO_NOT_AUTOMATICALLY_SHOW);
                articleReady = showAllArticles == 0;
            }
            if (!articleReady && ArticleType.NEWSLETTER.getCode().equals(instructorObjects)) {
                article.getArticleData().setArticleType(ArticleType.NEWSLETTER.getCode());
                articleReady = showAllArticles == 0;
            }
            if (!articleReady && contextManager.getLicense().getModules().isPromotionEnabled()
                && ArticleType.PROMOTION.getCode().equals(instructorObjects)) {
                article.getArticleData().setArticleType(ArticleType.PROMOTION.getCode());
                articleReady = showAllArticles == 0;
            }
            if (!articleReady) {
                article.getArticleData().setArticleType(ArticleType.NEWS.getCode());
            }
        }

        List allCategories = new CategoryDao(cnx).findAll();
        List visibleCategories = articleContext.getCategoryFilter().filter(allCategories, ArticlePermission.EDIT,
            ObjectType.NEWS_CATEGORY);
        if (!allCategories.isEmpty()) {
            boolean mailOnly;
            if (popup) {
                mailOnly = !visibleCategories.isEmpty();
            } else {
                mailOnly = context.getPermittedObjectPool().isPermitted(ObjectType.NEWS_CATEGORY,
                    String.valueOf(article.getArticleData().getNewsCatId()));
            }
            if (!mailOnly) {
                throw new PermissionException((String) context.getUserSession().getUserId(),
                    ObjectType.NEWS_CATEGORY.getCode(), String.valueOf(article.getArticleData().getNewsCatId()));
            }
        }

        if (Validate.isBlank(article.getArticleData().getFromUserId())) {
            article.getArticleData().setFromUserId((String) context.getUserSession().getUserId());
        }
        if (article.getArticleData().getExpireDate() == null) {
            // expire 30 days from now by default
            article.getArticleData().setExpireDate(new Timestamp(System.currentTimeMillis() + 2592000000L));
        }

        com.lorlator.dao.appl.pool.sync.PoolRenamer poolRenamer = new com.lorlator.dao.appl.pool.sync.PoolRenamer(cnx);
        ArticleFlags articleFlags = new ArticleFlags(this);
        boolean flagsReady = false;
        if (Validate.isBlank(article.getArticleData().getTestId())) {
            ArticleFlags.setTestAvailable(articleFlags, poolRenamer.count() > 0);
            flagsReady = showAllArticles == 0;
        }
        if (!flagsReady) {
            ArticleFlags.setTestAvailable(articleFlags, true);
            AssessmentType articleTestType = poolRenamer.getAssessmentType(article.getArticleData().getTestId());
            if (articleTestType == null) {
                if (!popup) {
                    ArticleFlags.setTestMissing(articleFlags, true);
                }
                article.getArticleData().setTestId("");
                ArticleFlags.setTestAvailable(articleFlags, poolRenamer.count() > 0);
                flagsReady = showAllArticles == 0;
            }
            if (!flagsReady) {
                if (articleTestType != AssessmentType.SURVEY) {
                    ArticleFlags.setTestLocked(articleFlags, true);
                    flagsReady = showAllArticles == 0;
                }
                if (!flagsReady && article.getArticleData().isPoll()
                    && poolRenamer.hasAttempts(article.getArticleData().getTestId())) {
                    ArticleFlags.setTestLocked(articleFlags, true);
                }
            }
        }

        if (contextManager.getLicense().getModules().isPromotionEnabled()
            && (ArticleType.PROMOTION.getCode().equals(instructorObjects)
            || ArticleType.PROMOTION.getCode().equals(article.getArticleData().getArticleType()))) {
            ArticleFlags.setTestAvailable(articleFlags, false);
            ArticleFlags.setTestMissing(articleFlags, false);
            ArticleFlags.setTestLocked(articleFlags, false);
        }

        Collection sharedLanguageBundles = LanguageBundleUtil.intersect(
            new LanguageBundles(cnx).getBundles(context.getPermittedObjectPool(), true),
            article.getArticleData().getLanguageBundles());
        sharedLanguageBundles.add(LanguageBundles.forLocale(article.getArticleData().getPrimaryBundleLocale()));

        ArticleEditModel articleEditModel = new ArticleEditModel(article, popup,
            ArticleFlags.isTestAvailable(articleFlags), ArticleFlags.isTestMissing(articleFlags), ArticleFlags.isTestLocked(articleFlags),
            visibleCategories, sharedLanguageBundles);

        articleEditModel.setChangeTracker(tracker);
        NewsEditView newsEditView = new NewsEditView(this, downlineOnly, context, article, userSession, articleEditModel,
                prioritySkillsTreeXml, cnx, articleId,
                excludedGroups2, msg4, requiredGroups2, msg2, requiredLicenses, requiredLicenses1,
                excludedLicenses, requiredGroups1, requiredGroups3, excludedOrgLevels, excludedGroups3,
                requiredLicenses2x, requiredOrgLevels1, requiredGroups2x, requiredOrgLevels2, requiredOrgLevels1x,
                excludedOrgLevels1, excludedOrgLevels1x, excludedOrgLevels2, requiredLicenses3, requiredLicenses2,
                msg6, requiredGroups, msg8, excludedGroups, msg5, msg3, contextManager, requiredOrgLevels,
                excludedLicenses1, excludedGroups1, excludedLicenses2x, excludedGroups2x, requiredOrgLevels2x,
                excludedOrgLevels2x, excludedLicenses3, msg9, msg7, msg, popup);

        newsEditView.setChangeTracker(tracker);
        context.setView(newsEditView);
    }

    static void addArticleRowSection(int articleId, TransactionContext context, Table table, int fromUserId, List<String> attachmentPaths,
                                      StringBuilder comments, String subject, String nameLine, String mailFrom) {
        // remember this in userSession
        ObjectLock mailInfo = new ObjectLock(fromUserId);

        StringBuilder url = new StringBuilder(100);
        url.append(decodeString(-20175, -19824) + fromUserId + decodeString(-20202, 17056)
            + BooleanFormat.format());
        mailInfo.setMode(decodeString(-20193, 11861));
        mailInfo.setNameLine(nameLine);
        mailInfo.setMailFrom(mailFrom);
        mailInfo.setArticleId(articleId);
        mailInfo.setReadOnly(true);
        mailInfo.setAttachmentPaths(attachmentPaths);
        context.getUserSession().putObjectLock(mailInfo, fromUserId);
        StringBuilder sb = new StringBuilder(100);
        sb.append(context.getBaseUrl()).append(url.toString());

        A a = new A();
        a.setHref(decodeString(-20181, 9158));
        a.setOnClick(
            decodeString(-20221, -25116) + sb.toString() + decodeString(-20186, 23822));
        a.setTagText(subject);
        TextArea textArea = HtmlFactory.createTextArea(mailFrom, comments.toString(), 5, 43, subject).toTextArea();
        textArea.setReadOnly(true);
        table.addElement(new TR()
            .addElement(new TD(new B(a)))
            .addElement(new TD(textArea)));
    }

    static final void sendMailingSection(Connection cnx, String mailDir, StringBuilder log, List<String> failedIds,
                                          StringBuilder success) {
        StringBuilder email = new StringBuilder(200);
        email.append(mailDir);
        email.append(SqlUtil.toInList(failedIds));
        email.append("");
        QueryRunner.query(decodeString(-20190, -9643), cnx,
            email.toString(), new NameAppender(success));
        log.deleteCharAt(log.length() - 1);
        success.deleteCharAt(success.length() - 1);
    }

    static Div createNoticeDiv(EditNews editNews, ResourceBundle bundle) {
        return editNews.createNoticeDiv(bundle);
    }

    private Div createNoticeDiv(ResourceBundle bundle) {
        Div div = new Div();
        div.setID(decodeString(-20168, 5133));
        div.setStyle(decodeString(-20216, -14438));
        div.setTitle(bundle.getString(decodeString(-20220, -14840)));
        div.addElement(new P(bundle.getString(decodeString(-20222, -12550))));
        return div;
    }

    static final void appendLinesSection(List<String> entries, StringBuilder sb) {
        final int cont = GetArticle.continueFlag();
        if (entries != null) {
            for (String str : entries) {
                sb.append(str).append('\n');
                if (cont != 0)
                    continue;
                break;
            }
        }
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static String decodeString(int index, int salt) {
        int pos = (index ^ 0xffffb12e) & 0xffff;
        if (decodedStrings[pos] == null) {
            char[] key = encodedStrings[pos].toCharArray();
            int lfsr;
            switch (key[0] & 0xff) {
                case 0:
                    lfsr = 91;
                    break;
                case 1:
                    lfsr = 120;
                    break;
                case 2:
                    lfsr = 201;
                    break;
                case 3:
                    lfsr = 48;
                    break;
                case 4:
                    lfsr = 138;
                    break;
                case 5:
                    lfsr = 73;
                    break;
                case 6:
                    lfsr = 122;
                    break;
                case 7:
                    lfsr = 76;
                    break;
                case 8:
                    lfsr = 89;
                    break;
                case 9:
                    lfsr = 222;
                    break;
                case 10:
                    lfsr = 31;
                    break;
                case 11:
                    lfsr = 26;
                    break;
                case 12:
                    lfsr = 113;
                    break;
                case 13:
                    lfsr = 152;
                    break;
                case 14:
                    lfsr = 96;
                    break;
                case 15:
                    lfsr = 224;
                    break;
                case 16:
                    lfsr = 102;
                    break;
                case 17:
                    lfsr = 133;
                    break;
                case 18:
                    lfsr = 231;
                    break;
                case 19:
                    lfsr = 17;
                    break;
                case 20:
                    lfsr = 178;
                    break;
                case 21:
                    lfsr = 58;
                    break;
                case 22:
                    lfsr = 169;
                    break;
                case 23:
                    lfsr = 80;
                    break;
                case 24:
                    lfsr = 189;
                    break;
                case 25:
                    lfsr = 87;
                    break;
                case 26:
                    lfsr = 187;
                    break;
                case 27:
                    lfsr = 126;
                    break;
                case 28:
                    lfsr = 184;
                    break;
                case 29:
                    lfsr = 153;
                    break;
                case 30:
                    lfsr = 162;
                    break;
                case 31:
                    lfsr = 183;
                    break;
                case 32:
                    lfsr = 111;
                    break;
                case 33:
                    lfsr = 176;
                    break;
                case 34:
                    lfsr = 68;
                    break;
                case 35:
                    lfsr = 107;
                    break;
                case 36:
                    lfsr = 30;
                    break;
                case 37:
                    lfsr = 157;
                    break;
                case 38:
                    lfsr = 186;
                    break;
                case 39:
                    lfsr = 4;
                    break;
                case 40:
                    lfsr = 72;
                    break;
                case 41:
                    lfsr = 221;
                    break;
                case 42:
                    lfsr = 94;
                    break;
                case 43:
                    lfsr = 252;
                    break;
                case 44:
                    lfsr = 171;
                    break;
                case 45:
                    lfsr = 52;
                    break;
                case 46:
                    lfsr = 210;
                    break;
                case 47:
                    lfsr = 240;
                    break;
                case 48:
                    lfsr = 199;
                    break;
                case 49:
                    lfsr = 38;
                    break;
                case 50:
                    lfsr = 79;
                    break;
                case 51:
                    lfsr = 226;
                    break;
                case 52:
                    lfsr = 194;
                    break;
                case 53:
                    lfsr = 214;
                    break;
                case 54:
                    lfsr = 70;
                    break;
                case 55:
                    lfsr = 248;
                    break;
                case 56:
                    lfsr = 166;
                    break;
                case 57:
                    lfsr = 82;
                    break;
                case 58:
                    lfsr = 244;
                    break;
                case 59:
                    lfsr = 132;
                    break;
                case 60:
                    lfsr = 42;
                    break;
                case 61:
                    lfsr = 75;
                    break;
                case 62:
                    lfsr = 253;
                    break;
                case 63:
                    lfsr = 124;
                    break;
                case 64:
                    lfsr = 103;
                    break;
                case 65:
                    lfsr = 100;
                    break;
                case 66:
                    lfsr = 249;
                    break;
                case 67:
                    lfsr = 245;
                    break;
                case 68:
                    lfsr = 110;
                    break;
                case 69:
                    lfsr = 144;
                    break;
                case 70:
                    lfsr = 185;
                    break;
                case 71:
                    lfsr = 11;
                    break;
                case 72:
                    lfsr = 246;
                    break;
                case 73:
                    lfsr = 163;
                    break;
                case 74:
                    lfsr = 202;
                    break;
                case 75:
                    lfsr = 19;
                    break;
                case 76:
                    lfsr = 85;
                    break;
                case 77:
                    lfsr = 1;
                    break;
                case 78:
                    lfsr = 7;
                    break;
                case 79:
                    lfsr = 213;
                    break;
                case 80:
                    lfsr = 177;
                    break;
                case 81:
                    lfsr = 167;
                    break;
                case 82:
                    lfsr = 78;
                    break;
                case 83:
                    lfsr = 203;
                    break;
                case 84:
                    lfsr = 159;
                    break;
                case 85:
                    lfsr = 3;
                    break;
                case 86:
                    lfsr = 174;
                    break;
                case 87:
                    lfsr = 239;
                    break;
                case 88:
                    lfsr = 139;
                    break;
                case 89:
                    lfsr = 161;
                    break;
                case 90:
                    lfsr = 223;
                    break;
                case 91:
                    lfsr = 53;
                    break;
                case 92:
                    lfsr = 108;
                    break;
                case 93:
                    lfsr = 148;
                    break;
                case 94:
                    lfsr = 29;
                    break;
                case 95:
                    lfsr = 51;
                    break;
                case 96:
                    lfsr = 90;
                    break;
                case 97:
                    lfsr = 115;
                    break;
                case 98:
                    lfsr = 88;
                    break;
                case 99:
                    lfsr = 242;
                    break;
                case 100:
                    lfsr = 46;
                    break;
                case 101:
                    lfsr = 191;
                    break;
                case 102:
                    lfsr = 36;
                    break;
                case 103:
                    lfsr = 198;
                    break;
                case 104:
                    lfsr = 71;
                    break;
                case 105:
                    lfsr = 9;
                    break;
                case 106:
                    lfsr = 208;
                    break;
                case 107:
                    lfsr = 146;
                    break;
                case 108:
                    lfsr = 5;
                    break;
                case 109:
                    lfsr = 106;
                    break;
                case 110:
                    lfsr = 32;
                    break;
                case 111:
                    lfsr = 64;
                    break;
                case 112:
                    lfsr = 204;
                    break;
                case 113:
                    lfsr = 225;
                    break;
                case 114:
                    lfsr = 39;
                    break;
                case 115:
                    lfsr = 117;
                    break;
                case 116:
                    lfsr = 101;
                    break;
                case 117:
                    lfsr = 44;
                    break;
                case 118:
                    lfsr = 21;
                    break;
                case 119:
                    lfsr = 173;
                    break;
                case 120:
                    lfsr = 205;
                    break;
                case 121:
                    lfsr = 125;
                    break;
                case 122:
                    lfsr = 227;
                    break;
                case 123:
                    lfsr = 8;
                    break;
                case 124:
                    lfsr = 13;
                    break;
                case 125:
                    lfsr = 190;
                    break;
                case 126:
                    lfsr = 142;
                    break;
                case 127:
                    lfsr = 12;
                    break;
                case 128:
                    lfsr = 241;
                    break;
                case 129:
                    lfsr = 97;
                    break;
                case 130:
                    lfsr = 230;
                    break;
                case 131:
                    lfsr = 232;
                    break;
                case 132:
                    lfsr = 55;
                    break;
                case 133:
                    lfsr = 151;
                    break;
                case 134:
                    lfsr = 43;
                    break;
                case 135:
                    lfsr = 255;
                    break;
                case 136:
                    lfsr = 63;
                    break;
                case 137:
                    lfsr = 140;
                    break;
                case 138:
                    lfsr = 147;
                    break;
                case 139:
                    lfsr = 154;
                    break;
                case 140:
                    lfsr = 2;
                    break;
                case 141:
                    lfsr = 23;
                    break;
                case 142:
                    lfsr = 180;
                    break;
                case 143:
                    lfsr = 35;
                    break;
                case 144:
                    lfsr = 14;
                    break;
                case 145:
                    lfsr = 182;
                    break;
                case 146:
                    lfsr = 160;
                    break;
                case 147:
                    lfsr = 197;
                    break;
                case 148:
                    lfsr = 234;
                    break;
                case 149:
                    lfsr = 33;
                    break;
                case 150:
                    lfsr = 99;
                    break;
                case 151:
                    lfsr = 247;
                    break;
                case 152:
                    lfsr = 37;
                    break;
                case 153:
                    lfsr = 131;
                    break;
                case 154:
                    lfsr = 217;
                    break;
                case 155:
                    lfsr = 121;
                    break;
                case 156:
                    lfsr = 34;
                    break;
                case 157:
                    lfsr = 220;
                    break;
                case 158:
                    lfsr = 16;
                    break;
                case 159:
                    lfsr = 254;
                    break;
                case 160:
                    lfsr = 145;
                    break;
                case 161:
                    lfsr = 233;
                    break;
                case 162:
                    lfsr = 251;
                    break;
                case 163:
                    lfsr = 236;
                    break;
                case 164:
                    lfsr = 24;
                    break;
                case 165:
                    lfsr = 192;
                    break;
                case 166:
                    lfsr = 54;
                    break;
                case 167:
                    lfsr = 74;
                    break;
                case 168:
                    lfsr = 59;
                    break;
                case 169:
                    lfsr = 196;
                    break;
                case 170:
                    lfsr = 218;
                    break;
                case 171:
                    lfsr = 211;
                    break;
                case 172:
                    lfsr = 18;
                    break;
                case 173:
                    lfsr = 0;
                    break;
                case 174:
                    lfsr = 179;
                    break;
                case 175:
                    lfsr = 243;
                    break;
                case 176:
                    lfsr = 119;
                    break;
                case 177:
                    lfsr = 164;
                    break;
                case 178:
                    lfsr = 104;
                    break;
                case 179:
                    lfsr = 238;
                    break;
                case 180:
                    lfsr = 168;
                    break;
                case 181:
                    lfsr = 212;
                    break;
                case 182:
                    lfsr = 98;
                    break;
                case 183:
                    lfsr = 150;
                    break;
                case 184:
                    lfsr = 57;
                    break;
                case 185:
                    lfsr = 114;
                    break;
                case 186:
                    lfsr = 128;
                    break;
                case 187:
                    lfsr = 15;
                    break;
                case 188:
                    lfsr = 81;
                    break;
                case 189:
                    lfsr = 22;
                    break;
                case 190:
                    lfsr = 181;
                    break;
                case 191:
                    lfsr = 206;
                    break;
                case 192:
                    lfsr = 86;
                    break;
                case 193:
                    lfsr = 170;
                    break;
                case 194:
                    lfsr = 237;
                    break;
                case 195:
                    lfsr = 112;
                    break;
                case 196:
                    lfsr = 45;
                    break;
                case 197:
                    lfsr = 219;
                    break;
                case 198:
                    lfsr = 136;
                    break;
                case 199:
                    lfsr = 25;
                    break;
                case 200:
                    lfsr = 69;
                    break;
                case 201:
                    lfsr = 28;
                    break;
                case 202:
                    lfsr = 137;
                    break;
                case 203:
                    lfsr = 195;
                    break;
                case 204:
                    lfsr = 172;
                    break;
                case 205:
                    lfsr = 67;
                    break;
                case 206:
                    lfsr = 65;
                    break;
                case 207:
                    lfsr = 40;
                    break;
                case 208:
                    lfsr = 228;
                    break;
                case 209:
                    lfsr = 49;
                    break;
                case 210:
                    lfsr = 143;
                    break;
                case 211:
                    lfsr = 158;
                    break;
                case 212:
                    lfsr = 250;
                    break;
                case 213:
                    lfsr = 27;
                    break;
                case 214:
                    lfsr = 47;
                    break;
                case 215:
                    lfsr = 200;
                    break;
                case 216:
                    lfsr = 123;
                    break;
                case 217:
                    lfsr = 84;
                    break;
                case 218:
                    lfsr = 175;
                    break;
                case 219:
                    lfsr = 215;
                    break;
                case 220:
                    lfsr = 207;
                    break;
                case 221:
                    lfsr = 109;
                    break;
                case 222:
                    lfsr = 92;
                    break;
                case 223:
                    lfsr = 149;
                    break;
                case 224:
                    lfsr = 56;
                    break;
                case 225:
                    lfsr = 135;
                    break;
                case 226:
                    lfsr = 165;
                    break;
                case 227:
                    lfsr = 20;
                    break;
                case 228:
                    lfsr = 6;
                    break;
                case 229:
                    lfsr = 66;
                    break;
                case 230:
                    lfsr = 118;
                    break;
                case 231:
                    lfsr = 141;
                    break;
                case 232:
                    lfsr = 134;
                    break;
                case 233:
                    lfsr = 127;
                    break;
                case 234:
                    lfsr = 193;
                    break;
                case 235:
                    lfsr = 216;
                    break;
                case 236:
                    lfsr = 77;
                    break;
                case 237:
                    lfsr = 95;
                    break;
                case 238:
                    lfsr = 116;
                    break;
                case 239:
                    lfsr = 129;
                    break;
                case 240:
                    lfsr = 62;
                    break;
                case 241:
                    lfsr = 10;
                    break;
                case 242:
                    lfsr = 41;
                    break;
                case 243:
                    lfsr = 130;
                    break;
                case 244:
                    lfsr = 209;
                    break;
                case 245:
                    lfsr = 155;
                    break;
                case 246:
                    lfsr = 83;
                    break;
                case 247:
                    lfsr = 156;
                    break;
                case 248:
                    lfsr = 60;
                    break;
                case 249:
                    lfsr = 93;
                    break;
                case 250:
                    lfsr = 235;
                    break;
                case 251:
                    lfsr = 188;
                    break;
                case 252:
                    lfsr = 61;
                    break;
                case 253:
                    lfsr = 105;
                    break;
                case 254:
                    lfsr = 50;
                    break;
                default:
                    lfsr = 229;
                    break;
            }

            int saltL = (salt & 0xff) - lfsr;
            if (saltL < 0) {
                saltL += 256;
            }
            int saltU = ((salt & 0xffff) >>> 8) - lfsr;
            if (saltU < 0) {
                saltU += 256;
            }

            for (int charIndex = 0; charIndex < key.length; charIndex++) {
                if (charIndex % 2 == 0) {
                    key[charIndex] = (char) (key[charIndex] ^ saltL);
                    saltL = ((saltL >>> 3 | saltL << 5) ^ key[charIndex]) & 0xff;
                } else {
                    key[charIndex] = (char) (key[charIndex] ^ saltU);
                    saltU = ((saltU >>> 3 | saltU << 5) ^ key[charIndex]) & 0xff;
                }
            }

            decodedStrings[pos] = new String(key).intern();
        }
        return decodedStrings[pos];
    }

    // builds the encoded string table from length-prefixed chunks
    static {
        String[] strings = new String[58];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ':';
        int position = -1;

        outer:
        while (true) {
            int klen = 48;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] keyBuff = chunk.toCharArray();
                int i = 0;
                do {
                    int rotateKey;
                    switch (i % 7) {
                        case 0:
                            rotateKey = 170;
                            break;
                        case 1:
                            rotateKey = 19;
                            break;
                        case 2:
                            rotateKey = 78;
                            break;
                        case 3:
                            rotateKey = 243;
                            break;
                        case 4:
                            rotateKey = 188;
                            break;
                        case 5:
                            rotateKey = 12;
                            break;
                        default:
                            rotateKey = 1;
                            break;
                    }
                    keyBuff[i] = (char) (keyBuff[i] ^ (klen ^ rotateKey));
                    i++;
                } while (i < keyBuff.length);

                String decoded = new String(keyBuff).intern();
                strings[count++] = decoded;
                position += chunkLength;
                if (mode == 0) {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0007';
                    position = -1;
                }
                klen = 121;
                position++;
                chunk = data.substring(position, position + chunkLength);
                mode = 0;
            }
        }

        encodedStrings = strings;
        decodedStrings = new String[58];
        STATUS_PARAM = decodeString(-20171, 10750);
        HELP_TEXT = decodeString(-20183, 11783);
        ACTION_PARAM = decodeString(-20165, -28452);
    }
}
