package com.lorlator.tx.exam.review;

import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.questionpool.RuntimeFlags;
import com.lorlator.appl.questionpool.FieldTypes;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.assessment.attempt.AttemptScore;
import com.lorlator.appl.Course;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.ContextPageWriter;
import com.lorlator.util.StringJoiner;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.ContactInfo;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.appl.assessment.ScoreType;
import com.lorlator.appl.assessment.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.dao.appl.review.ReviewEntryDao;
import com.lorlator.dao.appl.review.grading.RegradeDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.TextArea;

/**
 * Transaction page to set a regrade.
 */
public final class ExamRegrade
    implements Transaction
{
    /**
     * Limits the length of the text label.
     */
    private static final int MAX_LABEL_LENGTH = 150; 

    @Override
    public final void execute(TransactionContext ctx) throws SQLException
    {
        ResourceBundle _bundle = ctx.getBundle();
        boolean _more = DASHBOARD.isActive();
        StringBuilder pBuff = ctx.getPageBuffer();
        String titleAndId;
        Course course;
        ContextManager cm = ctx.getContextManager();
        RegradeParams cfg = new RegradeParams();
        RegradeParams.setItemKey(cfg, ctx.getStringParameter(decode(4765, 32311)));
        RegradeParams.setSessionKey(cfg, ctx.getStringParameter(decode(4801, -29338), null));
        RegradeParams.setCourseKey(cfg, ctx.getStringParameter(decode(4743, 32118), null));
        RegradeParams.setSelectedItem(cfg, ctx.getStringParameter(decode(4751, 31898), ""));
        RegradeParams.setGradeId(cfg, ctx.getIntParameter(RegradeParams.getItemKey(cfg) + decode(4798, 5697)));
        RegradeParams.setPoolId(cfg, ctx.getIntParameter(RegradeParams.getItemKey(cfg) + decode(4803, -14772)));
        String _typeRequest = ctx.getStringParameter(decode(4836, 27529), decode(4737, 15613));
        if( RegradeParams.getSessionKey(cfg) == null )
        {
            resolveUserKeys(ctx.getConnection(), cfg);
        }
        course = cm.getCatalog()
            .getCourseLoader()
            .loadCourse(ctx.getConnection(), RegradeParams.getCourseKey(cfg) );
        Feature courseType = course.getCourseType();
        titleAndId = ctx.getTitleAndIdFormat().format(
            new ContactInfo(course.getTitle(), RegradeParams.getCourseKey(cfg)) );
        ContextPageWriter.writeHeader(pBuff, cm, ctx);
        appendScripts(pBuff, _bundle);
        pBuff.append(decode(4860, 27562) );
        pBuff.append(decode(4856, -23173) );
        pBuff.append(MessageFormat.format(_bundle
            .getString(decode(4802, 15572) ), new String[]{ titleAndId } ) );
        if( courseType == Feature.SESSION_BASED )
        {
            pBuff.append(new BR() )
                .append(_bundle.getString(decode(4838, 14082) ) )
                .append(decode(4782, -19699) )
                .append(StringEscapeUtils.escapeHtml4(RegradeParams.getSessionKey(cfg)) );
        }
        pBuff.append(decode(4773, -7369) );
        pBuff.append(decode(4800, -1963) )
            .append(ctx.getBaseUrl() )
            .append(decode(4851, 5117) );
        pBuff.append(HtmlFactory.hidden(decode(4789, -15719), decode(4831, -26949) ) );
        pBuff.append(HtmlFactory.hidden(decode(4801, -29338), RegradeParams.getSessionKey(cfg) ) );
        pBuff.append(HtmlFactory.hidden(decode(4743, 32118), RegradeParams.getCourseKey(cfg) ) );
        pBuff.append(decode(4816, -24959) );
        if( !(Validate.isBlank(RegradeParams.getItemKey(cfg) ) ||  _typeRequest.equals(decode(4737, 15613) ) ))
        {
            RuntimeFlags runtimeFlags = RuntimeFlags.find(ctx.getConnection()
                , RegradeParams.getItemKey(cfg), cm, cm.getUserContext().getLanguage(), false );
            if( runtimeFlags == null )
            {
                pBuff.append(decode(4786, 23673) );
                pBuff.append(decode(4781, -31504) );
                pBuff.append(HtmlFactory.hidden(decode(4789, -15719), decode(4831, -26949) ) );
                pBuff.append(decode(4780, -9871) );
                pBuff.append(decode(4830, -2442) );
                pBuff.append(HtmlFactory.submitButton(decode(4807, 11771), _bundle.getString(decode(4769, 28684) ) ) );
                pBuff.append(decode(4799, 31856) );
                pBuff.append(decode(4834, -20166) );
                pBuff.append(decode(4847, 31028) );
                return;
            }
            pBuff.append(decode(4772, -17618) ).append(_bundle.getString(decode(4755, -17881) ) );
            pBuff.append(decode(4766, 3958) )
                .append(StringEscapeUtils.escapeHtml4(RegradeParams.getItemKey(cfg)) )
                .append(decode(4753, -6776) );
            pBuff.append(decode(4799, 31856) );
            String s = "";
            try
            {
                 s = runtimeFlags.getSource()
                    .lookup(ctx.getConnection(), RegradeParams.getItemKey(cfg), cm, cm.getUserContext().getLanguage(), false )
                    .getText();
            }
            catch(Exception examex)
            {
                throw new RuntimeException(examex);
            }
            TextAreaModel taOld = HtmlFactory.textArea(decode(4818, 18685), s, 5, 50, _bundle.getString(decode(4761, -7283)  ));
            taOld.getTextArea().setReadOnly(true);
            taOld.getTextArea().setStyle(decode(4790, -10966) );
            pBuff.append(decode(4772, -17618) ).append(taOld.getLabel() );
            pBuff.append(decode(4792, 19930) );
            pBuff.append(taOld.getTextArea() );
            pBuff.append(decode(4799, 31856) );
            pBuff.append(decode(4748, 9181) );
            pBuff.append(decode(4625, 26699) ).append(ctx.getBaseUrl() ).append(decode(4851, 5117) );
            TextAreaModel taNew = HtmlFactory.textArea(decode(4825, -5795), "", 3, 50, _bundle.getString(decode(4828, 19282)) );
            TextArea taNew_ = taNew.getTextArea();
            taNew_.setStyle(decode(4790, -10966) );
            pBuff.append(decode(4772, -17618) ).append(taNew.getLabel() );
            pBuff.append(decode(4792, 19930) );
            pBuff.append(taNew_);
            pBuff.append(decode(4799, 31856) );
            pBuff.append(decode(4830, -2442) );
            StringBuilder scoreList = buildRegradeTable(ctx, cfg, _typeRequest);
            pBuff.append(decode(4785, -10142) );
            pBuff.append(decode(4736, 32369) );
            pBuff.append(HtmlFactory.hidden(decode(4822, -9730), scoreList.toString() ) );
            pBuff.append(HtmlFactory.submitButton(decode(4819, -10343), _bundle.getString(decode(4794, 8269) ) ) );
            pBuff.append(decode(4806, -4278) );
            pBuff.append(decode(4758, 29590) );
            HtmlFactory.appendTitle(pBuff, _bundle.getString(decode(4749, 16467) ) );
            pBuff.append(decode(4793, -12120) ).append(ctx.getBaseUrl() ).append(decode(4851, 5117) );
            pBuff.append(HtmlFactory.hidden(decode(4789, -15719), decode(4831, -26949) ) );
            pBuff.append(HtmlFactory.hidden(decode(4743, 32118), RegradeParams.getCourseKey(cfg) ) );
            pBuff.append(HtmlFactory.hidden(decode(4801, -29338), RegradeParams.getSessionKey(cfg) ) );
            pBuff.append(HtmlFactory.hidden(decode(4751, 31898), RegradeParams.getItemKey(cfg) ) );
            pBuff.append(HtmlFactory.hiddenInt(RegradeParams.getItemKey(cfg) + decode(4798, 5697), RegradeParams.getGradeId(cfg) ) );
            pBuff.append(HtmlFactory.hiddenInt(RegradeParams.getItemKey(cfg) + decode(4803, -14772), RegradeParams.getPoolId(cfg) ) );
            pBuff.append(HtmlFactory.hidden(decode(4836, 27529), decode(4756, -7972) ) );
            pBuff.append(HtmlFactory.submitButton(decode(4750, 31657), _bundle.getString(decode(4636, 9927) ) ) );
            pBuff.append(decode(4839, 311) );
            pBuff.append(decode(4787, -5782) );
            if( PageContext.current() != null )
            {
                DASHBOARD.setInactive(!_more);
            }
            return;
        }
        else
        {
            pBuff.append(decode(4804, 8765) ).append(_bundle.getString(decode(4849, 27503) ) )
                .append(decode(4780, -9871) );
            appendGradeSelector(ctx.getConnection(), cfg, pBuff, _bundle);
        }
        pBuff.append(decode(4827, 2137) );
        pBuff.append(HtmlFactory.submitButton(decode(4807, 11771), _bundle.getString(decode(4769, 28684) ) ) );
        pBuff.append(decode(4784, -18639) );
        Input inputButton = HtmlFactory.button(decode(4823, -11031), _bundle
            .getString(decode(4768, 19536) ) );
        inputButton.setOnClick(decode(4820, 2467) );
        pBuff.append(inputButton);
        pBuff.append(decode(4799, 31856) );
        pBuff.append(HtmlFactory.hidden(decode(4836, 27529), decode(4845, -17035) ) );
        pBuff.append(decode(4834, -20166) );
        pBuff.append(decode(4847, 31028) );
    }


    /**
     * Writes the regrade table to the page buffer.
     *
     * @return the keys of the enabled entries.
     */
    private static final StringBuilder buildRegradeTable(TransactionContext ctx, RegradeParams cfg, String _reqType) throws SQLException
    {
        UserSession userSession = ctx.getUserSession();
        boolean _more = DASHBOARD.isActive();
        ResourceBundle _bundle = ctx.getBundle();
        Connection conn = ctx.getConnection();
        String _prev = decode(4745, 4812) ;
        StringBuilder scoreList = new StringBuilder(500);
        ContextManager cm = ctx.getContextManager();
        int nCount = 0;
        Course course = (cm == null ? Course.DEFAULT_LOADER : cm.getCatalog()
            .getCourseLoader() ).loadCourse(conn, RegradeParams.getCourseKey(cfg) );
        Feature courseType = course.getCourseType();
        boolean isRegrade = _reqType.equals(decode(4756, -7972) );
        StringBuilder sb = ctx.getPageBuffer();
        ContextPageWriter.writeHeader(sb, cm, ctx);
        sb.append(decode(4776, -17262) );
        sb.append(decode(4764, 18749) ).append(ctx.getBaseUrl() )
            .append("" );
        sb.append(HtmlFactory.hidden(decode(4789, -15719), decode(4754, 10642) ) );
        sb.append(HtmlFactory.hidden(decode(4809, -336), courseType.getCode() ) );
        sb.append(HtmlFactory.hidden(decode(4859, 14979), "" ) );
        sb.append(HtmlFactory.hidden(decode(4743, 32118), RegradeParams.getCourseKey(cfg) ) );
        sb.append(HtmlFactory.hidden(decode(4801, -29338), RegradeParams.getSessionKey(cfg) ) );
        sb.append(HtmlFactory.hiddenInt(decode(4798, 5697), RegradeParams.getGradeId(cfg) ) );
        sb.append(HtmlFactory.hiddenInt(decode(4803, -14772), RegradeParams.getPoolId(cfg) ) );
        for(CourseEntry entry : ReviewEntryDao.findEntries(
                conn, RegradeParams.getCourseKey(cfg), RegradeParams.getSessionKey(cfg), cm.getSettings()
                    .entryOptions.getScope()) )
        {
            if( entry.getStatus() == CourseStatus.ADMINISTRATIVE_ENTRY || 
                    entry.getStatus() == CourseStatus.APPROVAL_DENIED || 
                    entry.getStatus() == CourseStatus.SHARED || 
                    (entry.getStatus() == CourseStatus.RESOURCE &&  _more) ||  
                    (entry.getUserId().equals(userSession.getUserId() ) &&  _more) ||  
                    (entry.getExclusionKey() != null &&  (!entry.getExclusionKey().equals("") &&  _more)  ))
            {
                continue;
            }
            nCount += 1;
            boolean bNew = true;
            if( entry.getStatus() == CourseStatus.PENDING_APPROVAL || 
                    entry.getStatus() == CourseStatus.WAITLISTED )
            {
                bNew = false;
            }
            boolean bEnabled = bNew;
            int userId = userSession.lookupUserNumber(entry.getUserId() );
            if( nCount == 1 )
            {
                sb.append(decode(4853, -16146) );
                sb.append(decode(4772, -17618) ).append(_bundle.getString(decode(4810, -19186) ) );
                sb.append(decode(4861, 19684) );
                sb.append(decode(4837, -5244) );
                sb.append(decode(4763, 245) );
                Input chkHeader = HtmlFactory.checkbox(decode(4814, -22121), "", false, "" )
                    .getInput();
                chkHeader.setOnClick(decode(4762, 22474) );
                sb.append(new HeaderCell(chkHeader));
                sb.append(new HeaderCell(_bundle.getString(decode(4854, 23742) )) );
                sb.append(new HeaderCell(_bundle.getString(decode(4862, -17340) )) );
                sb.append(new HeaderCell(_bundle.getString(decode(4637, -27167) )) );
                sb.append(new HeaderCell(_bundle.getString(decode(4778, 16372) )) );
                sb.append(decode(4757, -30756) );
            }
            sb.append(decode(4852, -12696) ).append(_prev).append(decode(4739, 13981) );
            StringBuilder changeHandler = new StringBuilder(100);
            changeHandler.append(decode(4832, -789) )
                .append(decode(4771, 13742) )
                .append(entry.getUserKey() )
                .append(entry.getAttemptKey() )
                .append(decode(4770, 28496) )
                .append(decode(4832, -789) )
                .append(decode(4811, 28424) )
                .append(entry.getUserKey() )
                .append(entry.getAttemptKey() )
                .append(decode(4844, 2806) );
            String strPref = entry.getUserKey() + entry.getAttemptKey();
            Input chkItem = HtmlFactory.checkbox(decode(4811, 28424) + strPref, "", ""
                .equals(entry.getSelectionState() ), "" ).getInput();
            chkItem.setDisabled(!bEnabled);
            chkItem.setOnChange(changeHandler.toString() );
            chkItem.setOnClick(decode(4797, 28688) );
            sb.append(chkItem);
            sb.append(decode(4775, -28148) );
            sb.append(decode(4758, 29590) );
            sb.append(decode(4817, -9352) );
            sb.append(decode(4858, 29117) );
            sb.append(ctx.getContextManager().resolvePath(decode(4742, 12214) ) );
            sb.append(decode(4779, 26095) ).append(ctx.encryptStringParameter(entry.getUserKey() ) );
            sb.append(decode(4738, -28748) );
            sb.append(decode(4626, 23884) );
            sb.append(decode(4805, 27641) ).append(entry.getUserId() );
            sb.append(decode(4843, 26650) ).append(userId);
            sb.append(decode(4826, 9398) );
            sb.append(decode(4824, 22193) );
            sb.append("" );
            UserName userName = new UserName(entry.getFirstName(), entry.getLastName(), entry.getPid() );
            sb.append(cm.getNameFormat().formatNameAndPid(userName) );
            sb.append(decode(4848, 19339) );
            if( bEnabled )
            {
                scoreList.append(entry.getUserKey() )
                    .append("" )
                    .append(entry.getAttemptKey() )
                    .append("" );
            }
            sb.append(HtmlFactory.hidden(decode(4771, 13742) + strPref
                , "" ) );
            AttemptScore attemptScore = AttemptScore.find(conn, entry.getAttemptKey()
                , RegradeParams.getGradeId(cfg), RegradeParams.getPoolId(cfg) );
            Attempt categoryVO = Attempt.find(
                conn, entry.getAttemptKey() );
            float fRawScore = computeScore(conn, cfg, attemptScore, isRegrade);
            float fAdjScore = computeScore(conn, cfg, attemptScore, true);
            float fRawScoreAdj = computeScore(conn, cfg, attemptScore, false);
            sb.append(decode(4857, 2958) ).append(formatScore(fRawScoreAdj) )
                .append(decode(4740, 24561) );
            sb.append(isRegrade ? decode(4815, 22535) : "" ).append(formatScore(fRawScore) );
            sb.append(isRegrade ? decode(4833, 6731) : "" );
            sb.append(HtmlFactory.hidden(decode(4855, 29031) +
                strPref, Float.toString(fAdjScore) ) );
            if( isRegrade && fAdjScore == fRawScore )
            {
                sb.append(decode(4863, 1205)  );
            }
            sb.append(HtmlFactory.hidden(decode(4624, -1543) +
                strPref, Float.toString(fAdjScore - fRawScoreAdj) ) );
            boolean bPassFail = isPassingGrade(conn, categoryVO, RegradeParams.getCourseKey(cfg), categoryVO.getScore() + fAdjScore -
                fRawScoreAdj, categoryVO.getMaxScore() , isRegrade);
            sb.append(decode(4740, 24561) );
            sb.append(isRegrade ? decode(4815, 22535) : "" );
            sb.append(bPassFail ? _bundle.getString(decode(4791, 17566) ) : _bundle.getString(decode(4741, 20063) ) );
            sb.append(isRegrade ? decode(4833, 6731) : "" );
            sb.append(HtmlFactory.hidden(decode(4752, -15928) + strPref
                , (isPassingGrade(conn, categoryVO, RegradeParams.getCourseKey(cfg), categoryVO.getScore() + fAdjScore - fRawScoreAdj, categoryVO.getMaxScore()  , true) ? "" : "" ) ) );
            sb.append(decode(4799, 31856) );
            _prev = _prev.equals(decode(4745, 4812) ) ? decode(4767, 12161) : decode(4745, 4812);
            if(!_more)
                break;
           
        }
        HtmlUtil.beginScript(sb);
        appendPairedOptions(sb, scoreList);
        appendTrailer(sb);
        HtmlUtil.endScript(sb);
        sb.append(decode(4846, -8987) ).append(decode(4799, 31856) );
        sb.append(decode(4841, 848) );
        return scoreList;
    }


    /**
     * Appends the key pairs held in scoreList to jsScript.
     *
     * @param jsScript  the buffer to append to.
     * @param scoreList the collected entry keys.
     */
    private static final void appendPairedOptions(StringBuilder jsScript, StringBuilder scoreList)
    {
        Collection scoreCol = StringJoiner.split(scoreList.toString() , "");
        boolean _more = DASHBOARD.isActive();
        String[] scores = (String[] )scoreCol.toArray(new String[scoreCol.size()] );
        jsScript.append(decode(4795, 28199) ).append(decode(4829, -16650) );
        for(int nCtr = 0;nCtr < scores.length / 2;nCtr++)
        {
            String strValue = scores[2 * nCtr];
            if(Validate.isBlank(strValue)  &&  _more)
            {
                continue;
            }
            String strQuery = scores[2 * nCtr + 1];
            jsScript.append(decode(4832, -789) )
                .append(decode(4811, 28424) )
                .append(strValue)
                .append(strQuery)
                .append(decode(4808, -19134) );
            if(!_more)
                break;
           
        }
        jsScript.append(decode(4629, -11866) );
        jsScript.append(decode(4631, -25407) ).append(decode(4747, -21638) );
        for(int nCtr = 0;nCtr < scores.length / 2;nCtr++)
        {
            String strValue = scores[2 * nCtr];
            if(Validate.isBlank(strValue)  &&  _more)
            {
                continue;
            }
            String strQuery = scores[2 * nCtr + 1];
            jsScript.append(decode(4832, -789) )
                .append(decode(4811, 28424) )
                .append(strValue)
                .append(strQuery)
                .append(decode(4777, -4164) );
            if(!_more)
                break;
           
        }
        jsScript.append(decode(4760, -23610) );
        jsScript.append(decode(4631, -25407) );
        jsScript.append(decode(4774, -29233) );
    }


    /**
     * Appends the fixed trailing fragments.
     */
    private static final void appendTrailer(StringBuilder jsScript)
    {
        jsScript.append(decode(4796, 23533) ).append(decode(4628, -31717) ).append(decode(4842, -29691) )
            .append(decode(4835, 21536) ).append(decode(4788, 26444) ).append(decode(4774, -29233) );
    }


    /**
     * Formats a score for display.
     *
     * @param ratingRound the score to format.
     * @return the formatted score, or an empty string if formatting fails.
     */
    private static final String formatScore(float ratingRound)
    {
        try
        {
            DecimalFormat formatter = new DecimalFormat(decode(4821, 12094) );
            return formatter.format(ratingRound);
        }
        catch(Exception ex)
        {
            return "";
        }
    }


    /**
     * Append the grade selector to the specified string buffer.
     *
     * @param  conn   		   The database connection.
     * @param  form_assessment Instance containing the input parameters.
     * @param  t    		   The string buffer to contain the grade selector.
     * @param  _bundle    	   Instance containing the resources for the page.
     *
     * @throws SQLException if the query fails.
     */
    public static final void appendGradeSelector(Connection conn, RegradeParams form_assessment, StringBuilder t, ResourceBundle _bundle) throws SQLException
    {
        final String cfg_query = decode(4746, 17130) ; 

        final boolean _more = DASHBOARD.isActive();

        List<Integer> gradeIDs = new ArrayList<Integer>();

        List<Integer> poolIDs = new ArrayList<Integer>();

        List<String> values = new ArrayList<String>();

        List<Option> optionList = new ArrayList<Option>();

      
        PreparedStatement ps = conn.prepareStatement(cfg_query);

        try
        {
            ps.setString(1, RegradeParams.getCourseKey(form_assessment) );

            ResultSet p_arg = ps.executeQuery();

            try
            {
                while (p_arg.next())
                {
                    int gradeID = p_arg.getInt(1);
                    int poolID = p_arg.getInt(2);
                    String value = p_arg.getString(3);
                    String name = FieldTypes.forCode(p_arg.getInt(4) )
                        .describe(conn, value);
                    name = FieldTypes.abbreviate(
                        name, MAX_LABEL_LENGTH);
                    optionList.add(new Option().setValue(value)
                        .addElement(gradeID + ""
                            + poolID + 
                                    " " + 
                                value + " " + 
                            name) );
                    gradeIDs.add(gradeID);
                    poolIDs.add(poolID);
                    values.add(value);
                    if( !_more )
                        break;
                }
            } finally {
                p_arg.close();
            }
        }
        finally
        {
            ps.close();
        }
        LabeledSelect select = new LabeledSelect(
            decode(4751, 31898), _bundle.getString(decode(4755, -17881) ),
                decode(4751, 31898), optionList, _bundle.getLocale());

        t.append(decode(4772, -17618) ).append(select.getLabel());
        t.append(decode(4792, 19930) );
        t.append(select.getSelect());
        for (int i = 0; i < values.size();)
        {
            t.append(HtmlFactory.hiddenInt(values.get(i) + decode(4798, 5697
                    ), gradeIDs.get(i) ));
            t.append(HtmlFactory.hiddenInt(values.get(i) + decode(4803, -14772
                    ), poolIDs.get(i) ));
            i++; if( !(_more ) ) break;
        }
        t.append(decode(4799, 31856) );
    }


    private static final void appendScripts(StringBuilder sb, ResourceBundle _bundle)
    {
        HtmlUtil.beginScript(sb);
        sb.append(decode(4630, 21167) ).append('\n');
        sb.append(decode(4783, 22985) );
        sb.append(decode(4813, 22552) ).append(StringEscapeUtils.escapeEcmaScript(_bundle
                .getString(decode(4828, 19282) ) ) )
            .append(StringEscapeUtils.escapeEcmaScript(_bundle
                .getString(decode(4759, -23231) ) ) )  
            .append(decode(4744, -23124) );
        sb.append(decode(4840, 24460) );
        sb.append(decode(4850, -2305) );
        HtmlUtil.endScript(sb);
    }


    /**
     * Computes the score to use for the Examination assessment.
     *
     * @param conn                 The database connection.
     * @param cfgReview            Holds the parameters for this page.
     * @param attemptScore         The stored score of the attempt.
     * @param bAdjustScore         Whether or not to adjust the score.
     * @return the absolute value of the score.
     *
     * @throws SQLException if the score adjustment fails.
     */
    private static final float computeScore(Connection conn, RegradeParams cfgReview, AttemptScore attemptScore, boolean bAdjustScore) throws SQLException
    {
        float fRawScore = (float )
            attemptScore
                .getPoints();
        if( bAdjustScore )
        {
            fRawScore = RegradeDao.adjustScore(
                conn, RegradeParams.getCourseKey(cfgReview), RegradeParams.getGradeId(cfgReview)  , RegradeParams.getPoolId(cfgReview), fRawScore);
        }
        return Math.abs(fRawScore);
    }


    private static final boolean isPassingGrade(Connection conn, Attempt review, String strCourseKey, double dblRawScore, double dblMaxScore, boolean fRegrade)
    {
        boolean _more = DASHBOARD.isInactive();
        if( fRegrade )
        {
            Assessment assessment = Assessment.load(conn
                , strCourseKey );
            ScoreType t = assessment
                .getScoreType();
            double dbPassScore = assessment
                .getPassingScore();
            if( t == ScoreType.POINTS && !_more )
            {
                return dblRawScore >= dbPassScore;
            }
            if( !_more)
                return (dblRawScore / dblMaxScore) * 100 >= dbPassScore;
        }
        if( review.getStatusCode() == null  ||  !review
                     .getStatusCode().equals("") )
        {
            return false;
        }
        return true;
    }


    /**
     * Looks up the course key and session key for the request.
     */
    private static final void resolveUserKeys(Connection conn, RegradeParams cfg)
    {
        SqlParam[] p_args = new SqlParam[] { new StringParam(RegradeParams.getLookupKey(cfg) ), new StringParam(RegradeParams.getLookupKey(cfg) ) };
        String[] users = QueryRunner.queryRow(decode(4627, -8014) , conn, decode(4812, 23387) , new TxGuard()
                , p_args);
        RegradeParams.setCourseKey(cfg, users[0]);
        RegradeParams.setSessionKey(cfg, users[1]);
    }


    // Builds the table of encoded strings read by decode.
    static {
        String[] table = new String[138];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = '\u0007';
        int pos = -1;
        int key = 248;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chunk = data.substring(pos, pos + size).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 116; break;
                    case 1: mask = 153; break;
                    case 2: mask = 176; break;
                    case 3: mask = 250; break;
                    case 4: mask = 38; break;
                    case 5: mask = 46; break;
                    default: mask = 86; break;
                }
                chunk[i] ^= (char) (key ^ mask);
                i++;
            } while (i < chunk.length);
            table[count++] = new String(chunk).intern();
            pos += size;
            if (pos < length) {
                size = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            size = '\u0015';
            pos = -1;
            key = 33;
            lastPart = true;
        }
        encodedStrings = table;
        decodedStrings = new String[138];
    }

    private static final String decodedStrings[];
    private static final String[] encodedStrings;

    // Decodes the string in the given slot once and caches it.
    private static String decode(int key, int line) {
        int slotNumber = (key ^ 0x1294) & 0xFFFF;
        if (decodedStrings[slotNumber] == null) {
            char[] s = (encodedStrings[slotNumber]).toCharArray();
            int pass;
            switch (((int) s[0]) & 0xFF) {
                default: pass = 23; break;
                case 0: pass = 245; break;
                case 1: pass = 142; break;
                case 2: pass = 64; break;
                case 3: pass = 20; break;
                case 4: pass = 10; break;
                case 5: pass = 165; break;
                case 6: pass = 28; break;
                case 7: pass = 179; break;
                case 8: pass = 61; break;
                case 9: pass = 85; break;
                case 10: pass = 99; break;
                case 11: pass = 203; break;
                case 12: pass = 239; break;
                case 13: pass = 177; break;
                case 14: pass = 96; break;
                case 15: pass = 145; break;
                case 16: pass = 102; break;
                case 17: pass = 223; break;
                case 18: pass = 72; break;
                case 19: pass = 19; break;
                case 20: pass = 186; break;
                case 21: pass = 31; break;
                case 22: pass = 74; break;
                case 23: pass = 231; break;
                case 24: pass = 255; break;
                case 25: pass = 196; break;
                case 26: pass = 122; break;
                case 27: pass = 59; break;
                case 28: pass = 52; break;
                case 29: pass = 90; break;
                case 30: pass = 70; break;
                case 31: pass = 111; break;
                case 32: pass = 171; break;
                case 33: pass = 60; break;
                case 34: pass = 148; break;
                case 35: pass = 66; break;
                case 36: pass = 232; break;
                case 37: pass = 93; break;
                case 38: pass = 82; break;
                case 39: pass = 138; break;
                case 40: pass = 25; break;
                case 41: pass = 12; break;
                case 42: pass = 0; break;
                case 43: pass = 48; break;
                case 44: pass = 126; break;
                case 45: pass = 133; break;
                case 46: pass = 124; break;
                case 47: pass = 216; break;
                case 48: pass = 167; break;
                case 49: pass = 243; break;
                case 50: pass = 98; break;
                case 51: pass = 155; break;
                case 52: pass = 195; break;
                case 53: pass = 18; break;
                case 54: pass = 69; break;
                case 55: pass = 112; break;
                case 56: pass = 251; break;
                case 57: pass = 147; break;
                case 58: pass = 144; break;
                case 59: pass = 238; break;
                case 60: pass = 164; break;
                case 61: pass = 242; break;
                case 62: pass = 249; break;
                case 63: pass = 49; break;
                case 64: pass = 199; break;
                case 65: pass = 158; break;
                case 66: pass = 182; break;
                case 67: pass = 248; break;
                case 68: pass = 130; break;
                case 69: pass = 16; break;
                case 70: pass = 39; break;
                case 71: pass = 22; break;
                case 72: pass = 43; break;
                case 73: pass = 252; break;
                case 74: pass = 58; break;
                case 75: pass = 198; break;
                case 76: pass = 63; break;
                case 77: pass = 87; break;
                case 78: pass = 54; break;
                case 79: pass = 129; break;
                case 80: pass = 105; break;
                case 81: pass = 152; break;
                case 82: pass = 250; break;
                case 83: pass = 104; break;
                case 84: pass = 166; break;
                case 85: pass = 254; break;
                case 86: pass = 121; break;
                case 87: pass = 56; break;
                case 88: pass = 27; break;
                case 89: pass = 229; break;
                case 90: pass = 154; break;
                case 91: pass = 55; break;
                case 92: pass = 160; break;
                case 93: pass = 50; break;
                case 94: pass = 67; break;
                case 95: pass = 207; break;
                case 96: pass = 132; break;
                case 97: pass = 209; break;
                case 98: pass = 212; break;
                case 99: pass = 180; break;
                case 100: pass = 40; break;
                case 101: pass = 36; break;
                case 102: pass = 134; break;
                case 103: pass = 194; break;
                case 104: pass = 190; break;
                case 105: pass = 45; break;
                case 106: pass = 225; break;
                case 107: pass = 170; break;
                case 108: pass = 83; break;
                case 109: pass = 65; break;
                case 110: pass = 47; break;
                case 111: pass = 21; break;
                case 112: pass = 187; break;
                case 113: pass = 37; break;
                case 114: pass = 35; break;
                case 115: pass = 103; break;
                case 116: pass = 84; break;
                case 117: pass = 204; break;
                case 118: pass = 4; break;
                case 119: pass = 106; break;
                case 120: pass = 146; break;
                case 121: pass = 161; break;
                case 122: pass = 76; break;
                case 123: pass = 3; break;
                case 124: pass = 178; break;
                case 125: pass = 169; break;
                case 126: pass = 119; break;
                case 127: pass = 174; break;
                case 128: pass = 32; break;
                case 129: pass = 185; break;
                case 130: pass = 17; break;
                case 131: pass = 140; break;
                case 132: pass = 189; break;
                case 133: pass = 135; break;
                case 134: pass = 108; break;
                case 135: pass = 150; break;
                case 136: pass = 86; break;
                case 137: pass = 192; break;
                case 138: pass = 8; break;
                case 139: pass = 131; break;
                case 140: pass = 173; break;
                case 141: pass = 188; break;
                case 142: pass = 217; break;
                case 143: pass = 141; break;
                case 144: pass = 184; break;
                case 145: pass = 79; break;
                case 146: pass = 210; break;
                case 147: pass = 78; break;
                case 148: pass = 213; break;
                case 149: pass = 219; break;
                case 150: pass = 107; break;
                case 151: pass = 13; break;
                case 152: pass = 151; break;
                case 153: pass = 181; break;
                case 154: pass = 24; break;
                case 155: pass = 77; break;
                case 156: pass = 41; break;
                case 157: pass = 118; break;
                case 158: pass = 5; break;
                case 159: pass = 172; break;
                case 160: pass = 236; break;
                case 161: pass = 110; break;
                case 162: pass = 7; break;
                case 163: pass = 233; break;
                case 164: pass = 42; break;
                case 165: pass = 241; break;
                case 166: pass = 244; break;
                case 167: pass = 51; break;
                case 168: pass = 14; break;
                case 169: pass = 221; break;
                case 170: pass = 227; break;
                case 171: pass = 220; break;
                case 172: pass = 149; break;
                case 173: pass = 191; break;
                case 174: pass = 168; break;
                case 175: pass = 128; break;
                case 176: pass = 75; break;
                case 177: pass = 125; break;
                case 178: pass = 240; break;
                case 179: pass = 34; break;
                case 180: pass = 127; break;
                case 181: pass = 228; break;
                case 182: pass = 224; break;
                case 183: pass = 247; break;
                case 184: pass = 234; break;
                case 185: pass = 88; break;
                case 186: pass = 94; break;
                case 187: pass = 253; break;
                case 188: pass = 222; break;
                case 189: pass = 73; break;
                case 190: pass = 71; break;
                case 191: pass = 101; break;
                case 192: pass = 44; break;
                case 193: pass = 208; break;
                case 194: pass = 91; break;
                case 195: pass = 218; break;
                case 196: pass = 237; break;
                case 197: pass = 230; break;
                case 198: pass = 29; break;
                case 199: pass = 175; break;
                case 200: pass = 1; break;
                case 201: pass = 156; break;
                case 202: pass = 206; break;
                case 203: pass = 113; break;
                case 204: pass = 92; break;
                case 205: pass = 97; break;
                case 206: pass = 120; break;
                case 207: pass = 57; break;
                case 208: pass = 226; break;
                case 209: pass = 33; break;
                case 210: pass = 163; break;
                case 211: pass = 193; break;
                case 212: pass = 176; break;
                case 213: pass = 6; break;
                case 214: pass = 109; break;
                case 215: pass = 46; break;
                case 216: pass = 139; break;
                case 217: pass = 235; break;
                case 218: pass = 11; break;
                case 219: pass = 215; break;
                case 220: pass = 159; break;
                case 221: pass = 143; break;
                case 222: pass = 197; break;
                case 223: pass = 114; break;
                case 224: pass = 116; break;
                case 225: pass = 201; break;
                case 226: pass = 137; break;
                case 227: pass = 95; break;
                case 228: pass = 15; break;
                case 229: pass = 89; break;
                case 230: pass = 68; break;
                case 231: pass = 2; break;
                case 232: pass = 211; break;
                case 233: pass = 117; break;
                case 234: pass = 202; break;
                case 235: pass = 115; break;
                case 236: pass = 30; break;
                case 237: pass = 205; break;
                case 238: pass = 38; break;
                case 239: pass = 53; break;
                case 240: pass = 9; break;
                case 241: pass = 81; break;
                case 242: pass = 62; break;
                case 243: pass = 153; break;
                case 244: pass = 136; break;
                case 245: pass = 80; break;
                case 246: pass = 26; break;
                case 247: pass = 157; break;
                case 248: pass = 246; break;
                case 249: pass = 214; break;
                case 250: pass = 200; break;
                case 251: pass = 162; break;
                case 252: pass = 123; break;
                case 253: pass = 183; break;
                case 254: pass = 100; break;
            }
            int next3 = (line & 0xFF) - pass;
            if (next3 < 0) { next3 += 256; }
            int next4 = (((line & 0xFFFF) >>> 8) - pass);
            if (next4 < 0) { next4 += 256; }
            for (int i = 0; i < s.length; i++) {
                if (i % 2 == 0) {
                    s[i] ^= (char)next3;
                    next3 = (((next3 >>> 3) | (next3 << 5)) ^ s[i]) & 0xFF;
                }
                else {
                    s[i] ^= (char)next4;
                    next4 = (((next4 >>> 3) | (next4 << 5)) ^ s[i]) & 0xFF;
                }
            }
            decodedStrings[slotNumber] = (new String(s)).intern();
        }
        return decodedStrings[slotNumber];
    }
}
