package com.lorlator.tx.news;

import com.lorlator.appl.catalog.entry.CatalogSettings;
import com.lorlator.picker.CatalogWidget;
import com.lorlator.picker.Guard;
import com.lorlator.messaging.Message;
import com.lorlator.appl.article.Article;
import com.lorlator.appl.article.ArticleData;
import com.lorlator.appl.article.ArticleEntry;
import com.lorlator.appl.article.ArticleType;
import com.lorlator.appl.article.DisplayStatus;
import com.lorlator.appl.article.ObjectKind;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.permission.objects.ObjectPermissions;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.scheduler.news.NewsletterJob;
import com.lorlator.dao.appl.article.ArticleTargetDao;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.model.ObjectType;
import com.lorlator.html.TrainingHistStat;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.ListFormatter;
import com.lorlator.util.Validate;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.util.schedule.job.Job;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageContext2;
import com.lorlator.view.form.FormField;
import com.lorlator.view.model.ArticleEditModel;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

class ArticleEditPage
extends BasePage {
    final boolean compact;
    final TransactionContext transactionContext;
    final Article article;
    final UserSession registry;
    final ArticleEditModel basePage;
    final String selectedIdList;
    final Connection connection;
    final String articleIdList;
    final List listOne;
    final StringBuilder textOne;
    final List listTwo;
    final StringBuilder textTwo;
    final List listThree;
    final StringBuilder textThree;
    final List listFour;
    final StringBuilder textFour;
    final List listFive;
    final StringBuilder textFive;
    final List listSix;
    final StringBuilder textSix;
    final List listSeven;
    final StringBuilder textSeven;
    final List listEight;
    final StringBuilder textEight;
    final List listNine;
    final StringBuilder textNine;
    final List listTen;
    final StringBuilder textTen;
    final List listEleven;
    final StringBuilder textEleven;
    final List listTwelve;
    final StringBuilder textTwelve;
    final List listThirteen;
    final StringBuilder textThirteen;
    final StringBuilder textTwoExtra;
    final ContextManager settings;
    final StringBuilder textThreeExtra;
    final StringBuilder textFourExtra;
    final StringBuilder textFiveExtra;
    final StringBuilder textSixExtra;
    final StringBuilder textSevenExtra;
    final StringBuilder textEightExtra;
    final StringBuilder textNineExtra;
    final StringBuilder textTenExtra;
    final StringBuilder textTwelveExtra;
    final StringBuilder textElevenExtra;
    final StringBuilder textPreview;
    final boolean includeWarnings;
    final EditNews editNews;

    ArticleEditPage(EditNews editNews, boolean compact, TransactionContext transactionContext, Article article, UserSession registry, ArticleEditModel basePage, String selectedIdList, Connection connection, String articleIdList, List listOne, StringBuilder textOne, List listTwo, StringBuilder textTwo, List listThree, StringBuilder textThree, List listFour, StringBuilder textFour, List listFive, StringBuilder textFive, List listSix, StringBuilder textSix, List listSeven, StringBuilder textSeven, List listEight, StringBuilder textEight, List listNine, StringBuilder textNine, List listTen, StringBuilder textTen, List listEleven, StringBuilder textEleven, List listTwelve, StringBuilder textTwelve, List listThirteen, StringBuilder textThirteen, StringBuilder textTwoExtra, ContextManager settings, StringBuilder textThreeExtra, StringBuilder textFourExtra, StringBuilder textFiveExtra, StringBuilder textSixExtra, StringBuilder textSevenExtra, StringBuilder textEightExtra, StringBuilder textNineExtra, StringBuilder textTenExtra, StringBuilder textTwelveExtra, StringBuilder textElevenExtra, StringBuilder textPreview, boolean includeWarnings) {
        this.editNews = editNews;
        this.compact = compact;
        this.transactionContext = transactionContext;
        this.article = article;
        this.registry = registry;
        this.basePage = basePage;
        this.selectedIdList = selectedIdList;
        this.connection = connection;
        this.articleIdList = articleIdList;
        this.listOne = listOne;
        this.textOne = textOne;
        this.listTwo = listTwo;
        this.textTwo = textTwo;
        this.listThree = listThree;
        this.textThree = textThree;
        this.listFour = listFour;
        this.textFour = textFour;
        this.listFive = listFive;
        int copy = GetArticle.getCounter();
        this.textFive = textFive;
        int counter = copy;
        this.listSix = listSix;
        this.textSix = textSix;
        this.listSeven = listSeven;
        this.textSeven = textSeven;
        this.listEight = listEight;
        this.textEight = textEight;
        this.listNine = listNine;
        this.textNine = textNine;
        this.listTen = listTen;
        this.textTen = textTen;
        this.listEleven = listEleven;
        this.textEleven = textEleven;
        this.listTwelve = listTwelve;
        this.textTwelve = textTwelve;
        this.listThirteen = listThirteen;
        this.textThirteen = textThirteen;
        this.textTwoExtra = textTwoExtra;
        this.settings = settings;
        this.textThreeExtra = textThreeExtra;
        this.textFourExtra = textFourExtra;
        this.textFiveExtra = textFiveExtra;
        this.textSixExtra = textSixExtra;
        this.textSevenExtra = textSevenExtra;
        this.textEightExtra = textEightExtra;
        this.textNineExtra = textNineExtra;
        this.textTenExtra = textTenExtra;
        this.textTwelveExtra = textTwelveExtra;
        this.textElevenExtra = textElevenExtra;
        this.textPreview = textPreview;
        this.includeWarnings = includeWarnings;
        if (PageContext.getCurrent() != null) {
            counter = copy + 1;
            GetArticle.setCounter(counter);
        }
    }

    @Override
    protected final void formatHTMLHeader(PageContext pageContext) {
        super.formatHTMLHeader(pageContext);
        EditNews.formatHeader(pageContext, this.compact);
    }

    @Override
    protected void appendJavaScriptFileNames(List<String> list) {
        list.add(ArticleEditPage.lookupString(24542, -17862));
        list.add(ArticleEditPage.lookupString(24500, -20193));
    }

    @Override
    protected void initPageScripts(JQuery jQuery, PageContext pageContext) {
        jQuery.messageBar(pageContext).jMessage(pageContext).ui().justAnotherTooltip().datePicker();
    }

    private StringBuilder buildTargetButtons(PageContext pageContext, boolean disabled) {
        boolean showButtons = !((User2) this.transactionContext.assignment().orNull()).hasFullAccess() && !ArticleEditPage.lookupString(24455, -29624).equals(this.article.getArticleData().getArticleId()) && !"".equals(this.transactionContext.getUserSession().getPermissions().lookup(this.transactionContext.getPermittedObjectPool(), ObjectType.NEWS).get(this.article.getArticleData().getArticleId())) ? false : true;
        StringBuilder stringBuilder = new StringBuilder();
        if (showButtons) {
            Div div = new Div();
            div.setClass(ArticleEditPage.lookupString(24575, 18369));
            Div innerDiv = new Div();
            innerDiv.setClass(ArticleEditPage.lookupString(24464, 17761));
            if (this.registry.getMenuAccess().isAllowed(MenuFunction.NEWS_MANAGER)) {
                Input input = HtmlFactory.createButton("", pageContext.getResourceString(ArticleEditPage.lookupString(24532, -19284)));
                input.setOnClick(ArticleEditPage.lookupString(24466, 6764));
                innerDiv.addElement(input);
            }
            Input input = HtmlFactory.createButton("", pageContext.getResourceString(ArticleEditPage.lookupString(24486, 1237)));
            input.setDisabled(disabled);
            input.setOnClick(ArticleEditPage.lookupString(24556, 30495) + pageContext.getTransactionUrl(ArticleEditPage.lookupString(24492, 14934)) + ArticleEditPage.lookupString(24510, 15374) + ArticleEditPage.lookupString(24559, 30627) + ArticleEditPage.lookupString(24503, -9341));
            innerDiv.addElement(input);
            innerDiv.addElement(HtmlFactory.createLinkButton("", pageContext.getResourceString(ArticleEditPage.lookupString(24548, 9682)), ArticleEditPage.lookupString(24501, 438) + pageContext.getTransactionUrl(ArticleEditPage.lookupString(24511, -29869)) + ""));
            div.addElement(innerDiv);
            stringBuilder.append(div);
        }
        return stringBuilder;
    }

    @Override
    protected void formatBody(PageContext buffer) {
        StringBuilder pageBuffer = buffer.getPageBuffer();
        int mode = GetArticle.getMode();
        ResourceBundle resourceBundle = buffer.getBundle();
        pageBuffer.append(ArticleEditPage.lookupString(24499, -14478)).append(this.transactionContext.getBaseUrl()).append("");
        PageRenderer.renderPageList(buffer, this.article.getArticleId(), 0);
        pageBuffer.append(this.createPlaceholder());
        pageBuffer.append(ArticleEditPage.lookupString(24456, -30153));
        this.basePage.formatBody(buffer);
        pageBuffer.append(ArticleEditPage.lookupString(24458, 9834));
        pageBuffer.append(ArticleEditPage.lookupString(24462, -20209));
        pageBuffer.append(ArticleEditPage.lookupString(24567, 29140));
        pageBuffer.append(ArticleEditPage.lookupString(24558, -1456));
        ArticleData articleData = this.article.getArticleData();
        boolean showInCompCenter = articleData != null ? articleData.isShowInCompCenter() : false;
        boolean toDescOrg = articleData != null ? articleData.isToDescOrg() : false;
        boolean mekpTarget = articleData != null ? articleData.isMekpTarget() : false;
        boolean kindFourteenTargeted = false;
        int hasListOne = 0;
        int hasListTwo = 0;
        int hasListThree = 0;
        int hasListFour = 0;
        int hasListFive = 0;
        int hasListSix = 0;
        int hasListSeven = 0;
        int hasListEight = 0;
        int hasListNine = 0;
        int hasListTen = 0;
        int hasListEleven = 0;
        int hasListTwelve = 0;
        Timestamp startTime = null;
        Timestamp endTime = null;
        List targets;
        if (!Validate.isBlank(this.selectedIdList)) {
            targets = ArticleTargetDao.findTargets(this.connection, this.selectedIdList);
            if (mode != 0) {
                PageContext.mark(ArticleEditPage.lookupString(24528, -4526));
                targets = ArticleTargetDao.findTargets(this.connection, this.articleIdList);
            }
        } else {
            targets = ArticleTargetDao.findTargets(this.connection, this.articleIdList);
        }
        for (ArticleEntry entry : (List<ArticleEntry>) targets) {
            ObjectKind objectKind = entry.getKind();
            String targetId = entry.getTargetId();
            // j.a is the compiler's ordinal map for ObjectKind; with a non-zero mode every case falls through
            switch (j.a[objectKind.ordinal()]) {
                case 1: {
                    this.listOne.add(targetId);
                    hasListOne = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textOne.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 2: {
                    this.listTwo.add(targetId);
                    hasListTwo = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textTwo.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 3: {
                    this.listThree.add(targetId);
                    hasListThree = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textThree.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 4: {
                    this.listFour.add(targetId);
                    hasListFour = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textFour.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 5: {
                    this.listFive.add(targetId);
                    hasListFive = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textFive.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 6: {
                    this.listSix.add(targetId);
                    hasListSix = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textSix.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 7: {
                    this.listSeven.add(targetId);
                    hasListSeven = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textSeven.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 8: {
                    this.listEight.add(targetId);
                    hasListEight = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textEight.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 9: {
                    this.listNine.add(targetId);
                    hasListNine = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textNine.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 10: {
                    this.listTen.add(targetId);
                    hasListTen = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textTen.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 11: {
                    this.listEleven.add(targetId);
                    hasListEleven = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textEleven.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 12: {
                    this.listTwelve.add(targetId);
                    hasListTwelve = 1;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.textTwelve.append(targetId).append("");
                    if (mode == 0) break;
                }
                case 13: {
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    if (mode == 0) break;
                }
                case 14: {
                    kindFourteenTargeted = true;
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    if (mode == 0) break;
                }
                case 15: {
                    startTime = entry.getStartTime();
                    endTime = entry.getEndTime();
                    this.listThirteen.add(targetId);
                }
            }
            if (mode == 0) continue;
            break;
        }
        if (hasListOne != 0) {
            StringBuilder query = new StringBuilder(ArticleEditPage.lookupString(24539, 8401));
            query.append(ListFormatter.toSqlList(this.listOne));
            query.append("");
            QueryRunner.query(ArticleEditPage.lookupString(24564, 15021), this.connection, query.toString(), new ListOneRowHandler(this));
            this.textOne.deleteCharAt(this.textOne.length() - 1);
            this.textThirteen.deleteCharAt(this.textThirteen.length() - 1);
        }
        if (hasListTwo != 0) {
            StringBuilder query = new StringBuilder(ArticleEditPage.lookupString(24546, 11281));
            query.append(ListFormatter.toSqlList(this.listTwo));
            query.append("");
            QueryRunner.query(ArticleEditPage.lookupString(24468, -4771), this.connection, query.toString(), new ListTwoRowHandler(this));
            this.textTwo.deleteCharAt(this.textTwo.length() - 1);
            this.textTwoExtra.deleteCharAt(this.textTwoExtra.length() - 1);
        }
        sectionThree:
        if (hasListThree != 0 && this.settings.getSystemSettings().customTarget1.isOn()) {
            if (this.settings.getSystemSettings().customTarget1Query.isOn()) {
                ArticleEditPage.lookupString(24471, -25198);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24471, -25198), this.textThree, this.listThree, this.textThreeExtra);
                if (mode == 0) {
                    break sectionThree;
                }
            }
            if (this.textThree != null) {
                EditNews.appendLinesSection(this.listThree, this.textThreeExtra);
                this.textThree.deleteCharAt(this.textThree.length() - 1);
            }
        }
        sectionFour:
        if (hasListFour != 0 && this.settings.getSystemSettings().customTarget2.isOn()) {
            if (this.settings.getSystemSettings().customTarget2Query.isOn()) {
                ArticleEditPage.lookupString(24485, 13261);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24485, 13261), this.textFour, this.listFour, this.textFourExtra);
                if (mode == 0) {
                    break sectionFour;
                }
            }
            if (this.textFour != null) {
                EditNews.appendLinesSection(this.listFour, this.textFourExtra);
                this.textFour.deleteCharAt(this.textFour.length() - 1);
            }
        }
        sectionFive:
        if (hasListFive != 0 && this.settings.getSystemSettings().customTarget3.isOn()) {
            if (this.settings.getSystemSettings().customTarget3Query.isOn()) {
                ArticleEditPage.lookupString(24521, 26036);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24521, 26036), this.textFive, this.listFive, this.textFiveExtra);
                if (mode == 0) {
                    break sectionFive;
                }
            }
            if (this.textFive != null) {
                EditNews.appendLinesSection(this.listFive, this.textFiveExtra);
                this.textFive.deleteCharAt(this.textFive.length() - 1);
            }
        }
        sectionSix:
        if (hasListSix != 0 && this.settings.getSystemSettings().customTarget4.isOn()) {
            if (this.settings.getSystemSettings().customTarget4Query.isOn()) {
                ArticleEditPage.lookupString(24490, -7286);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24490, -7286), this.textSix, this.listSix, this.textSixExtra);
                if (mode == 0) {
                    break sectionSix;
                }
            }
            if (this.textSix != null) {
                EditNews.appendLinesSection(this.listSix, this.textSixExtra);
                this.textSix.deleteCharAt(this.textSix.length() - 1);
            }
        }
        sectionSeven:
        if (hasListSeven != 0 && this.settings.getSystemSettings().customTarget5.isOn()) {
            if (this.settings.getSystemSettings().customTarget5Query.isOn()) {
                ArticleEditPage.lookupString(24538, 2140);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24538, 2140), this.textSeven, this.listSeven, this.textSevenExtra);
                if (mode == 0) {
                    break sectionSeven;
                }
            }
            if (this.textSeven != null) {
                EditNews.appendLinesSection(this.listSeven, this.textSevenExtra);
                this.textSeven.deleteCharAt(this.textSeven.length() - 1);
            }
        }
        sectionEight:
        if (hasListEight != 0 && this.settings.getSystemSettings().customTarget6.isOn()) {
            if (this.settings.getSystemSettings().customTarget6Query.isOn()) {
                ArticleEditPage.lookupString(24507, 7937);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24507, 7937), this.textEight, this.listEight, this.textEightExtra);
                if (mode == 0) {
                    break sectionEight;
                }
            }
            if (this.textEight != null) {
                EditNews.appendLinesSection(this.listEight, this.textEightExtra);
                this.textEight.deleteCharAt(this.textEight.length() - 1);
            }
        }
        sectionNine:
        if (hasListNine != 0 && this.settings.getSystemSettings().customTarget7.isOn()) {
            if (this.settings.getSystemSettings().customTarget7Query.isOn()) {
                ArticleEditPage.lookupString(24482, -14927);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24482, -14927), this.textNine, this.listNine, this.textNineExtra);
                if (mode == 0) {
                    break sectionNine;
                }
            }
            if (this.textNine != null) {
                EditNews.appendLinesSection(this.listNine, this.textNineExtra);
                this.textNine.deleteCharAt(this.textNine.length() - 1);
            }
        }
        sectionTen:
        if (hasListTen != 0 && this.settings.getSystemSettings().customTarget8.isOn()) {
            if (this.settings.getSystemSettings().customTarget8Query.isOn()) {
                ArticleEditPage.lookupString(24551, 31220);
                EditNews.sendMailingSection(this.connection, ArticleEditPage.lookupString(24551, 31220), this.textTen, this.listTen, this.textTenExtra);
                if (mode == 0) {
                    break sectionTen;
                }
            }
            if (this.textTen != null) {
                EditNews.appendLinesSection(this.listTen, this.textTenExtra);
                this.textTen.deleteCharAt(this.textTen.length() - 1);
            }
        }
        if (hasListTwelve != 0) {
            Map organizations = this.settings.getOrganizations().findByIds(this.connection, this.listTwelve);
            Organization2.loadDetails(organizations.values(), this.settings, this.connection);
            for (Object id : this.listTwelve) {
                Organization2 organization = (Organization2)organizations.get((String)id);
                if (organization != null) {
                    this.textTwelveExtra.append(organization.getDisplayName());
                    this.textTwelveExtra.append('\n');
                }
                if (mode == 0) continue;
                break;
            }
        }
        if (hasListEleven != 0) {
            List titles = new ArrayList();
            StringBuilder query = new StringBuilder(ArticleEditPage.lookupString(24546, 11281));
            query.append(ListFormatter.toSqlList(this.listEleven));
            query.append("");
            QueryRunner.query(ArticleEditPage.lookupString(24493, -21716), this.connection, query.toString(), new ListElevenRowHandler(this, titles));
            if (titles.size() > 0) {
                this.textElevenExtra.append(StringUtils.join(titles, '\n'));
            }
        }
        if (this.textTwo.toString().endsWith("")) {
            this.textTwo.deleteCharAt(this.textTwo.length() - 1);
        }
        if (this.textEleven.toString().endsWith("")) {
            this.textEleven.deleteCharAt(this.textEleven.length() - 1);
        }
        pageBuffer.append(HtmlFactory.createFormHeader((PageContext2)buffer));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24545, 26204), ArticleEditPage.lookupString(24461, 7522)));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24451, -13644), this.articleIdList));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24522, -9771), this.textTwelve.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24467, -28592), this.textTwo.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24454, -7525), this.textOne.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24555, -10852), this.textThree.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24560, 30991), this.textFour.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24481, 5307), this.textFive.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24515, 15791), this.textSix.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24475, -20655), this.textSeven.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24452, -6518), this.textEight.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24518, -2744), this.textNine.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24472, 21375), this.textTen.toString()));
        pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24514, -8618), this.textEleven.toString()));
        Table table = new Table();
        table.setWidth(ArticleEditPage.lookupString(24491, -6454));
        int pickerId = this.getClass().getName().hashCode() * 20;
        articleType:
        {
            if (ArticleType.NEWS.getCode().equals(this.article.getArticleData().getArticleType())) {
                TD typeCell = new TD();
                if (this.settings.getModules().isEnabled(MenuFunction.CAREER_DEVELOPMENT_CENTER)) {
                    FormField radio = HtmlFactory.createRadio(ArticleEditPage.lookupString(24550, 32044), ArticleEditPage.lookupString(24508, -680), ArticleEditPage.lookupString(24484, -14890), !showInCompCenter, resourceBundle.getString(ArticleEditPage.lookupString(24478, -23376)));
                    typeCell.addElement(radio.getField());
                    typeCell.addElement(radio.getLabel());
                    typeCell.addElement(new BR());
                    radio = HtmlFactory.createRadio(ArticleEditPage.lookupString(24465, 1903), ArticleEditPage.lookupString(24508, -680), ArticleEditPage.lookupString(24541, -74), showInCompCenter, resourceBundle.getString(ArticleEditPage.lookupString(24470, -29923)));
                    typeCell.addElement(radio.getField());
                    typeCell.addElement(radio.getLabel());
                    if (mode != 0) {
                        typeCell.addElement(resourceBundle.getString(ArticleEditPage.lookupString(24470, -29923)));
                    }
                } else {
                    typeCell.addElement(resourceBundle.getString(ArticleEditPage.lookupString(24470, -29923)));
                }
                table.addElement(new TR().addElement(new TD(new B(resourceBundle.getString(ArticleEditPage.lookupString(24463, -14170)) + ""))).addElement(typeCell));
                table.addElement(new TR(new TD(new BR())));
                TD optionsCell = new TD();
                optionsCell.addElement(HtmlFactory.createCheckbox(ArticleEditPage.lookupString(24527, -3610), "", kindFourteenTargeted, resourceBundle.getString(ArticleEditPage.lookupString(24459, 7797))).toElement()).addElement(new BR());
                optionsCell.addElement(HtmlFactory.createCheckbox(ArticleEditPage.lookupString(24517, -24946), "", mekpTarget, resourceBundle.getString(ArticleEditPage.lookupString(24568, -26619))).toElement()).addElement(new BR());
                if (this.settings.getModules().isEnabled(MenuFunction.KNOWLEDGE_CENTER)) {
                    Message message = new Message(pickerId);
                    String url = ArticleEditPage.lookupString(24523, 21069) + pickerId + ArticleEditPage.lookupString(24513, 7744) + BooleanFormat.urlSuffix();
                    message.setFormName(ArticleEditPage.lookupString(24534, 10375));
                    message.setIdFieldName(ArticleEditPage.lookupString(24514, -8618));
                    message.setTextFieldName(ArticleEditPage.lookupString(24477, 27480));
                    message.setTitle(resourceBundle.getString(ArticleEditPage.lookupString(24544, -16880)) + " " + resourceBundle.getString(ArticleEditPage.lookupString(24473, -23405)));
                    message.setRestricted(false);
                    message.setEditable(false);
                    message.setMultiSelect(true);
                    message.setSelectedIds(this.listEleven);
                    message.useKnowledgeMode();
                    this.registry.registerPicker(message, pickerId);
                    this.textPreview.setLength(0);
                    this.textPreview.append(this.transactionContext.getBaseUrl()).append(url);
                    org.apache.ecs.html.A link = new org.apache.ecs.html.A();
                    link.setHref("");
                    link.setOnClick(ArticleEditPage.lookupString(24571, -20058) + this.textPreview.toString() + ArticleEditPage.lookupString(24519, -4202));
                    link.setTagText(resourceBundle.getString(ArticleEditPage.lookupString(24570, 15049)));
                    optionsCell.addElement(HtmlFactory.createCheckbox("", "", !StringUtils.isBlank(this.textElevenExtra.toString()), link.toString()).toElement()).addElement(new BR());
                    TextArea area = HtmlFactory.createTextArea(ArticleEditPage.lookupString(24477, 27480), this.textElevenExtra.toString(), 5, 43, "").getField();
                    area.setReadOnly(true);
                    optionsCell.addElement(area);
                    ++pickerId;
                }
                table.addElement(new TR().addElement(new TD(new B(resourceBundle.getString(ArticleEditPage.lookupString(24553, 30039)) + ""))).addElement(optionsCell));
                table.addElement(new TR(new TD(new BR())));
                if (mode == 0) {
                    break articleType;
                }
            }
            if (ArticleType.NEWSLETTER.getCode().equals(this.article.getArticleData().getArticleType())) {
                pageBuffer.append(new HR().toString());
                pageBuffer.append(EditNews.createNoticeDiv(this.editNews, resourceBundle).toString());
                boolean showUntilExpiration = DisplayStatus.AUTOMATICALLY_SHOW_UNTIL_EXPIRATION.equals((Object)this.article.getArticleData().getDisplayStatus());
                Input input = HtmlFactory.createButton(ArticleEditPage.lookupString(24525, 23259), resourceBundle.getString(ArticleEditPage.lookupString(24574, 20504)));
                input.setOnClick(ArticleEditPage.lookupString(24413, 10775) + buffer.getBaseUrl() + ArticleEditPage.lookupString(24572, 26461) + this.article.getArticleId() + ArticleEditPage.lookupString(24504, -29171) + showUntilExpiration + ArticleEditPage.lookupString(24562, 29012) + buffer.getBaseUrl() + ArticleEditPage.lookupString(24520, 2639));
                for (Job job : this.settings.getScheduler().getJobs()) {
                    if (job instanceof NewsletterJob) {
                        NewsletterJob newsletterJob = (NewsletterJob)job;
                        if (newsletterJob.getArticleId().equals(this.article.getArticleId()) && newsletterJob.getEndTime() == null) {
                            input.setDisabled(true);
                        }
                    }
                    if (mode == 0) continue;
                    break;
                }
                pageBuffer.append(new Div().addElement(input).toString());
                pageBuffer.append(new HR().toString());
                if (mode == 0) {
                    break articleType;
                }
            }
            if (ArticleType.PROMOTION.getCode().equals(this.article.getArticleData().getArticleType())) {
                pageBuffer.append(HtmlFactory.createHidden(ArticleEditPage.lookupString(24508, -680), ArticleEditPage.lookupString(24484, -14890)));
            }
        }
        TD helpCell = new TD(resourceBundle.getString(ArticleEditPage.lookupString(24536, -26087)));
        helpCell.setClass(ArticleEditPage.lookupString(24561, -15260));
        helpCell.setColSpan(2);
        helpCell.addElement(ArticleEditPage.lookupString(24569, 8485));
        helpCell.addElement(TrainingHistStat.NEWS_TARGETS_HELP.createLink(buffer.getBaseUrl(), buffer.getDocumentRoot(), resourceBundle.getString(ArticleEditPage.lookupString(24476, -2072))));
        table.addElement(new TR(helpCell));
        table.addElement(new TR(new TD(new BR())));
        Guard guard = new Guard(pickerId);
        guard.setFormName(ArticleEditPage.lookupString(24534, 10375));
        guard.setIdFieldName(ArticleEditPage.lookupString(24522, -9771));
        guard.setTextFieldName(ArticleEditPage.lookupString(24563, -20735));
        guard.setMultiSelect(true);
        guard.setSelectedIds(this.listTwelve);
        this.registry.registerPicker(guard, pickerId);
        this.textPreview.setLength(0);
        this.textPreview.append(this.transactionContext.getBaseUrl()).append(ArticleEditPage.lookupString(24540, -9661) + pickerId + ArticleEditPage.lookupString(24513, 7744) + BooleanFormat.urlSuffix());
        org.apache.ecs.html.A orgLink = new org.apache.ecs.html.A();
        orgLink.setHref(ArticleEditPage.lookupString(24512, -14397));
        orgLink.setOnClick(ArticleEditPage.lookupString(24571, -20058) + this.textPreview.toString() + ArticleEditPage.lookupString(24519, -4202));
        orgLink.setTagText(resourceBundle.getString(ArticleEditPage.lookupString(24566, 32631)));
        pageBuffer.append(ArticleEditPage.lookupString(24502, -19257));
        TD orgCell = new TD();
        orgCell.setNoWrap(true);
        orgCell.addElement(new B(orgLink));
        orgCell.addElement(new BR());
        FormField toDescOrgRadio = HtmlFactory.createRadio(ArticleEditPage.lookupString(24495, 26056), ArticleEditPage.lookupString(24565, 14918), "", toDescOrg, resourceBundle.getString(ArticleEditPage.lookupString(24480, -31071)));
        orgCell.addElement(HtmlFactory.createRadio(ArticleEditPage.lookupString(24552, 31116), ArticleEditPage.lookupString(24565, 14918), "", !toDescOrg, resourceBundle.getString(ArticleEditPage.lookupString(24547, 31599))).toElement()).addElement(new BR());
        orgCell.addElement(toDescOrgRadio.toElement());
        TextArea orgArea = HtmlFactory.createTextArea(ArticleEditPage.lookupString(24563, -20735), this.textTwelveExtra.toString(), 5, 43, "").getField();
        table.addElement(new TR().addElement(orgCell).addElement(new TD(orgArea)));
        ++pickerId;
        Map objectNames = ObjectPermissions.loadNames(this.connection, this.listThirteen);
        CatalogWidget catalogWidget = new CatalogWidget(pickerId);
        catalogWidget.setMultiSelect(true);
        catalogWidget.setFormName(ArticleEditPage.lookupString(24534, 10375));
        catalogWidget.setTextFieldName(ArticleEditPage.lookupString(24530, 23159));
        catalogWidget.setIdFieldName(ArticleEditPage.lookupString(24453, 25750));
        catalogWidget.setSelection(objectNames);
        this.registry.registerPicker(catalogWidget, pickerId);
        org.apache.ecs.html.A catalogLink = new org.apache.ecs.html.A();
        catalogLink.setHref("");
        catalogLink.setOnClick(HtmlFactory.createPopupScript(ArticleEditPage.lookupString(24453, 25750), ArticleEditPage.lookupString(24530, 23159), ArticleEditPage.lookupString(24534, 10375), ArticleEditPage.lookupString(24498, 24348) + pickerId + ArticleEditPage.lookupString(24513, 7744) + BooleanFormat.urlSuffix(), ArticleEditPage.lookupString(24453, 25750), this.transactionContext.getBaseUrl(), ArticleEditPage.lookupString(24450, -18626), true).toString());
        catalogLink.setTagText(resourceBundle.getString(ArticleEditPage.lookupString(24505, -4334)));
        StringBuilder nameLines = new StringBuilder(100);
        for (String name : (Collection<String>)objectNames.values()) {
            nameLines.append(name).append('\n');
            if (mode == 0) continue;
            break;
        }
        TextArea catalogArea = HtmlFactory.createTextArea(ArticleEditPage.lookupString(24530, 23159), nameLines.toString(), 4, 43, "").getField();
        catalogArea.setReadOnly(true);
        table.addElement(new TR().addElement(new TD(new B(catalogLink))).addElement(new TD(catalogArea).addElement(HtmlFactory.createHidden(ArticleEditPage.lookupString(24453, 25750), ListFormatter.toCommaList(objectNames.keySet())))));
        ++pickerId;
        Message message = new Message(pickerId);
        String messageUrl = ArticleEditPage.lookupString(24523, 21069) + pickerId + ArticleEditPage.lookupString(24513, 7744) + BooleanFormat.urlSuffix();
        message.setFormName(ArticleEditPage.lookupString(24534, 10375));
        message.setIdFieldName(ArticleEditPage.lookupString(24467, -28592));
        message.setTextFieldName(ArticleEditPage.lookupString(24483, -23519));
        message.setRestricted(true);
        message.useStandardMode();
        message.setEditable(false);
        message.setMultiSelect(true);
        message.setSelectedIds(this.listTwo);
        this.registry.registerPicker(message, pickerId);
        this.textPreview.setLength(0);
        this.textPreview.append(this.transactionContext.getBaseUrl()).append(messageUrl);
        TextArea messageArea = HtmlFactory.createTextArea(ArticleEditPage.lookupString(24483, -23519), this.textTwoExtra.toString(), 5, 43, "").getField();
        org.apache.ecs.html.A messageLink = new org.apache.ecs.html.A();
        messageLink.setHref("");
        messageLink.setOnClick(ArticleEditPage.lookupString(24571, -20058) + this.textPreview.toString() + ArticleEditPage.lookupString(24519, -4202));
        messageLink.setTagText(resourceBundle.getString(ArticleEditPage.lookupString(24544, -16880)));
        table.addElement(new TR().addElement(new TD(new B(messageLink))).addElement(new TD(messageArea)));
        ++pickerId;
        CatalogSettings catalogSettings = new CatalogSettings(pickerId);
        catalogSettings.setFormName(ArticleEditPage.lookupString(24534, 10375));
        catalogSettings.setIdFieldName(ArticleEditPage.lookupString(24454, -7525));
        catalogSettings.setTextFieldName(ArticleEditPage.lookupString(24448, 12982));
        catalogSettings.setMultiSelect(true);
        catalogSettings.setSelectedIds(this.listOne);
        catalogSettings.setExpanded(false);
        this.registry.registerPicker(catalogSettings, pickerId);
        this.textPreview.setLength(0);
        this.textPreview.append(this.transactionContext.getBaseUrl()).append(ArticleEditPage.lookupString(24537, 25413) + pickerId + ArticleEditPage.lookupString(24513, 7744) + BooleanFormat.urlSuffix());
        org.apache.ecs.html.A settingsLink = new org.apache.ecs.html.A();
        settingsLink.setHref(ArticleEditPage.lookupString(24512, -14397));
        settingsLink.setOnClick(ArticleEditPage.lookupString(24571, -20058) + this.textPreview.toString() + ArticleEditPage.lookupString(24519, -4202));
        settingsLink.setTagText(resourceBundle.getString(ArticleEditPage.lookupString(24529, -19951)));
        TextArea settingsArea = HtmlFactory.createTextArea(ArticleEditPage.lookupString(24448, 12982), this.textThirteen.toString(), 5, 43, "").getField();
        settingsArea.setReadOnly(true);
        table.addElement(new TR().addElement(new TD(new B(settingsLink))).addElement(new TD(settingsArea)));
        if (this.settings.getSystemSettings().customTarget1.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(1, this.transactionContext, table, pickerId, this.listThree, this.textThreeExtra, resourceBundle.getString(ArticleEditPage.lookupString(24460, -14621)), ArticleEditPage.lookupString(24555, -10852), ArticleEditPage.lookupString(24488, -31284));
        }
        if (this.settings.getSystemSettings().customTarget2.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(2, this.transactionContext, table, pickerId, this.listFour, this.textFourExtra, resourceBundle.getString(ArticleEditPage.lookupString(24516, 8401)), ArticleEditPage.lookupString(24560, 30991), ArticleEditPage.lookupString(24509, 31093));
        }
        if (this.settings.getSystemSettings().customTarget3.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(3, this.transactionContext, table, pickerId, this.listFive, this.textFiveExtra, resourceBundle.getString(ArticleEditPage.lookupString(24531, -17898)), ArticleEditPage.lookupString(24481, 5307), ArticleEditPage.lookupString(24489, 27956));
        }
        if (this.settings.getSystemSettings().customTarget4.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(4, this.transactionContext, table, pickerId, this.listSix, this.textSixExtra, resourceBundle.getString(ArticleEditPage.lookupString(24554, 16350)), ArticleEditPage.lookupString(24515, 15791), ArticleEditPage.lookupString(24543, -16516));
        }
        if (this.settings.getSystemSettings().customTarget5.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(5, this.transactionContext, table, pickerId, this.listSeven, this.textSevenExtra, resourceBundle.getString(ArticleEditPage.lookupString(24573, -17491)), ArticleEditPage.lookupString(24475, -20655), ArticleEditPage.lookupString(24524, 26049));
        }
        if (this.settings.getSystemSettings().customTarget6.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(6, this.transactionContext, table, pickerId, this.listEight, this.textEightExtra, resourceBundle.getString(ArticleEditPage.lookupString(24533, -32328)), ArticleEditPage.lookupString(24452, -6518), ArticleEditPage.lookupString(24474, -20998));
        }
        if (this.settings.getSystemSettings().customTarget7.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(7, this.transactionContext, table, pickerId, this.listNine, this.textNineExtra, resourceBundle.getString(ArticleEditPage.lookupString(24526, 1597)), ArticleEditPage.lookupString(24518, -2744), ArticleEditPage.lookupString(24487, -16426));
        }
        if (this.settings.getSystemSettings().customTarget8.isOn()) {
            ++pickerId;
            EditNews.addArticleRowSection(8, this.transactionContext, table, pickerId, this.listTen, this.textTenExtra, resourceBundle.getString(ArticleEditPage.lookupString(24449, 9134)), ArticleEditPage.lookupString(24472, 21375), ArticleEditPage.lookupString(24497, -18727));
        }
        table.addElement(new TR().addElement(new TD(new B(resourceBundle.getString(ArticleEditPage.lookupString(24535, -19665))))).addElement(new TD(EKPDate.dateSelector(resourceBundle, ArticleEditPage.lookupString(24479, 27023), 12, startTime, "", true, this.settings.getDateSettings().getDateFormat(), this.transactionContext.calendarFactory(), true, buffer.timeZone()))));
        table.addElement(new TR().addElement(new TD(new B(resourceBundle.getString(ArticleEditPage.lookupString(24506, -26277))))).addElement(new TD(EKPDate.dateSelector(resourceBundle, ArticleEditPage.lookupString(24469, 14366), 12, endTime, "", true, this.settings.getDateSettings().getDateFormat(), this.transactionContext.calendarFactory(), true, buffer.timeZone()))));
        pageBuffer.append(table);
        pageBuffer.append(ArticleEditPage.lookupString(24494, -18391));
        pageBuffer.append(ArticleEditPage.lookupString(24457, -13021));
        pageBuffer.append(this.buildTargetButtons(buffer, this.includeWarnings));
    }

    private Div createPlaceholder() {
        Div div = new Div();
        div.setID(ArticleEditPage.lookupString(24496, -1712));
        div.addElement(new Div().setID(ArticleEditPage.lookupString(24557, -13892)));
        return div;
    }

    @Override
    protected void formatHeading(PageContext pageContext) {
        pageContext.getPageBuffer().append(this.getTitle(pageContext));
    }

    @Override
    protected String getTitle(PageContext pageContext) {
        return pageContext.getResourceString(ArticleEditPage.lookupString(24549, -4175));
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[129];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0003';
        int position = -1;
        chunks: while (true) {
            int key = 66;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int index = 0;
                int chunkKey = key;
                int checkDone;
                if (limit <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            String decoded = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    break chunks;
                                default:
                                    strings[count++] = decoded;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue chunks;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = ';';
                                    position = -1;
                                    break;
                            }
                            key = 40;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 230;
                                break;
                            case 1:
                                mask = 174;
                                break;
                            case 2:
                                mask = 234;
                                break;
                            case 3:
                                mask = 146;
                                break;
                            case 4:
                                mask = 186;
                                break;
                            case 5:
                                mask = 61;
                                break;
                            default:
                                mask = 193;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[129];
    }

    private static String lookupString(int index, int mask) {
        int actualIndex = (index ^ 0x5FDD) & 0xFFFF;
        if (decodedStrings[actualIndex] == null) {
            int seed;
            char[] encodedChars = encodedStrings[actualIndex].toCharArray();
            switch (encodedChars[0] & 0xFF) {
                case 0: {
                    seed = 16;
                    break;
                }
                case 1: {
                    seed = 38;
                    break;
                }
                case 2: {
                    seed = 77;
                    break;
                }
                case 3: {
                    seed = 178;
                    break;
                }
                case 4: {
                    seed = 252;
                    break;
                }
                case 5: {
                    seed = 129;
                    break;
                }
                case 6: {
                    seed = 201;
                    break;
                }
                case 7: {
                    seed = 21;
                    break;
                }
                case 8: {
                    seed = 167;
                    break;
                }
                case 9: {
                    seed = 90;
                    break;
                }
                case 10: {
                    seed = 86;
                    break;
                }
                case 11: {
                    seed = 9;
                    break;
                }
                case 12: {
                    seed = 108;
                    break;
                }
                case 13: {
                    seed = 208;
                    break;
                }
                case 14: {
                    seed = 146;
                    break;
                }
                case 15: {
                    seed = 35;
                    break;
                }
                case 16: {
                    seed = 239;
                    break;
                }
                case 17: {
                    seed = 57;
                    break;
                }
                case 18: {
                    seed = 218;
                    break;
                }
                case 19: {
                    seed = 104;
                    break;
                }
                case 20: {
                    seed = 251;
                    break;
                }
                case 21: {
                    seed = 80;
                    break;
                }
                case 22: {
                    seed = 120;
                    break;
                }
                case 23: {
                    seed = 12;
                    break;
                }
                case 24: {
                    seed = 200;
                    break;
                }
                case 25: {
                    seed = 72;
                    break;
                }
                case 26: {
                    seed = 199;
                    break;
                }
                case 27: {
                    seed = 79;
                    break;
                }
                case 28: {
                    seed = 82;
                    break;
                }
                case 29: {
                    seed = 136;
                    break;
                }
                case 30: {
                    seed = 154;
                    break;
                }
                case 31: {
                    seed = 97;
                    break;
                }
                case 32: {
                    seed = 185;
                    break;
                }
                case 33: {
                    seed = 184;
                    break;
                }
                case 34: {
                    seed = 50;
                    break;
                }
                case 35: {
                    seed = 144;
                    break;
                }
                case 36: {
                    seed = 43;
                    break;
                }
                case 37: {
                    seed = 32;
                    break;
                }
                case 38: {
                    seed = 245;
                    break;
                }
                case 39: {
                    seed = 244;
                    break;
                }
                case 40: {
                    seed = 45;
                    break;
                }
                case 41: {
                    seed = 3;
                    break;
                }
                case 42: {
                    seed = 89;
                    break;
                }
                case 43: {
                    seed = 238;
                    break;
                }
                case 44: {
                    seed = 158;
                    break;
                }
                case 45: {
                    seed = 188;
                    break;
                }
                case 46: {
                    seed = 137;
                    break;
                }
                case 47: {
                    seed = 246;
                    break;
                }
                case 48: {
                    seed = 92;
                    break;
                }
                case 49: {
                    seed = 71;
                    break;
                }
                case 50: {
                    seed = 17;
                    break;
                }
                case 51: {
                    seed = 249;
                    break;
                }
                case 52: {
                    seed = 75;
                    break;
                }
                case 53: {
                    seed = 123;
                    break;
                }
                case 54: {
                    seed = 65;
                    break;
                }
                case 55: {
                    seed = 254;
                    break;
                }
                case 56: {
                    seed = 15;
                    break;
                }
                case 57: {
                    seed = 222;
                    break;
                }
                case 58: {
                    seed = 14;
                    break;
                }
                case 59: {
                    seed = 78;
                    break;
                }
                case 60: {
                    seed = 52;
                    break;
                }
                case 61: {
                    seed = 20;
                    break;
                }
                case 62: {
                    seed = 62;
                    break;
                }
                case 63: {
                    seed = 139;
                    break;
                }
                case 64: {
                    seed = 215;
                    break;
                }
                case 65: {
                    seed = 204;
                    break;
                }
                case 66: {
                    seed = 170;
                    break;
                }
                case 67: {
                    seed = 171;
                    break;
                }
                case 68: {
                    seed = 112;
                    break;
                }
                case 69: {
                    seed = 31;
                    break;
                }
                case 70: {
                    seed = 179;
                    break;
                }
                case 71: {
                    seed = 63;
                    break;
                }
                case 72: {
                    seed = 202;
                    break;
                }
                case 73: {
                    seed = 237;
                    break;
                }
                case 74: {
                    seed = 217;
                    break;
                }
                case 75: {
                    seed = 224;
                    break;
                }
                case 76: {
                    seed = 113;
                    break;
                }
                case 77: {
                    seed = 255;
                    break;
                }
                case 78: {
                    seed = 166;
                    break;
                }
                case 79: {
                    seed = 64;
                    break;
                }
                case 80: {
                    seed = 2;
                    break;
                }
                case 81: {
                    seed = 181;
                    break;
                }
                case 82: {
                    seed = 187;
                    break;
                }
                case 83: {
                    seed = 47;
                    break;
                }
                case 84: {
                    seed = 197;
                    break;
                }
                case 85: {
                    seed = 36;
                    break;
                }
                case 86: {
                    seed = 101;
                    break;
                }
                case 87: {
                    seed = 235;
                    break;
                }
                case 88: {
                    seed = 189;
                    break;
                }
                case 89: {
                    seed = 115;
                    break;
                }
                case 90: {
                    seed = 141;
                    break;
                }
                case 91: {
                    seed = 205;
                    break;
                }
                case 92: {
                    seed = 225;
                    break;
                }
                case 93: {
                    seed = 26;
                    break;
                }
                case 94: {
                    seed = 253;
                    break;
                }
                case 95: {
                    seed = 214;
                    break;
                }
                case 96: {
                    seed = 109;
                    break;
                }
                case 97: {
                    seed = 125;
                    break;
                }
                case 98: {
                    seed = 132;
                    break;
                }
                case 99: {
                    seed = 4;
                    break;
                }
                case 100: {
                    seed = 152;
                    break;
                }
                case 101: {
                    seed = 107;
                    break;
                }
                case 102: {
                    seed = 182;
                    break;
                }
                case 103: {
                    seed = 121;
                    break;
                }
                case 104: {
                    seed = 147;
                    break;
                }
                case 105: {
                    seed = 66;
                    break;
                }
                case 106: {
                    seed = 248;
                    break;
                }
                case 107: {
                    seed = 192;
                    break;
                }
                case 108: {
                    seed = 54;
                    break;
                }
                case 109: {
                    seed = 156;
                    break;
                }
                case 110: {
                    seed = 58;
                    break;
                }
                case 111: {
                    seed = 122;
                    break;
                }
                case 112: {
                    seed = 95;
                    break;
                }
                case 113: {
                    seed = 114;
                    break;
                }
                case 114: {
                    seed = 180;
                    break;
                }
                case 115: {
                    seed = 93;
                    break;
                }
                case 116: {
                    seed = 160;
                    break;
                }
                case 117: {
                    seed = 11;
                    break;
                }
                case 118: {
                    seed = 138;
                    break;
                }
                case 119: {
                    seed = 172;
                    break;
                }
                case 120: {
                    seed = 162;
                    break;
                }
                case 121: {
                    seed = 128;
                    break;
                }
                case 122: {
                    seed = 56;
                    break;
                }
                case 123: {
                    seed = 196;
                    break;
                }
                case 124: {
                    seed = 70;
                    break;
                }
                case 125: {
                    seed = 191;
                    break;
                }
                case 126: {
                    seed = 228;
                    break;
                }
                case 127: {
                    seed = 232;
                    break;
                }
                case 128: {
                    seed = 116;
                    break;
                }
                case 129: {
                    seed = 203;
                    break;
                }
                case 130: {
                    seed = 143;
                    break;
                }
                case 131: {
                    seed = 193;
                    break;
                }
                case 132: {
                    seed = 81;
                    break;
                }
                case 133: {
                    seed = 219;
                    break;
                }
                case 134: {
                    seed = 7;
                    break;
                }
                case 135: {
                    seed = 13;
                    break;
                }
                case 136: {
                    seed = 210;
                    break;
                }
                case 137: {
                    seed = 236;
                    break;
                }
                case 138: {
                    seed = 69;
                    break;
                }
                case 139: {
                    seed = 84;
                    break;
                }
                case 140: {
                    seed = 74;
                    break;
                }
                case 141: {
                    seed = 60;
                    break;
                }
                case 142: {
                    seed = 149;
                    break;
                }
                case 143: {
                    seed = 230;
                    break;
                }
                case 144: {
                    seed = 117;
                    break;
                }
                case 145: {
                    seed = 103;
                    break;
                }
                case 146: {
                    seed = 229;
                    break;
                }
                case 147: {
                    seed = 51;
                    break;
                }
                case 148: {
                    seed = 135;
                    break;
                }
                case 149: {
                    seed = 155;
                    break;
                }
                case 150: {
                    seed = 213;
                    break;
                }
                case 151: {
                    seed = 49;
                    break;
                }
                case 152: {
                    seed = 175;
                    break;
                }
                case 153: {
                    seed = 59;
                    break;
                }
                case 154: {
                    seed = 176;
                    break;
                }
                case 155: {
                    seed = 194;
                    break;
                }
                case 156: {
                    seed = 174;
                    break;
                }
                case 157: {
                    seed = 133;
                    break;
                }
                case 158: {
                    seed = 153;
                    break;
                }
                case 159: {
                    seed = 169;
                    break;
                }
                case 160: {
                    seed = 161;
                    break;
                }
                case 161: {
                    seed = 27;
                    break;
                }
                case 162: {
                    seed = 68;
                    break;
                }
                case 163: {
                    seed = 207;
                    break;
                }
                case 164: {
                    seed = 250;
                    break;
                }
                case 165: {
                    seed = 221;
                    break;
                }
                case 166: {
                    seed = 140;
                    break;
                }
                case 167: {
                    seed = 231;
                    break;
                }
                case 168: {
                    seed = 24;
                    break;
                }
                case 169: {
                    seed = 30;
                    break;
                }
                case 170: {
                    seed = 19;
                    break;
                }
                case 171: {
                    seed = 40;
                    break;
                }
                case 172: {
                    seed = 211;
                    break;
                }
                case 173: {
                    seed = 83;
                    break;
                }
                case 174: {
                    seed = 118;
                    break;
                }
                case 175: {
                    seed = 67;
                    break;
                }
                case 176: {
                    seed = 195;
                    break;
                }
                case 177: {
                    seed = 61;
                    break;
                }
                case 178: {
                    seed = 240;
                    break;
                }
                case 179: {
                    seed = 98;
                    break;
                }
                case 180: {
                    seed = 8;
                    break;
                }
                case 181: {
                    seed = 110;
                    break;
                }
                case 182: {
                    seed = 124;
                    break;
                }
                case 183: {
                    seed = 85;
                    break;
                }
                case 184: {
                    seed = 76;
                    break;
                }
                case 185: {
                    seed = 168;
                    break;
                }
                case 186: {
                    seed = 216;
                    break;
                }
                case 187: {
                    seed = 88;
                    break;
                }
                case 188: {
                    seed = 234;
                    break;
                }
                case 189: {
                    seed = 42;
                    break;
                }
                case 190: {
                    seed = 165;
                    break;
                }
                case 191: {
                    seed = 28;
                    break;
                }
                case 192: {
                    seed = 25;
                    break;
                }
                case 193: {
                    seed = 10;
                    break;
                }
                case 194: {
                    seed = 99;
                    break;
                }
                case 195: {
                    seed = 23;
                    break;
                }
                case 196: {
                    seed = 29;
                    break;
                }
                case 197: {
                    seed = 177;
                    break;
                }
                case 198: {
                    seed = 151;
                    break;
                }
                case 199: {
                    seed = 220;
                    break;
                }
                case 200: {
                    seed = 183;
                    break;
                }
                case 201: {
                    seed = 242;
                    break;
                }
                case 202: {
                    seed = 6;
                    break;
                }
                case 203: {
                    seed = 226;
                    break;
                }
                case 204: {
                    seed = 5;
                    break;
                }
                case 205: {
                    seed = 243;
                    break;
                }
                case 206: {
                    seed = 148;
                    break;
                }
                case 207: {
                    seed = 111;
                    break;
                }
                case 208: {
                    seed = 96;
                    break;
                }
                case 209: {
                    seed = 55;
                    break;
                }
                case 210: {
                    seed = 94;
                    break;
                }
                case 211: {
                    seed = 102;
                    break;
                }
                case 212: {
                    seed = 53;
                    break;
                }
                case 213: {
                    seed = 91;
                    break;
                }
                case 214: {
                    seed = 130;
                    break;
                }
                case 215: {
                    seed = 173;
                    break;
                }
                case 216: {
                    seed = 227;
                    break;
                }
                case 217: {
                    seed = 73;
                    break;
                }
                case 218: {
                    seed = 41;
                    break;
                }
                case 219: {
                    seed = 142;
                    break;
                }
                case 220: {
                    seed = 206;
                    break;
                }
                case 221: {
                    seed = 22;
                    break;
                }
                case 222: {
                    seed = 119;
                    break;
                }
                case 223: {
                    seed = 164;
                    break;
                }
                case 224: {
                    seed = 33;
                    break;
                }
                case 225: {
                    seed = 18;
                    break;
                }
                case 226: {
                    seed = 150;
                    break;
                }
                case 227: {
                    seed = 186;
                    break;
                }
                case 228: {
                    seed = 223;
                    break;
                }
                case 229: {
                    seed = 87;
                    break;
                }
                case 230: {
                    seed = 212;
                    break;
                }
                case 231: {
                    seed = 145;
                    break;
                }
                case 232: {
                    seed = 131;
                    break;
                }
                case 233: {
                    seed = 233;
                    break;
                }
                case 234: {
                    seed = 34;
                    break;
                }
                case 235: {
                    seed = 46;
                    break;
                }
                case 236: {
                    seed = 0;
                    break;
                }
                case 237: {
                    seed = 44;
                    break;
                }
                case 238: {
                    seed = 159;
                    break;
                }
                case 239: {
                    seed = 100;
                    break;
                }
                case 240: {
                    seed = 106;
                    break;
                }
                case 241: {
                    seed = 1;
                    break;
                }
                case 242: {
                    seed = 37;
                    break;
                }
                case 243: {
                    seed = 39;
                    break;
                }
                case 244: {
                    seed = 190;
                    break;
                }
                case 245: {
                    seed = 126;
                    break;
                }
                case 246: {
                    seed = 48;
                    break;
                }
                case 247: {
                    seed = 134;
                    break;
                }
                case 248: {
                    seed = 241;
                    break;
                }
                case 249: {
                    seed = 105;
                    break;
                }
                case 250: {
                    seed = 198;
                    break;
                }
                case 251: {
                    seed = 127;
                    break;
                }
                case 252: {
                    seed = 247;
                    break;
                }
                case 253: {
                    seed = 209;
                    break;
                }
                case 254: {
                    seed = 163;
                    break;
                }
                default: {
                    seed = 157;
                }
            }
            int evenKey = (mask & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mask & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < encodedChars.length; ++i) {
                if (i % 2 == 0) {
                    encodedChars[i] ^= evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ encodedChars[i]) & 0xFF;
                    continue;
                }
                encodedChars[i] ^= oddKey;
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ encodedChars[i]) & 0xFF;
            }
            decodedStrings[actualIndex] = new String(encodedChars).intern();
        }
        return decodedStrings[actualIndex];
    }
}
