package com.lorlator.transcript.course;

import com.google.common.collect.Lists;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.appl.CourseTypes;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.Program;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.access.rights.RightsEvaluator;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseOffering;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.ChargeRuleLookup;
import com.lorlator.appl.transcript.TranscriptAccess;
import com.lorlator.appl.user.UserAccount;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.format.NameFormatter;
import com.lorlator.launch.SessionRequest;
import com.lorlator.net.UrlBuilder;
import com.lorlator.resources.icons.ToggleIcons;
import com.lorlator.screen.Layout;
import com.lorlator.context.user.UserContext;
import com.lorlator.tx.course.learningspace.LearningSpaceMessages;
import com.lorlator.appl.TxGuard;
import com.lorlator.ui.ButtonFactory;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext;
import com.lorlator.view.course.ItemRequest;
import com.lorlator.view.course.LaunchMode;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.util.ContextTool;
import com.lorlator.view.util.ItemLinkBuilder;
import com.lorlator.view.util.LaunchLinkHelper;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

public abstract class CourseViewHelper
{
	@Deprecated
	private static Connection dbConnection;

	@Deprecated
	private static CourseRegistry currentCourse;

	@Deprecated
	private static String currentLabel;

	@Deprecated
	private static boolean debugFlag = false;

	@Deprecated
	public static void setDbConnection(final Connection connection)
	{
		dbConnection = connection;
	}

	@Deprecated
	public static void setCurrentCourse(final CourseRegistry course)
	{
		currentCourse = course;
	}

	@Deprecated
	public static void setDebugFlag(final boolean debugFlag)
	{
		CourseViewHelper.debugFlag = debugFlag;
	}

	public static final String LABEL_PRIMARY;

	public static final String CELL_CLASS;

	protected static final String SPAN_CLASS;

	public static final String DATE_FORMAT_KEY;

	public static final String ENTRY_LABEL;

	public static final String ACTION_CLASS;

	public static final String ACTION_LABEL;

	@Deprecated
	public static String getCurrentLabel()
	{
		return currentLabel;
	}

	@Deprecated
	public static void setCurrentLabel(final String currentLabel)
	{
		CourseViewHelper.currentLabel = currentLabel;
	}

	public static Span buildLinkedSpan(final Locale loc, final Feature feature,
			final String fetchUrl)
	{
		final String label = feature.getLabel(loc);
		final Span span = new Span();
		span.setClass(SPAN_CLASS);
		final String link = feature.buildUrl(fetchUrl);
		HtmlLink aTag = new HtmlLink(link, label);
		aTag.setTitle(label);
		span.addElement(aTag);
		return span;
	}

	private static final String buildParamName(final int ordinal)
	{
		return decodeString(24833, -5754)
				+ ordinal;
	}

	public static final boolean readBooleanParam(final ViewContext page, final int paramType)
	{
		return Boolean.parseBoolean(page.getStringParameterIgnoreCase(buildParamName(paramType)));
	}

	public static final StringBuilder renderCourseItems(final PageContext pageContext,
			final Connection connection, final CourseRegistry currentCourse, final boolean mustAccess,
			final String projectedUserId, final String userGroupId, final CourseEnrollment course,
			final List<CourseTypes.Entry> items, final int param, final boolean isSwitcher,
			final List<Restriction> restrictions, final boolean recursive)
	{
		return renderCourseItems(pageContext,
				connection,
				currentCourse,
				mustAccess,
				projectedUserId,
				userGroupId,
				course,
				items,
				param,
				isSwitcher,
				restrictions,
				new ContextTool(pageContext),
				recursive);
	}

	public static final StringBuilder renderCourseItems(final ViewContext page,
			final Connection connection, final CourseRegistry currentCourse, final boolean mustAccess,
			final String projectedUserId, final String userGroupId, final CourseEnrollment course,
			final List<CourseTypes.Entry> items, final int paramIndex, final boolean isSwitcher,
			final List<Restriction> restrictions, final ContextTool tool, final boolean recursive)
	{
		final StringBuilder sb = new StringBuilder();
		final ContextManager ctx = page.getContextManager();
		final UserContext userCtx = ctx.getUserContext();
		final UserSession usrSession = page.getUserSession();
		final PageContext[] pages = TabListSessions.getPages();
		final AccessRights rights = page.getAccessControl();
		final UserAccount authUser = UserAccount.load(ctx, connection, usrSession.getUserId());
		final RightsEvaluator evaluator = new RightsEvaluator(rights, authUser, connection, ctx);
		final boolean canAccess = evaluator.evaluate(ctx,
				projectedUserId,
				course.courseId,
				course.versionId);
		final boolean allowedtoAccess = mustAccess
				&& !TranscriptAccess.canAccess(userCtx, usrSession, connection, course.courseId) ? false : true;
		final Program curr = ctx.getProgramService().findProgram(connection, course.courseId);
		if (allowedtoAccess && course.getStatus().okToAccess || course.getStatus() == CourseStatus.SELECT_SESSION_NEEDED)
		{
			final String itemStr = renderItemHtml(ctx,
					page.getUserSession(),
					course,
					page.getBaseUrl(),
					buildCourseKey(currentCourse),
					mustAccess,
					projectedUserId,
					userGroupId,
					curr,
					true,
					recursive,
					page);
			// each variant ends the block only while no pages are registered
			statusBlock:
			{
				if (mustAccess && isCalendarEnabled(page))
				{
					appendStatusRow(sb,
							page.getBundle(),
							itemStr,
							formatTitleAndId(page, course),
							course.feature == Feature.NONE);
					if (pages == null)
						break statusBlock;
				}
				if (ctx.getConfiguration().getDisplaySettings().isLinkWrapEnabled() && itemStr.indexOf(decodeString(24880, 25719)) > 0) 
				{
					sb
							.append(decodeString(24912, 16996))
							.append(itemStr)
							.append(decodeString(24861, 15443))
							.append(formatTitleAndId(page, course))
							.append(decodeString(24874, 13592));
					if (pages == null)
						break statusBlock;
				}
				if (canAccess)
				{
					sb.append(formatTitleAndId(page, course));
					if (pages == null)
						break statusBlock;
				}
				final StringBuilder sbTitle = new StringBuilder();
				sbTitle.append(formatTitleAndId(page, course));
				if (course.getStatus() == CourseStatus.SELECT_SESSION_NEEDED
						&& !Validate.isBlank(projectedUserId)
						&& !projectedUserId.equals(page.getUserSession().getUserId()))
				{
					sbTitle
						.append(new BR())
						.append(
								new Span().addElement(
										page.getBundle().getString(decodeString(24856, -16987)))
										.setClass(decodeString(24919, -20728)));
				}
				HtmlFactory.appendLaunchLink(sb,
						getOwnershipLabel(page),
						itemStr,
						sbTitle.toString(),
						shouldShowLaunch(page, course),
						curr,
						course.feature,
						true,
						new ItemLinkBuilder(page).isKnowledgeCenterItem(curr),
						userCtx);
			}
			if (isCourseLocked(page) && course.feature == Feature.NONE)
			{
				appendCourseRows(page,
						currentCourse,
						connection,
						sb,
						buildCourseKey(currentCourse),
						shouldShowLaunch(page, course),
						getOwnershipLabel(page),
						items,
						mustAccess,
						projectedUserId,
						userGroupId,
						paramIndex,
						isSwitcher,
						restrictions,
						tool.isExpanded(),
						recursive);
			}
			if (pages == null)
				return sb;
		}
		sb.append(decodeString(24927, 5739));
		final String link = formatTitleAndId(page, course);
		sb
				.append(
				decodeString(24927, 5739)
						+ (course.feature == Feature.NONE ? new Span(link)
								.setClass(decodeString(24878, -3098)).toString() : link)
						+ decodeString(24899, 31467));
		if (isCourseLocked(page) && course.feature == Feature.NONE)
		{
			appendCourseRows(page,
					currentCourse,
					connection,
					sb,
					buildCourseKey(currentCourse),
					shouldShowLaunch(page, course),
					getOwnershipLabel(page),
					items,
					mustAccess,
					projectedUserId,
					userGroupId,
					paramIndex,
					isSwitcher,
					restrictions,
					tool.isExpanded(),
					recursive);
		}
		sb.append(decodeString(24899, 31467));
		return sb;
	}

	public static final boolean isVisibleInTerm(final ViewContext page, final Date termDate,
			final CourseEnrollment course)
	{
		if (course == null)
			return false;
		final CourseStatus status = course.getStatus();
		return !CourseStatus.isHidden(status)
				&& !(page.getLayout().isUseTab() && CourseStatus.isTabbed(status))
				&& (termDate == null || EKPDate.containsInTermOfDay(course.getPeriod(),
						termDate, page.calendarFactory()));
	}

	private static final boolean isCalendarEnabled(final ViewContext page)
	{
		return page.getContextManager().getConfiguration().getDisplaySettings().isCalendarEnabled();
	}

	private static final String buildParamLink(final PageContext pageContext, final int param)
	{
		final String href = UrlBuilder.toQueryString(buildParamMap(pageContext, param));
		if (!(href == null || "".equals(href)))
			return "" + href;
		return "";
	}

	private static final Map<String, String[]> buildParamMap(final PageContext pageContext,
			final int param)
	{
		final Map<String, String[]> retMap = new LinkedHashMap<String, String[]>(pageContext
				.getUtf8ParameterMap());
		retMap.put(buildParamName(param), new String[] { Boolean
				.toString(!readBooleanParam((ViewContext) pageContext, param)) });
		return Collections.unmodifiableMap(retMap);
	}

	private static final String buildStatusText(final ViewContext page,
			final CourseOffering result, final String rowId)
	{
		final CourseEnrollment outer = result.getCourse();
		final PageContext[] pages = TabListSessions.getPages();
		final CourseEnrollment inner = result.getSession();
		final UserAccount authUser = UserAccount.load(page.getContextManager(), dbConnection, rowId);
		String statusText;
		if (EKPDate.isNull(outer.getPeriod().start.orNull()) && outer.feature.isOnlineModule())
		{
			statusText = page.getResourceString(decodeString(24843, -23363));
			if (pages == null)
				return statusText;
		}
		if (outer.getStatus().equals(CourseStatus.SELECT_SESSION_NEEDED)
				&& (Validate.isBlank(rowId) || rowId.equals(page.getUserSession().getUserId()) || page
						.assignment().get().getId().equals(authUser.getManagerId().orNull())))
		{
			final String programKey = outer.getProgramKey();
			final Program curr = page.getContextManager().getProgramService().getProgramCache().getProgram(dbConnection,
					programKey);
			statusText = outer.feature.renderSessionSelector(page,
					dbConnection,
					curr,
					rowId,
					outer.offeringId,
					null,
					null,
					inner.offeringId,
					CourseTypes.Audience.LEARNER).addElement(new BR()).toString();
			if (pages == null)
				return statusText;
		}
		statusText = outer.formatPeriod(page.calendarFactory(),
				page.getLocale(),
				page.timeZone())
				+ decodeString(24890, 23605);
		return statusText;
	}

	private static String formatCredits(final ViewContext page, final CourseEnrollment course)
	{
		try
		{
			final int credits = course.credits;
			if (credits <= 0)
				return "";
			return Messages.format(decodeString(24850, 14949),
					page.getLocale(),
					credits);
		}
		catch (final Exception exp)
		{
		}
		return "";
	}

	private static String formatFlag(final CourseEnrollment course)
	{
		return Boolean.toString(course.flag == null ? false : course.flag);
	}

	public static String formatNumber(final ViewContext page, final CourseEnrollment course)
	{
		return course.numericValue == null ? decodeString(24890, 23605)
				: NumberFormat
						.getNumberInstance(page.getLocale())
						.format(course.numericValue.floatValue());
	}

	private static String formatAmount(final PageContext pageContext, final CourseEnrollment course)
	{
		if (!course.hasCharge())
			return decodeString(24890, 23605);
		final float amt = ChargeRuleLookup.getCharge(dbConnection, course.offeringId);
		return amt == 0.0F ? decodeString(24890, 23605)
				: NumberFormat.getNumberInstance(pageContext.getLocale())
						.format(amt);
	}

	public static String resolveTitle(final ViewContext page, final CourseEnrollment course)
	{
		if (Feature.NONE == course.feature)
			return course.progress.getStatus().getValue().toString();
		if (course.feature.isOnlineModule() || course.feature == Feature.EXTERNAL_MODULE)
		{
			final AiccSessionState session = course.getAiccSession(page.getContextManager(),
					dbConnection);
			if (session != null)
				return session.getLessonStatus().getValue().toString();
		}
		return decodeString(24890, 23605);
	}

	private static final void appendStatusRow(final StringBuilder sb, final ResourceBundle bundle,
			final String status, final String link, final boolean core)
	{
		final PageContext[] pages = TabListSessions.getPages();
		sb
				.append(decodeString(24912, 16996))
				.append(StringEscapeUtils.escapeHtml4(status))
				.append(
				decodeString(24870, 22705))
				.append(
				StringEscapeUtils.escapeEcmaScript(
						bundle.getString(decodeString(24916, -28998))))
				.append(decodeString(24873, 12548));
		if (core)
		{
			sb.append(new Span(link).setClass(decodeString(24878, -3098)));
			if (pages != null)
				sb.append(link);
		}
		else
		{
			sb.append(link);
		}
		sb.append(decodeString(24874, 13592));
	}

	public static final TD buildCell(final PageContext pageContext, final viewOptions opt,
			final int param)
	{
		final PageContext[] pages = TabListSessions.getPages();
		if (opt.offering.getCourse().feature == Feature.NONE)
		{
			final TD cell = new TD();
			if (!Validate.isBlank(opt.heading))
			{
				cell.addElement(opt.heading).addElement(new BR());
			}
			if (opt.highlighted)
			{
				cell.addElement(opt.label);
				cell.setStyle(decodeString(24866, -13423));
				if (pages == null)
					return cell;
			}
			final Layout layoutSettings = pageContext.getLayout();
			if (!CourseViewHelper.isTopLevelOnly((ViewContext) pageContext))
			{
				final boolean showIcon = readBooleanParam((ViewContext) pageContext, param);
				cell.addElement(new org.apache.ecs.html.A(buildParamLink(pageContext, param),
						new HtmlLink(ToggleIcons.getIcon(layoutSettings, showIcon),
								0,
								pageContext
										.getResourceString(showIcon ? decodeString(24913, -5842)
												: decodeString(24918, 6679)))));
			}
			cell.addElement(new Span(opt.label).setClass(CELL_CLASS));
			return cell;
		}
		final TD cell = new TD(opt.label);
		if (opt.highlighted)
			cell.setStyle(decodeString(24866, -13423));
		return cell;
	}

	public static final boolean isTopLevelOnly(final ViewContext page)
	{
		return page.getUserSession().getAccessRights().hasFunction(
				MenuFunction.RO_SHOW_TOP_LEVEL_OBJECTS_ONLY);
	}

	public static final boolean shouldShowLaunch(final ViewContext page,
			final CourseEnrollment course)
	{
		return course.launchable
				&& !canAccessKnowledgeCenter(page.getContextManager(),
						page.getUserSession().getAccessRights());
	}

	public static final String getOwnershipLabel(final ViewContext page)
	{
		return canAccessKnowledgeCenter(page.getContextManager(),
				page.getUserSession().getAccessRights()) ? decodeString(24884, -27158)
				: decodeString(24914, 4921);
	}

	public static final String formatTitleAndId(final ViewContext page, final CourseEnrollment crs)
	{
		return page.getTitleAndIdFormat().format(crs.getTitleAndId());
	}

	private static final ElementContainer buildCourseContainer(final ViewContext page,
			final boolean mustAccess, final CourseOffering result, final boolean recursive)
	{
		final PageContext[] pages = TabListSessions.getPages();
		final CourseEnrollment course = result.getCourse();
		final CourseEnrollment row = result.getSession();
		final Program curr = page.getContextManager().getProgramService()
				.findProgram(dbConnection, course.courseId);
		final CourseStatus status = course.getStatus();
		final LaunchLinkHelper courseInfo = new LaunchLinkHelper(page.getContextManager(),
				page.getUserSession());
		final ElementContainer cell = new ElementContainer();
		if (courseInfo.canLaunch(mustAccess, row)
				&& curr.getSettings().getLaunchSettings().isEnabled()
				&& resolveLaunchMode(page.getContextManager(),
						page.getUserSession(),
						status,
						mustAccess,
						curr,
						recursive) != LaunchMode.KNOWLEDGE_CENTER)
		{
			cell.addElement(courseInfo.buildLaunchLink(mustAccess, row, false));
			if (pages == null)
				return cell;
		}
		if (status == CourseStatus.WAITLISTED || status == CourseStatus.PENDING_APPROVAL)
		{
			final StringBuilder sb = new StringBuilder();
			appendMessageBlock(page.getBundle(),
					sb,
					page.getBaseUrl(),
					row.offeringId,
					page.encryptStringParameter(row.offeringId));
			cell.addElement(sb.toString());
			if (pages == null)
				return cell;
		}
		cell.addElement(decodeString(24890, 23605));
		return cell;
	}

	public static final String buildCourseKey(final CourseRegistry curr)
	{
		return decodeString(24917, 23872)
				+ curr.getId();
	}

	private static final String formatLocalizedStatus(final PageContext pageContext,
			final CourseEnrollment course)
	{
		return course.getStatus().getLabel().localize(pageContext.getLocale());
	}

	private static final String formatType(final ViewContext page, final CourseEnrollment course)
	{
		return course.feature.getLabel(page.getLocale());
	}

	private static final TD buildDateCell(final PageContext pageContext, final viewOptions op)
	{
		final TD cell = new TD().setAlign(decodeString(24855, 13805));
		cell.addElement(HtmlFactory.formatDate((Timestamp) op.offering.getCourse().getPeriod().start.orNull()));
		cell.addElement(buildStatusText(pageContext, op.offering, null));
		return cell;
	}

	public static final boolean canAccessKnowledgeCenter(final ContextManager ctx,
			final AccessRights rights)
	{
		if (!ctx.getLicense().isLicensed(Permissions.MenuFunction.KNOWLEDGE_CENTER))
			return false;
		if (!ctx.getUserContext().knowledgeCenterEnabled.isEnabled())
			return false;
		if (!rights.hasFunction(MenuFunction.KNOWLEDGE_CENTER)
				|| !ctx.getUserContext().knowledgeCenterVisible.isEnabled())
			return false;
		return true;
	}

	public static final void appendCourseRows(final ViewContext page,
			final CourseRegistry currentCourse, final Connection passedDbConn, final StringBuilder sb,
			final String projectedUserId, final boolean mustAccess, final String courseLabel,
			final List<CourseTypes.Entry> courseResults, final boolean mustAccess2,
			final String projectedUserId2, final String courseLabel2, final int param,
			final boolean isSwitcher, final List<Restriction> restrictions, final boolean recursive,
			final boolean linetech1)
	{
		appendCourseRows(page,
				currentCourse,
				passedDbConn,
				sb,
				projectedUserId,
				mustAccess,
				courseLabel,
				courseResults,
				mustAccess2,
				projectedUserId2,
				courseLabel2,
				param,
				isSwitcher,
				restrictions,
				recursive,
				linetech1,
				true);
	}

	public static final void appendCourseRows(final ViewContext page,
			final CourseRegistry currentCourse, final Connection passedDbConn, final StringBuilder sb,
			final String projectedUserId, final boolean mustAccess, final String courseLabel,
			final List<CourseTypes.Entry> courseResults, final boolean mustAccess2,
			final String projectedUserId2, final String courseLabel2, final int param,
			final boolean isSwitcher, final List<Restriction> restrictions, final boolean recursive,
			final boolean linetech1, final boolean verbose)
	{
		appendCourseRows(page,
				currentCourse,
				passedDbConn,
				sb,
				projectedUserId,
				mustAccess,
				courseLabel,
				courseResults,
				mustAccess2,
				projectedUserId2,
				courseLabel2,
				param,
				isSwitcher,
				true,
				restrictions,
				recursive,
				null,
				linetech1,
				verbose);
	}

	public static final void appendCourseRows(final ViewContext page,
			final CourseRegistry currentCourse, final Connection passedDbConn, final StringBuilder sb,
			final String projectedUserId, final boolean mustAccess, final String courseLabel,
			final List<CourseTypes.Entry> courseResults, final boolean mustAccess2,
			final String projectedUserId2, final String courseLabel2, final int param,
			final boolean isSwitcher, final boolean includeAll, final List<Restriction> restrictions,
			final boolean recursive, final String linkSuffix, final boolean linetech1,
			final boolean verbose)
	{
		final ContextManager ctx = page.getContextManager();
		final UserContext userCtx = ctx.getUserContext();
		final ResourceBundle bundle = page.getBundle();
		final PageContext[] pages = TabListSessions.getPages();
		final NameFormatter titleAndIdFormat = page.getTitleAndIdFormat();
		final String baseUrl = page.getBaseUrl();
		final UserSession usrSession = page.getUserSession();
		final boolean isCalendarEnabled = ctx.getConfiguration().getDisplaySettings().isCalendarEnabled();
		if (readBooleanParam(page, param)
				|| CourseViewHelper.isTopLevelOnly(page))
			return;
		final List<CourseEnrollment> courses = Lists.transform(courseResults,
				new ItemToEnrollment());
		final AccessRights rights = page.getAccessControl();
		final UserAccount authUser = UserAccount.load(ctx, passedDbConn, usrSession.getUserId());
		final RightsEvaluator evaluator = new RightsEvaluator(rights, authUser, passedDbConn, ctx);
		for (final Iterator<CourseEnrollment> i = courses.iterator(); i.hasNext();)
		{
			final CourseEnrollment local = i.next();
			final CourseEnrollment course = local.resolve(passedDbConn,
					currentCourse, bundle);
			if (course == null)
			{
				AppLogger.getLogger().info(
						decodeString(24837, -25543) + local.getCode());
				if (pages == null)
					continue;
			}
			if (isSwitcher && !course.isVisibleTo(ctx, passedDbConn, page.getUserSession().getUserId())
					&& pages == null)
				continue;
			final ElementContainer attachmentCell = new ElementContainer();
			final CourseStatus status = course.getStatus();
			final boolean selectSessionNeeded = course.getStatus() == CourseStatus.SELECT_SESSION_NEEDED;
			final boolean allowedToAccess = mustAccess2
					&& !TranscriptAccess.canAccess(userCtx, usrSession, passedDbConn, course.courseId) ? false
					: true;
			final Program curr = ctx
					.getProgramService()
					.getProgramCache()
					.getProgram(passedDbConn, course.courseId);
			final String temp = renderItemHtml(ctx,
					usrSession,
					course,
					baseUrl,
					projectedUserId,
					mustAccess2,
					projectedUserId2,
					courseLabel2,
					curr,
					course.feature != Feature.NONE,
					linetech1,
					page) + (linkSuffix == null ? "" : decodeString(24857, 4640) + linkSuffix);
			final ElementContainer telement = new ElementContainer();
			final boolean canAccess2 = evaluator.evaluate(ctx,
					mustAccess2 ? usrSession.getLoginUserId() : usrSession.getUserId(),
					course.courseId,
					course.versionId);
			rowBlock:
			{
				if (course.feature != Feature.NONE || selectSessionNeeded
						|| ctx.getUserContext().knowledgeCenterEnabled.isEnabled()
						&& curr.getSettings().getLaunchSettings().isEnabled())
				{
					if (!canAccess2 && allowedToAccess && (status.okToAccess || selectSessionNeeded))
					{
						final StringBuilder aTempName = new StringBuilder(titleAndIdFormat.format(new ContactInfo(course.title,
								course.courseId)));
						if (selectSessionNeeded && !Validate.isBlank(projectedUserId2)
								&& !projectedUserId2.equals(page.getUserSession().getUserId()))
						{
							aTempName
									.append(new BR())
									.append(
											new Span().addElement(
													bundle.getString(decodeString(24856, -16987)))
													.setClass(decodeString(24919, -20728)));
						}
						final StringBuilder sb2 = new StringBuilder();
						linkBlock:
						{
							if (isCalendarEnabled && mustAccess2)
							{
								appendStatusRow(sb2, bundle, temp, aTempName.toString(), course.feature == Feature.NONE);
								if (pages == null)
									break linkBlock;
							}
							if (page.getContextManager().getConfiguration().getDisplaySettings().isLinkWrapEnabled()
									&& temp.indexOf(decodeString(24880, 25719)) > 0) 
							{
								sb2
										.append(decodeString(24912, 16996))
										.append(temp)
										.append(decodeString(24861, 15443))
										.append(formatTitleAndId(page, course))
										.append(decodeString(24874, 13592));
								if (pages == null)
									break linkBlock;
							}
							HtmlFactory.appendLaunchLink(sb2,
									courseLabel,
									temp,
									aTempName.toString(),
									mustAccess,
									curr,
									course.feature,
									true,
									new ItemLinkBuilder(page).isKnowledgeCenterItem(curr),
									userCtx);
						}
						telement.addElement(sb2.toString());
						if (pages == null)
							break rowBlock;
					}
					telement.addElement(titleAndIdFormat.format(course.getTitleAndId()));
					if (pages != null)
						telement.addElement(titleAndIdFormat.format(course.getTitleAndId()));
				}
				else
				{
					telement.addElement(titleAndIdFormat.format(course.getTitleAndId()));
				}
			}
			attachmentCell.addElement(new TR(new TD(telement)));
			sb.append(attachmentCell.toString());
			if (pages != null)
				return;
		}
	}

	private static final int toStatusCode(final Boolean status)
	{
		return status == null ? 0 : status ? 2 : 1;
	}

	private static final LaunchMode resolveLaunchMode(final ContextManager ctx,
			final UserSession userSession, final CourseStatus status, final boolean historyRequest,
			final Program currResult, final boolean recursive)
	{
		if (!historyRequest)
		{
			final ItemLinkBuilder launchChecker = new ItemLinkBuilder(ctx,
					userSession);
			if (launchChecker.isKnowledgeCenterItem(currResult)
					|| status == CourseStatus.SELECT_SESSION_NEEDED)
			{
				return LaunchMode.KNOWLEDGE_CENTER;
			}
			return LaunchMode.LAUNCH;
		}
		if (recursive)
			return LaunchMode.DELEGATED_RECORD;
		return LaunchMode.RECORD;
	}

	private static final String renderItemHtml(final ContextManager ctx,
			final UserSession usrSession, final CourseEnrollment course, final String baseUrl,
			final String courseKey, final boolean mustAccess, final String projectedUserId,
			final String userGroupId, final Program currResult, final boolean recursive1,
			final boolean isManager, final ViewContext page)
	{
		final LaunchMode launchMode = resolveLaunchMode(ctx, usrSession, course.getStatus(), mustAccess, currResult, isManager);
		final ItemRequest itemRequest = new ItemRequest(baseUrl,
				course,
				userGroupId,
				usrSession,
				projectedUserId,
				mustAccess,
				courseKey,
				recursive1,
				page);
		return launchMode.buildUrl(itemRequest);
	}

	public static final boolean syncSelection(final String sessionId, CourseEnrollment r1,
			final CourseEnrollment r2, final CourseEnrollment outer)
	{
		if (r2.feature != Feature.NONE
				&& !r2.offeringId.equals(r2.getSelectedSessionId())
				&& (r1 == null || !r1.parentId.equals(r2.parentId)))
		{
			r1 = null;
			r2.setSelectedSessionId(r2.offeringId);
		}
		if (r2.offeringId.equals(r2.getSelectedSessionId())
				|| !sessionId.equals(r2.getSelectedSessionId()))
			return true;
		if (outer.isAutoSelect() && r1 != null && !r2.isConfirmed())
		{
			r1.setChanged(true);
		}
		return false;
	}

	private static final Input buildWithdrawButton(final PageContext pageContext, final viewOptions opt)
	{
		final String offeringId = opt.offering.getSession().offeringId;
		final String dialogId = decodeString(24893, 30937) + offeringId;
		final Input withdrawButton = com.lorlator.util.HtmlFactory.createButton(decodeString(24834, 2498),
				pageContext.getResourceString(decodeString(24926, 24213)));
		withdrawButton.setType(decodeString(24875, -1379));
		withdrawButton.setOnClick(decodeString(24886, -9684) + dialogId + decodeString(24901, -8837)
				+ dialogId + decodeString(24849, -8995) + dialogId + decodeString(24900, 8704));
		return withdrawButton;
	}

	private static final Div buildWithdrawDialog(final PageContext pageContext, final Connection conn,
			final viewOptions opt, final String formName)
	{
		final ResourceBundle bundle = pageContext.getBundle();
		final ContextManager ctx = pageContext.getContextManager();
		final String offeringId = opt.offering.getSession().offeringId;
		final String dialogId = decodeString(24893, 30937) + offeringId;
		final Div dialog = new Div();
		dialog.setID(dialogId);
		dialog.setTitle(bundle.getString(decodeString(24910, -13776)));
		dialog.setClass(decodeString(24908, 31758));
		dialog.addElement(new org.apache.ecs.html.P().addElement(bundle.getString(decodeString(24858, 30458))));
		final String note = LearningSpaceMessages.getWithdrawalNote(conn, ctx, bundle,
				opt.offering.getSession().offeringId, pageContext.assignment().get().getId());
		if (!Validate.isBlank(note))
		{
			dialog.addElement(new org.apache.ecs.html.P().addElement(note));
		}
		final Input withdrawInput = HtmlFactory.createSubmitButton(decodeString(24907, -13789) + offeringId,
				bundle.getString(decodeString(24860, 415)));
		withdrawInput.setStyle(decodeString(24915, -28728));
		withdrawInput.setOnClick(decodeString(24838, -10626) + formName + decodeString(24867, 24681)
				+ TxGuard.WITHDRAW.name() + decodeString(24885, -5241) + formName + decodeString(24902, 23590));
		final Input closeInput = HtmlFactory.createSubmitButton(decodeString(24841, -21233) + offeringId,
				bundle.getString(decodeString(24844, 10050)));
		closeInput.setOnClick(decodeString(24886, -9684) + dialogId + decodeString(24887, -23692));
		final Div buttons = new Div();
		buttons.setClass(decodeString(24909, 8193));
		buttons.addElement(withdrawInput);
		buttons.addElement(closeInput);
		dialog.addElement(buttons);
		return dialog;
	}

	private static final Input buildSubstituteInput(final PageContext pageContext)
	{
		final Input substButton = com.lorlator.util.HtmlFactory.createButton(decodeString(24839, -2670),
				pageContext.getResourceString(decodeString(24877, 6736)));
		final StringBuilder script = new StringBuilder();
		script.append(decodeString(24862, -5890));
		script.append(decodeString(24904, 11316)
				+
				StringEscapeUtils.escapeEcmaScript(pageContext.getResourceString(decodeString(24859, 203))
						+ " " + pageContext.getResourceString(decodeString(24864, -32194)))
				+
				decodeString(24836, 9994));
		script.append(decodeString(24925, -30058)
				+ pageContext.getBundle().getEscapedString(decodeString(24854, -1827))
				+ decodeString(24871, -26708));
		script.append(decodeString(24924, 31786)
				+ TxGuard.SUBSTITUTE.name()
				+ decodeString(24891, -31408));
		script.append(decodeString(24835, -26078));
		substButton.setOnClick(script.toString());
		substButton.setType(decodeString(24875, -1379));
		return substButton;
	}

	private static final Input buildLaunchLink(final PageContext pageContext, final viewOptions opt)
	{
		final CourseEnrollment inner = opt.offering.getSession();
		final SessionRequest aicc = new SessionRequest(inner.offeringId,
				decodeString(24840, -1368) + inner.offeringId,
				decodeString(24853, -21888),
				decodeString(24896, -13539),
				null,
				false,
				true);
		aicc.setCriteria(
				decodeString(24894, 20665) + pageContext.getUserSession().getLoginUserId()
				+
				decodeString(24895, 17548) + inner.courseId
				+ decodeString(24883, -11514) + inner.versionId
				+ decodeString(24897, 13606)
				+ CourseStatus.joinCodes(CourseStatus.NOT_STARTED,
						CourseStatus.IN_PROCESS) + "");
		aicc.setPersistent(false);
		pageContext.getUserSession().addSessionRequest(aicc, inner.offeringId);
		final String linkUrl = pageContext.getBaseUrl()
				+ decodeString(24911, 30329) + inner.offeringId + decodeString(24848, -22891)
				+ BooleanFormat.nextValue();
		final Input launch = ButtonFactory.createScriptButton(
				decodeString(24882, -22027)
						+ linkUrl
						+ decodeString(24905, 346),
				pageContext.getResourceString(decodeString(24869, 11795)));
		return launch;
	}

	private static final void appendMessageBlock(final MessageBundle bundle, final StringBuilder sb,
			final String baseUrl, final String label, final String encryptedId)
	{
		final StringBuilder url = new StringBuilder(200);
		final String linkText = bundle.getEscapedString(decodeString(24845, 11580));
		final String headingText = bundle.getEscapedString(decodeString(24926, 24213));
		url.append(baseUrl + decodeString(24872, -17981));
		url.append(decodeString(24906, 218) + encryptedId);
		sb.append(decodeString(24888, -24493));
		sb
				.append(decodeString(24847, 16914) + headingText + decodeString(24879, -621));
		sb.append(decodeString(24851, 16630));
		sb.append(
				decodeString(24865, -23417)
						+ linkText
						+ decodeString(24832, 23625)
						+ url.toString()
						+ decodeString(24842, -17870)
						+
						bundle.getString(decodeString(24876, -17400)) + decodeString(24868, -14348));
	}

	public static final boolean hasAccessibleCourse(final Connection conn,
			final CourseRegistry currentCourse, final Iterable<CourseEnrollment> courses,
			final ResourceBundle bundle)
	{
		final PageContext[] pages = TabListSessions.getPages();
		for (final CourseEnrollment iter : courses)
		{
			CourseEnrollment temp = null;
			if ((temp = iter
					.resolve(conn, currentCourse, bundle)) != null
					&& temp.getStatus().okToAccess)
			{
				return true;
			}
			if (pages != null)
				break;
		}
		return false;
	}

	public static final boolean isCourseLocked(final ViewContext page)
	{
		final boolean hideCourseTitle = !page.getContextManager().getConfiguration().getDisplaySettings()
				.isCourseLockEnabled();
		return !hideCourseTitle && page.getContextManager().getUserContext().childItemsEnabled.isEnabled();
	}

	static String getTypeText(final ViewContext page, final CourseEnrollment course)
	{
		return formatType(page, course);
	}

	static String getCreditsText(final ViewContext page, final CourseEnrollment course)
	{
		return formatCredits(page, course);
	}

	static String getStatusText(final ViewContext page, final CourseOffering result, final String rowId)
	{
		return buildStatusText(page, result, rowId);
	}

	static TD createDateCell(final PageContext pageContext, final viewOptions op)
	{
		return buildDateCell(pageContext, op);
	}

	static String getFlagText(final CourseEnrollment course)
	{
		return formatFlag(course);
	}

	static int getStatusCode(final Boolean status)
	{
		return toStatusCode(status);
	}

	static String getAmountText(final PageContext pageContext, final CourseEnrollment course)
	{
		return formatAmount(pageContext, course);
	}

	static Connection getDbConnection()
	{
		return dbConnection;
	}

	static String getLocalizedStatus(final PageContext pageContext, final CourseEnrollment course)
	{
		return formatLocalizedStatus(pageContext, course);
	}

	static boolean isDebugFlag()
	{
		return debugFlag;
	}

	static ElementContainer createCourseContainer(final ViewContext page, final boolean mustAccess,
			final CourseOffering result, final boolean recursive)
	{
		return buildCourseContainer(page, mustAccess, result, recursive);
	}

	static Div createWithdrawDialog(final PageContext pageContext, final Connection conn,
			final viewOptions opt, final String formName)
	{
		return buildWithdrawDialog(pageContext, conn, opt, formName);
	}

	static Input createWithdrawButton(final PageContext pageContext, final viewOptions opt)
	{
		return buildWithdrawButton(pageContext, opt);
	}

	static Input createSubstituteInput(final PageContext pageContext)
	{
		return buildSubstituteInput(pageContext);
	}

	static Input createLaunchLink(final PageContext pageContext, final viewOptions opt)
	{
		return buildLaunchLink(pageContext, opt);
	}

// Decodes an entry of the string table once and caches it.
private static String decodeString(final int kf, final int x) {
  final String[] strings = decodedStrings;
  final String[] resolved = decodedCache;

  final int seed = (kf ^ 0x6105) & 0xFFFF;
  if (resolved[seed] == null) {
    final char[] chars = strings[seed].toCharArray();
    
    final int index = chars[0];
    final int key = index & 0xFF;
    final int mix;
    switch (key) {
        case 0 : mix = 154; break;
        case 1 : mix = 205; break;
        case 2 : mix = 244; break;
        case 3 : mix = 6; break;
        case 4 : mix = 210; break;
        case 5 : mix = 98; break;
        case 6 : mix = 172; break;
        case 7 : mix = 141; break;
        case 8 : mix = 18; break;
        case 9 : mix = 23; break;
        case 10 : mix = 182; break;
        case 11 : mix = 103; break;
        case 12 : mix = 178; break;
        case 13 : mix = 7; break;
        case 14 : mix = 88; break;
        case 15 : mix = 196; break;
        case 16 : mix = 40; break;
        case 17 : mix = 36; break;
        case 18 : mix = 94; break;
        case 19 : mix = 137; break;
        case 20 : mix = 193; break;
        case 21 : mix = 200; break;
        case 22 : mix = 86; break;
        case 23 : mix = 74; break;
        case 24 : mix = 25; break;
        case 25 : mix = 219; break;
        case 26 : mix = 142; break;
        case 27 : mix = 131; break;
        case 28 : mix = 44; break;
        case 29 : mix = 177; break;
        case 30 : mix = 29; break;
        case 31 : mix = 151; break;
        case 32 : mix = 253; break;
        case 33 : mix = 230; break;
        case 34 : mix = 224; break;
        case 35 : mix = 92; break;
        case 36 : mix = 113; break;
        case 37 : mix = 233; break;
        case 38 : mix = 52; break;
        case 39 : mix = 14; break;
        case 40 : mix = 144; break;
        case 41 : mix = 239; break;
        case 42 : mix = 37; break;
        case 43 : mix = 184; break;
        case 44 : mix = 228; break;
        case 45 : mix = 229; break;
        case 46 : mix = 165; break;
        case 47 : mix = 171; break;
        case 48 : mix = 100; break;
        case 49 : mix = 194; break;
        case 50 : mix = 247; break;
        case 51 : mix = 236; break;
        case 52 : mix = 39; break;
        case 53 : mix = 27; break;
        case 54 : mix = 180; break;
        case 55 : mix = 251; break;
        case 56 : mix = 159; break;
        case 57 : mix = 85; break;
        case 58 : mix = 108; break;
        case 59 : mix = 250; break;
        case 60 : mix = 55; break;
        case 61 : mix = 161; break;
        case 62 : mix = 181; break;
        case 63 : mix = 183; break;
        case 64 : mix = 218; break;
        case 65 : mix = 149; break;
        case 66 : mix = 252; break;
        case 67 : mix = 248; break;
        case 68 : mix = 73; break;
        case 69 : mix = 148; break;
        case 70 : mix = 192; break;
        case 71 : mix = 112; break;
        case 72 : mix = 227; break;
        case 73 : mix = 80; break;
        case 74 : mix = 213; break;
        case 75 : mix = 174; break;
        case 76 : mix = 24; break;
        case 77 : mix = 136; break;
        case 78 : mix = 225; break;
        case 79 : mix = 82; break;
        case 80 : mix = 109; break;
        case 81 : mix = 22; break;
        case 82 : mix = 215; break;
        case 83 : mix = 168; break;
        case 84 : mix = 139; break;
        case 85 : mix = 63; break;
        case 86 : mix = 76; break;
        case 87 : mix = 135; break;
        case 88 : mix = 223; break;
        case 89 : mix = 234; break;
        case 90 : mix = 110; break;
        case 91 : mix = 201; break;
        case 92 : mix = 17; break;
        case 93 : mix = 35; break;
        case 94 : mix = 28; break;
        case 95 : mix = 126; break;
        case 96 : mix = 123; break;
        case 97 : mix = 138; break;
        case 98 : mix = 48; break;
        case 99 : mix = 133; break;
        case 100 : mix = 1; break;
        case 101 : mix = 26; break;
        case 102 : mix = 67; break;
        case 103 : mix = 190; break;
        case 104 : mix = 116; break;
        case 105 : mix = 114; break;
        case 106 : mix = 19; break;
        case 107 : mix = 146; break;
        case 108 : mix = 127; break;
        case 109 : mix = 97; break;
        case 110 : mix = 187; break;
        case 111 : mix = 242; break;
        case 112 : mix = 203; break;
        case 113 : mix = 47; break;
        case 114 : mix = 160; break;
        case 115 : mix = 134; break;
        case 116 : mix = 207; break;
        case 117 : mix = 226; break;
        case 118 : mix = 197; break;
        case 119 : mix = 155; break;
        case 120 : mix = 208; break;
        case 121 : mix = 220; break;
        case 122 : mix = 152; break;
        case 123 : mix = 209; break;
        case 124 : mix = 9; break;
        case 125 : mix = 50; break;
        case 126 : mix = 122; break;
        case 127 : mix = 54; break;
        case 128 : mix = 20; break;
        case 129 : mix = 204; break;
        case 130 : mix = 70; break;
        case 131 : mix = 157; break;
        case 132 : mix = 245; break;
        case 133 : mix = 12; break;
        case 134 : mix = 173; break;
        case 135 : mix = 66; break;
        case 136 : mix = 211; break;
        case 137 : mix = 78; break;
        case 138 : mix = 15; break;
        case 139 : mix = 79; break;
        case 140 : mix = 156; break;
        case 141 : mix = 96; break;
        case 142 : mix = 147; break;
        case 143 : mix = 166; break;
        case 144 : mix = 158; break;
        case 145 : mix = 56; break;
        case 146 : mix = 164; break;
        case 147 : mix = 93; break;
        case 148 : mix = 59; break;
        case 149 : mix = 111; break;
        case 150 : mix = 117; break;
        case 151 : mix = 2; break;
        case 152 : mix = 61; break;
        case 153 : mix = 188; break;
        case 154 : mix = 195; break;
        case 155 : mix = 91; break;
        case 156 : mix = 120; break;
        case 157 : mix = 162; break;
        case 158 : mix = 186; break;
        case 159 : mix = 57; break;
        case 160 : mix = 254; break;
        case 161 : mix = 69; break;
        case 162 : mix = 83; break;
        case 163 : mix = 84; break;
        case 164 : mix = 153; break;
        case 165 : mix = 212; break;
        case 166 : mix = 237; break;
        case 167 : mix = 60; break;
        case 168 : mix = 189; break;
        case 169 : mix = 34; break;
        case 170 : mix = 49; break;
        case 171 : mix = 221; break;
        case 172 : mix = 129; break;
        case 173 : mix = 163; break;
        case 174 : mix = 238; break;
        case 175 : mix = 77; break;
        case 176 : mix = 115; break;
        case 177 : mix = 46; break;
        case 178 : mix = 89; break;
        case 179 : mix = 243; break;
        case 180 : mix = 179; break;
        case 181 : mix = 130; break;
        case 182 : mix = 101; break;
        case 183 : mix = 185; break;
        case 184 : mix = 175; break;
        case 185 : mix = 246; break;
        case 186 : mix = 62; break;
        case 187 : mix = 3; break;
        case 188 : mix = 16; break;
        case 189 : mix = 198; break;
        case 190 : mix = 191; break;
        case 191 : mix = 21; break;
        case 192 : mix = 31; break;
        case 193 : mix = 99; break;
        case 194 : mix = 255; break;
        case 195 : mix = 104; break;
        case 196 : mix = 169; break;
        case 197 : mix = 235; break;
        case 198 : mix = 217; break;
        case 199 : mix = 128; break;
        case 200 : mix = 71; break;
        case 201 : mix = 4; break;
        case 202 : mix = 132; break;
        case 203 : mix = 43; break;
        case 204 : mix = 231; break;
        case 205 : mix = 53; break;
        case 206 : mix = 41; break;
        case 207 : mix = 145; break;
        case 208 : mix = 0; break;
        case 209 : mix = 30; break;
        case 210 : mix = 11; break;
        case 211 : mix = 51; break;
        case 212 : mix = 119; break;
        case 213 : mix = 72; break;
        case 214 : mix = 95; break;
        case 215 : mix = 240; break;
        case 216 : mix = 216; break;
        case 217 : mix = 68; break;
        case 218 : mix = 170; break;
        case 219 : mix = 199; break;
        case 220 : mix = 241; break;
        case 221 : mix = 65; break;
        case 222 : mix = 13; break;
        case 223 : mix = 64; break;
        case 224 : mix = 32; break;
        case 225 : mix = 214; break;
        case 226 : mix = 118; break;
        case 227 : mix = 206; break;
        case 228 : mix = 5; break;
        case 229 : mix = 121; break;
        case 230 : mix = 42; break;
        case 231 : mix = 202; break;
        case 232 : mix = 90; break;
        case 233 : mix = 143; break;
        case 234 : mix = 176; break;
        case 235 : mix = 249; break;
        case 236 : mix = 8; break;
        case 237 : mix = 10; break;
        case 238 : mix = 222; break;
        case 239 : mix = 33; break;
        case 240 : mix = 81; break;
        case 241 : mix = 107; break;
        case 242 : mix = 150; break;
        case 243 : mix = 232; break;
        case 244 : mix = 45; break;
        case 245 : mix = 102; break;
        case 246 : mix = 38; break;
        case 247 : mix = 105; break;
        case 248 : mix = 167; break;
        case 249 : mix = 75; break;
        case 250 : mix = 87; break;
        case 251 : mix = 58; break;
        case 252 : mix = 125; break;
        case 253 : mix = 124; break;
        case 254 : mix = 140; break;
        default  : mix = 106;
    }
    final int mix1 = mix;
	    
    final int krot = x & 0xFF;
    int state1  = krot - mix1;
    if (state1  < 0) state1  += 256;
    final int krot2 = (x & 0xFFFF) >>> 8;
    int state2  = krot2 - mix1;
    if (state2  < 0) state2  += 256;
    final int len = chars.length;
    for (int i = 0; i < len; i++) {
        final int shift = i;
        final int mod = shift % 2;
        final int index1 = i;
        final char temp = chars[index1];
        if (mod == 0) {
            chars[index1] = (char) (temp ^ state1);

            final int rotate = 3;
            final int left = state1 << (8-rotate);
            final int right = state1 >>> rotate;
            final int rotated = right | left;
            final int index2 = i;
            final char level = chars[index2];
            final int gkey = rotated ^ level;
            state1 = 0xFF & gkey;
        }
        else {
            chars[index1] = (char) (temp ^ state2);

            final int rotate2 = 3;
            final int left2 = state2 << (8-rotate2);
            final int right2 = state2 >>> rotate2;
            final int rotated2 = right2 | left2;
            final int index3 = i;
            final char index4 = chars[index3];
            final int gkey2 = rotated2 ^ index4;
            state2 = 0xFF & gkey2;
        }
    }
    resolved[seed] = new String(chars).intern();
  }
  return resolved[seed];
}


private static final String[] decodedStrings;
private static final String[] decodedCache;

// Builds the string table from two length-prefixed blocks, each chunk xor-masked with its block's key.
static {
	final String[] strings = new String[92];
	int count = 0;
	String data = "";
	int dataLength = ""
			.length();
	char chunkLength = '\u0019';
	int pos = -1;
	int blockKey = 105;
	boolean lastBlock = false;
	while (true) {
		pos++;
		final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
		int j = 0;
		do {
			final int mask;
			switch (j % 7) {
				case 0 : mask = 95; break;
				case 1 : mask = 22; break;
				case 2 : mask = 170; break;
				case 3 : mask = 45; break;
				case 4 : mask = 208; break;
				case 5 : mask = 195; break;
				default : mask = 236;
			}
			chars[j] = (char) (chars[j] ^ (blockKey ^ mask));
			j++;
		} while (j < chars.length);
		strings[count++] = new String(chars).intern();
		pos += chunkLength;
		if (pos < dataLength) {
			chunkLength = data.charAt(pos);
			continue;
		}
		if (lastBlock)
			break;
		data = "";
		dataLength = ""
				.length();
		chunkLength = '\u000f';
		pos = -1;
		blockKey = 78;
		lastBlock = true;
	}
	decodedStrings = strings;
	decodedCache = new String[92];
	LABEL_PRIMARY = decodeString(24846, -19003);
	ENTRY_LABEL = decodeString(24898, 31944);
	CELL_CLASS = decodeString(24889, -21796);
	DATE_FORMAT_KEY = decodeString(24863, -11397);
	ACTION_CLASS = decodeString(24903, -23718);
	ACTION_LABEL = decodeString(24903, -23718);
	SPAN_CLASS = decodeString(24892, 17589);
}

}
