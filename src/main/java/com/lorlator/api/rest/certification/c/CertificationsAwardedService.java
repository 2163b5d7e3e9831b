package com.lorlator.api.rest.certification.c;

import com.lorlator.appl.TxGuard;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.html.HtmlEscapers;
import com.lorlator.format.NameFormatter;
import com.lorlator.aj.DateFormats;
import com.lorlator.api.rest.certification.dto.certificationsawarded.Attributes;
import com.lorlator.api.rest.certification.dto.certificationsawarded.CertificationAwarded;
import com.lorlator.api.rest.certification.dto.certificationsawarded.CertificationAwardedDetails;
import com.lorlator.api.rest.certification.dto.certificationsawarded.ExternalReference;
import com.lorlator.api.rest.core.exception.NotFoundException;
import com.lorlator.api.rest.core.d.UrlUtil;
import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.appl.m.AttributeDescriptor;
import com.lorlator.appl.m.AttributeGroup;
import com.lorlator.appl.m.AttributeResolver;
import com.lorlator.appl.m.AssignmentInfo;
import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.m.GracePeriodCalculator;
import com.lorlator.appl.m.ResolvedAttributes;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.mvcsupport.annotation.EnableDeadlockHandling;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.certification.CertificationLookup;
import com.lorlator.dao.appl.z.AssignmentDao;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactories;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateRange;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.component.table.ColumnSorting;
import com.lorlator.view.k.a.AwardedQuery;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@EnableDeadlockHandling(true)
public class CertificationsAwardedService {

	@Transactional
	public Pair<Integer, List<CertificationAwarded>> findAwarded(TransactionContext context,
			AwardedQuery awardedQuery, Pair<TxGuard, ColumnSorting> propAndSort, Pagination pagination) {

		Pair<Integer, List<SessionAssignment>> result = awardedQuery.query(context.getConnection(),
				context.assignmentId().get(), DateRange.current(), propAndSort,
				pagination.getDBStartIndex(), pagination.getLimit().intValue());

		List<CertificationAwarded> models = Lists.newArrayList();
		for (SessionAssignment sessionAssignment : result.getSecond()) {
			AssignmentInfo info = sessionAssignment.objective();
			if (info != null) {

				CertificateBean certificateBean = sessionAssignment.certificate();

				MessageBundle messageBundle = context.getBundle();
				CalendarFactory localeCalendarFactory = CalendarFactories.forLocale(context.getLocale());
				CalendarFactory calendarFactory = context.calendarFactory();
				CertificationAwarded.CertificationAwardedBuilder certificationAwardedBuilder = CertificationAwarded.builder();

				certificationAwardedBuilder.id(info.id());

				ContextManager contextManager = context.getContextManager();
				String baseUrl = context.getBaseUrl();
				String schemeAndAuthority = context.getSchemeAndAuthority();
				TimeZone timeZone = context.timeZone();
				Attributes.AttributesBuilder attributesBuilder;

				attributesBuilder = Attributes.builder()
						.certTitle(info.certTitle())
						.issuedBy(certificateBean.issuerName())
						.issuedOn(formatDate(info.awardedDate(), timeZone))
						.expirationDate(formatDate(info.expirationDate(), timeZone))
						.comments(info.comments())
						.isSelfAwarded(info.isSelfAwarded())
						.externalReference(buildExternalReference(baseUrl, schemeAndAuthority, info));

				if (contextManager.settings().certificateSettings().isGracePeriodEnabled()) {
					attributesBuilder.gracePeriod(buildGracePeriod(messageBundle, info, certificateBean,
							localeCalendarFactory, calendarFactory));
				}
				certificationAwardedBuilder.attributes(attributesBuilder.build());
				certificationAwardedBuilder.latest(info.latest());
				addLinks(baseUrl, schemeAndAuthority, contextManager.certificatePath(), certificationAwardedBuilder, info, certificateBean);
				models.add(certificationAwardedBuilder.build());
			}
		}
		return Pair.of(result.getFirst(), models);
	}

	@Nullable
	private String formatDate(@Nullable Timestamp timestamp, TimeZone timeZone) {
		if (null == timestamp) return null;
		return DateFormats.format(new Date(timestamp.getTime()), timeZone);
	}

	@Nullable
	private ExternalReference buildExternalReference(String baseUrl, String schemeAndAuthority, AssignmentInfo info) {
		if (!info.isSelfAwarded()) return null;
		UrlBuilder builder = new UrlBuilder(baseUrl, new NameValuePair(decrypt(7409, -24684), decrypt(7394, 27161)), new NameValuePair(decrypt(7395, 27159), info.referenceId()));
		return ExternalReference.builder().displayText(info.referenceText())
				.url(UrlUtil.withQuery(schemeAndAuthority, builder.toString())).build();
	}

	private void addLinks(String baseUrl, String schemeAndAuthority, String certificatePath,
						  CertificationAwarded.CertificationAwardedBuilder builder, AssignmentInfo info, CertificateBean certificateBean) {

		String certificateUrl = buildCertificateUrl(schemeAndAuthority, certificatePath, info);
		String shareUrl = buildShareUrl(baseUrl, schemeAndAuthority, info, certificateBean);

		if (!StringUtils.isBlank(certificateUrl)) {
			builder.link(decrypt(7413, 16657), certificateUrl);
		}

		if (!StringUtils.isBlank(shareUrl)) {
			builder.link(decrypt(7397, -19205), shareUrl);
		}

	}

	private String buildCertificateUrl(String schemeAndAuthority, String certificatePath, AssignmentInfo info) {
		return UrlUtil.withPath(schemeAndAuthority, certificatePath, decrypt(7418, 8402) + info.id());
	}

	@Nullable
	private String buildShareUrl(String baseUrl, String schemeAndAuthority, AssignmentInfo info, CertificateBean certificateBean) {
		if (!certificateBean.isShareable() || Validate.isBlank(info.shareText())) return null;
		UrlBuilder urlBuilder = new UrlBuilder(baseUrl, new NameValuePair(decrypt(7409, -24684), decrypt(7408, -24795)),
				new NameValuePair(decrypt(7407, 10691), BooleanFormat.format(false)), new NameValuePair(decrypt(7392, -12384), info.learnerId()),
				new NameValuePair(decrypt(7414, 20080), 0), new NameValuePair(decrypt(7406, 19975), info.id()));
		return UrlUtil.withQuery(schemeAndAuthority, urlBuilder.toString());
	}

	private String buildGracePeriod(MessageBundle bundle, AssignmentInfo info, CertificateBean cert, CalendarFactory calLoc, CalendarFactory calSys) {
		Locale locale = bundle.getLocale();
		try {
			Date gracePeriodStartDate = new Date(GracePeriodCalculator.start(info.expirationDate(), cert, calLoc).getTime());
			Date gracePeriodEndDate = new Date(GracePeriodCalculator.end(info.expirationDate(), cert, calLoc).getTime());
			return new ErrorMessage(decrypt(7410, -9397),
					EKPDate.showDate(gracePeriodStartDate, true, locale, calSys),
					EKPDate.showDate(gracePeriodEndDate, true, locale, calSys)
			)
					.localize(locale);
		} catch (Exception e) {
			return bundle.getString(decrypt(7411, -499));
		}
	}

	@Transactional
	public CertificationAwardedDetails findDetails(TransactionContext context, String objectiveId)
	{

		Connection con = context.getConnection();
		MessageBundle bundle = context.getBundle();
		NameFormatter titleAndIdFormat = context.getTitleAndIdFormat();
		CertificationAwardedDetails details = new CertificationAwardedDetails();
		final AssignmentInfo objectiveInfo = AssignmentDao.find(con, objectiveId);
		if (objectiveInfo == null)
		{
			throw new NotFoundException(decrypt(7399, 32532), objectiveId);
		}

		final CertificateBean certificateBean = CertificationLookup.find(con, objectiveInfo.certificateId());

		final ResolvedAttributes resolvedAttributes = new AttributeResolver(certificateBean)
				.resolve(context.getContextManager(), con, objectiveInfo.userId(), objectiveInfo, context.assignment().get());

		for (AttributeGroup attributeGroup : AttributeGroup.values())
		{
			Map<String, String> attributes = Maps.newHashMap();
			for (String key : attributeGroup.attributeNames())
			{
				if (key.equals(decrypt(7405, -16776)))
				{
					details.setObjectiveList(formatValues(resolvedAttributes.objectives(), bundle, true));
				}
				else if (key.equals(decrypt(7420, 21323)))
				{
					details.setModuleAttributeList(formatAttributeList(bundle, titleAndIdFormat, resolvedAttributes.moduleAttributes()));
				}
				else if (key.equals(decrypt(7401, 22701)))
				{
					details.setCertificateAttributeList(formatAttributeList(bundle, titleAndIdFormat, resolvedAttributes.certificateAttributes()));
				}
				else if (key.equals(decrypt(7423, -13651)))
				{
					details.setUserAttributeList(resolvedAttributes.userAttributes().stream()
							.map(attr -> formatPair(bundle, attr))
							.collect(Collectors.toList()));
				}
				else if (key.equals(decrypt(7422, -31621)))
				{
					details.setUserAttributeExtensionList(formatAttributeList(bundle, titleAndIdFormat, resolvedAttributes.userAttributeExtensions()));
				}
				else if (key.equals(decrypt(7415, -27316)) || key.equals(decrypt(7396, 26611)) || key.equals(decrypt(7421, 7753)))
				{
					details.getInstructorDetail().put(key, formatValue(resolvedAttributes.instructorValues().get(key), bundle, false));
				}
				else if (key.equals(decrypt(7416, 3390)) || key.equals(decrypt(7400, -10089)) || key.equals(decrypt(7404, 26860)))
				{
					details.getInstructorDaDetail().put(key, formatValue(resolvedAttributes.instructorValues().get(key), bundle, false));
				}
				else if (key.equals(decrypt(7402, -7117)) || key.equals(decrypt(7398, -948))
						|| key.equals(decrypt(7419, -7361)) || key.equals(decrypt(7417, -10325)))
				{
					// these keys add no entry to the details
				}
				else
				{
					final String labelEscaped = escapeHtml(resolvedAttributes.labels().get(key));
					// blank labels are only kept while the logger is enabled
					if (!Validate.isBlank(labelEscaped) || AppLogger.getInstance().isEnabled())
					{
						attributes.put(key, labelEscaped);
					}
				}
			}
			String groupKey = attributeGroup.groupKey();
			if (AttributeGroup.CERTIFICATE.groupKey().equals(groupKey))
			{
				details.setCertDetail(attributes);
			}
			else if (AttributeGroup.COURSE.groupKey().equals(groupKey))
			{
				details.setCourseDetail(attributes);
			}
			else if (AttributeGroup.LEARNER.groupKey().equals(groupKey))
			{
				details.setLearnerDetail(attributes);
			}
			else if (AttributeGroup.TASK_APPROVER.groupKey().equals(groupKey))
			{
				details.setTaskApproverDetail(attributes);
			}
		}

		return details;

	}

	private List<String> formatAttributeList(MessageBundle bundle, NameFormatter nf, List<AttributeDescriptor> attributes) {
		return attributes.stream().map(attr -> formatAttribute(bundle, nf, attr)).collect(Collectors.toList());
	}


	private List<String> formatValues(List<String> values, MessageBundle bundle, boolean formatterOn) {
		return values.stream().map(value -> formatValueOrDefault(bundle, formatterOn, value)).collect(Collectors.toList());
	}

	private String formatValue(String value, MessageBundle bundle, boolean formatterOn) {
		if (!formatterOn && Validate.isBlank(value)) {
			return "" + bundle.getString(decrypt(7412, -19251)) + "";
		}
		return escapeHtml(value);
	}

	private String escapeHtml(String text) {
		if (Validate.isBlank(text)) {
			return "";
		}
		return HtmlEscapers.htmlEscaper().escape(text);
	}

	private ContactInfo buildTitleLabel(String title, String titleId, NameFormatter nf) {
		ContactInfo ci;
		if (NameFormatter.TITLE_FORMAT == nf && Validate.isBlank(title)) {
			ci = new ContactInfo("" + titleId + "", titleId, titleId, true);
		} else {
			ci = new ContactInfo(title, titleId, titleId, true);
		}
		return ci;
	}


	private String formatValueOrDefault(MessageBundle bundle, boolean formatterOn, String value) {
		return formatValue(value, bundle, formatterOn);
	}

	private String formatAttribute(MessageBundle bundle, NameFormatter nf, AttributeDescriptor attributeDescriptor) {
		final String label = nf.format(buildTitleLabel(bundle.getString(attributeDescriptor.nameKey()), attributeDescriptor.value(), nf));
		String value = escapeHtml(bundle.getString(attributeDescriptor.detailKey()));
		if (!Validate.isBlank(attributeDescriptor.detailValue())) {
			value = nf.format(buildTitleLabel(bundle.getString(attributeDescriptor.detailKey()), attributeDescriptor.detailValue(), nf));
		}
		return label + decrypt(7403, -13297) + value;
	}

	private String formatPair(MessageBundle bundle, Pair<String, String> pair) {
		final String label = bundle.getString(decrypt(7393, 26127) + pair.first);
		return label + decrypt(7403, -13297) + escapeHtml(pair.second);
	}



	private static final String[] encryptedStrings;
	private static final String[] decryptedStrings;

	static {
		String[] strings = new String[32];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u000e';
		int offset = -1;
		int key = 221;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 68; break;
					case 1: mask = 153; break;
					case 2: mask = 154; break;
					case 3: mask = 33; break;
					case 4: mask = 16; break;
					case 5: mask = 235; break;
					default: mask = 98; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// the second table starts with its own chunk length and key
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u0014';
			offset = -1;
			key = 143;
			lastBlob = true;
		}
		encryptedStrings = strings;
		decryptedStrings = new String[32];
	}

	// decodes the table entry for the given id on first use and caches it
	private static String decrypt(int id, int salt) {
		int index = (id ^ 0x1cfc) & 0xffff;
		if (decryptedStrings[index] == null) {
			char[] chars = encryptedStrings[index].toCharArray();
			int seed;
			switch (chars[0] & 0xff) {
				case 0: seed = 56; break;
				case 1: seed = 175; break;
				case 2: seed = 13; break;
				case 3: seed = 198; break;
				case 4: seed = 181; break;
				case 5: seed = 223; break;
				case 6: seed = 236; break;
				case 7: seed = 241; break;
				case 8: seed = 98; break;
				case 9: seed = 163; break;
				case 10: seed = 23; break;
				case 11: seed = 192; break;
				case 12: seed = 224; break;
				case 13: seed = 10; break;
				case 14: seed = 87; break;
				case 15: seed = 145; break;
				case 16: seed = 110; break;
				case 17: seed = 20; break;
				case 18: seed = 43; break;
				case 19: seed = 152; break;
				case 20: seed = 185; break;
				case 21: seed = 14; break;
				case 22: seed = 15; break;
				case 23: seed = 210; break;
				case 24: seed = 41; break;
				case 25: seed = 249; break;
				case 26: seed = 118; break;
				case 27: seed = 26; break;
				case 28: seed = 242; break;
				case 29: seed = 254; break;
				case 30: seed = 85; break;
				case 31: seed = 16; break;
				case 32: seed = 193; break;
				case 33: seed = 140; break;
				case 34: seed = 58; break;
				case 35: seed = 104; break;
				case 36: seed = 94; break;
				case 37: seed = 130; break;
				case 38: seed = 125; break;
				case 39: seed = 216; break;
				case 40: seed = 211; break;
				case 41: seed = 2; break;
				case 42: seed = 155; break;
				case 43: seed = 122; break;
				case 44: seed = 204; break;
				case 45: seed = 42; break;
				case 46: seed = 112; break;
				case 47: seed = 200; break;
				case 48: seed = 164; break;
				case 49: seed = 97; break;
				case 50: seed = 142; break;
				case 51: seed = 12; break;
				case 52: seed = 30; break;
				case 53: seed = 182; break;
				case 54: seed = 72; break;
				case 55: seed = 57; break;
				case 56: seed = 209; break;
				case 57: seed = 220; break;
				case 58: seed = 124; break;
				case 59: seed = 218; break;
				case 60: seed = 66; break;
				case 61: seed = 245; break;
				case 62: seed = 196; break;
				case 63: seed = 73; break;
				case 64: seed = 90; break;
				case 65: seed = 60; break;
				case 66: seed = 36; break;
				case 67: seed = 212; break;
				case 68: seed = 234; break;
				case 69: seed = 133; break;
				case 70: seed = 128; break;
				case 71: seed = 48; break;
				case 72: seed = 38; break;
				case 73: seed = 24; break;
				case 74: seed = 197; break;
				case 75: seed = 115; break;
				case 76: seed = 132; break;
				case 77: seed = 49; break;
				case 78: seed = 170; break;
				case 79: seed = 229; break;
				case 80: seed = 226; break;
				case 81: seed = 6; break;
				case 82: seed = 27; break;
				case 83: seed = 34; break;
				case 84: seed = 51; break;
				case 85: seed = 172; break;
				case 86: seed = 96; break;
				case 87: seed = 138; break;
				case 88: seed = 111; break;
				case 89: seed = 107; break;
				case 90: seed = 158; break;
				case 91: seed = 201; break;
				case 92: seed = 17; break;
				case 93: seed = 102; break;
				case 94: seed = 123; break;
				case 95: seed = 238; break;
				case 96: seed = 81; break;
				case 97: seed = 244; break;
				case 98: seed = 139; break;
				case 99: seed = 119; break;
				case 100: seed = 109; break;
				case 101: seed = 114; break;
				case 102: seed = 251; break;
				case 103: seed = 149; break;
				case 104: seed = 126; break;
				case 105: seed = 62; break;
				case 106: seed = 32; break;
				case 107: seed = 235; break;
				case 108: seed = 137; break;
				case 109: seed = 174; break;
				case 110: seed = 233; break;
				case 111: seed = 74; break;
				case 112: seed = 135; break;
				case 113: seed = 116; break;
				case 114: seed = 78; break;
				case 115: seed = 232; break;
				case 116: seed = 184; break;
				case 117: seed = 180; break;
				case 118: seed = 169; break;
				case 119: seed = 231; break;
				case 120: seed = 83; break;
				case 121: seed = 7; break;
				case 122: seed = 22; break;
				case 123: seed = 99; break;
				case 124: seed = 55; break;
				case 125: seed = 147; break;
				case 126: seed = 3; break;
				case 127: seed = 40; break;
				case 128: seed = 9; break;
				case 129: seed = 144; break;
				case 130: seed = 171; break;
				case 131: seed = 89; break;
				case 132: seed = 157; break;
				case 133: seed = 106; break;
				case 134: seed = 67; break;
				case 135: seed = 91; break;
				case 136: seed = 101; break;
				case 137: seed = 208; break;
				case 138: seed = 136; break;
				case 139: seed = 50; break;
				case 140: seed = 186; break;
				case 141: seed = 113; break;
				case 142: seed = 159; break;
				case 143: seed = 165; break;
				case 144: seed = 253; break;
				case 145: seed = 183; break;
				case 146: seed = 146; break;
				case 147: seed = 63; break;
				case 148: seed = 160; break;
				case 149: seed = 187; break;
				case 150: seed = 84; break;
				case 151: seed = 206; break;
				case 152: seed = 82; break;
				case 153: seed = 189; break;
				case 154: seed = 222; break;
				case 155: seed = 1; break;
				case 156: seed = 179; break;
				case 157: seed = 215; break;
				case 158: seed = 237; break;
				case 159: seed = 207; break;
				case 160: seed = 31; break;
				case 161: seed = 150; break;
				case 162: seed = 117; break;
				case 163: seed = 219; break;
				case 164: seed = 0; break;
				case 165: seed = 205; break;
				case 166: seed = 64; break;
				case 167: seed = 4; break;
				case 168: seed = 39; break;
				case 169: seed = 134; break;
				case 170: seed = 121; break;
				case 171: seed = 228; break;
				case 172: seed = 37; break;
				case 173: seed = 92; break;
				case 174: seed = 95; break;
				case 175: seed = 53; break;
				case 176: seed = 221; break;
				case 177: seed = 250; break;
				case 178: seed = 79; break;
				case 179: seed = 161; break;
				case 180: seed = 188; break;
				case 181: seed = 71; break;
				case 182: seed = 199; break;
				case 183: seed = 8; break;
				case 184: seed = 213; break;
				case 185: seed = 127; break;
				case 186: seed = 28; break;
				case 187: seed = 46; break;
				case 188: seed = 240; break;
				case 189: seed = 153; break;
				case 190: seed = 59; break;
				case 191: seed = 168; break;
				case 192: seed = 227; break;
				case 193: seed = 167; break;
				case 194: seed = 239; break;
				case 195: seed = 252; break;
				case 196: seed = 5; break;
				case 197: seed = 203; break;
				case 198: seed = 103; break;
				case 199: seed = 214; break;
				case 200: seed = 177; break;
				case 201: seed = 88; break;
				case 202: seed = 230; break;
				case 203: seed = 19; break;
				case 204: seed = 191; break;
				case 205: seed = 166; break;
				case 206: seed = 69; break;
				case 207: seed = 100; break;
				case 208: seed = 45; break;
				case 209: seed = 105; break;
				case 210: seed = 33; break;
				case 211: seed = 255; break;
				case 212: seed = 54; break;
				case 213: seed = 11; break;
				case 214: seed = 29; break;
				case 215: seed = 80; break;
				case 216: seed = 21; break;
				case 217: seed = 77; break;
				case 218: seed = 52; break;
				case 219: seed = 18; break;
				case 220: seed = 176; break;
				case 221: seed = 225; break;
				case 222: seed = 243; break;
				case 223: seed = 141; break;
				case 224: seed = 202; break;
				case 225: seed = 156; break;
				case 226: seed = 108; break;
				case 227: seed = 129; break;
				case 228: seed = 246; break;
				case 229: seed = 70; break;
				case 230: seed = 143; break;
				case 231: seed = 120; break;
				case 232: seed = 154; break;
				case 233: seed = 131; break;
				case 234: seed = 35; break;
				case 235: seed = 195; break;
				case 236: seed = 178; break;
				case 237: seed = 148; break;
				case 238: seed = 76; break;
				case 239: seed = 217; break;
				case 240: seed = 86; break;
				case 241: seed = 194; break;
				case 242: seed = 247; break;
				case 243: seed = 61; break;
				case 244: seed = 93; break;
				case 245: seed = 44; break;
				case 246: seed = 68; break;
				case 247: seed = 162; break;
				case 248: seed = 75; break;
				case 249: seed = 248; break;
				case 250: seed = 25; break;
				case 251: seed = 173; break;
				case 252: seed = 65; break;
				case 253: seed = 151; break;
				case 254: seed = 190; break;
				default: seed = 47; break;
			}
			int evenKey = (salt & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((salt & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int position = 0; position < chars.length; position++) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			decryptedStrings[index] = new String(chars).intern();
		}
		return decryptedStrings[index];
	}
}
