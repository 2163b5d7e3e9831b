/*
 * Sends reminder emails for an Assessment, one public method per ReminderType. Each public method
 * reads the assessment's template for its type and does nothing when that template is null or
 * empty. Otherwise it picks recipients: the primary participant, the address held in the
 * assessment description, or those plus every active participant. All sends go through
 * sendToRecipient, which mails one address and then records the reminder with ReminderDao.
 */
package com.lorlator.appl.as.review;

import com.lorlator.appl.AppException;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.mail.EmailMessage;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.assessment.ReminderDao;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

public class ReminderSender {

	private final Connection connection;
	private final ContextManager mailer;

	public ReminderSender(Connection connection, ContextManager mailer) {
		this.connection = connection;
		this.mailer = mailer;
	}

	/**
	 * Has no catch block, so an AppException from recording the reminder reaches the caller
	 * directly. The assessment must have a PRIMARY participant.
	 */
	public void sendFinishedReminder(Assessment a) {
		String template = a.getReminder(ReminderType.FINISHED_REMINDER);
		if (StringUtils.isNotEmpty(template)) {
			ReviewerEntry primary = a.getPrimaryParticipant();
			sendToRecipient(connection, mailer, template, primary.getNote(), a, ReminderType.FINISHED_REMINDER);
		}
	}

	public void sendCompletionReminder(Assessment a) {
		String template = a.getReminder(ReminderType.COMPLETION_REMINDER);
		try {
			if (StringUtils.isNotEmpty(template)) {
				sendToPrimary(template, a, ReminderType.COMPLETION_REMINDER);
			}
		} catch (AppException e) {
			throw propagate(e);
		}
	}
	
	public void sendDeploymentReminder(Assessment a) {
		String template = a.getReminder(ReminderType.DEPLOYMENT_REMINDER);
		try {
			if (StringUtils.isNotEmpty(template)) {
				sendToAll(connection, mailer, template, a, ReminderType.DEPLOYMENT_REMINDER);
			}
		} catch (AppException e) {
			throw propagate(e);
		}
	}

	/**
	 * Mails each active participant's note address, in list order.
	 */
	private void sendToParticipants(Connection conn, ContextManager mgr, String template, Assessment a, ReminderType t) {
		for (ReviewerEntry rev : a.getActiveParticipants()) {
			String email = rev.getNote();
			sendToRecipient(conn, mgr, template, email, a, t);
		}
	}

	/**
	 * A null or blank address is skipped. When sending fails, the error is logged and the method
	 * returns without recording anything, so only delivered reminders are saved.
	 */
	private void sendToRecipient(Connection conn, ContextManager mgr, String template, String email, Assessment a, ReminderType t) {
		if (StringUtils.isNotBlank(email)) {
			Credentials c = Credentials.load(mgr, conn, email);
			EmailMessage e = new EmailMessage(template);
			e.setRecipient(email);
			e.setRecipientName(c.getDisplayName());
			e.setReference(a.getName());
			try {
				mgr.send(e, conn);
			} catch (AppException e1) {
				AppLogger.getInstance().log(LogLevel.WARNING, logPrefix + e1.getMessage() + "");
				return;
			}
			ReminderDao dao = new ReminderDao(conn);
			try {
				// If any participant (active or not) is FINISHED, the reminder is saved without a
				// count; otherwise it is saved with a count of 1.
				if (a.hasFinishedParticipant()) {
					dao.saveReminder(a.getName(), email, t);
				} else {
					dao.saveReminderCount(a.getName(), email, t, 1);
				}
			} catch (AppException e1) {
				// A failure to record after a successful send is rethrown, so the mail has already
				// gone out.
				throw propagate(e1);
			}
		}
	}

	public void sendSignedOffReminder(Assessment a) {
		String template = a.getReminder(ReminderType.SIGNED_OFF_REMINDER);
		try {
			if (StringUtils.isNotEmpty(template)) {
				sendToAll(connection, mailer, template, a, ReminderType.SIGNED_OFF_REMINDER);
			}
		} catch (AppException e) {
			throw propagate(e);
		}
	}

	public void sendAcceptedReminder(Assessment a) {
		String template = a.getReminder(ReminderType.ACCEPTED_REMINDER);
		try {
			if (StringUtils.isNotEmpty(template)) {
				sendToAll(connection, mailer, template, a, ReminderType.ACCEPTED_REMINDER);
			}
		} catch (AppException e) {
			throw propagate(e);
		}
	}

	public void sendSelectReviewersReminder(Assessment a) {
		String template = a.getReminder(ReminderType.SELECT_REVIEWERS_REMINDER);
		try {
			if (StringUtils.isNotEmpty(template)) {
				sendToReviewers(template, a, ReminderType.SELECT_REVIEWERS_REMINDER);
			}
		} catch (AppException e) {
			throw propagate(e);
		}
	}

	public void sendApproveReviewerReminder(Assessment a) {
		String template = a.getReminder(ReminderType.APPROVE_REVIEWER_REMINDER);
		try {
			if (StringUtils.isNotEmpty(template)) {
				sendToPrimary(template, a, ReminderType.APPROVE_REVIEWER_REMINDER);
			}
		} catch (AppException e) {
			throw propagate(e);
		}
	}

	/**
	 * Sends only to the address held in the assessment's description field.
	 */
	private void sendToReviewers(String template, Assessment a, ReminderType t) {
		sendToRecipient(connection, mailer, template, a.getDescription(), a, t);
	}

	private void sendToPrimary(String template, Assessment a, ReminderType t) {
		sendToRecipient(connection, mailer, template, a.getPrimaryParticipant().getNote(), a, t);
	}
	
	/**
	 * Sends in the order description address, primary participant, then active participants. An
	 * address that appears in more than one place receives the mail once per appearance, and a
	 * reminder is recorded for each send.
	 */
	private void sendToAll(Connection conn, ContextManager mgr, String template, Assessment a, ReminderType t) {
		sendToRecipient(conn, mgr, template, a.getDescription(), a, t);
		sendToRecipient(conn, mgr, template, a.getPrimaryParticipant().getNote(), a, t);
		sendToParticipants(conn, mgr, template, a, t);
	}

	/**
	 * Returns the same exception object, so callers rethrow it unchanged.
	 */
	private static AppException propagate(AppException e) {
		return e;
	}

	private static final String logPrefix;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// each char is XOR-ed with the seed and a key chosen by its position
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 181;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 76;
				break;
			case 4:
				key = 201;
				break;
			case 5:
				key = 131;
				break;
			default:
				key = 84;
				break;
			}
			chars[index] = (char) (chars[index] ^ (42 ^ key));
			index++;
		} while (index < chars.length);
		logPrefix = new String(chars).intern();
	}
}
