/*
 * Handles one approval request for a question: it reads the request parameters, carries out the
 * chosen approval action and sets where the user is redirected next. The decision text picks one
 * of three direct calls on QuestionApprovalDao, or else maps to a numeric status that
 * ApprovalRecorder records, sometimes with a comment first. The optional same-page and
 * publish-action values are URL-escaped and appended to most redirect query strings.
 * ApprovalException from the recorder becomes an error view instead of a failure. Afterwards the
 * question's cache entry is invalidated. Every parameter name and query fragment comes from
 * decodeString, which decodes the static string tables built when the class loads.
 */
package com.lorlator.tx.question;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.AppException;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.question.approval.ApprovalException;
import com.lorlator.appl.question.approval.ApprovalRecorder;
import com.lorlator.dao.appl.question.approval.QuestionApprovalDao;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.view.ErrorView;

/**
 * Instances hold no fields, so one instance can serve any number of calls; the only shared state
 * is the two static string tables, which are filled once per class load and then lazily per slot.
 */
public final class ApproveQuestion implements Transaction {
    @Override
    public final void execute(TransactionContext contextParm) {
        // The whole body, including the final cache invalidation, sits inside this try so that the
        // catch at the end can rethrow any throwable unchanged.
        try {
            // The parameter name passed here and on the following lines is the string stored in
            // the slot that decodeString picks from its first argument.
            String questionIdStr = contextParm.getStringParameter(decodeString(28361, 872));
            String approvalDecision = contextParm.getStringParameter(decodeString(28372, 13903));
            String commentTextStr = contextParm.getStringParameter(decodeString(28378, -10318));
            String affirmationStmtStr = contextParm.getStringParameter(decodeString(28364, 3181));
            // Only the first mapped decision in the status branch below reads this flag; it turns
            // that status from 1 into 3.
            boolean observerApproval = contextParm.getYnParameter(decodeString(28355, -10366));
            String approvalGroup = contextParm.getStringParameter(decodeString(28353, -13797));
            String samePage = contextParm.getStringParameter(decodeString(28360, -29616));
            String publishActionVal = contextParm.getStringParameter(decodeString(28358, -20262));
            // Starts empty, so if both optional values are blank the redirects get nothing extra
            // appended.
            String samePageURLParms = "";
            // Each optional value is appended only when Validate.isBlank says it is not blank; it
            // is prefixed by its own decoded fragment and escaped with Guava's form-parameter
            // escaper, so spaces and reserved characters cannot break the query string.
            if (!Validate.isBlank(samePage))
                samePageURLParms += decodeString(28365, 26341) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(samePage));
            if (!Validate.isBlank(publishActionVal))
                samePageURLParms += decodeString(28371, 17434) + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(publishActionVal));
            // The e-signature context is built once from the request and shared by every DAO and
            // recorder call below.
            ESignatureContext eSigContext = ESignatureContext.fromContext(contextParm);
            // The DAO uses the transaction's own connection and ID manager, so its writes belong
            // to this transaction's unit of work.
            QuestionApprovalDao DAO = new QuestionApprovalDao(contextParm.getConnection(), contextParm.getIDManager());
            // If approvalDecision is null, equalsIgnoreCase throws NullPointerException, and the
            // outer catch rethrows it. Matching ignores case, so any capitalisation of a decision
            // selects the same branch.
            if (approvalDecision.equalsIgnoreCase(decodeString(28363, 29160))) {
                // This branch passes the current user's id and the affirmation statement; the two
                // setApproved branches below pass neither, only a true or false flag.
                DAO.approve(questionIdStr, contextParm.assignmentOrNull().getUserId(), affirmationStmtStr, eSigContext);
                // The three direct DAO branches build the same redirect: a fixed prefix, the
                // question id, then the optional same-page parameters. Exceptions from these DAO
                // calls skip the error-view handling below and reach the outer catch.
                contextParm.setRedirectQueryString(decodeString(28362, -12756) + questionIdStr + samePageURLParms);
            } else if (approvalDecision.equalsIgnoreCase(decodeString(28369, 5755))) {
                DAO.setApproved(questionIdStr, true, eSigContext);
                contextParm.setRedirectQueryString(decodeString(28362, -12756) + questionIdStr + samePageURLParms);
            } else if (approvalDecision.equalsIgnoreCase(decodeString(28367, 22722))) {
                DAO.setApproved(questionIdStr, false, eSigContext);
                contextParm.setRedirectQueryString(decodeString(28362, -12756) + questionIdStr + samePageURLParms);
            } else {
                // Status code handed to ApprovalRecorder.updateStatus. Tests run in order and the
                // first match wins; for example, the first decision with observerApproval true
                // gives 3, the same value the third decision gives.
                int INT;
                // A decision matching none of the listed strings falls through to 0, so it is
                // treated like the decision that maps to 0 explicitly, including the comment step
                // below.
                if (approvalDecision.equalsIgnoreCase(decodeString(28357, 0)))
                    INT = observerApproval ? 3 : 1;
                else if (approvalDecision.equalsIgnoreCase(decodeString(28370, -22014)))
                    INT = 2;
                else if (approvalDecision.equalsIgnoreCase(decodeString(28352, -24985)))
                    INT = 3;
                else if (approvalDecision.equalsIgnoreCase(decodeString(28356, -5360)))
                    INT = 0;
                else if (approvalDecision.equalsIgnoreCase(decodeString(28379, 24677)))
                    INT = 4;
                else if (approvalDecision.equalsIgnoreCase(decodeString(28359, -20255)))
                    INT = 5;
                else if (approvalDecision.equalsIgnoreCase(decodeString(28366, -24144)))
                    INT = 6;
                else
                    INT = 0;
                // Only ApprovalException from the recorder calls becomes an error view; other
                // failures leave this try.
                try {
                    // Status 4 records nothing: it only sets a redirect with its own fixed suffix
                    // and does not append the same-page parameters.
                    if (INT == 4) {
                        contextParm.setRedirectQueryString(decodeString(28362, -12756) + questionIdStr + decodeString(28373, 18519));
                    } else {
                        // Tracks whether a comment was written, so the redirect can carry an extra
                        // fragment saying so.
                        boolean commentAdded = false;
                        // A comment is written only for status 0 and only when the parameter is
                        // not null; an empty but non-null comment text is still passed on. It is
                        // written before the status update, so if updateStatus then throws, the
                        // comment has already been added.
                        if (INT == 0 && commentTextStr != null) {
                            ApprovalRecorder.addComment(contextParm.getConnection(), questionIdStr, commentTextStr, eSigContext);
                            commentAdded = true;
                        }
                        // approvalGroup is passed as read from the request, so it may be null if
                        // the parameter was absent.
                        ApprovalRecorder.updateStatus(contextParm, questionIdStr, INT, approvalGroup);
                        // Query is the prefix, the question id, a fixed status fragment, the
                        // comment fragment when commentAdded is true, and then the same-page
                        // parameters, in that order.
                        contextParm.setRedirectQueryString(decodeString(28362, -12756) + questionIdStr + decodeString(28368, -32282)
                                + (commentAdded ? decodeString(28354, -25611) : "") + samePageURLParms);
                    }
                } catch (ApprovalException e) {
                    // The error view's title and fallback message come from the request's resource
                    // bundle, looked up by decoded keys.
                    ErrorView errorView = ErrorView.of(contextParm.getBundle().getString(decodeString(28375, -14035)), false);
                    // The exception's own message is preferred; a blank or null message falls back
                    // to the bundle text.
                    String errMsgProp = Validate.isBlank(e.getMessage()) ? contextParm.getBundle().getString(decodeString(28374, 26927)) : e.getMessage();
                    // Setting a view means the user sees the error page instead of a redirect. The
                    // error is not rethrown, so the cache invalidation below still runs.
                    contextParm.setView(errorView.withMessage(errMsgProp).withBackLink(false));
                } catch (AppException ae) {
                    // Guava's Throwables.propagate rethrows a RuntimeException or Error as it is
                    // and wraps anything else in a RuntimeException; the outer catch then passes
                    // it on.
                    throw Throwables.propagate(ae);
                }
            }
            // Runs after every branch that finishes without throwing, including the status-4
            // redirect and the error-view path. If an exception escapes, the entry is left in the
            // cache.
            contextParm.getContextManager().getQuestionCache().invalidate(questionIdStr);
        } catch (Throwable t) {
            // Rethrows the exact throwable, checked exceptions included, even though execute
            // declares no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Per-slot cache of decoded strings, allocated with 26 empty entries by the static block and
     * filled by decodeString on first use of each slot.
     */
    private static final String[] decodedStrings;
    /**
     * The 26 still-encoded strings unpacked by the static block, read only by decodeString; their
     * slot order fixes which decKey returns which string.
     */
    private static final String[] encodedStrings;

    // Unpacks the length-prefixed, XOR-masked string groups into encodedStrings.
    static {
        // Collects the unpacked groups in the order they are read; sbIndex is the next free slot,
        // so the packed data must yield exactly 26 groups or storing fails with an index error.
        String[] strings = new String[26];
        int sbIndex = 0;
        // Holds the packed text of the source being read, with dividendLength as its length;
        // reading moves to the next source once startIndex reaches that length.
        String divQuotient = "";
        int dividendLength = "".length();
        // Length of the current group. The first group of a source has no length prefix and uses
        // this starting value; each later group takes its length from the numeric value of the
        // char just before it.
        int normChunk = 13;
        // Starts one before the data because every pass increments startIndex before cutting a
        // group; on later groups that same increment steps over the length char.
        int startIndex = -1;
        outer:
        while (true) {
            // Source-wide mask, reset on every continue outer, so every group from the first
            // source uses it; groups from the second source use the value set further down.
            int GMASK = 47;
            startIndex++;
            String encGroup = divQuotient.substring(startIndex, startIndex + normChunk);
            // Marks which source the current group came from, -1 for the first and 0 for the
            // second, and so chooses the switch branch after decoding.
            int PASSWD = -1;
            while (true) {
                char[] encChars = encGroup.toCharArray();
                int encIndex = 0;
                do {
                    char CHAR = encChars[encIndex];
                    int mask;
                    // The per-position mask repeats every 7 chars, so position 8 uses the same
                    // mask as position 1 because 8 % 7 = 1.
                    switch (encIndex % 7) {
                        case 0:
                            mask = 85;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 72;
                            break;
                        case 3:
                            mask = 155;
                            break;
                        case 4:
                            mask = 54;
                            break;
                        case 5:
                            mask = 163;
                            break;
                        default:
                            mask = 209;
                            break;
                    }
                    // Each char is XORed with the source mask combined with the position mask; XOR
                    // undoes itself, so the same step both masks and unmasks.
                    encChars[encIndex] = (char) (CHAR ^ (GMASK ^ mask));
                    encIndex++;
                } while (encIndex < encChars.length);
                // Interning makes each unpacked string share the JVM's canonical instance.
                String string = new String(encChars).intern();
                switch (PASSWD) {
                    // A group from the second source: it is stored and startIndex moves past it to
                    // the next length char.
                    case 0:
                        strings[sbIndex++] = string;
                        startIndex += normChunk;
                        if (startIndex < dividendLength) {
                            // Using the char's numeric value as the length lets one char describe
                            // any group of up to 65535 chars.
                            normChunk = divQuotient.charAt(startIndex);
                            break;
                        }
                        // Reached after the last group of the second source; only then are both
                        // arrays published, with decodedStrings sized to match and empty.
                        encodedStrings = strings;
                        decodedStrings = new String[26];
                        break outer;
                    // A group from the first source: if more data follows, continue outer restores
                    // that source's mask and marker and skips the length char.
                    default:
                        strings[sbIndex++] = string;
                        startIndex += normChunk;
                        if (startIndex < dividendLength) {
                            normChunk = divQuotient.charAt(startIndex);
                            continue outer;
                        }
                        // The first source is used up, so reading switches to the second one,
                        // whose first group is 8 chars long and again has no length prefix.
                        divQuotient = "";
                        dividendLength = "".length();
                        normChunk = 8;
                        startIndex = -1;
                        break;
                }
                // Both the switch to the second source and every later group of it land here, so
                // each of its groups gets this mask, the step over the length char, a fresh cut
                // and the marker 0.
                GMASK = 26;
                startIndex++;
                encGroup = divQuotient.substring(startIndex, startIndex + normChunk);
                PASSWD = 0;
            }
        }
    }

    // Decodes and caches the string at the slot selected by decKey, using encKey for the XOR stream.
    private static String decodeString(int decKey, int encKey) {
        // Maps the caller's key onto a slot; for example 28354 ^ 0x6ec2 gives 0 and 28379 gives
        // 25. The 26 keys this class passes land on slots 0 to 25, one each.
        int stringKey = (decKey ^ 0x6ec2) & 65535;
        // Each slot is decoded at most once; later calls return the stored string whatever encKey
        // they pass.
        if (decodedStrings[stringKey] == null) {
            char[] characters = encodedStrings[stringKey].toCharArray();
            int byte0;
            // The first char's low 8 bits select key0 from this table; because of the mask, the
            // default entry serves only the value 255.
            switch (characters[0] & 255) {
                case 0:
                    byte0 = 225;
                    break;
                case 1:
                    byte0 = 16;
                    break;
                case 2:
                    byte0 = 181;
                    break;
                case 3:
                    byte0 = 197;
                    break;
                case 4:
                    byte0 = 117;
                    break;
                case 5:
                    byte0 = 247;
                    break;
                case 6:
                    byte0 = 24;
                    break;
                case 7:
                    byte0 = 235;
                    break;
                case 8:
                    byte0 = 15;
                    break;
                case 9:
                    byte0 = 56;
                    break;
                case 10:
                    byte0 = 227;
                    break;
                case 11:
                    byte0 = 115;
                    break;
                case 12:
                    byte0 = 212;
                    break;
                case 13:
                    byte0 = 35;
                    break;
                case 14:
                    byte0 = 163;
                    break;
                case 15:
                    byte0 = 248;
                    break;
                case 16:
                    byte0 = 127;
                    break;
                case 17:
                    byte0 = 191;
                    break;
                case 18:
                    byte0 = 176;
                    break;
                case 19:
                    byte0 = 82;
                    break;
                case 20:
                    byte0 = 32;
                    break;
                case 21:
                    byte0 = 79;
                    break;
                case 22:
                    byte0 = 179;
                    break;
                case 23:
                    byte0 = 146;
                    break;
                case 24:
                    byte0 = 209;
                    break;
                case 25:
                    byte0 = 243;
                    break;
                case 26:
                    byte0 = 99;
                    break;
                case 27:
                    byte0 = 31;
                    break;
                case 28:
                    byte0 = 208;
                    break;
                case 29:
                    byte0 = 7;
                    break;
                case 30:
                    byte0 = 12;
                    break;
                case 31:
                    byte0 = 63;
                    break;
                case 32:
                    byte0 = 123;
                    break;
                case 33:
                    byte0 = 65;
                    break;
                case 34:
                    byte0 = 107;
                    break;
                case 35:
                    byte0 = 171;
                    break;
                case 36:
                    byte0 = 144;
                    break;
                case 37:
                    byte0 = 177;
                    break;
                case 38:
                    byte0 = 218;
                    break;
                case 39:
                    byte0 = 192;
                    break;
                case 40:
                    byte0 = 128;
                    break;
                case 41:
                    byte0 = 0;
                    break;
                case 42:
                    byte0 = 110;
                    break;
                case 43:
                    byte0 = 124;
                    break;
                case 44:
                    byte0 = 109;
                    break;
                case 45:
                    byte0 = 230;
                    break;
                case 46:
                    byte0 = 180;
                    break;
                case 47:
                    byte0 = 75;
                    break;
                case 48:
                    byte0 = 89;
                    break;
                case 49:
                    byte0 = 239;
                    break;
                case 50:
                    byte0 = 164;
                    break;
                case 51:
                    byte0 = 200;
                    break;
                case 52:
                    byte0 = 58;
                    break;
                case 53:
                    byte0 = 130;
                    break;
                case 54:
                    byte0 = 93;
                    break;
                case 55:
                    byte0 = 118;
                    break;
                case 56:
                    byte0 = 54;
                    break;
                case 57:
                    byte0 = 126;
                    break;
                case 58:
                    byte0 = 201;
                    break;
                case 59:
                    byte0 = 137;
                    break;
                case 60:
                    byte0 = 204;
                    break;
                case 61:
                    byte0 = 106;
                    break;
                case 62:
                    byte0 = 95;
                    break;
                case 63:
                    byte0 = 252;
                    break;
                case 64:
                    byte0 = 100;
                    break;
                case 65:
                    byte0 = 101;
                    break;
                case 66:
                    byte0 = 85;
                    break;
                case 67:
                    byte0 = 125;
                    break;
                case 68:
                    byte0 = 242;
                    break;
                case 69:
                    byte0 = 187;
                    break;
                case 70:
                    byte0 = 216;
                    break;
                case 71:
                    byte0 = 149;
                    break;
                case 72:
                    byte0 = 199;
                    break;
                case 73:
                    byte0 = 108;
                    break;
                case 74:
                    byte0 = 174;
                    break;
                case 75:
                    byte0 = 151;
                    break;
                case 76:
                    byte0 = 223;
                    break;
                case 77:
                    byte0 = 62;
                    break;
                case 78:
                    byte0 = 36;
                    break;
                case 79:
                    byte0 = 198;
                    break;
                case 80:
                    byte0 = 37;
                    break;
                case 81:
                    byte0 = 97;
                    break;
                case 82:
                    byte0 = 55;
                    break;
                case 83:
                    byte0 = 76;
                    break;
                case 84:
                    byte0 = 213;
                    break;
                case 85:
                    byte0 = 141;
                    break;
                case 86:
                    byte0 = 214;
                    break;
                case 87:
                    byte0 = 134;
                    break;
                case 88:
                    byte0 = 47;
                    break;
                case 89:
                    byte0 = 131;
                    break;
                case 90:
                    byte0 = 120;
                    break;
                case 91:
                    byte0 = 80;
                    break;
                case 92:
                    byte0 = 66;
                    break;
                case 93:
                    byte0 = 249;
                    break;
                case 94:
                    byte0 = 166;
                    break;
                case 95:
                    byte0 = 253;
                    break;
                case 96:
                    byte0 = 18;
                    break;
                case 97:
                    byte0 = 41;
                    break;
                case 98:
                    byte0 = 190;
                    break;
                case 99:
                    byte0 = 69;
                    break;
                case 100:
                    byte0 = 152;
                    break;
                case 101:
                    byte0 = 17;
                    break;
                case 102:
                    byte0 = 148;
                    break;
                case 103:
                    byte0 = 159;
                    break;
                case 104:
                    byte0 = 46;
                    break;
                case 105:
                    byte0 = 44;
                    break;
                case 106:
                    byte0 = 92;
                    break;
                case 107:
                    byte0 = 157;
                    break;
                case 108:
                    byte0 = 178;
                    break;
                case 109:
                    byte0 = 119;
                    break;
                case 110:
                    byte0 = 57;
                    break;
                case 111:
                    byte0 = 90;
                    break;
                case 112:
                    byte0 = 52;
                    break;
                case 113:
                    byte0 = 105;
                    break;
                case 114:
                    byte0 = 241;
                    break;
                case 115:
                    byte0 = 70;
                    break;
                case 116:
                    byte0 = 221;
                    break;
                case 117:
                    byte0 = 220;
                    break;
                case 118:
                    byte0 = 210;
                    break;
                case 119:
                    byte0 = 6;
                    break;
                case 120:
                    byte0 = 27;
                    break;
                case 121:
                    byte0 = 84;
                    break;
                case 122:
                    byte0 = 202;
                    break;
                case 123:
                    byte0 = 53;
                    break;
                case 124:
                    byte0 = 5;
                    break;
                case 125:
                    byte0 = 170;
                    break;
                case 126:
                    byte0 = 50;
                    break;
                case 127:
                    byte0 = 251;
                    break;
                case 128:
                    byte0 = 154;
                    break;
                case 129:
                    byte0 = 231;
                    break;
                case 130:
                    byte0 = 29;
                    break;
                case 131:
                    byte0 = 232;
                    break;
                case 132:
                    byte0 = 96;
                    break;
                case 133:
                    byte0 = 226;
                    break;
                case 134:
                    byte0 = 136;
                    break;
                case 135:
                    byte0 = 254;
                    break;
                case 136:
                    byte0 = 194;
                    break;
                case 137:
                    byte0 = 74;
                    break;
                case 138:
                    byte0 = 234;
                    break;
                case 139:
                    byte0 = 183;
                    break;
                case 140:
                    byte0 = 165;
                    break;
                case 141:
                    byte0 = 185;
                    break;
                case 142:
                    byte0 = 161;
                    break;
                case 143:
                    byte0 = 229;
                    break;
                case 144:
                    byte0 = 3;
                    break;
                case 145:
                    byte0 = 160;
                    break;
                case 146:
                    byte0 = 206;
                    break;
                case 147:
                    byte0 = 49;
                    break;
                case 148:
                    byte0 = 188;
                    break;
                case 149:
                    byte0 = 153;
                    break;
                case 150:
                    byte0 = 60;
                    break;
                case 151:
                    byte0 = 30;
                    break;
                case 152:
                    byte0 = 102;
                    break;
                case 153:
                    byte0 = 205;
                    break;
                case 154:
                    byte0 = 158;
                    break;
                case 155:
                    byte0 = 182;
                    break;
                case 156:
                    byte0 = 87;
                    break;
                case 157:
                    byte0 = 150;
                    break;
                case 158:
                    byte0 = 98;
                    break;
                case 159:
                    byte0 = 86;
                    break;
                case 160:
                    byte0 = 39;
                    break;
                case 161:
                    byte0 = 11;
                    break;
                case 162:
                    byte0 = 122;
                    break;
                case 163:
                    byte0 = 162;
                    break;
                case 164:
                    byte0 = 228;
                    break;
                case 165:
                    byte0 = 215;
                    break;
                case 166:
                    byte0 = 116;
                    break;
                case 167:
                    byte0 = 21;
                    break;
                case 168:
                    byte0 = 175;
                    break;
                case 169:
                    byte0 = 9;
                    break;
                case 170:
                    byte0 = 240;
                    break;
                case 171:
                    byte0 = 244;
                    break;
                case 172:
                    byte0 = 4;
                    break;
                case 173:
                    byte0 = 22;
                    break;
                case 174:
                    byte0 = 121;
                    break;
                case 175:
                    byte0 = 203;
                    break;
                case 176:
                    byte0 = 10;
                    break;
                case 177:
                    byte0 = 78;
                    break;
                case 178:
                    byte0 = 222;
                    break;
                case 179:
                    byte0 = 172;
                    break;
                case 180:
                    byte0 = 193;
                    break;
                case 181:
                    byte0 = 1;
                    break;
                case 182:
                    byte0 = 236;
                    break;
                case 183:
                    byte0 = 224;
                    break;
                case 184:
                    byte0 = 64;
                    break;
                case 185:
                    byte0 = 38;
                    break;
                case 186:
                    byte0 = 23;
                    break;
                case 187:
                    byte0 = 48;
                    break;
                case 188:
                    byte0 = 196;
                    break;
                case 189:
                    byte0 = 195;
                    break;
                case 190:
                    byte0 = 13;
                    break;
                case 191:
                    byte0 = 72;
                    break;
                case 192:
                    byte0 = 237;
                    break;
                case 193:
                    byte0 = 28;
                    break;
                case 194:
                    byte0 = 147;
                    break;
                case 195:
                    byte0 = 83;
                    break;
                case 196:
                    byte0 = 135;
                    break;
                case 197:
                    byte0 = 168;
                    break;
                case 198:
                    byte0 = 71;
                    break;
                case 199:
                    byte0 = 19;
                    break;
                case 200:
                    byte0 = 217;
                    break;
                case 201:
                    byte0 = 94;
                    break;
                case 202:
                    byte0 = 145;
                    break;
                case 203:
                    byte0 = 8;
                    break;
                case 204:
                    byte0 = 255;
                    break;
                case 205:
                    byte0 = 238;
                    break;
                case 206:
                    byte0 = 246;
                    break;
                case 207:
                    byte0 = 140;
                    break;
                case 208:
                    byte0 = 245;
                    break;
                case 209:
                    byte0 = 20;
                    break;
                case 210:
                    byte0 = 73;
                    break;
                case 211:
                    byte0 = 207;
                    break;
                case 212:
                    byte0 = 111;
                    break;
                case 213:
                    byte0 = 61;
                    break;
                case 214:
                    byte0 = 155;
                    break;
                case 215:
                    byte0 = 129;
                    break;
                case 216:
                    byte0 = 42;
                    break;
                case 217:
                    byte0 = 33;
                    break;
                case 218:
                    byte0 = 14;
                    break;
                case 219:
                    byte0 = 219;
                    break;
                case 220:
                    byte0 = 81;
                    break;
                case 221:
                    byte0 = 113;
                    break;
                case 222:
                    byte0 = 250;
                    break;
                case 223:
                    byte0 = 133;
                    break;
                case 224:
                    byte0 = 142;
                    break;
                case 225:
                    byte0 = 139;
                    break;
                case 226:
                    byte0 = 112;
                    break;
                case 227:
                    byte0 = 26;
                    break;
                case 228:
                    byte0 = 211;
                    break;
                case 229:
                    byte0 = 184;
                    break;
                case 230:
                    byte0 = 169;
                    break;
                case 231:
                    byte0 = 43;
                    break;
                case 232:
                    byte0 = 186;
                    break;
                case 233:
                    byte0 = 91;
                    break;
                case 234:
                    byte0 = 103;
                    break;
                case 235:
                    byte0 = 59;
                    break;
                case 236:
                    byte0 = 25;
                    break;
                case 237:
                    byte0 = 67;
                    break;
                case 238:
                    byte0 = 68;
                    break;
                case 239:
                    byte0 = 88;
                    break;
                case 240:
                    byte0 = 104;
                    break;
                case 241:
                    byte0 = 114;
                    break;
                case 242:
                    byte0 = 77;
                    break;
                case 243:
                    byte0 = 2;
                    break;
                case 244:
                    byte0 = 51;
                    break;
                case 245:
                    byte0 = 132;
                    break;
                case 246:
                    byte0 = 138;
                    break;
                case 247:
                    byte0 = 156;
                    break;
                case 248:
                    byte0 = 173;
                    break;
                case 249:
                    byte0 = 45;
                    break;
                case 250:
                    byte0 = 189;
                    break;
                case 251:
                    byte0 = 40;
                    break;
                case 252:
                    byte0 = 233;
                    break;
                case 253:
                    byte0 = 34;
                    break;
                case 254:
                    byte0 = 167;
                    break;
                default:
                    byte0 = 143;
                    break;
            }
            int key0 = byte0;
            // key1 comes from the low byte of encKey and key2 from the next byte, each minus key0,
            // wrapped into 0 to 255. For encKey -10318, masking to 16 bits gives 55218, whose
            // bytes are 178 and 215; with a key0 of 200, key1 becomes 234 and key2 becomes 15.
            int key1 = (encKey & 255) - key0;
            // A single add of 256 is enough, since both operands lie in 0 to 255 and the
            // difference is never below -255.
            if (key1 < 0)
                key1 += 256;
            int key2 = ((encKey & 65535) >>> 8) - key0;
            if (key2 < 0)
                key2 += 256;
            // Chars at even positions use key1 and chars at odd positions use key2, including the
            // first char whose raw value picked key0. Each key changes after use, so decoding must
            // run strictly left to right.
            for (int j = 0; j < characters.length; j++) {
                if (j % 2 == 0) {
                    characters[j] = (char) (characters[j] ^ key1);
                    // Rotates the 8-bit key right by 3 and mixes in the char just decoded; for
                    // example a key of 1 becomes 32, and 8 becomes 1 after the mask drops bit 8.
                    key1 = (((key1 >>> 3) | (key1 << 5)) ^ characters[j]) & 255;
                } else {
                    characters[j] = (char) (characters[j] ^ key2);
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ characters[j]) & 255;
                }
            }
            // The decoded text is interned and cached, so repeated lookups return the same
            // instance.
            decodedStrings[stringKey] = new String(characters).intern();
        }
        return decodedStrings[stringKey];
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns this cast into a no-op at run time, so the original throwable
        // escapes with its own type. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), and the compiler then treats that line as always throwing; the method
        // never actually returns.
        throw (T) thrown;
    }
}
